/*
 * Shows a paged, pull-to-refresh list of hotels and, on a tap, an in-place detail panel for the
 * chosen hotel, with both filled from the same remote handler. loadHotel requests a page of hotels
 * under loader id 1, and loaderData requests one hotel's details under id 2. onCompletedSucceed
 * routes each reply by that id, either to the list parser or to analyzeDetailResult. Tapping a row
 * records the row's screen offset in itemLocation, animates the header up from there, and starts
 * the detail request only when that animation ends. The isDetail flag and the detail scroll offset
 * are shared with finishDetail, which reverses the animation, and with onKeyDown, which lets back
 * close the panel before it closes the activity.
 */
package com.talnolin.travel;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.HotelAdapter;
import com.talnolin.adapter.RoomAdapter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.RoundProgressBar;
import com.talnolin.widget.StarView;
import com.talnolin.widget.TitleBar;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity hosts both the hotel list and a detail overlay that is shown over the list. It also
 * serves as the loader callback, the refresh listener, the click listener for both back buttons,
 * and the scroll listener of the detail panel.
 */
public class HotelListActivity extends MaterialActivity implements
		DataLoader.OnCompletedListener, OnRefreshListener, View.OnClickListener,
		ObservableScrollView.ScrollViewListener {

	public MultiStateView mMultiStateView;
	private ActionBar mActionbar;
	private TitleBar titlebar;
	private LinearLayoutForListView ticket_list;
	private LinearLayout iv_back, iv_back_2, ll_back_bg, ll_content;
	private RoundProgressBar roundProgressBar;
	private ProgressBar progress_horizontal_color_1,
			progress_horizontal_color_2, progress_horizontal_color_3;
	private ImageView iv_map;
	private FrameLayout ll_detail;
	private FrameLayout fl_head;
	private LinearLayout ll_detail_content;
	private ObservableScrollView sc_detail;
	private LinearLayout ll_name_star, ll_picnum;
	private LinearLayout ll_menu;
	private LinearLayout image_layout;
	private ExpandableTextView expand_text_view;
	private TextView tv_name, tv_title_name;
	private LinearLayout ll_progressBar;
	private StarView star_view;
	private RelativeLayout ll_title_bg;
	private FrameLayout fl_tickets;
	private ProgressBar pb_tickets;
	/**
	 * Bound to the same view id as ticket_list, so both fields refer to one widget; the room rows
	 * are added here and cleared by finishDetail.
	 */
	private LinearLayoutForListView mRoomListView;
	private RoomAdapter mRoomAdapter;
	private String hotelId;
	private HotelEntity mCurrentHotel;
	/**
	 * Position of the last touch-down on the list; y has the list's top added, so it is relative
	 * to the list's parent rather than to the list itself.
	 */
	int x, y;

	private RefreshListView mList;
	private HotelAdapter mAdapter;
	private ArrayList<HotelEntity> mDataList = new ArrayList<HotelEntity>();

	/**
	 * Pages are 1-based. A reply's PageIndex overwrites this value, and page 1 is the signal that
	 * the shown list must be replaced rather than appended to.
	 */
	public int mCurrentPage = 1;
	/**
	 * Number of pages derived from the reply's TotalCount, or -1 when the reply has no count; with
	 * -1, onLoadMoring never asks for a further page.
	 */
	public int mPageCount;
	public int mPageSize = 10;
	private int screenWidth, screenHeight;
	/**
	 * Screen y of the tapped row minus the status bar height; it is the start offset of the
	 * header's open animation and part of the end offset of its close animation.
	 */
	private int itemLocation = 0;
	/**
	 * Current scroll of the detail panel, updated on every scroll and reset to 0 when the panel
	 * closes, so the close animation can travel the extra distance scrolled.
	 */
	private int scrollHeight = 0;
    /**
     * True while the detail overlay is open; it decides what back does and gates the progress-bar
     * animation.
     */
    private boolean isDetail = false;
	/**
	 * Ensures showIndeterDialog runs at most once per opened detail; a row tap resets it, and the
	 * first trigger sets it.
	 */
	private boolean isProgressLoading = false;
	String tag = "";
	FrameLayout ll_main;
	private int statusHeight;

	/**
	 * Backing list for the room adapter; it is cleared and refilled for each detail reply instead
	 * of being replaced.
	 */
	private ArrayList<RoomEntity> roomlist = new ArrayList<RoomEntity>();

	/**
	 * Looks up the detail overlay's views and wires both back buttons and the scroll listener. It
	 * fills the expandable text with a fixed introduction and zeroes the four progress bars, then
	 * gives the horizontal bars fixed pixel sizes. It must run before the list's item click
	 * handler fires, because that handler writes into these views.
	 */
	private void initDetailWidget() {
		ll_detail = (FrameLayout) findViewById(R.id.ll_detail);

		fl_head = (FrameLayout) findViewById(R.id.fl_head);
		ll_name_star = (LinearLayout) findViewById(R.id.ll_name_star);
		ll_picnum = (LinearLayout) findViewById(R.id.ll_picnum);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		ticket_list = (LinearLayoutForListView) findViewById(R.id.ticket_list);

		iv_map = (ImageView) findViewById(R.id.iv_map);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		star_view = (StarView) findViewById(R.id.star_view);
		mRoomListView = (LinearLayoutForListView) findViewById(R.id.ticket_list);
		fl_tickets = (FrameLayout) findViewById(R.id.fl_tickets);
		pb_tickets = (ProgressBar) findViewById(R.id.pb_tickets);

		// Created once and reused for every opened hotel; each detail reply overwrites its fields
		// and its room list.
		mCurrentHotel = new HotelEntity();

		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_back_2 = (LinearLayout) findViewById(R.id.iv_back_2);
		iv_back_2.setOnClickListener(this);

		ll_back_bg = (LinearLayout) findViewById(R.id.ll_back_bg);
		ll_title_bg = (RelativeLayout) findViewById(R.id.ll_title_bg);

		ll_detail_content = (LinearLayout) findViewById(R.id.ll_detail_content);

		sc_detail = (ObservableScrollView) findViewById(R.id.sc_detail);
		// Scrolling the detail panel drives onScrollChanged, which fades the title bar and can
		// start the progress animation.
		sc_detail.setScrollViewListener(this);

		String introduction = "黄鹤楼位于湖北省武汉市长江南岸的武昌蛇山之巅，为国家5A级旅游景区，享有'天下江山第一楼'、'天下绝景'之称。"
				+ "黄鹤楼是武汉市标志性建筑，与晴川阁、古琴台并称'武汉三大名胜'。黄鹤楼始建于三国时代吴黄武二年（公元223年）。"
				+ "唐代诗人崔颢在此题下《黄鹤楼》一诗，李白在此写下《黄鹤楼送孟浩然之广陵》，历代文人墨客在此留下了许多千古绝唱，使得黄鹤楼自古以来闻名遐迩。"
				+ "黄鹤楼坐落在海拔61.7米的蛇山顶，京广铁路的列车从楼下呼啸而过。楼高5层，总高度51.4米，建筑面积3219平方米。"
				+ "黄鹤楼内部由72根圆柱支撑，外部有60个翘角向外伸展，屋面用10多万块黄色琉璃瓦覆盖构建而成。";

		expand_text_view = (ExpandableTextView) findViewById(com.talnolin.lib.R.id.expand_text_view);
		// The introduction is a constant string set once here, not a value taken from any reply.
		expand_text_view.setText(introduction);

		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		progress_horizontal_color_1 = (ProgressBar) findViewById(R.id.progress_horizontal_color_1);
		progress_horizontal_color_2 = (ProgressBar) findViewById(R.id.progress_horizontal_color_2);
		progress_horizontal_color_3 = (ProgressBar) findViewById(R.id.progress_horizontal_color_3);
		ll_progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);

		// Every bar starts empty so the animation threads can count up from 0.
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);

		// Sizes are raw pixels: widths of 300, 200 and 250 with a height of 20, and only the
		// middle bar gets vertical margins.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(300, 20);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200, 20);
		lp2.setMargins(0,
				getResources().getDimensionPixelSize(R.dimen.common_margin_middle),
				0,
				getResources().getDimensionPixelSize(R.dimen.common_margin_middle));
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(250, 20);
		progress_horizontal_color_1.setLayoutParams(lp1);
		progress_horizontal_color_2.setLayoutParams(lp2);
		progress_horizontal_color_3.setLayoutParams(lp3);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below; otherwise they would
		// return null.
		setContentView(R.layout.fragment_refresh_list_view);

		ll_main = (FrameLayout) findViewById(R.id.ll_main);

		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		// screenHeight serves as the visibility limit for the progress bars, which must sit above
		// screenHeight - 20 before their animation starts.
		screenHeight = wm.getDefaultDisplay().getHeight();

		// Subtracted from the row's screen y, because the overlay's coordinates start below the
		// status bar.
		statusHeight = Utils.getStatusHeight(HotelListActivity.this);

		// Runs before the list listeners are set, because the item click handler relies on the
		// detail views found there.
		initDetailWidget();

		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setActionbarBgColor(R.color.hotel_title);
		mActionbar.setTabLeftBg(getResources().getDrawable(R.drawable.hotel_actionbar_tab_left_background));
		mActionbar.setTabRightBg(getResources().getDrawable(R.drawable.hotel_actionbar_tab_right_background));
		mActionbar.setTabTextColor(getResources().getColorStateList(R.color.hotel_actionbar_tab_text_selector));
		mActionbar.setLeftImage(R.drawable.ico_content);
		mActionbar.setLeftViewOnClickListener(this);
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非住不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("全部酒店");
		mActionbar.setRightTabOnClickListener(this);
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setRightImage(R.drawable.ico_filter);
		// Index 1 marks the right-hand tab as the current one.
		mActionbar.setCurrentIndex(1);

		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setMainColor(R.color.hotel_title);
		titlebar.setTitle1Text("级别");
		titlebar.setTitle2Text("评分");
		titlebar.setTitle3Text("价格");
		titlebar.setTitle4Text("距离");


		// A title bar button press only logs the pressed index; it does not change sorting or
		// reload.
		titlebar.setonClick(new TitleBar.ICoallBack() {
			@Override
			public void onClickButton(int index) {
				Log.e("index=======", index + "");

			}
		});

		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mMultiStateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the state view retries only from the EMPTY or ERROR states, switching
				// to LOADING first. Taps during CONTENT or LOADING do nothing.
				if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
						|| mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {

					mMultiStateView
							.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}

			}
		});

		mList = (RefreshListView) findViewById(R.id.refresh_listview);
		mList.setOnRefreshListener(this);

		mAdapter = new HotelAdapter(this, mDataList, 1);
		mList.setAdapter(mAdapter);

		// The swing-in wrapper replaces mAdapter as the list's adapter, yet data changes are still
		// announced on mAdapter, which the wrapper delegates to.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);

		animAdapter.setAbsListView(mList);
		mList.setAdapter(animAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
									int position, long id) {
				// getItemAtPosition goes through the list's own adapter, so positions that are not
				// hotels, such as header rows, give null and are ignored.
				HotelEntity hotel = (HotelEntity) parent
						.getItemAtPosition(position);

				if (hotel != null) {
					hotelId = hotel.getHotelId();
					isDetail = true;
					// Resetting the flag lets the progress bars replay for each hotel that is
					// opened.
					isProgressLoading = false;
					ll_title_bg.setAlpha(0);

					int[] location = new int[]{-1, -1};

					item.getLocationOnScreen(location);
					Log.e("location=========x", location[0] + "");
					Log.e("location=========y", location[1] + "");
					Log.e("statusHeight=======", statusHeight + "");
					// For example, a row at screen y 500 with a 50-pixel status bar gives 450, so
					// the header starts 450 pixels below its final place and slides up to 0.
					itemLocation = location[1] - statusHeight;

					fl_head.setVisibility(View.VISIBLE);

					// The true argument makes both animations share the set's interpolator, and
					// setDuration on the set applies the one-second duration to each.
					AnimationSet animationSet = new AnimationSet(true);
					TranslateAnimation translateAnimation = new TranslateAnimation(
							TranslateAnimation.ABSOLUTE, 0,
							TranslateAnimation.ABSOLUTE, 0,
							TranslateAnimation.ABSOLUTE, itemLocation,
							TranslateAnimation.ABSOLUTE, 0);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,
							1.0f);
					animationSet.addAnimation(translateAnimation);
					animationSet.addAnimation(alphaAnimation);
					animationSet.setDuration(1000);

					// Any previous hotel's image is removed so that only the tapped hotel's
					// picture shows.
					image_layout.removeAllViews();
					final SimpleDraweeView imageView = new SimpleDraweeView(
							HotelListActivity.this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// A width-to-height ratio of 1.33 makes the view's height follow from its full
					// width.
					imageView.setAspectRatio(1.33f);
					final GenericDraweeHierarchy ghb = Utils
							.getDefaultDraweeHierarchy(HotelListActivity.this
									.getResources());
					imageView.setHierarchy(ghb);

					final Uri uri = Uri.parse(hotel.getImgUrl());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);

					tv_name.setText(hotel.getHotelName());
					tv_title_name.setText(hotel.getHotelName());

					// A missing or non-numeric star value leaves starNo at 0, so the StarView then
					// shows no filled stars.
					int starNo = 0;
					try {
						starNo = Integer.parseInt(hotel.getHotelStarNo());
					} catch (Exception e) {
					}

					star_view.setImageResource(R.drawable.ico_stars,
							R.drawable.ico_stars_empty,
							R.drawable.ico_stars_half);
					star_view.setImageLevel(starNo);

					ll_detail.setVisibility(View.VISIBLE);
					AnimationUtils.loadAnimation(
							HotelListActivity.this, R.anim.push_bottom_in_center);
					// The listener is attached right after start; its callbacks come on later
					// frames, so onAnimationEnd is still delivered.
					fl_head.startAnimation(animationSet);
					animationSet
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Name, picture count, title background and back button appear
									// only after the header has finished sliding in.
									ll_name_star.setVisibility(View.VISIBLE);
									ll_picnum.setVisibility(View.VISIBLE);

									ll_title_bg.setVisibility(View.VISIBLE);
									iv_back.setVisibility(View.VISIBLE);

									int[] location = new int[]{-1, -1};

									ll_progressBar.getLocationOnScreen(location);
									// The progress bars animate right away only if they are
									// already on screen; otherwise onScrollChanged starts them
									// once the user scrolls them into view.
									if (location[1] < screenHeight - 20
											&& !isProgressLoading
											&& isDetail) {
										isProgressLoading = true;
										showIndeterDialog();
									}

									// The detail request starts only after the animation, and it
									// uses the id saved at tap time.
									mCurrentHotel.setHotelId(hotelId);
									loaderData();
								}
							});

					ll_detail_content.setVisibility(View.VISIBLE);
					final Animation anim1 = AnimationUtils.loadAnimation(
							HotelListActivity.this, R.anim.push_bottom_in);
					// The content slides in at the same time as the header animation rather than
					// after it.
					ll_detail_content.startAnimation(anim1);
				}
			}

		});

		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						x = (int) motionEvent.getX();
						// getY is relative to the list, so adding getTop converts it to the
						// parent's coordinates; case DOWN falls through to the empty default.
						y = (int) motionEvent.getY() + mList.getTop();
					}

					default:
						break;
				}

				// Returning false leaves the touch unconsumed, so scrolling, refresh and item
				// clicks still work.
				return false;
			}
		});

		// The first page is requested once the view setup above is complete.
		loadHotel();
	}

	@Override
	public void onLoadMoring() {
		// Asks for the next page only while pages remain; on the last page, or when mPageCount is
		// -1, it just ends the loading indicator.
		if (mCurrentPage < mPageCount) {
			mCurrentPage += 1;
			loadHotel();
		} else {
			mList.onRefreshFinish();
		}
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the reply handler clear the list before adding hotels.
		mCurrentPage = 1;
		loadHotel();
	}

	/**
	 * Sends a page request under loader id 1; the reply comes back through onCompletedSucceed with
	 * that id.
	 */
	private void loadHotel() {
		DataLoader mDataLoader = new DataLoader(this, 1,
				"http://www.hotel-service.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "2");
		params.addQueryStringParameter("dataCategoryParm", "4");
		// The condition is a JSON text in which only PageIndex and PageSize vary with paging;
		// every filter and sort field is fixed.
		String uuid = "{\"Price\":\"0\",\"Star\":\"0\",\"Logo\":\"0\",\"HotelType\":\"0\",\"LocationArea\":\"0\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"2016-01-11\",\"EndDate\":\"2016-01-12\",\"Key\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":"
				+ mCurrentPage + ",\"PageSize\":" + mPageSize
				+ ",\"LongitudeNow\":\"114.408262\",\"LatitudeNow\":\"30.48201\"}";
		params.addQueryStringParameter("conditionParm", uuid);
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// The id is the one given to the DataLoader: 1 for a hotel page, 2 for one hotel's
		// details.
		switch (id) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!jsonObject.isNull("TotalCount")) {
						String totalCount = jsonObject.getString("TotalCount");

						// This is a ceiling division. For example, a TotalCount of 23 with page
						// size 10 leaves remainder 3, giving 2 + 1 = 3 pages, while a TotalCount
						// of 20 gives exactly 2.
						mPageCount = Integer.parseInt(totalCount) % mPageSize > 0 ? Integer.parseInt(totalCount) / mPageSize + 1
								: Integer.parseInt(totalCount) / mPageSize;

					} else {
						mPageCount = -1;
					}

					if (!jsonObject.isNull("PageIndex")) {
						// The server's PageIndex wins over the page that was asked for, and it
						// decides below whether the list is cleared.
						mCurrentPage = Integer.parseInt(jsonObject
								.getString("PageIndex"));
					}

					// A first page with a known count of zero shows EMPTY and leaves before any
					// parsing; break here exits the switch.
					if (mPageCount != -1 && mCurrentPage == 1) {
						if (mPageCount == 0) {
							mMultiStateView
									.setViewState(MultiStateView.ViewState.EMPTY);
							mList.onRefreshFinish();
							break;
						} else {
							mMultiStateView
									.setViewState(MultiStateView.ViewState.CONTENT);
						}
					}

					if (mCurrentPage == 1) {
						// Only page 1 replaces the data; later pages are appended by prepareData.
						mDataList.clear();
					}

					prepareData(jsonObject);

					// Repeats the zero check for any page, so a zero count on a later page also
					// shows EMPTY and skips the adapter refresh.
					if (mPageCount == 0) {
						mMultiStateView
								.setViewState(MultiStateView.ViewState.EMPTY);
						break;
					} else {
						mMultiStateView
								.setViewState(MultiStateView.ViewState.CONTENT);
					}

					mAdapter.notifyDataSetChanged();
					mList.onRefreshFinish();

				} catch (NumberFormatException e) {
					e.printStackTrace();
					mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
					mList.onRefreshFinish();
				} catch (JSONException e) {
					e.printStackTrace();
					mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
					mList.onRefreshFinish();
				}
				break;
			case 2:
				analyzeDetailResult(result);
				break;
		}
	}

	/**
	 * Appends one HotelEntity per entry of AppHotelInfoList to mDataList. Any missing field raises
	 * a JSONException that ends the loop, so the hotels added before it stay in the list and the
	 * error is only printed.
	 */
	private void prepareData(JSONObject jsonObject) {

		try {
			JSONArray hotelInfoList = jsonObject
					.getJSONArray("AppHotelInfoList");

			for (int i = 0; i < hotelInfoList.length(); i++) {
				JSONObject hotelObject = (JSONObject) hotelInfoList.get(i);
				HotelEntity hotel = new HotelEntity();
				hotel.setHotelId(hotelObject.getString("ID"));
				hotel.setHotelName(hotelObject.getString("HotelName"));
				hotel.setImgUrl(hotelObject.getString("ImgUrl"));
				hotel.setHotelStarNo(hotelObject
						.getString("HotelStarNo"));
				hotel.setHotelLowerPrice(hotelObject
						.getString("HotelLowerPrice"));
				hotel.setColligationScore(hotelObject
						.getString("ColligationScore"));
				hotel.setCommentNum(hotelObject
						.getString("CommentNum"));
				hotel.setHotelArea(hotelObject
						.getString("HotelArea"));
				hotel.setHotelDistance(hotelObject
						.getString("Distance"));
				hotel.setIsCountryRate(hotelObject
						.getString("IsCountryRate"));

				mDataList.add(hotel);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

	@Override
	public void onClick(View v) {
		// Both back views close the detail overlay the same way.
		switch (v.getId()) {
			case R.id.iv_back:
				finishDetail();

				break;

			case R.id.iv_back_2:
				finishDetail();

				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下的如果是BACK，同时是否为详情页
		{
			// While the detail is open, back closes only the overlay; otherwise it finishes the
			// activity. Either way the key is consumed.
			if (isDetail) {
				finishDetail();
			} else {
				finish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reverses the open sequence: the content slides out, and the header fades while moving down
	 * by itemLocation + scrollHeight. When each animation ends, its views are hidden and the room
	 * rows removed. isDetail is cleared first, which stops further progress triggers.
	 */
	private void finishDetail() {
		isDetail = false;
		iv_back.setVisibility(View.GONE);
		ll_title_bg.setVisibility(View.GONE);
		final Animation anim1 = AnimationUtils.loadAnimation(
				HotelListActivity.this, R.anim.push_bottom_out);
		ll_detail_content.startAnimation(anim1);

		anim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_detail_content.setVisibility(View.GONE);
			}
		});

		AnimationSet animationSet = new AnimationSet(true);

		// Moving down by the row offset plus the scroll taken sends the header back toward where
		// the row was; for example, 450 + 120 gives 570 pixels.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
				itemLocation + scrollHeight);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		animationSet.setDuration(1000);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);

		fl_head.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Views are hidden only when the animation ends; doing it earlier would cut the
				// fade off.
				fl_head.setVisibility(View.GONE);
				ll_name_star.setVisibility(View.GONE);
				ll_picnum.setVisibility(View.GONE);
				mRoomListView.removeAllViews();

			}
		});

		// The translation distance was already captured when the animation was built above, so the
		// reset does not change it.
		scrollHeight = 0;
	}

	/**
	 * Starts four threads, each raising one progress bar by 1 every 10 ms. The round bar stops at
	 * 80 after about 0.8 s, and each horizontal bar reaches 100 after about 1 s. Exceptions in the
	 * threads are caught and ignored.
	 */
	private void showIndeterDialog() {
		new Thread() {

			public void run() {
				try {
					int count = 0;
					// The loop runs 81 times, setting values 0 through 80.
					while (count <= 80) {
						// 由线程来控制进度。
						roundProgressBar.setProgress(count++);
						Thread.sleep(10);
					}

				} catch (Exception e) {
				}
			}
		}.start();

		// 第二种进度条

		new Thread() {
			public void run() {
				try {
					int count = 0;
					while (count <= 100) {
						// 由线程来控制进度。
						progress_horizontal_color_1.setProgress(count++);
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();

		new Thread() {
			public void run() {
				try {
					int count = 0;
					while (count <= 100) {
						// 由线程来控制进度。
						progress_horizontal_color_2.setProgress(count++);
						Thread.sleep(10);
					}
				} catch (Exception e) {

				}
			}
		}.start();

		new Thread() {
			public void run() {
				try {
					int count = 0;
					while (count <= 100) {
						// 由线程来控制进度。
						progress_horizontal_color_3.setProgress(count++);
						Thread.sleep(10);
					}
				} catch (Exception e) {

				}
			}
		}.start();
	}

	/**
	 * Keeps scrollHeight current, starts the progress bars once they rise above screenHeight - 20
	 * while the detail is open, and fades the title background in over the header's height.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
								int oldx, int oldy) {
		scrollHeight = sc_detail.getScrollY();
		int[] location = new int[]{-1, -1};

		ll_progressBar.getLocationOnScreen(location);
		if (location[1] < screenHeight - 20 && !isProgressLoading && isDetail) {
			isProgressLoading = true;
			showIndeterDialog();
		}
		Log.e("fl_head.getHeight()", "" + fl_head.getHeight());

		// The ratio becomes the alpha. For example, 150 pixels scrolled with a 300-pixel header
		// gives 0.5; past the header's height, the alpha stays at 1.
		if ((float) sc_detail.getScrollY() / (float) fl_head.getHeight() <= 1) {
			ll_title_bg.setAlpha((float) sc_detail.getScrollY()
					/ (float) fl_head.getHeight());

			Log.e("--------------", ""
					+ (float) sc_detail.getScrollY()
					/ (float) fl_head.getHeight());

		} else {
			ll_title_bg.setAlpha(1);
		}

		// At the very top, the back button's round background is set again.
		if (sc_detail.getScrollY() == 0) {
			ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
		}
	}

	/**
	 * Requests one hotel's details under loader id 2, so the reply goes to analyzeDetailResult.
	 */
	private void loaderData() {

		DataLoader dataLoader = new DataLoader(this, 2,
				"http://www.hotel-service.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "2");
		params.addQueryStringParameter("dataCategoryParm", "1");

		// The hotel id is inserted directly between quotes in the JSON condition; both date fields
		// are sent empty.
		String uuid = "{\"ID\":\"" + hotelId
				+ "\",\"StarDate\":\"\",\"EndDate\":\"\"}";

		params.addQueryStringParameter("conditionParm", uuid);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	/**
	 * Fills mCurrentHotel from the detail reply and rebuilds the room list view. The calculated
	 * info, base info and pictures are each read from the first entry or the full array. The
	 * adapter is rebuilt even if parsing stopped early, so an incomplete reply still leaves the
	 * room list shown and only emptier.
	 */
	private void analyzeDetailResult(String result) {
		// Starting with an empty room list means getRoomList gives an empty list, not a previous
		// hotel's rooms, whenever parsing fails before the rooms are set.
		mCurrentHotel.setRoomList(new ArrayList<RoomEntity>());
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray hotelCalcInfoList = jsonObject
					.getJSONArray("HotelCalcInfoList");
			JSONArray hotelBaseInfoList = jsonObject
					.getJSONArray("HotelBaseInfoList");

			// Only the first entry is used; an empty array throws a JSONException, which skips
			// base info and pictures but not the adapter rebuild.
			JSONObject calcInfo = hotelCalcInfoList.getJSONObject(0);

			if (calcInfo != null) {
				// This inner catch keeps a bad room field from aborting the rest: base info and
				// pictures are still read, and the room list stays empty because it is set only
				// after all rooms parse.
				try {
					mCurrentHotel
							.setHotelName(calcInfo.getString("HotelName"));
					mCurrentHotel.setHotelCode(calcInfo.getString("HotelCode"));
					mCurrentHotel.setColligationScore(calcInfo
							.getString("ColligationScore"));
					mCurrentHotel.setCommentNum(calcInfo
							.getString("CommentNum"));
					mCurrentHotel.setImgUrl(calcInfo.getString("ImgUrl"));
					mCurrentHotel.setHotelStarNo(calcInfo
							.getString("HotelStarNo"));

					mCurrentHotel.setHotelGrade1(calcInfo.getString("Grade1"));
					mCurrentHotel.setHotelGrade2(calcInfo.getString("Grade2"));
					mCurrentHotel.setHotelGrade3(calcInfo.getString("Grade3"));
					mCurrentHotel.setHotelGrade4(calcInfo.getString("Grade4"));

					ArrayList<RoomEntity> roomList = new ArrayList<RoomEntity>();
					JSONArray hotelRoomList = calcInfo
							.getJSONArray("RoomList");
					for (int i = 0; i < hotelRoomList.length(); i++) {
						JSONObject hotelRoom = hotelRoomList
								.getJSONObject(i);
						RoomEntity room = new RoomEntity();
						room.setCode(hotelRoom.getString("Code"));
						// Hotel code and signing flag come from the hotel entry, not the room, so
						// every room of the reply shares them.
						room.setBelongCode(calcInfo.getString("HotelCode"));
						room.setIssigning(calcInfo.getString("Issigning"));

						room.setPersonNumber(hotelRoom.getString("BedNumber"));
						room.setCnName(hotelRoom.getString("CnName"));
						// A non-numeric Price throws NumberFormatException, which the inner catch
						// handles, dropping all rooms.
						room.setPrice(Double.parseDouble(hotelRoom
								.getString("Price")));
						room.setBedNumber(hotelRoom.getString("BedNumber"));
						room.setBreakfast(hotelRoom.getString("Breakfast"));
						room.setBroadBand(hotelRoom.getString("BroadBand"));
						room.setBedType(hotelRoom.getString("BedType"));
						room.setArea(hotelRoom.getString("Area"));
						room.setFloor(hotelRoom.getString("Floor"));
						JSONArray roomPicList = hotelRoom
								.getJSONArray("RoomListPic");
						for (int j = 0; j < roomPicList.length(); j++) {
							// Only index 0 is read, so the first picture becomes the room's small
							// image and any later ones are ignored.
							if (j == 0) {
								JSONObject roomPic = (JSONObject) roomPicList
										.get(0);
								room.setSmallImgSrc(roomPic
										.getString("ImgSrc"));
							}
						}

						roomList.add(room);
					}

					mCurrentHotel.setRoomList(roomList);

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Address, phone, coordinates and summary come from the first base-info entry only.
			JSONObject baseInfo = hotelBaseInfoList.getJSONObject(0);
			if (baseInfo != null) {
				mCurrentHotel.setIsCountryRate(baseInfo
						.getString("IsCountryRate"));
				mCurrentHotel.setHotelAddress(baseInfo.getString("Address"));
				mCurrentHotel.setHotelTel(baseInfo.getString("Telephone"));
				mCurrentHotel.setLongitude(baseInfo.getString("Longitude"));
				mCurrentHotel.setLatitude(baseInfo.getString("Latitude"));
				mCurrentHotel.setSummary(baseInfo.getString("Summary"));
			}

			JSONArray hotelPicList = jsonObject
					.getJSONArray("HotelListPic");
			if (hotelPicList != null) {
				ArrayList<String> picList = new ArrayList<String>();
				for (int i = 0; i < hotelPicList.length(); i++) {
					JSONObject pic = hotelPicList.getJSONObject(i);
					picList.add(pic.getString("MiddleImgSrc"));
					// The first gallery picture replaces the image URL taken from the calculated
					// info.
					if (i == 0) {
						mCurrentHotel.setImgUrl(pic.getString("MiddleImgSrc"));
					}
				}
				mCurrentHotel.setHotelPicList(picList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (mCurrentHotel != null) {
			// The ticket frame is shown and a new adapter is built over the refilled roomlist,
			// replacing any previous hotel's rooms.
			fl_tickets.setVisibility(View.VISIBLE);
			roomlist.clear();
			roomlist.addAll(mCurrentHotel.getRoomList());
			mRoomAdapter = new RoomAdapter(HotelListActivity.this, roomlist);
			mRoomListView.setAdapter(mRoomAdapter);

		}
	}
}
