/*
 * Groups the products of one shop in the cart with the shop name and a selected flag for the whole
 * shop.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 购物车中的一个店铺
 */
public class ShopCarEntity extends Entity {
	private String shopname;// 店铺名称
	/**
	 * Starts empty, and getProductlist returns this live list.
	 */
	private ArrayList<ProductEntity> productlist = new ArrayList<ProductEntity>();// 店铺下的商品
	/**
	 * This flag is separate from each product's own ischeck, and this class does not keep the two
	 * in step.
	 */
	private boolean ischeck;// 是否选中

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public ArrayList<ProductEntity> getProductlist() {
		return productlist;
	}

	public void setProductlist(ArrayList<ProductEntity> productlist) {
		this.productlist = productlist;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
