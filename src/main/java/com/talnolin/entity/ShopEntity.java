/*
 * Holds only a shop name, with a getter and setter.
 */
package com.talnolin.entity;

/**
 * 店铺
 */
public class ShopEntity extends Entity {
	private String name;// 店铺名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
