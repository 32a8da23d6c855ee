/*
 * Shows a paged, sortable and filterable hotel list and, on a tap, an in-place detail overlay with
 * scores, a static map, contact details, favourite state and bookable rooms. Each network call
 * goes through a DataLoader tagged with a numeric id, and onCompletedSucceed dispatches on that
 * id: 1 fills the list, 5 and 6 fill filter choice arrays, 2 fills the detail and then requests
 * rooms with 7, and 8 to 10 track the favourite state. Filter choices come back through
 * onActivityResult into mFilterMap, which loadHotel_new turns into a JSON condition string
 * together with order_json from the sort bar. Opening a detail animates the header up from the
 * tapped row and only then loads the detail, and the row position in itemLocation plus the detail
 * scroll offset in scrollHeight drive the reverse animation in finishDetail. onKeyDown is a plain
 * public method that a caller must invoke for the back key to close the detail.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.talnolin.adapter.RoomAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.big.image.GridImageActivity;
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
 * Implements the loader, pull-to-refresh, click, scroll and room-order callbacks itself, so every
 * DataLoader, clickable view, scroll view and RoomAdapter wired up below reports back to this one
 * instance.
 */
@SuppressLint("ResourceAsColor")
public class HotelOrderListFragment extends Fragment implements DataLoader.OnCompletedListener, OnRefreshListener,
		View.OnClickListener, ObservableScrollView.ScrollViewListener, RoomAdapter.OrderRoom {

	/**
	 * Static, so it is shared by every instance of this fragment and stays set after the view goes
	 * away; initSlideMenu assigns it, and the filter button and the submit button toggle it.
	 */
	public static SlidingMenu mSlidingMenu;

	private Context mContext;
	private RefreshListView mList;
	private HotelAdapter mAdapter;
	/**
	 * The same list object is handed to HotelAdapter, so the adapter sees clear and add calls
	 * directly and only needs notifyDataSetChanged; prepareData appends each page here and the
	 * list response clears it on page 1.
	 */
	private ArrayList<HotelEntity> mDataList = new ArrayList<HotelEntity>();
	/**
	 * One-based page index sent as PageIndex; onLoadMoring increments it, onRefresh, sorting and
	 * filtering reset it to 1, and a PageIndex in the list response overwrites it.
	 */
	public int mCurrentPage = 1;
	/**
	 * Number of pages, the ceiling of TotalCount over mPageSize, or -1 when the response has no
	 * TotalCount.
	 */
	public int mPageCount;
	/**
	 * Rows requested per page, and also the divisor used to work out mPageCount.
	 */
	public int mPageSize = 10;
	/**
	 * Filter values keyed by HotelType, LocationArea, Star, Price, StartDate and EndDate; a key is
	 * removed when its choice goes back to the first entry, and loadHotel_new treats a missing key
	 * as an empty value.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();
	/**
	 * Static and public, so it is shared across instances; true while the detail overlay is shown,
	 * which makes onKeyDown close it and lets InitProgress start the score animation.
	 */
	public static boolean isDetail = false;
	/**
	 * Screen y of the tapped row, taken at the tap; the open animation starts the header this far
	 * down and the close animation sends it back there.
	 */
	private int itemLocation = 0;
	/**
	 * Last vertical scroll offset of the detail scroll view, added to itemLocation when closing so
	 * the header returns to the row even after the detail was scrolled; finishDetail sets it back
	 * to 0.
	 */
	private int scrollHeight = 0;

	// ------------------start fragment order
	private static final int  REQUEST_CODE_FOR_START_TIME_DETAIL = 0;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; code 0
	 * belongs to the date picker inside the detail, 5 to the date picker in the filter menu, and
	 * the start and end menu items both use 5.
	 */
	private static final int  REQUEST_CODE_FOR_REGION = 1;
	private static final int  REQUEST_CODE_FOR_LEVEL = 2;
	private static final int  REQUEST_CODE_FOR_TYPE = 3;
	private static final int  REQUEST_CODE_FOR_PRICE = 4;
	private static final int  REQUEST_CODE_FOR_START_TIME = 5;
	/**
	 * The hotel shown in the detail; created once in initDetailWidget, refilled in place by
	 * analyzeDetailResult and analyzeRoomResult, and read by the click handlers for the map,
	 * gallery, nearby and comment screens.
	 */
	private HotelEntity mCurrentHotel;
	private LinearLayout ll_back_bg;
	private LinearLayout ll_detail_content;
	private LinearLayout ll_gradient_bg;
	private LinearLayout ll_title_bg;
	private ListView lv_tuijian_hotel;
	private FrameLayout fl_tickets;
	private ProgressBar pb_tickets;
	private LinearLayout ll_progressBar;
	/**
	 * Guards showIndeterDialog so the score bars animate once per opened detail; set when the
	 * animation starts and cleared on each row tap.
	 */
	private boolean isProgressLoading = false;
	private String tag = "";
	private View view;
	/**
	 * Status bar height in pixels, used to shift the tapped row's screen y below KITKAT and to pad
	 * the action bar and spacer views from KITKAT on.
	 */
	private int statusHeight;
	private int screenHeight;
	private int screenWidth;
	private float density;
	private FrameLayout ll_main;

	/** 详情 **/
	private FrameLayout ll_detail;
	private FrameLayout fl_head;
	private LinearLayout ll_name_star;
	private LinearLayout ll_content;
	private LinearLayout ll_phone;
	private ImageView iv_phone;
	private LinearLayout ll_picnum;
	private TextView tv_pic_num;

	/** 价格 */
	private LinearLayout ll_change;
	private TextView mStartTimeTv;
	/**
	 * Check-in and check-out dates for the room list, in the text form Utils.getTime produces;
	 * they start as today and tomorrow and change only through the detail date picker, apart from
	 * the filter menu dates.
	 */
	private String mStartTime;
	private TextView mEndTimeTv;
	private String mEndTime;
	private LinearLayoutForListView mRoomListView;
	/**
	 * Reused for every opened hotel: analyzeRoomResult clears and refills this same instance.
	 */
	private ArrayList<RoomEntity> roomlist = new ArrayList<RoomEntity>();
	private RoomAdapter mRoomAdapter;
	
	private LinearLayout image_layout;
	private LinearLayout image_layout_map;
	private StarView star_view;
	private LinearLayout iv_back;
	private LinearLayout iv_back_2;
	private LinearLayout ll_nearby;//附近
	
	private LinearLayout ll_comment;
	private LinearLayout ll_collect;
	private LinearLayout ll_tab_2;
	private TextView tv_title_name;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_phone;
	private ObservableScrollView sc_detail;
	
	private com.talnolin.widget.RoundProgressBar roundProgressBar;
	ProgressBar progress_horizontal_color_1,progress_horizontal_color_2,progress_horizontal_color_3,progress_horizontal_color_4;
    /**
     * Progress counters stepped by the threads in showIndeterDialog, one per bar; mCount counts up
     * to the overall score and the other four up to 100.
     */
    private int mCount;
    private int mCount1;
    private int mCount2;
    private int mCount3;
    private int mCount4;
	private LinearLayoutForListView ticket_list;
	private View v_top_view1;
	private View v_top_view2;
	private View v_top_view3;
	private ExpandableTextView expand_text_view;
	private LinearLayout ll_menu;

	private LinearLayout ll_menu_gray;
	/**
	 * Touch point of the last ACTION_DOWN on the list, with y shifted by the list's top so it is
	 * in the parent's coordinates.
	 */
	int x, y; 
	private ActionBar mActionbar;
	private TitleBar titlebar;
	public MultiStateView mMultiStateView;
	// -------------------- end
	private FilterSlideMenuItem mRegionItem;
	private FilterSlideMenuItem mLevelItem;
	private FilterSlideMenuItem mTypeItem;
	private FilterSlideMenuItem mPriceItem;
	private String[] mRegionList;
	private String[] mRegionValueList;
	private String[] mLevelList;
	private String[] mLevelValueList;
	private String[] mTypeList;
	private String[] mTypeValueList;
	private FilterSlideMenuItem mStartTimeItem;
	private FilterSlideMenuItem mEndTimeItem;
	/**
	 * JSON text of the single Order clause from the sort bar; empty until a sort tab is tapped,
	 * which makes the request send an empty Order array.
	 */
	private String order_json="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is set here before onCreateView runs, and several listeners below cast it to
		// View.OnClickListener, so the host activity must implement that interface.
		mContext = activity;
	}

	/**
	 * Needs the fragment's root in view, so it can only run after onCreateView has inflated the
	 * layout; it also seeds the StartDate and EndDate filters with today and tomorrow.
	 */
	private void initSlideMenu() {
		View menuView = LayoutInflater.from(mContext).inflate(R.layout.slide_menu_for_hotel, null);
		mSlidingMenu = (SlidingMenu) view.findViewById(R.id.slidingmenulayout);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		// The menu opens to two thirds of the screen width, e.g. 720 px on a 1080 px wide screen;
		// with TOUCHMODE_NONE it opens only through toggle, not by swiping.
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(mContext) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setMenu(menuView);

		TextView submitBtn = (TextView) menuView.findViewById(R.id.hotel_slidemenu_submit);
		submitBtn.setOnClickListener(this);

		// 行政区域
		mRegionItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_region);
		mRegionItem.setOnClickListener(this);
		// 星级
		mLevelItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_level);
		mLevelItem.setOnClickListener(this);
		// 酒店类型
		mTypeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_type);
		mTypeItem.setOnClickListener(this);
		// 酒店价格
		mPriceItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_price);
		mPriceItem.setOnClickListener(this);

		// 入住时间
		mStartTimeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_start_time);
		// Defaults are check-in today and check-out 86400000 ms, that is one day, later, both as
		// formatted by Utils.getTime.
		mStartTimeItem.setValue(Utils.getTime(System.currentTimeMillis()));
		mStartTimeItem.setOnClickListener(this);

		// 离店时间
		mEndTimeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_end_time);
		mEndTimeItem.setOnClickListener(this);
		mEndTimeItem.setValue(Utils.getTime(System.currentTimeMillis() + 86400000));
		// Copies the displayed defaults into mFilterMap so later list requests carry them; the
		// first list request in onCreateView is sent before this runs.
		mFilterMap.put("StartDate", mStartTimeItem.getValue());
		mFilterMap.put("EndDate", mEndTimeItem.getValue());
		// From KITKAT on, the menu content is moved down by the status bar height.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			int height = Utils.getStatusHeight(mContext);
			menuView.findViewById(R.id.ll_hotel).setPadding(0, height, 0, 0);
		}
	}
	/**
	 * Looks up every detail overlay view, resets the score bars and sets their placeholder widths,
	 * and creates the empty mCurrentHotel; it must run before any listener or loader callback
	 * touches these fields.
	 */
	private void initDetailWidget(View view) {
		ll_detail = (FrameLayout)view. findViewById(R.id.ll_detail);
		fl_head = (FrameLayout)view. findViewById(R.id.fl_head);
		ll_name_star = (LinearLayout)view. findViewById(R.id.ll_name_star);
		ll_gradient_bg = (LinearLayout)view. findViewById(R.id.ll_gradient_bg);
		ll_picnum = (LinearLayout)view. findViewById(R.id.ll_picnum);
		ll_menu = (LinearLayout)view. findViewById(R.id.ll_menu);

		ticket_list = (LinearLayoutForListView)view. findViewById(R.id.ticket_list);
		iv_map = (ImageView)view. findViewById(R.id.iv_map);
		iv_phone = (ImageView)view. findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		ll_content = (LinearLayout)view. findViewById(R.id.ll_content);
		image_layout = (LinearLayout)view. findViewById(R.id.image_layout);
		image_layout_map = (LinearLayout)view. findViewById(R.id.image_layout_map);
		tv_name = (TextView)view. findViewById(R.id.tv_name);
		tv_title_name = (TextView)view. findViewById(R.id.tv_title_name);
		star_view = (StarView)view. findViewById(R.id.star_view);
		ll_title_bg = (LinearLayout)view. findViewById(R.id.ll_title_bg);

		// mRoomListView and ticket_list point to the same view id, so both names refer to one
		// container.
		mRoomListView = (LinearLayoutForListView)view. findViewById(R.id.ticket_list);
		fl_tickets = (FrameLayout)view. findViewById(R.id.fl_tickets);
		pb_tickets = (ProgressBar)view. findViewById(R.id.pb_tickets);
		tv_address = (TextView)view. findViewById(R.id.tv_address);
		tv_phone = (TextView)view. findViewById(R.id.tv_phone);
		ll_phone = (LinearLayout)view. findViewById(R.id.ll_phone);
		tv_pic_num = (TextView)view. findViewById(R.id.tv_pic_num);

		mStartTimeTv = (TextView)view. findViewById(R.id.start_time);
		mEndTimeTv = (TextView)view. findViewById(R.id.end_time);
		mStartTime = Utils.getTime(System.currentTimeMillis());
		mEndTime = Utils.getTime(System.currentTimeMillis() + 86400000);
		mStartTimeTv.setText(mStartTime);
		mEndTimeTv.setText(mEndTime);
		ll_change = (LinearLayout)view. findViewById(R.id.change_time_layout);
		ll_change.setOnClickListener(this);
		mCurrentHotel = new HotelEntity();

		ll_tab_2 = (LinearLayout)view. findViewById(R.id.ll_tab_2);
		iv_back = (LinearLayout)view. findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_back_2 = (LinearLayout)view. findViewById(R.id.iv_back_2);
		iv_back_2.setOnClickListener(this);
		ll_back_bg = (LinearLayout)view. findViewById(R.id.ll_back_bg);
		ll_detail_content = (LinearLayout)view. findViewById(R.id.ll_detail_content);
		sc_detail = (ObservableScrollView)view. findViewById(R.id.sc_detail);
		sc_detail.setScrollViewListener(this);
		expand_text_view = (ExpandableTextView)view. findViewById(com.talnolin.lib.R.id.expand_text_view);

		roundProgressBar =(com.talnolin.widget.RoundProgressBar)view.findViewById(R.id.roundProgressBar);
		progress_horizontal_color_1=(ProgressBar)view.findViewById(R.id.progress_horizontal_color_1);
		progress_horizontal_color_2=(ProgressBar)view.findViewById(R.id.progress_horizontal_color_2);
		progress_horizontal_color_3=(ProgressBar)view.findViewById(R.id.progress_horizontal_color_3);
		progress_horizontal_color_4=(ProgressBar)view.findViewById(R.id.progress_horizontal_color_4);
		ll_progressBar=(LinearLayout)view.findViewById(R.id.ll_progressBar);

		//颜色进度条
		roundProgressBar.setProgress(0);
		// Bars start empty; showIndeterDialog later raises them step by step.
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);

		//最大值300
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				300, 20);
		lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				200, 20);
		lp2.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				20, 20);
		lp3.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				20, 20);
		lp4.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		// Placeholder widths of 300, 200, 20 and 20 px before any data; InitProgress replaces them
		// with widths scaled to each grade, where 300 px stands for a grade of 5.
		progress_horizontal_color_1.setLayoutParams(lp);
		progress_horizontal_color_2.setLayoutParams(lp2);
		progress_horizontal_color_3.setLayoutParams(lp3);
		progress_horizontal_color_4.setLayoutParams(lp4);

		v_top_view1=view.findViewById(R.id.v_top_view1);
		v_top_view2=view.findViewById(R.id.v_top_view2);
		v_top_view3=view.findViewById(R.id.v_top_view3);

		ll_menu_gray = (LinearLayout) view.findViewById(R.id.ll_menu_gray);
		// Taps on the gray layer are handled by the host activity, not by this fragment.
		ll_menu_gray.setOnClickListener((View.OnClickListener) mContext);

		lv_tuijian_hotel = (ListView) view.findViewById(R.id.lv_tuijian_hotel);

		ll_comment=(LinearLayout)view.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_nearby=(LinearLayout)view.findViewById(R.id.ll_nearby);
		ll_nearby.setOnClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the whole screen, from the detail overlay, action bar, sort bar and state view to
		// the list, then starts the first list load; it relies on onAttach having set mContext.
		view = inflater.inflate(R.layout.slidingmenu_content_hotelorder, container, false);

		// 手机屏幕的屏幕密度
		density = mContext.getResources().getDisplayMetrics().density;

		ll_main = (FrameLayout) view.findViewById(R.id.ll_main);

		// 获取屏幕的高宽
		WindowManager wm = this.getActivity().getWindowManager();
		// Screen height is later compared with the score bars' screen y to decide whether they are
		// visible.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		// 获取状态栏的高度
		statusHeight = Utils.getStatusHeight(mContext);

		// 详情
		initDetailWidget(view);

		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("返回");
		mActionbar.setActionbarBgColor(R.color.hotel_title);
		// The back text in the action bar is handled by the host activity through the same cast of
		// mContext.
		mActionbar.setLeftViewOnClickListener((View.OnClickListener) mContext);
		mActionbar.setDisplayLeftViewEnabled(true);
		// 设置是否显示标题
		mActionbar.setDisplayTitleEnabled(true);
		// 设置标题文字
		mActionbar.setTitle("酒店");

		mActionbar.setDisplayTabViewEnabled(false);
		mActionbar.setDisplayRightViewEnabled(true);

		// 设置右侧ImageView1的监听事件
		mActionbar.setRightImageView1OnClickListener(this);
		// 设置右侧ImageView2的监听事件
		mActionbar.setRightImageView2OnClickListener(this);
		// 设置右侧ImageView1图标
		mActionbar.setRightImage(R.drawable.ico_filter);
		// 设置右侧ImageView2图标
		mActionbar.setRightImage2(R.drawable.ico_search);
		ll_menu_gray.setVisibility(View.GONE);
		lv_tuijian_hotel.setVisibility(View.GONE);
		ll_tab_2.setVisibility(View.VISIBLE);
		mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.hotel_title));
		
		// From KITKAT on, the action bar is padded by the status bar height and the three spacer
		// views take that same height.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			int height = Utils.getStatusHeight(mContext);
			mActionbar.setPadding(0, height, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,height);
			v_top_view1.setLayoutParams(params);
			v_top_view2.setLayoutParams(params);
			v_top_view3.setLayoutParams(params);
		}

		// 收藏
		ll_collect=(LinearLayout)view.findViewById(R.id.ll_collect);
		
		iv_collect=(ImageView)view.findViewById(R.id.iv_collect);
		ll_collect.setOnClickListener(this);
		
		//标题栏
		titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		titlebar.setMainColor(R.color.hotel_title);
		titlebar.setTitle1Text("综合");
		titlebar.setTitle2ViewEnabled(false);
		titlebar.setTitle3Text("评分");
		titlebar.setTitle4Text("价格");
		titlebar.setTitle5Text("距离");
		// Each tap rebuilds the Order clause from scratch and reloads page 1; the titlebar's sort
		// flag for that tab chooses desc or asc.
		titlebar.setonClick(new TitleBar.ICoallBack() {
			
			@Override
			public void onClickButton(int index) {
				
				Log.e("index=======", index +"");
				// Reset so exactly one Order object is sent, e.g. tapping the price tab with
				// sort_4 true gives Order [{"OrderField": "PRICEORDER","OrderType": "desc"}].
				order_json="";
				setLoadingStatus();
				switch (index) {
				case 0:	
					if(titlebar.sort_1)
						order_json+="{\"OrderField\": \"SORT\",\"OrderType\": \"desc\"}";
					else
						order_json+="{\"OrderField\": \"SORT\",\"OrderType\": \"asc\"}";
					break;
				case 2:
					if(titlebar.sort_3)
						order_json+="{\"OrderField\": \"SCOREORDER\",\"OrderType\": \"desc\"}";
					else
						order_json+="{\"OrderField\": \"SCOREORDER\",\"OrderType\": \"asc\"}";
					break;
				// For distance the flag works the other way round: true sends asc and false sends
				// desc.
				case 4:
					if(titlebar.sort_5)
						order_json+="{\"OrderField\": \"DistanceOrder\",\"OrderType\": \"asc\"}";
					else
						order_json+="{\"OrderField\": \"DistanceOrder\",\"OrderType\": \"desc\"}";
					break;
				// Index 1 is the second tab, which setTitle2ViewEnabled(false) hides above; the
				// index order is not the field order, so 1 maps to PX and 3 to PRICEORDER.
				case 1:
					if(titlebar.sort_2)
						order_json+="{\"OrderField\": \"PX\",\"OrderType\": \"desc\"}";
					else
						order_json+="{\"OrderField\": \"PX\",\"OrderType\": \"asc\"}";
					break;
				case 3:
					if(titlebar.sort_4)
						order_json+="{\"OrderField\": \"PRICEORDER\",\"OrderType\": \"desc\"}";
					else
						order_json+="{\"OrderField\": \"PRICEORDER\",\"OrderType\": \"asc\"}";
					break;

				default:
					break;
				}
				// The list is emptied before the request so old rows do not show under the new
				// order.
				mDataList.clear();
				mCurrentPage=1;
				loadHotel_new();
			}
		});
		mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		mMultiStateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the state view retries only from EMPTY or ERROR; taps during LOADING or
				// CONTENT do nothing.
				if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
						|| mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
					mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});
		mList = (RefreshListView) view.findViewById(R.id.refresh_listview);
		mList.setOnRefreshListener(this);
		// Constant.isHotelPriceDisplay is read once, when the adapter is built.
		mAdapter = new HotelAdapter(mContext, mDataList, Constant.isHotelPriceDisplay);
		mList.setAdapter(mAdapter);

		// The animation adapter wraps mAdapter and replaces it as the list's adapter, while data
		// changes are still signalled on mAdapter.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mList);
		mList.setAdapter(animAdapter);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A position that holds no HotelEntity gives null and the tap is ignored.
				HotelEntity hotel = (HotelEntity) adapterView.getItemAtPosition(position);
				if (hotel != null) {
					hotelId = hotel.getHotelId();
					hotelCode =hotel.getHotelCode();
					isDetail = true;
					isProgressLoading = false;
					ll_title_bg.setAlpha((float) 0.0);
					int[] location = new int[]{-1, -1};
					view.getLocationOnScreen(location);
					Log.e("location=========x", location[0]+"");
					Log.e("location=========y", location[1]+"");
					Log.e("statusHeight=======", statusHeight+"");

					// Below KITKAT the status bar height is subtracted so itemLocation is measured
					// from below the status bar; from KITKAT on the raw screen y is kept.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
						itemLocation = location[1];
					} else {
						itemLocation = location[1] - statusHeight;
					}
					fl_head.setVisibility(View.VISIBLE);

					AnimationSet animationSet = new AnimationSet(true);
					// Moves the header from itemLocation to its own place while fading in over
					// 1000 ms, e.g. a row at y 600 makes the header start 600 px below where it
					// ends.
					TranslateAnimation translateAnim = new TranslateAnimation(0, 0, itemLocation, 0);
					AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
					animationSet.addAnimation(translateAnim);
					animationSet.addAnimation(alphaAnim);
					animationSet.setDuration(1000);
					// The header image is rebuilt per tap from the list row's image URL at a 1.33
					// aspect ratio, so it shows before the detail request returns.
					image_layout.removeAllViews();

					SimpleDraweeView imageView = new SimpleDraweeView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setAspectRatio(1.33f);
					GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mContext.getResources());
					imageView.setHierarchy(ghb);
					Uri uri = Uri.parse(hotel.getImgUrl());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);

					tv_name.setText(hotel.getHotelName());
					tv_title_name.setText(hotel.getHotelName());
					int hotelStarNo = 0;
					// hotelStart must be numeric text for Integer.valueOf, or empty, which shows 0.
					// Codes 109001 to 109005 map to 1 to 5 stars; any other code shows 0.
					switch ("".equals(hotel.getHotelStarNo()) ? 0 : Integer.valueOf(hotel.getHotelStarNo())) {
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
					//星级：isCountryRate为false时显示钻石，否则显示星星
					if("false".equalsIgnoreCase(hotel.getIsCountryRate())) {
						star_view.setImageResource(R.drawable.ico_diamond_full, R.drawable.ico_diamond_empty);
					}else {
						star_view.setImageResource(R.drawable.ico_star_full, R.drawable.ico_star_empty);
					}
					star_view.setImageLevel(hotelStarNo);

					ll_detail.setVisibility(View.VISIBLE);
					Animation slideAni = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_center);
					// The listener is attached right after startAnimation, and the detail load
					// waits for its onAnimationEnd.
					fl_head.startAnimation(animationSet);
					animationSet.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						// Only once the header is in place are the name, gradient, picture count,
						// title and back button shown and the detail requested; the favourite
						// state is asked for only when a user is logged in.
						public void onAnimationEnd(Animation animation) {
							//气泡
							ll_name_star.setVisibility(View.VISIBLE);
							ll_gradient_bg.setVisibility(View.VISIBLE);
							ll_picnum.setVisibility(View.VISIBLE);
							ll_title_bg.setVisibility(View.VISIBLE);
							iv_back.setVisibility(View.VISIBLE);

							// The detail request itself is keyed by hotelCode, so this id only
							// goes into mCurrentHotel.
							mCurrentHotel.setHotelId(hotelId);
							loaderData();
							
							if(GlobalParameter.mCurrentUser!=null){
								loadIsCollect();
							}
						}
					});

					// The content slides up at the same time as the header animation runs.
					ll_detail_content.setVisibility(View.VISIBLE);
					Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
					ll_detail_content.startAnimation(anim1);
					
					anim1.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						// The white background is set only once the content is in place;
						// finishDetail sets it back to transparent.
						public void onAnimationEnd(Animation animation) {
							ll_detail.setBackgroundResource(R.color.white);
						}
					});
				}
			}
		});
		mList.setOnTouchListener(new View.OnTouchListener() {  
		    @Override  
		    public boolean onTouch(View v, MotionEvent event) {  
		  
		        switch(event.getAction()) {  
		        case MotionEvent.ACTION_DOWN:  
		            // Records where the finger went down; returning false below leaves the event
		            // to the list, so scrolling, pull-to-refresh and item clicks still work.
		            x = (int) event.getX();  
		            y = (int) event.getY() + mList.getTop();  
		            break;  
		        }  
		  
		        return false;  
		    }  
		}); 
		
		// Order matters: loadHotel_new runs before initSlideMenu, so this first request sends
		// empty StartDate and EndDate values, and only later requests carry the dates
		// initSlideMenu puts into mFilterMap.
		initArea();
		loadHotel_new();
		initSlideMenu();
		return view;
	}

	
	/**
	 * 初始化区域数据
	 */
	private void initArea() {
		// Builds the region choices with a leading 不限 entry whose value is empty, shifting each
		// resource entry up by one; e.g. resources [A, B] give [不限, A, B] with values ["", a, b].
		// With empty resources both arrays stay null.
		String[] area_display = mContext.getResources().getStringArray(R.array.gy_area);
		String[] area_value = mContext.getResources().getStringArray(R.array.gy_area_num);
		int length = area_display.length;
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
	 * Loader id 8; the answer's boolean results sets isCollect and the star icon. It needs
	 * GlobalParameter.mCurrentUser to be non-null, which its callers check first.
	 */
	private void loadIsCollect() {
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
	 * 收藏
	 */
	private void addCollect() {
		// Loader id 9 with Type 1 adds the favourite; deleteCollect posts to the same endpoint
		// with id 10 and Type 0, and the id alone tells onCompletedSucceed which answer it got.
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
		// Called from onClick only when a user is logged in, since the user id is read below.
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
		// Next page; its response appends to mDataList because only page 1 clears it.
		mCurrentPage++;
		loadHotel_new();
	}

	@Override
	public void onRefresh() {
		// Back to page 1; the list is cleared when the response for page 1 arrives, not here.
		mCurrentPage = 1;
		loadHotel_new();
	}

	private void loadShowPrice() {
	}

	/**
	 * The hotel list of the travel service, whose answers carry the lower-case keys that
	 * prepareData, analyzeDetailResult and analyzeRoomResult read.
	 */
	private void loadHotel_new() {
		// Reads only HotelType, LocationArea, Star, Price, StartDate and EndDate from mFilterMap;
		// any other key in the map is not sent.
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
		String search_json = "";
		// Each clause starts with a comma and is added only when its value is non-empty; the
		// values go into the JSON text as they are, with no escaping.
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
		// The date clauses are always added, even with empty dates, so search_json is never empty
		// when the leading comma is cut.
		search_json += ",{\"SearchField\": \"StartDate\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
				+ StartDate + "\"}]}";
		search_json += ",{\"SearchField\": \"EndDate\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""
				+ EndDate + "\"}]}";
		// Drops the first comma so the clauses form a valid JSON array body.
		search_json = search_json.substring(1);
		// With only dates set, page 2 and no sort, this gives
		// {"Page":{"PageSize":10,"PageIndex":2},"Search":[{...StartDate...},{...EndDate...}],"Order":[]}.
		String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize
				+ ",\"PageIndex\":" + mCurrentPage + "},\"Search\":["
				+ search_json + "],\"Order\":[" + order_json + "]}";

		// Loader id 1, answered in case 1 of onCompletedSucceed; GlobalParameter.mCurrentLocation
		// must already be set, since its coordinates are read below.
		DataLoader mDataLoader = new DataLoader(mContext, 1,
				"http://203.0.113.20:8088/api/TravelService/GetHotelList",
				HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("conditionParams", conditionParams);
		params.addQueryStringParameter("type", "app");
		params.addQueryStringParameter("lng",
				GlobalParameter.mCurrentLocation.getLongitude() + "");
		params.addQueryStringParameter("lat",
				GlobalParameter.mCurrentLocation.getLatitude() + "");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	
	private void loadHotel() {
	}

	private void loadRegionData() {
		// Loader id 4 asks the dictionary handler for administrative areas; onCompletedSucceed has
		// no branch for id 4, and the region picker reads its choices from the gy_area resources.
		DataLoader dataLoader = new DataLoader(mContext, 4,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"AdministrativeArea\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();

	}

	private void loadHotelTypeData() {
		// Loader id 5; the ZDFBList in the answer becomes mTypeList and mTypeValueList in
		// onCompletedSucceed.
		DataLoader dataLoader = new DataLoader(mContext, 5,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"HotelType\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	private void loadHotelLevelData() {
		// Loader id 6; the ZDFBList in the answer becomes mLevelList and mLevelValueList.
		DataLoader dataLoader = new DataLoader(mContext, 6,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"HotelStar\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Dispatches on the loader id chosen when the request was made: 1 list, 2 detail, 5 hotel
		// types, 6 star levels, 7 rooms, 8 favourite state, 9 add favourite, 10 remove favourite;
		// other ids are ignored.
		switch (id) {
			case 1: {
				try {
					JSONObject jsonObject = new JSONObject(result);

					// Rounds up: TotalCount 25 with page size 10 gives 25 % 10 = 5 > 0, so 25 / 10
					// + 1 = 3 pages; 20 gives exactly 2 and 0 gives 0. Non-numeric text throws
					// NumberFormatException, caught below, leaving the list as it was.
					if (!jsonObject.isNull("TotalCount")) {
						String totalCount = jsonObject.getString("TotalCount");
						mPageCount = Integer.parseInt(totalCount)
									% mPageSize > 0 ? Integer.parseInt(totalCount)
										/ mPageSize + 1 : Integer.parseInt(totalCount) / mPageSize;
					} else {
						mPageCount = -1;
					}

					// The server's PageIndex wins over the requested one, so the clearing below
					// follows the page the server says it returned.
					if (!jsonObject.isNull("PageIndex")) {
						mCurrentPage = Integer.parseInt(jsonObject.getString("PageIndex"));
					}

					// An empty first page shows the EMPTY state and leaves the switch before
					// prepareData, so on this path the adapter is not notified and onRefreshFinish
					// is not called.
					if (mPageCount != -1 && mCurrentPage == 1) {
						if (mPageCount == 0) {
							mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
							break;
						} else {
							mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
						}
					}
					// Only page 1 replaces the list; later pages append.
					if (mCurrentPage == 1) {
						mDataList.clear();
					}
					prepareData(jsonObject);
					// mPageCount can still be 0 here on a later page, which also shows EMPTY and
					// skips the redraw.
					if (mPageCount == 0) {
						mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
						break;
					} else {
						mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					}

					// Redraws the rows from mDataList and ends the refresh or load-more indicator.
					mAdapter.notifyDataSetChanged();
					mList.onRefreshFinish();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case 5: {
				try {
					JSONObject jo = new JSONObject(result);
					JSONArray typeListJson = jo.getJSONArray("ZDFBList");

					int length = typeListJson.length();

					// A non-empty ZDFBList becomes a choice list with a leading 不限 entry whose
					// value is "0"; e.g. 3 items give arrays of length 4. An empty list leaves the
					// previous arrays untouched.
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
			}
				break;
			case 6: {
				try {
					JSONObject jo = new JSONObject(result);
					JSONArray typeListJson = jo.getJSONArray("ZDFBList");

					int length = typeListJson.length();

					// Same layout as the type list, for star levels.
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
			}
				break;
			case 2: {
				// Rooms are requested only after the detail has been parsed, using the detail
				// dates mStartTime and mEndTime.
				analyzeDetailResult(result);
				loaderRoom(mStartTime,mEndTime);
				break;
			}
			case 7:{
				Log.e("result======", result);
				analyzeRoomResult(result);
				break;
				}
			case 8:{
				try {
					JSONObject json = new JSONObject(result);
					// A missing or non-boolean results reads as false, so the hotel shows as not a
					// favourite.
					if (json.optBoolean("results")) {//收藏过
						isCollect = true;
						iv_collect.setImageResource(R.drawable.ico_collect_active);
					} else {//没收藏过
						isCollect = false;
						iv_collect.setImageResource(R.drawable.ico_collect);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;}
			case 9:{
				try {
					JSONObject json = new JSONObject(result);
					// Only status "0" counts as success; any other answer leaves isCollect and the
					// icon unchanged and shows no message, and the same holds for removal below.
					if (json.optString("status").equals("0")) {//收藏成功
						isCollect = true;
						iv_collect.setImageResource(R.drawable.ico_collect_active);
						Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;}
			case 10:{
				try {
					JSONObject json = new JSONObject(result);
					if (json.optString("status").equals("0")) {//取消收藏成功
						isCollect = false;
						iv_collect.setImageResource(R.drawable.ico_collect);
						Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;}
			default:
				break;
		}
	}

	private void prepareData(JSONObject jsonObject) {
		try {
			// Appends one HotelEntity per element of results; a missing results array throws and
			// is only logged, leaving mDataList as it was.
			JSONArray hotelInfoList = jsonObject.getJSONArray("results");

			// An empty page marks the end of the data and only shows a toast.
			if (hotelInfoList.length() > 0) {
				for (int i = 0; i < hotelInfoList.length(); i++) {
					JSONObject hotelObject = (JSONObject) hotelInfoList.get(i);
					HotelEntity hotel = new HotelEntity();

					//id   ：ID
					//code ：code
					hotel.setHotelId(hotelObject.optString("ID"));
					hotel.setHotelCode(hotelObject.optString("code"));
					hotel.setHotelName(hotelObject.optString("cnName"));

					//图片：getImage.middleImageFrontUrl，文件名部分做URL编码
					JSONObject image = hotelObject.optJSONObject("getImage");
					 if(image!=null) {
						 String imgurl = image.optString("middleImageFrontUrl");
						 // Only the file name after the last '/' is URL-encoded, so the path
						 // separators stay intact: ".../pics/a b.jpg" becomes ".../pics/a%20b.jpg".
						 // With no '/' at all, lastIndexOf gives -1, so the whole string is
						 // encoded and the prefix is empty.
						 String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
						 // URLEncoder form-encodes a space as '+', which is turned into %20 so it
						 // stays a space in a URL path.
						 date = URLEncoder.encode(date).replace("+", "%20");
						 imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
						 hotel.setImgUrl(imgurl);
					 }else{
						 hotel.setImgUrl("");
					 }
					//酒店星级：hotelStart
					hotel.setHotelStarNo(hotelObject.optString("hotelStart"));

					//房间最底价：minSalePrice
					hotel.setHotelLowerPrice(hotelObject.optString("minSalePrice"));

					//评论：getUserComment
					JSONObject jo_comment = hotelObject.optJSONObject("getUserComment");
					if(jo_comment!=null){
						hotel.setCommentNum(jo_comment.optString("allCommentCount"));
						hotel.setColligationScore(jo_comment.optString("avgScore"));
						hotel.setHotelGrade1(jo_comment.optString("grade1"));
						hotel.setHotelGrade2(jo_comment.optString("grade2"));
						hotel.setHotelGrade3(jo_comment.optString("grade3"));
						hotel.setHotelGrade4(jo_comment.optString("grade4"));
					}else{
						hotel.setCommentNum("0");
						hotel.setColligationScore("0");
						hotel.setHotelGrade1("0");
						hotel.setHotelGrade2("0");
						hotel.setHotelGrade3("0");
						hotel.setHotelGrade4("0");
					}
					// The top-level colligationScore always overwrites the avgScore set above;
					// exactly "0.0" is shown as "3.0", and a missing key leaves an empty string.
					String colligationScore = hotelObject.optString("colligationScore");
					if(colligationScore.equals("0.0"))
						hotel.setColligationScore("3.0");
					else
						hotel.setColligationScore(colligationScore);

					//行政区域：districtText
					hotel.setHotelArea(hotelObject.optString("districtText"));

					//距离：distance
					hotel.setHotelDistance(hotelObject.optString("distance"));

					// 是否钻石：
					hotel.setIsCountryRate(hotelObject.optString("isCountryRate"));

					//地址：address
					hotel.setHotelAddress(hotelObject.optString("address"));

					mDataList.add(hotel);
				}
			} else {
				Toast.makeText(mContext, "已经到底啦~", Toast.LENGTH_SHORT).show();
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
		// Handles clicks from the detail overlay, the action bar and the filter menu, all routed
		// here through setOnClickListener(this).
		switch (v.getId()) {	
		case R.id.iv_back:
			finishDetail();
			break;
		case R.id.ll_nearby:
			// The coordinates come from the detail response; null, empty and "0" all count as
			// unknown, and then a toast is shown instead of the nearby screen.
			if (mCurrentHotel.getLatitude() == null || mCurrentHotel.getLongitude() == null ||
					mCurrentHotel.getLatitude().equals("") || mCurrentHotel.getLongitude().equals("") ||
					mCurrentHotel.getLatitude().equals("0") || mCurrentHotel.getLongitude().equals("0")) {
				Toast.makeText(mContext,"未获取到当前酒店的位置信息！",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent nearbyintent = new Intent(mContext, NearByActivity.class);
			nearbyintent.putExtra("lat", Double.parseDouble(mCurrentHotel.getLatitude()));
			nearbyintent.putExtra("lng", Double.parseDouble(mCurrentHotel.getLongitude()));
			startActivity(nearbyintent);
			break;
		case R.id.image_layout:
			// The picture URLs come from the imageList parsed in analyzeDetailResult, which is
			// also where this click is enabled.
			Intent it = new Intent(mContext,GridImageActivity.class);
			it.putExtra("image_urls",mCurrentHotel.getHotelPicList());
			it.putExtra("color",getResources().getColor(R.color.v_color_2));
			startActivity(it);
			break;
		case R.id.iv_back_2:
			finishDetail();
			break;
		case R.id.ll_comment:
			startActivity(new Intent(mContext,CommentActivity.class).putExtra("code",mCurrentHotel.getHotelCode()));
			break;
		case R.id.ll_collect:
			// Logged-in users toggle according to the last known isCollect; others are sent to the
			// login screen.
			if(GlobalParameter.mCurrentUser!=null){
				if(isCollect)
					deleteCollect();
				else
					addCollect();
			}else{
				startActivity(new Intent(mContext,LoginActivity.class));
			}
			break;
		case R.id.image_layout_map:
			// The map screen gets the hotel's name, address and coordinates as strings, with
			// Scheme set to 1.
			Bundle bundle = new Bundle();
			bundle.putString("Address", mCurrentHotel.getHotelAddress());
			bundle.putString("Name",mCurrentHotel.getHotelName());
			bundle.putInt("Scheme", 1);
			bundle.putString("Latitude", mCurrentHotel.getLatitude());
			bundle.putString("Longitude", mCurrentHotel.getLongitude());
			Intent intent = new Intent(mContext,ASMapMarkerActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.change_time_layout:
			// The picker opens with the current detail dates; its answer comes back as
			// REQUEST_CODE_FOR_START_TIME_DETAIL and reloads rooms only if a date changed.
			Intent time = new Intent(mContext, DateChooseActivity.class);
			time.putExtra("mode", 1);
			time.putExtra("start_time", mStartTime);
			time.putExtra("end_time", mEndTime);
			startActivityForResult(time, REQUEST_CODE_FOR_START_TIME_DETAIL);
			break;
		case R.id.iv_phone:
			// Dials directly with ACTION_CALL, which needs the CALL_PHONE permission; the number
			// is the text shown in tv_phone.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString())));
			break;
		case R.id.actionbar_right_image:
			// The filter button only opens or closes the menu; choices take effect on submit.
			mSlidingMenu.toggle();
			break;
			case R.id.hotel_slidemenu_submit:
				// Submit passes mFilterMap itself, so refreshByFilter works on the same map the
				// pickers filled.
				refreshByFilter(mFilterMap);
				mSlidingMenu.toggle();
				break;
			case R.id.hotel_slide_region: {
				// Each picker gets a title resource id, the display array and the current display
				// text; the answer's position is mapped back through the matching value array in
				// onActivityResult.
				Intent regionintent = new Intent(mContext, SingleChoiceActivity.class);
				regionintent.putExtra("title", R.string.filt_region);
				regionintent.putExtra("list", mContext.getResources().getStringArray(R.array.gy_area));
				regionintent.putExtra("current", mRegionItem.getValue());
				startActivityForResult(regionintent, REQUEST_CODE_FOR_REGION);
			}
			break;
			case R.id.hotel_slide_price: {
				Intent priceintent = new Intent(mContext, SingleChoiceActivity.class);
				priceintent.putExtra("title", R.string.filt_price);
				priceintent.putExtra("list", mContext.getResources().getStringArray(R.array.hotel_prices));
				priceintent.putExtra("current", mPriceItem.getValue());
				startActivityForResult(priceintent, REQUEST_CODE_FOR_PRICE);
			}
			break;
			case R.id.hotel_slide_level: {
				Intent levelintent = new Intent(mContext, SingleChoiceActivity.class);
				levelintent.putExtra("title", R.string.filt_hotel_level);
				levelintent.putExtra("list", mContext.getResources().getStringArray(R.array.hotel_star));
				levelintent.putExtra("current", mLevelItem.getValue());
				startActivityForResult(levelintent, REQUEST_CODE_FOR_LEVEL);
			}
			break;
			case R.id.hotel_slide_type: {
				Intent typeintent = new Intent(mContext, SingleChoiceActivity.class);
				typeintent.putExtra("title", R.string.filt_hotel_type);
				typeintent.putExtra("list", mContext.getResources().getStringArray(R.array.hotel_type));
				typeintent.putExtra("current", mTypeItem.getValue());
				startActivityForResult(typeintent, REQUEST_CODE_FOR_TYPE);

			}
			break;

			case R.id.hotel_slide_start_time:
			case R.id.hotel_slide_end_time:
			{
				// Both date items open the same picker, which returns both dates at once.
				Intent startintent = new Intent(mContext, DateChooseActivity.class);
				startintent.putExtra("mode", 1);
				startActivityForResult(startintent, REQUEST_CODE_FOR_START_TIME);
			}
			break;
		case R.id.actionbar_right_image2:
			startActivity(new Intent(getActivity(), SearchMainActivity.class).putExtra("type", 2));
			break;
		default:
			break;
		}
	}

	/**
	 * A public method rather than a lifecycle callback; it returns true for every key, and only
	 * the back key while isDetail is true closes the detail.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isDetail) {
			finishDetail();
		}
		return true;
	}
	/**
	 * Replaces mFilterMap with the given map, adds fixed current-position keys, shows LOADING and
	 * reloads from page 1.
	 */
	public void refreshByFilter(final HashMap<String, String> filterMap) {
		mFilterMap = filterMap;
		mFilterMap.put("LongitudeNow","114.408262");
		mFilterMap.put("LatitudeNow","30.48201");
		setLoadingStatus();
		mCurrentPage = 1;
		loadHotel_new();
	}
	/**
	 * Checks for null so it can be called before onCreateView has set mMultiStateView.
	 */
	public void setLoadingStatus() {
		if (mMultiStateView != null) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
	}

	/**
	 * Reverses the opening: clears the detail texts and score bars, slides the content down and
	 * out, and sends the header back to the row's position while fading it.
	 */
	private void finishDetail() {
		image_layout.setOnClickListener(this);

		isDetail = false;
		iv_back.setVisibility(View.GONE);
		ll_title_bg.setVisibility(View.GONE);
		iv_collect.setImageResource(R.drawable.ico_collect);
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

		Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
		ll_detail_content.startAnimation(anim1);

		anim1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ll_detail_content.setVisibility(View.GONE);
			}
		});

		AnimationSet animationSet = new AnimationSet(true);
		// The end offset adds scrollHeight to itemLocation, e.g. a row at 600 and a detail
		// scrolled by 150 send the header 750 px down.
		TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, itemLocation +scrollHeight);
		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);

		animationSet.setDuration(1000);
		animationSet.addAnimation(translateAnim);
		animationSet.addAnimation(alphaAnim);
		fl_head.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				fl_head.setVisibility(View.GONE);
				//气泡
				ll_name_star.setVisibility(View.GONE);
				ll_gradient_bg.setVisibility(View.GONE);
				ll_picnum.setVisibility(View.GONE);

				mRoomListView.removeAllViews();
			}
		});
		// Reset after the animation has taken the offset, so the next detail starts from 0.
		scrollHeight=0;
	}

	// 评分进度条逐步增长的动画
	private void showIndeterDialog(final int count) {
		// Starts five threads that each raise one bar by 1 every 10 ms: the round bar up to count
		// and the four horizontal bars up to 100; e.g. count 80 means 81 steps, roughly 0.8 s. Any
		// exception, including an interrupted sleep, ends a thread silently.
		mCount=0;
		new Thread() {
			public void run() {
				try {
					while (mCount <= count) {
						// update progress bar
						roundProgressBar.setProgress(mCount++);
						sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();

		// The horizontal bars always fill to 100; their widths from InitProgress carry the grade.
		mCount1 = 0;
		new Thread() {
			public void run() {
				try {
					while (mCount1 <= 100) {
						// update progress bar
						progress_horizontal_color_1.setProgress(mCount1++);
						sleep(10);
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
						// update progress bar
						progress_horizontal_color_2.setProgress(mCount2++);
						sleep(10);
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
						sleep(10);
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
						sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Tracks the detail scroll: stores the offset for finishDetail, fades in the title background,
	 * and shows the round background behind the back button only at the very top.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
							int oldy) {

		Log.e("sc_detail.getScrollY()======",sc_detail.getScrollY()+"");
		scrollHeight=sc_detail.getScrollY();

		int[] location = new int[]{-1, -1};
		ll_progressBar.getLocationOnScreen(location);
		if (location[1] < screenHeight-20&& !isProgressLoading&&isDetail) {
		}

		//标题背景随滑动变色
		Log.e("fl_head.getHeight()",fl_head.getHeight()+"");
		// Alpha is scroll over header height, capped at 1: e.g. 100 px scrolled on a 400 px header
		// gives 0.25. If the header has no height yet, the quotient is infinite or NaN, fails the
		// <= 1 test, and alpha becomes 1.
		if((float)sc_detail.getScrollY() /fl_head.getHeight()<=1) {
			ll_title_bg.setAlpha((float) sc_detail.getScrollY() / fl_head.getHeight());
			Log.e("--------------", (float) sc_detail.getScrollY() / fl_head.getHeight()+"");
		}else{
			ll_title_bg.setAlpha(1);

		}
		//中间图片的变色框
		if(sc_detail.getScrollY()==0){
			ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
		}else{
			ll_back_bg.setBackgroundResource(android.R.color.transparent);
		}
	}
	
	/**
	 * Loader id 2, keyed by the hotelCode of the tapped row; its answer is parsed by
	 * analyzeDetailResult, which then leads to loaderRoom.
	 */
	private void loaderData() {
		DataLoader dataLoader = new DataLoader(mContext, 2,
				"http://203.0.113.20:8088/api/TravelService/GetHotelDetail",
				HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "app");
		params.addQueryStringParameter("Code", hotelCode);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	/**
	 * Loader id 7 for the rooms of hotelCode between the two dates; called after each detail parse
	 * and after each changed detail date.
	 */
	private void loaderRoom(String startTime,String endDate) {
		DataLoader dataLoader = new DataLoader(mContext, 7,
				"http://203.0.113.20:8088/api/TravelService/GetRoomList",
				HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stime", startTime);
		params.addQueryStringParameter("etime", endDate);
		params.addQueryStringParameter("code", hotelCode);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}
	
    private void analyzeRoomResult(String result){
    	try {
			JSONObject json_obj_hotel_room_list = new JSONObject(result);
			JSONArray hotelRoomList = json_obj_hotel_room_list.getJSONArray("results");
			// roomlist is cleared and refilled in place, and the same instance is handed to
			// mCurrentHotel and the RoomAdapter. Keys read with getString are required: one
			// missing key abandons the whole list before the view is redrawn. roomAvgPrice must be
			// a number or numeric text, or the list is abandoned the same way.
			roomlist.clear();
			if (hotelRoomList.length() > 0) {
				for (int i = 0; i < hotelRoomList.length(); i++) {
					JSONObject hotelRoom = hotelRoomList.getJSONObject(i);
					RoomEntity room = new RoomEntity();

					room.setCode(hotelRoom.getString("code"));

					room.setBelongCode(hotelRoom.getString("hotelCode"));
					room.setPersonNumber(hotelRoom.getString("bedNumber"));
					room.setCnName(hotelRoom.getString("cnName"));
					room.setPrice(hotelRoom.getDouble("roomAvgPrice"));
					room.setBedNumber(hotelRoom.getString("bedNumber"));
					room.setBreakfast(hotelRoom.getString("breakfast"));
					room.setBroadBand(hotelRoom.getString("broadBand"));
					room.setBedType(hotelRoom.getString("bedType"));
					room.setArea(hotelRoom.getString("area"));
					room.setFloor(hotelRoom.getString("floor"));
					room.setIsReserve(hotelRoom.optInt("isReserve"));

					// Day prices are optional; missing fields inside an entry become empty
					// strings.
					JSONArray roomDayPriceList = hotelRoom.optJSONArray("roomDayPriceList");
					if (roomDayPriceList != null && roomDayPriceList.length() > 0) {
						ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();
						for (int j = 0; j < roomDayPriceList.length(); j ++) {
							JSONObject roomDayPrice = roomDayPriceList.optJSONObject(j);
							DayPriceEntity dayPrice = new DayPriceEntity();
							dayPrice.setDate(roomDayPrice.optString("toDay"));
							dayPrice.setPrice(roomDayPrice.optString("newSalePrice"));
							dayPriceList.add(dayPrice);
						}
						room.setDayPriceList(dayPriceList);
					}
					roomlist.add(room);
				}
			}
			
		mCurrentHotel.setRoomList(roomlist);

    	mRoomListView.removeAllViews();
    	// No rooms hides the whole room section; otherwise the loading spinner is hidden and a new
    	// RoomAdapter reports bookings back through onRoomOrder.
    	if(roomlist.size() == 0 ){
    		fl_tickets.setVisibility(View.GONE);
    	}else{
    		pb_tickets.setVisibility(View.GONE);
    		fl_tickets.setVisibility(View.VISIBLE);
    		mRoomAdapter = new RoomAdapter(mContext, roomlist);
       		mRoomAdapter.setOrderRoomListener(this);
    		mRoomListView.setAdapter(mRoomAdapter);
    	}
		}catch (JSONException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Last known favourite state of the open hotel, set from the id 8, 9 and 10 answers; it
	 * decides whether the collect button adds or removes.
	 */
	private boolean isCollect=false;
	private ImageView iv_collect;
	private ImageView iv_map;
	/**
	 * Set on each row tap and used as the key for the detail, room and favourite requests.
	 */
	private String hotelCode;
	private String hotelId;
	/**
	 * 解析详情数据
	 * @param result 解析的结果
	 */

	private void analyzeDetailResult(String result) {
		// Fills mCurrentHotel from the detail answer, then shows the summary, address, phone,
		// picture count, static map and grade bars; a JSONException from a required key stops the
		// rest and leaves the remaining views unchanged.
		try {
			JSONObject json_obj_hotel_detail = new JSONObject(result);
			// getJSONObject throws when results is missing or not an object, which lands in the
			// catch below.
			JSONObject calcInfo = json_obj_hotel_detail.getJSONObject("results");

			if(calcInfo!=null) {
				mCurrentHotel.setHotelName(calcInfo.optString("cnName"));
				mCurrentHotel.setHotelCode(calcInfo.optString("code"));

				//评论
				JSONObject jo_comment = calcInfo.optJSONObject("getUserComment");
				// Without comments the grades become "0.0", which the checks below turn into
				// "3.0".
				if(jo_comment!=null){
					mCurrentHotel.setCommentNum(jo_comment.optString("allCommentCount"));
					mCurrentHotel.setColligationScore(jo_comment.optString("avgScore"));
					//获得评论的平均等级
					mCurrentHotel.setHotelGrade1(jo_comment.optString("grade1"));
					mCurrentHotel.setHotelGrade2(jo_comment.optString("grade2"));
					mCurrentHotel.setHotelGrade3(jo_comment.optString("grade3"));
					mCurrentHotel.setHotelGrade4(jo_comment.optString("grade4"));
				}else{
					mCurrentHotel.setCommentNum("0");
					mCurrentHotel.setColligationScore("0.0");
					mCurrentHotel.setHotelGrade1("0.0");
					mCurrentHotel.setHotelGrade2("0.0");
					mCurrentHotel.setHotelGrade3("0.0");
					mCurrentHotel.setHotelGrade4("0.0");
				}

				// Exactly "0.0" counts as no score and is shown as 3.0; other text, including "0"
				// or an empty string, passes through and must still parse as a number in
				// InitProgress.
				if(mCurrentHotel.getColligationScore().equals("0.0"))
					mCurrentHotel.setColligationScore("3.0");
				if(mCurrentHotel.getHotelGrade1().equals("0.0"))
					mCurrentHotel.setHotelGrade1("3.0");
				if(mCurrentHotel.getHotelGrade2().equals("0.0"))
					mCurrentHotel.setHotelGrade2("3.0");
				if(mCurrentHotel.getHotelGrade3().equals("0.0"))
					mCurrentHotel.setHotelGrade3("3.0");
				if(mCurrentHotel.getHotelGrade4().equals("0.0"))
					mCurrentHotel.setHotelGrade4("3.0");
				if(mCurrentHotel.getColligationScore().equals("0.0"))
					mCurrentHotel.setColligationScore("3.0");

				//酒店图片
				JSONObject image = calcInfo.optJSONObject("getImage");
				if(image!=null) {
					mCurrentHotel.setImgUrl(image.optString("middleImageFrontUrl"));
				}
				// The keys from isCountryRate to summary are read with getString, so each of them
				// must be present.
				mCurrentHotel.setHotelStarNo(calcInfo.optString("hotelStart"));
				// 是否钻石：
				mCurrentHotel.setIsCountryRate(calcInfo.getString("isCountryRate"));
				//地址：address
				mCurrentHotel.setHotelAddress(calcInfo.getString("address"));
				//电话：telephone
				mCurrentHotel.setHotelTel(calcInfo.getString("telephone"));
				//经度：longitude
				mCurrentHotel.setLongitude(calcInfo.getString("longitude"));
				//维度：latitude
				mCurrentHotel.setLatitude(calcInfo.getString("latitude"));
				//描述：summary
				mCurrentHotel.setSummary(calcInfo.getString("summary"));

				// When getImage exists its imageList is required; the list keeps each
				// middleImgSrc, and a missing field in an entry gives an empty URL.
				JSONArray hotelPicList =null;
				if(image!=null)
				 hotelPicList  = image.getJSONArray("imageList");
				ArrayList<String> picList = new ArrayList<String>();
				if(hotelPicList!=null) {
					for (int i = 0; i < hotelPicList.length(); i++) {
						picList.add(hotelPicList.optJSONObject(i).optString("middleImgSrc"));
					}
				}
				mCurrentHotel.setHotelPicList(picList);
				if (mCurrentHotel != null) {
					expand_text_view.setText(mCurrentHotel.getSummary());
					tv_address.setText(mCurrentHotel.getHotelAddress());
					// An empty telephone hides the phone row, so the call button only dials a
					// number that is shown.
					if(mCurrentHotel.getHotelTel().equals(""))
						ll_phone.setVisibility(View.GONE);
					else {
						ll_phone.setVisibility(View.VISIBLE);
						tv_phone.setText(mCurrentHotel.getHotelTel());
					}
					tv_pic_num.setText(mCurrentHotel.getHotelPicList().size() + "");

					//加载静态图片
					image_layout_map.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setAspectRatio(1.33f);
					GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(mContext.getResources());
					imageView.setHierarchy(ghb);
					String ak = "YOUR_BAIDU_MAP_AK";
					String width = "480";
					String height = "200";
					// The static map is centred and marked at longitude,latitude, in that order,
					// at zoom 16 and scale 2 on a 480 by 200 image.
					String center = mCurrentHotel.getLongitude() + "," + mCurrentHotel.getLatitude();
					String zoom = "16";
					String scale = "2";
					String markers = mCurrentHotel.getLongitude() + "," + mCurrentHotel.getLatitude();
					String markerStyles = "-1," + "http://cdn-bucket.example/" + "ico_pin_blu.png" + ",-1,23,25";
					String mapUrl = "http://api.map.baidu.com/staticimage/v2?" +
							"ak=" + ak + "&" +
							"width=" + width + "&" +
							"height=" + height + "&" +
							"center=" + center + "&" +
							"zoom=" + zoom + "&" +
							"scale=" + scale + "&" +
							"markers=" + markers + "&" +
							"markerStyles=" + markerStyles;
					Uri uri = Uri.parse(mapUrl);
					imageView.setImageURI(uri);
					image_layout_map.addView(imageView);
					image_layout_map.setOnClickListener(this);

					// InitProgress must follow the grade handling above, as it reads all four
					// grades and the overall score.
					InitProgress();

					image_layout.setOnClickListener(this);

				}
			}else{
				Toast.makeText(mContext,"服务器异常",Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Filter pickers update only the menu text and mFilterMap, and the list reloads on submit;
		// the detail date picker reloads rooms at once.
		switch (requestCode) {
			case REQUEST_CODE_FOR_REGION:
				if (resultCode == getActivity().RESULT_OK) {
					// position indexes both the display array and the value array, so the two must
					// keep the same order; position 0 is the no-limit entry and removes the key.
					int position = data.getExtras().getInt("position");
					mRegionItem.setValue(mContext.getResources().getStringArray(R.array.gy_area)[position]);
					if (position != 0) {
						mFilterMap.put("LocationArea",
								mContext.getResources().getStringArray(R.array.gy_area_num)[position]);
					} else {
						mFilterMap.remove("LocationArea");
					}
				}
				break;
			case REQUEST_CODE_FOR_LEVEL:
				if (resultCode == getActivity().RESULT_OK) {
					int position = data.getExtras().getInt("position");
					mLevelItem.setValue(mContext.getResources().getStringArray(R.array.hotel_star)[position]);
					if (position != 0) {
						mFilterMap.put("Star",
								mContext.getResources().getStringArray(R.array.hotel_star_value)[position]);
					} else {
						mFilterMap.remove("Star");
					}
				}
				break;
			case REQUEST_CODE_FOR_TYPE:
				if (resultCode == getActivity().RESULT_OK) {
					int position = data.getExtras().getInt("position");
					mTypeItem.setValue(mContext.getResources().getStringArray(R.array.hotel_type)[position]);
					if (position != 0) {
						mFilterMap.put("HotelType",
								mContext.getResources().getStringArray(R.array.hotel_type_value)[position]);
					} else {
						mFilterMap.remove("HotelType");
					}
				}
				break;
			case REQUEST_CODE_FOR_PRICE:
				if (resultCode == getActivity().RESULT_OK) {
					int position = data.getExtras().getInt("position");
					mPriceItem.setValue(mContext.getResources().getStringArray(R.array.hotel_prices)[position]);

					if (position != 0) {
						mFilterMap.put("Price",
								mContext.getResources().getStringArray(R.array.hotel_prices_value)[position]);
					} else {
						mFilterMap.remove("Price");
					}
				}
				break;
			// Takes both dates from the picker answer; nothing changes if it has no extras.
			case REQUEST_CODE_FOR_START_TIME:
				if (resultCode == getActivity().RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String startTime = bundle.getString("startTime");
						String endTime = bundle.getString("endTime");
						mStartTimeItem.setValue(startTime);
						mEndTimeItem.setValue(endTime);
						mFilterMap.put("StartDate", startTime);
						mFilterMap.put("EndDate", endTime);
					}
				}
				break;
			case REQUEST_CODE_FOR_START_TIME_DETAIL:
			Activity activity = getActivity();
			if (resultCode == activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
				String startTime = bundle.getString("startTime");
				String endTime = bundle.getString("endTime");
				// Rooms are reloaded only if at least one date changed.
				if (!mStartTime.equals(startTime)||!mEndTime.equals(endTime)) {
					mStartTime = startTime;
					mEndTime = endTime;
					mStartTimeTv.setText(mStartTime);
					mEndTimeTv.setText(mEndTime);
					loaderRoom(mStartTime, mEndTime);
				}
				}
			}
			break;
			default:
				break;
		}
	}
	/**
	 * Called by RoomAdapter when a room is booked; passes the room and the detail dates along with
	 * the night count Utils.getInHotelDays works out from them.
	 */
	@Override
	public void onRoomOrder(final RoomEntity room) {
		Intent intent = new Intent(mContext, HotelOrderActivity.class);
		intent.putExtra("room", room);
		intent.putExtra("start_time", mStartTime);
		intent.putExtra("end_time", mEndTime);
		String days = Utils.getInHotelDays(mStartTime, mEndTime);
		intent.putExtra("days", days);
		startActivity(intent);

	}




	/**
	 * Sizes the four grade bars: a grade of 0 gets a gray 20 px stub and any other grade a blue
	 * bar of grade / 5 * 300 px; then starts the fill animation once if the bars are on screen.
	 */
	private void InitProgress() {
		//动态设置颜色进程条长度
		if (Double.parseDouble(mCurrentHotel.getHotelGrade1()) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_1.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			// 5 dp in pixels, rounded: density 2.0 gives (int)(10.5) = 10 px.
			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		} else {
			// Truncated to int: grade 4.5 gives 4.5 / 5.0 * 300 = 270 px, and grade 3.0 gives 180
			// px.
			int length=(int)(Double.parseDouble(mCurrentHotel.getHotelGrade1())/ 5.0 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_1.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_1.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		}

		//动态设置颜色进程条长度
		if (Double.parseDouble(mCurrentHotel.getHotelGrade2()) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_2.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_2.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		} else {
			int length=(int)(Double.parseDouble(mCurrentHotel.getHotelGrade2())/ 5.0 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_2.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_2.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		}

		//动态设置颜色进程条长度
		if (Double.parseDouble(mCurrentHotel.getHotelGrade3()) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_3.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_3.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		} else {
			int length=(int)(Double.parseDouble(mCurrentHotel.getHotelGrade3()) / 5.0 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_3.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_3.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		}

		//动态设置颜色进程条长度
		if (Double.parseDouble(mCurrentHotel.getHotelGrade4()) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_4.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_4.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		} else {
			int length=(int)(Double.parseDouble(mCurrentHotel.getHotelGrade4()) / 5.0 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);//false:直接使用设置的样式  true：动画(样式使用默认的)
			progress_horizontal_color_4.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_blue));
			progress_horizontal_color_4.setIndeterminateDrawable(mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));//动画

			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));//progress_drawable的最小高度
		}

		// Starts only when the bars' top is above the bottom 20 px of the screen, no animation has
		// run for this detail, and the detail is open.
		int[] location = new int[]{-1, -1};
		ll_progressBar.getLocationOnScreen(location);
		if (location[1] < screenHeight-20&& !isProgressLoading&&isDetail) {
			isProgressLoading=true;
			// Scales the overall score to a percentage: 4.0 / 5.0 * 100 = 80.
			showIndeterDialog((int)(Double.parseDouble(mCurrentHotel.getColligationScore()) / 5.0 * 100));
		}
	}
}
