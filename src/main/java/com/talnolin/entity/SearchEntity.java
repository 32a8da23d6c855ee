/*
 * Holds one search hit, such as a nearby place or toilet, with its name, address, position,
 * distance, image, merchant code, merchant type and phone. There are two constructors: an empty
 * one for filling through setters, and one that sets name, address, longitude and latitude at
 * once.
 */
package com.talnolin.entity;

import java.io.Serializable;

/**
 * 搜索结果（周边地点、厕所等）
 */
public class SearchEntity extends Entity implements Serializable {
	private String name;// 名称
	private String address;// 地址
	private String longitude;// 经度
	private String latitude;// 纬度
	/**
	 * Distance arrives as text, and nothing here computes it from the coordinates.
	 */
	private String distance;// 距离（公里）
	private String imgPath;// 图片地址
	private String code;// 商家编号
	/**
	 * An unset type reads 0.
	 */
	private int type;// 商家类型
	private String telephone;// 电话

	/**
	 * Declared explicitly because adding the four-argument constructor removes the no-argument
	 * constructor that Java would otherwise supply.
	 */
	public SearchEntity() {
	}

	/**
	 * Longitude comes before latitude here. Swapping them at a call site still compiles but stores
	 * the values in the wrong fields. Distance, image, code, type and phone are left unset.
	 */
	public SearchEntity(String name, String address, String longitude, String latitude) {
		this.name = name;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
