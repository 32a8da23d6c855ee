/*
 * Loads one category of places page by page from the nearby service and shows them through
 * SearchAdapter in nearby mode, under a swing-in animation. The type and an optional longitude and
 * latitude travel through the fragment arguments, where NaN in either coordinate means the request
 * uses GlobalParameter.mCurrentLocation at send time. newDataLoader makes the one loader that
 * every loadData call fills with new parameters and restarts, and prepareData turns each answer
 * into SearchEntity rows in mDataList.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.talnolin.adapter.SearchAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.SearchEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.MultiStateView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近列表：某一类商家（1 景点、2 酒店、3 美食、4 购物、5 娱乐，同 SearchAdapter 的类型），
 * 按离定位点的距离由近到远，分页加载。没有给经纬度时用当前定位。
 */
@SuppressLint("ValidFragment")
public class NearbyListFragment extends RefreshListFragment3 {
	private Context mContext;
	private int mType;
	private double mLng;
	private double mLat;

	public NearbyListFragment() {
	}

	public NearbyListFragment(int type) {
		// NaN is the marker loadData tests with Double.isNaN; any real value, even 0.0, counts as
		// a given position.
		this(type, Double.NaN, Double.NaN);
	}

	public NearbyListFragment(int type, double lng, double lat) {
		mType = type;
		mLng = lng;
		mLat = lat;
		// The values go into the arguments as well as the fields, because onAttach reads them back
		// from the arguments.
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putDouble("lng", lng);
		args.putDouble("lat", lat);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mType = getArguments().getInt("type");
		mLng = getArguments().getDouble("lng");
		mLat = getArguments().getDouble("lat");
	}

	@Override
	protected void newDataLoader() {
		mDataLoader = new DataLoader(mContext, 1, "http://203.0.113.10:8084/api/Comm/GetNearbyList",
				HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "" + mType);
		// 未指定位置时取当前定位
		if (Double.isNaN(mLng) || Double.isNaN(mLat)) {
			params.addQueryStringParameter("lng", "" + GlobalParameter.mCurrentLocation.getLongitude());
			params.addQueryStringParameter("lat", "" + GlobalParameter.mCurrentLocation.getLatitude());
		} else {
			params.addQueryStringParameter("lng", "" + mLng);
			params.addQueryStringParameter("lat", "" + mLat);
		}
		params.addQueryStringParameter("pageIndex", "" + mCurrentPage);
		params.addQueryStringParameter("pageSize", "" + mPageSize);
		// The same loader serves every page and only its parameters change, so newDataLoader must
		// have run before the first loadData.
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(String result) {
		try {
			JSONArray json_list = new JSONObject(result).optJSONArray("results");
			// Page 1 replaces the rows and later pages append. An empty page 1 gives the EMPTY
			// state, while an empty later page keeps the shown rows and only toasts that there are
			// no more.
			if (mCurrentPage == 1) {
				mDataList.clear();
			}
			if (json_list != null && json_list.length() > 0) {
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				for (int i = 0; i < json_list.length(); i++) {
					JSONObject jo = json_list.optJSONObject(i);
					// Coordinates stay strings as the service sends them; a missing key becomes an
					// empty string through optString.
					SearchEntity search = new SearchEntity(jo.optString("CnName"), jo.optString("Address"),
							jo.optString("Longitude"), jo.optString("Latitude"));
					search.setCode(jo.optString("Code"));
					search.setType(mType);
					search.setDistance(jo.optString("Distance"));// 公里
					search.setTelephone(jo.optString("Telephone"));
					// GetImage is optional; without it the image path is left unset.
					JSONObject image = jo.optJSONObject("GetImage");
					if (image != null) {
						search.setImgPath(image.optString("ImageFrontUrl"));
					}
					mDataList.add(search);
				}
			} else if (mCurrentPage == 1) {
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			} else {
				Toast.makeText(mContext, "没有更多了~", Toast.LENGTH_SHORT).show();
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
		mListView.onRefreshFinish();
	}

	@Override
	protected void setListAdapter() {
		// The animation adapter wraps SearchAdapter and is what the list view gets, while mAdapter
		// keeps the inner adapter that prepareData notifies.
		mAdapter = new SearchAdapter(mContext, mDataList, SearchAdapter.MODE_FOR_NEARBY);
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
	}

	@Override
	protected void delete(String result) {
		// 附近列表没有删除
	}

	@Override
	protected void comment(String result) {
		// 附近列表没有评论
	}
}
