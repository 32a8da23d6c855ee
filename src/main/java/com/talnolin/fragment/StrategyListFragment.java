/*
 * Lists the guide posts of one forum section, one page at a time. The section id comes either from
 * the int constructor or from the arguments bundle read in onAttach. newDataLoader makes a POST
 * loader with id 1 that reports to this fragment, and loadData sends the current page index, page
 * size and section id as JSON in the query string. prepareData turns each entry of the reply's
 * result array into a StrategyEntity and appends it to mDataList. setListAdapter shows that list
 * through a swing-in animation adapter, and tapping a row opens the post's detail screen by its
 * post id.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.StrategyAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.StrategyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.BlogDetailsActivity;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻略列表fragment
 * 
 */
@SuppressLint("ValidFragment")
public class StrategyListFragment extends RefreshListFragment2 {
	private Context mContext;// 上下文
	/**
	 * This id is given to the loader so that its replies take the list-data branch of the base
	 * class.
	 */
	private static final int LOAD_NEWS_LIST_ID = 1;// 加载列表数据的标识ID
	private int SectionID;

	/**
	 * The section comes in through the constructor and is also kept in the arguments, so a
	 * fragment that the system re-creates through the no-argument constructor gets it back.
	 */
	public StrategyListFragment() {
	}

	public StrategyListFragment(int SectionID) {
		this.SectionID=SectionID;
		Bundle args = new Bundle();
		args.putInt("SectionID", SectionID);
		setArguments(args);
	}
	
	public static final int TYPE_TRAFFIC = 2;// 交通
	public static final int TYPE_FOOD = 0;// 美食
	public static final int TYPE_HOTEL = 1;// 住宿
	public static final int TYPE_SHOPPING = 4;// 购物
	public static final int TYPE_FUN = 5;// 娱乐
	public static final int TYPE_SCENIC = 3;// 景点

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Reads the section back from the arguments, so every instance needs them set, as the int
		// constructor does; without arguments getArguments returns null.
		SectionID = getArguments().getInt("SectionID");
	}

	@Override
	protected void newDataLoader() {
		mDataLoader = new DataLoader(mContext, LOAD_NEWS_LIST_ID,
				"http://203.0.113.10:8088/Handler/Forum.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);

	}

	@Override
	protected void loadData() {
		RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "3");
        // For example, page 2 with page size 10 in section 5 sends
        // {"pageIndex":2,"pageSize":10,"sectionID":5}.
        params.addQueryStringParameter("jsonParm", "{\"pageIndex\":" + mCurrentPage + ",\"pageSize\":" + mPageSize + ",\"sectionID\":"+ SectionID +"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();

	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			// getJSONArray and the getString calls below throw when a key is missing; the catch
			// then drops the rest of the page, while entries already added stay in the list.
			JSONArray json_list = jsonObject.getJSONArray("result");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					StrategyEntity strategy = new StrategyEntity();
					JSONObject strategyObject = json_list.getJSONObject(i);

					strategy.setPostId(strategyObject.getString("post_id"));
					strategy.setMpCover(strategyObject.getString("mp_cover"));
					strategy.setTitle(strategyObject.getString("title"));
					strategy.setUname(strategyObject.getString("uname"));

					strategy.setReadCount(strategyObject
							.getString("read_count"));
					strategy.setReplyCount(strategyObject
							.getString("reply_count"));
					strategy.setPostTime(strategyObject.getString("post_time"));
					// mp_content is URL-decoded before it is stored, so a '+' in the text becomes
					// a space.
					strategy.setBody(URLDecoder.decode(strategyObject
							.getString("mp_content")));
					// These fields are optional: a missing key gives an empty string or false
					// instead of throwing.
					strategy.setPost_Url(strategyObject.optString("post_Url"));
					strategy.setEssential(strategyObject
							.optBoolean("essential"));
					strategy.setSpecial(strategyObject.optBoolean("special"));

					mDataList.add(strategy);
				}
			} else {
				// An empty page only shows the end-of-list toast after the first page, so an empty
				// first page shows no message.
				if (mCurrentPage > 1) {
					Toast.makeText(mContext, "已经到底了~", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		mAdapter = new StrategyAdapter(mContext, mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the parent view's adapter rather than from mDataList, and a
				// null item is skipped.
				StrategyEntity strategy = (StrategyEntity) parent
						.getItemAtPosition(position);

				if (strategy != null) {
					Intent intent = new Intent(mContext,
							BlogDetailsActivity.class);
					intent.putExtra("id", strategy.getPostId());
					startActivity(intent);
				}
			}
		});
		AnimationAdapter animAdapter;
		// The list view's adapter is replaced by this wrapper around mAdapter, which still holds
		// mDataList, so the rows are shown through the animation wrapper.
		animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
	}
}
