/*
 * Carries a captioned point for a trip map, with latitude and longitude kept as strings. It
 * implements Parcelable so a marker can move between Android components: writeToParcel writes
 * caption, latitude and longitude, and CREATOR reads the same three back in the same order.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行程地图上的标注点
 */
public class MarkerEntity extends Entity implements Parcelable {
	private String caption;// 标题
	private String latitude;// 纬度
	private String longitude;// 经度

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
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

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only strings.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Write order is the contract with createFromParcel, so a change here needs the same
		// change there or values land in the wrong fields.
		parcel.writeString(caption);
		parcel.writeString(latitude);
		parcel.writeString(longitude);
	}

	public static final Parcelable.Creator<MarkerEntity> CREATOR = new Parcelable.Creator<MarkerEntity>() {
		@Override
		public MarkerEntity createFromParcel(Parcel source) {
			// Reads back into a fresh instance through direct field access, and nulls survive the
			// round trip as nulls.
			MarkerEntity entity = new MarkerEntity();
			entity.caption = source.readString();
			entity.latitude = source.readString();
			entity.longitude = source.readString();
			return entity;
		}

		@Override
		public MarkerEntity[] newArray(int size) {
			return new MarkerEntity[size];
		}
	};
}
