/*
 * Describes one ticket with twenty string fields and can be passed between Android components as a
 * Parcelable. writeToParcel writes every field as a string in a fixed sequence, and CREATOR's
 * createFromParcel reads them back in exactly that sequence into a new instance, so the two
 * methods together define one format. Adding, removing or reordering a field means editing both
 * methods. A mismatch shifts every later value into the wrong field without raising any error. Any
 * state held by the Entity superclass is not written here, so it comes back at its defaults.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MettingroomorderEntity extends Entity implements Parcelable{// 门票

	private String ticketCode;// 门票编号
	private String ticketName;// 门票名称 
	private String ticketType;// 门票类型
	private String ticketPrice;// 门票价格
	private String id;// 主键
	private String ticketIdentity;// 门票标识
	private String listingPrice;// 指导价
	private String salePrice;// 销售价
	private String settlementPrice;// 结算价
	private String belogScenic;// 所属景区
	private String validDateS;// 有效期起
	private String validDateE;// 有效期至
	private String explain;// 门票说明

	/**
	 * These hotel accessors sit above the field declarations. Java lets a method use a field
	 * declared further down, so their position has no effect.
	 */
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

	/**
	 * These seven fields follow explain in the parcel, in declaration order from reserveLimit to
	 * hotelName.
	 */
	private String reserveLimit;// 预定限制
	private String travelNotes;// 预定须知
	private String feesInclude;// 费用包含
	private String saftHint;// 安全提示
	private String shopCode;// 经销商编号
	/**
	 * hotelCode and hotelName are the last two values written and read, after shopCode.
	 */
	private String hotelCode;// 所属酒店编号
	private String hotelName;// 所属酒店名称

	public void setTicketCode(String ticketCode) {
		this.ticketCode = ticketCode;
	}

	public String getTicketCode() {
		return this.ticketCode;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getTicketName() {
		return this.ticketName;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getExplain() {
		return this.explain;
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

	// 门票标识
	public void setTicketIdentity(String ticketIdentity) {
		this.ticketIdentity = ticketIdentity;
	}

	public String getTicketIdentity() {
		return ticketIdentity;
	}

	// 指导价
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
	 * Returns 0 because only strings are written and no file descriptor is carried.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeString accepts null and the matching readString returns null, so unset fields come back
	 * as null rather than as empty strings. The flag argument is not consulted.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(this.ticketCode);
		parcel.writeString(this.ticketName);
		parcel.writeString(this.ticketType);
		parcel.writeString(this.ticketPrice);
		parcel.writeString(this.id);
		parcel.writeString(this.ticketIdentity);
		parcel.writeString(this.listingPrice);
		parcel.writeString(this.salePrice);
		parcel.writeString(this.settlementPrice);
		parcel.writeString(this.belogScenic);
		parcel.writeString(this.validDateS);
		parcel.writeString(this.validDateE);
		parcel.writeString(this.explain);
		parcel.writeString(this.reserveLimit);
		parcel.writeString(this.travelNotes);
		parcel.writeString(this.feesInclude);
		parcel.writeString(this.saftHint);
		parcel.writeString(this.shopCode);
		parcel.writeString(this.hotelCode);
		parcel.writeString(this.hotelName);
	}

	/**
	 * Android looks this factory up by the field name CREATOR, so it has to stay public, static
	 * and final with this exact name.
	 */
	public static final Creator<MettingroomorderEntity> CREATOR = new Creator<MettingroomorderEntity>() {

		@Override
		public MettingroomorderEntity createFromParcel(Parcel source) {
			// Builds the instance through the no-argument constructor and then assigns the private
			// fields directly, which the anonymous class can do because it is nested in this
			// class. The setters are bypassed.
			MettingroomorderEntity ticket = new MettingroomorderEntity();
			ticket.ticketCode = source.readString();
			ticket.ticketName = source.readString();
			ticket.ticketType = source.readString();
			ticket.ticketPrice = source.readString();
			// id is the fifth value, between ticketPrice and ticketIdentity, matching its write
			// position. Swapping it with the price read would put the price into id.
			ticket.id = source.readString();
			ticket.ticketIdentity = source.readString();
			ticket.listingPrice = source.readString();
			ticket.salePrice = source.readString();
			ticket.settlementPrice = source.readString();
			ticket.belogScenic = source.readString();
			ticket.validDateS = source.readString();
			ticket.validDateE = source.readString();
			ticket.explain = source.readString();
			ticket.reserveLimit = source.readString();
			ticket.travelNotes = source.readString();
			ticket.feesInclude = source.readString();
			ticket.saftHint = source.readString();
			ticket.shopCode = source.readString();
			ticket.hotelCode = source.readString();
			ticket.hotelName = source.readString();

			return ticket;
		}

		@Override
		public MettingroomorderEntity[] newArray(int size) {

			return new MettingroomorderEntity[size];
		}

	};

}
