/*
 * First step of trip creation: collects a trip name, a start date and a day count. A tap on the
 * date or day label launches a picker activity for a result, and onActivityResult writes the
 * choice back into that label; the days field tracks the chosen count. A host may read getName,
 * getTime and days only after onCreateView has run, because the getters read the views.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnolin.travel.DateChooseActivity;
import com.talnolin.travel.SingleChoiceActivity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

/**
 * 创建行程第一步：行程名称、出发日期、游玩天数（由旅程规划页在完成时读取）
 */
public class CreateTravelFragment extends Fragment implements View.OnClickListener {

	/**
	 * These request codes tell the two picker results apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME = 1;
	private static final int REQUEST_CODE_FOR_PLAY_DAYS = 2;

	private Context mContext;
	private EditText et_name;
	private TextView tv_time;
	private TextView tv_days;

	/** 游玩天数 */
	public int days = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_travel, container, false);
		et_name = (EditText) view.findViewById(R.id.et_name);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_days = (TextView) view.findViewById(R.id.tv_days);
		tv_time.setOnClickListener(this);
		tv_days.setOnClickListener(this);
		// 默认今天出发，游玩天数为列表第一项
		tv_time.setText(Utils.getTime(System.currentTimeMillis()));
		// days starts at 1, so index 0 of the trip_days array is shown; the array must hold at
		// least one entry.
		tv_days.setText(getDaysList()[days - 1]);
		return view;
	}

	private String[] getDaysList() {
		return mContext.getResources().getStringArray(R.array.trip_days);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_time:
			intent = new Intent(mContext, DateChooseActivity.class);
			intent.putExtra("mode", 0);
			intent.putExtra("time", tv_time.getText().toString());
			startActivityForResult(intent, REQUEST_CODE_FOR_START_TIME);
			break;
		case R.id.tv_days:
			intent = new Intent(mContext, SingleChoiceActivity.class);
			intent.putExtra("title", R.string.journey_days_title);
			intent.putExtra("list", getDaysList());
			intent.putExtra("current", tv_days.getText().toString());
			startActivityForResult(intent, REQUEST_CODE_FOR_PLAY_DAYS);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no Intent, leaves the labels and days unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME:
			tv_time.setText(data.getStringExtra("time"));
			break;
		case REQUEST_CODE_FOR_PLAY_DAYS:
			// 列表第position项为 position+1 天
			int position = data.getIntExtra("position", 0);
			days = position + 1;
			tv_days.setText(getDaysList()[position]);
			break;
		}
	}

	/** 出发日期 */
	public String getTime() {
		return tv_time.getText().toString();
	}

	/** 行程名称，未填为空串 */
	public String getName() {
		// Trimmed, so input made only of spaces also counts as empty.
		return et_name.getText().toString().trim();
	}
}
