/*
 * Passes the fixed TYPE_SCENIC to the MyOrderListFragment constructor; onKeyDown returns false for
 * every key, never consuming one.
 */
package com.talnolin.fragment;

import android.view.KeyEvent;

/**
 * 门票订单（ContentActivity 第15项）：我的订单中的景点门票订单，即类型固定的 MyOrderListFragment。
 */
public class ScenicOrderListFragment extends MyOrderListFragment {

	/** 列表里不打开内嵌详情，始终为 false；ContentActivity 按返回键时据此决定是否交给本页 */
	public static boolean isDetail = false;

	public ScenicOrderListFragment() {
		super(TYPE_SCENIC);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
