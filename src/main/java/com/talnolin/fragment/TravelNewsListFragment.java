/*
 * Shows one category of a paged content list, fetched from a CMS service and built on the list,
 * loader, page and adapter fields inherited from RefreshListFragment. newDataLoader creates the
 * loader and registers this fragment for its result, loadData adds the category Identifier and the
 * current page to the query and starts it, and prepareData turns each entry of the reply's
 * "results" array into a NewsEntity appended to mDataList. setListAdapter shows that list through
 * an animated wrapper and opens the details screen with the tapped item's code. refreshByFilter
 * empties the list and reloads.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.adapter.TravelTrendAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.NewsEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.InformationDetailsActivity;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list type comes in through the constructor and is also kept in the arguments, so a
 * fragment that the system re-creates through the no-argument constructor gets it back.
 */
@SuppressLint("ValidFragment")
public class TravelNewsListFragment extends RefreshListFragment {
	private Context mContext;
	/**
	 * Chooses the Identifier sent by loadData and is read back from the arguments in onAttach.
	 */
	private int mType;
	private HashMap<String, String> mFilterMap=new HashMap<String, String>();
	//数据加载ID
	private static final int LOAD_NEWS_LIST_ID=1;
	/**
	 * These values match the indices TravelTrendFragment passes for its three tabs.
	 */
	public static final int TYPE_LYDT=0; //news         /news
	public static final int TYPE_HZJA=1; //notice       /notice
	public static final int TYPE_HD  =2; //festival     /activity
	
	public TravelNewsListFragment(){
		mFilterMap.put("FestivalsType", "HD");
	}

	public TravelNewsListFragment(int type){
		mType=type;
		mFilterMap.put("FestivalsType", "HD");
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
		// Needs arguments to be set. A Bundle without "type" returns 0 here, so the fragment falls
		// back to TYPE_LYDT.
		mType=getArguments().getInt("type");
	}
	

	@Override
	protected void newDataLoader() {
		// The id passed here is the one the loader reports on completion, and registering this
		// fragment sends the reply on to it.
		mDataLoader=new DataLoader(mContext,LOAD_NEWS_LIST_ID
				,"http://203.0.113.1:8080/Api/CMSService/GetCatalogContentList"
				,HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("format","json");
		
		// A type outside 0 to 2 matches no case, so the request goes out without an Identifier.
		switch(mType){
		case TYPE_LYDT:
			params.addQueryStringParameter("Identifier","know/dynamic/all/news");
			break;
		case TYPE_HZJA:
			params.addQueryStringParameter("Identifier","know/dynamic/all/notice");
			break;
		case TYPE_HD:
			params.addQueryStringParameter("Identifier","know/dynamic/all/activity");
			break;
		}

		// The page values come from the base class: page 2 with size 10 sends
		// pageIndex=2&pageSize=10.
		params.addQueryStringParameter("pageIndex",""+mCurrentPage);
        params.addQueryStringParameter("pageSize",""+mPageSize);
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			// getJSONArray throws if "results" is missing or is not an array, which skips to the
			// catch and leaves mDataList as it was.
			JSONArray json_list = jsonObject.getJSONArray("results");
			if(json_list!=null&&json_list.length()>0){
				for(int i=0;i<json_list.length();i++){
					JSONObject newsObject=json_list.getJSONObject(i);
					
					NewsEntity news=new NewsEntity();
					news.setId(newsObject.optString("ContentID"));
					news.setCode(newsObject.optString("ContentCode"));
					news.setTitle(newsObject.optString("Head"));
					news.setTime(newsObject.optString("CreateDate"));
					// ClickCount should be a numeric string. Otherwise the click count is left unset.
					try {
						news.setClickCount(Integer.valueOf(newsObject.optString("ClickCount")));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					news.setImage(newsObject.optString("F_SmallImage"));
					news.setDesc(newsObject.optString("Describes"));
					
					// Rows are appended, so each loaded page adds to the earlier ones instead of
					// replacing them.
					mDataList.add(news);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		mAdapter=new TravelTrendAdapter(mContext, mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the ListView's current adapter, which is the animation
				// wrapper, and a null item opens nothing.
				NewsEntity news=(NewsEntity)parent.getItemAtPosition(position);
				if(news!=null){
					Intent intent=new Intent(mContext,InformationDetailsActivity.class);
					intent.putExtra("code",news.getCode());
					startActivity(intent);
				}
			}
		});
		
		/* 转换成SwingBottomInAnimationAdapter */
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		// The wrapper replaces the plain adapter that was set just above, while the item click
		// listener stays on the ListView.
		animAdapter.setAbsListView(mListView);
		mListView.setAdapter(animAdapter);
	}
	
	public void refreshByFilter(HashMap<String, String> filterMap){
		mFilterMap=filterMap;
		setLoadingStatus();
		// The list is cleared before the reload so the first page does not pile onto old rows.
		mDataList.clear();
		// loadData dereferences mDataLoader, so a refresh that comes before newDataLoader has run
		// only resets the status and the list.
		if(mDataLoader!=null){
			loadData();
		}
	}
}
