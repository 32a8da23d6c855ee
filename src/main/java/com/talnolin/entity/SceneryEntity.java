/*
 * Holds a scenic spot's code, name, cover image, summary and gallery pictures. It implements
 * Serializable so the whole spot, list included, can be passed as one object.
 */
package com.talnolin.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景点
 */
public class SceneryEntity extends Entity implements Serializable {
	private String code;// 编号
	private String name;// 名称
	private String image;// 图片地址
	private String summary;// 简介
	/**
	 * Empty at creation; getPicList returns this same list, and setPicList replaces it with the
	 * caller's reference.
	 */
	private ArrayList<String> picList = new ArrayList<String>();// 图片列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
