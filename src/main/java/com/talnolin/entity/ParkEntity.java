/*
 * Carries one scenic area's name, flow figure, coordinates and usage counts, and implements
 * Parcelable so it can be passed between Android components. writeToParcel and CREATOR must handle
 * the fields in the same sequence: name, parkNum, latitude, longitude, secnicPeopleNum, then
 * currentAllNum, currentUsage and currentFreeNum. A mismatch silently puts values into the wrong
 * fields.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 景区实体
 */
public class ParkEntity extends Entity implements Parcelable{
	private String name;				// 景区名称
	/**
	 * Boxed Double, written to the parcel as a value so that an unset (null) parkNum is kept.
	 */
	private Double parkNum;				// 景区流量
	/**
	 * Coordinates are stored as strings, so converting them to numbers is left to whoever reads
	 * them.
	 */
	private String latitude;			//纬度
	private String longitude;			//经度
	private String secnicPeopleNum;		//正在参观景区的人数
	private int currentUsage;			//当前游乐项目使用次数
	private int currentAllNum;			//当前使用总数
	private int currentFreeNum;		//当前空闲总数

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getParkNum() {
		return parkNum;
	}

	public void setParkNum(Double parkNum) {
		this.parkNum = parkNum;
	}

	public String getSecnicPeopleNum() {
		return secnicPeopleNum;
	}

	public void setSecnicPeopleNum(String secnicPeopleNum) {
		this.secnicPeopleNum = secnicPeopleNum;
	}

	public int getCurrentAllNum() {
		return currentAllNum;
	}

	public void setCurrentAllNum(int currentAllNum) {
		this.currentAllNum = currentAllNum;
	}

	public int getCurrentUsage() {
		return currentUsage;
	}

	public void setCurrentUsage(int currentUsage) {
		this.currentUsage = currentUsage;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public int getCurrentFreeNum() {
		return currentFreeNum;
	}

	public void setCurrentFreeNum(int currentFreeNum) {
		this.currentFreeNum = currentFreeNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.name);
		// writeValue writes a type tag before the value, unlike writeDouble, and this tag is what
		// lets a null be told apart. The matching read therefore has to be readValue, not
		// readDouble.
		parcel.writeValue(this.parkNum);
		parcel.writeString(this.latitude);
		parcel.writeString(this.longitude);
		parcel.writeString(this.secnicPeopleNum);
		// The ints are written as currentAllNum, currentUsage, currentFreeNum, which differs from
		// their declaration order. The reads follow this write order, and that order, not the
		// declaration order, is the one that must match.
		parcel.writeInt(this.currentAllNum);
		parcel.writeInt(this.currentUsage);
		parcel.writeInt(this.currentFreeNum);
	}
	
	/**
	 * Rebuilds fields in write order. After a round trip parkNum is null only if it was null when written.
	 */
	public static final Creator<ParkEntity> CREATOR = new Creator<ParkEntity>() {

		@Override
		public ParkEntity createFromParcel(Parcel source) {
			ParkEntity news = new ParkEntity();
		    news.name = source.readString();
		   	// readValue returns a Double or null here. If this slot held any other type, the cast
		   	// would throw ClassCastException.
		   	news.parkNum = (Double) source.readValue(Double.class.getClassLoader());
		   	news.latitude = source.readString();
			news.longitude = source.readString();
			news.secnicPeopleNum = source.readString();
            news.currentAllNum = source.readInt();
			news.currentUsage = source.readInt();
            news.currentFreeNum = source.readInt();
			
			return news;
		}

		@Override
		public ParkEntity[] newArray(int size) {
			return new ParkEntity[size];
		}

	};
}
