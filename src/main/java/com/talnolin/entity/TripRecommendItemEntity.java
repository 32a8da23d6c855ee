/*
 * A recommended trip item holding name, code and type strings, which can be passed between Android
 * components inside an Intent or Bundle through Parcelable.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 行程推荐项（景区、美食、购物、娱乐）
 */
public class TripRecommendItemEntity extends Entity implements Parcelable {
	private String name;// 名称
	private String code;// 编号
	private String type;// 类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order name, code, type must match the read order in createFromParcel; a new
		// field has to go at the same position in both.
		parcel.writeString(name);
		parcel.writeString(code);
		parcel.writeString(type);
	}

	public static final Parcelable.Creator<TripRecommendItemEntity> CREATOR = new Parcelable.Creator<TripRecommendItemEntity>() {
		@Override
		public TripRecommendItemEntity createFromParcel(Parcel source) {
			TripRecommendItemEntity entity = new TripRecommendItemEntity();
			entity.name = source.readString();
			entity.code = source.readString();
			entity.type = source.readString();
			return entity;
		}

		@Override
		public TripRecommendItemEntity[] newArray(int size) {
			// Only allocates the array; every slot starts null.
			return new TripRecommendItemEntity[size];
		}
	};
}
