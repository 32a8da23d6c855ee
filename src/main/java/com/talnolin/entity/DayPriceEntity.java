/*
 * Holds one date and its price as two strings. It is Parcelable so it can be written inside other
 * parcels: writeToParcel writes date then price, and CREATOR reads them back in that order.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 每日价格，随 RoomEntity、RouteEntity 一起打包
 */
public class DayPriceEntity extends Entity implements Parcelable {
	private String date;// 日期
	/**
	 * A string, so callers parse it before doing any arithmetic.
	 */
	private String price;// 当日价格

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order must match createFromParcel, which reads date first and price second.
		parcel.writeString(date);
		parcel.writeString(price);
	}

	public static final Parcelable.Creator<DayPriceEntity> CREATOR = new Parcelable.Creator<DayPriceEntity>() {
		@Override
		public DayPriceEntity createFromParcel(Parcel source) {
			DayPriceEntity entity = new DayPriceEntity();
			entity.date = source.readString();
			entity.price = source.readString();
			return entity;
		}

		@Override
		public DayPriceEntity[] newArray(int size) {
			return new DayPriceEntity[size];
		}
	};
}
