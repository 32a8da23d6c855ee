/*
 * Shows a paged list of users for a given user id, fetched from a remote list endpoint into a
 * refreshable list. onCreateView builds the views and starts the first load. Pull-to-refresh
 * resets the page to 1 and load-more advances it, and both go through the same request builder.
 * The loader callbacks parse the reply into the list behind the adapter and switch the multi-state
 * view between content, empty and error. mCurrentPage is shared state: the success handler reads
 * it to choose between clearing and appending, and the failure handler rolls it back.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnolin.adapter.FollowAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.DRUserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FollowFragment extends Fragment implements OnRefreshListener, DataLoader.OnCompletedListener {
	private Context mContext;
	private String userId;// 要查看的用户id

	private ArrayList<DRUserEntity> datas = new ArrayList<>();
	private RefreshListView rlv;
	private FollowAdapter adapter;

	/**
	 * Page numbers start at 1, so after two load-more calls this is 3.
	 */
	private int mCurrentPage = 1;
	private int mPageSize = 10;

	private MultiStateView multistateview;

	/**
	 * Used when the system recreates the fragment, so userId then comes only from the arguments.
	 */
	public FollowFragment() {
	}

	/**
	 * Storing userId in the arguments lets onAttach restore it after recreation through the empty
	 * constructor.
	 */
	public FollowFragment(String userId) {
		this.userId = userId;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		if (getArguments() != null) {
			userId = getArguments().getString("userId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_follow, null);
		rlv = (RefreshListView) view.findViewById(R.id.refresh_listview);
		multistateview = (MultiStateView) view.findViewById(R.id.multiStateView);
		multistateview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap retries only from the empty or error state, so taps on loaded content or
				// during loading do nothing.
				if (multistateview.getViewState() == MultiStateView.ViewState.EMPTY || multistateview.getViewState() == MultiStateView.ViewState.ERROR) {
					multistateview.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});
		adapter = new FollowAdapter(mContext, datas);
		rlv.setAdapter(adapter);
		rlv.setOnRefreshListener(this);
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
		animAdapter.setAbsListView(rlv);
		getFollow();
		return view;
	}

	private void getFollow() {
		// Request id 1 is what onCompletedSucceed matches in its switch.
		DataLoader dataloader = new DataLoader(mContext, 1, "http://203.0.113.10:8082/Api/Foot/GetAttentionList", HttpRequest.HttpMethod.GET);
		dataloader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		// For page 2 with size 10, this sends {"Page":{"PageSize":10,"PageIndex":2}}.
		params.addQueryStringParameter("conditionParams", "{\"Page\":{\"PageSize\":" + mPageSize + ",\"PageIndex\":" + mCurrentPage + "}}");
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
		params.addQueryStringParameter("ReUserID", userId);
		params.addQueryStringParameter("type", "0");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}


	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		getFollow();
	}

	@Override
	public void onLoadMoring() {
		mCurrentPage++;
		getFollow();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			try {
				// Clearing on page 1 makes a refresh replace the list instead of appending to it.
				if (mCurrentPage == 1) {// 此处刷新的数据
					datas.clear();
				}
				JSONObject jo_result = new JSONObject(result);
				// Only status 0 is treated as success; any other status shows the error state.
				if (jo_result.optInt("status") == 0) {
					JSONArray ja = jo_result.optJSONArray("results");
					if (ja != null && ja.length() > 0) {
						multistateview.setViewState(MultiStateView.ViewState.CONTENT);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.optJSONObject(i);
							DRUserEntity user = new DRUserEntity();
							user.setId(jo.optString("UserID"));
							user.setAvatarUrl(jo.optString("GetUserAvatar"));
							user.setDisplayName(jo.optString("NickName"));
							user.setIsAttention(jo.optInt("IsAttention"));
							datas.add(user);
						}
						adapter.notifyDataSetChanged();
					} else {
						// An empty first page means there are no users at all, while an empty
						// later page only means the end was reached, so the existing rows stay.
						if (mCurrentPage == 1) {
							multistateview.setViewState(MultiStateView.ViewState.EMPTY);
						} else {
							Toast.makeText(mContext, "已经到底了~", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					multistateview.setViewState(MultiStateView.ViewState.ERROR);
				}

				rlv.onRefreshFinish();
			} catch (JSONException e) {
				e.printStackTrace();
				multistateview.setViewState(MultiStateView.ViewState.ERROR);
			}
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String result) {
		if (mCurrentPage == 1) {
			multistateview.setViewState(MultiStateView.ViewState.ERROR);
		} else {
			// Rolling the page back makes the next load-more request the same page again.
			mCurrentPage--;
		}
		rlv.onRefreshFinish();
	}
}
