/*
 * Tab item for the footprint screen that holds a tab number and whether the tab is selected.
 */
package com.talnolin.entity;

/**
 * 足迹标签
 */
public class FootTabEntity extends Entity {
	private int num;// 标签序号 1-5
	private boolean ischeck;// 是否选中

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
