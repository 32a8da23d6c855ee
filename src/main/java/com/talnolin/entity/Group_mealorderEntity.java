/*
 * Holds one ticket offer with its codes and names, ticket type and identity, four price strings,
 * two validity strings, booking notes, and the shop and hotel it belongs to. It implements
 * Parcelable: writeToParcel writes all twenty String fields in one fixed sequence.
 * CREATOR.createFromParcel builds a fresh instance with the no-arg constructor and reads them back
 * in that same sequence. The getters and setters each touch one field, so order matters only
 * inside that parcel pair.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 套票
 */
public class Group_mealorderEntity extends Entity implements Parcelable{
	/**
	 * hotelCode and hotelName are declared first but are the last two values in the parcel,
	 * because the parcel follows writeToParcel's order, not declaration order.
	 */
	private String hotelCode;
	private String hotelName;
	private String ticketCode;
	private String ticketName;
	private String explain;// 说明
	private String ticketType;// 票型
	/**
	 * ticketPrice, listingPrice, salePrice and settlementPrice are all strings, so no sums or
	 * comparisons happen here and callers must parse them.
	 */
	private String ticketPrice;// 门票价格
	private String id;
	private String ticketIdentity;// 身份
	private String listingPrice;// 挂牌价
	private String salePrice;// 销售价
	private String settlementPrice;
	private String belogScenic;// 所属景点
	/**
	 * validDateS and validDateE are two plain strings, and nothing in this class checks or
	 * compares them.
	 */
	private String validDateS;
	private String validDateE;// 有效期
	
	private String reserveLimit;
	private String travelNotes;
	private String feesInclude;
	private String saftHint;

	private String shopCode;// 商户ID
	
	public String getHotelCode() {
		return hotelCode;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public String getTicketCode() {
		return ticketCode;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getExplain() {
		return explain;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketIdentity(String ticketIdentity) {
		this.ticketIdentity = ticketIdentity;
	}

	public String getTicketIdentity() {
		return ticketIdentity;
	}

	public void setListingPrice(String listingPrice) {
		this.listingPrice = listingPrice;
	}

	public String getListingPrice() {
		return listingPrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getSettlementPrice() {
		return settlementPrice;
	}

	public void setSettlementPrice(String settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public String getBelogScenic() {
		return belogScenic;
	}

	public void setBelogScenic(String belogScenic) {
		this.belogScenic = belogScenic;
	}

	public String getValidDateS() {
		return validDateS;
	}

	public void setValidDateS(String validDateS) {
		this.validDateS = validDateS;
	}

	public String getValidDateE() {
		return validDateE;
	}

	public void setValidDateE(String validDateE) {
		this.validDateE = validDateE;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReserveLimit() {
		return reserveLimit;
	}

	public void setReserveLimit(String reserveLimit) {
		this.reserveLimit = reserveLimit;
	}

	public String getTravelNotes() {
		return travelNotes;
	}

	public void setTravelNotes(String travelNotes) {
		this.travelNotes = travelNotes;
	}

	public String getFeesInclude() {
		return feesInclude;
	}

	public void setFeesInclude(String feesInclude) {
		this.feesInclude = feesInclude;
	}

	public String getSaftHint() {
		return saftHint;
	}

	public void setSaftHint(String saftHint) {
		this.saftHint = saftHint;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	/**
	 * Returns 0 because only strings are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The read side matches values by position alone, so adding a field means a write here and a
	 * read at the same spot in createFromParcel. For example, if explain were written before
	 * validDateE but still read after it, validDateE would receive the explain text and explain
	 * would receive validDateE's value.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(ticketCode);  
		parcel.writeString(ticketName);  
		parcel.writeString(ticketType);
		parcel.writeString(ticketPrice);  
		// id is written fifth, between ticketPrice and ticketIdentity, and must be read back at
		// that same position.
		parcel.writeString(id);
		parcel.writeString(ticketIdentity);  
		parcel.writeString(listingPrice);  
		parcel.writeString(salePrice);  
		parcel.writeString(settlementPrice);
		parcel.writeString(belogScenic);  
		parcel.writeString(validDateS);  
		parcel.writeString(validDateE);
		parcel.writeString(explain);
		
		parcel.writeString(reserveLimit);
		parcel.writeString(travelNotes);
		parcel.writeString(feesInclude);
		parcel.writeString(saftHint);

		// shopCode, hotelCode and hotelName close the sequence, so any field written after them
		// must also be read after them.
		parcel.writeString(shopCode);
		parcel.writeString(hotelCode);
		parcel.writeString(hotelName);
	}
	
	public static final Parcelable.Creator<Group_mealorderEntity> CREATOR = new Creator<Group_mealorderEntity>() {  
		  
        // Returns an array of the requested size with every slot null, for code that reads arrays
        // of these entities.
        public Group_mealorderEntity[] newArray(int size) {  
            return new Group_mealorderEntity[size];  
        }  
          
        // Each readString takes the next string in the parcel, and a field that was null when
        // written comes back null.
        public Group_mealorderEntity createFromParcel(Parcel source) {  
            Group_mealorderEntity ticketEntity = new Group_mealorderEntity();  
            ticketEntity.ticketCode = source.readString();  
            ticketEntity.ticketName = source.readString();  
            ticketEntity.ticketType = source.readString();  
            ticketEntity.ticketPrice = source.readString();  
            ticketEntity.id = source.readString();  
            ticketEntity.ticketIdentity = source.readString();  
            ticketEntity.listingPrice = source.readString();  
            ticketEntity.salePrice = source.readString();  
            ticketEntity.settlementPrice = source.readString();  
            ticketEntity.belogScenic = source.readString();  
            ticketEntity.validDateS = source.readString();  
            ticketEntity.validDateE = source.readString();
            ticketEntity.explain = source.readString();

            ticketEntity.reserveLimit = source.readString();
            ticketEntity.travelNotes = source.readString();
            ticketEntity.feesInclude = source.readString();
            ticketEntity.saftHint = source.readString();

            ticketEntity.shopCode = source.readString();
            ticketEntity.hotelCode = source.readString();
            ticketEntity.hotelName = source.readString();
            return ticketEntity;  
        }  
    };
}
