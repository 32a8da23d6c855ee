/*
 * Describes one order for list and detail screens: order number, product code, name, total price,
 * status, image, start of validity, quantity, stay or trip dates, time placed, contact details and
 * type codes, each with a getter and setter. It implements Serializable so a whole order can be
 * passed as one object. Amounts, quantity and dates are strings as received, while orderType and
 * payType are int codes.
 */
package com.talnolin.entity;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderEntity extends Entity implements Serializable {
	/**
	 * orderNo identifies the order, while orderNumber below holds the quantity.
	 */
	private String orderNo;// 订单号
	private String code;// 产品编号
	private String orderName;// 订单名称
	/**
	 * The total price is text, so any arithmetic needs parsing first, and no rounding happens
	 * here.
	 */
	private String sumPrice;// 总价
	/**
	 * Status is a string code, unlike the int orderType and payType below.
	 */
	private String status;// 订单状态
	private String imageUrl;// 图片地址
	/**
	 * Only the start of validity is held; this class has no matching end field.
	 */
	private String orderValidDateS;// 有效期起
	private String orderNumber;// 数量
	private String orderBeginTime;// 开始时间（入住）
	private String orderEndTime;// 结束时间（离店）
	private String createDate;// 下单时间
	private int orderType;// 订单类型
	private String userName;// 联系人
	private String userPhone;// 联系电话
	/**
	 * An unset payType reads 0, the value the field comment gives for online payment, so an order
	 * whose payType was never set looks like an online one.
	 */
	private int payType;// 支付方式，0 在线支付
	private String departDay;// 出发日期

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(String sumPrice) {
		this.sumPrice = sumPrice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getOrderValidDateS() {
		return orderValidDateS;
	}

	public void setOrderValidDateS(String orderValidDateS) {
		this.orderValidDateS = orderValidDateS;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderBeginTime() {
		return orderBeginTime;
	}

	public void setOrderBeginTime(String orderBeginTime) {
		this.orderBeginTime = orderBeginTime;
	}

	public String getOrderEndTime() {
		return orderEndTime;
	}

	public void setOrderEndTime(String orderEndTime) {
		this.orderEndTime = orderEndTime;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getDepartDay() {
		return departDay;
	}

	public void setDepartDay(String departDay) {
		this.departDay = departDay;
	}
}
