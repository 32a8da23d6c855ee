/*
 * Shows a paged, pull-to-refresh list of hotel entries under an entertainment-styled action bar,
 * fetched from a remote data service, and opens a detail screen when a row is tapped. loadHotel
 * requests page mCurrentPage. onCompletedSucceed parses the JSON reply, works out the page count,
 * fills mDataList through prepareData and switches the MultiStateView between content, empty and
 * error. onRefresh restarts at page 1 and onLoadMoring advances one page while more remain, so
 * every reply updates the shared mCurrentPage, mPageCount and mDataList. The last touch-down point
 * is kept so the detail screen can open from where the row was tapped.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talnolin.adapter.HotelAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.HotelEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.loader.DataLoader.OnCompletedListener;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.MultiStateView.ViewState;
import com.talnolin.widget.TitleBar;
import com.talnolin.widget.TitleBar.ICoallBack;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntertainmentListActivity extends MaterialActivity implements
		OnCompletedListener, OnRefreshListener, OnClickListener {
	private ActionBar mActionbar;
	private TitleBar titlebar;
	private ArrayList<HotelEntity> mDataList = new ArrayList<HotelEntity>();
	private RefreshListView mList;
	private HotelAdapter mAdapter;
	public MultiStateView mMultiStateView;
	/**
	 * 1-based page to request next; onCompletedSucceed may overwrite it with the PageIndex the
	 * server returns.
	 */
	public int mCurrentPage = 1;
	public int mPageSize = 10;
	/**
	 * Page count derived from TotalCount. It stays 0 until the first reply and becomes -1 when a
	 * reply has no TotalCount; in both cases onLoadMoring stops fetching further pages.
	 */
	public int mPageCount;

	/**
	 * Last touch-down point, with y shifted by the list's top into the parent's coordinates,
	 * handed to startPreviewActivity when a row is clicked.
	 */
	int x, y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_refresh_list_view);

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setActionbarBgColor(R.color.entertainment_title);
		mActionbar
				.setTabLeftBg(getResources()
						.getDrawable(
								R.drawable.entertainment_actionbar_tab_left_background));
		mActionbar
				.setTabRightBg(getResources()
						.getDrawable(
								R.drawable.entertainment_actionbar_tab_right_background));
		mActionbar.setTabTextColor(getResources().getColorStateList(
				R.color.entertainment_actionbar_tab_text_selector));
		mActionbar.setLeftImage(R.drawable.ico_content);
		mActionbar.setLeftViewOnClickListener(this);
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非玩不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("更多娱乐");
		mActionbar.setRightTabOnClickListener(this);
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setRightImage(R.drawable.ico_filter);
		mActionbar.setCurrentIndex(1);

		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setMainColor(R.color.entertainment_title);
		titlebar.setTitle1Text("级别");
		titlebar.setTitle2Text("评分");
		titlebar.setTitle3Text("价格");
		titlebar.setTitle4Text("距离");
		titlebar.setonClick(new ICoallBack() {

			@Override
			public void onClickButton(int iposition) {
			}
		});
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mMultiStateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty or error placeholder acts as a retry: it shows the loading
				// state and reloads page 1. Taps in any other state do nothing.
				if (mMultiStateView.getViewState() == ViewState.EMPTY
						|| mMultiStateView.getViewState() == ViewState.ERROR) {
					mMultiStateView.setViewState(ViewState.LOADING);
					onRefresh();
				}
			}
		});
		mList = (RefreshListView) findViewById(R.id.refresh_listview);
		mList.setOnRefreshListener(this);

		mAdapter = new HotelAdapter(this, mDataList, 1);
		mList.setAdapter(mAdapter);

		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		animAdapter.setAbsListView(mList);
		// The animation wrapper replaces mAdapter as the list's adapter, but changes to mDataList
		// are still announced through mAdapter.notifyDataSetChanged.
		mList.setAdapter(animAdapter);

		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HotelEntity info = (HotelEntity) parent
						.getItemAtPosition(position);
				// Only a non-null item opens the detail screen, keyed by its hotel id.
				if (info != null) {
					Intent intent = new Intent(EntertainmentListActivity.this,
							HotelDetailActivity.class);
					intent.putExtra("hotel_id", info.getHotelId());
					startPreviewActivity(intent, x, y, 0);
				}
			}
		});
		mList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					y = (int) event.getY() + mList.getTop();
					break;
				}
				// Returning false leaves the event unconsumed, so the list still scrolls and fires
				// item clicks.
				return false;
			}
		});
		loadHotel();
	}

	@Override
	public void onLoadMoring() {
		// Example: TotalCount 23 gives mPageCount 3, so pages 2 and 3 are fetched and a further
		// load-more only ends the refresh indicator.
		if (mCurrentPage < mPageCount) {
			++mCurrentPage;
			loadHotel();
		} else {
			mList.onRefreshFinish();
		}
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadHotel();
	}

	private void loadHotel() {
		// A new loader is made for each request; id 1 routes its reply to case 1 of
		// onCompletedSucceed.
		DataLoader mDataLoader = new DataLoader(
				this,
				1,
				"http://www.travel-service.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);

		// 设置参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "2");
		params.addQueryStringParameter("dataCategoryParm", "4");
		// Filter and sort options are fixed and only the page index and size are spliced in, e.g.
		// page 2 yields "PageIndex":2,"PageSize":10.
		String conditionParm = "{\"Price\":\"0\",\"Star\":\"0\",\"Logo\":\"0\",\"HotelType\":\"0\",\"LocationArea\":\"0\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"2016-01-11\",\"EndDate\":\"2016-01-12\",\"Key\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":"
				+ mCurrentPage
				+ ",\"PageSize\":"
				+ mPageSize
				+ ",\"LongitudeNow\":\"114.408262\",\"LatitudeNow\":\"30.48201\"}";
		params.addQueryStringParameter("conditionParm", conditionParm);
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {

		switch (id) {
		// 酒店列表的数据加载
		case 1: {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!jsonObject.isNull("TotalCount")) {
					String TotalCount = jsonObject.getString("TotalCount");
					// Ceiling division of TotalCount by mPageSize: 23 gives 2 + 1 = 3 pages, 20
					// gives exactly 2, and 0 gives 0.
					mPageCount = Integer.parseInt(TotalCount) % mPageSize > 0 ? Integer
							.parseInt(TotalCount) / mPageSize + 1 : Integer
							.parseInt(TotalCount) / mPageSize;
				} else {
					// -1 marks an unknown count: it skips the first-page state handling below and
					// blocks further load-more.
					mPageCount = -1;
				}

				if (!jsonObject.isNull("PageIndex")) {
					// The page index reported by the server replaces the locally requested one.
					mCurrentPage = Integer.parseInt(jsonObject
							.getString("PageIndex"));
				}

				// The first page decides between empty and content; a count of 0 clears any old
				// rows and leaves here.
				if (mPageCount != -1 && mCurrentPage == 1) {
					if (mPageCount == 0) {
						mMultiStateView.setViewState(ViewState.EMPTY);
						mDataList.clear();
						mAdapter.notifyDataSetChanged();
						mList.onRefreshFinish();
						// break leaves the switch, skipping the rest of the list update.
						break;
					}
					mMultiStateView.setViewState(ViewState.CONTENT);
				}
				
				// A first page replaces the list, while later pages append to it.
				if (mCurrentPage == 1) {
					mDataList.clear();
				}

				prepareData(jsonObject);

				// Reached only for a page other than 1, because a zero count on page 1 has already
				// left the switch above.
				if (mPageCount == 0) {
					mMultiStateView.setViewState(ViewState.EMPTY);
					break;
				}
				mMultiStateView.setViewState(ViewState.CONTENT);
				mAdapter.notifyDataSetChanged();

				mList.onRefreshFinish();

			} catch (NumberFormatException e) {
				e.printStackTrace();
				finishWithError();
			} catch (JSONException e) {
				e.printStackTrace();
				finishWithError();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Appends one HotelEntity per element of AppHotelInfoList to mDataList. getString throws for
	 * any missing field, and the catch then stops parsing while keeping the entries already added;
	 * a missing array adds nothing.
	 */
	private void prepareData(JSONObject jsonObject) {

		try {
			JSONArray jsonArray = jsonObject.getJSONArray("AppHotelInfoList");
			for (int index = 0; index < jsonArray.length(); ++index) {
				JSONObject info = (JSONObject) jsonArray.get(index);

				HotelEntity entity = new HotelEntity();

				entity.setHotelId(info.getString("ID"));
				entity.setHotelName(info.getString("HotelName"));
				entity.setImgUrl(info.getString("ImgUrl"));
				entity.setHotelStarNo(info.getString("HotelStarNo"));
				entity.setHotelLowerPrice(info.getString("HotelLowerPrice"));
				entity.setColligationScore(info.getString("ColligationScore"));
				entity.setCommentNum(info.getString("CommentNum"));
				entity.setHotelArea(info.getString("HotelArea"));
				entity.setHotelDistance(info.getString("Distance"));
				entity.setIsCountryRate(info.getString("IsCountryRate"));
				mDataList.add(entity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void finishWithError() {
		// The error placeholder appears only when nothing is listed, so rows already loaded stay
		// visible; the refresh indicator is ended either way.
		if (mDataList.isEmpty()) {
			mMultiStateView.setViewState(ViewState.ERROR);
		}
		mList.onRefreshFinish();
	}

	@Override
	public void onCompletedFailed(int id, String message) {
	}

	@Override
	public void onClick(View v) {

	}

}
