/*
 * Shows a paged, filterable and sortable list of travel routes, with an animated detail panel laid
 * over it for whichever row is tapped. Each list page is requested through a DataLoader with a
 * conditionParams JSON string built from mFilterMap, order_json, mCurrentPage and mPageSize. Every
 * loader reports back to onCompletedSucceed, which dispatches on the integer id given at
 * construction: 1 list, 2 detail, 3 type list, 8 to 10 favourite state. A row tap records the
 * route's ID and code and slides the header up from the row's screen position; the detail and
 * favourite requests start only once that animation ends. The raw page-1 list JSON is cached in
 * SharedPreferences and replayed by initStatic1 while the network request is still pending.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.RouteAdapter;
import com.talnolin.adapter.TripInLineAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.RouteEntity;
import com.talnolin.entity.TripDetailInDayEntity;
import com.talnolin.entity.TripInLineEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.slidingmenu.lib.SlidingMenu;
import com.talnolin.travel.CommentActivity;
import com.talnolin.travel.DateChooseActivity;
import com.talnolin.travel.LineNewOrderActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.OrderShouldKnowActivity;
import com.talnolin.travel.SearchMainActivity;
import com.talnolin.travel.SingleChoiceActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.FilterSlideMenuItem;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.MarqueeTextView;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.TitleBar;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the callback target for its own loaders, for pull-to-refresh and load-more on
 * the list, for view clicks and for detail scroll events. mSlidingMenu, isDetail and prefrence are
 * static, so every instance of the class shares them.
 */
