/*
 * Holds one row of a trip plan, either a day heading or a place to visit as marked by
 * isParentTitle, with one getter and setter per field. Every field except list is a string. It
 * implements Parcelable so rows can be passed between Android components: writeToParcel writes the
 * 22 string fields in a fixed order, and CREATOR reads them back in that same order into a fresh
 * instance. Because list is not written, an item rebuilt from a parcel comes back with an empty
 * list.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 行程中的一项：某天的标题行（isParentTitle "1"）或一个游玩地点（"0"）
 */
public class JourneyItemEntity extends Entity implements Parcelable {
	private String id;// ID
	/**
	 * Stored as the text "1" or "0" rather than a boolean, so a check must compare strings, and
	 * null matches neither value.
	 */
	private String isParentTitle;// "1" 天标题，"0" 地点
	private String day;// 第几天
	private String playDay;// 游玩日期
	private String name;// 名称
	private String proShortName;// 简称
	private String type;// 类型
	private String code;// 编号
	private String busInfo;// 交通信息
	private String playCost;// 花费
	private String time4open;// 开放时间
	private String playTime;// 游玩时长
	private String imageUrl;// 图片地址
	private String playAddress;// 地址
	private String phone;// 电话
	private String longitude;// 经度
	private String latitude;// 纬度
	/**
	 * Kept as a string, so numeric ordering needs parsing first; compared as text, "10" sorts
	 * before "2".
	 */
	private String px;// 排序
	private String remark;// 备注
	private String district;// 区域
	private String planProId;// 行程项ID
	private String planDayId;// 行程天ID
	/**
	 * Items nested here are themselves JourneyItemEntity rows, so one object can act as a day
	 * heading that owns its places, and getList returns this live list.
	 */
	private ArrayList<JourneyItemEntity> list = new ArrayList<JourneyItemEntity>();// 同一天的地点（只在行程预览里分组用，不打包）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsParentTitle() {
		return isParentTitle;
	}

	public void setIsParentTitle(String isParentTitle) {
		this.isParentTitle = isParentTitle;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getPlayDay() {
		return playDay;
	}

	public void setPlayDay(String playDay) {
		this.playDay = playDay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProShortName() {
		return proShortName;
	}

	public void setProShortName(String proShortName) {
		this.proShortName = proShortName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBusInfo() {
		return busInfo;
	}

	public void setBusInfo(String busInfo) {
		this.busInfo = busInfo;
	}

	public String getPlayCost() {
		return playCost;
	}

	public void setPlayCost(String playCost) {
		this.playCost = playCost;
	}

	public String getTime4open() {
		return time4open;
	}

	public void setTime4open(String time4open) {
		this.time4open = time4open;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPlayAddress() {
		return playAddress;
	}

	public void setPlayAddress(String playAddress) {
		this.playAddress = playAddress;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getPx() {
		return px;
	}

	public void setPx(String px) {
		this.px = px;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPlanProId() {
		return planProId;
	}

	public void setPlanProId(String planProId) {
		this.planProId = planProId;
	}

	public String getPlanDayId() {
		return planDayId;
	}

	public void setPlanDayId(String planDayId) {
		this.planDayId = planDayId;
	}

	public ArrayList<JourneyItemEntity> getList() {
		return list;
	}

	public void setList(ArrayList<JourneyItemEntity> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Fields are written in a fixed order that createFromParcel must mirror exactly.
		// Inserting, dropping or reordering a line on one side but not the other shifts every
		// later value into the wrong field. Null strings are written and read back as null, and
		// flags is not used.
		parcel.writeString(id);
		parcel.writeString(isParentTitle);
		parcel.writeString(day);
		parcel.writeString(playDay);
		parcel.writeString(name);
		parcel.writeString(proShortName);
		parcel.writeString(type);
		parcel.writeString(code);
		parcel.writeString(busInfo);
		parcel.writeString(playCost);
		parcel.writeString(time4open);
		parcel.writeString(playTime);
		parcel.writeString(imageUrl);
		parcel.writeString(playAddress);
		parcel.writeString(phone);
		parcel.writeString(longitude);
		parcel.writeString(latitude);
		parcel.writeString(px);
		parcel.writeString(remark);
		parcel.writeString(district);
		parcel.writeString(planProId);
		parcel.writeString(planDayId);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<JourneyItemEntity> CREATOR = new Parcelable.Creator<JourneyItemEntity>() {
		@Override
		public JourneyItemEntity createFromParcel(Parcel source) {
			// The new instance gets an empty list from the field initializer, which is why list is
			// empty after a round trip.
			JourneyItemEntity entity = new JourneyItemEntity();
			// Reads in the same 22-field order that writeToParcel uses and assigns the private
			// fields directly instead of through setters.
			entity.id = source.readString();
			entity.isParentTitle = source.readString();
			entity.day = source.readString();
			entity.playDay = source.readString();
			entity.name = source.readString();
			entity.proShortName = source.readString();
			entity.type = source.readString();
			entity.code = source.readString();
			entity.busInfo = source.readString();
			entity.playCost = source.readString();
			entity.time4open = source.readString();
			entity.playTime = source.readString();
			entity.imageUrl = source.readString();
			entity.playAddress = source.readString();
			entity.phone = source.readString();
			entity.longitude = source.readString();
			entity.latitude = source.readString();
			entity.px = source.readString();
			entity.remark = source.readString();
			entity.district = source.readString();
			entity.planProId = source.readString();
			entity.planDayId = source.readString();
			return entity;
		}

		@Override
		public JourneyItemEntity[] newArray(int size) {
			// Creates a typed array of the given size, filled with nulls, for the framework to
			// populate.
			return new JourneyItemEntity[size];
		}
	};
}
