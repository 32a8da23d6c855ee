/*
 * Shows a paged, pull-to-refresh list of HotelEntity rows fetched from a remote handler, with
 * action-bar tabs, a right-hand sliding menu and a MultiStateView for the loading, empty, error
 * and content states. onCreate builds the views and loads page 1. onRefresh resets to page 1 and
 * onLoadMoring moves to the next page while pages remain; both go through loadHotel, whose
 * DataLoader reports back to onCompletedSucceed with id 1. That callback works out mPageCount,
 * takes the page index from the response, clears mDataList on page 1, appends parsed rows through
 * prepareData and picks the view state. The touch point recorded on ACTION_DOWN is handed to
 * startPreviewActivity when a row is tapped.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.talnolin.adapter.HotelAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.HotelEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.slidingmenu.lib.SlidingMenu;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.TitleBar;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodListActivity extends MaterialActivity implements
		DataLoader.OnCompletedListener, OnRefreshListener, View.OnClickListener {
	private SlidingMenu mSlidingMenu;
	private ActionBar mActionbar;
	private RefreshListView mList;
	private HotelAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter, so every change here must be followed by
	 * notifyDataSetChanged on mAdapter to show up on screen.
	 */
	private ArrayList<HotelEntity> mDataList = new ArrayList<HotelEntity>();
	public MultiStateView mMultiStateView;
	/**
	 * Pages are 1-based; loadHotel sends this value as PageIndex, and the response may overwrite
	 * it.
	 */
	public int mCurrentPage = 1;// 当前页
	public int mPageSize = 10;// 每页显示的数量
	private int flag_tab = 2;// 左右切换的控件
	/**
	 * Number of pages derived from TotalCount, or -1 when the response has no TotalCount; with -1,
	 * onLoadMoring's test mCurrentPage < mPageCount fails and it only ends the refresh.
	 */
	public int mPageCount;
	/**
	 * Last ACTION_DOWN position on the list, with y shifted by the list's top edge; used as the
	 * origin passed to startPreviewActivity.
	 */
	int x, y;
	private TitleBar titlebar; // 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_content_food);

		// 菜单
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		// 标题
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setActionbarBgColor(R.color.food_title);
		mActionbar.setTabLeftBg(getResources().getDrawable(
				R.drawable.food_actionbar_tab_left_background));
		mActionbar.setTabRightBg(getResources().getDrawable(
				R.drawable.food_actionbar_tab_right_background));
		mActionbar.setTabTextColor(getResources().getColorStateList(
				R.color.food_actionbar_tab_text_selector));
		mActionbar.setLeftImage(R.drawable.ico_content);// 菜单入口
		mActionbar.setLeftViewOnClickListener(this);
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非吃不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("全部美食");
		mActionbar.setRightTabOnClickListener(this);
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setRightImage(R.drawable.ico_filter);// 筛选入口
		mActionbar.setCurrentIndex(1);
		// 透明化状态栏
		setTranslucentStatus();
		// 加载slidingmenu
		initSlideMenu();
		// 标题栏
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setMainColor(R.color.food_title);
		titlebar.setTitle1Text("级别");
		titlebar.setTitle2Text("评分");
		titlebar.setTitle3Text("价格");
		titlebar.setTitle4Text("距离");
		titlebar.setonClick(new TitleBar.ICoallBack() {

			@Override
			public void onClickButton(int i) {
			}
		});
		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		/*
		 * 空数据或网络异常时点击重新加载
		 */
		mMultiStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the EMPTY and ERROR states react to a tap: the view switches to LOADING and
				// onRefresh reloads from page 1; taps in LOADING or CONTENT are ignored.
				if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
						|| mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
					mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});

		mList = (RefreshListView) findViewById(R.id.refresh_listview);
		mList.setOnRefreshListener(this);
		mAdapter = new HotelAdapter(this, mDataList,1);
		mList.setAdapter(mAdapter);

		// The animation wrapper becomes the list's final adapter, while the rows still live in
		// mAdapter, which is the adapter later notified of changes.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		animAdapter.setAbsListView(mList);
		mList.setAdapter(animAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HotelEntity hotelEntity = (HotelEntity) parent.getItemAtPosition(position);

				// Positions that do not yield a HotelEntity open nothing.
				if (hotelEntity != null) {
					Intent intent = new Intent();
					intent.setClass(FoodListActivity.this,
							HotelDetailActivity.class);
					intent.putExtra("hotel_id", hotelEntity.getHotelId());
					// x and y come from the touch listener below, which records each ACTION_DOWN
					// before the item click fires.
					startPreviewActivity(intent, x, y, 0);
				}
			}
		});

		// 手动设置ListView捕捉触屏事件的位置
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 获取按下的位置
					x = (int) event.getX();
					y = (int) event.getY() + mList.getTop();
					break;
				}
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// delivers item clicks.
				return false;
			}
		});

		loadHotel();
	}

	private void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上的系统可全透明
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// With a translucent status bar the window draws beneath it, so the action bar is
			// padded down by the status bar height.
			int statusHeight = Utils.getStatusHeight(this);
			mActionbar.setPadding(0, statusHeight, 0, 0);
		}
	}

	private void initSlideMenu() {
		// 添加布局
		View menu = LayoutInflater.from(this).inflate(
				R.layout.slide_menu_for_restaurant, null);

		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingmenulayout);

		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// TOUCHMODE_NONE means the menu cannot be dragged open; it opens only through toggle in
		// onClick.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu
				.setBehindWidth((Utils.getScreenWidth(this) * 2 / 3));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setMenu(menu);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上的系统可全透明
			int statusHeight = Utils.getStatusHeight(this);

			View view = menu.findViewById(R.id.ll_restaurant);
			// Same status-bar padding as the action bar, applied to the menu content so it starts
			// below the status bar.
			view.setPadding(0, statusHeight, 0, 0);
		}
	}

	@Override
	public void onLoadMoring() {
		// Example: with mPageCount 3, pages 1 and 2 advance and load; on page 3 the refresh is
		// simply ended.
		if (mCurrentPage < mPageCount) {
			mCurrentPage++;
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

	/**
	 * 加载Hotel
	 */
	private void loadHotel() {

		// Loader id 1 is the case matched in onCompletedSucceed.
		DataLoader mDataLoader = new DataLoader(this, 1,
				"http://www.travel-service.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "2");
		params.addQueryStringParameter("dataCategoryParm", "4");

		// The condition is a JSON string built by concatenation; PageIndex and PageSize are
		// inserted unquoted as numbers from mCurrentPage and mPageSize.
		params.addQueryStringParameter(
				"conditionParm",
				"{\"Price\":\"0\",\"Star\":\"0\",\"Logo\":\"0\",\"HotelType\":\"0\",\"LocationArea\":\"0\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"2016-01-11\",\"EndDate\":\"2016-01-12\",\"Key\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":"
						+ mCurrentPage
						+ ",\"PageSize\":"
						+ mPageSize
						+ ",\"LongitudeNow\":\"114.408262\",\"LatitudeNow\":\"30.48201\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();

	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);

				if (!jsonObject.isNull("TotalCount")) {
					String mTotalCount = jsonObject.getString("TotalCount");

					// Ceiling division of TotalCount by mPageSize: 25 items give 25 % 10 = 5 > 0,
					// so 2 + 1 = 3 pages; 20 give 2; 0 gives 0. Text that is not a number throws
					// NumberFormatException, handled below.
					mPageCount = Integer.parseInt(mTotalCount) % mPageSize > 0 ? Integer
							.parseInt(mTotalCount) / mPageSize + 1 : Integer
							.parseInt(mTotalCount) / mPageSize;
				} else {
					mPageCount = -1;
				}

				if (!jsonObject.isNull("PageIndex")) {
					// The server's page index replaces the local counter, so the page checks below
					// use what the server returned.
					mCurrentPage = Integer.parseInt(jsonObject
							.getString("PageIndex"));
				}

				// An empty first page shows the EMPTY state, clears the list and ends the refresh
				// before returning.
				if (mPageCount != -1 && mCurrentPage == 1) {
					if (mPageCount != 0) {
						mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					} else {
						mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						mDataList.clear();
						mAdapter.notifyDataSetChanged();
						mList.onRefreshFinish();
						return;
					}
				}
				// Page 1 replaces the list, as after a refresh; later pages append to it.
				if (mCurrentPage == 1) {

					mDataList.clear();
				}
				prepareData(jsonObject);
				// Reached on page 1 with pages present, on later pages, or when mPageCount is -1,
				// which counts as non-zero and so shows CONTENT.
				if (mPageCount != 0) {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				} else {
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					mAdapter.notifyDataSetChanged();
					mList.onRefreshFinish();
					return;
				}
				mAdapter.notifyDataSetChanged();
				mList.onRefreshFinish();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// The ERROR state replaces the list only when nothing is shown yet; rows already
				// loaded stay visible. The refresh is ended either way.
				if (mDataList.isEmpty()) {
					mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
				mList.onRefreshFinish();
			} catch (JSONException e) {
				e.printStackTrace();
				if (mDataList.isEmpty()) {
					mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
				mList.onRefreshFinish();
			}
			break;
		}
	}

	/**
	 * 解析列表数据并加入 mDataList
	 * 
	 * @param jsonObject
	 */
	private void prepareData(JSONObject jsonObject) {

		try {

			// A missing array or field throws JSONException, caught here: entries added before the
			// failing one stay in mDataList and the caller still carries on as if parsing
			// succeeded.
			JSONArray jsonArray = jsonObject.getJSONArray("AppHotelInfoList");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject object = (JSONObject) jsonArray.get(i);
				HotelEntity hotelEntity = new HotelEntity();
				hotelEntity.setHotelId(object.getString("ID"));
				hotelEntity.setHotelName(object.getString("HotelName"));
				hotelEntity.setImgUrl(object.getString("ImgUrl"));
				hotelEntity.setHotelStarNo(object.getString("HotelStarNo"));
				hotelEntity.setHotelLowerPrice(object
						.getString("HotelLowerPrice"));
				hotelEntity.setColligationScore(object
						.getString("ColligationScore"));
				hotelEntity.setCommentNum(object.getString("CommentNum"));
				hotelEntity.setHotelArea(object.getString("HotelArea"));
				hotelEntity.setHotelDistance(object.getString("Distance"));
				hotelEntity.setIsCountryRate(object.getString("IsCountryRate"));
				mDataList.add(hotelEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletedFailed(int id, String result) {

	}

	@Override
	public void onClick(View v) {

		// Only a click from the view with id actionbar_right_layout does anything: it opens or
		// closes the right sliding menu.
		switch (v.getId()) {

		case R.id.actionbar_right_layout:
			mSlidingMenu.toggle();
			break;

		}
	}

}
