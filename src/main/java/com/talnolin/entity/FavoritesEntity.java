/*
 * Holds one favorite: code, name, address, like count and image path, all strings, with only
 * getters and setters.
 */
package com.talnolin.entity;

/**
 * 收藏
 */
public class FavoritesEntity extends Entity {
	private String code;// 编号
	private String cnName;// 名称
	private String address;// 地址
	/**
	 * A string here, while FootEntity keeps its like count as an int.
	 */
	private String likeCount;// 点赞数
	private String imgPath;// 图片地址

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
