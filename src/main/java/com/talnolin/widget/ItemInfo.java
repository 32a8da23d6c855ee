package com.talnolin.widget;

import android.widget.ImageView;

/**
 * 
 * <p>
 * 项目信息类
 * 
 */
public class ItemInfo {
	/**
	 * 项目对象
	 */
	public Object obj;
	/**
	 * 项目图片控件
	 */
	public ImageView dragImgView;
}