@SuppressLint("ResourceAsColor")
public class LineOrderListFragment extends Fragment implements
		DataLoader.OnCompletedListener, OnRefreshListener ,
		View.OnClickListener ,ObservableScrollView.ScrollViewListener{

	/**
	 * Reassigned on every initSlideMenu call, so it always refers to the menu from the most
	 * recently created view. Being static, it is reachable without a fragment instance.
	 */
	public static SlidingMenu mSlidingMenu;
	private RefreshListView mList;
	private RouteAdapter mAdapter;
	/**
	 * Backing list handed to RouteAdapter. Cleared when a page-1 response or the cache replay
	 * arrives, and appended to for every later page.
	 */
	private ArrayList<RouteEntity> mDataList = new ArrayList<RouteEntity>();

	/**
	 * One-based page index sent as PageIndex. onLoadMoring increments it; refresh, sort and filter
	 * reset it to 1. The page-1 checks in onCompletedSucceed and prepareData read it at response
	 * time, not at request time.
	 */
	public int mCurrentPage = 1;
	public int mPageCount ;
	/**
	 * Rows per page, sent as PageSize in both request builders.
	 */
	public int mPageSize = 10;

	/**
	 * Request code 0, the literal used when starting the date chooser from the change-time row, so
	 * that result lands in this branch of onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME_DETAIL = 0;
	/**
	 * The login screen opened from the order button also uses this code. Its result therefore goes
	 * through the days branch, which acts only on RESULT_OK and reads a "position" extra.
	 */
	private static final int REQUEST_CODE_FOR_DAYS = 1;
	private static final int REQUEST_CODE_FOR_TYPE = 2;
	private static final int REQUEST_CODE_FOR_PRICE = 3;
	private FilterSlideMenuItem mDaysItem;
	private FilterSlideMenuItem mTypeItem;

	private ActionBar mActionbar;
	private FilterSlideMenuItem mPriceItem;

	/**
	 * Parallel to mTypeValueList and filled by response id 3. Index 0 holds a catch-all label
	 * whose value is "0", and server entries follow from index 1.
	 */
	private String[] mTypeList;
	private String[] mTypeValueList;
	/**
	 * Keys are "days", "linetype" and "priceRegion". A missing key means no restriction:
	 * loadLine_new sends an empty ItemValue for it. onActivityResult fills the map, and
	 * refreshByFilter can swap it for another one.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();

	/**
	 * Switches between LOADING, CONTENT, EMPTY and ERROR. Public, so code outside the class can
	 * set states too.
	 */
	public MultiStateView mMultiStateView;

	private ProgressBar progress_horizontal_color_1;
	private ProgressBar progress_horizontal_color_2;
	private ProgressBar progress_horizontal_color_3;
	private ProgressBar progress_horizontal_color_4;
	private LinearLayout ll_progressBar;
	private com.talnolin.widget.RoundProgressBar roundProgressBar;
	/**
	 * mCount through mCount4 are the running values of the five progress-filling threads started
	 * by showIndeterDialog, one counter per bar.
	 */
	private int mCount;
	private int mCount1;
	private int mCount2;
	private int mCount3;
	private int mCount4;

	/**
	 * Set in onAttach and used for every inflate, resource lookup and loader, so it must not be
	 * read before the fragment is attached.
	 */
	private Context mContext;
	public final static String LINE="line";
	/**
	 * SharedPreferences key holding the raw JSON of the last successful page-1 list response.
	 */
	public final static String LINE_1="line_1";

	/**
	 * Fragment calls onAttach before onCreateView, so mContext is set by the time any view setup
	 * runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Root view returned by onCreateView; initSlideMenu looks up the sliding menu inside it.
	 */
	private View view;

	private TitleBar titlebar;

	private FrameLayout ll_detail;
	private LinearLayout ll_detail_content;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Last ACTION_DOWN position on the list. y is shifted by mList.getTop() to put it in the
	 * parent's coordinates.
	 */
	int x,y;
	/**
	 * True from a row tap until finishDetail. onKeyDown and InitProgress check it, and being
	 * static it is shared across instances.
	 */
	public static boolean isDetail = false;
	/**
	 * Holds the tapped RouteEntity's ID. After the open animation it is copied into mCurrentLine
	 * before the detail request starts.
	 */
	private String hotelId;
	private LinearLayout iv_back;
	private LinearLayout iv_back_2;
	private LinearLayout image_layout;
	private FrameLayout fl_head;
	private LinearLayout ll_tab_2;
	/**
	 * Screen y of the tapped row, adjusted for the status bar on older APIs. It is where the
	 * header slides in from and where finishDetail sends it back.
	 */
	private int itemLocation = 0;
	/**
	 * Current vertical scroll of the detail view, recorded by onScrollChanged. It is added to
	 * itemLocation so the closing header returns to the row even after scrolling, then reset to 0.
	 */
	private int scrollHeight = 0;
	private MarqueeTextView tv_title_name;
	private TextView tv_name;
	private LinearLayout ll_name_star;
	private LinearLayout ll_gradient_bg;
	private LinearLayout ll_picnum;
	/**
	 * Preferences file "line", opened in onCreateView. Static, so every instance reads and writes
	 * the same cached page.
	 */
	public static SharedPreferences prefrence;
	private TextView mTripTimeTv;
	private LinearLayoutForListView mTripListView;
	private TextView tv_pic_num;
	/**
	 * Ensures showIndeterDialog runs at most once per opened detail. Cleared on each row tap and
	 * set just before the bars start filling.
	 */
	private boolean isProgressLoading = false;
	private LinearLayout ll_title_bg;
	private String tag = "";
	/**
	 * A single object created in initDetailWidget and reused for every opened route.
	 * analyzeDetailResult overwrites its fields, and it is passed to the order, tips and image
	 * screens.
	 */
	private RouteEntity mCurrentLine;
	private Button but_order;
	private TextView mPriceTv;
	private TextView tv_characterystic ;
	private TripInLineAdapter mTripAdapter;
	private float density;
	private LinearLayout ll_tips;
	private LinearLayout ll_back_bg;
	private ArrayList<String> mPicsList = new ArrayList<String>();
	private ArrayList<String> mMonthList = new ArrayList<String>();
	private Map<String, ArrayList<String>> mDays = new HashMap<String, ArrayList<String> >();
	/**
	 * Code of the tapped route. Sent as the parameter for the detail, favourite and comment
	 * requests.
	 */
	private String routeCode;
	private LinearLayout ll_collect;
	private ImageView iv_collect;
	/**
	 * Per-day itinerary entries, cleared and rebuilt on each detail response and shown through
	 * TripInLineAdapter.
	 */
	private ArrayList<TripInLineEntity> mTripList = new ArrayList<TripInLineEntity>();
	private View v_top_view1;
	private View v_top_view2;
	/**
	 * Status bar height. Subtracted from the row's screen y below API 19 and used for padding on
	 * API 19 and above.
	 */
	private int statusHeight;
	private LinearLayout ll_comment;
	/**
	 * Holds at most one JSON order object, placed inside "Order":[...] by loadLine_new. Empty
	 * sends an empty order array.
	 */
	private String order_json = "";
	private RelativeLayout ll_change;
	/**
	 * Mirrors the server's favourite flag for the open route. It decides whether a tap on the
	 * collect button adds or removes.
	 */
	private boolean isCollect = false;
	/**
	 * Set when any detail response (id 2) arrives; the tips screen opens only after that.
	 */
	private boolean isloaded = false;
	/**
	 * Set when the detail has no bookable date range, alongside hiding the order button.
	 */
	private boolean isUpdown = false;
	private String upDown_starttime;
	private String upDown_endtime;
	private String today ;
	private String tomorrow ;

	/**
	 * Builds the right-hand filter menu from slide_menu_for_line. The days, type and price rows
	 * and the submit button all route clicks back to onClick. Needs `view` to be inflated, so
	 * onCreateView calls it after inflation.
	 */
	private void initSlideMenu() {
		View menuView = LayoutInflater.from(mContext).inflate(
				R.layout.slide_menu_for_line, null);

		mSlidingMenu = (SlidingMenu) view.findViewById(R.id.slidingmenulayout);
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		// The menu opens to two thirds of the screen width; a 1080 px screen gives a 720 px menu.
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(mContext) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setMenu(menuView);

		TextView submitBtn = (TextView) menuView
				.findViewById(R.id.line_slidemenu_submit);
		submitBtn.setOnClickListener(this);

		mDaysItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.line_slide_days);
		mDaysItem.setOnClickListener(this);

		mTypeItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.line_slide_type);
		mTypeItem.setOnClickListener(this);
		mPriceItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.line_slide_price);
		mPriceItem.setOnClickListener(this);

		// From API 19 up, the menu content is pushed down by the status bar height so it starts
		// below the status bar area.
		if (Build.VERSION.SDK_INT >= 19) {
			int height = Utils.getStatusHeight(mContext);
			menuView.findViewById(R.id.ll_line).setPadding(0, height, 0, 0);
		}

	}

	/**
	 * Looks up the detail-panel views, wires their clicks to onClick, and zeroes the five rating
	 * bars. The bars get placeholder widths here, which InitProgress replaces once detail data
	 * arrives.
	 */
	private void initDetailWidget(View view) {

		ll_detail = (FrameLayout) view.findViewById(R.id.ll_detail);
		fl_head = (FrameLayout) view.findViewById(R.id.fl_head);
		ll_name_star = (LinearLayout) view.findViewById(R.id.ll_name_star);
		ll_gradient_bg = (LinearLayout) view.findViewById(R.id.ll_gradient_bg);
		ll_picnum = (LinearLayout) view.findViewById(R.id.ll_picnum);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_title_name = (MarqueeTextView) view.findViewById(R.id.tv_title_name);
		ll_title_bg= (LinearLayout) view.findViewById(R.id.ll_title_bg);
		mTripTimeTv = (TextView) view.findViewById(R.id.trip_time_tv);
		mPriceTv = (TextView) view.findViewById(R.id.price_tv);
		tv_characterystic = (TextView) view.findViewById(R.id.tv_characterystic);
		tv_pic_num = (TextView) view.findViewById(R.id.tv_pic_num);
		mTripListView = (LinearLayoutForListView) view
				.findViewById(R.id.trip_list);
		ll_change=(RelativeLayout) view.findViewById(R.id.change_time_layout);
		ll_change.setOnClickListener(this);
		
		// A non-null route object exists before any detail loads, so the click handlers and
		// analyzeDetailResult can call it without null checks.
		mCurrentLine =new RouteEntity();
		
		but_order=(Button) view.findViewById(R.id.but_order);
		but_order.setOnClickListener(this);
		
		ll_tips = (LinearLayout) view.findViewById(R.id.ll_tips);
		ll_tips.setOnClickListener(this);
		
		ll_comment=(LinearLayout) view.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		
		image_layout=(LinearLayout) view.findViewById(R.id.image_layout);
		ll_tab_2 =(LinearLayout) view.findViewById(R.id.ll_tab_2);
		iv_back = (LinearLayout) view.findViewById(R.id.iv_back);
 		iv_back.setOnClickListener(this);
 		iv_back_2 = (LinearLayout) view.findViewById(R.id.iv_back_2);
 		iv_back_2.setOnClickListener(this);
 		ll_back_bg=(LinearLayout) view.findViewById(R.id.ll_back_bg);
 		
 		ll_detail_content = (LinearLayout) view.findViewById(R.id.ll_detail_content);
 		
 		sc_detail=(ObservableScrollView) view.findViewById(R.id.sc_detail);
 		// Scroll events of the detail view feed onScrollChanged, which fades the title bar and
 		// records scrollHeight.
 		sc_detail.setScrollViewListener(this);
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
		ll_progressBar=(LinearLayout) view.findViewById(R.id.ll_progressBar);
		
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);
		// Widths and heights here are raw pixels, not dp: 300, 200, 20 and 20 px wide, each 20 px
		// high, with a common left margin.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				300, 20);
		lp1.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0, 0, 0);  
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				200, 20);
		lp2.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0, 0, 0);  
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				20, 20);
		lp3.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0, 0, 0);  
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				20, 20);
		lp4.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0, 0, 0);  
		progress_horizontal_color_1.setLayoutParams(lp1);
		progress_horizontal_color_2.setLayoutParams(lp2);
		progress_horizontal_color_3.setLayoutParams(lp3);
		progress_horizontal_color_4.setLayoutParams(lp4);
		
		v_top_view1 = (View) view.findViewById(R.id.v_top_view1);
		v_top_view2 = (View) view.findViewById(R.id.v_top_view2);
	}

	/** 滚动变色式ActionBar */
	private FrameLayout ll_main;
	private ObservableScrollView sc_detail;
	
	/**
	 * Order matters here. The prefs must exist before initStatic1 reads them, and initDetailWidget
	 * must run before ll_tab_2 and v_top_view1/2 are touched. The network request in loadLine_new
	 * starts first, and initStatic1 then fills the list from cache right away; a page-1 response
	 * later clears and replaces those rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
  
		view = inflater.inflate(R.layout.slidingmenu_content_lineorder,
				container, false);
 		prefrence= getActivity().getSharedPreferences("line", getActivity().MODE_PRIVATE);

 		// Pixel density, used in InitProgress to turn 5 dp into a minimum bar height, e.g. (int)(5
 		// * 2.0 + 0.5) = 10 px at density 2.
 		density = mContext.getResources().getDisplayMetrics().density;
 		
 		ll_main=(FrameLayout) view.findViewById(R.id.ll_main);
 		
 		WindowManager wm = getActivity().getWindowManager();
 		screenWidth = wm.getDefaultDisplay().getWidth();
 		screenHeight = wm.getDefaultDisplay().getHeight();
 		
 		statusHeight = Utils.getStatusHeight(mContext);
 		
		initDetailWidget(view);
		
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("返回");
		mActionbar.setActionbarBgColor(R.color.line_title);
		// The host activity is cast to View.OnClickListener, so the hosting activity must
		// implement it or this line throws ClassCastException.
		mActionbar.setLeftViewOnClickListener((View.OnClickListener) mContext);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setDisplayTitleEnabled(true);
		mActionbar.setTitle("线路");
		mActionbar.setDisplayTabViewEnabled(false);
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightImageView1OnClickListener(this);
		mActionbar.setRightImageView2OnClickListener(this);
		mActionbar.setRightImage(R.drawable.ico_filter);
		mActionbar.setRightImage2(R.drawable.ico_search);
		
		ll_tab_2.setVisibility(View.VISIBLE);
		mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.line_title));
		
		// On API 19 and above, the action bar is padded by the status bar height, and both spacer
		// views are set to that height.
		if (Build.VERSION.SDK_INT >= 19) {
			int height = Utils.getStatusHeight(mContext);
			mActionbar.setPadding(0, height, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			v_top_view1.setLayoutParams(params);
			v_top_view2.setLayoutParams(params);
		}
		
		ll_collect=(LinearLayout) view.findViewById(R.id.ll_collect);
		iv_collect=(ImageView) view.findViewById(R.id.iv_collect);
		ll_collect.setOnClickListener(this);
		
		titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		titlebar.setMainColor(R.color.line_title);
		titlebar.setTitle1Text("综合");
		titlebar.setTitle2Text("评分");
		titlebar.setTitle3ViewEnabled(false);
		titlebar.setTitle4ViewEnabled(false);
		titlebar.setTitle5ViewEnabled(false);
		// Each sort tap rebuilds order_json from empty with one object: index 0 orders by Sort, 1
		// by ScoreSort, 2 by PriceOrder. The matching titlebar.sort_N flag picks the direction,
		// true meaning desc. Example: index 1 with sort_2 true yields {"OrderField":
		// "ScoreSort","OrderType": "desc"}. Any other index leaves order_json empty.
		titlebar.setonClick(new TitleBar.ICoallBack(){

				@Override
				public void  onClickButton(int index){
					Log.e("index=======", ""+index);
					order_json="";
					setLoadingStatus();
					switch (index) {
					case 0:
						if(titlebar.sort_1)
						{
							order_json=order_json+"{\"OrderField\": \"Sort\",\"OrderType\": \"desc\"}";
						}
						else {
							order_json=order_json+"{\"OrderField\": \"Sort\",\"OrderType\": \"asc\"}";
						}
						break;
					case 1:
						if(titlebar.sort_2)
						{
							order_json=order_json+"{\"OrderField\": \"ScoreSort\",\"OrderType\": \"desc\"}";
						}
						else {
							order_json=order_json+"{\"OrderField\": \"ScoreSort\",\"OrderType\": \"asc\"}";
						}
						break;
					case 2:
						if(titlebar.sort_3)
						{
							order_json=order_json+"{\"OrderField\": \"PriceOrder\",\"OrderType\": \"desc\"}";
						}
						else {
							order_json=order_json+"{\"OrderField\": \"PriceOrder\",\"OrderType\": \"asc\"}";
						}
						break;

					default:
						break;
					}
					    // Clearing rows and returning to page 1 makes the re-sorted result replace
					    // the list instead of being appended.
					    mDataList.clear();
					    mCurrentPage = 1;
					    loadLine_new();
						
				}
					
		});
		
		mMultiStateView = (MultiStateView) view
				.findViewById(R.id.multiStateView);
		// A tap on the state view retries only from EMPTY or ERROR. It shows LOADING and reloads
		// page 1 through onRefresh.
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
		mAdapter = new RouteAdapter(mContext, mDataList);
		mList.setAdapter(mAdapter);
		// The animation adapter wraps mAdapter and replaces it on the list, so rows animate in.
		// The row-click listener resolves rows through parent.getItemAtPosition.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);  
	    animAdapter.setAbsListView(mList);  
	    mList.setAdapter(animAdapter);
	    	    
	    // Opening a route takes several steps: record its ID and code, reset the progress guard
	    // and title alpha, and measure the row's screen position. The header is then built from
	    // the row's thumbnail and name and slid up while the content slides in. Detail loading
	    // waits for the header animation to end.
	    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position,
									long id) {
				RouteEntity line = (RouteEntity) parent.getItemAtPosition(position);
				if(line != null)
				{
					hotelId = line.getID();
					routeCode =line.getRouteCode();
					isDetail = true;
					isProgressLoading=false;
					ll_title_bg.setAlpha(0);
					int[] location={-1,-1};
					item.getLocationOnScreen(location);
					
					Log.e("location=========x", ""+location[0]);
					Log.e("location=========y", ""+location[1]);
					Log.e("statusHeight=======", ""+statusHeight);
					
					// Below API 19 the status bar height is taken off the raw screen y. A row at
					// y=500 with a 50 px status bar gives itemLocation 450; on API 19 and above it
					// stays 500.
					if(Build.VERSION.SDK_INT >= 19 )
					{
						itemLocation = (location[1]);
					}
					else
					{
						itemLocation = location[1]-statusHeight;	
					}
					fl_head.setVisibility(View.VISIBLE);
					AnimationSet animationSet = new AnimationSet(true); 
					// Translates from y=itemLocation to 0 while fading in over 1000 ms, so the
					// header appears to rise from the tapped row.
					TranslateAnimation translateAnim = new TranslateAnimation(0,0, itemLocation, 0);//从当前位置X，Y轴移动到屏幕左上角  
					AlphaAnimation alphaAnim = new AlphaAnimation(0,1); 
					animationSet.addAnimation(translateAnim);
					animationSet.addAnimation(alphaAnim);
					animationSet.setDuration(1000);
					image_layout.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// Width over height 1.33, so the image height follows the full layout width,
					// e.g. 1080 px wide gives about 812 px tall.
					imageView.setAspectRatio(1.33f);
					GenericDraweeHierarchy hierarchy = Utils.getDefaultDraweeHierarchy(mContext.getResources());
					imageView.setHierarchy(hierarchy);
					Uri uri = Uri.parse(line.getThumbnail());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);
					tv_name.setText(line.getRouteName());
					tv_title_name.setText(line.getRouteName());
					
					ll_detail.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_center);
					 
					fl_head.startAnimation(animationSet);
					animationSet.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						// Overlays and the back button appear only after the header settles. The
						// detail request follows, and the favourite check runs only with a
						// logged-in user, because loadIsCollect dereferences
						// GlobalParameter.mCurrentUser.
						@Override
						public void onAnimationEnd(Animation animation) {
							ll_name_star.setVisibility(View.VISIBLE);
							ll_gradient_bg.setVisibility(View.VISIBLE);
							ll_picnum.setVisibility(View.VISIBLE);
							ll_title_bg.setVisibility(View.VISIBLE);
							iv_back.setVisibility(View.VISIBLE);
							mCurrentLine.setID(hotelId);
							loaderData();
							if(GlobalParameter.mCurrentUser!= null)
							{
								loadIsCollect();
							}
						}
					});
					
					
					ll_detail_content.setVisibility(View.VISIBLE);
					Animation anim1 = AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in);
					ll_detail_content.startAnimation(anim1);

					anim1.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						// The panel background turns white once the content has slid in;
						// finishDetail sets it back to transparent.
						@Override
						public void onAnimationEnd(Animation animation) {
							ll_detail.setBackgroundResource(R.color.white);
							
						}
					});
					
				}
			}
		});
	    
	    // Records where a touch went down and returns false, so the list still receives the event
	    // for scrolling and item clicks.
	    mList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {   
		        case MotionEvent.ACTION_DOWN: {   
		            x = (int) event.getX();   
		            y = (int) event.getY();    
		            y =y+mList.getTop();  
		            break;
		            }
				}
				return false;
			}
		});
	    
	    // Starts the first network page before the menu and cached data are set up; the cached
	    // rows show until the response arrives.
	    loadLine_new();
		initSlideMenu();
		initStaticData();
		return view;
	}

	/**
	 * Asks for the next page; since only page 1 clears mDataList, the new rows are appended.
	 */
	@Override
	public void onLoadMoring() {
		mCurrentPage++;
		loadLine_new();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadLine_new();
	}
	
	/**
	 * Loader id 8. Its response sets isCollect and the collect icon in onCompletedSucceed.
	 * Requires routeCode and a non-null GlobalParameter.mCurrentUser.
	 */
	private void loadIsCollect() {
		DataLoader dataloader = new DataLoader(mContext, 8,
				"http://203.0.113.10:8082/Api/Travel/IsCollect",
				 HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", routeCode);
		params.addQueryStringParameter("UserID", ""+GlobalParameter.mCurrentUser.getUserId());
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
		
	}
	
	/**
	 * Loader id 9. Posts the route code and user ID with Type "1"; a status of "0" in the reply
	 * marks the route as collected.
	 */
	private void addCollect() {
		DataLoader dataloader = new DataLoader(mContext, 9,
				"http://203.0.113.10:8082/Api/Travel/AddCollect",
				 HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", routeCode);
		params.addQueryStringParameter("UserID", ""+GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("Type", "1");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
		
	}
	
	/**
	 * Loader id 10. Posts to the same endpoint as addCollect but with Type "0"; a status of "0" in
	 * the reply clears isCollect.
	 */
	private void deleteCollect() {
		DataLoader dataloader = new DataLoader(mContext, 10,
				"http://203.0.113.10:8082/Api/Travel/AddCollect",
				 HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", routeCode);
		params.addQueryStringParameter("UserID", ""+GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("Type", "0");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
		
	}

	/**
	 * Builds conditionParams with three search clauses that are always present and an Order array
	 * holding order_json. Example with only days set to "2", page 1 and no sort:
	 * {"Page":{"PageSize":10,"PageIndex":1},"Search":[...LineStyle ItemValue "",...PriceRange
	 * ItemValue "",...LineDays ItemValue "2"],"Order":[]}. Values are inserted without JSON
	 * escaping, so they must not contain quotes or backslashes.
	 */
	private void loadLine_new() {

		String LineStyle = "";
		if (mFilterMap.containsKey("linetype")) {
			LineStyle = mFilterMap.get("linetype");
		}
		String PriceRange = "";
		if (mFilterMap.containsKey("priceRegion")) {
			PriceRange = mFilterMap.get("priceRegion");
		}
		String LineDays = "";
		if (mFilterMap.containsKey("days")) {
			LineDays = mFilterMap.get("days");
		}
		
		
		String search_json = "";
		search_json=search_json+"{\"SearchField\": \"LineStyle\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""+LineStyle+"\"}]}";
		search_json=search_json+",{\"SearchField\": \"PriceRange\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""+PriceRange+"\"}]}";
		search_json=search_json+",{\"SearchField\": \"LineDays\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""+LineDays+"\"}]}";
		
		String conditionParams="{\"Page\":{\"PageSize\":"+mPageSize+",\"PageIndex\":"+mCurrentPage+"},\"Search\":["+search_json+"],\"Order\":["+order_json+"]}";

		// Uses loader id 1, so the reply goes to the list branch of onCompletedSucceed.
		DataLoader mDataLoader = new DataLoader(mContext, 1,
				"http://203.0.113.10:8084/api/Line/GetList",
				HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();  
        params.addQueryStringParameter("type", "app");  
        params.addQueryStringParameter("conditionParams",conditionParams);  
        mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Query-string variant of the list request, also answering as id 1. Missing filters fall back
	 * to "0", "0" and "0-0". The date window runs from Utils.afterNDay(1) to a date offset by 30
	 * from it.
	 */
	private void loadLine() {
		DataLoader mDataLoader = new DataLoader(mContext, 1,
				"http://www.travel-portal.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);

		String days = "0";
		if (mFilterMap.containsKey("days")) {
			days = mFilterMap.get("days");
		}
		String linetype = "0";
		if (mFilterMap.containsKey("linetype")) {
			linetype = mFilterMap.get("linetype");
		}
		String priceRegion = "0-0";
		if (mFilterMap.containsKey("priceRegion")) {
			priceRegion = mFilterMap.get("priceRegion");
		}

		String currentDate = Utils.afterNDay(1);;
		String playLateDate = Utils.afterNDay(currentDate, 30);
		
		LogUtils.i(days);
		LogUtils.i(linetype);
		LogUtils.i(priceRegion);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Route");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter(
				"conditionParm",
				"{\"LineStyle\":\""
						+ linetype
						+ "\",\"PriceRange\":\""
						+ priceRegion
						+ "\",\"LineDays\":\""
						+ days
						+ "\",\"PlayEarlyDate\":\""
						+ currentDate
						+ "\",\"PlayLateDate\":\""
						+ playLateDate
						+ "\",\"KeyWord\":\"\",\"Sort\":\"\",\"ScoreOrder\":\"desc\",\"PriceOrder\":\"\",\"PageIndex\":\""
						+ mCurrentPage + "\",\"PageSize\":\"" + mPageSize
						+ "\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Loader id 3. Its reply fills mTypeList and mTypeValueList in onCompletedSucceed.
	 */
	private void loadLineTypeData() {
		DataLoader dataLoader = new DataLoader(mContext, 3,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm",
				"{\"ZDZBType\":\"GenTuan\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/**
	 * Single callback for every loader, distinguished by the id given at construction. Unknown ids
	 * are ignored.
	 */
	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Page 1 clears the list first, so a refresh, sort or filter result replaces both
				// the old rows and the cached ones.
				if(mCurrentPage == 1)
				{
					mDataList.clear();
				}
				prepareData(jsonObject);
				// Only a successful page-1 response is cached, keeping the replayed list to
				// exactly one page.
				if(mCurrentPage == 1)
				{
					SharedPreferences.Editor editor=prefrence.edit();
					editor.putString(LINE_1,result);
					editor.commit();
				}
				mAdapter.notifyDataSetChanged();
				mList.onRefreshFinish();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				mList.onRefreshFinish();
				if(mCurrentPage == 1)
				{
					mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
				}
			}
			break;
		// isloaded is set before parsing, so the tips screen becomes reachable even if parsing
		// fails partway.
		case 2:
			isloaded = true;
			analyzeDetailResult(result);
			break;
		// Arrays are sized length + 1 to leave room for the catch-all entry at index 0. With an
		// empty ZDFBList they keep their previous contents.
		case 3:
			try {
				JSONObject object = new JSONObject(result);
				JSONArray jsonArray = object.getJSONArray("ZDFBList");
				int length = jsonArray.length();
				if (length > 0) {
					mTypeList = new String[length + 1];
					mTypeValueList = new String[length + 1];
					mTypeList[0] = "不限";
					mTypeValueList[0] = "0";
					for (int i = 0; i < length; i++) {

						JSONObject typeJson = (JSONObject) jsonArray.get(i);
						mTypeList[i + 1] = typeJson.getString("Display");
						mTypeValueList[i + 1] = typeJson.getString("Value");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// optBoolean gives false when "results" is missing or not boolean, so any such reply shows
		// the route as not collected.
		case 8:
			try {
				JSONObject object = new JSONObject(result);
				if(object.optBoolean("results"))
				{
					isCollect=true;
					iv_collect.setImageResource(R.drawable.ico_collect_active);
				}else
				{
					isCollect=false;
					iv_collect.setImageResource(R.drawable.ico_collect);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Only status "0" changes state and shows the success toast; any other status leaves the
		// icon as it was.
		case 9:	
			try {
				JSONObject object = new JSONObject(result);
				String status = object.optString("status");
				if(status.equals("0")){
					isCollect = true ;
					iv_collect.setImageResource(R.drawable.ico_collect_active);
					Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10:
			try {
				JSONObject object = new JSONObject(result);
				String status = object.optString("status");
				if(status.equals("0")){
					isCollect = false ;
					iv_collect.setImageResource(R.drawable.ico_collect);
					Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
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
	 * Appends one RouteEntity per item in "results". A non-empty page switches to CONTENT. An
	 * empty page 1 shows EMPTY, and an empty later page only shows a toast. A missing "results"
	 * array throws inside the try and leaves the list untouched.
	 */
	private void prepareData(JSONObject jsonObject) {
			try {
				JSONArray   json_list =jsonObject.getJSONArray("results");
				if(json_list.length()>0)
				{
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					for (int i = 0; i < json_list.length(); i++) {
						RouteEntity route = new RouteEntity();
						JSONObject  route_object=json_list.getJSONObject(i);
						route.setID(route_object.optString("ID"));
						route.setRouteCode(route_object.optString("CODE"));
						route.setRouteName(route_object.optString("CnName"));
						route.setColligationScore(route_object.optString("ColligationScore"));
						// Missing or zero scores default to "3.0", so "0.0", "" and "null" all
						// display as 3.0.
						if(route.getColligationScore().equals("0.0")||route.getColligationScore().equals("")||route.getColligationScore().equals("null")){
							route.setColligationScore("3.0");
						}
						// optString("") looks up the empty key, so a "null" transport value
						// becomes an empty string unless the object has a key named "".
						if(route_object.optString("Roundtriptransportation").equals("null")){
							route.setRoundtriptransportation(route_object.optString(""));
						}else{
							route.setRoundtriptransportation(route_object.optString("Roundtriptransportation"));
						}
						route.setDateType(route_object.optString("DateType"));
						route.setCharacterystic(route_object.optString("Characterystic"));
						route.setTravelAgentName(route_object.optString("TravelName"));
						// Only the file name after the last '/' is URL-encoded, and '+' becomes
						// %20; ".../img/a b.jpg" becomes ".../img/a%20b.jpg". With no '/',
						// lastIndexOf gives -1 and the whole URL is encoded with an empty prefix.
						JSONObject image = route_object.optJSONObject("GetImage");
						if(image!=null){
							String imgurl = image.optString("ImageFrontUrl");
							String date =imgurl.substring(imgurl.lastIndexOf("/")+1);
							date = URLEncoder.encode(date).replace("+", "%20");
							imgurl = imgurl.substring(0, imgurl.lastIndexOf("/")+1)+date;
							route.setThumbnail(imgurl);
						}else{
							route.setThumbnail("");
						}
						
						mDataList.add(route);
						
					}
				}
				else if(mCurrentPage ==1)
				{
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}else
				{
                    // Duration 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(mContext, "已经到底啦~", 0).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
 
		
	}
	
	/**
	 * Failed requests get no handling here, so views keep whatever state they had when the request
	 * started.
	 */
	@Override
	public void onCompletedFailed(int id, String message) {
	}

	/**
	 * Dispatches every click wired in this fragment, whether from the action bar, the filter menu
	 * or the detail panel, by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishDetail();
			break;
		// image_layout is listened to only after a detail response fills mCurrentLine's pic list;
		// finishDetail removes the listener again.
		case R.id.image_layout:
			Intent it = new Intent(mContext,GridImageActivity.class);
			it.putExtra("image_urls", mCurrentLine.getPicList());
			it.putExtra("color", getResources().getColor(R.color.v_color_2));
			startActivity(it);
			break;
		case R.id.iv_back_2:
			finishDetail();
			break;
		case R.id.ll_comment:
			startActivity(new Intent(mContext, CommentActivity.class).putExtra("code", routeCode));
			break;
		// Adding or removing a favourite needs a logged-in user; without one the login screen
		// opens instead.
		case R.id.ll_collect:
			if(GlobalParameter.mCurrentUser!=null) {
				if(isCollect){
					deleteCollect() ;
				}
				else{
					addCollect() ;
				}
			}else{
				startActivity(new Intent(mContext,LoginActivity.class));
			}
			
			break;
		// The date chooser is started with request code 0, so its "time" and "price" result is
		// applied in the REQUEST_CODE_FOR_START_TIME_DETAIL branch.
		case R.id.change_time_layout:
			if(mCurrentLine!=null) {
				Intent intent = new Intent(mContext,DateChooseActivity.class);
				intent.putExtra("mode",0);
				intent.putExtra("time",mTripTimeTv.getText().toString());
				intent.putExtra("type",3);
				intent.putExtra("linePrice",mCurrentLine.getDayPriceList());
				startActivityForResult(intent, 0);
			}
			break;
		// The tips screen receives mCurrentLine, so it opens only after a detail response has
		// arrived.
		case R.id.ll_tips:
			if (isloaded){
				Intent intent = new Intent(mContext,OrderShouldKnowActivity.class);
				intent.putExtra("type",1);
				intent.putExtra("line",mCurrentLine);
				startActivity(intent);
			}
			break;
		// The displayed start date is copied into mCurrentLine before the route is passed to the
		// order screen, so both the entity and the "time" extra carry the same date.
		case R.id.but_order:
			if (GlobalParameter.mCurrentUser != null) {
				Intent intent = new Intent(mContext,LineNewOrderActivity.class);
				mCurrentLine.setStartTime(mTripTimeTv.getText().toString());
				intent.putExtra("line",mCurrentLine);
				intent.putExtra("time",mTripTimeTv.getText().toString());
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FOR_DAYS);
			}
			break;
		case R.id.actionbar_right_image:
			mSlidingMenu.toggle();
			break;
		// Applies the current filter map, which onActivityResult has been editing in place, then
		// closes the menu.
		case R.id.line_slidemenu_submit:
			refreshByFilter(mFilterMap);
			mSlidingMenu.toggle();
			break;
		// The chooser gets the title, the option labels and the current label; its result returns
		// the chosen "position" to onActivityResult.
		case R.id.line_slide_days:
			Intent intent = new Intent(mContext, SingleChoiceActivity.class);
			intent.putExtra("title", R.string.filt_line_days);
			intent.putExtra("list",
					mContext.getResources().getStringArray(R.array.line_days));
			intent.putExtra("current", mDaysItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_DAYS);
			break;
		case R.id.line_slide_type:
			intent = new Intent(mContext, SingleChoiceActivity.class);
			intent.putExtra("title", R.string.filt_line_type);
			intent.putExtra("list", mContext.getResources().getStringArray(
					R.array.line_type));
			intent.putExtra("current", mTypeItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_TYPE);
			break;
		case R.id.line_slide_price:
			intent = new Intent(mContext, SingleChoiceActivity.class);
			intent.putExtra("title", R.string.filt_price);
			intent.putExtra("list",
					mContext.getResources().getStringArray(R.array.line_prices));
			intent.putExtra("current", mPriceItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_PRICE);
			break;
		case R.id.actionbar_right_image2:
			startActivity(new Intent(getActivity(),SearchMainActivity.class)
			.putExtra("type", 6));
			break;
		default:
			break;
		}

	}

	/**
	 * Not a Fragment callback; the host activity has to forward key events here. It returns true
	 * in every case, so a host that honours the return value treats every key as consumed, even
	 * when no detail is open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (isDetail == true))
      {
         finishDetail();
      }
      return true;
    }
	
	/**
	 * Stores the given map reference as mFilterMap rather than copying it, then shows LOADING and
	 * reloads from page 1.
	 */
	public  void refreshByFilter(HashMap<String, String> filterMap) {
		mFilterMap = filterMap;
		setLoadingStatus();
		mCurrentPage = 1;
		loadLine_new();
	}

	/**
	 * The null check allows calls before onCreateView has created the state view.
	 */
	public void setLoadingStatus() {
		if (mMultiStateView != null) {
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
	}

	/**
	 * Date results update the shown start date and price. Filter results map the chosen position
	 * onto the label array for display and the value array for mFilterMap. Position 0 removes the
	 * key, meaning no restriction.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME_DETAIL:
			getActivity();
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String time = bundle.getString("time");
					String price = bundle.getString("price");
					mTripTimeTv.setText(time);
					// An empty price keeps the previous price text and sale price; otherwise the
					// string must parse as a double.
					if(!price.equals("")){
						mPriceTv.setText(getResources().getString(R.string.price_string,price));
						mCurrentLine.setCurSalePrice(Double.parseDouble(price));
					}
				}
			}
			break;
		case REQUEST_CODE_FOR_DAYS:
			if (resultCode == Activity.RESULT_OK) {
				// Labels and values come from parallel resource arrays indexed by the same
				// position, e.g. position 2 shows line_days[2] and stores line_days_value[2].
				int position = data.getExtras().getInt("position");
				mDaysItem.setValue(mContext.getResources().getStringArray(
						R.array.line_days)[position]);
				if (position != 0)
					mFilterMap
							.put("days", mContext.getResources()
									.getStringArray(R.array.line_days_value)[position]);
				else
					mFilterMap.remove("days");
			}
			break;
		case REQUEST_CODE_FOR_TYPE:
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mTypeItem.setValue(mContext.getResources().getStringArray(
						R.array.line_type)[position]);
				if (position != 0)
					mFilterMap.put("linetype", mContext.getResources()
							.getStringArray(R.array.line_type_value)[position]);
				else
					mFilterMap.remove("linetype");
			}
			break;
		case REQUEST_CODE_FOR_PRICE:
			if (resultCode == Activity.RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mPriceItem.setValue(mContext.getResources().getStringArray(
						R.array.line_prices)[position]);
				if (position != 0)
					mFilterMap.put("priceRegion", mContext.getResources()
							.getStringArray(R.array.line_prices_value)[position]);
				else
					mFilterMap.remove("priceRegion");
			}
			break;
		}
	}

	/**
	 * Reverses the open sequence: resets text, rating bars and the collect icon, slides the
	 * content out, and sends the header back down to the row while fading it. Views are hidden
	 * only when their animations end.
	 */
	private void finishDetail() {
		image_layout.setOnClickListener(null);
		isDetail = false;
		mTripListView.removeAllViews();
 		iv_back.setVisibility(View.GONE);
 		ll_title_bg.setVisibility(View.GONE);
 		iv_collect.setImageResource(R.drawable.ico_collect);
		ll_detail.setBackgroundResource(R.color.transparent);
		mPriceTv.setText("");
		tv_characterystic.setText("");
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);
		Animation anim1 = AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_out);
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
		// Targets the row's original screen position plus the detail scroll; a row at 450 with 300
		// px scrolled moves the header 750 px down.
		TranslateAnimation translateAnim = new TranslateAnimation(0,0, 0, itemLocation + scrollHeight);
		AlphaAnimation alphaAnim = new AlphaAnimation(1,0); 
		animationSet.setDuration(1000);
		animationSet.addAnimation(translateAnim);
		animationSet.addAnimation(alphaAnim);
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
				fl_head.setVisibility(View.GONE);
				ll_name_star.setVisibility(View.GONE);
				ll_gradient_bg.setVisibility(View.GONE);
				ll_picnum.setVisibility(View.GONE);
			}
		});
		// Reset after the animation is built, because the translate distance has already captured
		// its value.
		scrollHeight = 0;

	}
	
	/**
	 * Starts five threads that step the round bar from 0 to count and each horizontal bar from 0
	 * to 100, one unit every 10 ms. A count of 80 takes about 81 steps, roughly 0.8 s. Exceptions,
	 * including interruption, end a thread silently.
	 */
	private void showIndeterDialog(final int count) {
		mCount = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					// The comparison is <=, so the last value set equals count itself.
					while (mCount <= count) {
						roundProgressBar.setProgress(mCount++);
						Thread.sleep(10);
					}
				} catch (Exception e) {
				}
			}
		}.start();
		
		mCount1=0;
		new Thread() {
			@Override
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
		
		mCount2=0;
		new Thread() {
			@Override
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
		
		mCount3=0;
		new Thread() {
			@Override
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
		
		mCount4=0;
		new Thread() {
			@Override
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
	 * Records scroll for finishDetail and fades the title bar in over the header's height. Header
	 * 600 px and scroll 150 give alpha 0.25; anything past 600 stays at 1. With a zero header
	 * height, 0/0 gives NaN, the test fails and alpha becomes 1.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		Log.e("sc_detail.getScrollY()", sc_detail.getScrollY()+"");
		scrollHeight = sc_detail.getScrollY();
		int[] location={-1,-1};
		ll_progressBar.getLocationOnScreen(location);
		if(location[1]<(screenHeight-20) && isProgressLoading==false&&isDetail==true)
		{
			
		}
		Log.e("fl_head.getHeight()", ""+fl_head.getHeight());
		if((float)sc_detail.getScrollY()/fl_head.getHeight()<=1)
		{
			ll_title_bg.setAlpha((float)sc_detail.getScrollY()/fl_head.getHeight());
			Log.e("--------------", ""+(float)sc_detail.getScrollY()/fl_head.getHeight());
		}
		else {
			ll_title_bg.setAlpha(1);
		} 
		// The back button gets its circle background only at the very top; once scrolled, the
		// title bar behind it takes over.
		if(sc_detail.getScrollY() == 0)
		{
			ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
		}
		else {
			ll_back_bg.setBackgroundResource(android.R.color.transparent);
		}
	}

	/**
	 * Loader id 2, keyed by routeCode. Its reply is parsed by analyzeDetailResult into
	 * mCurrentLine.
	 */
	private void loaderData() {
		DataLoader dataLoader = new DataLoader(mContext, 2,
				"http://203.0.113.10:8084/api/Line/GetDetail",
				HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", routeCode);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);

	}
	/**
	 * Fills mCurrentLine from the first item in "results", then the pictures, the day-by-day trip
	 * list and the price calendar, and finally updates the panel UI. Any getString or
	 * getJSONObject on a missing key throws and skips everything after it.
	 */
	private void analyzeDetailResult(String result) {
		try {
			JSONObject jsonobject=new JSONObject(result);
			JSONArray  ja_results=jsonobject.optJSONArray("results");
			if(ja_results != null)
			{
				if(ja_results.length()>0)
				{
					JSONObject  jsonObject=ja_results.optJSONObject(0);
					mCurrentLine.setID(jsonObject.getString("ID"));
					mCurrentLine.setRouteCode(jsonObject.getString("CODE"));
					mCurrentLine.setRouteName(jsonObject.getString("CnName"));
					mCurrentLine.setIsReserve(jsonObject.optInt("IsReserve"));
					mCurrentLine.setTravelCode(jsonObject.getString("TravelCode"));
					mCurrentLine.setFeeincludes(Utils.replaceNull(jsonObject.getString("Feeincludes")));
					mCurrentLine.setNotincluded(Utils.replaceNull(jsonObject.getString("Notincluded")));
					mCurrentLine.setReminderBZ(Utils.replaceNull(jsonObject.getString("ReminderBZ")));
					mCurrentLine.setTravelNotes(Utils.replaceNull(jsonObject.getString("TravelNotes")));
					mCurrentLine.setReserveLimit(Utils.replaceNull(jsonObject.getString("ReserveLimit")));
					mCurrentLine.setSaftHint(Utils.replaceNull(jsonObject.getString("SaftHint")));
					mCurrentLine.setCurSalePrice(jsonObject.optDouble("SalePrice"));
					mCurrentLine.setStartTime(jsonObject.getString("StartTime"));
					mCurrentLine.setEndTime(jsonObject.getString("EndTime"));
					mCurrentLine.setTravelAgentID(jsonObject.getString("TravelCode"));
					mCurrentLine.setCharacterystic(Utils.replaceNull(jsonObject.optString("Characterystic")));
					mCurrentLine.setColligationScore(jsonObject.optString("AvgScore"));
					mCurrentLine.setGrade1(jsonObject.optString("Grade1"));
					mCurrentLine.setGrade2(jsonObject.optString("Grade2"));
					mCurrentLine.setGrade3(jsonObject.optString("Grade3"));
					mCurrentLine.setGrade4(jsonObject.optString("Grade4"));
					// Score and each grade default to "3.0" when the server sends "0.0" or "null".
					// InitProgress's zero branch is therefore reached only by other zero spellings
					// such as "0".
					if(mCurrentLine.getColligationScore().equals("0.0")||mCurrentLine.getColligationScore().equals("null")){
						mCurrentLine.setColligationScore("3.0");
					}
					if(mCurrentLine.getGrade1().equals("0.0")||mCurrentLine.getGrade1().equals("null")){
						mCurrentLine.setGrade1("3.0");
					}
					if(mCurrentLine.getGrade2().equals("0.0")||mCurrentLine.getGrade2().equals("null")){
						mCurrentLine.setGrade2("3.0");
					}
					if(mCurrentLine.getGrade3().equals("0.0")||mCurrentLine.getGrade3().equals("null")){
						mCurrentLine.setGrade3("3.0");
					}
					if(mCurrentLine.getGrade4().equals("0.0")||mCurrentLine.getGrade4().equals("null")){
						mCurrentLine.setGrade4("3.0");
					}
					if(mCurrentLine.getColligationScore().equals("0.0")||mCurrentLine.getColligationScore().equals("null")){
						mCurrentLine.setColligationScore("3.0");
					}
					
					JSONObject image = jsonObject.optJSONObject("GetImage");
					if(image!=null){
						mCurrentLine.setThumbnail(image.optString("ImageFrontUrl"));
					}
					
					// Without an ImageList, mCurrentLine keeps whatever pic list it already had,
					// because the same object is reused for every opened route.
					JSONArray	json_list=null;
					if(image != null)
					{
						json_list = image.optJSONArray("ImageList");	
					}
					
					if(json_list != null)
					{
						ArrayList<String> picList = new ArrayList<String>();
						for (int i = 0; i < json_list.length(); i++) {
							JSONObject pic = json_list.optJSONObject(i);
							picList.add(pic.optString("ImgSrc"));
						}
						mCurrentLine.setPicList(picList);
					}
				
					JSONArray  json_daysDetailList = jsonObject.optJSONArray("getrelationlinedayslist");
					// Cleared first so reopening a route does not pile up days. Each day gets a
					// TripInLineEntity holding exactly one detail entry.
					mTripList.clear();
					if(json_daysDetailList != null && json_daysDetailList.length()>0)
					{
						for(int i = 0 ;i <json_daysDetailList.length();i++)
						{
							TripInLineEntity trip = new TripInLineEntity();
							JSONObject json_object = json_daysDetailList.getJSONObject(i);
							trip.setDays(json_object.getString("Days"));
							boolean isLastDay = false ;
							// A day counts as last when its "Days" text equals the array length:
							// with three entries, the one with Days "3" is marked last.
							if(trip.getDays().equals(String.valueOf(json_daysDetailList.length()))){
								isLastDay = true ;
							}
							ArrayList<TripDetailInDayEntity> dayList = new ArrayList<TripDetailInDayEntity>();
							TripDetailInDayEntity day = new TripDetailInDayEntity();
					        day.setTitle(Utils.replaceNull(json_object.getString("Title")));
							day.setTravelName(Utils.replaceNull(json_object.getString("AreaName")));
							day.setTravelTime(Utils.replaceNull(json_object.getString("TravelTime")));
							day.setItinerary(Utils.replaceNull(json_object.optString("Itinerary")));
							day.setLastDay(isLastDay);
							dayList.add(day);
							trip.setDaysDetailInfoList(dayList);
							mTripList.add(trip);
						}
					}
					//价格历
					JSONObject json_getLinesDayPrice =  jsonObject.getJSONObject("GetLinesDayPrice");
					JSONArray  ja_newpricelist = json_getLinesDayPrice.optJSONArray("Newpricelist");
					ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();
					String DefaultPrice = json_getLinesDayPrice.optString("DefaultPrice");
					String currentTime =  new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					upDown_starttime =json_getLinesDayPrice.optString("UpTime");;
					upDown_endtime = json_getLinesDayPrice.optString("DownTime");;
					tomorrow = Utils.afterNDay(1);
					// Chooses the start of the bookable calendar. If compare_date(UpTime,
					// tomorrow) returns 1, dates start the day after UpTime. Otherwise, if
					// compare_date(DownTime, today) returns 1, dates start tomorrow. Failing both,
					// or with either time null, the order button is hidden.
					if(upDown_endtime!=null&&upDown_starttime!=null) {
						if (Utils.compare_date(upDown_starttime, tomorrow) == 1) {
							int n = 1;
							// Adds one DefaultPrice entry per day from the day after UpTime and
							// stops after the entry equal to DownTime. DownTime three days after
							// UpTime gives three entries. DownTime must be in yyyy-MM-dd form and
							// later than the start, and UpTime must be parseable by Date(String).
							do {
								Date date = new Date(upDown_starttime);
								Calendar calendar = new GregorianCalendar();
								calendar.setTime(date);
								calendar.add(calendar.DATE, n);// 把日期往后增加n天.整数往后推,负数往前移动
								date = calendar.getTime(); // 这个时间就是日期往后推n天的结果
								currentTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
								DayPriceEntity dayPrice = new DayPriceEntity();
								dayPrice.setDate(currentTime);
								dayPrice.setPrice(DefaultPrice);
								dayPriceList.add(dayPrice);
								n++;
							} while (!currentTime.equals(upDown_endtime));
							//价格历
							if (ja_newpricelist != null && ja_newpricelist.length() > 0) {
								for (int i = 0; i < ja_newpricelist.length(); i++) {
									JSONObject lineDayPrice = ja_newpricelist.optJSONObject(i);
									for (int j = 0; j < dayPriceList.size(); j++) {
										if (lineDayPrice.optString("ToDay").equals(dayPriceList.get(j).getDate())) {
											dayPriceList.get(j).setPrice(lineDayPrice.optString("NewSalePrice"));
										}
									}
								}
							}
							mCurrentLine.setDayPriceList(dayPriceList);
							// The first calendar day's price becomes the displayed sale price, so
							// it must parse as a double.
							if (dayPriceList.size() > 0) {
								mCurrentLine.setCurSalePrice(Double.parseDouble(dayPriceList.get(0).getPrice()));
							} else {
								isUpdown = true;
								but_order.setVisibility(View.INVISIBLE);
							}
						} else if (Utils.compare_date(upDown_endtime, currentTime) == 1) {
							// Same generation as above but counted from today, so the first entry
							// is tomorrow and the last is DownTime.
							int n = 1;
							do {
								Date date = new Date();
								Calendar calendar = new GregorianCalendar();
								calendar.setTime(date);
								calendar.add(calendar.DATE, n);// 把日期往后增加n天.整数往后推,负数往前移动
								date = calendar.getTime(); // 这个时间就是日期往后推n天的结果
								currentTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
								DayPriceEntity dayPrice = new DayPriceEntity();
								dayPrice.setDate(currentTime);
								dayPrice.setPrice(DefaultPrice);
								dayPriceList.add(dayPrice);
								n++;
							} while (!currentTime.equals(upDown_endtime));
							//价格历
							if (ja_newpricelist != null && ja_newpricelist.length() > 0) {
								for (int i = 0; i < ja_newpricelist.length(); i++) {
									JSONObject lineDayPrice = ja_newpricelist.optJSONObject(i);
									for (int j = 0; j < dayPriceList.size(); j++) {
										if (lineDayPrice.optString("ToDay").equals(dayPriceList.get(j).getDate())) {
											dayPriceList.get(j).setPrice(lineDayPrice.optString("NewSalePrice"));
										}
									}
								}
							}
							mCurrentLine.setDayPriceList(dayPriceList);
							if (dayPriceList.size() > 0) {
								mCurrentLine.setCurSalePrice(Double.parseDouble(dayPriceList.get(0).getPrice()));
							} else {
								isUpdown = true;
								but_order.setVisibility(View.INVISIBLE);
							}
						} else {
							isUpdown = true;
							but_order.setVisibility(View.INVISIBLE);
						}
					}else{
						isUpdown = true;
						but_order.setVisibility(View.INVISIBLE);
					}

					if(mCurrentLine != null){
						mPriceTv.setText(mContext.getResources().getString(
								R.string.price_string,mCurrentLine.getCurSalePrice()+""));
						mTripTimeTv.setText(Utils.afterNDay(1));//初始时间为预定的第一天（当前时间+1）
						//图片处理
						tv_pic_num.setText(mCurrentLine.getPicList().size()+"");
						
						mTripAdapter =new TripInLineAdapter(mContext,mTripList);
						mTripListView.setAdapter(mTripAdapter);
						tv_characterystic.setText(mCurrentLine.getCharacterystic());
						//初始化滚动条
						image_layout.setFocusable(true);
						image_layout.setFocusableInTouchMode(true);
						image_layout.requestFocus();
						
						// Bars are sized from the grades before the image click is enabled, both
						// only once detail data is present.
						InitProgress();
						image_layout.setOnClickListener(this);
						
						// Runs after the date-range branches, so a nonzero IsReserve shows the
						// order button even where those branches hid it.
						if(mCurrentLine.getIsReserve()==0){
							but_order.setVisibility(View.INVISIBLE);
						}else{
							but_order.setVisibility(View.VISIBLE);
						}
					}
				}	
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();

		} 
	}
	
	/**
	 * Sizes each rating bar from its grade out of 5 on a 300 px scale with a green drawable: grade
	 * "4.0" gives 240 px and "3.5" gives 210 px. A grade parsing to 0 gets a 20 px gray bar. Every
	 * grade must parse as a double.
	 */
	private void InitProgress() {
		if (Double.parseDouble((mCurrentLine.getGrade1())) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_1
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1
					.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			int length = (int) ((Double.parseDouble((mCurrentLine.getGrade1())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_green));
			progress_horizontal_color_1
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1
					.setMinimumHeight((int) (5 * density + 0.5f));
		}

		if (Double.parseDouble((mCurrentLine.getGrade2())) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_2
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2
					.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			int length = (int) ((Double.parseDouble((mCurrentLine.getGrade2())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_green));
			progress_horizontal_color_2
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2
					.setMinimumHeight((int) (5 * density + 0.5f));
		}

		if (Double.parseDouble((mCurrentLine.getGrade3())) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_3
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3
					.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			int length = (int) ((Double.parseDouble((mCurrentLine.getGrade3())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_green));
			progress_horizontal_color_3
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3
					.setMinimumHeight((int) (5 * density + 0.5f));
		}

		if (Double.parseDouble((mCurrentLine.getGrade4())) == 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					20, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_4
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4
					.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			int length = (int) ((Double.parseDouble((mCurrentLine.getGrade4())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					length, 20);
			lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4
					.setProgressDrawable(mContext
							.getResources()
							.getDrawable(
									R.drawable.progress_color_horizontal_green));
			progress_horizontal_color_4
					.setIndeterminateDrawable(mContext
							.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4
					.setMinimumHeight((int) (5 * density + 0.5f));
		}
		
		int[] location={-1,-1};
		ll_progressBar.getLocationOnScreen(location);
		// The fill threads start only if the bar row's top is above 20 px from the screen bottom,
		// no fill has run for this opening, and the detail panel is open.
		if(location[1]<(screenHeight-20) && isProgressLoading==false&&isDetail==true)
		{
			isProgressLoading = true;
			showIndeterDialog((int)(Double.parseDouble((mCurrentLine.getColligationScore()))/5*100));
		}

	}
	
	private void initStaticData() {
		initStatic1();
	}
	
	/**
	 * Reads the cached page-1 JSON under LINE_1 and, if there is any, shows CONTENT and parses it
	 * into mDataList. mCurrentPage is still 1 here, so an empty cached page shows EMPTY. Nothing
	 * is shown from cache on first use, when the key is absent.
	 */
	private void initStatic1()
	 {
	  String result="";
	  result=prefrence.getString(LINE_1,result);
	  if(!result.equals(""))
	  {
	   try {
	    JSONObject jsonObject=new JSONObject(result);
	    mDataList.clear();
	    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
	    prepareData(jsonObject);
	   } catch (JSONException e) {
	    e.printStackTrace();
	   }
	  }
	 }
}
