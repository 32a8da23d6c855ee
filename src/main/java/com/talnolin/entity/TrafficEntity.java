/*
 * A plain bean for one scenic area's crowd reading: a name and two int counters, which default to
 * 0 and change only through their setters.
 */
package com.talnolin.entity;

/**
 * 景区交通状况
 */
public class TrafficEntity extends Entity {
	private String name;// 景区名称
	private int num;// 当前人数
	private int stateValue;// 状态值

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getStateValue() {
		return stateValue;
	}

	public void setStateValue(int stateValue) {
		this.stateValue = stateValue;
	}
}
