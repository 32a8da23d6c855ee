/*
 * Booking hub: each entry opens a list screen, the ticket screen, or a keyword search. List
 * entries go through openList, which reuses one host activity and picks its page by an integer
 * position.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.SearchNewActivity;
import com.talnolin.travel.TicketListActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * “预订”页：各预订列表（ContentActivity 的 position 12-18）、门票、搜索景点。
 */
public class Fragment_Booking extends Fragment implements View.OnClickListener {

	private Context mContext;
	private EditText et_search;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_booking, container, false);
		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(false);
		actionbar.setDisplayRightViewEnabled(false);
		actionbar.setTitle("预订");
		// On API 19 and above the action bar gets top padding equal to the status bar height;
		// lower versions get none.
		if (Build.VERSION.SDK_INT >= 19) {
			actionbar.setPadding(0, Utils.getStatusHeight(mContext), 0, 0);
		}
		et_search = (EditText) view.findViewById(R.id.et_search);
		// Every id here must exist in fragment_booking, because the findViewById results are used
		// without a null check, and must have a case in onClick to do anything.
		int[] entries = { R.id.tv_search, R.id.tv_scenic, R.id.tv_hotel, R.id.tv_line,
				R.id.tv_specialty, R.id.tv_guest_room, R.id.tv_metting_room, R.id.tv_group_meal,
				R.id.tv_ticket };
		for (int id : entries) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			String keyword = et_search.getText().toString().trim();
			// Compared after trimming, so a blank keyword or one made only of spaces shows a hint
			// instead of searching.
			if (keyword.equals("")) {
				Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mContext, SearchNewActivity.class);
				intent.putExtra("keyword", keyword);
				// The search is fixed to the scenic type.
				intent.putExtra("type", SearchNewActivity.TYPE_SCENIC);
				startActivity(intent);
			}
			break;
		case R.id.tv_scenic:// 景点订单
			// The numbers are ContentActivity positions and do not follow the button order: guest
			// room is 12 and specialty is 18.
			openList(15);
			break;
		case R.id.tv_hotel:// 酒店
			openList(16);
			break;
		case R.id.tv_line:// 线路
			openList(17);
			break;
		case R.id.tv_specialty:// 特产
			openList(18);
			break;
		case R.id.tv_guest_room:// 客房
			openList(12);
			break;
		case R.id.tv_metting_room:// 会议室
			openList(13);
			break;
		case R.id.tv_group_meal:// 团餐
			openList(14);
			break;
		case R.id.tv_ticket:// 门票预订
			startActivity(new Intent(mContext, TicketListActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Each list opens a new ContentActivity; the position extra is the only input it gets from
	 * here.
	 */
	private void openList(int position) {
		Intent intent = new Intent(mContext, ContentActivity.class);
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
