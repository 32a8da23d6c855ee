/*
 * Passes the fixed TYPE_METTINGROOM to the MyOrderListFragment constructor; onKeyDown returns
 * false for every key, so it never consumes a key event.
 */
package com.talnolin.fragment;

import android.view.KeyEvent;

/**
 * 会议室订单（ContentActivity 第13项）：我的订单中的会议室订单，即类型固定的 MyOrderListFragment。
 */
public class Metting_roomOrderListFragment extends MyOrderListFragment {

	/** 列表里不打开内嵌详情，始终为 false；ContentActivity 按返回键时据此决定是否交给本页 */
	public static boolean isDetail = false;

	public Metting_roomOrderListFragment() {
		super(TYPE_METTINGROOM);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
