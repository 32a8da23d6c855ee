/*
 * Describes one shopping place for a list with its name, image address, distance and district. All
 * are strings as received, with a plain getter and setter each.
 */
package com.talnolin.entity;

/**
 * 购物
 */
public class ShoppingEntity extends Entity {
	private String cnName;// 名称
	private String imgUrl;// 图片地址
	/**
	 * Distance is display text, and no unit conversion happens here.
	 */
	private String distance;// 距离
	private String district;// 所在区域

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
