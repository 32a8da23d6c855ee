/*
 * Shows a paged, filterable list of scenic areas and a separate recommended list, and slides a
 * detail panel over them when a row in either list is tapped. Every network request is a
 * DataLoader tagged with an integer id, and all replies come back to onCompletedSucceed, which
 * switches on that id to parse the JSON and fill shared state: mDataList, mCannotList, ticketlist,
 * sceneryList and the single mCurrentScenic. Opening a detail sets scenicCode and runs the header
 * animation, then asks for the detail (id 2); that reply in turn asks for tickets (id 7) and
 * sub-sceneries (id 11). Filter choices go into mFilterMap through onActivityResult and are only
 * sent when the menu's submit button calls refreshByFilter. The last page-1 list reply and the
 * last recommended reply are cached in SharedPreferences and shown at start-up before the network
 * answers, and hand-drawn offline maps are downloaded as zip files and unpacked only after their
 * entry paths are checked.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.SceneryInScenicAdapter;
import com.talnolin.adapter.ScenicAdapter;
import com.talnolin.adapter.ScenicTJAdapter;
import com.talnolin.adapter.TicketAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.SceneryEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.slidingmenu.lib.SlidingMenu;
import com.talnolin.tourist.BaiLiXiaActivity;
import com.talnolin.tourist.BaiLiXiaPiaoLiuActivity;
import com.talnolin.tourist.LongMenTianGuanActivity;
import com.talnolin.tourist.RongdongActivity;
import com.talnolin.tourist.YeSanPoPiaoLiuActivity;
import com.talnolin.tourist.YuGuDongActivity;
import com.talnolin.travel.CitySituationWebActivity;
import com.talnolin.travel.CommentActivity;
import com.talnolin.travel.DateChooseActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.NearByActivity;
import com.talnolin.travel.SceneryActivity;
import com.talnolin.travel.SceneryAllActivity;
import com.talnolin.travel.ScenicOrderActivity;
import com.talnolin.travel.SearchMainActivity;
import com.talnolin.travel.SingleChoiceActivity;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.utils.ZipUtils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.FilterSlideMenuItem;
import com.talnolin.widget.HorizontalListView;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.StarView;
import com.talnolin.widget.TitleBar;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements five callbacks: DataLoader completion, where every request in this class reports back
 * by id; pull-to-refresh and load-more from RefreshListView; clicks for nearly every view; scroll
 * tracking of the detail panel; and ticket order taps from TicketAdapter.
 */
