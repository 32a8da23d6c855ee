/*
 * Turns the inherited restaurant list page into a two-tab screen that starts on the dish list.
 */
package com.talnolin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 美食（ContentActivity position 0）：标题栏两个标签，“美食”列出菜品，“餐厅”列出餐厅，列表见 RestaurantListFragment
 */
public class FoodListFragment extends RestaurantListFragment implements View.OnClickListener {
    /**
     * 菜品详情也是单独的页面（DishDetailActivity），一直为 false
     */
    public static boolean isFoodDetail = false;

    public FoodListFragment() {
        // 先显示菜品
        mShowFood = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tabs are set up after super.onCreateView has built the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mActionbar.setDisplayTitleEnabled(false);
        mActionbar.setDisplayTabViewEnabled(true);
        mActionbar.setLeftTabText("美食");
        mActionbar.setLeftTabOnClickListener(this);
        mActionbar.setRightTabText("餐厅");
        mActionbar.setRightTabOnClickListener(this);
        mActionbar.setCurrentIndex(0);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the left tab counts as the right tab, since only these two
        // listeners are registered here; the tab index and the shown list change together.
        boolean food = v.getId() == com.talnolin.yesanpo.R.id.actionbar_left_tabbtn;
        mActionbar.setCurrentIndex(food ? 0 : 1);
        showList(food);
    }
}
