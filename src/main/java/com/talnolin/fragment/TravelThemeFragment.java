/*
 * Holds four on/off trip themes in public flags that start true; each tap on a theme's text view
 * flips its flag and redraws that view. The flags live in the fragment, not the view, so a
 * re-created view is drawn from the current choices in onCreateView.
 */
package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.yesanpo.R;

/**
 * 创建行程第二步：选择行程主题，点一下选中/取消，默认全选（由旅程规划页在完成时读取）
 */
public class TravelThemeFragment extends Fragment implements View.OnClickListener {

	/** 购物 */
	public boolean flag1 = true;
	/** 休闲娱乐 */
	public boolean flag2 = true;
	/** 景点 */
	public boolean flag3 = true;
	/** 美食 */
	public boolean flag4 = true;

	private TextView tv_theme1, tv_theme2, tv_theme3, tv_theme4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_travel_theme, container, false);
		tv_theme1 = (TextView) view.findViewById(R.id.tv_theme1);
		tv_theme2 = (TextView) view.findViewById(R.id.tv_theme2);
		tv_theme3 = (TextView) view.findViewById(R.id.tv_theme3);
		tv_theme4 = (TextView) view.findViewById(R.id.tv_theme4);
		tv_theme1.setOnClickListener(this);
		tv_theme2.setOnClickListener(this);
		tv_theme3.setOnClickListener(this);
		tv_theme4.setOnClickListener(this);
		showFlag(tv_theme1, flag1);
		showFlag(tv_theme2, flag2);
		showFlag(tv_theme3, flag3);
		showFlag(tv_theme4, flag4);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_theme1:
			// Each case flips one flag and redraws only its own view; clicks from any other id
			// change nothing.
			flag1 = !flag1;
			showFlag(tv_theme1, flag1);
			break;
		case R.id.tv_theme2:
			flag2 = !flag2;
			showFlag(tv_theme2, flag2);
			break;
		case R.id.tv_theme3:
			flag3 = !flag3;
			showFlag(tv_theme3, flag3);
			break;
		case R.id.tv_theme4:
			flag4 = !flag4;
			showFlag(tv_theme4, flag4);
			break;
		}
	}

	/**
	 * Selected state and background are set together so both always match the flag.
	 */
	private void showFlag(TextView tv, boolean checked) {
		tv.setSelected(checked);
		tv.setBackgroundResource(checked ? R.drawable.trips_theme_on : R.drawable.trips_theme_off);
	}
}
