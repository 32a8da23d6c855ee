/*
 * Describes one restaurant for list and detail views: id, code, name, image, two feature texts,
 * address, average spend, district and distance. All fields are strings with a plain getter and
 * setter each.
 */
package com.talnolin.entity;

/**
 * 餐厅
 */
public class RestaurantEntity extends Entity {
	private String id;// ID
	private String code;// 编号
	private String cnName;// 名称
	private String imageUrl;// 图片地址
	/**
	 * restaurantFeature and feature are separate fields that nothing in this class links; each is
	 * set and read on its own.
	 */
	private String restaurantFeature;// 餐厅特色
	private String feature;// 特色
	private String address;// 地址
	/**
	 * Spend and distance are display strings, so units arrive with the value and nothing is
	 * converted here.
	 */
	private String expense;// 人均消费
	private String district;// 所在区域
	private String distance;// 距离

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRestaurantFeature() {
		return restaurantFeature;
	}

	public void setRestaurantFeature(String restaurantFeature) {
		this.restaurantFeature = restaurantFeature;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
