/*
 * An order list fixed to group-meal orders, with no back-key handling of its own.
 */
package com.talnolin.fragment;

import android.view.KeyEvent;

/**
 * 团餐订单（ContentActivity 第14项）：我的订单中的团餐订单，即类型固定的 MyOrderListFragment。
 */
public class Group_mealsOrderListFragment extends MyOrderListFragment {

	/** 列表里不打开内嵌详情，始终为 false；ContentActivity 按返回键时据此决定是否交给本页 */
	public static boolean isDetail = false;

	public Group_mealsOrderListFragment() {
		super(TYPE_GROUPMEAL);
	}

	/**
	 * Returns false for every key, leaving it unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
