/*
 * Holds one delivery address as nine strings and an int default flag, with bean getters and
 * setters. It is Parcelable: writeToParcel writes the nine strings in order and then the flag, and
 * CREATOR reads them back in the same order into a new instance. getPickerViewText gives the label
 * for a picker.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址，由 fastjson 按 setter 从接口结果填充，以 Parcelable 传给编辑页
 */
public class AddressEntity extends Entity implements Parcelable {
	private String addressID;// 地址ID
	private String personName;// 收货人
	private String phone;// 电话
	private String address;// 详细地址
	private String addressDetail;// 完整地址（省市区+详细地址）
	private String zipCode;// 邮政编码
	private String provinceCode;// 省编码
	private String cityCode;// 市编码
	private String districtCode;// 区县编码
	/**
	 * Kept as an int and written with writeInt, so only 0 or 1 are meaningful here.
	 */
	private int isDefault;// 1 默认地址，0 非默认

	public String getAddressID() {
		return addressID;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * 地址选择器里显示的文字：完整地址。
	 */
	public String getPickerViewText() {
		// The picker shows the full address field, not the short one, and gets null if it was
		// never set.
		return addressDetail;
	}

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so no special content flags apply.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order must match createFromParcel exactly; a new field has to be added at the same
		// place in both, or every later field is read into the wrong slot.
		parcel.writeString(addressID);
		parcel.writeString(personName);
		parcel.writeString(phone);
		parcel.writeString(address);
		parcel.writeString(addressDetail);
		parcel.writeString(zipCode);
		parcel.writeString(provinceCode);
		parcel.writeString(cityCode);
		parcel.writeString(districtCode);
		// Written last, so it must also be read last.
		parcel.writeInt(isDefault);
	}

	public static final Parcelable.Creator<AddressEntity> CREATOR = new Parcelable.Creator<AddressEntity>() {
		@Override
		public AddressEntity createFromParcel(Parcel source) {
			// Fields are assigned directly on a new instance, so the setters are not called when
			// unparceling.
			AddressEntity entity = new AddressEntity();
			entity.addressID = source.readString();
			entity.personName = source.readString();
			entity.phone = source.readString();
			entity.address = source.readString();
			entity.addressDetail = source.readString();
			entity.zipCode = source.readString();
			entity.provinceCode = source.readString();
			entity.cityCode = source.readString();
			entity.districtCode = source.readString();
			entity.isDefault = source.readInt();
			return entity;
		}

		@Override
		public AddressEntity[] newArray(int size) {
			// Parcelable.Creator requires this for building typed arrays.
			return new AddressEntity[size];
		}
	};
}
