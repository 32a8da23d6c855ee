/*
 * Drives a two-tab hotel screen: a recommended list built from a content module, and a paged,
 * filterable, sortable list of all hotels, each able to open an in-place detail overlay. Loader
 * replies arrive in onCompletedSucceed keyed by the id given at construction (1 list, 2 detail, 3
 * recommended, 5 type, 6 level, 7 rooms, 8 to 10 favourite state). The raw first list page and the
 * recommended reply are cached in SharedPreferences so onCreateView can show them before fresh
 * data returns. mFilterMap, order_json and mCurrentPage together form the list query that
 * loadHotel_new rebuilds on each refresh, page, sort or filter change. Opening a hotel sets
 * hotelCode and animates the header in, then chains detail load, room load and rating bar
 * animation; finishDetail reverses that and resets the overlay.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.HotelAdapter;
import com.talnolin.adapter.HotelTJAdapter;
import com.talnolin.adapter.RoomAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.slidingmenu.lib.SlidingMenu;
import com.talnolin.travel.CommentActivity;
import com.talnolin.travel.DateChooseActivity;
import com.talnolin.travel.HotelOrderActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.NearByActivity;
import com.talnolin.travel.SearchMainActivity;
import com.talnolin.travel.SingleChoiceActivity;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.FilterSlideMenuItem;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.StarView;
import com.talnolin.widget.TitleBar;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for every loader it creates, for pull-to-refresh and load-more, for
 * the detail scroll view and for room order buttons, so all results and clicks funnel back into
 * its shared fields.
 */
