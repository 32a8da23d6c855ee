/*
 * Holds one travel news item for lists and detail views: id, code, title, publish time, click
 * count, image address and summary, each with a getter and setter.
 */
package com.talnolin.entity;

/**
 * 旅游资讯
 */
public class NewsEntity extends Entity {
	private String id;// ID
	private String code;// 编号
	private String title;// 标题
	/**
	 * Publish time is a display string, and no parsing or formatting happens here.
	 */
	private String time;// 发布时间
	/**
	 * A primitive count that reads 0 until set.
	 */
	private int clickCount;// 点击次数
	private String image;// 图片地址
	private String desc;// 摘要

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
