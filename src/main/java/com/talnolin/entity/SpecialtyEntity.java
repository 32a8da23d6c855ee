/*
 * Describes one local specialty product: id, code, name, image, sale price, description, brand and
 * gallery pictures, each with a getter and setter. Prices and text are strings stored as received.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 特产
 */
public class SpecialtyEntity extends Entity {
	private String id;// ID
	private String code;// 编号
	private String cnName;// 名称
	private String imgPath;// 图片地址
	/**
	 * The sale price is a string, so any arithmetic needs parsing first.
	 */
	private String salePrice;// 销售价
	private String productDesc;// 商品描述
	private String brandName;// 品牌
	/**
	 * Empty at start; getPicList returns this same list.
	 */
	private ArrayList<String> picList = new ArrayList<String>();// 图片列表

	/**
	 * Named getID and setID, not getId and setId, so code or tools looking for getId will not find
	 * this accessor.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}
}
