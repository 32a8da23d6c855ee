/*
 * Holds one food item: code, name, image URL and feature text, all strings, with only getters and
 * setters.
 */
package com.talnolin.entity;

/**
 * 美食
 */
public class FoodEntity extends Entity {
	private String code;// 编号
	private String cnName;// 名称
	private String imageUrl;// 图片地址
	/**
	 * Free text, stored as given.
	 */
	private String feature;// 特色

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

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}
}
