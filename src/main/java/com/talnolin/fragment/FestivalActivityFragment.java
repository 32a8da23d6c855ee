/*
 * Fills the inherited refresh list with activity items from one CMS catalog. It overrides four
 * hooks of RefreshListFragment and works through the fields it inherits (mDataLoader,
 * mCurrentPage, mPageSize, mDataList, mAdapter, mListView): newDataLoader creates the loader,
 * loadData sends the page query, prepareData appends the parsed items, and setListAdapter wires
 * the adapter and item clicks.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.talnolin.adapter.HuodongAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.HuodongEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.HuodongDetailActivity;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表：CMS 栏目 know/activity 的活动，分页加载，点击打开活动详情
 */
public class FestivalActivityFragment extends RefreshListFragment {
	private static final int LOAD_LIST_ID = 1;
	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	protected void newDataLoader() {
		// mContext is only set in onAttach, so this must run after the fragment is attached.
		mDataLoader = new DataLoader(mContext, LOAD_LIST_ID,
				"http://203.0.113.10:8080/Api/CMSService/GetCatalogContentList", HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Identifier", "know/activity");
		// pageIndex and pageSize come from the inherited paging state, so each call fetches
		// whatever page that state points at.
		params.addQueryStringParameter("pageIndex", "" + mCurrentPage);
		params.addQueryStringParameter("pageSize", "" + mPageSize);
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		JSONArray ja_result = jsonObject.optJSONArray("results");
		if (ja_result != null) {
			// fastjson maps each result object onto HuodongEntity by property name; a missing
			// results array adds nothing, and items are always appended here, never replaced.
			mDataList.addAll(JSON.parseArray(ja_result.toString(), HuodongEntity.class));
		}
	}

	@Override
	protected void setListAdapter() {
		mAdapter = new HuodongAdapter(mContext, mDataList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HuodongEntity huodong = (HuodongEntity) parent.getItemAtPosition(position);
				if (huodong != null) {
					Intent intent = new Intent(mContext, HuodongDetailActivity.class);
					intent.putExtra("code", huodong.getContentCode());
					startActivity(intent);
				}
			}
		});
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mListView);
		// The animation adapter wraps mAdapter and is what the list shows, while mAdapter still
		// holds mDataList.
		mListView.setAdapter(animAdapter);
	}
}
