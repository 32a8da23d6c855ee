/*
 * Represents one product in a shopping cart with its name, image path, price and a selection flag
 * held as an int.
 */
package com.talnolin.entity;

/**
 * 商品
 */
public class ProductEntity extends Entity {
	private String name;// 名称
	private String imgPath;// 图片地址
	private double price;// 价格
	/**
	 * An int rather than a boolean; it reads 0, meaning unchecked, until set.
	 */
	private int ischeck;// 是否选中，0 未选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getIscheck() {
		return ischeck;
	}

	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}
}
