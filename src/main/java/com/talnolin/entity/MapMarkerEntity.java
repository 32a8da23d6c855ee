/*
 * Carries a named map point with latitude and longitude as strings. It implements Parcelable so it
 * can be passed between Android components: writeToParcel writes name, latitude and longitude in
 * that order, and CREATOR reads them back in the same order into a new instance.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图标注点
 */
public class MapMarkerEntity extends Entity implements Parcelable {
	private String name;// 名称
	private String latitude;// 纬度
	private String longitude;// 经度

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
		// Returns 0 because only strings are written and no file descriptors are involved.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order must match createFromParcel; swapping latitude and longitude on only one side
		// would silently exchange them.
		parcel.writeString(name);
		parcel.writeString(latitude);
		parcel.writeString(longitude);
	}

	public static final Parcelable.Creator<MapMarkerEntity> CREATOR = new Parcelable.Creator<MapMarkerEntity>() {
		@Override
		public MapMarkerEntity createFromParcel(Parcel source) {
			// Fields are assigned directly in write order, and a null written for any field reads
			// back as null.
			MapMarkerEntity entity = new MapMarkerEntity();
			entity.name = source.readString();
			entity.latitude = source.readString();
			entity.longitude = source.readString();
			return entity;
		}

		@Override
		public MapMarkerEntity[] newArray(int size) {
			return new MapMarkerEntity[size];
		}
	};
}
