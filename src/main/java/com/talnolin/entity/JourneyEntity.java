/*
 * Summarises one saved trip with its id, code, name, cover image, day count, start date and the
 * names of its places, through plain getters and setters.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 我的行程
 */
public class JourneyEntity extends Entity {
	private String id;// 行程ID
	private String code;// 行程编号
	private String name;// 行程名称
	private String imageUrl;// 图片地址
	/**
	 * The day count and start date are strings as received, and no date or count arithmetic
	 * happens here.
	 */
	private String days;// 天数
	private String beginDay;// 出发日期
	/**
	 * Empty by default; it holds place names only, not full item entities, and getJourneyList
	 * returns this same list.
	 */
	private ArrayList<String> journeyList = new ArrayList<String>();// 行程中的地点名称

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getBeginDay() {
		return beginDay;
	}

	public void setBeginDay(String beginDay) {
		this.beginDay = beginDay;
	}

	public ArrayList<String> getJourneyList() {
		return journeyList;
	}

	public void setJourneyList(ArrayList<String> journeyList) {
		this.journeyList = journeyList;
	}
}
