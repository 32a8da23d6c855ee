/*
 * Shows the user's trip plans in a pull-to-refresh list, with a MultiStateView that switches
 * between loading, content, empty and error states. Pages are requested through one DataLoader
 * whose results come back to onCompletedSucceed. There mCurrentPage decides whether the list is
 * replaced or appended to. Date changes, renames and deletions start from adapter callbacks: they
 * record the trip id in mEditTripId, then send their own requests, whose results go to the hosting
 * MyTripListActivity rather than to this fragment. The host must be a MyTripListActivity, since
 * several calls cast the context to it.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.talnolin.adapter.MyTripAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.dialog.DialogBase;
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.DateChooseActivity;
import com.talnolin.travel.MyTripListActivity;
import com.talnolin.travel.TripDetailActivity;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTripListFragment extends Fragment implements MyTripAdapter.EditTrip, DataLoader.OnCompletedListener, OnRefreshListener {

	/**
	 * Request code that routes the date picker's result back to onActivityResult.
	 */
	private static final int  REQUEST_CODE_FOR_START_TIME = 1;
	
	private RefreshListView mListView;
	private BaseAdapter mAdapter;
	private Context mContext;
	
	private DataLoader mDataLoader;
	/**
	 * These ids label the edit requests; their loaders report to the activity, which can tell them
	 * apart by id.
	 */
	public static final int CHANGE_TRIP_DATE_ID = 2;
	public static final int CHANGE_TRIP_NAME_ID = 3;
	public static final int CHANGE_DELETE_TRIP_ID = 4;
	private static final int LOAD_TRIP_LIST_ID = 1;
	
	private MultiStateView multiStateView;
	
	/**
	 * Set by editTripDate and editTripName before the matching change request reads it.
	 */
	private String mEditTripId;
	
	/**
	 * The last chosen date or entered name, exposed through getNewValue.
	 */
	private String mNewValue;
	private DialogBase mDialogBase;
	
	public List<Entity> mDataList = new ArrayList<Entity>();
	
	/**
	 * Pages are numbered from 1, and page 1 is the one that clears the list and decides between
	 * the empty state and a toast.
	 */
	public int mCurrentPage = 1;
	public int mPageSize = 10;
	public int mPageCount;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_view, null);
		mListView = (RefreshListView)view.findViewById(R.id.refresh_listview);
		multiStateView = (MultiStateView)view.findViewById(R.id.multiStateView);
		multiStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the empty state reloads on tap; taps in other states are ignored.
				if(multiStateView.getViewState() == MultiStateView.ViewState.EMPTY)
					refreshList();
			}
		});
		// A transparent divider with a fixed height leaves a gap between rows instead of a drawn
		// line.
		ColorDrawable cd = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		mListView.setDivider(cd);
		mListView.setDividerHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.common_margin_small));
		// The adapter must exist before the first response arrives, and the loader must exist
		// before loadData uses it.
		setListAdapter();
		
		newDataLoader();
		loadData();
		
		return view;
	}
	
	
	
	public void newDataLoader() {
		mDataLoader = new DataLoader(mContext, LOAD_TRIP_LIST_ID, "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
	}
	
	private void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "T_4");
		// The JSON is built by concatenation with every value quoted as a string; page 2, size 10
		// and user 7 give {"PageIndex":"2","PageSize":"10","UserID":"7"}.
		params.addQueryStringParameter("jsonParm", "{\"PageIndex\":\"" + mCurrentPage +   "\",\"PageSize\":\"" + mPageSize + "\",\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() + "\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	
	private void prepareData(JSONObject jsonObject) {
		try {
			JSONArray json_list = jsonObject.optJSONArray("ListTourPlan");
			if(json_list!=null){
				if(json_list.length() > 0) {
					for (int i = 0; i < json_list.length(); i++) {
						JSONObject  journeyJson =  json_list.getJSONObject(i);
						JourneyEntity trip = new JourneyEntity();
						// getString throws on any missing key. Trips parsed before the bad entry
						// stay in the list, and the catch below decides the view state.
						trip.setId(journeyJson.getString("ID"));
						trip.setCode(journeyJson.getString("Number"));
						trip.setName(journeyJson.getString("TourName"));
						trip.setImageUrl(Utils.encoderUrl(journeyJson.getString("ImgPath")));
						trip.setDays(journeyJson.getString("PlanDays"));
						trip.setBeginDay(journeyJson.getString("BeginDate"));
						JSONArray journeyListJson = journeyJson.getJSONArray("ListPlanDays");
						ArrayList<String> journeyList = new ArrayList<String>();
						for (int j = 0; j < journeyListJson.length(); j++) {
							String proName = journeyListJson.getString(j);
							journeyList.add(proName);
						}
						trip.setJourneyList(journeyList);
						mDataList.add(trip);
					}
					// Content is shown only when at least one trip arrived in this page.
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				} else {
					// An empty first page means the user has no trips; an empty later page means
					// paging has run out.
					if(mCurrentPage == 1)
						multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					else 
						Toast.makeText(mContext, "没有更多行程了!", 0).show();
				} 
			} else {
				if(mCurrentPage == 1)
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				else 
					Toast.makeText(mContext, "没有更多行程了!", 0).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Earlier pages stay visible after a parse failure; only a list with nothing loaded
			// shows the error state.
			multiStateView.setViewState(mDataList.isEmpty() ? MultiStateView.ViewState.ERROR : MultiStateView.ViewState.CONTENT);
		}
	}
	
	private void setListAdapter() {
		mAdapter = new MyTripAdapter(mContext, mDataList);
		((MyTripAdapter)mAdapter).setEditTripListener(this);
		((MyTripListActivity)mContext).setEditTripListener((MyTripAdapter)mAdapter);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position,
					long id) {
				JourneyEntity journey = (JourneyEntity) parent.getItemAtPosition(position);
				if (journey != null) {
					Intent intent = new Intent(mContext, TripDetailActivity.class);
					intent.putExtra("id", journey.getId());
					intent.putExtra("tripcode", journey.getCode());
					startActivity(intent);
				}
			}
		});
		mListView.setOnRefreshListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) { 
		case REQUEST_CODE_FOR_START_TIME: 
			// Cancelled pickers, and results without extras, leave the trip unchanged.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mNewValue =  bundle.getString("time");
					changeTripDate(mNewValue);
				}
			}
			break;
		}
	}
	
	public void changeTripDate(String date) {
		// The date comes from the picker's "time" extra and is inserted into the JSON as it
		// stands.
		String jsonParm = "{\"ID\":\"" + mEditTripId + "\",\"Date\":\"" + date + "\"}";
		DataLoader dataLoader = new DataLoader(mContext, CHANGE_TRIP_DATE_ID, "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		// The response goes to the activity, not to onCompletedSucceed here.
		dataLoader.setOnCompletedListerner((MyTripListActivity)mContext);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "T_8");
		params.addQueryStringParameter("jsonParm", jsonParm);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}
	
	public void changeTripName(String name) {
		// 名称由用户输入，需转义后再拼入JSON
		String jsonParm = "{\"ID\":\"" + mEditTripId + "\",\"Title\":" + JSONObject.quote(name) + "}";
		DataLoader dataLoader = new DataLoader(mContext, CHANGE_TRIP_NAME_ID, "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner((MyTripListActivity)mContext);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "T_6");
		params.addQueryStringParameter("jsonParm", jsonParm);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}	
	
	/**
	 * Switches the adapter's rows into or out of edit mode.
	 */
	public void toEditMode(boolean isEdit) {
		((MyTripAdapter)mAdapter).toEditMode(isEdit);
	}

	@Override
	public void editTripDate(String tripId, String oldDate) {
		mEditTripId = tripId;
		Intent intent = new Intent(mContext, DateChooseActivity.class);
		// The old date is passed as the picker's starting value.
		intent.putExtra("mode", 0);
		intent.putExtra("time", oldDate);			
		startActivityForResult(intent, REQUEST_CODE_FOR_START_TIME);
	}

	@Override
	public void editTripName(String tripId, String oldName) {
		mEditTripId = tripId;
		final DialogBase.Builder builder = new DialogBase.Builder(mContext);
		builder.setTitle("修改名称");
		builder.setMessage("");
		builder.setShowEditor(true);
		builder.setEditorParams(50, oldName);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mNewValue = builder.getEditorContent();
						// The check counts the trimmed text but sends the untrimmed value, so "
						// abc  " passes as 3 characters and is sent with its spaces.
						if(mNewValue.trim().length() > 16) {
							Toast.makeText(mContext, "名称字数不能超过16个!", 0).show();
						} else {
							changeTripName(mNewValue);
						}
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The dialog field is assigned below before show, so it is already set
						// when this button can be pressed.
						mDialogBase.dismiss();
					}
				});

	    mDialogBase = builder.create();  
		Util.setCustomDialogSize(mDialogBase, mContext);
       	mDialogBase.show();
	}

	@Override
	public void deleteTrip(final String tripId) {
		final DialogBase.Builder builder = new DialogBase.Builder(mContext);
		builder.setTitle("删除行程");
		builder.setMessage("确定要删除吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mDialogBase.dismiss();
						DataLoader dataLoader = new DataLoader(mContext, CHANGE_DELETE_TRIP_ID, "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
						dataLoader.setOnCompletedListerner((MyTripListActivity)mContext);
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("calltype", "T_7");
						// Unlike the other edit calls, the delete request sends the bare trip id
						// as jsonParm rather than a JSON object.
						params.addQueryStringParameter("jsonParm", tripId);
						dataLoader.setRequestParams(params);
						dataLoader.startLoading();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						 mDialogBase.dismiss();
					}
				});

	    mDialogBase = builder.create();  
		Util.setCustomDialogSize(mDialogBase, mContext);
       	mDialogBase.show();
	}
	
	@Override
	public void deleteToEmpty() {
		multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
	}
	
	public String getNewValue() {
		return mNewValue;
	}
	
	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Clearing only on page 1 makes a refresh replace the list while load-more appends to
			// it.
			if(mCurrentPage == 1)
				mDataList.clear();
			prepareData(jsonObject);
			// The refresh indicator is stopped only after the adapter has the new rows.
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshFinish();
		}catch (NumberFormatException e)
		{
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			mListView.onRefreshFinish();
			// A bad response on a later page keeps the rows already shown.
			if(mCurrentPage == 1)
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	@Override
	public void onCompletedFailed(int id, String error) {
		// Any failure shows the error state, even when earlier pages are loaded.
		multiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}
	
	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadData();
	}

	@Override
	public void onLoadMoring() {
		// The page number is raised before the request, so the response for the next page is
		// appended.
		mCurrentPage++;
		loadData();
	}
	
	public void refreshList() {
		// Null before onCreateView has run, in which case nothing is requested.
		if(multiStateView != null){
			multiStateView.setViewState(MultiStateView.ViewState.LOADING);
			onRefresh();
		}	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first page is reloaded on every resume, for example after returning from the trip
		// detail or date picker screens.
		refreshList();
	}

}
