/*
 * An order list fixed to hotel-room orders, with no back-key handling of its own.
 */
package com.talnolin.fragment;

import android.view.KeyEvent;

/**
 * 客房订单（ContentActivity 第12项）：我的订单中的酒店客房订单，即类型固定的 MyOrderListFragment。
 */
public class Guest_roomsOrderListFragment extends MyOrderListFragment {

	/** 列表里不打开内嵌详情，始终为 false；ContentActivity 按返回键时据此决定是否交给本页 */
	public static boolean isDetail = false;

	public Guest_roomsOrderListFragment() {
		super(TYPE_HOTEL);
	}

	/**
	 * Returns false for every key, leaving it unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
