/*
 * Holds one scenic spot's description, location, rating, ticket lists and booking notices, and
 * moves 26 of its string fields through an Android Parcel. writeToParcel writes those strings in a
 * fixed order and CREATOR.createFromParcel reads them back in the same order into a new instance,
 * so a change to one method needs the same change at the same position in the other. The lists,
 * distance, commentNum and telephone are not parceled and come back null after a round trip.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点实体类
 */
public class ScenicEntity extends Entity implements Parcelable {
	/**
	 * The platform looks up this public static final CREATOR field by name. Every value is a
	 * string, so the read order is the only thing that keeps each value in its own field.
	 */
	public static final Creator<ScenicEntity> CREATOR = new Creator<ScenicEntity>() {
		@Override
		public ScenicEntity createFromParcel(Parcel source) {
			ScenicEntity scenicEntity = new ScenicEntity();
			scenicEntity.address = source.readString();// 详细地址
			scenicEntity.attrCode = source.readString();
			scenicEntity.businesTime = source.readString();
			scenicEntity.colligationScore = source.readString();
			scenicEntity.countNum = source.readString();
			scenicEntity.minPrice = source.readString();
			scenicEntity.name = source.readString();
			scenicEntity.summary = source.readString();
			scenicEntity.thumbnail = source.readString();
			scenicEntity.id = source.readString();
			// Latitude is read before level and longitude, matching the write order; moving
			// longitude up next to latitude in this method alone would give it the level value.
			scenicEntity.latitude = source.readString();
			scenicEntity.level = source.readString();
			scenicEntity.longitude = source.readString();
			scenicEntity.priceDesc = source.readString();
			scenicEntity.levelNumber = source.readString();
			scenicEntity.grade1= source.readString();
			scenicEntity.grade2= source.readString();
			scenicEntity.grade3= source.readString();
			scenicEntity.grade4= source.readString();
			// The seven booking-notice strings come last in both methods, after the four grades.
			scenicEntity.admissionCertificat=source.readString();
			scenicEntity.backRuleChange=source.readString();
			scenicEntity.bookingNotes=source.readString();
			scenicEntity.bookingTime=source.readString();
			scenicEntity.includeProject=source.readString();
			scenicEntity.specialNotice=source.readString();
			scenicEntity.takePlace=source.readString();
			return scenicEntity;
		}

		// Gives the platform a typed array when it unparcels several scenic spots at once.
		@Override
		public ScenicEntity[] newArray(int size) {
			return new ScenicEntity[size];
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
	 * Writes only strings and ignores flags; writeString accepts null, and readString returns that
	 * null on the other side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeString(attrCode);
		dest.writeString(businesTime);
		dest.writeString(colligationScore);
		dest.writeString(countNum);
		dest.writeString(minPrice);
		dest.writeString(name);
		dest.writeString(summary);
		dest.writeString(thumbnail);
		dest.writeString(id);
		dest.writeString(latitude);
		dest.writeString(level);
		dest.writeString(longitude);
		dest.writeString(priceDesc);
		dest.writeString(levelNumber);
		dest.writeString(grade1);
		dest.writeString(grade2);
		dest.writeString(grade3);
		dest.writeString(grade4);
		dest.writeString(admissionCertificat);
		dest.writeString(backRuleChange);
		dest.writeString(bookingNotes);
		dest.writeString(bookingTime);
		dest.writeString(includeProject);
		dest.writeString(specialNotice);
		dest.writeString(takePlace);
	}

	/**
	 * 门票\商品列表
	 */
	private List<SceneryEntity> sceneryList;

	/**
	 * Returns the stored list itself, so caller edits change this entity.
	 */
	public List<SceneryEntity> getSceneryList() {
		return sceneryList;
	}

	public void setSceneryList(List<SceneryEntity> sceneryList) {
		this.sceneryList = sceneryList;
	}

	/**
	 * 详细地址
	 */
	private String address;
	/**
	 * 计价规则描述
	 */
	private String priceDesc;

	/**
	 * 景区代码
	 */
	private String attrCode;

	/**
	 * 景点名称
	 */
	private String name;

	private String summary;

	/**
	 * 距离
	 */
	private String distance;
	private String levelNumber;
	private String countNum;
	private String thumbnail;
	private String id;

	/**
	 * 景区等级
	 */
	private String level;
	/**
	 * Longitude and latitude are held as strings; nothing here parses or range-checks them.
	 */
	private String longitude;

	/**
	 * 景点在地图上纬度
	 */
	private String latitude;

	/**
	 * 营业时间
	 */
	private String businesTime;

	/**
	 * 门票列表
	 */
	private List<TicketEntity> ticketList;

	/**
	 * 最低价格
	 */
	private String minPrice;

	/**
	 * 彩分 科学综合评分
	 */
	private String colligationScore;

	// 经营者评级3星4星 5星
	private String grade1;
	private String grade2;
	private String grade3;
	private String grade4;

	/**
	 * Has accessors but, unlike RouteEntity's commentNum, is not written to the parcel.
	 */
	private String commentNum;

	// 客服电话
	private String telephone;

	
	// --------周边区域信息娱乐购物
	private ArrayList<MapMarkerEntity> scenicList;
	private ArrayList<BusLineEntity> busLineList;
	private ArrayList<String> picList;

	/**
	 * 入园凭证
	 */
	private String admissionCertificat;
	/**
	 *改签规定
	 */
	private String backRuleChange;
	/**
	 * 预定须知
	 */
	private String bookingNotes;
	/**
	 * 预定时间
	 */
	private String bookingTime;
	/**
	 * 包含项目
	 */
	private String includeProject;
	/**
	 * 特别提示
	 */
	private String specialNotice;
	/**
	 * 取票地点
	 */
	private String takePlace;

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setAttrCode(String attrCode) {
		this.attrCode = attrCode;
	}

	public String getAttrCode() {
		return this.attrCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return this.address;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return this.summary;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setBusinesTime(String businesTime) {
		this.businesTime = businesTime;
	}

	public String getBusinesTime() {
		return this.businesTime;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMinPrice() {
		return this.minPrice;
	}

	public void setColligationScore(String colligationScore) {
		this.colligationScore = colligationScore;
	}

	public String getColligationScore() {
		return this.colligationScore;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public String getCountNum() {
		return this.countNum;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return this.thumbnail;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return this.level;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public String getPriceDesc() {
		return this.priceDesc;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return this.latitude;
	}

	public void setTicketList(List<TicketEntity> ticketList) {
		this.ticketList = ticketList;
	}

	/**
	 * Returns the stored reference, which may be null when the entity came from a Parcel.
	 */
	public List<TicketEntity> getTicketList() {
		return this.ticketList;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

	public String getLevelNumber() {
		return levelNumber;
	}

	public void setLevelNumber(String levelNumber) {
		this.levelNumber = levelNumber;
	}

	public ArrayList<MapMarkerEntity> getScenicList() {
		return scenicList;
	}

	public void setScenicList(ArrayList<MapMarkerEntity> scenicList) {
		this.scenicList = scenicList;
	}

	public ArrayList<BusLineEntity> getBusLineList() {
		return busLineList;
	}

	public void setBusLineList(ArrayList<BusLineEntity> busLineList) {
		this.busLineList = busLineList;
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

	public String getAdmissionCertificat() {
		return admissionCertificat;
	}

	public void setAdmissionCertificat(String admissionCertificat) {
		this.admissionCertificat = admissionCertificat;
	}

	public String getBackRuleChange() {
		return backRuleChange;
	}

	public void setBackRuleChange(String backRuleChange) {
		this.backRuleChange = backRuleChange;
	}

	public String getBookingNotes() {
		return bookingNotes;
	}

	public void setBookingNotes(String bookingNotes) {
		this.bookingNotes = bookingNotes;
	}

	public String getBookingTime() {
		return bookingTime;
	}

	public void setBookingTime(String bookingTime) {
		this.bookingTime = bookingTime;
	}

	public String getIncludeProject() {
		return includeProject;
	}

	public void setIncludeProject(String includeProject) {
		this.includeProject = includeProject;
	}

	public String getSpecialNotice() {
		return specialNotice;
	}

	public void setSpecialNotice(String specialNotice) {
		this.specialNotice = specialNotice;
	}

	public String getTakePlace() {
		return takePlace;
	}

	public void setTakePlace(String takePlace) {
		this.takePlace = takePlace;
	}
}
