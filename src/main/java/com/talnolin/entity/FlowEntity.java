/*
 * Holds crowd data for one area: current count, daily capacity, day count, a selection flag and a
 * type, with only getters and setters.
 */
package com.talnolin.entity;

/**
 * 景区客流
 */
public class FlowEntity extends Entity {
	private String areaName;// 区域名称
	/**
	 * Nothing here keeps this at or below maxNumber.
	 */
	private int number;// 当前人数
	private int maxNumber;// 最大承载量（每天）
	private int days;// 天数
	/**
	 * A boolean, so its getter is isSelect and the bean property is select.
	 */
	private boolean select;// 是否选中
	/**
	 * A plain int; nothing here limits its values.
	 */
	private int type;// 类型

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
