/*
 * Holds one ticket's details as strings plus three int flags, with plain getters and setters, and
 * flattens them into an Android Parcel so a ticket can be handed between components. writeToParcel
 * and the CREATOR's createFromParcel work as a pair. The writer emits twenty-five values in a
 * fixed sequence and the reader takes them back in that same sequence. Adding, removing or
 * reordering a value in one method without the other misaligns every later field.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketEntity extends Entity implements Parcelable{
	private String ticketCode;
	private String ticketName;
	private String ticketType;
	/**
	 * All prices are kept as raw strings and nothing here parses or checks them, so a caller that
	 * compares or adds prices must convert the text itself and handle null or malformed values.
	 */
	private String ticketPrice;
	private String id;
	private String ticketIdentity;
	private String listingPrice;
	private String salePrice;
	private String settlementPrice;
	private String belogScenic;
	/**
	 * The start and end dates of validity are plain strings, and nothing here checks their format
	 * or that the start comes before the end.
	 */
	private String validDateS;
	private String validDateE;
	private String explain;
	private String reserveLimit;
	private String travelNotes;
	private String feesInclude;
	private String saftHint;
	private String shopCode;
	/**
	 * These three flags are ints rather than booleans, carried through unchanged, and are 0 until
	 * set.
	 */
	private int isReserve;
	private int isRealNameRegis;
	private int isOpenIDCardMust;
	private String tokenID;
	private String feesExplain;
	private String reminder;
	private String imgurl;
	public String getShopCode() {
		return shopCode;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setTicketCode(String ticketCode){
		this.ticketCode = ticketCode;
	}
	public String getTicketCode(){
		return this.ticketCode;
	}
	public void setTicketName(String ticketName){
		this.ticketName = ticketName;
	}
	public String getTicketName(){
		return this.ticketName;
	}
	
	public void setExplain(String explain){
		this.explain = explain;
	}
	public String getExplain(){
		return this.explain;
	}
	public void setTicketType(String ticketType){
		this.ticketType = ticketType;
	}
	public String getTicketType(){
		return this.ticketType;
	}
	public void setTicketPrice(String ticketPrice){
		this.ticketPrice = ticketPrice;
	}
	public String getTicketPrice(){
		return this.ticketPrice;
	}
	public void setTicketIdentity(String ticketIdentity){
		this.ticketIdentity = ticketIdentity;
	}
	public String getTicketIdentity(){
		return this.ticketIdentity;
	}
	public void setListingPrice(String listingPrice){
		this.listingPrice = listingPrice;
	}
	public String getListingPrice(){
		return this.listingPrice;
	}
	public void setSalePrice(String salePrice){
		this.salePrice = salePrice;
	}
	public String getSalePrice(){
		return this.salePrice;
	}
	public String  getSettlementPrice(){
		return settlementPrice;
	}
	public void setSettlementPrice(String settlementPrice){
		this.settlementPrice = settlementPrice;
	}
	public String getBelogScenic(){
		return belogScenic;
	}
	public void setBelogScenic(String belogScenic){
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
	public int getIsReserve() {
		return isReserve;
	}
	public void setIsReserve(int isReserve) {
		this.isReserve = isReserve;
	}
	public int getIsRealNameRegis() {
		return isRealNameRegis;
	}
	public void setIsRealNameRegis(int isRealNameRegis) {
		this.isRealNameRegis = isRealNameRegis;
	}
	public int getIsOpenIDCardMust() {
		return isOpenIDCardMust;
	}
	public void setIsOpenIDCardMust(int isOpenIDCardMust) {
		this.isOpenIDCardMust = isOpenIDCardMust;
	}
	public String getTokenID() {
		return tokenID;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}
	public String getFeesExplain() {
		return feesExplain;
	}
	public void setFeesExplain(String feesExplain) {
		this.feesExplain = feesExplain;
	}
	public String getReminder() {
		return reminder;
	}
	public void setReminder(String reminder) {
		this.reminder = reminder;
	}
	/**
	 * Returning 0 declares that the flattened content holds no file descriptors, which holds
	 * because only strings and ints are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The flag argument is ignored. Values are written as eighteen strings from ticketCode to
	 * shopCode, then the three int flags, then four strings ending with imgurl. A new field should
	 * be appended at the end here and read at the same position in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// A null string field survives the round trip, because Parcel.writeString records null and
		// readString returns null for it.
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
		// These ints sit between strings, so the reader must use readInt at exactly these three
		// positions, or every later value is read from the wrong bytes.
		parcel.writeInt(this.isReserve);
		parcel.writeInt(this.isRealNameRegis);
		parcel.writeInt(this.isOpenIDCardMust);
		parcel.writeString(this.tokenID);
		parcel.writeString(this.feesExplain);
		parcel.writeString(this.reminder);
		parcel.writeString(this.imgurl);
	}
	/**
	 * Android finds this field by name when it rebuilds a TicketEntity from a Parcel, so it must
	 * stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<TicketEntity> CREATOR = new Creator<TicketEntity>() {   
        public TicketEntity createFromParcel(Parcel source) { 
        	// The instance starts from the no-argument constructor, and the private fields are
        	// then set directly, which works because this anonymous class is nested inside
        	// TicketEntity.
        	TicketEntity ticket = new TicketEntity();   
        	ticket.ticketCode=source.readString(); 
        	ticket.ticketName =source.readString(); 
        	ticket.ticketType=source.readString(); 
        	ticket.ticketPrice=source.readString();
        	ticket.id = source.readString();
        	ticket.ticketIdentity=source.readString();
        	ticket.listingPrice=source.readString();
        	ticket.salePrice=source.readString();
        	ticket.settlementPrice=source.readString();
        	ticket.belogScenic=source.readString();
        	ticket.validDateS=source.readString();
        	ticket.validDateE=source.readString();
        	ticket.explain=source.readString();
        	ticket.reserveLimit=source.readString();
        	ticket.travelNotes=source.readString();
        	ticket.feesInclude=source.readString();
        	ticket.saftHint=source.readString();
        	ticket.shopCode =source.readString();
        	// These three readInt calls match positions nineteen to twenty-one of the writer,
        	// after shopCode and before tokenID.
        	ticket.isReserve =source.readInt();
        	ticket.isRealNameRegis =source.readInt();
        	ticket.isOpenIDCardMust =source.readInt();
        	ticket.tokenID =source.readString();
        	ticket.feesExplain =source.readString();
        	ticket.reminder=source.readString();
        	ticket.imgurl=source.readString();
        	return ticket; 
        } 
        
        @Override 
        public TicketEntity[] newArray(int size) { 
        	return new TicketEntity[size]; 
        } 
    }; 
	
}
