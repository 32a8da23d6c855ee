/*
 * Holds one text-and-image entry inside a footprint, linked to its footprint through themeCode, as
 * a bean of private fields with one getter and setter each. It implements Serializable, so an
 * entry can go through Java serialization along with its ArrayList of image addresses.
 */
package com.talnolin.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 足迹中的一条图文展示
 */
public class FootShowEntity extends Entity implements Serializable {
	private String code;// 编号
	private String themeCode;// 所属足迹编号
	private String content;// 内容
	private String address;// 地点
	/**
	 * Both times are strings stored as received; nothing here parses, formats or validates them.
	 */
	private String createTime;// 创建时间
	private String modifyTime;// 修改时间
	/**
	 * These coordinates are doubles, unlike the string coordinates in several sibling entities, so
	 * an unset value reads 0.0 rather than null.
	 */
	private double longitude;// 经度
	private double latitude;// 纬度
	/**
	 * Primitive ints read 0 until set.
	 */
	private int sort;// 排序
	private int status;// 状态
	private int isDelete;// 是否删除
	/**
	 * Starts as an empty list, so getImageList returns null only after setImageList is given null.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();// 图片列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getThemeCode() {
		return themeCode;
	}

	public void setThemeCode(String themeCode) {
		this.themeCode = themeCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Returns the live list, so a caller that adds images changes this entity directly.
	 */
	public ArrayList<String> getImageList() {
		return imageList;
	}

	/**
	 * Keeps the caller's list reference instead of copying it.
	 */
	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}
}
