/*
 * One day of a route: a day label and that day's detail entries.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 线路行程中的一天
 */
public class TripInLineEntity extends Entity {
	private String days;// 第几天
	/**
	 * Starts empty rather than null; the getter hands out this same list, so adding to what it
	 * returns changes this object.
	 */
	private ArrayList<TripDetailInDayEntity> daysDetailInfoList = new ArrayList<TripDetailInDayEntity>();// 当天行程

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public ArrayList<TripDetailInDayEntity> getDaysDetailInfoList() {
		return daysDetailInfoList;
	}

	public void setDaysDetailInfoList(ArrayList<TripDetailInDayEntity> daysDetailInfoList) {
		this.daysDetailInfoList = daysDetailInfoList;
	}
}
