/*
 * Describes one entertainment venue for list and detail views: identity, display text, location,
 * contact and comment tallies, with one getter and setter per field. Most values, including
 * distance, spend and coordinates, are strings stored as received, while the comment breakdown
 * uses ints.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 娱乐
 */
public class FunEntity extends Entity {
	private String id;// ID
	private String code;// 编号
	private String cnName;// 名称
	private String imgUrl;// 图片地址
	private String district;// 所在区域
	/**
	 * Distance and expense are text, so any unit or formatting arrives with the value and is shown
	 * without conversion.
	 */
	private String distance;// 距离
	private String expense;// 人均消费
	private String address;// 地址
	/**
	 * Latitude and longitude are strings, so a caller that needs numbers must parse them and deal
	 * with null or malformed text itself.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	private String telephone;// 电话
	private String summary;// 简介
	/**
	 * commentCount is a string and is not derived from allComment, and no code here links the two.
	 */
	private String commentCount;// 评论数
	/**
	 * allComment, goodComment and badComment are independent ints that default to 0, and no check
	 * here ties good plus bad to the total.
	 */
	private int allComment;// 全部评论数
	private int goodComment;// 好评数
	private int badComment;// 差评数
	/**
	 * Starts as an empty list; getPicList hands out this same list, and setPicList swaps in the
	 * caller's reference.
	 */
	private ArrayList<String> picList = new ArrayList<String>();// 图片列表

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public int getAllComment() {
		return allComment;
	}

	public void setAllComment(int allComment) {
		this.allComment = allComment;
	}

	public int getGoodComment() {
		return goodComment;
	}

	public void setGoodComment(int goodComment) {
		this.goodComment = goodComment;
	}

	public int getBadComment() {
		return badComment;
	}

	public void setBadComment(int badComment) {
		this.badComment = badComment;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
