/*
 * Defines TYPE_SPECIALTY as 4 and passes it to the MyOrderListFragment constructor; onKeyDown
 * returns false for every key, so it never consumes a key event.
 */
package com.talnolin.fragment;

import android.view.KeyEvent;

/**
 * 特产订单（ContentActivity 第18项）：我的订单中的特产订单，即类型固定的 MyOrderListFragment。
 */
public class SpecialtyOrderListFragment extends MyOrderListFragment {

	public static final int TYPE_SPECIALTY = 4; // 特产（订单类型接在门票1、酒店2、线路3之后）

	/** 列表里不打开内嵌详情，始终为 false；ContentActivity 按返回键时据此决定是否交给本页 */
	public static boolean isDetail = false;

	public SpecialtyOrderListFragment() {
		super(TYPE_SPECIALTY);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
