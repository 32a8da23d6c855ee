/*
 * Holds one visitor's id, name, phone, the scenic area being visited, head image id and current
 * position, as plain fields with a getter and setter each. It implements Serializable rather than
 * Parcelable, and no field is transient, so all eight of its own fields take part in Java
 * serialization.
 */
package com.talnolin.entity;

import java.io.Serializable;

/**
 * 游客实体
 */
public class PersonEntity extends Entity implements Serializable {
	private String ID;				//	游客ID
	private String Name;			//	游客姓名
	private String Phone;			//	游客电话号码
	private String TravelID;		//	游玩景区ID
	private String TravelName;		//	游玩景区名称
	private String HeadImg;			//	游客图像ID
	/**
	 * The coordinates are primitive doubles, so an unset position reads as 0.0 and cannot be told
	 * apart from a real zero coordinate.
	 */
	private double CurrentPointX;				//	当前位置横坐标
	private double CurrentPointY;				//	当前位置纵坐标
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getTravelID() {
		return TravelID;
	}
	public void setTravelID(String travelID) {
		TravelID = travelID;
	}
	public String getTravelName() {
		return TravelName;
	}
	public void setTravelName(String travelName) {
		TravelName = travelName;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public double getCurrentPointX() {
		return CurrentPointX;
	}
	public void setCurrentPointX(double currentPointX) {
		CurrentPointX = currentPointX;
	}
	public double getCurrentPointY() {
		return CurrentPointY;
	}
	public void setCurrentPointY(double currentPointY) {
		CurrentPointY = currentPointY;
	}
}
