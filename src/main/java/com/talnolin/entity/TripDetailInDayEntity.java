/*
 * Plain holder for one day of a trip: title, time, name, itinerary text and a last-day flag, each
 * reached only through its getter and setter. It has no parcel code, unlike the other entities
 * here.
 */
package com.talnolin.entity;

/**
 * 行程当天实体类
 */
public class TripDetailInDayEntity extends Entity {
	private String title;
	private String travelTime;// 行程时间
	private String travelName;// 行程名称
	private boolean isLastDay;// 是否是最后一天
	private String itinerary;// 行程

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	/**
	 * The accessors are named isLastDay and setLastDay, following the boolean bean pattern, and
	 * are not derived from the field name.
	 */
	public boolean isLastDay() {
		return isLastDay;
	}

	public void setLastDay(boolean isLastDay) {
		this.isLastDay = isLastDay;
	}

	public String getItinerary() {
		return itinerary;
	}

	public void setItinerary(String itinerary) {
		this.itinerary = itinerary;
	}
}
