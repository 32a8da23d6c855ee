/*
 * Records one help request raised at a scenic area: its title, the area id and name, where and
 * when it was reported, its duration, handling status, position and recorded audio, each behind a
 * getter and setter. It implements Serializable, so a record can be passed whole, audio list
 * included.
 */
package com.talnolin.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一键求助记录
 */
public class HelpEntity extends Entity implements Serializable {
	private String id;// 求助ID
	private String title;// 标题
	private String travelID;// 景区ID
	private String travelName;// 景区名称
	private String address;// 地址
	/**
	 * Report time and duration are display strings, and no parsing happens here.
	 */
	private String createTimeDisplay;// 上报时间
	private String timeLength;// 时长
	private int status;// 处理状态
	/**
	 * pointX holds longitude and pointY latitude, so X and Y map to longitude first, then
	 * latitude.
	 */
	private double pointX;// 经度
	private double pointY;// 纬度
	/**
	 * Empty by default, so a request without recordings yields an empty list rather than null.
	 */
	private ArrayList<String> audioList = new ArrayList<String>();// 录音列表

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTravelID() {
		return travelID;
	}

	public void setTravelID(String travelID) {
		this.travelID = travelID;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTimeDisplay() {
		return createTimeDisplay;
	}

	public void setCreateTimeDisplay(String createTimeDisplay) {
		this.createTimeDisplay = createTimeDisplay;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getPointX() {
		return pointX;
	}

	public void setPointX(double pointX) {
		this.pointX = pointX;
	}

	public double getPointY() {
		return pointY;
	}

	public void setPointY(double pointY) {
		this.pointY = pointY;
	}

	public ArrayList<String> getAudioList() {
		return audioList;
	}

	public void setAudioList(ArrayList<String> audioList) {
		this.audioList = audioList;
	}
}
