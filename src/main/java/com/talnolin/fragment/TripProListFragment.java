/*
 * Lists points of interest of one type for a trip being built, page by page, from a handler called
 * with calltype T_9 and a JSON parameter. The host AddTripProActivity supplies the already
 * selected items and must also implement AddTripAdapter.SelectedChangeLinstener, both cast in
 * onCreateView. After the first successful answer the options for the type's two filters go to
 * FilterDataCallBack; the host then calls refreshByFilter with the chosen conditions, which are
 * merged into each later request. getSelectedList reads the choices back from the adapter.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnolin.adapter.AddTripAdapter;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.AddTripProActivity;
import com.talnolin.widget.JourneyFilterView;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加兴趣点的列表：按类型（景点、酒店、娱乐、购物、餐厅）分页加载可加入行程的兴趣点，可按两个筛选条件过滤。
 * 第一次加载后把两个筛选器的选项交给宿主（FilterDataCallBack）。宿主须是 AddTripProActivity。
 */
@SuppressLint("ValidFragment")
public class TripProListFragment extends Fragment implements DataLoader.OnCompletedListener, OnRefreshListener {

	/**
	 * The id passed to every DataLoader here; the callbacks do not look at it.
	 */
	private static final int LOAD_PRO_LIST_ID = 1;

	/**
	 * 筛选器选项加载完成的回调，mode 为 JourneyFilterView 的类型
	 */
	public interface FilterDataCallBack {
		void filterDataLoadComplete(ArrayList<JourneyFilterView.FilterData> list, int mode);
	}

	private Context mContext;
	private int mType;
	private RefreshListView mListView;
	private MultiStateView multiStateView;
	private AddTripAdapter mAdapter;
	private ArrayList<JourneyItemEntity> mDataList = new ArrayList<JourneyItemEntity>();
	/**
	 * Field name to code, copied into each request's JSON and replaced as a whole by
	 * refreshByFilter.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();
	private FilterDataCallBack mFilterDataCallBack;
	/** 筛选器只在第一次加载后设置，否则每次加载都会把筛选器的文字重置为第一项 */
	private boolean mFilterLoaded = false;

	private int mCurrentPage = 1;
	private int mPageSize = 10;

	/**
	 * The no-arg constructor always gives the scenic type; either way the type is held only in
	 * mType, not in the arguments.
	 */
	public TripProListFragment() {
		mType = AddTripProActivity.TYPE_SCENIC;
	}

	public TripProListFragment(int type) {
		mType = type;
	}

	public void setFilterDataCallBack(FilterDataCallBack callBack) {
		mFilterDataCallBack = callBack;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_view, container, false);
		mListView = (RefreshListView) view.findViewById(R.id.refresh_listview);
		multiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// 编辑某一天时，这一天已有的兴趣点显示为已选
		mAdapter = new AddTripAdapter(mContext, mDataList, ((AddTripProActivity) mContext).getSelectedList());
		mAdapter.setNumberChangeLinstener((AddTripAdapter.SelectedChangeLinstener) mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		loadData();
		return view;
	}

	/** 类型对应的兴趣点编码前缀 */
	private String getTypeCode() {
		// Example: TYPE_FOOD sends "CT"; any type not listed, including TYPE_SCENIC, falls to
		// "JQ".
		switch (mType) {
		case AddTripProActivity.TYPE_HOTEL:
			return "JD";
		case AddTripProActivity.TYPE_AMUSEMENT:
			return "YL";
		case AddTripProActivity.TYPE_BUSINESS:
			return "SQ";
		case AddTripProActivity.TYPE_FOOD:
			return "CT";
		default:
			return "JQ";
		}
	}

	/** 左右两个筛选器的类型 */
	private int[] getFilterModes() {
		// Index 0 is the left filter and index 1 the right; this order is the order of the filter
		// callbacks in onCompletedSucceed.
		switch (mType) {
		case AddTripProActivity.TYPE_HOTEL:
			return new int[] { JourneyFilterView.TYPE_HOTEL_STAR, JourneyFilterView.TYPE_HOTEL_PRICE };
		case AddTripProActivity.TYPE_AMUSEMENT:
			return new int[] { JourneyFilterView.TYPE_FUN_TYPE, JourneyFilterView.TYPE_FUN_DISTRICT };
		case AddTripProActivity.TYPE_BUSINESS:
			return new int[] { JourneyFilterView.TYPE_SHOPPING_TYPE, JourneyFilterView.TYPE_SHOPPING_DISTRICT };
		case AddTripProActivity.TYPE_FOOD:
			return new int[] { JourneyFilterView.TYPE_RESTAURANT_TYPE, JourneyFilterView.TYPE_RESTAURANT_DISTRICT };
		default:
			return new int[] { JourneyFilterView.TYPE_SCENIC_LEVEL, JourneyFilterView.TYPE_SCENIC_TYPE };
		}
	}

