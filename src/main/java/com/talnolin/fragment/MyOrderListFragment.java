/*
 * Loads one page of the user's orders of a single type, optionally narrowed to one status, by POST
 * through the DataLoader that the RefreshListFragment base holds. Each entry of the "results"
 * array becomes an OrderEntity appended to the shared mDataList. Tapping a row opens a detail
 * screen chosen by the same type. The type and status travel in the fragment arguments so that
 * onAttach can read them back when the system recreates the fragment.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.adapter.OrderAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.OrderEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.OrderDetailActivity_new;
import com.talnolin.travel.ScenicOrderDetailActivity;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyOrderListFragment extends RefreshListFragment {

	private Context mContext;
	public static final int TYPE_SCENIC = 1; // 景点门票
	public static final int TYPE_HOTEL = 2; // 酒店
	public static final int TYPE_LINE = 3; // 线路
	public static final int TYPE_GROUPMEAL = 20; // 团餐
	public static final int TYPE_METTINGROOM = 18; // 会议
	/**
	 * Zero means no status filter, and loadData then leaves the OrderStatus parameter out.
	 */
	private int OrderStatus;
	private int mType;

	private static final int LOAD_SCENIC_LIST_ID = 1;

	/**
	 * Static, so one flag is shared by every instance: the first instance to resume after it is
	 * set clears it and reloads, and other instances that resume later do not reload.
	 */
	public static boolean mIsRefreshList = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Arguments survive recreation while fields set in the constructors do not. A fragment
		// built with MyOrderListFragment(TYPE_HOTEL) has no "orderStatus" key, so getInt returns 0
		// here.
		mType = getArguments().getInt("type");
		OrderStatus = getArguments().getInt("orderStatus");
	}

	public MyOrderListFragment() {
	}

	public MyOrderListFragment(int type) {
		this.mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	public MyOrderListFragment(int type, int orderStatus) {
		this.mType = type;
		this.OrderStatus = orderStatus;
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("orderStatus", orderStatus);
		setArguments(args);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsRefreshList) {
			mIsRefreshList = false;
			loadData();
		}
	}

	@Override
	public void newDataLoader() {
		mDataLoader = new DataLoader(mContext, LOAD_SCENIC_LIST_ID,
				"http://203.0.113.10:8084/api/OrderOperate/AttractionsOrderList",
				HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Pageindex", "" + mCurrentPage);
		params.addQueryStringParameter("PageSize", "" + mPageSize);
		params.addQueryStringParameter("UserId", ""
				+ GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("OrderType", "" + mType);
		// For the TYPE_HOTEL example the request carries OrderType=2 and no OrderStatus.
		if (OrderStatus != 0) {
			params.addQueryStringParameter("OrderStatus", "" + OrderStatus);
		}
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			// getJSONArray throws when "results" is absent, and the catch below then only prints
			// the trace, leaving the list as it was.
			JSONArray json_list = jsonObject.getJSONArray("results");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					JSONObject order_object = json_list.getJSONObject(i);
					com.talnolin.entity.OrderEntity order = new OrderEntity();
					order.setOrderName(order_object.optString("OrderName"));
					order.setSumPrice(order_object.optString("SumPrice"));
					// optInt yields 0 for a missing or non-numeric status, so the stored status is
					// then "0".
					order.setStatus("" + order_object.optInt("OrderSTATUS")
							);
					JSONObject GetImage = order_object.optJSONObject("GetImage");
					// Orders without an image object get an empty URL rather than null.
					if (GetImage!=null) {
						order.setImageUrl(Utils.encoderUrl(GetImage.optString("ImageFrontUrl")));
					}else {
						order.setImageUrl("");
					}

					order.setOrderNo(order_object.optString("OrderNo"));
					order.setOrderValidDateS(order_object.optString("PlayDate"));
					order.setOrderNumber("" + order_object.optInt("OrderNumber"));
					order.setCode(order_object.optString("Code"));
					mDataList.add(order);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		// The adapter gets the order type as well, and the click handler below picks the detail
		// screen by the same mType.
		mAdapter = new OrderAdapter(mContext, mDataList, mType);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				// The item is null-checked before use.
				OrderEntity order = (OrderEntity) parent
						.getItemAtPosition(position);
				if (order != null) {
					// 景点跳往景点的订单详情
					if (mType == TYPE_SCENIC) {
						Intent intent = new Intent(mContext,
								ScenicOrderDetailActivity.class);
						intent.putExtra("orderno", order.getOrderNo());
						startActivity(intent);
					}
					// 其他类型跳往订单详情的通用界面
					else {

						Intent intent = new Intent(mContext,
								OrderDetailActivity_new.class);
						// Only the generic screen needs the type; the scenic screen gets just the
						// order number.
						intent.putExtra("type", mType);
						intent.putExtra("orderno", order.getOrderNo());
						startActivity(intent);
					}
				}
			}
		});
	}

}
