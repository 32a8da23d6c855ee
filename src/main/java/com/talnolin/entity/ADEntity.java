/*
 * Holds one carousel image as a local resource id, an image URL and a caption, with plain getters
 * and setters.
 */
package com.talnolin.entity;

/**
 * 广告图片（轮播）
 */
public class ADEntity extends Entity {
	/**
	 * An int field, so it is 0 when never set.
	 */
	private int imageResource;// 本地图片资源
	private String name;// 图片说明
	private String imageUrl;// 图片地址

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
