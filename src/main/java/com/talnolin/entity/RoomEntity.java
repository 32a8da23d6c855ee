/*
 * Describes one room with its price and a list of per-day price entries, and implements
 * Parcelable. writeToParcel writes seventeen fields in a fixed order and CREATOR reads them back
 * in exactly that order, ending with dayPriceList and then hotelName. hotelName is declared at the
 * bottom of the class, which makes it easy to overlook when adding or moving fields. Any change
 * must be made in both methods, or later values land in the wrong fields.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 房间实体
 */
public class RoomEntity  extends Entity implements Parcelable  {
	private String code;                // 房间编号
	private String belongCode;          // 所属酒店
	private String cnName;              // 房间名称
	private String bedNumber;              // 可住人数	
	private String smallImgSrc;			// 住宿图片地址
	/**
	 * A primitive double, written with writeDouble, so an unset price travels and returns as 0.0.
	 */
	private double price;				// 住宿价格
	private String breakfast;			// 是否含早晨
	private String broadBand;           // 是否含宽带
	private String bedType;             // 床的类型
	private String area;                // 房间大小
	private String floor;				// 楼层
	private String remark;				// 备注
	private String issigning;			// 是否有协议价
	private String personNumber;		// 具体人数，
	/**
	 * Nothing restricts isReserve to the 1 and 0 its comment names; any int is stored and
	 * parcelled, and it defaults to 0.
	 */
	private int isReserve;				//1-预订，0-查看明细
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getBelongCode() {
		return belongCode;
	}
	/**
	 * The parameter spelled belogCode is stored in belongCode.
	 */
	public void setBelongCode(String belogCode) {
		this.belongCode = belogCode;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	
	public String getBedNumber() {
		return bedNumber;
	}
	public void setBedNumber(String bedNumber) {
		this.bedNumber = bedNumber;
	}
	public String getSmallImgSrc() {
		return smallImgSrc;
	}
	public void setSmallImgSrc(String smallImgSrc) {
		this.smallImgSrc = smallImgSrc;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getBreakfast() {
		return breakfast;
	}
	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}
	public String getBroadBand() {
		return broadBand;
	}
	public void setBroadBand(String broadBand) {
		this.broadBand = broadBand;
	}
	public String getBedType() {
		return bedType;
	}
	public void setBedType(String bedType) {
		this.bedType = bedType;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIssigning() {
		return issigning;
	}
	public void setIssigning(String issigning) {
		this.issigning = issigning;
	}
	
	/**
	 * Starts as an empty list, so a new instance returns a non-null list. It becomes null after
	 * setDayPriceList(null) or after reading a parcel in which a null list was written.
	 */
	private ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();
	
	public String getPersonNumber() {
		return personNumber;
	}
	public void setPersonNumber(String personNumber) {
		this.personNumber = personNumber;
	}
	public int getIsReserve() {
		return isReserve;
	}
	public void setIsReserve(int isReserve) {
		this.isReserve = isReserve;
	}
	/**
	 * Returns the stored list itself, so a caller that adds or removes entries changes this room's
	 * list.
	 */
	public ArrayList<DayPriceEntity> getDayPriceList() {
		return dayPriceList;
	}
	public void setDayPriceList(ArrayList<DayPriceEntity> dayPriceList) {
		this.dayPriceList = dayPriceList;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(this.code);
		parcel.writeString(this.belongCode);
		parcel.writeString(this.cnName);
		parcel.writeString(this.bedNumber);
		parcel.writeString(this.smallImgSrc);
		parcel.writeDouble(this.price);
		parcel.writeString(this.breakfast);
		parcel.writeString(this.broadBand);
		parcel.writeString(this.bedType);
		parcel.writeString(this.area);
		parcel.writeString(this.floor);
		parcel.writeString(this.remark);
		parcel.writeString(this.issigning);
		parcel.writeString(this.personNumber);
		parcel.writeInt(this.isReserve);
		// writeList writes the size and then each element through writeValue, so every entry must
		// be a type Parcel can write, or writing throws at runtime. A null list is written as the
		// size -1.
		parcel.writeList(this.dayPriceList);
		parcel.writeString(this.hotelName);
	}
	public static final Creator<RoomEntity> CREATOR = new Creator<RoomEntity>() {
		@Override
		public RoomEntity createFromParcel(Parcel source) {
			RoomEntity room = new RoomEntity();
				room.code = source.readString();
				room.belongCode = source.readString();
				room.cnName = source.readString();
				room.bedNumber = source.readString();
				room.smallImgSrc = source.readString();
				room.price = source.readDouble();
				room.breakfast = source.readString();
				room.broadBand = source.readString();
				room.bedType = source.readString();
				room.area = source.readString();
				room.floor = source.readString();
				room.remark = source.readString();
				room.issigning = source.readString();
				room.personNumber = source.readString();
				room.isReserve = source.readInt();
				// readArrayList creates a new ArrayList, using DayPriceEntity's class loader to
				// rebuild the elements, and replaces the empty list from the field initializer. It
				// returns null when a null list was written.
				room.dayPriceList = source.readArrayList(DayPriceEntity.class.getClassLoader());
				room.hotelName = source.readString();
			return room;
		}

		@Override
		public RoomEntity[] newArray(int size) {
			return new RoomEntity[size];
		}
	};
	/**
	 * hotelName is the last value in the parcel, written and read after dayPriceList.
	 */
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	private String hotelName;	
}