@SuppressWarnings("deprecation")
public class ScenicListFragment extends Fragment implements DataLoader.OnCompletedListener,
		OnRefreshListener, View.OnClickListener,ObservableScrollView.ScrollViewListener, TicketAdapter.OrderTicket{
	
	private ActionBar mActionbar;
	/**
	 * Set in onAttach, which runs before onCreateView, so it is ready for every inflater, loader
	 * and resource lookup below. It is also cast to View.OnClickListener for the action bar's left
	 * view.
	 */
	private Context mContext;
	/**
	 * Wraps mDataList. The ListView ends up holding an animation wrapper around this adapter, so
	 * data changes are signalled on this adapter directly.
	 */
	private ScenicAdapter mAdapter;
	private RefreshListView mList;
	public MultiStateView mMultiStateView;
	/**
	 * Backing list shared with ScenicAdapter. A reply for page 1 clears it before parsing; replies
	 * for later pages append to it.
	 */
	private ArrayList<ScenicEntity> mDataList = new ArrayList<ScenicEntity>();
	/**
	 * 1-based page index sent as PageIndex. onRefresh, refreshByFilter and a sort change reset it
	 * to 1; onLoadMoring increments it before requesting.
	 */
	public int mCurrentPage = 1;      //当前页
	public int mPageCount;            //总页数
	public int mPageSize = 10;    	  //每页数量
	private View view;
	/**
	 * Static, so it refers to the menu of the most recently created fragment. It is assigned in
	 * initSlideMenu and toggled after the filter submit.
	 */
	public static SlidingMenu mSlidingMenu;
	private TitleBar titlebar;
	

	

	/** 过滤相关变量 **/
	private HashMap<String,String> mFilterMap = new HashMap<String,String>();
	/**
	 * The four filter rows in the slide menu. Each opens SingleChoiceActivity, and the label it
	 * shows is updated in onActivityResult from the chosen position.
	 */
	private FilterSlideMenuItem mRegionItem;
	private FilterSlideMenuItem mLevelItem;
	private FilterSlideMenuItem mTypeItem;
	private FilterSlideMenuItem mPriceItem;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: the ticket
	 * date picker and the four filter choosers.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME_DETAIL = 0;									// 请求码---开始时间（详细）
	private static final int REQUEST_CODE_FOR_REGION = 1;		// 请求码---地区
	private static final int REQUEST_CODE_FOR_LEVEL = 2;		// 请求码---等级
	private static final int REQUEST_CODE_FOR_TYPE = 3;			// 请求码---类型
	private static final int REQUEST_CODE_FOR_PRICE = 4;		// 请求码---价格
	/**
	 * DataLoader ids that onCompletedSucceed switches on: 1 list, 2 detail, 3 recommended, 4
	 * region, 5 type, 6 level, 7 tickets. Ids 8 to 11 (collect check, add collect, delete collect,
	 * sceneries) are written as literals.
	 */
	private static final int NO_1 = 1;																
	private static final int NO_2 = 2;										
	private static final int NO_3 = 3;			
	private static final int NO_4 = 4;
	private static final int NO_5 = 5;
	private static final int NO_6 = 6;
	private static final int NO_7 = 7;



	/**
	 * Screen y of the tapped row. The header slides in from this offset, and finishDetail slides
	 * it back by this plus scrollHeight.
	 */
	private int itemLocation = 0; // item当前位置
	/**
	 * Vertical scroll of the detail ScrollView, kept by onScrollChanged so the closing animation
	 * can add it; finishDetail resets it to 0.
	 */
	private int scrollHeight = 0; // 详情页滚动的高度
	private int screenWidth;
	private int screenHeight;
	private LinearLayout ll_scenic_child;
	private TextView mScenicChildTitleTv; // 景区子标题
	private TextView more_scenery;
	private FrameLayout ll_detail;
	private FrameLayout fl_head;
	private LinearLayout ll_name_star;
	private LinearLayout ll_gradient_bg; // 渐变色背景
	private LinearLayout ll_picnum;
	private LinearLayout ll_menu;
	private StarView star_view;
	private LinearLayout ll_content;
	private LinearLayout image_layout;
	private LinearLayout image_layout_map;
	/**
	 * Reset to false each time a row is opened and set true in InitProgress before the score
	 * animations start, so the bars animate at most once per opened detail.
	 */
	private boolean isProgressLoading = false; // 防止多次加载动画
	private HorizontalListView mSceneryGridView;
	private SceneryInScenicAdapter mSceneryAdapter;
	private LinearLayoutForListView mTicketListView;
	private com.talnolin.widget.RoundProgressBar roundProgressBar;
	private ProgressBar progress_horizontal_color_1;
	private ProgressBar progress_horizontal_color_2;
	private ProgressBar progress_horizontal_color_3;
	private ProgressBar progress_horizontal_color_4;
	private float density;
	/**
	 * Step counters for the five animation threads in showIndeterDialog: mCount for the round bar
	 * and mCount1 to mCount4 for the four grade bars.
	 */
	private int mCount, mCount1, mCount2, mCount3, mCount4;
	private ExpandableTextView expand_text_view;
	String tag = "";
	/**
	 * True while the detail panel is open. onKeyDown and InitProgress read it; row clicks set it
	 * and finishDetail clears it.
	 */
	public static boolean isDetail = false;
	private TextView tv_name, tv_title_name;
	private TextView tv_address, tv_phone, tv_pic_num, tv_time, tv_ticketname,
			tv_price, tv_price_bottom;
	private TextView mStartTimeTv;
	private LinearLayoutForListView ticket_list;
	private ArrayList<TicketEntity> ticketlist = new ArrayList<TicketEntity>();
	private ImageView iv_map, iv_phone, iv_handmap;
	private TicketAdapter mTicketAdapter;
	private LinearLayout iv_back, iv_back_2;
	private ObservableScrollView sc_detail;
	private LinearLayout ll_detail_content;
	private ArrayList<CannotEntity> mCannotList = new ArrayList<CannotEntity>();
	private ListView lv_tuijian_scenic;
	private ScenicTJAdapter mTJAdapter;
	private LinearLayout ll_progressBar;
	private int statusHeight;
	private RelativeLayout ll_change;
	private LinearLayout ll_line, ll_buy, ll_intro, ll_comment, ll_nearby;
	private LinearLayout ll_ticket, ll_phone, ll_buy_bottom;
	private FrameLayout fl_tickets;
	private ProgressBar pb_tickets;
	private LinearLayout ll_title_bg;
	private LinearLayout ll_back_bg;

	/**
	 * Sort clause placed inside the "Order" array of the list query. It defaults to field Sort
	 * descending and is rebuilt by the title bar callback.
	 */
	private String order_json = "{\"OrderField\": \"Sort\",\"OrderType\": \"desc\"}";
	/**
	 * Display and value arrays for region, type and level. Each is one longer than its source,
	 * with index 0 being the literal "不限" label paired with an empty value.
	 */
	private String[] mRegionList; // 地区列表===文本
	private String[] mTypeList; // 类型列表===文本
	private String[] mLevelList; // 级别列表===文本
	private String[] mRegionValueList; // 地区列表===值
	private String[] mTypeValueList; // 类型列表===值
	private String[] mLevelValueList; // 级别列表===值
	private LinearLayout ll_tab_2;
	private View v_top_view1, v_top_view2;
	private ImageView iv_collect;
	private LinearLayout  ll_collect;

	/**
	 * Whether the open scenic is in the user's collection, taken from replies 8, 9 and 10. A tap
	 * on ll_collect reads it to choose between delete and add.
	 */
	private boolean isCollect = false;
	/**
	 * Ticket date sent with an order. It starts as today's date in initDetailWidget, is replaced
	 * by the date picker result, and is reset to nowdate by finishDetail.
	 */
	private String time = "";

	/**
	 * Preference file name (SCENIC) and keys. SCENIC_1 holds the raw last page-1 list reply and
	 * SCENIC_2 the raw last recommended reply, both read back by initStaticData.
	 */
	public static final String SCENIC = "scenic";
	public static final String SCENIC_1 = "scenic_1";
	public static final String SCENIC_2 = "scenic_2";
	/**
	 * Static preference handle assigned in onCreateView. It must be set before initStaticData and
	 * before any list or recommended reply is cached.
	 */
	public static SharedPreferences prefrence;
	/**
	 * Full sub-scenery list of the open scenic, passed whole to SceneryActivity and
	 * SceneryAllActivity.
	 */
	private ArrayList<SceneryEntity> sceneryList = new ArrayList<SceneryEntity>();
	/**
	 * First ten entries of sceneryList, shown in the horizontal strip. A strip position indexes
	 * this list, not the full one.
	 */
	private ArrayList<SceneryEntity> sceneryList_copy = new ArrayList<SceneryEntity>();
	/**
	 * Today's date as formatted by Utils.getTime. It is the ticket date used when a detail first
	 * loads and the value finishDetail restores.
	 */
	private String nowdate = "";
	/**
	 * Scenic names from a string array resource. A detail whose name matches one of them shows the
	 * hand-drawn map button.
	 */
	private String[] handmap_scenic;
	/**
	 * Zip packages for the offline hand-drawn maps. downloadFile saves each under
	 * Constant.MAP_DIR, using the last path segment of the URL as the file name.
	 */
	private String offline_baicaopan = "http://203.0.113.10:8080/Common/OfflineMap/baicaopan.zip";
	private String offline_bailixiamap = "http://203.0.113.10:8080/Common/OfflineMap/bailixiamap.zip";
	private String offline_bailixiapiaoliu = "http://203.0.113.10:8080/Common/OfflineMap/bailixiapiaoliu.zip";
	private String offline_longmentianguan = "http://203.0.113.10:8080/Common/OfflineMap/longmentianguan.zip";
	private String offline_rongdongpiaoliu = "http://203.0.113.10:8080/Common/OfflineMap/rongdongpiaoliu.zip";
	private String offline_yesanpo = "http://203.0.113.10:8080/Common/OfflineMap/yesanpo.zip";
	private String offline_yugudong = "http://203.0.113.10:8080/Common/OfflineMap/yugudong.zip";
	/**
	 * Code of the scenic being opened or shown. It is sent with the detail, tickets, scenery and
	 * collect requests, so it must be set before any of them start.
	 */
	private String scenicCode;
	/**
	 * First argument to startLoading in loadCannotData. initStatic2 sets it false when a cached
	 * recommended reply exists, and initStaticData runs before loadCannotData in onCreateView.
	 */
	private boolean showLoading = true;
	/**
	 * Shared by every map download. Each download passes its own flag as the notification id, so
	 * concurrent downloads update separate notifications.
	 */
	NotificationManager manager;
	NotificationCompat.Builder builder;
	FrameLayout ll_main;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}
	


	/**
	 * Needs the root view inflated, because the SlidingMenu is looked up inside it; onCreateView
	 * calls it last. The menu is two thirds of the screen wide, for example 720 px on a 1080 px
	 * screen.
	 */
	private void initSlideMenu(){
		//参数二表示加载布局
		final View menuView = LayoutInflater.from(mContext).inflate(R.layout.slide_menu_for_scenic, null);
		mSlidingMenu = (SlidingMenu) view.findViewById(R.id.slidingmenulayout);
		mSlidingMenu.setMode(1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(mContext) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setMenu(menuView);
		
		TextView submitBtn = (TextView)menuView.findViewById(R.id.scenic_slidemenu_submit);
		submitBtn.setOnClickListener(this);
		
		//子项
		mRegionItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_region);
		mRegionItem.setOnClickListener(this);
		mLevelItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_level);
		mLevelItem.setOnClickListener(this);
		mTypeItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_type);
		mTypeItem.setOnClickListener(this);
		mPriceItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_price);
		mPriceItem.setOnClickListener(this);

		
		// From KitKat on, the menu content gets top padding equal to the status bar height, so it
		// starts below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//获得状态栏高度
			int height = Utils.getStatusHeight(mContext);
			menuView.findViewById(R.id.ll_scenic).setPadding(0, height, 0, 0);	
        }
	}
	
	/**
	 * Binds the detail panel views and sets their defaults. onCreateView calls it before wiring
	 * the list listeners and the action bar, which use lv_tuijian_scenic, ll_tab_2 and
	 * v_top_view1/2 bound here. mTicketListView and ticket_list are both bound to the same view
	 * id.
	 */
	private void initDetailWidget(View view){

		iv_handmap = (ImageView) view.findViewById(R.id.iv_handmap);
		iv_handmap.setOnClickListener(this);
		ll_detail = (FrameLayout) view.findViewById(R.id.ll_detail);
		fl_head = (FrameLayout) view.findViewById(R.id.fl_head);
		ll_name_star = (LinearLayout) view.findViewById(R.id.ll_name_star);
		ll_gradient_bg = (LinearLayout) view.findViewById(R.id.ll_gradient_bg);
		ll_picnum = (LinearLayout) view.findViewById(R.id.ll_picnum);
		ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
		ticket_list = (LinearLayoutForListView) view.findViewById(R.id.ticket_list);
		iv_map = (ImageView) view.findViewById(R.id.iv_map);
		iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
		image_layout_map = (LinearLayout) view.findViewById(R.id.image_layout_map);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
		star_view = (StarView) view.findViewById(R.id.star_view);
		ll_title_bg = (LinearLayout) view.findViewById(R.id.ll_title_bg);

		/******* 景区专享相关 *********/
		mTicketListView = (LinearLayoutForListView) view
				.findViewById(R.id.ticket_list);
		mSceneryGridView = (HorizontalListView) view
				.findViewById(R.id.scenery_grid);
		ll_scenic_child = (LinearLayout) view
				.findViewById(R.id.ll_scenic_child);
		mScenicChildTitleTv = (TextView) view
				.findViewById(R.id.scenic_child_title);
		
		more_scenery = (TextView) view.findViewById(R.id.more_scenery);
		more_scenery.setOnClickListener(this);
		
		fl_tickets= (FrameLayout)view.findViewById(R.id.fl_tickets);
		pb_tickets= (ProgressBar)view.findViewById(R.id.pb_tickets);

		/******* 门票相关 *********/
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_pic_num = (TextView) view.findViewById(R.id.tv_pic_num);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		mStartTimeTv = (TextView) view.findViewById(R.id.trip_time_tv);
		// The ticket date starts as today; nowdate is computed separately in onCreateView and is
		// what finishDetail later restores.
		time = Utils.getTime(System.currentTimeMillis());
		mStartTimeTv.setText(time);
		ll_change  = (RelativeLayout) view.findViewById(R.id.change_time_layout);
		ll_change.setOnClickListener(this);
		
		// One ScenicEntity is reused for every opened detail. analyzeDetailResult overwrites its
		// fields, so any field the detail reply lacks keeps the value from an earlier scenic.
		mCurrentScenic = new ScenicEntity();
		// 关闭详情
		iv_back = (LinearLayout) view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_back_2 = (LinearLayout) view.findViewById(R.id.iv_back_2);
		iv_back_2.setOnClickListener(this);
		ll_back_bg = (LinearLayout) view.findViewById(R.id.ll_back_bg);
		ll_detail_content = (LinearLayout) view
				.findViewById(R.id.ll_detail_content);
		sc_detail = (ObservableScrollView) view.findViewById(R.id.sc_detail);
		sc_detail.setScrollViewListener(this);
		// 文本
		expand_text_view = (ExpandableTextView) view
				.findViewById(com.talnolin.lib.R.id.expand_text_view);
		// 进度条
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
		// 默认进度
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);
		// 默认进度
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(300, 20);
		lp1.setMargins(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200, 20);
		lp2.setMargins(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(20, 20);
		lp3.setMargins(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.common_margin_middle), 0, 0, 0);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(20, 20);
		lp4.setMargins(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.common_margin_middle), 0, 0, 0);
		progress_horizontal_color_1.setLayoutParams(lp1);
		progress_horizontal_color_2.setLayoutParams(lp2);
		progress_horizontal_color_3.setLayoutParams(lp3);
		progress_horizontal_color_4.setLayoutParams(lp4);

		ll_tab_2 = (LinearLayout) view.findViewById(R.id.ll_tab_2);
		lv_tuijian_scenic = (ListView) view
				.findViewById(R.id.lv_tuijian_scenic);
		// 列表
		mTJAdapter = new ScenicTJAdapter(mContext, mCannotList);
		lv_tuijian_scenic.setAdapter(mTJAdapter);

		v_top_view1 = view.findViewById(R.id.v_top_view1);
		v_top_view2 = view.findViewById(R.id.v_top_view2);
		
		// 评论
		ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		// 附近
		ll_nearby = (LinearLayout) view.findViewById(R.id.ll_nearby);
		ll_nearby.setOnClickListener(this);
		// 简介
		ll_intro = (LinearLayout) view.findViewById(R.id.ll_intro);
		ll_intro.setOnClickListener(this);
		// 门票
		ll_ticket = (LinearLayout) view.findViewById(R.id.ll_ticket);
		ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
		ll_buy = (LinearLayout) view.findViewById(R.id.ll_buy);
		ll_buy.setOnClickListener(this);
		tv_ticketname = (TextView) view.findViewById(R.id.tv_ticketname);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_price_bottom = (TextView) view.findViewById(R.id.tv_price_bottom);
		ll_buy_bottom = (LinearLayout) view.findViewById(R.id.ll_buy_bottom);
	}
			
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Steps run in an order that matters: preferences and detail views first, then listeners,
		// then initStaticData (cache, which also clears showLoading), then the network loads, with
		// the slide menu last.
		view = inflater.inflate(R.layout.slidingmenu_content_scenic, container, false);

		// 获取偏好对象
		prefrence = getActivity().getSharedPreferences(SCENIC, Context.MODE_PRIVATE);

		// Notification template reused by every download in downloadFile. Title and progress are
		// changed on this same builder for each update.
		builder = new NotificationCompat.Builder(mContext);
		builder.setSmallIcon(R.drawable.app_icon);
		
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Used to turn 5 dp into pixels for the bar minimum height: at density 3.0, 5*3+0.5 =
		// 15.5, truncated to 15.
		density = mContext.getResources().getDisplayMetrics().density;
		handmap_scenic = mContext.getResources().getStringArray(R.array.handmap_scenic);
		nowdate = Utils.getTime(System.currentTimeMillis());
		// 主屏幕
		ll_main = (FrameLayout) view.findViewById(R.id.ll_main);
		// 屏幕宽高
		WindowManager wm = getActivity().getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// 状态栏高度
		statusHeight = Utils.getStatusHeight(mContext);
		// 详情页部件初始化
		initDetailWidget(view);

		
		//头部actionbar
		mActionbar = (ActionBar)view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("返回");
		mActionbar.setActionbarBgColor(R.color.scenic_title);              
		mActionbar.setTabLeftBg(mContext.getResources().getDrawable(R.drawable.scenic_actionbar_tab_left_background));
		mActionbar.setTabRightBg(mContext.getResources().getDrawable(R.drawable.scenic_actionbar_tab_right_background));
		// The host activity must implement View.OnClickListener, otherwise this cast throws
		// ClassCastException.
		mActionbar.setLeftViewOnClickListener((View.OnClickListener)mContext);
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非游不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("全部景区");
		mActionbar.setRightTabOnClickListener(this);
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setRightImage(R.drawable.ico_search);
		// Starts on the left tab: the recommended list is visible and the full-list container
		// ll_tab_2 is hidden, the same state a left tab click produces.
		mActionbar.setCurrentIndex(0);
		lv_tuijian_scenic.setVisibility(View.VISIBLE);
		ll_tab_2.setVisibility(View.GONE);
		mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.title_transparent));
		mActionbar.setDisplayRightViewEnabled(true);
		// From KitKat on, the action bar gets top padding and both spacer views are made as tall
		// as the status bar, so content begins below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//获得状态栏高度
			int height = Utils.getStatusHeight(mContext);
			mActionbar.setPadding(0, height, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,height);
			v_top_view1.setLayoutParams(params);
			v_top_view2.setLayoutParams(params);
		
         }

		// 收藏
		ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
		iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
		ll_collect.setOnClickListener(this);

		//筛选控件
		titlebar = (TitleBar) view.findViewById(R.id.titlebar);
		
		// 设置主色
		titlebar.setMainColor(R.color.scenic_title);
		titlebar.setTitle1Text("综合");
		titlebar.setTitle2ViewEnabled(false);
		titlebar.setTitle3Text("评分");
		titlebar.setTitle4ViewEnabled(false);
		titlebar.setTitle5Text("距离");
		// n is the tapped title index 0 to 4, and titlebar.sort_N gives the direction for index N.
		// For distance the flag is read the other way round: sort_5 true gives "asc". Example:
		// index 2 with sort_3 true sets order_json to {"OrderField": "scoreOrder","OrderType":
		// "desc"}, then the list reloads from page 1.
		titlebar.setonClick(new TitleBar.ICoallBack(){
			@Override
			public void onClickButton(int n) {
				//点按钮后的操作
				order_json = "";
				setLoadingStatus();
				switch (n) {
				case 0:
					if (titlebar.sort_1) {
						order_json = order_json + "{\"OrderField\": \"Sort\",\"OrderType\": \"desc\"}";
					} else {
						order_json = order_json + "{\"OrderField\": \"Sort\",\"OrderType\": \"asc\"}";
					}
					break;
				case 1:
					if (titlebar.sort_2) {
						order_json = order_json + "{\"OrderField\": \"PX\",\"OrderType\": \"desc\"}";
					} else {
						order_json = order_json + "{\"OrderField\": \"PX\",\"OrderType\": \"asc\"}";
					}
					break;
				case 2:
					if (titlebar.sort_3) {
						order_json = order_json + "{\"OrderField\": \"scoreOrder\",\"OrderType\": \"desc\"}";
					} else {
						order_json = order_json + "{\"OrderField\": \"scoreOrder\",\"OrderType\": \"asc\"}";
					}
					break;
				case 3:
					if (titlebar.sort_4) {
						order_json = order_json + "{\"OrderField\": \"priceOrder\",\"OrderType\": \"desc\"}";
					} else {
						order_json = order_json + "{\"OrderField\": \"priceOrder\",\"OrderType\": \"asc\"}";
					}
					break;
				case 4:
					if (titlebar.sort_5) {
						order_json = order_json + "{\"OrderField\": \"distanceOrder\",\"OrderType\": \"asc\"}";
					} else {
						order_json = order_json + "{\"OrderField\": \"distanceOrder\",\"OrderType\": \"desc\"}";
					}
					break;
				default:
					break;
				}
				// The list is cleared and the page reset before loading, so the reply replaces the
				// old rows instead of appending to them.
				mDataList.clear();
				mCurrentPage = 1;
				loadHotel_new();
			
			}
		});

		
		//下级页面切换器
		mMultiStateView = (MultiStateView)view.findViewById(R.id.multiStateView);
		
		// A tap on the state view retries only from the EMPTY or ERROR states; taps during LOADING
		// or CONTENT do nothing.
		mMultiStateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY || 
						mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR){
					mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			}
		});
		
		//主列表
		mList = (RefreshListView)view.findViewById(R.id.refresh_listview);
		mList.setOnRefreshListener(this);
		
		mAdapter = new ScenicAdapter(mContext, mDataList);
		mList.setAdapter(mAdapter);
		
		// The animation wrapper replaces mAdapter as the ListView's adapter. It still draws from
		// mAdapter, which is why the reply handler notifies mAdapter.
		AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		animAdapter.setAbsListView(mList);
		mList.setAdapter(animAdapter);
		// Opens the detail panel for a main-list row: it records the row's code and screen
		// position, fills the header from the list entry, and starts two animations. The detail
		// request waits until the header animation ends.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				ScenicEntity scenic = (ScenicEntity) parent.getItemAtPosition(position);
				if (scenic != null) {
					scenicCode = scenic.getAttrCode();

					isDetail = true;
					isProgressLoading = false;
					ll_title_bg.setAlpha(0);
					// 获取item在控件中的位置
					int[] location = new int[] { -1, -1 }; // 获取在整个屏幕内的绝对坐标
					view.getLocationOnScreen(location);
					Log.e("location=========x", location[0] + "");
					Log.e("location=========y", location[1] + "");
					Log.e("statusHeight=======", statusHeight + "");
					// On KitKat and later the raw screen y is used; before that the status bar
					// height is subtracted. Example: a row at y 600 with a 75 px status bar gives
					// 525 on older versions.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						itemLocation = location[1];
					} else {
						itemLocation = location[1] - statusHeight;
					}
					fl_head.setVisibility(View.VISIBLE);
					// 当前位置调到屏幕顶端

					AnimationSet animationSet = new AnimationSet(true);
					// 1 平移动画
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0, 0, itemLocation, 0);
					// 2 渐变
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					animationSet.addAnimation(translateAnimation);
					animationSet.addAnimation(alphaAnimation);
					animationSet.setDuration(1000);

					image_layout.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// Width-to-height ratio, so a full-width image 1080 px wide is drawn about 812
					// px tall.
					imageView.setAspectRatio((float) 1.33);
					GenericDraweeHierarchy ghb = Utils
							.getDefaultDraweeHierarchy(mContext.getResources());
					imageView.setHierarchy(ghb);
					Uri uri = Uri.parse(scenic.getThumbnail());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);
					tv_name.setText(scenic.getName());
					tv_title_name.setText(scenic.getName());
					// When the level equals the literal in the check, no stars are shown;
					// otherwise the star count is the level string's length, so a four-character
					// level gives 4. A null level throws inside the try and also gives 0 stars.
					int starNo = 0;
					try {
						if (scenic.getLevel().equals("未评级")) {
							starNo = 0;
						} else {
							starNo = scenic.getLevel().length();
						}
					} catch (Exception e) {
						starNo = 0;
					}
					star_view.setImageResource(R.drawable.ico_a_full,
							R.drawable.ico_a_empty);
					star_view.setImageLevel(starNo);
					if (starNo == 0) {
						star_view.setVisibility(View.GONE);
					} else {
						star_view.setVisibility(View.VISIBLE);
					}

					ll_detail.setVisibility(View.VISIBLE);
					Animation anim1 = AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in_center);
					fl_head.startAnimation(animationSet);
					animationSet.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							ll_name_star.setVisibility(View.VISIBLE);
							ll_gradient_bg.setVisibility(View.VISIBLE);
							ll_picnum.setVisibility(View.VISIBLE);
							ll_title_bg.setVisibility(View.VISIBLE);
							iv_back.setVisibility(View.VISIBLE);
							loaderData();
							if (GlobalParameter.mCurrentUser != null){
								loadIsCollect();
							}
						}
					});

					// The content area slides up at the same time; once it finishes, the panel
					// background turns white.
					ll_detail_content.setVisibility(View.VISIBLE);
					Animation anim2 = AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in);
					ll_detail_content.startAnimation(anim2);
					anim2.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							ll_detail.setBackgroundResource(R.color.white);
						}
					});
				}
			}
		});

		// Same opening sequence as the main list, but fields come from a recommended entry: code
		// from getCode, name from getCnName, image from getImgPath, and stars from a numeric star
		// code.
		lv_tuijian_scenic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				CannotEntity scenic = (CannotEntity) parent.getItemAtPosition(position);
				if (scenic != null) {
					scenicCode = scenic.getCode();

					isDetail = true;
					isProgressLoading = false;
					ll_title_bg.setAlpha(0);
					// 获取item在控件中的位置
					int[] location = new int[] { -1, -1 }; // 获取在整个屏幕内的绝对坐标
					view.getLocationOnScreen(location);
					Log.e("location=========x", location[0] + "");
					Log.e("location=========y", location[1] + "");
					Log.e("statusHeight=======", statusHeight + "");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						itemLocation = location[1];
					} else {
						itemLocation = location[1] - statusHeight;
					}
					fl_head.setVisibility(View.VISIBLE);
					// 当前位置调到屏幕顶端

					AnimationSet animationSet = new AnimationSet(true);
					// 1 平移动画
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0, 0, itemLocation, 0);
					// 2 渐变
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					animationSet.addAnimation(translateAnimation);
					animationSet.addAnimation(alphaAnimation);
					animationSet.setDuration(1000);

					image_layout.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setAspectRatio((float) 1.33);
					GenericDraweeHierarchy ghb = Utils
							.getDefaultDraweeHierarchy(mContext.getResources());
					imageView.setHierarchy(ghb);
					Uri uri = Uri.parse(scenic.getImgPath());
					imageView.setImageURI(uri);
					image_layout.addView(imageView);
					tv_name.setText(scenic.getCnName());
					tv_title_name.setText(scenic.getCnName());
					int starNo = 0;
					int starCode = 0;
					// A non-numeric star code becomes 0, which matches no case and hides the
					// stars.
					try {
						starCode = Integer.valueOf(scenic.getStarNo());
					} catch (NumberFormatException e) {
						starCode = 0;
					}
					// Star codes 128001 to 128005 map to 5 down to 1 stars; any other value leaves
					// 0 and hides the star view. Example: "128003" gives 3 stars.
					switch (starCode) {
					case 128001:
						starNo = 5;
						break;
					case 128002:
						starNo = 4;
						break;
					case 128003:
						starNo = 3;
						break;
					case 128004:
						starNo = 2;
						break;
					case 128005:
						starNo = 1;
						break;
					default:
						break;
					}

					star_view.setImageResource(R.drawable.ico_a_full,
							R.drawable.ico_a_empty);
					star_view.setImageLevel(starNo);
					if (starNo == 0) {
						star_view.setVisibility(View.GONE);
					} else {
						star_view.setVisibility(View.VISIBLE);
					}
					
					ll_detail.setVisibility(View.VISIBLE);
					Animation anim1 = AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in_center);
					fl_head.startAnimation(animationSet);
					
					animationSet.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							ll_name_star.setVisibility(View.VISIBLE);
							ll_gradient_bg.setVisibility(View.VISIBLE);
							ll_picnum.setVisibility(View.VISIBLE);
							ll_title_bg.setVisibility(View.VISIBLE);
							iv_back.setVisibility(View.VISIBLE);
							loaderData();
							if (GlobalParameter.mCurrentUser != null){
								loadIsCollect();
							}
						}
					});

					ll_detail_content.setVisibility(View.VISIBLE);
					Animation anim2 = AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in);
					ll_detail_content.startAnimation(anim2);
					anim2.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							ll_detail.setBackgroundResource(R.color.white);
						}
					});
				}
			}
		});

		// Records the last touch-down point in x and y. Returning false lets the list still handle
		// clicks and scrolling. y adds the list's top offset so it is measured in the parent's
		// coordinates.
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				//获取位于父组件的X，Y坐标
				switch(motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN: // 按下action_down
					x = (int) motionEvent.getX();
					y = (int) motionEvent.getY() + mList.getTop();// y坐标等于点击的y坐标加上ListView距离父布局的高度，因为有标题栏，所以listview不是顶格的
					break;
				}

				return false;
			}
		});

		
		// The cache is shown first, then page 1 and the recommended list are requested.
		// loadCannotData must follow initStaticData, because that call may set showLoading to
		// false.
		initStaticData();
		initArea();
		loadHotel_new();
		loadCannotData();
		initSlideMenu();
		
		return view;
		
	}
	
	/**
	 * Last touch-down position on the list, written by the touch listener above.
	 */
	int x;
	int y;
	/**
	 * Builds the region display and value arrays with the no-filter entry at index 0. Example:
	 * three resource entries give arrays of length 4. If gy_area is empty, both arrays stay null.
	 * gy_area_num must be at least as long as gy_area.
	 */
	private void initArea(){
		String[] area_display = mContext.getResources().getStringArray(R.array.gy_area);
		String[] area_value = mContext.getResources().getStringArray(R.array.gy_area_num);
		int length = area_display.length;
		if (length > 0) {
			mRegionList = new String[length + 1];
			mRegionValueList = new String[length + 1];
			mRegionList[0] = "不限";
			mRegionValueList[0] = "";
			for (int i = 0; i < length; i++) {
				mRegionList[i+1] = area_display[i];
				mRegionValueList[i+1] = area_value[i];
			}
		}
	}
	
	/**
	 * Request id 8. It reads GlobalParameter.mCurrentUser without a null check, so callers must
	 * ensure a user is logged in.
	 */
	private void loadIsCollect(){
		DataLoader dataloader = new DataLoader(mContext,
				8, "http://203.0.113.10:8082/Api/Travel/IsCollect",HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", scenicCode);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}
	
	/**
	 * Request id 9, Type "1". deleteCollect posts to the same endpoint with Type "0" and id 10;
	 * the reply handlers tell them apart only by id.
	 */
	private void addCollect(){
		DataLoader dataloader = new DataLoader(mContext,
				9, "http://203.0.113.10:8082/Api/Travel/AddCollect",HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", scenicCode);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
		params.addQueryStringParameter("Type", "1");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}
	
	private void deleteCollect(){
		DataLoader dataloader = new DataLoader(mContext,
				10, "http://203.0.113.10:8082/Api/Travel/AddCollect",HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", scenicCode);
		params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
		params.addQueryStringParameter("Type", "0");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}

	@Override
	public void onLoadMoring() {
		mCurrentPage++;
		loadHotel_new();
	}

	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadHotel_new();
	}

	private ScenicEntity mCurrentScenic;
	
	/**
	 * 数据请求---景区列表
	 */
	private void loadHotel_new() {
		
		// Builds the list query. Each non-empty filter adds a search object prefixed by a comma,
		// and the leading comma is then removed. Example: Location "L" and AttrRating "R" give
		// ",{District..L},{AttrRating..R}", which becomes "{District..L},{AttrRating..R}" and is
		// embedded as {"Page":{"PageSize":10,"PageIndex":1},"Search":[...],"Order":[order_json]}.
		String AttrType = "";
		if(mFilterMap.containsKey("AttrType")){
			AttrType = mFilterMap.get("AttrType");
		}
		String district = "";
		// The "Location" filter key is sent as the "District" search field.
		if(mFilterMap.containsKey("Location")){
			district = mFilterMap.get("Location");
		}
		String AttrRating = "";
		if(mFilterMap.containsKey("AttrRating")){
			AttrRating = mFilterMap.get("AttrRating");
		}
		String PriceRange = "";
		if(mFilterMap.containsKey("PriceRange")){
			PriceRange = mFilterMap.get("PriceRange");
		}
		
		String search_json = "";
		// Filter values are spliced into the JSON text unescaped, so a value containing a double
		// quote would produce invalid JSON.
		if(!AttrType.equals("")){
			search_json = search_json + ",{\"SearchField\": \"AttrType\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""+AttrType+"\"}]}";
		}
		if(!district.equals("")){
			search_json = search_json + ",{\"SearchField\": \"District\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""+district+"\"}]}";
		}
		if(!AttrRating.equals("")){
			search_json = search_json + ",{\"SearchField\": \"AttrRating\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""+AttrRating+"\"}]}";
		}
		if(!PriceRange.equals("")){
			search_json = search_json + ",{\"SearchField\": \"PriceRange\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \""+PriceRange+"\"}]}";
		}
		
		if(!search_json.equals("")) {
			if(search_json.length() > 0) {
				search_json = search_json.substring(1);
			}
		}
		
		String conditionParams = "{\"Page\":{\"PageSize\":"+mPageSize+",\"PageIndex\":"+mCurrentPage+"},\"Search\":["+search_json+"],\"Order\":["+order_json+"]}";

		DataLoader mDataLoader = new DataLoader(mContext, NO_1,
				"http://203.0.113.10:8084/api/Attractions/GetAttractionsList", HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("conditionParams", conditionParams);
		params.addQueryStringParameter("type", "app");
		// Reads the current location with no null check, so GlobalParameter.mCurrentLocation must
		// be set before the list can load.
		params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
		params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	
	
	
	
	/**
	 * Alternate list request under the same id NO_1, so its reply goes through the same list
	 * parser. Price defaults to "0-0" and coordinates default to fixed values unless mFilterMap
	 * holds LongitudeNow and LatitudeNow, which refreshByFilter puts there.
	 */
	private void loadHotel() {

		DataLoader mDataLoader = new DataLoader(mContext, NO_1,
				"http://www.scenic-service.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
		String location = "";
		if(mFilterMap.containsKey("Location")){
			location = mFilterMap.get("Location");
		}
		
		String priceRange = "0-0";
		if(mFilterMap.containsKey("PriceRange")){
			priceRange = mFilterMap.get("PriceRange");
		}
			
		String attrRating = "";
		if(mFilterMap.containsKey("AttrRating")){
			attrRating = mFilterMap.get("AttrRating");
		}
		
		String attrType = "";
		if(mFilterMap.containsKey("AttrType")){
			attrType = mFilterMap.get("AttrType");
		}
		String longitudeNow = "114.408221";
		if(mFilterMap.containsKey("LongitudeNow")){
			longitudeNow = mFilterMap.get("LongitudeNow");
		}
		String latitudeNow = "30.482019";
		if(mFilterMap.containsKey("LatitudeNow")){
			latitudeNow = mFilterMap.get("LatitudeNow");
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Attraction");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"Location\":\""+location+"\",\"PriceRange\":\""+priceRange+"\",\"AttrRating\":\""+attrRating+"\",\"AttrType\":\""+attrType+"\",\"Keyword\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":"+mCurrentPage+",\"PageSize\":"+mPageSize+",\"LongitudeNow\":\""+longitudeNow+"\",\"LatitudeNow\":\""+latitudeNow+"\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	
	/**
	 * Request id 3 for the recommended list. Its reply refreshes mCannotList and the SCENIC_2
	 * cache.
	 */
	private void loadCannotData(){
		DataLoader mDataLoader = new DataLoader(mContext, NO_3, "http://203.0.113.10:8080/Api/CMSService/GetModuleData", HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Identifier", "mobile/wanzhuan/you");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(showLoading, "");
	}
	
	/**
	 * Request ids 4, 5 and 6 use the same handler and differ only in the ZDZBType value:
	 * administrative area, attraction type and attraction star.
	 */
	private void loadRegionData(){
		DataLoader dataLoader = new DataLoader(mContext, NO_4, "http://www.scenic-service.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"AdministrativeArea\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}
	
	private void loadScenicTypeData(){
		DataLoader dataLoader = new DataLoader(mContext, NO_5, "http://www.scenic-service.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"AttractionsType\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}
	
	private void loadScenicLevelData(){
		DataLoader dataLoader = new DataLoader(mContext, NO_6, "http://www.scenic-service.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ZDSJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"AttractionsStar\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/**
	 * Single reply handler for every request, keyed by the id passed to each DataLoader. Each case
	 * parses its JSON and updates the shared lists, mCurrentScenic or the views. A JSONException
	 * is printed and leaves the state changed so far.
	 */
	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
			case NO_1:// 景区列表处理
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
	 					// Page 1 clears the old rows before prepareData appends, so a refresh or a
	 					// new filter replaces the list rather than extending it.
	 					if(mCurrentPage == 1){// 如果是第一页，先清除数据
	 						mDataList.clear();
	 					}
						
						prepareData(jsonObject);
						// Only page 1 is cached, so the cached start-up content is always the
						// first page of whatever sort and filters were active then.
						if (mCurrentPage == 1) {
							// 存储数据
							SharedPreferences.Editor editor = prefrence.edit();
							editor.putString(SCENIC_1, result);
							editor.commit();
						}
					
					//刷新适配器
					mAdapter.notifyDataSetChanged();
					// Ends the refresh or load-more indicator after the adapter has been told
					// about the new rows.
					mList.onRefreshFinish();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case NO_2:// 景区详细信息
				// The detail reply triggers the next two loads: tickets for today's date and the
				// sub-scenery list, both keyed by scenicCode.
				analyzeDetailResult(result);
				loaderTickets(nowdate);
				loaderScenery();
				break;
			case NO_3:// 推荐景区

				JSONObject jsonObject_1;
				try {
					jsonObject_1 = new JSONObject(result);
					// Only the first element of "results" is read, and its "value" array holds the
					// entries. Keys are prefixed by each entry's TableName: with TableName "T",
					// the code is read from "T_Code", stars from "T_AttractionsStar" and the image
					// from "T_F_MiddleImage".
					mCannotList.clear();
					JSONArray json_list = jsonObject_1.getJSONArray("results");
					if (json_list.length() > 0) {
						JSONObject object = json_list.getJSONObject(0);
						JSONArray values = object.getJSONArray("value");
						if (values.length() > 0) {
							for (int i = 0; i < values.length(); i++) {
								CannotEntity cannot = new CannotEntity();
								JSONObject cannot_object = values
										.getJSONObject(i);
								cannot.setId(cannot_object
										.optString("ContentID"));
								
								String tablename = cannot_object.optString("TableName");
								// getString throws when the prefixed code key is missing. That
								// stops parsing with only the entries read so far in the list and
								// skips the notify and cache steps.
								String code = cannot_object.getString(tablename+ "_Code");
								cannot.setCode(code);
								
								cannot.setCnName(cannot_object.optString("Head"));
								
								cannot.setStarNo(cannot_object.optString(tablename+"_AttractionsStar"));
								
								cannot.setDescribes(cannot_object.optString("Describes"));
								//图片路径中文转码
								String imgurl = cannot_object.optString(tablename+"_F_MiddleImage");
								// Only the text after the last "/" goes through URLEncoder; the
								// part before it is kept. initStatic2 does the same.
								if(imgurl.contains("/")){
									String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
									date = URLEncoder.encode(date).replace("+", "%20");
									imgurl = imgurl.substring(0,imgurl.lastIndexOf("/")+1) + date;
								}
								cannot.setImgPath(imgurl);
								
								mCannotList.add(cannot);
							}
						}
						// The adapter is notified and the raw reply cached only when "results" is
						// non-empty, so an empty reply leaves the list cleared but unrefreshed.
						mTJAdapter.notifyDataSetChanged();
						// 存储数据
						SharedPreferences.Editor editor = prefrence.edit();
						editor.putString(SCENIC_2, result);
						editor.commit();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case NO_4:
				break;
			case NO_5:// 景区类别信息
				try {
					JSONObject jsonObject1 = new JSONObject(result);
					// Type choices: an array of length+1 with the no-filter entry at index 0. An
					// empty "ZDFBList" leaves the arrays from before.
					JSONArray typeListJson = jsonObject1.getJSONArray("ZDFBList");
					int length = typeListJson.length();
					if (length > 0) {
						mTypeList = new String[length + 1];
						mTypeValueList = new String[length + 1];
						mTypeList[0] = "不限";
						mTypeValueList[0] = "";
						for (int i = 0; i < length; i++) {
							JSONObject typeJson = (JSONObject) typeListJson.get(i);
							
							mTypeList[i+1] = typeJson.getString("Display");
							mTypeValueList[i+1] = typeJson.getString("Value");
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case NO_6:// 景区等级信息
				try {
					JSONObject jsonObject1 = new JSONObject(result);
					// Level choices, built the same way as the type choices.
					JSONArray typeListJson = jsonObject1.getJSONArray("ZDFBList");
					int length = typeListJson.length();
					if (length > 0) {
						mLevelList = new String[length + 1];
						mLevelValueList = new String[length + 1];
						mLevelList[0] = "不限";
						mLevelValueList[0] = "";
						for (int i = 0; i < length; i++) {
							JSONObject typeJson = (JSONObject) typeListJson.get(i);
							
							mLevelList[i+1] = typeJson.getString("Display");
							mLevelValueList[i+1] = typeJson.getString("Value");
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case NO_7:// 景区门票信息
				JSONObject jsonObject_2;
				try {
					jsonObject_2 = new JSONObject(result);
					// Only tickets with IsReserve equal to 1 are kept. "FeesExplain" fills both
					// FeesInclude and FeesExplain, and "SalePrice" fills both SalePrice and
					// TicketPrice.
					ticketlist.clear();
					JSONArray ticketListJson = jsonObject_2.optJSONArray("results");
					if(ticketListJson != null) {
						for (int i = 0; i < ticketListJson.length(); i++) {
							JSONObject ticketJson = ticketListJson.optJSONObject(i);
							TicketEntity ticket = new TicketEntity();
							ticket.setTicketCode(ticketJson.optString("CODE"));
							ticket.setId(ticketJson.optString("ID"));
							ticket.setTicketName(ticketJson.optString("NAME"));
							ticket.setSalePrice(ticketJson.optString("SalePrice"));
							ticket.setListingPrice(ticketJson.optString("ListingPrice"));
							ticket.setSettlementPrice(ticketJson.optString("SettlementPrice"));
							ticket.setValidDateS(ticketJson.optString("ValidDateS"));
							ticket.setValidDateE(ticketJson.optString("ValidDateE"));
							ticket.setExplain(ticketJson.optString("EXPLAIN"));
							ticket.setFeesInclude(ticketJson.optString("FeesExplain"));
							ticket.setTravelNotes(ticketJson.optString("TravelNotes"));
							ticket.setSaftHint(ticketJson.optString("SaftHint"));
							ticket.setReserveLimit(ticketJson.optString("ReserveLimit"));
							ticket.setReminder(ticketJson.optString("Reminder"));
							ticket.setFeesExplain(ticketJson.optString("FeesExplain"));
							ticket.setTicketPrice(ticketJson.optString("SalePrice"));
							ticket.setShopCode(ticketJson.optString("ShopNo"));
							ticket.setIsReserve(ticketJson.optInt("IsReserve"));	
							ticket.setIsRealNameRegis(ticketJson.optInt("IsRealNameRegis"));
							ticket.setIsOpenIDCardMust(ticketJson.optInt("IsOpenIDCardMust"));
							ticket.setTokenID(ticketJson.optString("TokenID"));
							ticket.setTicketType(ticketJson.optString("TicketType"));
							if (ticketJson.optInt("IsReserve") == 1) {
								ticketlist.add(ticket);
							}
						}
					}
					mCurrentScenic.setTicketList(ticketlist);
					// With no reservable ticket, the single-ticket row is hidden and the bottom
					// bar shows the placeholder text with a disabled, recoloured buy button; the
					// break leaves the switch at this point.
					if(ticketlist.size() == 0) {
						ll_ticket.setVisibility(View.GONE);
						ll_line.setVisibility(View.GONE);
						tv_price_bottom.setText("暂无");
						ll_buy.setClickable(false);
						ll_buy.setBackgroundColor(getResources().getColor(R.color.un_orange_order));
						ll_buy_bottom.setVisibility(View.VISIBLE);
						break;
					}
					// The first ticket fills both the single-ticket row and the bottom bar price;
					// ll_buy orders this same first ticket.
					TicketEntity ticket = ticketlist.get(0);
					ll_ticket.setVisibility(View.VISIBLE);
					ll_line.setVisibility(View.VISIBLE);
					tv_price_bottom.setText("¥"+ticket.getSalePrice());
					tv_price.setText("¥"+ticket.getSalePrice());
					tv_ticketname.setText(ticket.getTicketName());
					ll_buy.setClickable(true);
					ll_buy.setBackgroundColor(getResources().getColor(R.color.orange_order));
					
					pb_tickets.setVisibility(View.GONE);
					// With more than one ticket, the single row and bottom bar are hidden and the
					// ticket list is shown; with exactly one, the bottom bar stays. Example: three
					// tickets show three list rows, each ordered through onTicketOrder.
					if(ticketlist.size() != 1) {
						ll_buy_bottom.setVisibility(View.GONE);
						ll_ticket.setVisibility(View.GONE);
						ll_line.setVisibility(View.GONE);
						fl_tickets.setVisibility(View.VISIBLE);
					} else{
						fl_tickets.setVisibility(View.GONE);
						ll_buy_bottom.setVisibility(View.VISIBLE);
					}
					
					// The old ticket rows are removed and a new adapter is built each time, since
					// the date picker can reload tickets while the panel is open.
					mTicketListView.removeAllViews();
					mTicketAdapter = new TicketAdapter(mContext, ticketlist);
					mTicketAdapter.setOrderTicketListener(this);
					mTicketListView.setAdapter(mTicketAdapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 8:// 是否收藏

				JSONObject jsonObject_3;
				try {
					jsonObject_3 = new JSONObject(result);
					// optBoolean gives false when "results" is missing or not a boolean, so the
					// collect icon then shows as not collected.
					if(jsonObject_3.optBoolean("results")) {
						isCollect = true;
						iv_collect.setImageResource(R.drawable.ico_collect_active);
						break;
					} else{
						isCollect = false;
						iv_collect.setImageResource(R.drawable.ico_collect);
						break;
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 9:// 添加收藏
				
				JSONObject jsonObject_otb;
				try {
					jsonObject_otb = new JSONObject(result);
					// Only a "status" of "0" changes isCollect and the icon; any other reply
					// leaves both as they were, without a message.
					if(jsonObject_otb.optString("status").equals("0")) {
						isCollect = true;
						iv_collect.setImageResource(R.drawable.ico_collect_active);
						Toast.makeText(mContext, "收藏成功", 0).show();
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case 10:// 取消收藏
				
				JSONObject jsonObject_ttb;
				try {
					jsonObject_ttb = new JSONObject(result);
					if(jsonObject_ttb.optString("status").equals("0")) {
						isCollect = false;
						iv_collect.setImageResource(R.drawable.ico_collect);
						Toast.makeText(mContext, "取消收藏成功", 0).show();
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
				
			case 11:// 景点列表
				
				JSONObject jsonObject_scenery;
				try {
					jsonObject_scenery = new JSONObject(result);
					// Both lists are cleared, then each entry is added to the full list and the
					// first ten also to the copy. Example: 14 sceneries put 10 in the strip, while
					// "more" passes all 14.
					sceneryList.clear();
					sceneryList_copy.clear();
					JSONArray sceneryListJson = jsonObject_scenery.optJSONArray("results");
					if(sceneryListJson != null && sceneryListJson.length() > 0) {
						for (int i = 0; i < sceneryListJson.length(); i++) {
							JSONObject sceneryJson = sceneryListJson.getJSONObject(i);
							SceneryEntity scenery = new SceneryEntity();
							scenery.setCode(sceneryJson.optString("Code"));
							scenery.setName(sceneryJson.optString("CnName"));
							JSONObject sceneryimage = sceneryJson.optJSONObject("GetImage");
							if(sceneryimage != null){
								scenery.setImage(Utils.encoderUrl(sceneryimage.optString("ImageFrontUrl")));
							}

							JSONArray scenery_picListJson = null;
							if(sceneryimage != null){
								// getJSONArray throws when GetImage exists without "ImageList",
								// which ends parsing with only the earlier entries kept.
								scenery_picListJson = sceneryimage.getJSONArray("ImageList");
							}
							if(scenery_picListJson != null){
								ArrayList<String> picList = new ArrayList<>();
								for(int j = 0;j < scenery_picListJson.length();j++ ){
									JSONObject picJson = scenery_picListJson.getJSONObject(j);
									picList.add(picJson.getString("ImgSrc"));
								}
								scenery.setPicList(picList);
							}

							scenery.setSummary(sceneryJson.optString("Scenerydesc"));
							sceneryList.add(scenery);
							if(sceneryList_copy.size() < 10){
								sceneryList_copy.add(scenery);
							}
						}
						// mCurrentScenic's scenery list is set only when the reply has entries; an
						// empty reply leaves whatever was set before.
						mCurrentScenic.setSceneryList(sceneryList);
					}
					
					if(sceneryList.size() > 0) {
						ll_scenic_child.setVisibility(View.VISIBLE);
						mSceneryAdapter = new SceneryInScenicAdapter(mContext, sceneryList_copy);
						mSceneryGridView.setAdapter(mSceneryAdapter);
						mSceneryGridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										// The position indexes the ten-item copy, while the full
										// list goes along as the "sceneryList" extra.
										SceneryEntity se = sceneryList_copy.get(position);
										startActivity(new Intent(
												mContext,
												SceneryActivity.class)
												.putExtra("scenery", se).putExtra("sceneryList",sceneryList));
									}
								});

					} else{
						ll_scenic_child.setVisibility(View.GONE);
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
	 * 处理景区列表数据
	 * @param jsonObject
	 */
	private void prepareData(JSONObject jsonObject){
		// Appends one ScenicEntity per entry in "results" to mDataList. A non-empty page switches
		// the state view to CONTENT. An empty page 1 shows EMPTY; an empty later page only shows a
		// toast, leaving the rows already loaded.
		try {
			JSONArray json_list = jsonObject.getJSONArray("results");
			if(json_list.length() > 0){
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				for(int i = 0;i<json_list.length();i++){
					ScenicEntity scenic = new ScenicEntity();
					JSONObject scenic_object = json_list.optJSONObject(i);
					scenic.setAttrCode(scenic_object.optString("Code"));
					scenic.setName(scenic_object.optString("CnName"));
					scenic.setLevel(scenic_object.optString("Zdxmc"));
					scenic.setAddress(scenic_object.optString("Address"));
					scenic.setDistance(scenic_object.optString("Distance"));
					String colligationScore = scenic_object.optString("ColligationScore");
					// A score of exactly "0.0" is shown as "3.0"; other values, including "", are
					// kept as they are.
					if(colligationScore.equals("0.0")){
						scenic.setColligationScore("3.0");
					}else{
						scenic.setColligationScore(colligationScore);
					}
					scenic.setSummary(scenic_object.optString("Summary"));
					scenic.setLongitude(scenic_object.optString("Longitude"));
					scenic.setLatitude(scenic_object.optString("Latitude"));
					JSONObject image = scenic_object.optJSONObject("GetImage");
					if(image != null){
						//图片路径中文转码
						String imgurl = image.optString("ImageFrontUrl");
						if(imgurl.contains("/")){
							String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
							// Example: a last segment "a b.jpg" becomes "a+b.jpg" from URLEncoder,
							// then "a%20b.jpg" after the replace.
							date = URLEncoder.encode(date).replace("+", "%20");
							imgurl = imgurl.substring(0,imgurl.lastIndexOf("/")+1) + date;
						}
						
						scenic.setThumbnail(imgurl);
					}else{
						scenic.setThumbnail("");
					}
					mDataList.add(scenic);
				}
			} else {
				if(mCurrentPage == 1){
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				} else {
					Toast.makeText(mContext, "已经到底啦~", Toast.LENGTH_SHORT).show();
				}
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
		// Dispatches by view id: tabs, detail panel actions, hand-drawn maps, ticket purchase,
		// search, filter submit and the four filter choosers.
		switch (v.getId()) {
		case R.id.actionbar_left_tabbtn:
			mActionbar.setCurrentIndex(0);
			lv_tuijian_scenic.setVisibility(View.VISIBLE);
			ll_tab_2.setVisibility(View.GONE);
			mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.title_transparent));
			mActionbar.setDisplayRightViewEnabled(true);
			break;

		// The right tab shows the full filterable list and gives the action bar a solid colour,
		// while the left tab makes it transparent over the recommended list.
		case R.id.actionbar_right_tabbtn:
			mActionbar.setCurrentIndex(1);
			lv_tuijian_scenic.setVisibility(View.GONE);
			ll_tab_2.setVisibility(View.VISIBLE);
			mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.scenic_title));
			mActionbar.setDisplayRightViewEnabled(true);
			break;
		case R.id.iv_back: // 返回
			finishDetail();
			break;
		case R.id.ll_nearby: // 周边
			// Opens the nearby view only when both coordinates are non-null, non-empty and not
			// "0". "0.0" passes this check, and a non-numeric value makes parseDouble throw.
			if (mCurrentScenic.getLatitude() != null
					&& mCurrentScenic.getLongitude() != null
					&& !mCurrentScenic.getLatitude().equals("")
					&& !mCurrentScenic.getLongitude().equals("")
					&& !mCurrentScenic.getLatitude().equals("0")
					&& !mCurrentScenic.getLongitude().equals("0")) {
				Intent nearbyintent = new Intent(mContext,
						NearByActivity.class);
				nearbyintent.putExtra("lat",
						Double.parseDouble(mCurrentScenic.getLatitude()));
				nearbyintent.putExtra("lng",
						Double.parseDouble(mCurrentScenic.getLongitude()));

				startActivity(nearbyintent);
			} else {
				Toast.makeText(mContext, "未获取到当前景区的位置信息！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.image_layout: // 查看大图
			// image_layout only gets this listener in analyzeDetailResult and loses it in
			// finishDetail, so the gallery opens only once the detail has loaded.
			if (mCurrentScenic.getPicList() != null
					&& mCurrentScenic.getPicList().size() > 0) {
				Intent it = new Intent(mContext,
						GridImageActivity.class);
				it.putExtra("image_urls",
						mCurrentScenic.getPicList());
				it.putExtra("color", getResources().getColor(R.color.v_color_2));
				startActivity(it);
			}
			break;
		case R.id.iv_back_2: // 返回
			finishDetail();
			break;
		case R.id.ll_comment: // 评论
				startActivity(new Intent(mContext,
						CommentActivity.class).putExtra("code", mCurrentScenic.getAttrCode()));
			
			break;
		// A logged-in user toggles by the current isCollect state; anyone else is sent to the
		// login screen, and isCollect stays unchanged.
		case R.id.ll_collect: // 收藏
			if (GlobalParameter.mCurrentUser != null){
				if(isCollect){
					deleteCollect();
				}else{
					addCollect();
				}
			}else{
				startActivity(new Intent(mContext,
						LoginActivity.class));
			}
			break;
		case R.id.image_layout_map: { // 查看地图
				// The map screen receives coordinates as strings, exactly as the detail reply gave
				// them, together with Scheme 1.
				Bundle bundle = new Bundle();
				bundle.putString("Address",
						mCurrentScenic.getAddress());
				bundle.putString("Name",
						mCurrentScenic.getName());
				bundle.putInt("Scheme", 1);
				bundle.putString("Latitude",
						mCurrentScenic.getLatitude());
				bundle.putString("Longitude",
						mCurrentScenic.getLongitude());
				Intent intent = new Intent(mContext,
						ASMapMarkerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			break;
		}
		case R.id.ll_intro: // 简介
			// Five names open a fixed intro web page. analyzeDetailResult shows ll_intro only for
			// these same five names, so the two lists must be kept in step.
			if (mCurrentScenic.getName().equals("火秀剧场")) {
				Intent intent = new Intent(mContext,
						CitySituationWebActivity.class);

				intent.putExtra("WebTitle", "景区介绍");
				intent.putExtra("WebUrl",
						"http://203.0.113.10:8080/common/raiders/juchang.html");

				startActivity(intent);
			}
			else if (mCurrentScenic.getName().equals("白草畔景区")) {
				Intent intent = new Intent(mContext,
						CitySituationWebActivity.class);

				intent.putExtra("WebTitle", "景区介绍");
				intent.putExtra("WebUrl",
						"http://203.0.113.10:8080/common/raiders/baicaopan.html");

				startActivity(intent);
			}
			else if (mCurrentScenic.getName().equals("龙门天关景区")) {
				Intent intent = new Intent(mContext,
						CitySituationWebActivity.class);

				intent.putExtra("WebTitle", "景区介绍");
				intent.putExtra("WebUrl",
						"http://203.0.113.10:8080/common/raiders/longmentianguan.html");

				startActivity(intent);
			}
			else if (mCurrentScenic.getName().equals("百里峡景区")) {
				Intent intent = new Intent(mContext,
						CitySituationWebActivity.class);

				intent.putExtra("WebTitle", "景区介绍");
				intent.putExtra("WebUrl",
						"http://203.0.113.10:8080/common/raiders/bailixia.html");

				startActivity(intent);
			}
			else if (mCurrentScenic.getName().equals("鱼谷洞景区")) {
				Intent intent = new Intent(mContext,
						CitySituationWebActivity.class);

				intent.putExtra("WebTitle", "景区介绍");
				intent.putExtra("WebUrl",
						"http://203.0.113.10:8080/common/raiders/yugudong.html");

				startActivity(intent);
			}
			break;
		case R.id.change_time_layout: { // 改变时间
			// The picker opens on the date currently shown; its result reloads tickets for the new
			// date in onActivityResult.
			Intent time = new Intent(mContext, DateChooseActivity.class);
			time.putExtra("mode", 0);
			time.putExtra("start_time", mStartTimeTv.getText().toString());
			startActivityForResult(time, REQUEST_CODE_FOR_START_TIME_DETAIL);
			break;
		}
		case R.id.more_scenery: // 更多景点

			// Does nothing until the scenery reply has filled sceneryList.
			if(sceneryList.size() > 0) {
				startActivity(new Intent(mContext, SceneryAllActivity.class)
						.putExtra("sceneryList", sceneryList));
			}
			break;
		// For each of seven names, the offline map opens only when both the tile folder and the
		// xml file exist under Constant.MAP_DIR; otherwise a dialog offers the download. Each name
		// has its own flag, from 1 to 7, which becomes its notification id. Whether the button
		// shows at all depends on handmap_scenic.
		case R.id.iv_handmap: // 手绘地图
			if (mCurrentScenic.getName().equals("龙门天关景区")) {

				String dirName = Constant.MAP_DIR + "/longmentianguan/longmentianguan_files";
				String fileName = Constant.MAP_DIR + "/longmentianguan/longmentianguan.xml";

				File dir = new File(dirName);
				File file = new File(fileName);

				if (dir.exists() && file.exists()) {

					Intent intent = new Intent(mContext, LongMenTianGuanActivity.class);
					startActivity(intent);
				} else {
					Util.showAlertDialog(mContext, "提示", "是否下载龙门天关地图离线包？（12.8M）", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Downloads start only when external storage is mounted, because
							// Constant.MAP_DIR is written to.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								downloadFile(offline_longmentianguan, "龙门天关", 7);
							} else {
								Toast.makeText(mContext, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
							}
						}
					}, "取消", null);
				}
			}
			else if (mCurrentScenic.getName().equals("白草畔景区")) {

				String dirName = Constant.MAP_DIR + "/baicaopan/baicaopan_files";
				String fileName = Constant.MAP_DIR + "/baicaopan/baicaopan.xml";

				File dir = new File(dirName);
				File file = new File(fileName);

				if (dir.exists() && file.exists()) {

					Intent intent = new Intent(mContext, com.talnolin.tourist.BaicaopanActivity.class);
					startActivity(intent);
				} else {
					Util.showAlertDialog(mContext, "提示", "是否下载白草畔地图离线包？（15.1M）", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								downloadFile(offline_baicaopan, "白草畔", 1);
							} else {
								Toast.makeText(mContext, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
							}
						}
					}, "取消", null);
				}
			}
			else if (mCurrentScenic.getName().equals("百里峡景区")) {

				String dirName = Constant.MAP_DIR + "/bailixiamap/bailixiamap_files";
				String fileName = Constant.MAP_DIR + "/bailixiamap/bailixiamap.xml";

				File dir = new File(dirName);
				File file = new File(fileName);

				if (dir.exists() && file.exists()) {

					Intent intent = new Intent(mContext, BaiLiXiaActivity.class);
					startActivity(intent);
				} else {
					Util.showAlertDialog(mContext, "提示", "是否下载百里峡地图离线包？（18.5M）", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								downloadFile(offline_bailixiamap, "百里峡", 3);
							} else {
								Toast.makeText(mContext, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
							}
						}
					}, "取消", null);
				}
			}
			else if (mCurrentScenic.getName().equals("鱼谷洞景区")) {

				String dirName = Constant.MAP_DIR + "/yugudong/yugudong_files";
				String fileName = Constant.MAP_DIR + "/yugudong/yugudong.xml";

				File dir = new File(dirName);
				File file = new File(fileName);

				if (dir.exists() && file.exists()) {

					Intent intent = new Intent(mContext, YuGuDongActivity.class);
					startActivity(intent);
				} else {
					Util.showAlertDialog(mContext, "提示", "是否下载鱼谷洞地图离线包？（3.28M）", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								downloadFile(offline_yugudong, "鱼谷洞", 2);
							} else {
								Toast.makeText(mContext, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
							}
						}
					}, "取消", null);
				}
			}
			else if (mCurrentScenic.getName().equals("野三坡漂流")) {

				String dirName = Constant.MAP_DIR + "/yesanpo/yesanpo_files";
				String fileName = Constant.MAP_DIR + "/yesanpo/yesanpo.xml";

				File dir = new File(dirName);
				File file = new File(fileName);

				if (dir.exists() && file.exists()) {

					Intent intent = new Intent(mContext, YeSanPoPiaoLiuActivity.class);
					startActivity(intent);
				} else {
					Util.showAlertDialog(mContext, "提示", "是否下载野三坡漂流地图离线包？（9.73M）", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								downloadFile(offline_yesanpo, "野三坡漂流", 6);
							} else {
								Toast.makeText(mContext, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
							}
						}
					}, "取消", null);
				}
			}
			else if (mCurrentScenic.getName().equals("百里峡漂流")) {

				String dirName = Constant.MAP_DIR + "/bailixiapiaoliu/bailixiapiaoliu_files";
				String fileName = Constant.MAP_DIR + "/bailixiapiaoliu/bailixiapiaoliu.xml";

				File dir = new File(dirName);
				File file = new File(fileName);

				if (dir.exists() && file.exists()) {

					Intent intent = new Intent(mContext, BaiLiXiaPiaoLiuActivity.class);
					startActivity(intent);
				} else {
					Util.showAlertDialog(mContext, "提示", "是否下载百里峡漂流地图离线包？（6.43M）", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								downloadFile(offline_bailixiapiaoliu, "百里峡漂流", 4);
							} else {
								Toast.makeText(mContext, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
							}
						}
					}, "取消", null);
				}
			}
			else if (mCurrentScenic.getName().equals("拒马河溶洞漂流")) {

				String dirName = Constant.MAP_DIR + "/rongdongpiaoliu/rongdongpiaoliu_files";
				String fileName = Constant.MAP_DIR + "/rongdongpiaoliu/rongdongpiaoliu.xml";

				File dir = new File(dirName);
				File file = new File(fileName);

				if (dir.exists() && file.exists()) {

					Intent intent = new Intent(mContext, RongdongActivity.class);
					startActivity(intent);
				} else {
					Util.showAlertDialog(mContext, "提示", "是否下载溶洞漂流地图离线包？（9.7M）", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								downloadFile(offline_rongdongpiaoliu, "溶洞漂流", 5);
							} else {
								Toast.makeText(mContext, "内存设备不可用，请检查!", Toast.LENGTH_SHORT).show();
							}
						}
					}, "取消", null);
				}
			}
			break;
				
			case R.id.ll_buy: // 购买
				// Orders the first ticket of the open scenic together with the chosen date; the
				// multi-ticket list orders through onTicketOrder instead.
				if(mCurrentScenic != null && mCurrentScenic.getTicketList() != null && mCurrentScenic.getTicketList().size() > 0) {
					TicketEntity ticket = mCurrentScenic.getTicketList().get(0);
					Intent intent = new Intent(mContext, ScenicOrderActivity.class);
					intent.putExtra("ticket", ticket);
					intent.putExtra("scenic", mCurrentScenic);
					intent.putExtra("time", this.time);
					startActivity(intent);
				}
				break;
			case R.id.iv_phone: // 电话
				// ACTION_CALL places the call directly, which needs the CALL_PHONE permission at
				// run time.
				startActivity(new Intent(Intent.ACTION_CALL,
	                    Uri.parse("tel:"+tv_phone.getText().toString())));
				break;
			case R.id.actionbar_right_layout:
				startActivity(new Intent(getActivity(), SearchMainActivity.class).putExtra("type", 1));
				break;
			case R.id.scenic_slidemenu_submit:	
				// The map passed is mFilterMap itself, so refreshByFilter keeps the same map and
				// only adds the coordinates; the toggle then closes the menu.
				refreshByFilter(mFilterMap);				
				mSlidingMenu.toggle();
				break;
			case R.id.scenic_slide_region:
				// The chooser receives the raw resource array, not mRegionList, so the returned
				// position indexes gy_area and gy_area_num directly, and resource position 0 means
				// no filter.
				Intent regionintent = new Intent(mContext, SingleChoiceActivity.class);
				regionintent.putExtra("title", R.string.filt_region);
				regionintent.putExtra("list", mContext.getResources().getStringArray(R.array.gy_area));
				regionintent.putExtra("current", mRegionItem.getValue());
				startActivityForResult(regionintent, REQUEST_CODE_FOR_REGION);
				break;
			case R.id.scenic_slide_level:
				Intent levelintent = new Intent(mContext, SingleChoiceActivity.class);
				levelintent.putExtra("title", R.string.filt_scenic_level);
				levelintent.putExtra("list", mContext.getResources().getStringArray(R.array.scenic_level));
				levelintent.putExtra("current", mLevelItem.getValue());
				startActivityForResult(levelintent, REQUEST_CODE_FOR_LEVEL);
				break;
			case R.id.scenic_slide_type:
				Intent typeintent = new Intent(mContext, SingleChoiceActivity.class);
				typeintent.putExtra("title", R.string.filt_scenic_type);
				typeintent.putExtra("list", mContext.getResources().getStringArray(R.array.scenic_type));
				typeintent.putExtra("current", mTypeItem.getValue());
				startActivityForResult(typeintent, REQUEST_CODE_FOR_TYPE);
				break;
			case R.id.scenic_slide_price:
				Intent priceintent = new Intent(mContext, SingleChoiceActivity.class);
				priceintent.putExtra("title", R.string.filt_price);
				priceintent.putExtra("list", mContext.getResources().getStringArray(R.array.scenic_prices));
				priceintent.putExtra("current", mPriceItem.getValue());
				startActivityForResult(priceintent, REQUEST_CODE_FOR_PRICE);
				break;
		default:
			break;
		}
	}
	
	/**
	 * 根据过滤条件刷新列表
	 * @param filterMap
	 */
	public void refreshByFilter(HashMap<String,String> filterMap){
		// The map is kept by reference. It gains fixed coordinates read only by loadHotel, then
		// the list goes to LOADING and reloads from page 1 through loadHotel_new.
		mFilterMap = filterMap;
		mFilterMap.put("LongitudeNow", "114.408221");
		mFilterMap.put("LatitudeNow", "30.482019");
		setLoadingStatus();
		mCurrentPage = 1;
		loadHotel_new();
	}
	
	/**
	 * 设置列表的状态为加载中
	 */
	public void setLoadingStatus(){
		// Null-checked because this public method can be called before onCreateView has bound the
		// state view.
		if(mMultiStateView != null){
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int position = 0;
		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME_DETAIL:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					time = bundle.getString("time");
					mStartTimeTv.setText(time);
					loaderTickets(time);
				}
			}
			break;
		case REQUEST_CODE_FOR_REGION:
			if (resultCode == Activity.RESULT_OK) {
				// Assumes a RESULT_OK intent always carries extras; getExtras returning null would
				// throw here.
				position = data.getExtras().getInt("position");
				mRegionItem.setValue(mContext.getResources().getStringArray(R.array.gy_area)[position]);
				if(position != 0){
					mFilterMap.put("Location", mContext.getResources().getStringArray(R.array.gy_area_num)[position]);
				}else{
					mFilterMap.remove("Location");
				}
			}
			break;
		case REQUEST_CODE_FOR_LEVEL:
			if (resultCode == Activity.RESULT_OK) {
				position = data.getExtras().getInt("position");
				mLevelItem.setValue(mContext.getResources().getStringArray(R.array.scenic_level)[position]);
				if(position != 0){
					mFilterMap.put("AttrRating", mContext.getResources().getStringArray(R.array.scenic_level_value)[position]);
				}else{
					mFilterMap.remove("AttrRating");
				}
			}
			break;
		case REQUEST_CODE_FOR_TYPE:
			if (resultCode == Activity.RESULT_OK) {
				position = data.getExtras().getInt("position");
				mTypeItem.setValue(mContext.getResources().getStringArray(R.array.scenic_type)[position]);
				if(position != 0){
					mFilterMap.put("AttrType", mContext.getResources().getStringArray(R.array.scenic_type_value)[position]);
				}else{
					mFilterMap.remove("AttrType");
				}
			}
			break;
		case REQUEST_CODE_FOR_PRICE:
			if (resultCode == Activity.RESULT_OK) {
				position = data.getExtras().getInt("position");
				mPriceItem.setValue(mContext.getResources().getStringArray(R.array.scenic_prices)[position]);
				if(position != 0){
					mFilterMap.put("PriceRange", mContext.getResources().getStringArray(R.array.scenic_prices_value)[position]);
				}else{
					mFilterMap.remove("PriceRange");
				}
			}
			break;
		}
	}
	
	
	/**
	 * Fragments get no key events, so the host activity has to forward them here. It returns true
	 * for every key and closes the panel only for back while a detail is open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isDetail) {
			finishDetail();
		}
		return true;
	}
	/**
	 * Undoes the detail: it restores today's date, clears texts and bars, and removes the gallery
	 * listener. Then it slides the content down and moves the header back to the row. Example: a
	 * row at 500 with the panel scrolled 200 sends the header down by 700. scrollHeight is reset
	 * only after the animation has taken its value.
	 */
	private void finishDetail() {
		mStartTimeTv.setText(nowdate);
		time = nowdate;
		// Removing the gallery listener keeps it from opening old pictures while the next detail
		// is loading.
		image_layout.setOnClickListener(null);
		isDetail = false;
		iv_back.setVisibility(View.GONE);
		ll_title_bg.setVisibility(View.GONE);
		iv_collect.setImageResource(R.drawable.ico_collect);
		// 恢复初始状态
		ll_detail.setBackgroundResource(R.color.transparent);
		iv_handmap.setVisibility(View.GONE);
		tv_phone.setText("");
		tv_address.setText("");
		expand_text_view.setText("");
		tv_pic_num.setText("");

		ll_buy_bottom.setVisibility(View.GONE);
		tv_ticketname.setText("");
		tv_price.setText("");
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);
		// 详情页内容下滑消失
		Animation anim1 = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_out);
		ll_detail_content.startAnimation(anim1);
		anim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				ll_detail_content.setVisibility(View.GONE);
			}
		});

		// 位移距离
		AnimationSet animationSet = new AnimationSet(true);
		// 1 平移动画
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				itemLocation + scrollHeight);
		// 2 渐变
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		animationSet.setDuration(1000);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);

		fl_head.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Header overlays are hidden only after the slide-out ends, so they stay visible
				// during the animation.
				fl_head.setVisibility(View.GONE);
				ll_name_star.setVisibility(View.GONE);
				ll_gradient_bg.setVisibility(View.GONE);
				ll_picnum.setVisibility(View.GONE);
				mTicketListView.removeAllViews();
			}
		});
		scrollHeight = 0;
	}
	
	/**
	 * Five threads each step one bar by 1 every 10 ms. The round bar stops at count and the four
	 * grade bars at 100. Example: a score of 4.0 gives a count of 80, reached after about 0.8 s.
	 * The counters are reset before the threads start.
	 */
	private void showIndeterDialog(final int count) {
		mCount = 0;
		new Thread() { //子线程中开启
			public void run() {
				try {
					while (mCount <= count) {
						roundProgressBar.setProgress(mCount++);
						sleep(10);
					}
				} catch (Exception e) {

				}
			};
		}.start();
		mCount1 = 0;
		new Thread() { //子线程中开启
			public void run() {
				try {
					while (mCount1 <= 100) {
						progress_horizontal_color_1.setProgress(mCount1++);
						sleep(10);
					}
				} catch (Exception e) {

				}
			};
		}.start();
		mCount2 = 0;
		new Thread() { //子线程中开启
			public void run() {
				try {
					while (mCount2 <= 100) {
						progress_horizontal_color_2.setProgress(mCount2++);
						sleep(10);
					}
				} catch (Exception e) {

				}
			};
		}.start();
		mCount3 = 0;
		new Thread() { //子线程中开启
			public void run() {
				try {
					while (mCount3 <= 100) {
						progress_horizontal_color_3.setProgress(mCount3++);
						sleep(10);
					}
				} catch (Exception e) {

				}
			};
		}.start();
		mCount4 = 0;
		new Thread() { //子线程中开启
			public void run() {
				try {
					while (mCount4 <= 100) {
						progress_horizontal_color_4.setProgress(mCount4++);
						sleep(10);
					}
				} catch (Exception e) {

				}
			};
		}.start();

	}

	/**
	 * Fades in the title background as the panel scrolls: alpha is scrollY divided by the header
	 * height, capped at 1. Example: a 600 px header scrolled 150 px gives 0.25. The back button
	 * has its circle background only at scroll 0.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollHeight = sc_detail.getScrollY();
		int[] location = new int[] { -1, -1 }; // 获取在整个屏幕内的绝对坐标
		ll_progressBar.getLocationOnScreen(location);
		if (location[1] < screenHeight - 20 && !isProgressLoading && isDetail) {
		}
		Log.e("fl_head.getHeight()", fl_head.getHeight() + "");
		if ((float) sc_detail.getScrollY() / fl_head.getHeight() <= 1) {
			ll_title_bg.setAlpha((float) sc_detail.getScrollY()
					/ fl_head.getHeight());
			Log.e("--------------", (float) sc_detail.getScrollY()
					/ fl_head.getHeight() + "");
		} else {
			ll_title_bg.setAlpha(1);
		}
		if (sc_detail.getScrollY() == 0) {
			ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
		} else {
			ll_back_bg.setBackgroundColor(android.R.color.transparent);
		}
	}


	/**
	 * 加载详情页数据
	 */
	private void loaderData() {
	
		// Request id 2. startLoading(false) is used here as for the other detail-panel requests,
		// while the list requests call startLoading() with no argument.
		DataLoader dataLoader = new DataLoader(mContext, NO_2,"http://203.0.113.10:8084/api/Attractions/GetAttractionsDetail",HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "app");
		params.addQueryStringParameter("Code", scenicCode);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);

		
	}
	/**
	 * 加载景点列表
	 */
	private void loaderScenery() {

		// Request id 11. Its reply fills sceneryList and the ten-item strip.
		DataLoader dataLoader = new DataLoader(mContext, 11,"http://203.0.113.10:8084/api/Attractions/GetSceneryList",HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Code", scenicCode);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);


	}

	
	/**
	 * 加载门票
	 */
	private void loaderTickets(String date) {
		// Request id 7. It is called with today's date after the detail loads and with the chosen
		// date after the picker returns.
		DataLoader dataLoader = new DataLoader(mContext, NO_7,"http://203.0.113.10:8084/api/Attractions/GetTicketList",HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Code", scenicCode);
		params.addQueryStringParameter("selecttime", date);
		params.addQueryStringParameter("type", "app");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);


	}
	
	/**
	 * 处理数据
	 * @param result
	 */
	private void analyzeDetailResult(String result){
		// Fills mCurrentScenic from the first element of "results" and then fills the detail
		// views. An empty "0.0" average or any grade of "0.0" is shown as "3.0", and an empty
		// average also becomes "3.0". A missing or empty "results" only shows a toast.
		try {
			JSONArray jsonArray = new JSONObject(result).optJSONArray("results");
			if(jsonArray != null && jsonArray.length() > 0){
				JSONObject jsonObject = jsonArray.optJSONObject(0);
				mCurrentScenic.setName(jsonObject.optString("CnName"));
				mCurrentScenic.setAttrCode(jsonObject.optString("Code"));
				mCurrentScenic.setAddress(jsonObject.optString("Address"));
				mCurrentScenic.setTelephone(jsonObject.optString("Telephone"));
				mCurrentScenic.setBusinesTime(jsonObject.optString("Businestime"));
				mCurrentScenic.setSummary(jsonObject.optString("Summary"));
				mCurrentScenic.setColligationScore(jsonObject.optString("AvgGrade"));
				mCurrentScenic.setGrade1(jsonObject.optString("Grade1"));
				mCurrentScenic.setGrade2(jsonObject.optString("Grade2"));
				mCurrentScenic.setGrade3(jsonObject.optString("Grade3"));
				mCurrentScenic.setGrade4(jsonObject.optString("Grade4"));
				if (mCurrentScenic.getColligationScore().equals("") || mCurrentScenic.getColligationScore().equals("0.0")) {
					mCurrentScenic.setColligationScore("3.0");
				}
				if (mCurrentScenic.getGrade1().equals("0.0")) {
					mCurrentScenic.setGrade1("3.0");
				}
				if (mCurrentScenic.getGrade2().equals("0.0")) {
					mCurrentScenic.setGrade2("3.0");
				}
				if (mCurrentScenic.getGrade3().equals("0.0")) {
					mCurrentScenic.setGrade3("3.0");
				}
				if (mCurrentScenic.getGrade4().equals("0.0")) {
					mCurrentScenic.setGrade4("3.0");
				}
				if (mCurrentScenic.getColligationScore().equals("0.0")) {
					mCurrentScenic.setColligationScore("3.0");
				}
				mCurrentScenic.setLongitude(jsonObject.optString("Longitude"));
				mCurrentScenic.setLatitude(jsonObject.optString("Latitude"));
				mCurrentScenic.setLevel(jsonObject.optString("Zdxmc"));

				JSONObject image = jsonObject.optJSONObject("GetImage");
				if(image != null){
					// Unlike the list parser, the thumbnail URL is stored here without encoding
					// its last segment.
					mCurrentScenic.setThumbnail(image.optString("ImageFrontUrl"));
					JSONArray picListJson = null;
					if(image != null){
						picListJson = image.getJSONArray("ImageList");
					}
					if(picListJson != null){
						ArrayList<String> picList = new ArrayList<>();
						for(int i = 0;i < picListJson.length();i++ ){
							JSONObject picJson = picListJson.getJSONObject(i);
							picList.add(picJson.optString("ImgSrc"));
						}
						mCurrentScenic.setPicList(picList);
					}
				}

				if (mCurrentScenic != null) {
					if (mCurrentScenic.getName().equals("火秀剧场")||
							mCurrentScenic.getName().equals("百里峡景区")||
							mCurrentScenic.getName().equals("龙门天关景区")||
							mCurrentScenic.getName().equals("鱼谷洞景区") ||
							mCurrentScenic.getName().equals("白草畔景区")) {
						// Shows the intro row only for the names that onClick maps to web pages.
						ll_intro.setVisibility(View.VISIBLE);
					} else {
						ll_intro.setVisibility(View.GONE);
					}
					expand_text_view.setText(mCurrentScenic.getSummary());
					tv_address.setText(mCurrentScenic.getAddress());
					// The phone row is hidden both for "" and for the literal text "null".
					if (mCurrentScenic.getTelephone().equals("") || mCurrentScenic.getTelephone().equals("null")) {
						ll_phone.setVisibility(View.GONE);
					} else {
						ll_phone.setVisibility(View.VISIBLE);
						tv_phone.setText(mCurrentScenic.getTelephone());
					}
					tv_time.setText(mCurrentScenic.getBusinesTime());
					if(mCurrentScenic.getPicList() != null){
						tv_pic_num.setText("" + mCurrentScenic.getPicList().size());
					}else{
						tv_pic_num.setText("0");
					}
					

					image_layout_map.removeAllViews();
					SimpleDraweeView imageView = new SimpleDraweeView(
							mContext);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setAspectRatio((float) 1.33);
					GenericDraweeHierarchy ghb = Utils
							.getDefaultDraweeHierarchy(mContext
									.getResources());
					imageView.setHierarchy(ghb);
					// Static map image centred and marked on the scenic, with longitude given
					// before latitude in both the center and markers parameters.
					String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center="+mCurrentScenic.getLongitude()+","+mCurrentScenic.getLatitude()+"&zoom=16&scale=2&markers="+mCurrentScenic.getLongitude()+","+mCurrentScenic.getLatitude()+"&markerStyles=-1,http://cdn.scenic-images.example/ico_pin_blu.png,-1,23,25";
					Uri uri = Uri.parse(mapUrl);
					imageView.setImageURI(uri);
					image_layout_map.addView(imageView);
					image_layout_map.setOnClickListener(this);

					// Runs after the texts are set; it sizes the grade bars and may start their
					// animation when the bar area is already on screen.
					InitProgress();

					// The gallery opens only from here on, once getPicList has been set from this
					// reply.
					image_layout.setOnClickListener(this);
					boolean hasMap = false;
					// Compares the name with every entry of handmap_scenic; a match slides the map
					// button in.
					for (int i = 0; i < handmap_scenic.length; i++) {
						if (mCurrentScenic.getName().equals(handmap_scenic[i])) {
							hasMap = true;
						}
					}
					if(hasMap == true) {
						iv_handmap.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
						iv_handmap.startAnimation(anim);
					}
				}

			} else{
				Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTicketOrder(TicketEntity ticket) {
		Intent intent = new Intent(mContext, ScenicOrderActivity.class);
		intent.putExtra("ticket", ticket);
		intent.putExtra("scenic", mCurrentScenic);
		intent.putExtra("time", time);
		startActivity(intent);
	}

	private void InitProgress() {
		// Each grade bar is grade/5*300 px wide. Example: grade 4.5 gives 270 px with the orange
		// drawable. A grade that is null, "null", "" or 0 gets a 20 px grey bar. A non-numeric
		// grade makes parseDouble throw.
		if (mCurrentScenic.getGrade1() != null && !mCurrentScenic.getGrade1().equals("null")
				&& !mCurrentScenic.getGrade1().equals("")
				&& Double.parseDouble(mCurrentScenic.getGrade1()) != 0) {
			int length = (int) (Double.parseDouble(mCurrentScenic.getGrade1()) / 5 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_1
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			// Minimum height of 5 dp converted to pixels, rounded by adding 0.5 before the cast.
			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);
			progress_horizontal_color_1
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_1
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentScenic.getGrade2() != null&& !mCurrentScenic.getGrade2().equals("null")
				&& !mCurrentScenic.getGrade2().equals("")
				&& Double.parseDouble(mCurrentScenic.getGrade2()) != 0) {
			int length = (int) (Double.parseDouble(mCurrentScenic.getGrade2()) / 5 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_2
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);
			progress_horizontal_color_2
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_2
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentScenic.getGrade3() != null&& !mCurrentScenic.getGrade3().equals("null")
				&& !mCurrentScenic.getGrade3().equals("")
				&& Double.parseDouble(mCurrentScenic.getGrade3()) != 0) {
			int length = (int) (Double.parseDouble(mCurrentScenic.getGrade3()) / 5 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_3
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_3
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
		}
		if (mCurrentScenic.getGrade4() != null&& !mCurrentScenic.getGrade4().equals("null")
				&& !mCurrentScenic.getGrade4().equals("")
				&& Double.parseDouble(mCurrentScenic.getGrade4()) != 0) {
			int length = (int) (Double.parseDouble(mCurrentScenic.getGrade4()) / 5 * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
			lp.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_orange));
			progress_horizontal_color_4
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
		} else {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(20, 20);
			lp1.setMargins(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.common_margin_middle), 0, 0, 0);
			progress_horizontal_color_4.setLayoutParams(lp1);
			progress_horizontal_color_4.setIndeterminate(false);
			progress_horizontal_color_4
					.setProgressDrawable(mContext.getResources().getDrawable(
							R.drawable.progress_color_horizontal_gray));
			progress_horizontal_color_4
					.setIndeterminateDrawable(mContext.getResources()
							.getDrawable(
									android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
		}
		int[] location = new int[] { -1, -1 }; // 获取在整个屏幕内的绝对坐标
		ll_progressBar.getLocationOnScreen(location);
		// Animations start only when the bar area's top is above screenHeight-20, the detail is
		// open, and they have not run yet for this detail. The round target is score/5*100, so 3.0
		// gives 60.
		if (location[1] < screenHeight - 20 && !isProgressLoading && isDetail) {
			isProgressLoading = true;
			if (mCurrentScenic.getColligationScore() != null
					&& !mCurrentScenic.getColligationScore().equals("null")
					&& !mCurrentScenic.getColligationScore().equals("")) {
				showIndeterDialog((int) (Double.parseDouble(mCurrentScenic
						.getColligationScore()) / 5 * 100));
			}
		}
	}



	/**
	 * Shows the cached list and recommended replies before any network reply arrives.
	 */
	private void initStaticData(){
		initStatic1();
		initStatic2();
	}

	/**
	 * Runs while mCurrentPage is still 1, so an empty cached result shows the EMPTY state instead
	 * of a toast. CONTENT is set first and prepareData then decides.
	 */
	private void initStatic1(){
		String result = prefrence.getString(SCENIC_1, "");
		if (!result.equals("")) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(result);
				mDataList.clear();
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				prepareData(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Parses the cached recommended reply the same way as reply 3, without re-caching it.
	 * showLoading is cleared before parsing, so it is false even when the cache fails to parse.
	 */
	private void initStatic2(){

		String result = prefrence.getString(SCENIC_2, "");
		if (!result.equals("")) {
			try {
				showLoading = false;
				JSONObject jsonObject_1;
				jsonObject_1 = new JSONObject(result);
				mCannotList.clear();
				JSONArray json_list = jsonObject_1.getJSONArray("results");
				if (json_list.length() > 0) {
					JSONObject object = json_list.getJSONObject(0);
					JSONArray values = object.getJSONArray("value");
					if (values.length() > 0) {
						for (int i = 0; i < values.length(); i++) {
							CannotEntity cannot = new CannotEntity();
							JSONObject cannot_object = values
									.getJSONObject(i);
							cannot.setId(cannot_object
									.optString("ContentID"));

							String tablename = cannot_object.optString("TableName");
							String code = cannot_object.getString(tablename + "_Code");
							cannot.setCode(code);

							cannot.setCnName(cannot_object.optString("Head"));

							cannot.setStarNo(cannot_object.optString(tablename + "_AttractionsStar"));

							cannot.setDescribes(cannot_object.optString("Describes"));
							//图片路径中文转码
							String imgurl = cannot_object.optString(tablename + "_F_MiddleImage");
							if (imgurl.contains("/")) {
								String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
								date = URLEncoder.encode(date).replace("+", "%20");
								imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
							}
							cannot.setImgPath(imgurl);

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

	/**
	 * Returns false if any zip entry, once made canonical against baseDir, lands outside it.
	 * Example: with base /m, the entry "../x" becomes /x, which does not start with "/m/". The
	 * trailing separator keeps "/m2/a" from counting as inside "/m". An entry that resolves to the
	 * base itself is accepted, and the zip is closed in finally.
	 */
	private boolean entriesStayInside(String zipPath, String baseDir) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
				if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
					return false;
				}
			}
		} finally {
			zip.close();
		}
		return true;
	}

	/**
	 * Runs on a new thread: it makes Constant.MAP_DIR, deletes any earlier zip of the same name,
	 * then downloads it. Callbacks report progress in the notification whose id is flag; on
	 * success the entries are checked and the zip is unpacked into Constant.MAP_DIR.
	 */
	private void downloadFile(final String downloadPath, final String name, final int flag){
		new Thread() {
			@Override
			public void run() {
				super.run();
				//创建缓存目录
				File tempFile = new File(Constant.MAP_DIR);
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}

				//离线包的下载路径
				int i = downloadPath.lastIndexOf("/");
				// The local zip takes the URL's last path segment; a URL ending in "yugudong.zip"
				// is saved as MAP_DIR/yugudong.zip.
				final String fileName = Constant.MAP_DIR + "/" +downloadPath.substring(i + 1);
				//已下载过则删除
				File versionFile = new File(fileName);
				if (versionFile.exists()) {
					versionFile.delete();
				}
				//下载离线包
				HttpUtils_2 http = new HttpUtils_2();
				http.download(downloadPath, fileName, true,
						true, new RequestCallBack<File>() {

							// 开始下载
							@Override
							public void onStart() {
								Toast.makeText(mContext, "开始下载", 0)
										.show();
								builder.setContentTitle(name
										+ "地图离线包下载");
								builder.setContentText("正在下载");
								manager.notify(flag, builder
										.build());
								// The progress bar is set after the first notify, so the opening
								// notification has no bar; the next onLoading update shows it.
								builder.setProgress(100, 0, false);
							}

							// 下载中
							@Override
							public void onLoading(long total,
												  long current, boolean isUploading) {
								// Long arithmetic before the int cast avoids overflow. Example:
								// 500 of 2000 bytes gives 25. At 100 the notification is cancelled
								// instead of updated.
								int progress = (int) (100* current / total);
								if (progress == 100) {
									builder.setContentText("下载完成");
									manager.cancel(flag);
								}
								Log.e("current===============", current + "");
								builder.setProgress(100, progress,
										false);
								builder.setContentText("下载"
										+ progress + "%");
								if (progress != 100) {
									manager.notify(flag, builder.build());
								}
							}

							// 下载成功
							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								try {
									// The archive is unpacked only when every entry stays inside
									// Constant.MAP_DIR; otherwise the zip is deleted and a failure
									// toast is shown.
									if (!entriesStayInside(fileName, Constant.MAP_DIR)) {
										new File(fileName).delete();
										Toast.makeText(mContext, "下载失败!", 0)
												.show();
										return;
									}
									// The hand-map click later looks for
									// MAP_DIR/<name>/<name>_files and <name>.xml, which exist only
									// if the archive unpacks to that layout. The zip itself is
									// left in place after unpacking.
									ZipUtils.UnZipFolder(fileName, Constant.MAP_DIR);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(mContext, "下载失败!", 0)
											.show();
									return;
								}

								Toast.makeText(mContext,
										"下载完成!", 0).show();
							}

							// 下载失败
							@Override
							public void onFailure(HttpException error,
												  String msg) {
								LogUtils.e("onFailure---msg = " + msg);
								// A failed download removes its notification so that no stale
								// progress is left.
								manager.cancel(flag);
								Toast.makeText(mContext, "下载失败!", 0)
										.show();
							}
						});
			}
		}.start();
	}
	
}
