/*
 * Holds one festival event: id and code, title, summary and image, publish, start and end times,
 * and a name with current and original price. Every field is a string, and the class has only
 * getters and setters.
 */
package com.talnolin.entity;

/**
 * 节庆活动
 */
public class FestivalEntity extends Entity {
	private String id;// 活动ID
	private String code;// 活动编号
	private String title;// 活动主题
	private String summary;// 活动描述
	private String imageUrl;// 活动图片
	/**
	 * Unparsed text, as are the start and end times below.
	 */
	private String time;// 发布时间
	private String startTime;// 开始时间
	/**
	 * Nothing here checks that the end follows the start.
	 */
	private String endTime;// 结束时间
	private String name;// 名称
	/**
	 * A string, like the original price, so callers parse both before comparing them.
	 */
	private String price;// 价格
	/**
	 * The accessors getOldprice and setOldprice follow this spelling, so bean-style mapping uses
	 * this exact name.
	 */
	private String oldprice;// 原价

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
}