	/** 筛选器类型在请求和返回中的字段名 */
	private static String getFilterField(int mode) {
		// The three district modes all map to TYPE_FUN_DISTRICT_CODE and share one field name;
		// unlisted modes, including TYPE_SCENIC_LEVEL, map to the level field.
		switch (mode) {
		case JourneyFilterView.TYPE_SCENIC_TYPE:
			return JourneyFilterView.TYPE_SCENIC_TYPE_CODE;
		case JourneyFilterView.TYPE_HOTEL_STAR:
			return JourneyFilterView.TYPE_HOTEL_STAR_CODE;
		case JourneyFilterView.TYPE_HOTEL_PRICE:
			return JourneyFilterView.TYPE_HOTEL_PRICE_CODE;
		case JourneyFilterView.TYPE_RESTAURANT_TYPE:
			return JourneyFilterView.TYPE_RESTAURANT_TYPE_CODE;
		case JourneyFilterView.TYPE_SHOPPING_TYPE:
			return JourneyFilterView.TYPE_SHOPPING_TYPE_CODE;
		case JourneyFilterView.TYPE_FUN_TYPE:
			return JourneyFilterView.TYPE_FUN_TYPE_CODE;
		case JourneyFilterView.TYPE_RESTAURANT_DISTRICT:
		case JourneyFilterView.TYPE_SHOPPING_DISTRICT:
		case JourneyFilterView.TYPE_FUN_DISTRICT:
			return JourneyFilterView.TYPE_FUN_DISTRICT_CODE;
		default:
			return JourneyFilterView.TYPE_SCENIC_LEVEL_CODE;
		}
	}

	private void loadData() {
		JSONObject param = new JSONObject();
		try {
			param.put("Type", getTypeCode());
			// Paging values are sent as strings.
			param.put("PageIndex", String.valueOf(mCurrentPage));
			param.put("PageSize", String.valueOf(mPageSize));
			// Filter entries are put after the fixed keys, so an entry with the same name as Type,
			// PageIndex or PageSize takes its place.
			for (Map.Entry<String, String> entry : mFilterMap.entrySet()) {
				param.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataLoader dataLoader = new DataLoader(mContext, LOAD_PRO_LIST_ID,
				"http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "T_9");
		params.addQueryStringParameter("jsonParm", param.toString());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/** 按筛选条件（宿主汇总后的全部条件）从第一页重新加载 */
	public void refreshByFilter(HashMap<String, String> filterMap) {
		// The map is copied, so later changes to the host's map do not reach the next page
		// request; it replaces earlier filters rather than adding to them.
		mFilterMap = new HashMap<String, String>(filterMap);
		// multiStateView exists only after onCreateView, so this must not be called before the
		// view is built.
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		onRefresh();
	}

	/** 选中的兴趣点（编辑某一天时包括这一天原有的） */
	public ArrayList<JourneyItemEntity> getSelectedList() {
		// The adapter too exists only after onCreateView.
		return mAdapter.getSelectedList();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// The flag is set before parsing, so options are sent at most once even if parsing
			// below fails; while no callback is set the flag stays false and a later answer sends
			// them.
			if (!mFilterLoaded && mFilterDataCallBack != null) {
				mFilterLoaded = true;
				JSONObject filter = json.optJSONObject("Filter");
				for (int mode : getFilterModes()) {
					ArrayList<JourneyFilterView.FilterData> list = new ArrayList<JourneyFilterView.FilterData>();
					// A missing Filter object or field still calls back, with an empty list, for
					// each of the two modes.
					JSONArray options = filter == null ? null : filter.optJSONArray(getFilterField(mode));
					for (int i = 0; options != null && i < options.length(); i++) {
						JourneyFilterView.FilterData data = new JourneyFilterView.FilterData();
						// Name and Code are required: getString throws on a missing one and the
						// whole answer ends in ERROR.
						data.setName(options.getJSONObject(i).getString("Name"));
						data.setCode(options.getJSONObject(i).getString("Code"));
						list.add(data);
					}
					mFilterDataCallBack.filterDataLoadComplete(list, mode);
				}
			}
			if (mCurrentPage == 1) {
				mDataList.clear();
			}
			// ListPro and each entry's projectId, projectName and projectType are required the
			// same way; the other fields fall back to empty strings.
			JSONArray proList = json.getJSONArray("ListPro");
			for (int i = 0; i < proList.length(); i++) {
				JSONObject pro = proList.getJSONObject(i);
				JourneyItemEntity item = new JourneyItemEntity();
				item.setIsParentTitle("0");
				item.setCode(pro.getString("projectId"));
				item.setName(pro.getString("projectName"));
				item.setType(pro.getString("projectType"));
				item.setProShortName(pro.optString("projectShortName"));
				item.setImageUrl(pro.optString("img"));
				item.setPlayAddress(pro.optString("address"));
				item.setPhone(pro.optString("phone"));
				item.setPlayTime(pro.optString("time"));
				item.setPlayCost(pro.optString("price"));
				item.setTime4open(pro.optString("time4open"));
				item.setDistrict(pro.optString("district"));
				item.setLatitude(pro.optString("latitude"));
				item.setLongitude(pro.optString("longitude"));
				// 新加入行程的兴趣点还没有行程中的编号
				item.setRemark("");
				item.setPlanProId("");
				item.setPlanDayId("");
				mDataList.add(item);
			}
			if (mDataList.size() > 0) {
				multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			} else {
				multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}
			// Example: an empty page 3 steps back to page 2 so the next pull asks for page 3
			// again, and the rows of pages 1 and 2 stay.
			if (proList.length() == 0 && mCurrentPage > 1) {
				mCurrentPage--;
				Toast.makeText(mContext, "没有更多了!", Toast.LENGTH_SHORT).show();
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
		mListView.onRefreshFinish();
	}

	@Override
	public void onCompletedFailed(int id, String error) {
		// Unlike an empty page, a failure shows ERROR even when earlier pages are loaded; the page
		// is still stepped back.
		if (mCurrentPage > 1) {
			mCurrentPage--;
		}
		multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		mListView.onRefreshFinish();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadData();
	}

	@Override
	public void onLoadMoring() {
		// No page limit is kept; the end shows up as an empty page that onCompletedSucceed
		// handles.
		mCurrentPage++;
		loadData();
	}
}
