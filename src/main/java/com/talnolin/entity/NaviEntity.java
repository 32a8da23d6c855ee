/*
 * Pairs a route option's name with a short note. Both values are set through either constructor
 * and can be read or changed later.
 */
package com.talnolin.entity;

/**
 * 导航方案：s1 方案名（或换乘线路），s2 补充说明（如站数）
 */
public class NaviEntity extends Entity {
	private String s1;// 方案名称
	private String s2;// 补充说明

	/**
	 * 只有方案名时补充说明为空串，拼接显示时不会出现 "null"。
	 */
	public NaviEntity(String s1) {
		this(s1, "");
	}

	/**
	 * Stores both values as given, so passing null for s2 keeps null.
	 */
	public NaviEntity(String s1, String s2) {
		this.s1 = s1;
		this.s2 = s2;
	}

	public String getS1() {
		return s1;
	}

	public void setS1(String s1) {
		this.s1 = s1;
	}

	public String getS2() {
		return s2;
	}

	public void setS2(String s2) {
		this.s2 = s2;
	}
}
