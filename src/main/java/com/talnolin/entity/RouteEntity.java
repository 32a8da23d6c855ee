/*
 * Holds one travel route's listing, pricing, itinerary and booking details as plain fields with
 * getters and setters, and flattens them into an Android Parcel so the object can travel between
 * components, for example as an Intent extra. writeToParcel writes 36 strings, one double, one int
 * and two lists in a fixed sequence, and CREATOR.createFromParcel reads them back in exactly that
 * sequence into a fresh instance. The two methods share nothing but that order, so any field
 * added, removed or retyped must change in both at the same position. characterystic is the only
 * field never written.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RouteEntity extends Entity implements Parcelable {
	/**
	 * The platform finds this rebuild logic through a public static final field named CREATOR, so
	 * its name and modifiers must stay as they are. Each read consumes the next value in the
	 * parcel, so the order below mirrors writeToParcel one for one.
	 */
	public static final Creator<RouteEntity> CREATOR = new Creator<RouteEntity>() {

		@Override
		public RouteEntity createFromParcel(Parcel source) {
			// A new instance starts with dayPriceList as an empty list, which the last read
			// replaces. The anonymous class can assign the private fields directly because it is
			// nested in RouteEntity.
			RouteEntity routeEntity = new RouteEntity();
			routeEntity.colligate = source.readString();// 综合评分
			routeEntity.colligationScore = source.readString();// 彩分 科学综合评分
			routeEntity.commentNum = source.readString();
			routeEntity.curListingPrice = source.readString();
			// This is the single double slot; it must pair with writeDouble. Reading it as a
			// string would shift every later field by one value.
			routeEntity.curSalePrice = source.readDouble();// 当前售价
			routeEntity.dateType = source.readString();// 出行类型
			routeEntity.endTime = source.readString();
			routeEntity.feeincludes = source.readString();// 费用包含
			routeEntity.id = source.readString();
			routeEntity.lineContent = source.readString();
			routeEntity.lineDays = source.readString();
			routeEntity.lineID = source.readString();
			routeEntity.lineTitle = source.readString();
			routeEntity.lineTravelName = source.readString();
			routeEntity.lineTravelTime = source.readString();
			routeEntity.notincluded = source.readString();
			routeEntity.orderNum = source.readString();
			routeEntity.reminderBZ = source.readString();// 备注提醒
			routeEntity.reserveLimit = source.readString();
			routeEntity.roundtriptransportation = source
					.readString();
			routeEntity.routeCode = source.readString();
			routeEntity.routeName = source.readString();
			routeEntity.saftHint = source.readString();// 安全提示
			routeEntity.startTime = source.readString();
			routeEntity.thumbnail = source.readString();
			routeEntity.travelAgentID = source.readString();
			routeEntity.travelAgentName = source.readString();
			routeEntity.travelCode = source.readString();
			routeEntity.travelNotes = source.readString();
			routeEntity.deposit = source.readString();
			routeEntity.businessDeposit = source.readString();
			routeEntity.isValid = source.readString();
			routeEntity.settlementPrice = source.readString();
			routeEntity.grade1 = source.readString();
			routeEntity.grade2 = source.readString();
			routeEntity.grade3 = source.readString();
			routeEntity.grade4 = source.readString();
			// Read as an int to pair with writeInt, after all 36 strings and the sale price.
			routeEntity.isReserve = source.readInt();
			// readArrayList returns null when a null list was written, so picList can be null
			// after unparceling. String.class.getClassLoader() is the bootstrap loader, returned
			// as null, which is enough because strings need no class lookup.
			routeEntity.picList = source.readArrayList(String.class
					.getClassLoader());
			// The DayPriceEntity class loader lets the parcel locate the element class while
			// rebuilding each entry. A null list written on the other side comes back null here,
			// replacing the empty default from the constructor.
			routeEntity.dayPriceList = source.readArrayList(DayPriceEntity.class
					.getClassLoader());
			return routeEntity;
		}

		// Gives the platform a typed array when it unparcels several routes at once.
		@Override
		public RouteEntity[] newArray(int size) {
			return new RouteEntity[size];
		}
	};

	/**
	 * Returns 0 because none of the fields holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes each field in the order createFromParcel reads it; flags are not used. Example: a new
	 * writeString placed right after colligate with no matching read would hand its value to
	 * colligationScore, colligationScore's value to commentNum, and so on, until readDouble for
	 * curSalePrice lands on string data.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(colligate);
		dest.writeString(colligationScore );
		dest.writeString(commentNum );
		dest.writeString(curListingPrice);
		dest.writeDouble(curSalePrice);
		dest.writeString(dateType);
		dest.writeString(endTime);
		dest.writeString(feeincludes);
		dest.writeString(id);
		dest.writeString(lineContent);
		dest.writeString(lineDays );
		dest.writeString(lineID);
		dest.writeString(lineTitle );
		dest.writeString(lineTravelName );
		dest.writeString(lineTravelTime);
		dest.writeString(notincluded);
		dest.writeString(orderNum);
		dest.writeString(reminderBZ);
		dest.writeString(reserveLimit);
		dest.writeString(roundtriptransportation);
		dest.writeString(routeCode );
		dest.writeString(routeName);
		dest.writeString(saftHint);
		dest.writeString(startTime );
		dest.writeString(thumbnail);
		dest.writeString(travelAgentID );
		dest.writeString(travelAgentName );
		dest.writeString(travelCode );
		dest.writeString(travelNotes);
		dest.writeString(deposit );
		dest.writeString(businessDeposit);
		dest.writeString(isValid);
		dest.writeString(settlementPrice);
		dest.writeString(grade1);
		dest.writeString(grade2);
		dest.writeString(grade3);
		dest.writeString(grade4);
		dest.writeInt(isReserve);
		// writeList stores each element with writeValue, so entries must be types a Parcel
		// accepts; strings qualify.
		dest.writeList(picList);
		// Each DayPriceEntity entry must be Parcelable or Serializable for writeValue to accept
		// it.
		dest.writeList(dayPriceList);

	}

	/**
	 * 此对象是否可报名
	 */
	private int isReserve;// 0不可以1是可以
	/**
	 * 经营者评价 三星，四星，五星
	 */
	private String grade1;
	private String grade2;
	private String grade3;
	private String grade4;
	/**
	 * 可拼人数
	 */
	private String reserveLimit;
	/**
	 * 定金
	 */
	private String deposit;
	/**
	 * 商家优惠券面额
	 */
	private String businessDeposit;
	private String isValid;/* 是否下架 */

	/**
	 * 备注
	 */
	private String reminderBZ;

	/**
	 * 结算价格
	 */
	private String settlementPrice;
	/**
	 * 每日价格列表
	 */
	private ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();

	/**
	 * Returns the stored list itself, not a copy, so a caller editing it changes this entity's
	 * daily prices.
	 */
	public ArrayList<DayPriceEntity> getDayPriceList() {
		return dayPriceList;
	}

	/**
	 * Keeps the caller's reference as is and accepts null, which is then parceled as null and read
	 * back as null.
	 */
	public void setDayPriceList(ArrayList<DayPriceEntity> dayPriceList) {
		this.dayPriceList = dayPriceList;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getIsValid() {
		return this.isValid;
	}

	public void setBusinessDeposit(String businessDeposit) {
		this.businessDeposit = businessDeposit;
	}

	public String getBusinessDeposit() {
		return this.businessDeposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getDeposit() {
		return this.deposit;
	}

	/**
	 * 线路代码
	 */
	private String routeCode;

	public void setRouteCode(String routeCode) {
		this.routeCode = routeCode;
	}

	public String getRouteCode() {
		return this.routeCode;
	}

	/**
	 * 当前售价
	 */
	private double curSalePrice;

	/**
	 * The only price held as a number; curListingPrice and settlementPrice are stored as unparsed
	 * strings.
	 */
	public void setCurSalePrice(double curSalePrice) {
		this.curSalePrice = curSalePrice;
	}

	public double getCurSalePrice() {
		return this.curSalePrice;
	}

	public void setSettlementPrice(String settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public String getSettlementPrice() {
		return this.settlementPrice;
	}

	private String thumbnail;

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return this.thumbnail;
	}

	/**
	 * 挂牌价
	 */
	private String curListingPrice;

	public void setCurListingPrice(String curListingPrice) {
		this.curListingPrice = curListingPrice;
	}

	public String getCurListingPrice() {
		return this.curListingPrice;
	}

	private String colligationScore;

	public void setColligationScore(String colligationScore) {
		this.colligationScore = colligationScore;
	}

	public String getColligationScore() {
		return this.colligationScore;
	}

	private String commentNum;

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getCommentNum() {
		return this.commentNum;
	}

	private String orderNum;

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderNum() {
		return this.orderNum;
	}

	private String colligate;

	public void setColligate(String colligate) {
		this.colligate = colligate;
	}

	public String getColligate() {
		return this.colligate;
	}

	private String id;

	/**
	 * The accessors for id use the ID spelling, unlike ScenicEntity's getId and setId.
	 */
	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return this.id;
	}

	private String routeName;

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getRouteName() {
		return this.routeName;
	}

	private String travelCode;

	public void setTravelCode(String travelCode) {
		this.travelCode = travelCode;
	}

	private String travelAgentID;

	public void setTravelAgentID(String travelAgentID) {
		this.travelAgentID = travelAgentID;
	}

	public String getTravelAgentID() {
		return this.travelAgentID;
	}

	private String travelAgentName;

	public void setTravelAgentName(String travelAgentName) {
		this.travelAgentName = travelAgentName;
	}

	public String getTravelAgentName() {
		return this.travelAgentName;
	}

	public String getTravelCode() {
		return this.travelCode;
	}

	private String dateType;

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getDateType() {
		return this.dateType;
	}

	private String roundtriptransportation;

	public void setRoundtriptransportation(String roundtriptransportation) {
		this.roundtriptransportation = roundtriptransportation;
	}

	public String getRoundtriptransportation() {
		return this.roundtriptransportation;
	}

	private String startTime;

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return this.startTime;
	}

	private String endTime;

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	/**
	 * Has accessors but is not written by writeToParcel, so its value is lost when a route passes
	 * through a Parcel and comes back null.
	 */
	private String characterystic;

	public void setCharacterystic(String characterystic) {
		this.characterystic = characterystic;
	}

	public String getCharacterystic() {
		return this.characterystic;
	}

	private String feeincludes;

	public void setFeeincludes(String feeincludes) {
		this.feeincludes = feeincludes;
	}

	public String getFeeincludes() {
		return this.feeincludes;
	}

	private String notincluded;

	public void setNotincluded(String notincluded) {
		this.notincluded = notincluded;
	}

	public String getNotincluded() {
		return this.notincluded;
	}

	public void setReminderBZ(String reminderBZ) {
		this.reminderBZ = reminderBZ;
	}

	public String getReminderBZ() {
		return this.reminderBZ;
	}

	private String travelNotes;

	public void setTravelNotes(String travelNotes) {
		this.travelNotes = travelNotes;
	}

	public String getTravelNotes() {
		return this.travelNotes;
	}

	public void setReserveLimit(String reserveLimit) {
		this.reserveLimit = reserveLimit;
	}

	public String getReserveLimit() {
		return this.reserveLimit;
	}

	private String saftHint;

	public void setSaftHint(String saftHint) {
		this.saftHint = saftHint;
	}

	public String getSaftHint() {
		return this.saftHint;
	}

	private String lineID;

	public void setLineID(String lineID) {
		this.lineID = lineID;
	}

	public String getLineID() {
		return this.lineID;
	}

	private String lineTravelName;

	public void setLineTravelName(String lineTravelName) {
		this.lineTravelName = lineTravelName;
	}

	public String getLineTravelName() {
		return this.lineTravelName;
	}

	private String lineDays;

	public void setLineDays(String lineDays) {
		this.lineDays = lineDays;
	}

	public String getLineDays() {
		return this.lineDays;
	}

	private String lineTravelTime;

	public void setLineTravelTime(String lineTravelTime) {
		this.lineTravelTime = lineTravelTime;
	}

	public String getLineTravelTime() {
		return this.lineTravelTime;
	}

	private String lineTitle;

	public void setLineTitle(String lineTitle) {
		this.lineTitle = lineTitle;
	}

	public String getLineTitle() {
		return this.lineTitle;
	}

	private String lineContent;

	public void setLineContent(String lineContent) {
		this.lineContent = lineContent;
	}

	public String getLineContent() {
		return this.lineContent;
	}

	public String getGrade1() {
		return grade1;
	}

	public void setGrade1(String grade1) {
		this.grade1 = grade1;
	}

	public String getGrade2() {
		return grade2;
	}

	public void setGrade2(String grade2) {
		this.grade2 = grade2;
	}

	public String getGrade3() {
		return grade3;
	}

	public void setGrade3(String grade3) {
		this.grade3 = grade3;
	}

	public String getGrade4() {
		return grade4;
	}

	public void setGrade4(String grade4) {
		this.grade4 = grade4;
	}

	/**
	 * Returns the raw int with no range check, so values other than 0 and 1 pass through
	 * unchanged.
	 */
	public int getIsReserve() {
		return isReserve;
	}

	public void setIsReserve(int isReserve) {
		this.isReserve = isReserve;
	}

	/**
	 * Returns the stored list, which is null until set or unparceled, since picList has no
	 * initializer.
	 */
	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

	/**
	 * Unlike dayPriceList, starts null rather than as an empty list.
	 */
	private ArrayList<String> picList;
}
