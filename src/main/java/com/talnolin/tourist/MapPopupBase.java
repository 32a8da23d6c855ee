/*
 * The constructor reads the screen's pixel size into screenWidth and screenHeight. It then adds a
 * LinearLayout that fills the given parent, and subclasses place popup content in it through its
 * padding. lastX and lastY stay at -1 until a position is stored.
 */
package com.talnolin.tourist;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 地图上弹出框的基类：弹出内容放在铺满父布局的container里，用container的内边距定位在屏幕上，
 * 地图移动时子类按位移调整内边距。
 */
public class MapPopupBase {

	/** 弹出内容的容器，已加入父布局 */
	protected LinearLayout container;
	/** 弹出框最后显示的屏幕位置，-1表示还没有位置 */
	protected int lastX = -1;
	protected int lastY = -1;
	protected int screenWidth;
	protected int screenHeight;

	public MapPopupBase(Context context, ViewGroup parent) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		container = new LinearLayout(context);
		parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