@SuppressLint("ResourceAsColor")
public class HotelListFragment extends Fragment implements
		DataLoader.OnCompletedListener, OnRefreshListener, View.OnClickListener,
		ObservableScrollView.ScrollViewListener, RoomAdapter.OrderRoom {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to decide which
	 * filter item label and which mFilterMap key to update.
	 */
	private static final int REQUEST_CODE_FOR_REGION = 1;
	private static final int REQUEST_CODE_FOR_LEVEL = 2;
	private static final int REQUEST_CODE_FOR_TYPE = 3;
	private static final int REQUEST_CODE_FOR_PRICE = 4;
	/**
	 * Used by the date chooser opened from the detail overlay; a changed range there reloads only
	 * the rooms, not the hotel list.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME_DETAIL = 0;
	/**
	 * Used by both slide-menu date items; the result only updates the menu labels and mFilterMap,
	 * and reaches the list when the menu is submitted.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME = 5;

	/**
	 * Preferences file name plus the keys under which the raw JSON of the first list page
	 * (HOTEL_1) and of the recommended module (HOTEL_2) are stored for the next start.
	 */
	public static final String HOTEL = "hotel";
	public static final String HOTEL_1 = "hotel_1";
	public static final String HOTEL_2 = "hotel_2";
	/**
	 * Static, so it is shared by every instance and is reassigned on each onCreateView.
	 */
	public static SharedPreferences prefrence;

	private View view;
	private ActionBar mActionbar;
	private RefreshListView mList;
	private HotelAdapter mAdapter;
	private HotelTJAdapter mTJAdapter;
	/**
	 * Backing list for mAdapter; page-1 replies clear it first, later pages append to it.
	 */
	private ArrayList<HotelEntity> mDataList = new ArrayList<HotelEntity>();
	public MultiStateView mMultiStateView;
	public int mPageCount;
	/**
	 * 1-based page index sent as PageIndex; onLoadMoring increments it, while refresh, sort and
	 * filter reset it to 1, which also tells onCompletedSucceed to clear the list before filling
	 * it.
	 */
	public int mCurrentPage = 1;

	public int mPageSize = 10;
	/**
	 * Static and set in initSlideMenu; onClick toggles it from the filter icon and again after the
	 * filter submit.
	 */
	public static SlidingMenu mSlidingMenu;

	private FilterSlideMenuItem mRegionItem;
	private FilterSlideMenuItem mLevelItem;
	private FilterSlideMenuItem mTypeItem;
	private FilterSlideMenuItem mPriceItem;
	private FilterSlideMenuItem mStartTimeItem;
	private FilterSlideMenuItem mEndTimeItem;

	/**
	 * Query filters keyed by StartDate, EndDate, LocationArea, Star, HotelType and Price; an
	 * absent key means no condition on that field. onActivityResult writes it, loadHotel_new reads
	 * it, and the detail overlay copies its dates.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();

	private String[] mTypeList;
	private String[] mTypeValueList;
	private String[] mLevelList;
	private String[] mLevelValueList;
	private String[] mRegionList;
	private String[] mRegionValueList;

	private ObservableScrollView sc_detail;
	private LinearLayout ll_name_star, ll_gradient_bg, ll_picnum, ll_menu;
	private ListView lv_tuijian_hotel;
	private LinearLayout iv_back, iv_back_2;
	private TextView tv_title_name, tv_name, tv_address, tv_phone, tv_pic_num;
	private ImageView iv_map, iv_phone;
	private StarView star_view;
	private Context mContext;
	private View v_top_view1, v_top_view2, v_top_view3;
	private LinearLayout ll_title_bg, ll_back_bg, ll_content, image_layout,
			image_layout_map, ll_detail_content;
	private LinearLayoutForListView ticket_list;
	private FrameLayout ll_detail, fl_head;
	/**
	 * Screen y of the tapped row, used as the start offset of the header slide-in and, together
	 * with scrollHeight, as the end offset of the slide-out.
	 */
	private int itemLocation = 0;
	private ExpandableTextView expand_text_view;
	private com.talnolin.widget.RoundProgressBar roundProgressBar;
	private ProgressBar progress_horizontal_color_1;
	private ProgressBar progress_horizontal_color_2;
	private ProgressBar progress_horizontal_color_3;
	private ProgressBar progress_horizontal_color_4;
	private int mCount, mCount1, mCount2, mCount3, mCount4;
	private TitleBar titlebar;
	private int screenWidth, screenHeight;
	/**
	 * Set once the rating bars start filling for the current detail so InitProgress starts them
	 * only once; each item click clears it again.
	 */
	private boolean isProgressLoading = false;
	private LinearLayout ll_phone, ll_nearby, ll_tab_2, ll_change,
			ll_menu_gray, ll_comment;
	private FrameLayout ll_main;
	/**
	 * Static flag for an open detail overlay; onKeyDown and InitProgress read it.
	 */
	public static boolean isDetail = false;
	/**
	 * Coordinates of the last touch-down on the list, written by the list's touch listener.
	 */
	int x, y;
	private LinearLayoutForListView mRoomListView;
	private RoomAdapter mRoomAdapter;
	private FrameLayout fl_tickets;
	private ProgressBar pb_tickets;
	private LinearLayout ll_collect;
	private ImageView iv_collect;
	private int statusHeight;
	/**
	 * Detail of the open hotel, filled by analyzeDetailResult and analyzeRoomResult and read by
	 * the click handlers for comments, nearby, map, gallery and ordering.
	 */
	private HotelEntity mCurrentHotel;
	private TextView mStartTimeTv;
	private TextView mEndTimeTv;
	private String mStartTime;
	private String mEndTime;

	/**
	 * Reused room list: analyzeRoomResult clears and refills this same instance before handing it
	 * to a new RoomAdapter.
	 */
	private ArrayList<RoomEntity> roomlist = new ArrayList<RoomEntity>();
	private ArrayList<CannotEntity> mCannotList = new ArrayList<CannotEntity>();

	private LinearLayout ll_progressBar;
	/**
	 * Order clause placed inside the list query's Order array; a title bar click replaces it with
	 * one object for the chosen field and direction.
	 */
	private String order_json = "{\"OrderField\": \"SORT\",\"OrderType\": \"desc\"}";
	/**
	 * Favourite state of the open hotel, set by replies 8, 9 and 10; it decides whether a tap on
	 * the favourite button removes or adds.
	 */
	private boolean isCollect = false;
	/**
	 * Code of the hotel whose detail is open; the detail, room and favourite requests all send it.
	 */
	private String hotelCode;
	private float density;
	/**
	 * Turned false once cached recommended data has been shown, then passed as the first argument
	 * of startLoading in loadCannotData.
	 */
	private boolean showLoading = true;

	/**
	 * True while the all-hotels tab is selected; the right action bar image then toggles the
	 * filter menu instead of opening search.
	 */
	private boolean isList = false;

	/**
	 * mContext is kept from here because onCreateView and every loader use it, and onAttach runs
	 * before onCreateView.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlideMenu() {
		// Inflates the filter menu, attaches it to the sliding menu found in view and sends every
		// item's clicks to onClick; view must already be inflated, so this runs from the end of
		// onCreateView.
		View menuView = LayoutInflater.from(mContext).inflate(
				R.layout.slide_menu_for_hotel, null);
		mSlidingMenu = (SlidingMenu) view.findViewById(R.id.slidingmenulayout);
		mSlidingMenu.setMode(1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		// The menu panel takes two thirds of the screen width; a 1080 px wide screen gives 720 px.
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(mContext) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);

		mSlidingMenu.setMenu(menuView);

		TextView submitBtn = (TextView) menuView
				.findViewById(R.id.hotel_slidemenu_submit);
		submitBtn.setOnClickListener(this);

		mRegionItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.hotel_slide_region);
		mRegionItem.setOnClickListener(this);

		mLevelItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.hotel_slide_level);
		mLevelItem.setOnClickListener(this);

		mTypeItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.hotel_slide_type);
		mTypeItem.setOnClickListener(this);

		mPriceItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.hotel_slide_price);
		mPriceItem.setOnClickListener(this);

		mStartTimeItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.hotel_slide_start_time);
		// The date items start at today and one day later (86,400,000 ms), and both are copied
		// into mFilterMap below so later list requests carry a one-night range.
		mStartTimeItem.setValue(Utils.getTime(System.currentTimeMillis()));
		mStartTimeItem.setOnClickListener(this);

		mEndTimeItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.hotel_slide_end_time);
		mEndTimeItem.setOnClickListener(this);
		mEndTimeItem
				.setValue(Utils.getTime(System.currentTimeMillis() + 86400000));

		// Seeding both dates here lets the detail overlay's containsKey checks pick them up as its
		// initial range.
		mFilterMap.put("StartDate", mStartTimeItem.getValue());
		mFilterMap.put("EndDate", mEndTimeItem.getValue());
		if (android.os.Build.VERSION.SDK_INT >= 19) {// 4.4状态栏透明
			int height = Utils.getStatusHeight(mContext);
			// From API 19 on, the menu content is pushed down by the status bar height so it
			// starts below the bar.
			menuView.findViewById(R.id.ll_hotel).setPadding(0, height, 0, 0);
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	private void initDetailWidget(View view) {
		// Looks up every detail view, sets its initial state and wires its clicks; it also creates
		// an empty mCurrentHotel and sets mStartTime and mEndTime to today and tomorrow, so the
		// date chooser and the room load have values before the filter dates are copied in.
		ll_detail = (FrameLayout) view.findViewById(R.id.ll_detail);
		fl_head = (FrameLayout) view.findViewById(R.id.fl_head);
		ll_name_star = (LinearLayout) view.findViewById(R.id.ll_name_star);
		ll_gradient_bg = (LinearLayout) view.findViewById(R.id.ll_gradient_bg);
		ll_picnum = (LinearLayout) view.findViewById(R.id.ll_picnum);
		ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
		ticket_list = (LinearLayoutForListView) view
				.findViewById(R.id.ticket_list);
		iv_map = (ImageView) view.findViewById(R.id.iv_map);
		iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
		image_layout_map = (LinearLayout) view
				.findViewById(R.id.image_layout_map);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
		star_view = (StarView) view.findViewById(R.id.star_view);
		ll_title_bg = (LinearLayout) view.findViewById(R.id.ll_title_bg);
		// mRoomListView and ticket_list refer to the same view, so rooms added or removed through
		// either affect the same children.
		mRoomListView = (LinearLayoutForListView) view
				.findViewById(R.id.ticket_list);
		fl_tickets = (FrameLayout) view.findViewById(R.id.fl_tickets);
		pb_tickets = (ProgressBar) view.findViewById(R.id.pb_tickets);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
		tv_pic_num = (TextView) view.findViewById(R.id.tv_pic_num);
		mStartTimeTv = (TextView) view.findViewById(R.id.start_time);
		mEndTimeTv = (TextView) view.findViewById(R.id.end_time);
		mStartTime = Utils.getTime(System.currentTimeMillis());
		mEndTime = Utils.getTime(System.currentTimeMillis() + 86400000);
		ll_change = (LinearLayout) view.findViewById(R.id.change_time_layout);
		ll_change.setOnClickListener(this);
		mCurrentHotel = new HotelEntity();

		iv_back = (LinearLayout) view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_back_2 = (LinearLayout) view.findViewById(R.id.iv_back_2);
		iv_back_2.setOnClickListener(this);

		ll_back_bg = (LinearLayout) view.findViewById(R.id.ll_back_bg);

		ll_detail_content = (LinearLayout) view
				.findViewById(R.id.ll_detail_content);

		sc_detail = (ObservableScrollView) view.findViewById(R.id.sc_detail);
		sc_detail.setScrollViewListener(this);
		expand_text_view = (ExpandableTextView) view
				.findViewById(com.talnolin.lib.R.id.expand_text_view);

		roundProgressBar = (com.talnolin.widget.RoundProgressBar) view
				.findViewById(R.id.roundProgressBar);
		progress_horizontal_color_1 = (ProgressBar) view
				.findViewById(R.id.progress_horizontal_color_1);
		progress_horizontal_color_2 = (ProgressBar) view
				.findViewById(R.id.progress_horizontal_color_2);
		progress_horizontal_color_3 = (ProgressBar) view
				.findViewById(R.id.progress_horizontal_color_3);
		progress_horizontal_color_4 = (ProgressBar) view
				.findViewById(R.id.progress_horizontal_color_4);

		ll_progressBar = (LinearLayout) view.findViewById(R.id.ll_progressBar);
		// Every rating bar starts empty, and the fixed widths below hold only until InitProgress
		// resizes them from the hotel's grades.
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);
		// 300 px is the width that a grade of 5 maps to in InitProgress, and 20 px is the stub
		// width it uses for a missing grade.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(300, 20);
		lp1.setMargins(mContext.getResources().getDimensionPixelSize(
				R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200, 20);
		lp2.setMargins(mContext.getResources().getDimensionPixelSize(
				R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(20, 20);
		lp3.setMargins(mContext.getResources().getDimensionPixelSize(
				R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(20, 20);
		lp4.setMargins(mContext.getResources().getDimensionPixelSize(
				R.dimen.common_margin_middle), 0, 0, 0);
		progress_horizontal_color_1.setLayoutParams(lp1);
		progress_horizontal_color_2.setLayoutParams(lp2);
		progress_horizontal_color_3.setLayoutParams(lp3);
		progress_horizontal_color_4.setLayoutParams(lp4);

		ll_tab_2 = (LinearLayout) view.findViewById(R.id.ll_tab_2);
		lv_tuijian_hotel = (ListView) view.findViewById(R.id.lv_tuijian_hotel);
		// The recommended adapter shares mCannotList, so filling that list and calling
		// notifyDataSetChanged updates the tab.
		mTJAdapter = new HotelTJAdapter(mContext, mCannotList);
		lv_tuijian_hotel.setAdapter(mTJAdapter);

		v_top_view1 = view.findViewById(R.id.v_top_view1);
		v_top_view2 = view.findViewById(R.id.v_top_view2);
		v_top_view3 = view.findViewById(R.id.v_top_view3);

		ll_menu_gray = (LinearLayout) view.findViewById(R.id.ll_menu_gray);
		// The grey menu area and the action bar back view are handled by the host activity, which
		// must implement View.OnClickListener or this cast throws ClassCastException.
		ll_menu_gray.setOnClickListener((View.OnClickListener) mContext);
		ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_nearby = (LinearLayout) view.findViewById(R.id.ll_nearby);
		ll_nearby.setOnClickListener(this);

	}

	@SuppressLint({ "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds the whole screen in order: detail widgets, action bar, title bar, state view and
		// list, then shows cached data, starts the list and recommended requests and builds the
		// filter menu.
		view = inflater.inflate(R.layout.slidingmenu_content_hotel, container,
				false);
		prefrence = getActivity().getSharedPreferences(HOTEL,
				Context.MODE_PRIVATE);
		// density later converts the 5 dp minimum bar height to pixels in InitProgress.
		density = mContext.getResources().getDisplayMetrics().density;
		ll_main = (FrameLayout) view.findViewById(R.id.ll_main);
		WindowManager wm = (WindowManager) getActivity().getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// statusHeight is subtracted from a tapped row's y below API 19 when the detail header
		// starts its slide.
		statusHeight = Utils.getStatusHeight(mContext);
		initDetailWidget(view);
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("返回");
		mActionbar.setActionbarBgColor(R.color.hotel_title);
		mActionbar
				.setTabLeftBg(mContext.getResources().getDrawable(
						R.drawable.hotel_actionbar_tab_left_background));
		mActionbar
				.setTabRightBg(mContext.getResources().getDrawable(
						R.drawable.hotel_actionbar_tab_right_background));
		mActionbar.setLeftViewOnClickListener((View.OnClickListener) mContext);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非住不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("全部酒店");
		mActionbar.setRightTabOnClickListener(this);

		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightImage(R.drawable.ico_search);
		mActionbar.setRightViewOnClickListener(this);
		// The screen opens on the recommended tab: its list is visible, the all-hotels panel
		// hidden and the bar transparent, matching the left-tab branch of onClick.
		mActionbar.setCurrentIndex(0);
		lv_tuijian_hotel.setVisibility(View.VISIBLE);
		ll_tab_2.setVisibility(View.GONE);
		mActionbar.setBackgroundColor(mContext.getResources().getColor(
				R.color.title_transparent));
		if (android.os.Build.VERSION.SDK_INT >= 19) {// 4.4状态栏透明
			int height = Utils.getStatusHeight(mContext);
			// From API 19 on, the action bar gets top padding equal to the status bar height and
			// the three spacer views get that height, so the content below lines up with the bar.
			mActionbar.setPadding(0, height, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			v_top_view1.setLayoutParams(params);
			v_top_view2.setLayoutParams(params);
			v_top_view3.setLayoutParams(params);
		}

		/**
		 * 收藏
		 */
		ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
		iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
		ll_collect.setOnClickListener(this);

		titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		titlebar.setMainColor(R.color.hotel_title);
		titlebar.setTitle1Text("综合");
		titlebar.setTitle2ViewEnabled(false);
		titlebar.setTitle3Text("评分");
		titlebar.setTitle4ViewEnabled(false);
		titlebar.setTitle5Text("距离");
		titlebar.setonClick(new TitleBar.ICoallBack() {

			@Override
			public void onClickButton(int index) {
				Log.e("index=======", index + "");
				// order_json is emptied and then set to exactly one order object, so sorts never
				// stack. The direction comes from the title bar's flag for the index; for index 4
				// a true flag gives asc, the reverse of the other indices.
				order_json = "";
				setLoadingStatus();
				switch (index) {
				case 0:
					if (titlebar.sort_1) {
						order_json += "{\"OrderField\": \"Sort\",\"OrderType\": \"desc\"}";
					} else {
						order_json += "{\"OrderField\": \"Sort\",\"OrderType\": \"asc\"}";
					}
					break;
				case 1:
					if (titlebar.sort_2) {
						order_json += "{\"OrderField\": \"PX\",\"OrderType\": \"desc\"}";
					} else {
						order_json += "{\"OrderField\": \"PX\",\"OrderType\": \"asc\"}";
					}
					break;
				case 2:
					if (titlebar.sort_3) {
						order_json += "{\"OrderField\": \"SCOREORDER\",\"OrderType\": \"desc\"}";
					} else {
						order_json += "{\"OrderField\": \"SCOREORDER\",\"OrderType\": \"asc\"}";
					}
					break;
				case 3:
					if (titlebar.sort_4) {
						order_json += "{\"OrderField\": \"PRICEORDER\",\"OrderType\": \"desc\"}";
					} else {
						order_json += "{\"OrderField\": \"PRICEORDER\",\"OrderType\": \"asc\"}";
					}
					break;
				case 4:
					if (titlebar.sort_5) {
						order_json += "{\"OrderField\": \"DistanceOrder\",\"OrderType\": \"asc\"}";
					} else {
						order_json += "{\"OrderField\": \"DistanceOrder\",\"OrderType\": \"desc\"}";
					}
					break;
				default:
					break;
				}
				// A new sort restarts from page 1 with an empty list, and the page-1 reply also
				// refreshes the cache.
				mDataList.clear();
				mCurrentPage = 1;
				loadHotel_new();
			}
		});

		mMultiStateView = (MultiStateView) view
				.findViewById(R.id.multiStateView);
		// Tapping the state view retries only from EMPTY or ERROR, switching to LOADING first so
		// onCompletedFailed can turn a failed retry back into ERROR.
		mMultiStateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
						|| mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
					mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});

		mList = (RefreshListView) view.findViewById(R.id.refresh_listview);
		mList.setOnRefreshListener(this);

		// The plain adapter is wrapped by an animating adapter that becomes the list's adapter;
		// data changes are still signalled on mAdapter.
		mAdapter = new HotelAdapter(mContext, mDataList,
				Constant.isHotelPriceDisplay);
		mList.setAdapter(mAdapter);
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		animAdapter.setAbsListView(mList);
		mList.setAdapter(animAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				// A null item ends the click without opening the detail.
				HotelEntity hotel = (HotelEntity) parent
						.getItemAtPosition(position);
				if (hotel != null) {
					// Opening records the hotel code for later requests, marks the overlay open,
					// lets the rating bars animate again and hides the title background until
					// scrolling fades it in.
					hotelCode = hotel.getHotelCode();
					isDetail = true;
					isProgressLoading = false;
					ll_title_bg.setAlpha(0);
					int[] location = new int[] { -1, -1 };
					item.getLocationOnScreen(location);
					// location[0]--->x坐标 location[1]--->y坐标
					Log.e("location=========x", location[0] + "");
					Log.e("location=========y", location[1] + "");
					Log.e("statusHeight=======", statusHeight + "");
					// The start offset is the row's screen y; below API 19 the status bar height
					// is subtracted. A row at y 600 with a 75 px status bar starts the header 525
					// px down on such a device.
					if (android.os.Build.VERSION.SDK_INT >= 19) {// 4.4状态栏透明
						itemLocation = location[1];
					} else {
						itemLocation = location[1] - statusHeight;
					}
					fl_head.setVisibility(View.VISIBLE);
					// The header slides from the row's position to the top while fading in, both
					// over 1000 ms.
					AnimationSet animationSet = new AnimationSet(true);
					TranslateAnimation a1 = new TranslateAnimation(0, 0,
							itemLocation, 0);
					AlphaAnimation a2 = new AlphaAnimation(0, 1);
					animationSet.addAnimation(a1);
					animationSet.addAnimation(a2);
					animationSet.setDuration(1000);
					// The header image is rebuilt each time: old views are removed and a new
					// drawee loads the row's image URL; it fills the width at a 1.33 ratio, so 720
					// px wide gives about 541 px high.
					image_layout.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setAspectRatio(1.33f); // aspect ratio 4:3
					GenericDraweeHierarchy ghb = Utils
							.getDefaultDraweeHierarchy(mContext.getResources());
					imageView.setHierarchy(ghb);
					Uri uri = Uri.parse(hotel.getImgUrl());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);

					tv_name.setText(hotel.getHotelName());
					tv_title_name.setText(hotel.getHotelName());

					// An IsCountryRate of "0" selects diamond icons; any other value, null
					// included, selects stars.
					if ("0".equalsIgnoreCase(hotel.getIsCountryRate())) {
						star_view.setImageResource(R.drawable.ico_diamond_full,
								R.drawable.ico_diamond_empty);
					} else {
						star_view.setImageResource(R.drawable.ico_star_full,
								R.drawable.ico_star_empty);
					}
					// parseStarNo turns the star text into the level, giving 0 for non-numeric
					// text.
					star_view.setImageLevel(parseStarNo(hotel
							.getHotelStarNo()));
					ll_detail.setVisibility(View.VISIBLE);
					AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in_center);
					fl_head.startAnimation(animationSet);
					// Only after the header lands are the overlays shown and the detail and
					// favourite requests started, so their replies fill a visible overlay; the
					// favourite check runs only for a logged-in user.
					animationSet.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							ll_name_star.setVisibility(View.VISIBLE);
							ll_gradient_bg.setVisibility(View.VISIBLE);
							ll_picnum.setVisibility(View.VISIBLE);
							ll_title_bg.setVisibility(View.VISIBLE);
							iv_back.setVisibility(View.VISIBLE);
							loaderData();
							// 是否收藏
							if (GlobalParameter.mCurrentUser != null) {
								loadIsCollect();
							}

							// The detail's date range follows the filter dates when present and
							// otherwise keeps its previous values.
							if (mFilterMap.containsKey("StartDate")) {
								mStartTime = mFilterMap.get("StartDate");
							}
							if (mFilterMap.containsKey("EndDate")) {
								mEndTime = mFilterMap.get("EndDate");
							}
							mStartTimeTv.setText(mStartTime);
							mEndTimeTv.setText(mEndTime);
						}
					});

					// The content panel slides up at the same time; when it ends the overlay
					// background is set to white, which finishDetail sets back to transparent.
					ll_detail_content.setVisibility(View.VISIBLE);
					final Animation anim1 = AnimationUtils.loadAnimation(
							mContext, R.anim.push_bottom_in);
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
							ll_detail
									.setBackgroundResource(R.color.white);

						}
					});
				}
			}
		});

		// Same opening sequence as the all-hotels list, fed from a recommended entry; it differs
		// in field names and in how the star level is derived.
		lv_tuijian_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				CannotEntity hotel = (CannotEntity) parent
						.getItemAtPosition(position);
				if (hotel != null) {
					hotelCode = hotel.getCode();
					isDetail = true;
					isProgressLoading = false;
					ll_title_bg.setAlpha(0);
					int[] location = new int[] { -1, -1 };
					item.getLocationOnScreen(location);
					// location[0]--->x坐标 location[1]--->y坐标
					Log.e("location=========x", location[0] + "");
					Log.e("location=========y", location[1] + "");
					Log.e("statusHeight=======", statusHeight + "");
					if (android.os.Build.VERSION.SDK_INT >= 19) {// 4.4状态栏透明
						itemLocation = location[1];
					} else {
						itemLocation = location[1] - statusHeight;
					}
					fl_head.setVisibility(View.VISIBLE);
					AnimationSet animationSet = new AnimationSet(true);
					TranslateAnimation a1 = new TranslateAnimation(0, 0,
							itemLocation, 0);
					AlphaAnimation a2 = new AlphaAnimation(0, 1);
					animationSet.addAnimation(a1);
					animationSet.addAnimation(a2);
					animationSet.setDuration(1000);

					image_layout.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setAspectRatio(1.33f); // aspect ratio 4:3
					GenericDraweeHierarchy ghb = Utils
							.getDefaultDraweeHierarchy(mContext.getResources());
					imageView.setHierarchy(ghb);
					Uri uri = Uri.parse(hotel.getImgPath());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);

					tv_name.setText(hotel.getCnName());
					tv_title_name.setText(hotel.getCnName());
					int hotelStarNo;
					// The recommended star text is parsed and then mapped: 109001 to 109005 give
					// levels 1 to 5, and anything else, unparsable text included, gives 0. For
					// example "109003" gives 3.
					switch (parseStarNo(hotel.getStarNo())) {
					case 109001:
						hotelStarNo = 1;
						break;
					case 109002:
						hotelStarNo = 2;
						break;
					case 109003:
						hotelStarNo = 3;
						break;
					case 109004:
						hotelStarNo = 4;
						break;
					case 109005:
						hotelStarNo = 5;
						break;
					default:
						hotelStarNo = 0;
						break;
					}
					if ("0".equalsIgnoreCase(hotel.getIsCountryRate())) {
						star_view.setImageResource(R.drawable.ico_diamond_full,
								R.drawable.ico_diamond_empty);
					} else {
						star_view.setImageResource(R.drawable.ico_star_full,
								R.drawable.ico_star_empty);
					}
					star_view.setImageLevel(hotelStarNo);
					ll_detail.setVisibility(View.VISIBLE);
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

							ll_name_star.setVisibility(View.VISIBLE);
							ll_gradient_bg.setVisibility(View.VISIBLE);
							ll_picnum.setVisibility(View.VISIBLE);
							ll_title_bg.setVisibility(View.VISIBLE);
							iv_back.setVisibility(View.VISIBLE);
							loaderData();
							// 是否收藏
							if (GlobalParameter.mCurrentUser != null) {
								loadIsCollect();
							}
							if (mFilterMap.containsKey("StartDate")) {
								mStartTime = mFilterMap.get("StartDate");
							}
							if (mFilterMap.containsKey("EndDate")) {
								mEndTime = mFilterMap.get("EndDate");
							}
							mStartTimeTv.setText(mStartTime);
							mEndTimeTv.setText(mEndTime);
						}
					});

					ll_detail_content.setVisibility(View.VISIBLE);
					final Animation anim1 = AnimationUtils.loadAnimation(
							mContext, R.anim.push_bottom_in);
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
							ll_detail
									.setBackgroundResource(R.color.white);

						}
					});
				}
			}
		});

		// Records the touch-down point offset by the list's top; returning false leaves scrolling
		// and item clicks to the list.
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x = (int) event.getX();
					y = (int) event.getY() + mList.getTop();

					break;
				default:
					break;
				}
				return false;
			}

		});
		// Order matters: cached data needs the state view and both adapters created above, the
		// network loads then replace it, and initSlideMenu needs the inflated view and seeds the
		// date filters read by later list requests.
		initStaticData();
		loadHotel_new();
		loadCannotData();
		initSlideMenu();
		return view;
	}

	/**
	 * 加载地区项
	 * 
	 */
	private void initArea() {
		// Builds region labels and values with a leading no-limit entry whose value is empty; the
		// two resource arrays must be the same length or the copy throws. Three areas give four
		// entries, index 0 being no-limit.
		String[] area_display = mContext.getResources().getStringArray(
				R.array.gy_area);
		String[] area_value = mContext.getResources().getStringArray(
				R.array.gy_area_num);
		int length = area_display.length;
		// With an empty resource array both fields stay unassigned.
		if (length > 0) {
			mRegionList = new String[length + 1];
			mRegionValueList = new String[length + 1];

			mRegionList[0] = "不限";
			mRegionValueList[0] = "";
			for (int i = 0; i < length; i++) {
				mRegionList[i + 1] = area_display[i];
				mRegionValueList[i + 1] = area_value[i];
			}
		}
	}

	/**
	 * 判断是否收藏
	 */
	private void loadIsCollect() {
		// Asks whether hotelCode is a favourite of the current user; the reply arrives as id 8.
		// Callers must ensure a logged-in user, since the user id is read without a check.
		DataLoader dataloader = new DataLoader(mContext, 8,
				"http://203.0.113.10:8082/Api/Travel/IsCollect",
				HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", hotelCode);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser
				.getUserId() + "");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * 添加收藏
	 */
	private void addCollect() {
		// Adds hotelCode to the user's favourites with Type 1; the reply arrives as id 9, and only
		// status "0" switches the icon.
		DataLoader dataloader = new DataLoader(mContext, 9,
				"http://203.0.113.10:8082/Api/Travel/AddCollect",
				HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", hotelCode);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser
				.getUserId() + "");
		params.addQueryStringParameter("Type", "1");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	/**
	 * 取消收藏
	 */
	private void deleteCollect() {
		// Removes the favourite through the same endpoint as addCollect, told apart by Type 0; the
		// reply arrives as id 10.
		DataLoader dataloader = new DataLoader(mContext, 10,
				"http://203.0.113.10:8082/Api/Travel/AddCollect",
				HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", hotelCode);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser
				.getUserId() + "");
		params.addQueryStringParameter("Type", "0");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	@Override
	public void onLoadMoring() {
		// Moving past page 1 makes onCompletedSucceed append instead of clear; from page 1 the
		// next request sends PageIndex 2.
		mCurrentPage += 1;
		loadHotel_new();
	}

	/**
	 * 下拉刷新的响应方法
	 */
	@Override
	public void onRefresh() {
		// Page 1 makes the reply replace the list and the cached first page; filters and sort
		// order stay as they were.
		mCurrentPage = 1;
		loadHotel_new();
	}

	/**
	 * 加载酒店数据
	 */
	private void loadHotel() {
		// Builds a list query in a flat condition format: absent filters fall back to "0" or
		// empty, coordinates come from the filter map or fixed defaults, and the reply is
		// dispatched under id 1 like loadHotel_new's.
		DataLoader mDataLoader = new DataLoader(mContext, 1,
				"http://www.travel-portal.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
		String locationArea = "0";
		if (mFilterMap.containsKey("LocationArea")) {
			locationArea = mFilterMap.get("LocationArea");
		}
		String price = "0";
		if (mFilterMap.containsKey("Price")) {
			price = mFilterMap.get("Price");
		}
		String star = "0";
		if (mFilterMap.containsKey("Star")) {
			star = mFilterMap.get("Star");
		}
		String hotelType = "0";
		if (mFilterMap.containsKey("HotelType")) {
			hotelType = mFilterMap.get("HotelType");
		}
		String startDate = "";
		if (mFilterMap.containsKey("StartDate")) {
			startDate = mFilterMap.get("StartDate");
		}
		String endDate = "";
		if (mFilterMap.containsKey("EndDate")) {
			endDate = mFilterMap.get("EndDate");
		}
		String longitudeNow = "114.408262";
		if (mFilterMap.containsKey("LongitudeNow")) {
			longitudeNow = mFilterMap.get("LongitudeNow");
		}
		String latitudeNow = "30.48201";
		if (mFilterMap.containsKey("LatitudeNow")) {
			latitudeNow = mFilterMap.get("LatitudeNow");
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "2");
		params.addQueryStringParameter("dataCategoryParm", "4");
		// The condition is assembled by concatenation, so filter values go in as-is between
		// quotes, while page index and size are written as JSON numbers.
		params.addQueryStringParameter("conditionParm", "{\"Price\":\""
				+ price + "\",\"Star\":\"" + star
				+ "\",\"Logo\":\"0\",\"HotelType\":\"" + hotelType
				+ "\",\"LocationArea\":\"" + locationArea
				+ "\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\""
				+ startDate + "\",\"EndDate\":\"" + endDate + "\",\"Key\":\""
				+ "\",\"sort\":\"desc" + "\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":"
				+ mCurrentPage + ",\"PageSize\":" + mPageSize
				+ ",\"LongitudeNow\":\"" + longitudeNow + "\",\"LatitudeNow\":\""
				+ latitudeNow + "\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Builds conditionParams from mFilterMap, mCurrentPage and order_json and requests one page of
	 * hotels; the reply is handled as id 1.
	 */
	private void loadHotel_new() {
		String HotelType = "";
		if (mFilterMap.containsKey("HotelType")) {
			HotelType = mFilterMap.get("HotelType");
		}
		String district = "";
		if (mFilterMap.containsKey("LocationArea")) {
			district = mFilterMap.get("LocationArea");
		}
		String Star = "";
		if (mFilterMap.containsKey("Star")) {
			Star = mFilterMap.get("Star");
		}
		String Price = "";
		if (mFilterMap.containsKey("Price")) {
			Price = mFilterMap.get("Price");
		}
		String StartDate = "";
		if (mFilterMap.containsKey("StartDate")) {
			StartDate = mFilterMap.get("StartDate");
		}
		String EndDate = "";
		if (mFilterMap.containsKey("EndDate")) {
			EndDate = mFilterMap.get("EndDate");
		}
		// Each present, non-empty filter adds a search object preceded by a comma; both dates are
		// added unconditionally, even when empty, so search_json is never empty and its leading
		// comma is stripped below.
		String search_json = "";
		if (!HotelType.equals("")) {
			search_json += ",{\"SearchField\": \"HotelType\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
					+ HotelType + "\"}]}";
		}
		if (!district.equals("")) {
			search_json += ",{\"SearchField\": \"District\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
					+ district + "\"}]}";
		}
		if (!Star.equals("")) {
			search_json += ",{\"SearchField\": \"Star\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
					+ Star + "\"}]}";
		}
		if (!Price.equals("")) {
			search_json += ",{\"SearchField\": \"Price\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
					+ Price + "\"}]}";
		}
		search_json += ",{\"SearchField\": \"StartDate\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
				+ StartDate + "\"}]}";
		search_json += ",{\"SearchField\": \"EndDate\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
				+ EndDate + "\"}]}";
		// With Star "4" alone the text is ",{Star},{StartDate},{EndDate}", and dropping the first
		// character leaves a valid array body of three objects.
		if (!search_json.equals("") && search_json.length() > 0) {
			search_json = search_json.substring(1);
		}
		// With page 2, size 10 and the default order this gives
		// {"Page":{"PageSize":10,"PageIndex":2},"Search":[...],"Order":[{"OrderField":
		// "SORT","OrderType": "desc"}]}.
		String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize
				+ ",\"PageIndex\":" + mCurrentPage + "},\"Search\":["
				+ search_json + "],\"Order\":[" + order_json + "]}";

		DataLoader mDataLoader = new DataLoader(mContext, 1,
				"http://203.0.113.10:8084/api/Hotel/GetHoteList",
				HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("conditionParams", conditionParams);
		params.addQueryStringParameter("type", "app");
		// The position comes from GlobalParameter.mCurrentLocation, which must be set before the
		// first list request or this line throws.
		params.addQueryStringParameter("lng",
				GlobalParameter.mCurrentLocation.getLongitude() + "");
		params.addQueryStringParameter("lat",
				GlobalParameter.mCurrentLocation.getLatitude() + "");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * 加载非住不可数据
	 */
	private void loadCannotData() {
		// Loads the recommended module, parsed as id 3; showLoading, false when cached data was
		// shown, is passed to startLoading with an empty second argument.
		DataLoader mDataLoader = new DataLoader(mContext, 3,
				"http://203.0.113.10:8080/Api/CMSService/GetModuleData",
				HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Identifier", "mobile/wanzhuan/zhu");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(showLoading, "");
	}

	/**
	 * 加载地区数据
	 */
	private void loadRegionData() {
		// Requests the administrative-area dictionary under id 4.
		DataLoader dataLoader = new DataLoader(mContext, 4,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm",
				"{\"ZDZBType\":\"AdministrativeArea\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/**
	 * 加载酒店类型数据
	 */
	private void loadHotelTypeData() {
		// Requests the hotel type dictionary; the reply, as id 5, fills mTypeList and
		// mTypeValueList.
		DataLoader dataLoader = new DataLoader(mContext, 5,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm",
				"{\"ZDZBType\":\"HotelType\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/**
	 * 加载酒店等级数据
	 */
	private void loadHotelLevelData() {
		// Requests the hotel star dictionary; the reply, as id 6, fills mLevelList and
		// mLevelValueList.
		DataLoader dataLoader = new DataLoader(mContext, 6,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm",
				"{\"ZDZBType\":\"HotelStar\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/**
	 * 加载数据完成的回调
	 * 
	 * @param id
	 *            请求ID，用于区分不同的请求
	 * @param result
	 *            服务器返回的JSON字串
	 */
	@Override
	public void onCompletedSucceed(int id, String result) {
		// Dispatches each reply by the id set at loader construction; each branch parses its own
		// payload and catches JSON errors, leaving earlier state in place.
		switch (id) {
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Clearing only on page 1 lets later pages append; an empty page-1 reply leaves
				// the list empty with the EMPTY state set by prepareData.
				if (mCurrentPage == 1) {
					mDataList.clear();
				}
				prepareData(jsonObject);
				// Only the first page is cached, as the raw reply, so initStatic1 can rebuild the
				// list on the next start.
				if (mCurrentPage == 1) {
					SharedPreferences.Editor editor = prefrence.edit();
					editor.putString(HOTEL_1, result);
					editor.commit();
				}
				mAdapter.notifyDataSetChanged();
				// Ends the pull-to-refresh or load-more indicator once the adapter has the new
				// rows.
				mList.onRefreshFinish();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Rooms are requested only after the detail reply, using the overlay's current date
			// range.
			analyzeDetailResult(result);
			loaderRoom(mStartTime, mEndTime);
			break;
		case 3:
			try {
				// The list is cleared before parsing, so a malformed reply leaves the tab empty
				// rather than stale.
				mCannotList.clear();
				JSONObject jsonObject = new JSONObject(result);
				// Only the first element of results is read; its value array holds the entries,
				// and the cache is written only when results is non-empty.
				JSONArray json_list = jsonObject.getJSONArray("results");
				if (json_list.length() > 0) {
					JSONObject object = json_list.getJSONObject(0);
					JSONArray values = object.getJSONArray("value");

					if (values.length() > 0) {
						for (int i = 0; i < values.length(); i++) {
							CannotEntity cannot = new CannotEntity();
							JSONObject cannot_object = values.getJSONObject(i);
							cannot.setId(cannot_object.optString("ContentID"));
							String tablename = cannot_object
									.optString("TableName");
							// Field names are prefixed by the entry's TableName, so the code is
							// read from "<TableName>_Code" and the image from
							// "<TableName>_F_MiddleImage".
							String code = cannot_object
									.optString(tablename + "_Code");
							cannot.setCode(code);
							cannot.setCnName(cannot_object.optString("Head"));
							cannot.setStarNo(cannot_object
									.optString("WEB_BASE_HOTEL_HotelStart"));
							cannot.setIsCountryRate(cannot_object
									.optString("WEB_BASE_HOTEL_IsCountryRate"));
							cannot.setDescribes(cannot_object
									.optString("Describes"));
							String imgurl = cannot_object.optString(tablename
									+ "_F_MiddleImage");
							// Only the file name after the last slash is URL-encoded, with +
							// turned into %20, so spaces become %20 while the path keeps its
							// slashes: "a/b c.jpg" becomes "a/b%20c.jpg". Without a slash the
							// whole string is encoded.
							String date = imgurl.substring(imgurl
									.lastIndexOf("/") + 1);
							date = URLEncoder.encode(date).replace("+", "%20");
							imgurl = imgurl.substring(0,
									imgurl.lastIndexOf("/") + 1)
									+ date;
							cannot.setImgPath(imgurl);
							cannot.setType(cannot_object
									.optString("WEB_BASE_HOTEL_HotelType"));
							mCannotList.add(cannot);
						}
					}
					mTJAdapter.notifyDataSetChanged();

					SharedPreferences.Editor editor = prefrence.edit();
					editor.putString(HOTEL_2, result);
					editor.commit();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Builds type labels and values with a leading no-limit entry of value "0"; three
				// returned types give arrays of four, and an empty list leaves the old arrays.
				JSONArray typeListJson = jsonObject.getJSONArray("ZDFBList");
				int length = typeListJson.length();
				if (length > 0) {
					mTypeList = new String[length + 1];
					mTypeValueList = new String[length + 1];

					mTypeList[0] = "不限";
					mTypeValueList[0] = "0";
					for (int i = 0; i < length; i++) {
						JSONObject typeJson = (JSONObject) typeListJson.get(i);
						mTypeList[i + 1] = typeJson.getString("Display");
						mTypeValueList[i + 1] = typeJson.getString("Value");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Same layout as the type arrays: index 0 is the no-limit entry with value "0",
				// followed by each returned star level.
				JSONArray typeListJson = jsonObject.getJSONArray("ZDFBList");
				int length = typeListJson.length();
				if (length > 0) {
					mLevelList = new String[length + 1];
					mLevelValueList = new String[length + 1];

					mLevelList[0] = "不限";
					mLevelValueList[0] = "0";
					for (int i = 0; i < length; i++) {
						JSONObject typeJson = (JSONObject) typeListJson.get(i);
						mLevelList[i + 1] = typeJson.getString("Display");
						mLevelValueList[i + 1] = typeJson.getString("Value");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			analyzeRoomResult(result);
			break;
		case 8:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// optBoolean yields false when results is missing or not boolean-like, so the icon
				// then shows not-favourite.
				if (jsonObject.optBoolean("results")) {
					isCollect = true;
					iv_collect.setImageResource(R.drawable.ico_collect_active);
				} else {
					isCollect = false;
					iv_collect.setImageResource(R.drawable.ico_collect);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Only status "0" counts as success; any other reply leaves isCollect and the icon
				// unchanged.
				if (jsonObject.optString("status").equals("0")) {
					isCollect = true;
					iv_collect.setImageResource(R.drawable.ico_collect_active);
					Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10:
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optString("status").equals("0")) {
					isCollect = false;
					iv_collect.setImageResource(R.drawable.ico_collect);
					Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 准备data结构
	 * 
	 * @param jsonObject
	 */
	private void prepareData(JSONObject jsonObject) {
		// Appends one HotelEntity per element of results and sets the state view: CONTENT for
		// rows, EMPTY for an empty page 1, and a bottom-reached toast for an empty later page. A
		// missing results array throws, is caught, and leaves the list as it was.
		try {
			JSONArray hotelInfoList = jsonObject.getJSONArray("results");
			if (hotelInfoList.length() > 0) {
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				for (int i = 0; i < hotelInfoList.length(); i++) {

					JSONObject hotelObject = (JSONObject) hotelInfoList.get(i);
					HotelEntity hotel = new HotelEntity();
					hotel.setHotelCode(hotelObject.optString("Code"));
					hotel.setHotelName(hotelObject.optString("CnName"));
					JSONObject image = hotelObject.optJSONObject("GetImage");
					// Without a GetImage object the image URL is empty; otherwise the last path
					// segment is encoded as for recommended entries.
					if (image != null) {
						String imgurl = image.optString("ImageFrontUrl");
						String date = imgurl.substring(imgurl
								.lastIndexOf("/") + 1);
						date = URLEncoder.encode(date).replace("+", "%20");
						imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
						hotel.setImgUrl(imgurl);
					} else {
						hotel.setImgUrl("");
					}
					hotel.setHotelStarNo(hotelObject.optString("HotelStart"));
					hotel.setHotelLowerPrice(hotelObject
							.optString("MinSalePrice"));
					String colligationScore = hotelObject.optString("Score");
					// A score of exactly "0.0" is shown as "3.0"; other text, "0" or empty
					// included, passes through.
					if (colligationScore.equals("0.0")) {
						hotel.setColligationScore("3.0");
					} else {
						hotel.setColligationScore(colligationScore);
					}
					hotel.setHotelDistance(hotelObject.optString("Distance"));
					hotel.setIsCountryRate(hotelObject
							.optString("IsCountryRate"));
					hotel.setHotelAddress(hotelObject.optString("Address"));
					mDataList.add(hotel);
				}
			} else {
				if (mCurrentPage == 1) {
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				} else {
					Toast.makeText(mContext, "已经到底啦~", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载数据失败的回调
	 * 
	 * @param id
	 *            请求ID，用于区分不同的请求
	 * @param result
	 *            错误描述
	 */
	@Override
	public void onCompletedFailed(int id, String result) {
		// Only list failures are handled: the refresh indicator stops, and the state view becomes
		// ERROR only if it was LOADING, so a failed load-more leaves the shown rows in place.
		if (id == 1) {
			mList.onRefreshFinish();
			if (mMultiStateView.getViewState() == MultiStateView.ViewState.LOADING) {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		}
	}

	/**
	 * 按钮点击回调
	 * 
	 */
	@Override
	public void onClick(View v) {
		// Single handler for the action bar, the detail overlay and the filter menu, switching on
		// the clicked view's id.
		switch (v.getId()) {
		case R.id.actionbar_left_tabbtn:
			// Left tab: shows the recommended list with a transparent bar and one search icon, and
			// clears isList so the right image opens search.
			mActionbar.setCurrentIndex(0);
			lv_tuijian_hotel.setVisibility(View.VISIBLE);
			ll_tab_2.setVisibility(View.GONE);
			mActionbar.setBackgroundColor(mContext.getResources().getColor(
					R.color.title_transparent));
			mActionbar.setDisplayRightViewEnabled(true);
			mActionbar.setRightImage(R.drawable.ico_search);
			mActionbar.setRightImage2(null);
			mActionbar.setRightViewOnClickListener(this);
			isList = false;
			break;
		case R.id.actionbar_right_tabbtn:
			// Right tab: shows the full list in the hotel title colour with a filter icon and a
			// second search icon; the right layout's listener is removed so only the two images
			// react.
			mActionbar.setCurrentIndex(1);
			lv_tuijian_hotel.setVisibility(View.GONE);
			ll_tab_2.setVisibility(View.VISIBLE);
			mActionbar.setBackgroundColor(mContext.getResources().getColor(
					R.color.hotel_title));
			mActionbar.setDisplayRightViewEnabled(true);
			mActionbar.setRightImageView1OnClickListener(this);
			mActionbar.setRightImageView2OnClickListener(this);
			mActionbar.setRightImage(R.drawable.ico_filter);
			mActionbar.setRightImage2(R.drawable.ico_search);
			mActionbar.setRightViewOnClickListener(null);
			isList = true;

			break;
		case R.id.actionbar_right_layout:
			startActivity(new Intent(getActivity(), SearchMainActivity.class)
					.putExtra("type", 2));
			break;
		case R.id.actionbar_right_image:
			// The same image is the filter icon on the all-hotels tab and the search icon on the
			// recommended tab.
			if (isList) {
				mSlidingMenu.toggle();
			} else {
				startActivity(new Intent(getActivity(), SearchMainActivity.class)
						.putExtra("type", 2));
			}
			break;
		case R.id.iv_back:
			finishDetail();
			break;
		case R.id.iv_back_2:
			finishDetail();
			break;
		case R.id.image_layout: {
			Intent it = new Intent(mContext, GridImageActivity.class);
			// Opens the gallery with the detail's picture list; image_layout gets this listener
			// only after the detail reply and loses it in finishDetail, so the list is filled when
			// clicked.
			it.putExtra("image_urls", mCurrentHotel.getHotelPicList());
			it.putExtra("color", getResources().getColor(R.color.v_color_2));
			startActivity(it);
			break;
		}
		case R.id.iv_phone:
			// Dials the shown number directly with ACTION_CALL, which needs the call permission
			// granted to the app.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ tv_phone.getText().toString())));
			break;
		case R.id.ll_collect:
			// Without a logged-in user the login screen opens; otherwise isCollect picks removal
			// or addition.
			if (GlobalParameter.mCurrentUser != null) {
				if (isCollect) {
					deleteCollect();
				} else {
					addCollect();
				}
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.ll_comment:
			Intent it = new Intent(mContext, CommentActivity.class);
			it.putExtra("code", mCurrentHotel.getHotelCode());
			startActivity(it);
			break;
		case R.id.ll_nearby:
			// Nearby needs coordinates that are non-null, non-empty and not "0"; they must also
			// parse as doubles or parseDouble throws.
			if (mCurrentHotel.getLatitude() != null && mCurrentHotel.getLongitude() != null &&
					!mCurrentHotel.getLatitude().equals("") && !mCurrentHotel.getLongitude().equals("") 
					&& !mCurrentHotel.getLatitude().equals("0") && !mCurrentHotel.getLongitude().equals("0")
					) {
				Intent nearbyintent = new Intent(mContext, NearByActivity.class);
				nearbyintent.putExtra("lat",
						Double.parseDouble(mCurrentHotel.getLatitude()));
				nearbyintent.putExtra("lng",
						Double.parseDouble(mCurrentHotel.getLongitude()));
				startActivity(nearbyintent);
				
			} else {
				Toast.makeText(mContext, "未获取到当前酒店的位置信息！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.image_layout_map: {
			Bundle bundle = new Bundle();
			bundle.putString("Address", mCurrentHotel.getHotelAddress());
			bundle.putString("Name", mCurrentHotel.getHotelName());
			bundle.putInt("Scheme", 1);
			bundle.putString("Latitude", mCurrentHotel.getLatitude());
			bundle.putString("Longitude", mCurrentHotel.getLongitude());
			Intent intent = new Intent(mContext, ASMapMarkerActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.change_time_layout:
			// The detail date chooser opens with the current range under request code 0;
			// onActivityResult reloads rooms only when the range changed.
			Intent time = new Intent(mContext, DateChooseActivity.class);
			time.putExtra("mode", 1);
			time.putExtra("start_time", mStartTime);
			time.putExtra("end_time", mEndTime);
			this.startActivityForResult(time, REQUEST_CODE_FOR_START_TIME_DETAIL);
			break;
		case R.id.hotel_slidemenu_submit:
			// Applies the edited filters and closes the menu; the map passed is mFilterMap itself.
			refreshByFilter(mFilterMap);
			mSlidingMenu.toggle();
			break;
		case R.id.hotel_slide_region:
			Intent regionintent = new Intent(mContext,
					SingleChoiceActivity.class);
			// Each filter item opens a single-choice screen with its label array and current
			// label; the chosen position is mapped back through the matching value array in
			// onActivityResult.
			regionintent.putExtra("title", R.string.filt_region);
			regionintent.putExtra("list", mContext.getResources()
					.getStringArray(R.array.gy_area));
			regionintent.putExtra("current", mRegionItem.getValue());
			startActivityForResult(regionintent, REQUEST_CODE_FOR_REGION);
			break;
		case R.id.hotel_slide_price:
			Intent priceintent = new Intent(mContext,
					SingleChoiceActivity.class);
			priceintent.putExtra("title", R.string.filt_price);
			priceintent.putExtra("list", mContext.getResources()
					.getStringArray(R.array.hotel_prices));
			priceintent.putExtra("current", mPriceItem.getValue());
			startActivityForResult(priceintent, REQUEST_CODE_FOR_PRICE);
			break;
		case R.id.hotel_slide_level:
			Intent levelintent = new Intent(mContext,
					SingleChoiceActivity.class);
			levelintent.putExtra("title", R.string.filt_hotel_level);
			levelintent.putExtra("list", mContext.getResources()
					.getStringArray(R.array.hotel_star));
			levelintent.putExtra("current", mLevelItem.getValue());
			startActivityForResult(levelintent, REQUEST_CODE_FOR_LEVEL);
			break;
		case R.id.hotel_slide_type:
			Intent typeintent = new Intent(mContext, SingleChoiceActivity.class);
			typeintent.putExtra("title", R.string.filt_hotel_type);
			typeintent.putExtra("list", mContext.getResources()
					.getStringArray(R.array.hotel_type));
			typeintent.putExtra("current", mTypeItem.getValue());
			startActivityForResult(typeintent, REQUEST_CODE_FOR_TYPE);
			break;
		case R.id.hotel_slide_start_time:
		case R.id.hotel_slide_end_time:
			// Both date items open the same chooser under request code 5, whose result sets both
			// dates at once.
			Intent startintent = new Intent(mContext, DateChooseActivity.class);
			startintent.putExtra("mode", 1);
			startActivityForResult(startintent, REQUEST_CODE_FOR_START_TIME);
			break;
		case R.id.actionbar_right_image2:
			startActivity(new Intent(getActivity(), SearchMainActivity.class)
					.putExtra("type", 2));
			break;
		default:
			break;
		}

	}

	// 按返回键Activity执行回调
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Called by the host activity; a back press closes the detail when it is open. It returns
		// true for every key, so the caller sees each key as consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (isDetail) {
				finishDetail();
			}
		}
		return true;
	}

	/**
	 * 根据筛选条件刷新列表
	 * 
	 * @param filterMap
	 *            筛选条件
	 */
	public void refreshByFilter(HashMap<String, String> filterMap) {
		// Replaces the filter map with the given one, adds the LongitudeNow and LatitudeNow
		// entries, shows LOADING and requests page 1, whose reply replaces the list.
		mFilterMap = filterMap;
		mFilterMap.put("LongitudeNow", "114.408262");
		mFilterMap.put("LatitudeNow", "30.48201");
		setLoadingStatus();
		mCurrentPage = 1;
		loadHotel_new();
	}

	/**
	 * 显示正在加载状态页面
	 * 
	 */
	public void setLoadingStatus() {
		// Checks for null so it can be called before onCreateView has found the state view.
		if (mMultiStateView != null) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
	}

	/**
	 * Returns 0 for any text Integer.parseInt rejects, null and empty included: "4" gives 4, "4.0"
	 * gives 0.
	 */
	private int parseStarNo(String starNo) {
		try {
			return Integer.parseInt(starNo);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void finishDetail() {
		// Reverses the detail opening: drops the gallery listener, clears texts, resets the
		// favourite icon and rating bars, slides the content down and moves the header back toward
		// its row while fading out.
		image_layout.setOnClickListener(null);
		isDetail = false;
		iv_back.setVisibility(View.GONE);
		ll_title_bg.setVisibility(View.GONE);
		ll_detail.setBackgroundResource(R.color.transparent);
		tv_phone.setText("");
		tv_address.setText("");
		expand_text_view.setText("");
		iv_collect.setImageResource(R.drawable.ico_collect);
		tv_pic_num.setText("");
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);
		Animation anim1 = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_out);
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
		// The header ends at the row's original y plus the scroll offset; with itemLocation 525
		// and scrollHeight 300 it slides 825 px down.
		TranslateAnimation a1 = new TranslateAnimation(0, 0, 0, itemLocation
				+ scrollHeight);
		AlphaAnimation a2 = new AlphaAnimation(1, 0);
		animationSet.setDuration(1000);
		animationSet.addAnimation(a1);
		animationSet.addAnimation(a2);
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
				// The header, overlays and room rows are hidden only when the slide-out ends, so
				// they stay visible during the animation.
				fl_head.setVisibility(View.GONE);
				ll_name_star.setVisibility(View.GONE);
				ll_gradient_bg.setVisibility(View.GONE);
				ll_picnum.setVisibility(View.GONE);
				mRoomListView.removeAllViews();
			}
		});
		// The translation above has already captured the offset, so resetting it here does not
		// change the running animation; the next detail starts from 0.
		scrollHeight = 0;
	}

	/**
	 * Fills the rating bars from 0: the round bar up to count and each horizontal bar up to 100,
	 * one step every 10 ms on its own thread, so a count of 70 takes about 0.7 s and each
	 * horizontal bar about 1 s. Each thread has its own counter field, reset before it starts.
	 */
	private void showIndeterDialog(final int count) {
		mCount = 0;
		new Thread() {
			public void run() {
				try {
					while (mCount <= count) {
						roundProgressBar.setProgress(mCount++);
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();

		mCount1 = 0;
		new Thread() {
			public void run() {
				try {
					while (mCount1 <= 100) {
						progress_horizontal_color_1.setProgress(mCount1++);
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();
		mCount2 = 0;
		new Thread() {
			public void run() {
				try {
					while (mCount2 <= 100) {
						progress_horizontal_color_2.setProgress(mCount2++);
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();
		mCount3 = 0;
		new Thread() {
			public void run() {
				try {
					while (mCount3 <= 100) {
						progress_horizontal_color_3.setProgress(mCount3++);
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();
		mCount4 = 0;
		new Thread() {
			public void run() {
				try {
					while (mCount4 <= 100) {
						progress_horizontal_color_4.setProgress(mCount4++);
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Latest scroll offset of the detail, read by finishDetail for the header's slide-out
	 * distance.
	 */
	private int scrollHeight = 0;

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Fades the title background in while scrolling: alpha is scrollY over the header height,
		// capped at 1, so a 600 px header scrolled 300 px gives 0.5.
		Log.e("sc_detail.getScrollY()", sc_detail.getScrollY() + "");
		scrollHeight = sc_detail.getScrollY();
		int[] location = new int[] { -1, -1 };
		ll_progressBar.getLocationOnScreen(location);
		if (location[1] < screenHeight - 20 && !isProgressLoading && isDetail) {
		}

		Log.e("fl_head.getHeight()", fl_head.getHeight() + "");
		// A zero header height makes the ratio Infinity or NaN, both of which fail this test and
		// give full opacity.
		if ((float) (sc_detail.getScrollY()) / fl_head.getHeight() <= 1) {
			ll_title_bg.setAlpha((float) (sc_detail.getScrollY())
					/ fl_head.getHeight());
			Log.e("--------------", (float) (sc_detail.getScrollY())
					/ fl_head.getHeight() + "");
		} else {
			ll_title_bg.setAlpha(1);
		}

		// The back button keeps its circular background only while the detail is scrolled to the
		// very top.
		if (sc_detail.getScrollY() == 0) {
			ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
		} else {
			ll_back_bg.setBackgroundResource(android.R.color.transparent);
		}
	}

	private void loaderData() {
		// Requests the open hotel's detail by hotelCode as id 2; its handler then starts the room
		// request.
		DataLoader dataLoader = new DataLoader(mContext, 2,
				"http://203.0.113.10:8084/api/Hotel/GetHoteDetail",
				HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "app");
		params.addQueryStringParameter("Code", hotelCode);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	private void loaderRoom(String startTime, String endTime) {
		// Requests the rooms of hotelCode for the given stay as id 7; called after the detail
		// reply and after a changed date range.
		DataLoader dataLoader = new DataLoader(mContext, 7,
				"http://203.0.113.10:8084/api/Hotel/GetRoomList",
				HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stime", startTime);
		params.addQueryStringParameter("etime", endTime);
		params.addQueryStringParameter("code", hotelCode);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	private void analyzeRoomResult(String result) {
		// Rebuilds roomlist from results and shows it: an empty list hides the rooms section,
		// otherwise the progress bar is hidden and a new RoomAdapter, with this as order listener,
		// fills mRoomListView.
		try {
			JSONObject dataJson = new JSONObject(result);
			JSONArray hotelRoomList = dataJson.getJSONArray("results");
			// reset the room list
			roomlist.clear();
			if (hotelRoomList == null || hotelRoomList.length() <= 0) {
			} else {
				for (int i = 0; i < hotelRoomList.length(); i++) {
					JSONObject hotelRoom = hotelRoomList.getJSONObject(i);
					RoomEntity room = new RoomEntity();
					room.setCode(hotelRoom.optString("Code"));
					room.setBelongCode(hotelRoom.optString("HotelCode"));
					room.setHotelName(hotelRoom.optString("HotelName"));
					room.setPersonNumber(hotelRoom.optString("BedNumber"));
					room.setCnName(hotelRoom.optString("CnName"));
					// RoomAvgPrice must be numeric text, since parseDouble throws
					// NumberFormatException otherwise and only JSONException is caught here.
					room.setPrice(Double.parseDouble(hotelRoom
							.optString("RoomAvgPrice")));
					room.setBedNumber(hotelRoom.optString("BedNumber"));
					room.setBedType(hotelRoom.optString("BedType"));
					room.setArea(hotelRoom.optString("Area"));
					room.setFloor(hotelRoom.optString("Floor"));

					room.setIsReserve(hotelRoom.optInt("IsReserve"));
					JSONArray roomDayPriceList = hotelRoom
							.optJSONArray("RoomDayPriceList");
					// Day prices are kept only when the array is present and non-empty; otherwise
					// no day price list is set on the room.
					if (roomDayPriceList != null && roomDayPriceList.length() > 0) {
						ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();
						for (int j = 0; j < roomDayPriceList.length(); j++) {
							JSONObject roomDayPrice = roomDayPriceList
									.optJSONObject(j);
							DayPriceEntity dayPrice = new DayPriceEntity();
							dayPrice.setDate(roomDayPrice.optString("ToDay"));
							dayPrice.setPrice(roomDayPrice
									.optString("NewSalePrice"));
							dayPriceList.add(dayPrice);
						}
						room.setDayPriceList(dayPriceList);
					}
					roomlist.add(room);
				}
			}
			mCurrentHotel.setRoomList(roomlist);
			// Old room rows are removed before the new adapter fills the view, so a date change
			// replaces rows rather than adding to them.
			mRoomListView.removeAllViews();
			if (roomlist.size() == 0) {
				fl_tickets.setVisibility(View.GONE);
			} else {
				pb_tickets.setVisibility(View.GONE);
				fl_tickets.setVisibility(View.VISIBLE);
				mRoomAdapter = new RoomAdapter(mContext, roomlist);
				mRoomAdapter.setOrderRoomListener(this);
				mRoomListView.setAdapter(mRoomAdapter);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void analyzeDetailResult(String result) {
		// Fills mCurrentHotel from the first element of results, shows address, phone, summary,
		// picture count and a static map, then sizes the rating bars and enables gallery and map
		// clicks.
		try {
			JSONObject dataJson = new JSONObject(result);
			JSONArray ja_calcInfo = dataJson.optJSONArray("results");
			if (ja_calcInfo.length() > 0) {
				JSONObject calcInfo = ja_calcInfo.optJSONObject(0);
				if (calcInfo != null) {
					mCurrentHotel.setHotelName(calcInfo.optString("CnName"));
					mCurrentHotel.setHotelCode(calcInfo.optString("Code"));
					mCurrentHotel.setColligationScore(calcInfo
							.optString("AvgGrade"));
					mCurrentHotel.setHotelGrade1(calcInfo.optString("Grade1"));
					mCurrentHotel.setHotelGrade2(calcInfo.optString("Grade2"));
					mCurrentHotel.setHotelGrade3(calcInfo.optString("Grade3"));
					mCurrentHotel.setHotelGrade4(calcInfo.optString("Grade4"));
					// Scores and grades of exactly "0.0" are shown as "3.0"; other text, such as
					// "4.5", is kept.
					if (mCurrentHotel.getColligationScore().equals("0.0")) {
						mCurrentHotel.setColligationScore("3.0");
					}
					if (mCurrentHotel.getHotelGrade1().equals("0.0")) {
						mCurrentHotel.setHotelGrade1("3.0");
					}
					if (mCurrentHotel.getHotelGrade2().equals("0.0")) {
						mCurrentHotel.setHotelGrade2("3.0");
					}
					if (mCurrentHotel.getHotelGrade3().equals("0.0")) {
						mCurrentHotel.setHotelGrade3("3.0");
					}
					if (mCurrentHotel.getHotelGrade4().equals("0.0")) {
						mCurrentHotel.setHotelGrade4("3.0");
					}
					JSONObject image = calcInfo.optJSONObject("GetImage");
					if (image != null) {
						mCurrentHotel.setImgUrl(image
								.optString("ImageFrontUrl"));
					}
					mCurrentHotel.setHotelStarNo(calcInfo
							.optString("HotelStart"));
					// These fields use getString, so a missing one throws and the rest of the
					// detail, map and rating bars included, stays unset.
					mCurrentHotel.setIsCountryRate(calcInfo
							.getString("IsCountryRate"));
					mCurrentHotel.setHotelAddress(calcInfo
							.getString("Address"));
					mCurrentHotel.setHotelTel(calcInfo.getString("Telephone"));
					mCurrentHotel.setLongitude(calcInfo.getString("Longitude"));
					mCurrentHotel.setLatitude(calcInfo.getString("Latitude"));
					mCurrentHotel.setSummary(calcInfo.getString("Summary"));
					mCurrentHotel.setIssigning(calcInfo.optString("IsSigning"));
					// Picture URLs come from ImageList inside GetImage; without GetImage the list
					// is empty and the count shows 0, while a GetImage lacking ImageList throws.
					JSONArray hotelPicList = null;
					if (image != null) {
						hotelPicList = image.getJSONArray("ImageList");
					}

					if (hotelPicList != null) {
						ArrayList<String> picList = new ArrayList<String>();
						for (int i = 0; i < hotelPicList.length(); i++) {
							picList.add(hotelPicList.optJSONObject(i).optString(
									"ImgSrc"));
						}
						mCurrentHotel.setHotelPicList(picList);
					} else {
						mCurrentHotel.setHotelPicList(new ArrayList<String>());
					}

					if (mCurrentHotel != null) {
						expand_text_view.setText(mCurrentHotel.getSummary());
						tv_address.setText(mCurrentHotel.getHotelAddress());
						// An empty phone hides the phone row instead of showing a blank number.
						if (mCurrentHotel.getHotelTel().equals("")) {
							ll_phone.setVisibility(View.GONE);
						} else {
							ll_phone.setVisibility(View.VISIBLE);
							tv_phone.setText(mCurrentHotel.getHotelTel());
						}
						tv_pic_num.setText(mCurrentHotel.getHotelPicList()
								.size()
								+ "");
						image_layout_map.removeAllViews();
						SimpleDraweeView imageView = new SimpleDraweeView(
								mContext);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						imageView.setAspectRatio(1.33f); // aspect ratio 4:3
						GenericDraweeHierarchy ghb = Utils
								.getDefaultDraweeHierarchy(mContext
										.getResources());
						imageView.setHierarchy(ghb);
						// The static map is centred and marked at the detail's longitude and
						// latitude, in that order, at zoom 16.
						String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center="
								+ mCurrentHotel.getLongitude()
								+ ","
								+ mCurrentHotel.getLatitude()
								+ "&zoom=16&scale=2&markers="
								+ mCurrentHotel.getLongitude()
								+ ","
								+ mCurrentHotel.getLatitude()
								+ "&markerStyles=-1,http://static.example/ico_pin_blu.png,-1,23,25";
						Uri uri = Uri.parse(mapUrl);
						imageView.setImageURI(uri);
						image_layout_map.addView(imageView);
						image_layout_map.setOnClickListener(this);

						// InitProgress runs after the grades are stored; image_layout becomes
						// clickable only now, once the picture list exists.
						InitProgress();
						image_layout.setOnClickListener(this);
					}

				} else {
					Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes chooser results by request code and ignores results other than RESULT_OK; filter
		// choices only update labels and mFilterMap and reach the list on the next submit.
		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME_DETAIL:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String startTime = bundle.getString("startTime");
					String endTime = bundle.getString("endTime");
					// An unchanged range does nothing; a new one updates the labels and reloads
					// rooms without touching the list filters.
					if (mStartTime.equals(startTime)
							&& mEndTime.equals(endTime)) {

					} else {
						mStartTime = startTime;
						mEndTime = endTime;
						mStartTimeTv.setText(mStartTime);
						mEndTimeTv.setText(mEndTime);
						loaderRoom(mStartTime, mEndTime);
					}
				}
			}
			break;
		case REQUEST_CODE_FOR_START_TIME:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String startTime = bundle.getString("startTime");
					String endTime = bundle.getString("endTime");
					// Both menu labels and both filter dates are set together from one chooser
					// result.
					mStartTimeItem.setValue(startTime);
					mEndTimeItem.setValue(endTime);
					mFilterMap.put("StartDate", startTime);
					mFilterMap.put("EndDate", endTime);
				}
			}
			break;
		case REQUEST_CODE_FOR_REGION:
			if (resultCode == Activity.RESULT_OK) {
				// Position 0 is the no-limit entry and removes the filter; any other position
				// stores the value at the same index of the value array, so each label array must
				// line up with its value array. Position 2 stores gy_area_num[2].
				int position = data.getExtras().getInt("position");
				mRegionItem.setValue(mContext.getResources().getStringArray(
						R.array.gy_area)[position]);
				if (position != 0) {
					mFilterMap.put("LocationArea", mContext.getResources()
							.getStringArray(R.array.gy_area_num)[position]);
				} else {
					mFilterMap.remove("LocationArea");
				}
			}
			break;
		case REQUEST_CODE_FOR_LEVEL:
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mLevelItem.setValue(mContext.getResources().getStringArray(
						R.array.hotel_star)[position]);
				if (position != 0) {
					mFilterMap.put("Star", mContext.getResources()
							.getStringArray(R.array.hotel_star_value)[position]);
				} else {
					mFilterMap.remove("Star");
				}
			}
			break;
		case REQUEST_CODE_FOR_TYPE:
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mTypeItem.setValue(mContext.getResources().getStringArray(
						R.array.hotel_type)[position]);
				if (position != 0) {
					mFilterMap.put("HotelType",
							mContext.getResources().getStringArray(
									R.array.hotel_type_value)[position]);
				} else {
					mFilterMap.remove("HotelType");
				}
			}
			break;
		case REQUEST_CODE_FOR_PRICE:
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mPriceItem.setValue(mContext.getResources().getStringArray(
						R.array.hotel_prices)[position]);
				if (position != 0) {
					mFilterMap.put("Price", mContext.getResources()
							.getStringArray(R.array.hotel_prices_value)[position]);
				} else {
					mFilterMap.remove("Price");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRoomOrder(RoomEntity room) {
		// Starts an order with the chosen room, the detail's date range, the nights from
		// Utils.getInHotelDays, and the hotel's code and name; without a logged-in user it opens
		// login for a result instead.
		if (GlobalParameter.mCurrentUser != null) {
			Intent intent = new Intent(mContext, HotelOrderActivity.class);
			intent.putExtra("room", room);
			intent.putExtra("start_time", mStartTime);
			intent.putExtra("end_time", mEndTime);
			intent.putExtra("days",
					Utils.getInHotelDays(mStartTime, mEndTime));
			intent.putExtra("hotelCode", hotelCode);
			intent.putExtra("hotelName", mCurrentHotel.getHotelName());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 确定进度调的宽度
	 */
	private void InitProgress() {
		// Each grade bar is sized from its grade: a numeric, non-zero grade g gives a blue bar (g
		// / 5) * 300 px wide, anything else a 20 px gray stub. A grade of 4.0 gives 240 px and 2.5
		// gives 150 px.
		if (mCurrentHotel.getHotelGrade1() != null
				&& !mCurrentHotel.getHotelGrade1().equals("null")
				&& !mCurrentHotel.getHotelGrade1().equals("")
				&& Double.parseDouble(mCurrentHotel.getHotelGrade1()) != 0) {
			int length = (int) ((Double.parseDouble(mCurrentHotel
					.getHotelGrade1()) / 5.0) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_1
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			// The minimum height is 5 dp rounded to pixels; at density 3 that is (int) 15.5 = 15
			// px.
			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_1
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentHotel.getHotelGrade2() != null
				&& !mCurrentHotel.getHotelGrade2().equals("null")
				&& !mCurrentHotel.getHotelGrade2().equals("")
				&& Double.parseDouble(mCurrentHotel.getHotelGrade2()) != 0) {
			int length = (int) ((Double.parseDouble(mCurrentHotel
					.getHotelGrade2()) / 5.0) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_2
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_2
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentHotel.getHotelGrade3() != null
				&& !mCurrentHotel.getHotelGrade3().equals("null")
				&& !mCurrentHotel.getHotelGrade3().equals("")
				&& Double.parseDouble(mCurrentHotel.getHotelGrade3()) != 0) {
			int length = (int) ((Double.parseDouble(mCurrentHotel
					.getHotelGrade3()) / 5.0) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_3
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_3
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentHotel.getHotelGrade4() != null
				&& !mCurrentHotel.getHotelGrade4().equals("null")
				&& !mCurrentHotel.getHotelGrade4().equals("")
				&& Double.parseDouble(mCurrentHotel.getHotelGrade4()) != 0) {
			int length = (int) ((Double.parseDouble(mCurrentHotel
					.getHotelGrade4()) / 5.0) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_4
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(
					R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4.setProgressDrawable(mContext
					.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_4
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
		}

		// The fill starts at most once per opened detail, and only when the bar container's top is
		// above the bottom 20 px of the screen. The round bar's target is the score out of 100:
		// "3.5" gives (3.5 / 5.0) * 100 = 70.
		int[] location = new int[] { -1, -1 };
		ll_progressBar.getLocationOnScreen(location);
		if (location[1] < screenHeight - 20 && !isProgressLoading && isDetail) {
			isProgressLoading = true;
			if (mCurrentHotel.getColligationScore() != null
					&& !mCurrentHotel.getColligationScore().equals("null")
					&& !mCurrentHotel.getColligationScore().equals("")) {
				showIndeterDialog((int) ((Double.parseDouble(mCurrentHotel
						.getColligationScore()) / 5.0) * 100));
			}
		}
	}

	/**
	 * 初始化缓存数据
	 * 
	 */
	private void initStaticData() {
		// Shows the cached data from the last session before the network replies arrive; it must
		// run after the state view and adapters exist.
		initStatic1();
		initStatic2();
	}

	/**
	 * 初始化酒店数据
	 * 
	 */
	private void initStatic1() {
		// Rebuilds the list from the cached first page; CONTENT is set first, and prepareData
		// switches to EMPTY if the cached results are empty, since mCurrentPage is still 1.
		String result = prefrence.getString(HOTEL_1, "");
		if (!result.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				mDataList.clear();
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				prepareData(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化非住不可数据
	 * 
	 */
	private void initStatic2() {
		// Rebuilds the recommended tab from its cached reply with the same parsing as id 3, and
		// sets showLoading false so the fresh request starts with that flag off.
		String result = prefrence.getString(HOTEL_2, "");
		if (!result.equals("")) {
			try {
				showLoading = false;
				mCannotList.clear();
				JSONObject jsonObject = new JSONObject(result);
				JSONArray json_list = jsonObject.getJSONArray("results");
				if (json_list.length() > 0) {
					JSONObject object = json_list.getJSONObject(0);
					JSONArray values = object.getJSONArray("value");

					if (values.length() > 0) {
						for (int i = 0; i < values.length(); i++) {
							CannotEntity cannot = new CannotEntity();
							JSONObject cannot_object = values.getJSONObject(i);
							cannot.setId(cannot_object.optString("ContentID"));
							String tablename = cannot_object
									.optString("TableName");
							String code = cannot_object
									.optString(tablename + "_Code");
							cannot.setCode(code);
							cannot.setCnName(cannot_object.optString("Head"));
							cannot.setStarNo(cannot_object
									.optString("WEB_BASE_HOTEL_HotelStart"));
							cannot.setIsCountryRate(cannot_object
									.optString("WEB_BASE_HOTEL_IsCountryRate"));
							cannot.setDescribes(cannot_object
									.optString("Describes"));
							String imgurl = cannot_object.optString(tablename
									+ "_F_MiddleImage");
							String date = imgurl.substring(imgurl
									.lastIndexOf("/") + 1);
							date = URLEncoder.encode(date).replace("+", "%20");
							imgurl = imgurl.substring(0,
									imgurl.lastIndexOf("/") + 1)
									+ date;
							cannot.setImgPath(imgurl);
							cannot.setType(cannot_object
									.optString("WEB_BASE_HOTEL_HotelType"));
							mCannotList.add(cannot);
						}
					}
					mTJAdapter.notifyDataSetChanged();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
