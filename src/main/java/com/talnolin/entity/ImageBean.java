/*
 * Pairs an image path with a checked flag to track which images are selected, and checked starts
 * false.
 */
package com.talnolin.entity;

/**
 * 选择的图片
 */
public class ImageBean extends Entity {
	private String path;// 图片路径
	private boolean checked;// 是否选中

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
