/*
 * Shows a paged, pull-to-refresh list of entertainment venues next to a recommended list, and
 * opens an animated detail panel over both when a row is tapped. Every request is a DataLoader
 * created with a numeric id. Its reply comes back to onCompletedSucceed, which switches on that id
 * to fill the list, the recommended items, the detail panel or the favourite state. Sort choices
 * from the title bar and filters from the sliding menu are held in order_json and mFilterMap, and
 * loadFun_new turns them into one query for each page. Cached replies from shared preferences are
 * drawn before the first network results arrive.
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
import android.view.animation.ScaleAnimation;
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
import com.talnolin.adapter.FunAdapter;
import com.talnolin.adapter.FunTJAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.FunEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.slidingmenu.lib.SlidingMenu;
import com.talnolin.travel.CommentActivity;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.NearByActivity;
import com.talnolin.travel.SearchMainActivity;
import com.talnolin.travel.SingleChoiceActivity;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.FilterSlideMenuItem;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.RoundProgressBar;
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
 * The class is its own listener for four sources: DataLoader completions, pull-to-refresh and
 * load-more from the RefreshListView, view clicks, and scroll changes of the detail
 * ObservableScrollView. One onClick and one onCompletedSucceed serve everything. A new clickable
 * view therefore needs a case keyed by its view id, and a new request needs a case keyed by its
 * loader id.
 */
public class EntertainmentListFragment extends Fragment implements DataLoader.OnCompletedListener, OnRefreshListener, View.OnClickListener, ObservableScrollView.ScrollViewListener {
    /**
     * ENTERTAINMENT names the shared-preferences file opened in onCreateView. ENTERTAINMENT_1 and
     * ENTERTAINMENT_2 are keys in that file holding the raw JSON of the first list page and of the
     * recommended reply. onCompletedSucceed writes them with literal strings equal to these
     * constants, so a constant and its matching literal must change together.
     */
    public static final String ENTERTAINMENT = "entertainment";
    public static final String ENTERTAINMENT_1 = "entertainment_1";
    public static final String ENTERTAINMENT_2 = "entertainment_2";
    /**
     * Request codes for startActivityForResult that onActivityResult matches: 1 for the region
     * picker and 2 for the type picker. The type row's click handler passes the literal 2, so that
     * literal must stay equal to REQUEST_CODE_FOR_TYPE.
     */
    private static final int REQUEST_CODE_FOR_REGION = 1;
    private static final int REQUEST_CODE_FOR_TYPE = 2;
    /**
     * These fields are static, so every instance of this fragment shares them and the last
     * onCreateView to run wins. isDetail is set to true by a row tap and back to false by
     * finishDetail. onKeyDown reads it to decide whether the back key closes the detail panel.
     */
    public static SlidingMenu mSlidingMenu;
    public static SharedPreferences prefrence;
    public static boolean isDetail = false;
    /**
     * Screen density. InitProgress uses it to turn a 5 dp minimum bar height into pixels.
     */
    private float density;
    private ExpandableTextView expand_text_view;
    private FrameLayout fl_head;
    private String hotelId;
    private LinearLayout image_layout;
    private LinearLayout image_layout_map;
    private LinearLayout iv_back;
    private LinearLayout iv_back_2;
    private ImageView iv_collect;
    private ImageView iv_phone;
    private LinearLayout ll_back_bg;
    private LinearLayout ll_collect;
    private LinearLayout ll_comment;
    private LinearLayout ll_content;
    private FrameLayout ll_detail;
    private LinearLayout ll_detail_content;
    private LinearLayout ll_gradient_bg;
    FrameLayout ll_main;
    private LinearLayout ll_name_star;
    private LinearLayout ll_nearby;
    private LinearLayout ll_phone;
    private LinearLayout ll_picnum;
    private LinearLayout ll_tab_2;
    private LinearLayout ll_title_bg;
    private ListView lv_tuijian_hotel;
    private ActionBar mActionbar;
    private FunAdapter mAdapter;
    private Context mContext;
    /**
     * mCount to mCount3 are the counters that the indicator threads step up. Each call of
     * showIndeterDialog sets its counters to 0 before starting the threads.
     */
    private int mCount;
    private int mCount1;
    private int mCount2;
    private int mCount3;
    /**
     * Holds the venue whose detail is open. Its code is set when the header animation ends, and
     * analyzeDetailResult fills the other fields. The nearby, map, gallery and comment buttons all
     * read this object, so they use whatever the last detail reply stored.
     */
    private FunEntity mCurrentFun;
    private FilterSlideMenuItem mFunTypeItem;
    private RefreshListView mList;
    public MultiStateView mMultiStateView;
    /**
     * Number of pages reported by the last list reply, or -1 when the reply has no total. The
     * count rounds up, so 23 items at page size 10 give 3 pages.
     */
    public int mPageCount;
    private FilterSlideMenuItem mRegionItem;
    private String[] mRegionList;
    private String[] mRegionValueList;
    private FunTJAdapter mTJAdapter;
    private String[] mTypeList;
    private String[] mTypeValueList;
    private ProgressBar progress_horizontal_color_1;
    private ProgressBar progress_horizontal_color_2;
    private ProgressBar progress_horizontal_color_3;
    private RoundProgressBar roundProgressBar;
    private ObservableScrollView sc_detail;
    private int screenHeight;
    private int screenWidth;
    private int statusHeight;
    private TitleBar titlebar;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_pic_num;
    private TextView tv_title_name;
    private View v_top_view1;
    private View v_top_view2;
    private View view;
    int x;
    int y;
    /**
     * Backing list shared with FunAdapter. It is cleared and appended in place and never replaced,
     * so the adapter keeps reading the same list object.
     */
    private ArrayList<FunEntity> mDataList = new ArrayList();
    /**
     * 1-based page index sent as PageIndex. onRefresh and every sort or filter change set it back
     * to 1, and onLoadMoring increments it. Only a page-1 reply clears the list, can show the
     * empty view and is cached.
     */
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    /**
     * Filter values keyed by search field name. loadFun_new reads the EntertainmentType and
     * District keys; a missing key sends an empty ItemValue. refreshByFilter swaps this map for
     * the one it is given.
     */
    private HashMap<String, String> mFilterMap = new HashMap();
    /**
     * itemLocation is the screen y of the tapped row, and scrollHeight is the detail panel's
     * scroll offset. The open animation starts from itemLocation, and the close animation ends at
     * itemLocation plus scrollHeight, so the header moves back toward the row it came from.
     */
    private int itemLocation = 0;
    private int scrollHeight = 0;
    String tag = "";
    private ArrayList<CannotEntity> mCannotList = new ArrayList();
    /**
     * Holds 1 while the recommended tab is showing and 2 while the full-list tab is showing.
     * finishDetail uses it to choose the closing animation that matches how each list opens its
     * detail.
     */
    private int flag_tab = 1;
    /**
     * Comma-separated JSON order clauses placed inside the Order array of the list query. An empty
     * string sends an empty Order array.
     */
    private String order_json = "";
    /**
     * Favourite state of the open venue as the server last reported it. The favourite button sends
     * a delete when this is true and an add when it is false.
     */
    private boolean isCollect = false;
    /**
     * Passed to the recommended-list request. initStatic2 sets it to false when a cached reply has
     * already been drawn.
     */
    private boolean showLoading = true;

    /**
     * Stores the host activity as the context used by every loader, inflation and resource lookup.
     * onCreateView also casts this context to View.OnClickListener for the action bar's left
     * button, so the host activity must implement that interface or a ClassCastException is
     * thrown.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * Places the filter menu inside the SlidingMenu from the inflated layout, so it must run after
     * this.view is set. The menu is two thirds of the screen wide, for example 720 px on a 1080 px
     * screen. Its submit button and its type row both send clicks to onClick.
     */
    private void initSlideMenu() {
        View menuView = LayoutInflater.from(this.mContext).inflate(R.layout.slide_menu_for_fun, null);
        mSlidingMenu = (SlidingMenu) this.view.findViewById(R.id.slidingmenulayout);
        mSlidingMenu.setMode(1);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
        mSlidingMenu.setBehindWidth((Utils.getScreenWidth(this.mContext) * 2) / 3);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setMenu(menuView);
        ((TextView) menuView.findViewById(R.id.fun_slidemenu_submit)).setOnClickListener(this);
        this.mFunTypeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.fun_slide_type);
        this.mFunTypeItem.setOnClickListener(this);
        // From API 19 on, the menu content is padded down by the status bar height, the same
        // padding the action bar gets in onCreateView.
        if (Build.VERSION.SDK_INT >= 19) {
            int height = Utils.getStatusHeight(this.mContext);
            menuView.findViewById(R.id.ll_fun).setPadding(0, height, 0, 0);
        }
    }

    /**
     * Finds the detail-panel views and the recommended list, then creates mCurrentFun and the
     * recommended adapter over mCannotList. onCreateView must call this first, because it then
     * uses lv_tuijian_hotel, ll_tab_2 and the two spacer views. initStatic2 also depends on it,
     * since it notifies mTJAdapter.
     */
    private void initDetailWidget(View view) {
        this.ll_detail = (FrameLayout) view.findViewById(R.id.ll_detail);
        this.fl_head = (FrameLayout) view.findViewById(R.id.fl_head);
        this.ll_name_star = (LinearLayout) view.findViewById(R.id.ll_name_star);
        this.ll_gradient_bg = (LinearLayout) view.findViewById(R.id.ll_gradient_bg);
        this.ll_picnum = (LinearLayout) view.findViewById(R.id.ll_picnum);
        this.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        this.image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
        this.image_layout_map = (LinearLayout) view.findViewById(R.id.image_layout_map);
        this.tv_name = (TextView) view.findViewById(R.id.tv_name);
        this.tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
        this.ll_title_bg = (LinearLayout) view.findViewById(R.id.ll_title_bg);
        this.tv_address = (TextView) view.findViewById(R.id.tv_address);
        this.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        this.tv_pic_num = (TextView) view.findViewById(R.id.tv_pic_num);
        this.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
        this.iv_phone.setOnClickListener(this);
        this.ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
        this.mCurrentFun = new FunEntity();
        this.iv_back = (LinearLayout) view.findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(this);
        this.iv_back_2 = (LinearLayout) view.findViewById(R.id.iv_back_2);
        this.iv_back_2.setOnClickListener(this);
        this.ll_back_bg = (LinearLayout) view.findViewById(R.id.ll_back_bg);
        this.ll_detail_content = (LinearLayout) view.findViewById(R.id.ll_detail_content);
        this.sc_detail = (ObservableScrollView) view.findViewById(R.id.sc_detail);
        this.sc_detail.setScrollViewListener(this);
        this.expand_text_view = (ExpandableTextView) view.findViewById(com.talnolin.lib.R.id.expand_text_view);
        this.v_top_view1 = view.findViewById(R.id.v_top_view1);
        this.v_top_view2 = view.findViewById(R.id.v_top_view2);
        this.roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
        this.progress_horizontal_color_1 = (ProgressBar) view.findViewById(R.id.progress_horizontal_color_1);
        this.progress_horizontal_color_2 = (ProgressBar) view.findViewById(R.id.progress_horizontal_color_2);
        // All three rating indicators start at zero. InitProgress later resizes the two bars, and
        // showIndeterDialog animates them upward.
        this.roundProgressBar.setProgress(0);
        this.progress_horizontal_color_1.setProgress(0);
        this.progress_horizontal_color_2.setProgress(0);
        // The starting bar sizes are raw pixels, 300 by 20 and 200 by 20, each with a left margin
        // taken from a dimension resource. InitProgress replaces both sizes once the comment
        // counts are known, and it keeps 300 as the full width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, 20);
        lp.setMargins(this.mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(200, 20);
        lp1.setMargins(this.mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
        this.progress_horizontal_color_1.setLayoutParams(lp);
        this.progress_horizontal_color_2.setLayoutParams(lp1);
        this.ll_tab_2 = (LinearLayout) view.findViewById(R.id.ll_tab_2);
        this.lv_tuijian_hotel = (ListView) view.findViewById(R.id.lv_tuijian_hotel);
        this.mTJAdapter = new FunTJAdapter(this.mContext, this.mCannotList);
        this.lv_tuijian_hotel.setAdapter(this.mTJAdapter);
        this.ll_nearby = (LinearLayout) view.findViewById(R.id.ll_nearby);
        this.ll_nearby.setOnClickListener(this);
        this.ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        this.ll_comment.setOnClickListener(this);
    }

    /**
     * Builds the screen in a fixed order: preferences and screen metrics, the detail widgets, the
     * action bar and title bar, the list and its handlers, then cached data, areas, the first
     * loads and finally the sliding menu. initStaticData must run after mMultiStateView and both
     * adapters exist. It must also run before loadCannotData, because it can switch showLoading
     * off for that request.
     */
    @SuppressLint({"ResourceAsColor"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.slidingmenu_content_entertain, container, false);
        // Stored in a static field because onCompletedSucceed writes the caches through it. Mode 0
        // opens the file as private to the app.
        prefrence = getActivity().getSharedPreferences(ENTERTAINMENT, 0);
        this.density = this.mContext.getResources().getDisplayMetrics().density;
        this.ll_main = (FrameLayout) this.view.findViewById(R.id.ll_main);
        WindowManager wm = getActivity().getWindowManager();
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        // Status bar height. The row-tap handlers subtract it from row positions below API 19.
        this.statusHeight = Utils.getStatusHeight(this.mContext);
        initDetailWidget(this.view);
        this.mActionbar = (ActionBar) this.view.findViewById(R.id.actionbar);
        this.mActionbar.setDisplayLeftViewEnabled(true);
        this.mActionbar.setLeftText("返回");
        this.mActionbar.setActionbarBgColor(R.color.entertainment_title);
        this.mActionbar.setTabLeftBg(this.mContext.getResources().getDrawable(R.drawable.entertainment_actionbar_tab_left_background));
        this.mActionbar.setTabRightBg(this.mContext.getResources().getDrawable(R.drawable.entertainment_actionbar_tab_right_background));
        this.mActionbar.setLeftViewOnClickListener((View.OnClickListener) this.mContext);
        this.mActionbar.setDisplayTitleEnabled(false);
        this.mActionbar.setDisplayTabViewEnabled(true);
        this.mActionbar.setLeftTabText("非玩不可");
        this.mActionbar.setLeftTabOnClickListener(this);
        this.mActionbar.setRightTabText("全部娱乐");
        this.mActionbar.setRightTabOnClickListener(this);
        this.mActionbar.setDisplayRightViewEnabled(true);
        this.mActionbar.setRightViewOnClickListener(this);
        this.mActionbar.setRightImage((int) R.drawable.ico_search);
        // The screen opens on the recommended tab: tab index 0, flag_tab 1, the recommended list
        // visible, the full list hidden and a transparent bar. This must match the left-tab case
        // in onClick.
        this.mActionbar.setCurrentIndex(0);
        this.flag_tab = 1;
        this.lv_tuijian_hotel.setVisibility(View.VISIBLE);
        this.ll_tab_2.setVisibility(View.GONE);
        this.mActionbar.setBackgroundColor(this.mContext.getResources().getColor(R.color.title_transparent));
        // From API 19 on, the action bar gets top padding equal to the status bar height. Both
        // spacer views are also resized to that height at full width, where -1 is MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= 19) {
            int height = Utils.getStatusHeight(this.mContext);
            this.mActionbar.setPadding(0, height, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
            this.v_top_view1.setLayoutParams(params);
            this.v_top_view2.setLayoutParams(params);
        }
        this.ll_collect = (LinearLayout) this.view.findViewById(R.id.ll_collect);
        this.iv_collect = (ImageView) this.view.findViewById(R.id.iv_collect);
        this.ll_collect.setOnClickListener(this);
        this.titlebar = (TitleBar) this.view.findViewById(R.id.titlebar);
        this.titlebar.setMainColor(R.color.entertainment_title);
        this.titlebar.setTitle1Text("综合");
        this.titlebar.setTitle2Text("热度");
        this.titlebar.setTitle3Text("价格");
        this.titlebar.setTitle4Text("距离");
        this.titlebar.setTitle5ViewEnabled(false);
        // Each sort button rebuilds order_json from an empty string, so only the latest choice is
        // sent. It then shows the loading state and reloads from page 1. For example, button 1
        // with sort_2 true sends likeCount descending.
        this.titlebar.setonClick(new TitleBar.ICoallBack() {
            public void onClickButton(int index) {
                Log.e("index=======", "" + index);
                EntertainmentListFragment.this.order_json = "";
                EntertainmentListFragment.this.setLoadingStatus();
                // Index 0 orders by four fields in sequence, all in the same direction; indices 1
                // to 3 each order by one field. For distance the flag works the other way round:
                // sort_4 true means ascending, so the nearest venue comes first.
                switch (index) {
                    case 0:
                        if (EntertainmentListFragment.this.titlebar.sort_1) {
                            EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"TopPX\",\"OrderType\": \"desc\"},{\"OrderField\": \"PX1\",\"OrderType\": \"desc\"},{\"OrderField\": \"PX\",\"OrderType\": \"desc\"},{\"OrderField\": \"Sort\",\"OrderType\": \"desc\"}";
                            break;
                        }
                        EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"TopPX\",\"OrderType\": \"asc\"},{\"OrderField\": \"PX1\",\"OrderType\": \"asc\"},{\"OrderField\": \"PX\",\"OrderType\": \"asc\"},{\"OrderField\": \"Sort\",\"OrderType\": \"asc\"}";
                        break;
                    case 1:
                        if (EntertainmentListFragment.this.titlebar.sort_2) {
                            EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"likeCount\",\"OrderType\": \"desc\"}";
                            break;
                        }
                        EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"likeCount\",\"OrderType\": \"asc\"}";
                        break;
                    case 2:
                        if (EntertainmentListFragment.this.titlebar.sort_3) {
                            EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"Expense\",\"OrderType\": \"desc\"}";
                            break;
                        }
                        EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"Expense\",\"OrderType\": \"asc\"}";
                        break;
                    case 3:
                        if (EntertainmentListFragment.this.titlebar.sort_4) {
                            EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"distance\",\"OrderType\": \"asc\"}";
                            break;
                        }
                        EntertainmentListFragment.this.order_json = EntertainmentListFragment.this.order_json + "{\"OrderField\": \"distance\",\"OrderType\": \"desc\"}";
                        break;
                }
                // Clearing here empties the shown list at once. The page-1 reply clears it again
                // before refilling it.
                EntertainmentListFragment.this.mDataList.clear();
                EntertainmentListFragment.this.mCurrentPage = 1;
                EntertainmentListFragment.this.loadFun_new();
            }
        });
        this.mMultiStateView = (MultiStateView) this.view.findViewById(R.id.multiStateView);
        // A tap on the empty or error view retries from page 1. Taps while the view is loading or
        // showing content are ignored, so they cannot start extra requests.
        this.mMultiStateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (EntertainmentListFragment.this.mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY || EntertainmentListFragment.this.mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
                    EntertainmentListFragment.this.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    EntertainmentListFragment.this.onRefresh();
                }
            }
        });
        this.mList = (RefreshListView) this.view.findViewById(R.id.refresh_listview);
        this.mList.setOnRefreshListener(this);
        // The list ends up showing the animation wrapper around mAdapter, because the second
        // setAdapter replaces the first. Data changes are still announced through
        // mAdapter.notifyDataSetChanged.
        this.mAdapter = new FunAdapter(this.mContext, this.mDataList);
        this.mList.setAdapter(this.mAdapter);
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(this.mAdapter);
        animAdapter.setAbsListView(this.mList);
        this.mList.setAdapter(animAdapter);
        // Opens the detail panel for a row of the full list. The header grows out of the row: it
        // starts itemLocation times 2.5 lower, at 40 percent size and fully transparent, and
        // reaches its place in 1000 ms. The title parts appear and the detail and favourite
        // requests start only when that animation ends, about a second after the tap.
        this.mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                FunEntity fun = (FunEntity) parent.getItemAtPosition(position);
                EntertainmentListFragment.this.hotelId = fun.getCode();
                if (fun != null) {
                    EntertainmentListFragment.isDetail = true;
                    EntertainmentListFragment.this.ll_title_bg.setAlpha(0.0f);
                    // getLocationOnScreen gives the row's top-left corner in screen pixels. Below
                    // API 19 the status bar height is subtracted; from 19 on the raw y is used.
                    // For a row at y 300 with a 60 px status bar, itemLocation is 240 below API 19
                    // and 300 from 19 on.
                    int[] location = new int[]{-1, -1};
                    item.getLocationOnScreen(location);
                    Log.e("location=========x", "" + location[0]);
                    Log.e("location=========y", "" + location[1]);
                    Log.e("statusHeight=======", "" + EntertainmentListFragment.this.statusHeight);
                    if (Build.VERSION.SDK_INT >= 19) {
                        EntertainmentListFragment.this.itemLocation = location[1];
                    } else {
                        EntertainmentListFragment.this.itemLocation = location[1] - EntertainmentListFragment.this.statusHeight;
                    }
                    EntertainmentListFragment.this.fl_head.setVisibility(View.VISIBLE);
                    AnimationSet animationSet = new AnimationSet(true);
                    // With itemLocation 240, the header starts 600 px below its place. The scale
                    // animation is given no pivot, so it grows from the top-left corner.
                    TranslateAnimation a1 = new TranslateAnimation(0.0f, 0.0f, (float) (EntertainmentListFragment.this.itemLocation * 2.5d), 0.0f);
                    AlphaAnimation a2 = new AlphaAnimation(0.0f, 1.0f);
                    ScaleAnimation a3 = new ScaleAnimation(0.4f,  1.0f,0.4f,  1.0f);
                    animationSet.addAnimation(a1);
                    animationSet.addAnimation(a2);
                    animationSet.addAnimation(a3);
                    animationSet.setDuration(1000);
                    // The header image is rebuilt on every tap: the old view is removed, and a new
                    // drawee with a 1.33 width-to-height ratio is added showing the list item's
                    // image URL.
                    EntertainmentListFragment.this.image_layout.removeAllViews();
                    SimpleDraweeView imageView = new SimpleDraweeView(EntertainmentListFragment.this.mContext);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    imageView.setAspectRatio(1.33F);
                    GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(EntertainmentListFragment.this.mContext.getResources());
                    imageView.setHierarchy(ghb);
                    Uri uri = Uri.parse(fun.getImgUrl());
                    imageView.setImageURI(uri);
                    EntertainmentListFragment.this.image_layout.addView(imageView);
                    EntertainmentListFragment.this.tv_name.setText(fun.getCnName());
                    EntertainmentListFragment.this.tv_title_name.setText(fun.getCnName());
                    EntertainmentListFragment.this.ll_detail.setVisibility(View.VISIBLE);
                    AnimationUtils.loadAnimation(EntertainmentListFragment.this.mContext, R.anim.push_bottom_in_center);
                    EntertainmentListFragment.this.fl_head.startAnimation(animationSet);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            EntertainmentListFragment.this.ll_name_star.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.ll_gradient_bg.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.ll_picnum.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.ll_title_bg.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.iv_back.setVisibility(View.VISIBLE);
                            // The code is stored on mCurrentFun before the detail request is sent,
                            // so the comment button has a code even when the detail reply never
                            // arrives. The favourite state is asked for only when a user is signed
                            // in; otherwise the icon is left as it is.
                            EntertainmentListFragment.this.mCurrentFun.setCode(EntertainmentListFragment.this.hotelId);
                            EntertainmentListFragment.this.loaderData_new(EntertainmentListFragment.this.hotelId);
                            if (GlobalParameter.mCurrentUser != null) {
                                EntertainmentListFragment.this.loadIsCollect();
                            }
                        }
                    });
                    // The body slides up at the same time as the header animates. Its background
                    // turns white only when that slide ends, and finishDetail sets it back to
                    // transparent.
                    EntertainmentListFragment.this.ll_detail_content.setVisibility(View.VISIBLE);
                    Animation anim1 = AnimationUtils.loadAnimation(EntertainmentListFragment.this.mContext, R.anim.push_bottom_in);
                    EntertainmentListFragment.this.ll_detail_content.startAnimation(anim1);
                    anim1.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            EntertainmentListFragment.this.ll_detail.setBackgroundResource(R.color.white);
                        }
                    });
                }
            }
        });
        // Runs the same opening sequence as the full list, for a recommended item. The image comes
        // from getImgPath, and the header only slides and fades: it starts itemLocation below with
        // no 2.5 factor and no scaling. finishDetail runs the matching reverse animation while
        // flag_tab is 1.
        this.lv_tuijian_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                CannotEntity fun = (CannotEntity) parent.getItemAtPosition(position);
                EntertainmentListFragment.this.hotelId = fun.getCode();
                if (fun != null) {
                    EntertainmentListFragment.isDetail = true;
                    EntertainmentListFragment.this.ll_title_bg.setAlpha(0.0f);
                    int[] location = new int[]{-1, -1};
                    item.getLocationOnScreen(location);
                    Log.e("location=========x", "" + location[0]);
                    Log.e("location=========y", "" + location[1]);
                    Log.e("statusHeight=======", "" + EntertainmentListFragment.this.statusHeight);
                    if (Build.VERSION.SDK_INT >= 19) {
                        EntertainmentListFragment.this.itemLocation = location[1];
                    } else {
                        EntertainmentListFragment.this.itemLocation = location[1] - EntertainmentListFragment.this.statusHeight;
                    }
                    EntertainmentListFragment.this.fl_head.setVisibility(View.VISIBLE);
                    AnimationSet animationSet = new AnimationSet(true);
                    TranslateAnimation a1 = new TranslateAnimation(0.0f, 0.0f, (float) EntertainmentListFragment.this.itemLocation, 0.0f);
                    AlphaAnimation a2 = new AlphaAnimation(0.0f, 1.0f);
                    animationSet.addAnimation(a1);
                    animationSet.addAnimation(a2);
                    animationSet.setDuration(1000);
                    EntertainmentListFragment.this.image_layout.removeAllViews();
                    SimpleDraweeView imageView = new SimpleDraweeView(EntertainmentListFragment.this.mContext);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    imageView.setAspectRatio(1.33F);
                    GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(EntertainmentListFragment.this.mContext.getResources());
                    imageView.setHierarchy(ghb);
                    Uri uri = Uri.parse(fun.getImgPath());
                    imageView.setImageURI(uri);
                    EntertainmentListFragment.this.image_layout.addView(imageView);
                    EntertainmentListFragment.this.tv_name.setText(fun.getCnName());
                    EntertainmentListFragment.this.tv_title_name.setText(fun.getCnName());
                    EntertainmentListFragment.this.ll_detail.setVisibility(View.VISIBLE);
                    AnimationUtils.loadAnimation(EntertainmentListFragment.this.mContext, R.anim.push_bottom_in_center);
                    EntertainmentListFragment.this.fl_head.startAnimation(animationSet);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            EntertainmentListFragment.this.ll_name_star.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.ll_gradient_bg.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.ll_picnum.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.ll_title_bg.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.iv_back.setVisibility(View.VISIBLE);
                            EntertainmentListFragment.this.mCurrentFun.setCode(EntertainmentListFragment.this.hotelId);
                            EntertainmentListFragment.this.loaderData_new(EntertainmentListFragment.this.hotelId);
                            if (GlobalParameter.mCurrentUser != null) {
                                EntertainmentListFragment.this.loadIsCollect();
                            }
                        }
                    });
                    EntertainmentListFragment.this.ll_detail_content.setVisibility(View.VISIBLE);
                    Animation anim1 = AnimationUtils.loadAnimation(EntertainmentListFragment.this.mContext, R.anim.push_bottom_in);
                    EntertainmentListFragment.this.ll_detail_content.startAnimation(anim1);
                    anim1.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            EntertainmentListFragment.this.ll_detail.setBackgroundResource(R.color.white);
                        }
                    });
                }
            }
        });
         // Records where a press lands on ACTION_DOWN (action 0): x in list coordinates, and y
         // shifted by the list's top. Returning false leaves the event to the list, so scrolling,
         // refresh and item clicks still work.
         this.mList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        EntertainmentListFragment.this.x = (int) event.getX();
                        EntertainmentListFragment.this.y = ((int) event.getY()) + EntertainmentListFragment.this.mList.getTop();
                        break;
                }
                return false;
            }
        });
        // Cached data is drawn first, and loadFun_new and loadCannotData then replace it.
        // loadCannotData passes showLoading, which initStatic2 has already set to false if a cache
        // was found.
        initStaticData();
        initArea();
        loadFun_new();
        loadCannotData();
        initSlideMenu();
        return this.view;
    }

    /**
     * Builds region labels and values from two parallel string-array resources, adding a first
     * entry that means no limit and has an empty value. With 3 areas each array holds 4 entries,
     * and area i goes to index i+1. The value array must be at least as long as the label array.
     * An empty resource builds nothing, and both fields stay null.
     */
    private void initArea() {
        String[] area_display = this.mContext.getResources().getStringArray(R.array.gy_area);
        String[] area_value = this.mContext.getResources().getStringArray(R.array.gy_area_num);
        int length = area_display.length;
        if (length > 0) {
            this.mRegionList = new String[(length + 1)];
            this.mRegionValueList = new String[(length + 1)];
            this.mRegionList[0] = "不限";
            this.mRegionValueList[0] = "";
            for (int i = 0; i < length; i++) {
                this.mRegionList[i + 1] = area_display[i];
                this.mRegionValueList[i + 1] = area_value[i];
            }
        }
    }

    /**
     * Asks the server whether the open venue, identified by hotelId, is a favourite of the
     * signed-in user. The reply comes back as id 8. Callers check GlobalParameter.mCurrentUser
     * first, because this method dereferences it.
     */
    private void loadIsCollect() {
        DataLoader dataloader = new DataLoader(this.mContext, 8, "http://203.0.113.10:8082/Api/Travel/IsCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("code", this.hotelId);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    /**
     * Adds the open venue to favourites by sending Type 1; deleteCollect posts to the same
     * endpoint with Type 0. Their replies arrive as ids 9 and 10, and only a status of "0" changes
     * isCollect and the icon.
     */
    private void addCollect() {
        DataLoader dataloader = new DataLoader(this.mContext, 9, "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Code", this.hotelId);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        params.addQueryStringParameter("Type", "1");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    /**
     * The reply is handled as id 10. A signed-in user is required; the favourite button checks for
     * one before calling this.
     */
    private void deleteCollect() {
        DataLoader dataloader = new DataLoader(this.mContext, 10, "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Code", this.hotelId);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        params.addQueryStringParameter("Type", "0");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    /**
     * Called by the list to load the next page. The reply is appended to mDataList, because only a
     * page-1 reply clears it.
     */
    public void onLoadMoring() {
        this.mCurrentPage++;
        loadFun_new();
    }

    /**
     * Reloads from page 1 with the current sort and filters. The page-1 reply clears and refills
     * the list and rewrites the cache.
     */
    public void onRefresh() {
        this.mCurrentPage = 1;
        loadFun_new();
    }

    /**
     * Builds one conditionParams JSON for the list request. For page 2 with no filter and no sort,
     * it is {"Page":{"PageSize":10,"PageIndex":2},"Search":[two clauses, each with ItemValue
     * ""],"Order":[]}. Both search clauses are always sent, even when empty. The reply arrives as
     * id 1.
     */
    private void loadFun_new() {
        String EntertainmentType = "";
        if (this.mFilterMap.containsKey("EntertainmentType")) {
            EntertainmentType = (String) this.mFilterMap.get("EntertainmentType");
        }
        String district = "";
        if (this.mFilterMap.containsKey("District")) {
            district = (String) this.mFilterMap.get("District");
        }
        String search_json = "";
        search_json = (search_json + "{\"SearchField\": \"EntertainmentType\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \"" + EntertainmentType + "\"}]}") + ",{\"SearchField\": \"District\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": \"" + district + "\"}]}";
        String conditionParams = "{\"Page\":{\"PageSize\":" + this.mPageSize + ",\"PageIndex\":" + this.mCurrentPage + "},\"Search\":[" + search_json + "],\"Order\":[" + this.order_json + "]}";
        DataLoader mDataLoader = new DataLoader(this.mContext, 1, "http://203.0.113.10:8082/Api/Entertainment/GetList", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("conditionParams", conditionParams);
        params.addQueryStringParameter("type", "app");
        // The user's longitude and latitude are sent as decimal strings.
        // GlobalParameter.mCurrentLocation must be set before any list request, or this line
        // throws.
        params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
        params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    private void loadFun() {
        DataLoader mDataLoader = new DataLoader(this.mContext, 1, "http://203.0.113.20:8088/api/TravelService/GetEntertainmentList?format=json", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("CityCode", "520100");
        params.addQueryStringParameter("lng", "1");
        params.addQueryStringParameter("lat", "1");
        params.addQueryStringParameter("conditionParams", "{\"Page\":{\"PageSize\":" + this.mPageSize + ",\"PageIndex\":" + this.mCurrentPage + "},\"Search\":[],\"Order\":[{\"OrderName\":\"置顶\",\"OrderField\": \"distance\",\"OrderType\": \"asc\"}]}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * Fetches the recommended block for the content identifier below. The reply arrives as id 3
     * and is parsed the same way initStatic2 parses its cache.
     */
    private void loadCannotData() {
        DataLoader mDataLoader = new DataLoader(this.mContext, 3, "http://203.0.113.10:8080/Api/CMSService/GetModuleData", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Identifier", "mobile/wanzhuan/wan");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading(this.showLoading, "");
    }

    private void loadRegionData() {
        DataLoader dataLoader = new DataLoader(this.mContext, 4, "http://www.portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "ZDSJ");
        params.addQueryStringParameter("dataCategoryParm", "List");
        params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"AdministrativeArea\"}");
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    private void loadFunTypeData() {
        DataLoader dataLoader = new DataLoader(this.mContext, 5, "http://www.portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "ZDSJ");
        params.addQueryStringParameter("dataCategoryParm", "List");
        params.addQueryStringParameter("conditionParm", "{\"ZDZBType\":\"EntertainmentType\"}");
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    /**
     * Fetches one venue's detail by code. The reply arrives as id 2 and is handled by
     * analyzeDetailResult. Both row-tap handlers call this when their header animation ends.
     */
    private void loaderData_new(String code) {
        DataLoader dataLoader = new DataLoader(this.mContext, 2, "http://203.0.113.10:8082/Api/Entertainment/GetDetail", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "app");
        params.addQueryStringParameter("Code", code);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(false);
    }

    /**
     * Sends every loader reply to the case matching the id its loader was created with. Each case
     * returns on its own, so no case falls through, and unknown ids are ignored. Parse errors are
     * printed and otherwise dropped. The one exception is the list: a failing first page shows the
     * error view.
     */
    public void onCompletedSucceed(int id, String result) {
        SharedPreferences.Editor editor;
        switch (id) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The page count is total divided by page size, rounded up. Total 23 with size
                    // 10 gives 23 % 10 = 3 > 0, so 2 + 1 = 3 pages; total 20 gives exactly 2;
                    // total 0 gives 0. A missing total sets -1, which skips the empty check below.
                    // A non-numeric total throws NumberFormatException, which is caught below.
                    if (jsonObject.isNull("total")) {
                        this.mPageCount = -1;
                    } else {
                        String totalCount = jsonObject.getString("total");
                        this.mPageCount = Integer.parseInt(totalCount) % this.mPageSize > 0 ? (Integer.parseInt(totalCount) / this.mPageSize) + 1 : Integer.parseInt(totalCount) / this.mPageSize;
                    }
                    // An empty first page shows the empty view and returns at once. The old rows,
                    // the cache and the list's refresh state are left unchanged.
                    if (this.mPageCount != -1 && this.mCurrentPage == 1) {
                        if (this.mPageCount == 0) {
                            this.mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            return;
                        }
                        this.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                    // Only page 1 replaces the list; later pages are appended after the rows
                    // already loaded.
                    if (this.mCurrentPage == 1) {
                        this.mDataList.clear();
                    }
                    prepareData(jsonObject);
                    // The first page is cached so it can be shown at the next start.
                    if (this.mCurrentPage == 1) {
                        editor = prefrence.edit();
                        editor.putString("entertainment_1", result);
                        editor.commit();
                    }
                    // mPageCount can be 0 here only on a page after the first, because a first
                    // page with 0 has already returned. A count of -1 falls through to the content
                    // branch.
                    if (this.mPageCount == 0) {
                        this.mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        this.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        this.mAdapter.notifyDataSetChanged();
                        this.mList.onRefreshFinish();
                    }
                    return;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    if (this.mCurrentPage == 1) {
                        this.mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    this.mList.onRefreshFinish();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (this.mCurrentPage == 1) {
                        this.mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    this.mList.onRefreshFinish();
                    return;
                }
            case 2:
                analyzeDetailResult(result);
                return;
            case 3:
                try {
                    // The recommended list is cleared before parsing, so malformed JSON leaves it
                    // empty. Only results[0].value is read. Each item's code and image field names
                    // start with its TableName: for TableName "Shop", the code comes from
                    // "Shop_Code" and the image from "Shop_F_MiddleImage".
                    this.mCannotList.clear();
                    JSONArray json_list = new JSONObject(result).getJSONArray("results");
                    if (json_list.length() > 0) {
                        JSONArray values = json_list.getJSONObject(0).getJSONArray("value");
                        if (values.length() > 0) {
                            for (int i = 0; i < values.length(); i++) {
                                CannotEntity cannot = new CannotEntity();
                                JSONObject cannot_object = values.getJSONObject(i);
                                cannot.setId(cannot_object.optString("ContentID"));
                                String tablename = cannot_object.optString("TableName");
                                String code = cannot_object.optString(tablename + "_Code");
                                cannot.setCode(code);
                                cannot.setCnName(cannot_object.optString("Head"));
                                cannot.setDescribes(cannot_object.optString("Describes"));
                                // Only the file name after the last slash is URL-encoded, and the
                                // plus signs that URLEncoder writes for spaces become %20, so
                                // "pics/a b.jpg" becomes "pics/a%20b.jpg". A URL with no slash is
                                // encoded whole: lastIndexOf returns -1, so both substrings start
                                // at 0.
                                String imgurl = cannot_object.optString(tablename + "_F_MiddleImage");
                                String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
                                cannot.setImgPath(imgurl);
                                this.mCannotList.add(cannot);
                            }
                        }
                        this.mTJAdapter.notifyDataSetChanged();
                        // The raw reply is cached for initStatic2 only when results has at least
                        // one entry. An empty results array keeps the old cache and does not
                        // notify the adapter.
                        editor = prefrence.edit();
                        editor.putString("entertainment_2", result);
                        editor.commit();
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            // Builds the type labels and values from ZDFBList the same way initArea builds
            // regions. Index 0 is the no-limit entry with an empty value, and entry j goes to
            // index j+1. An empty list leaves both arrays as they were.
            case 5:
                try {
                    JSONArray typeListJson = new JSONObject(result).getJSONArray("ZDFBList");
                    int length = typeListJson.length();
                    if (length > 0) {
                        this.mTypeList = new String[(length + 1)];
                        this.mTypeValueList = new String[(length + 1)];
                        this.mTypeList[0] = "不限";
                        this.mTypeValueList[0] = "";
                        for (int j = 0; j < length; j++) {
                            JSONObject typeJson = (JSONObject) typeListJson.get(j);
                            this.mTypeList[j + 1] = typeJson.getString("Display");
                            this.mTypeValueList[j + 1] = typeJson.getString("Value");
                        }
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            // optBoolean reads a missing results field as false, so an unclear reply shows the
            // venue as not a favourite.
            case 8:
                try {
                    if (new JSONObject(result).optBoolean("results")) {
                        this.isCollect = true;
                        this.iv_collect.setImageResource(R.drawable.ico_collect_active);
                        return;
                    }
                    this.isCollect = false;
                    this.iv_collect.setImageResource(R.drawable.ico_collect);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            // Only status "0" counts as success. Any other status leaves isCollect and the icon
            // unchanged and shows no message.
            case 9:
                try {
                    if (new JSONObject(result).optString("status").equals("0")) {
                        this.isCollect = true;
                        this.iv_collect.setImageResource(R.drawable.ico_collect_active);
                        Toast.makeText(this.mContext, "收藏成功", 0).show();
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                try {
                    if (new JSONObject(result).optString("status").equals("0")) {
                        this.isCollect = false;
                        this.iv_collect.setImageResource(R.drawable.ico_collect);
                        Toast.makeText(this.mContext, "取消收藏成功", 0).show();
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Appends one FunEntity for each entry of results to mDataList. It never clears the list, so
     * callers clear it first for page 1. An empty results array shows a no-more toast and adds
     * nothing. A missing results key or an entry that is not an object throws JSONException, which
     * is caught here; entries already appended stay in the list.
     */
    private void prepareData(JSONObject jsonObject) {
        try {
            JSONArray hotelInfoList = jsonObject.getJSONArray("results");
            if (hotelInfoList == null || hotelInfoList.length() <= 0) {
                Toast.makeText(this.mContext, "没有更多了~", 0).show();
                return;
            }
            for (int i = 0; i < hotelInfoList.length(); i++) {
                JSONObject funObject = (JSONObject) hotelInfoList.get(i);
                FunEntity fun = new FunEntity();
                fun.setId(funObject.optString("ID"));
                fun.setCode(funObject.optString("Code"));
                fun.setCnName(funObject.optString("CnName"));
                // An entry without a GetImage object gets an empty image URL. Otherwise the file
                // name in ImageFrontUrl is encoded the same way as for the recommended list.
                JSONObject image = funObject.optJSONObject("GetImage");
                if (image != null) {
                    String imgurl = image.optString("ImageFrontUrl");
                    String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                    date = URLEncoder.encode(date).replace("+", "%20");
                    imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
                    fun.setImgUrl(imgurl);
                } else {
                    fun.setImgUrl("");
                }
                fun.setDistrict(funObject.optString("GetDistrictText"));
                fun.setDistance(funObject.optString("distance"));
                fun.setExpense(funObject.optString("Expense"));
                fun.setAddress(funObject.optString("Address"));
                this.mDataList.add(fun);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed requests are ignored here: no state view, toast or refresh reset follows.
     */
    public void onCompletedFailed(int id, String errorMessage) {
    }

    public void onClick(View v) {
        Intent nearbyintent;
        Intent it;
        switch (v.getId()) {
            case R.id.actionbar_left_tabbtn:
                // The two tabs switch which list is visible and set flag_tab, which finishDetail
                // later reads to choose the closing animation. Only the left tab uses a
                // transparent action bar.
                this.flag_tab = 1;
                this.mActionbar.setCurrentIndex(0);
                this.lv_tuijian_hotel.setVisibility(View.VISIBLE);
                this.ll_tab_2.setVisibility(View.GONE);
                this.mActionbar.setBackgroundColor(this.mContext.getResources().getColor(R.color.title_transparent));
                this.mActionbar.setDisplayRightViewEnabled(true);
                return;
            case R.id.actionbar_right_tabbtn:
                this.flag_tab = 2;
                this.mActionbar.setCurrentIndex(1);
                this.lv_tuijian_hotel.setVisibility(View.GONE);
                this.ll_tab_2.setVisibility(View.VISIBLE);
                this.mActionbar.setBackgroundColor(this.mContext.getResources().getColor(R.color.entertainment_title));
                this.mActionbar.setDisplayRightViewEnabled(true);
                return;
            case R.id.iv_back:
                finishDetail();
                return;
            case R.id.ll_nearby:
                // Shows a message instead of navigating when either coordinate is null, empty or
                // the string "0". Otherwise both strings are parsed as doubles for NearByActivity,
                // so a non-numeric value from the server throws here.
                if (this.mCurrentFun.getLatitude() == null || this.mCurrentFun.getLongitude() == null || this.mCurrentFun.getLatitude().equals("") || this.mCurrentFun.getLongitude().equals("") || this.mCurrentFun.getLatitude().equals("0") || this.mCurrentFun.getLongitude().equals("0")) {
                    Toast.makeText(this.mContext, "未获取到当前的位置信息！", 0).show();
                    return;
                }
                nearbyintent = new Intent(this.mContext, NearByActivity.class);
                nearbyintent.putExtra("lat", Double.parseDouble(this.mCurrentFun.getLatitude()));
                nearbyintent.putExtra("lng", Double.parseDouble(this.mCurrentFun.getLongitude()));
                startActivity(nearbyintent);
                return;
            case R.id.image_layout:
                // Opens the gallery with the picture list from the last detail reply. image_layout
                // has this click listener only between analyzeDetailResult and finishDetail.
                it = new Intent(this.mContext, GridImageActivity.class);
                it.putExtra("image_urls", this.mCurrentFun.getPicList());
                it.putExtra("color", getResources().getColor(R.color.v_color_2));
                startActivity(it);
                return;
            case R.id.iv_back_2:
                finishDetail();
                return;
            case R.id.ll_comment:
                startActivity(new Intent(this.mContext, CommentActivity.class).putExtra("code", this.mCurrentFun.getCode()));
                return;
            // A signed-in user toggles the favourite according to isCollect, and the icon changes
            // only after the server confirms. Without a user, the login screen opens and no
            // request is sent.
            case R.id.ll_collect:
                if (GlobalParameter.mCurrentUser != null) {
                    if (this.isCollect) {
                        deleteCollect();
                        return;
                    } else {
                        addCollect();
                        return;
                    }
                }
                startActivity(new Intent(this.mContext, LoginActivity.class));
                return;
            case R.id.image_layout_map:
                // Passes the name, the address and the raw coordinate strings to the map screen;
                // Scheme is always 1.
                Bundle bundle = new Bundle();
                bundle.putString("Address", this.mCurrentFun.getAddress());
                bundle.putString("Name", this.mCurrentFun.getCnName());
                bundle.putInt("Scheme", 1);
                bundle.putString("Latitude", this.mCurrentFun.getLatitude());
                bundle.putString("Longitude", this.mCurrentFun.getLongitude());
                nearbyintent = new Intent(this.mContext, ASMapMarkerActivity.class);
                nearbyintent.putExtras(bundle);
                startActivity(nearbyintent);
                return;
            case R.id.iv_phone:
                // Dials the number shown in tv_phone directly with ACTION_CALL, which requires the
                // call-phone permission. The phone row is hidden when the detail has no telephone.
                it = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.tv_phone.getText().toString()));
                startActivity(it);
                return;
            case R.id.actionbar_right_layout:
                startActivity(new Intent(getActivity(), SearchMainActivity.class).putExtra("type", 5));
                return;
            case R.id.fun_slidemenu_submit:
                // mFilterMap is passed to refreshByFilter as the same object, so the filter state
                // stays in that map. The menu closes after the reload has started.
                refreshByFilter(this.mFilterMap);
                mSlidingMenu.toggle();
                return;
            case R.id.fun_slide_type:
                // Opens the single-choice picker with the type labels and the current choice. The
                // result comes back to onActivityResult under request code 2.
                it = new Intent(this.mContext, SingleChoiceActivity.class);
                it.putExtra("title", R.string.filt_fun_type);
                it.putExtra("list", this.mContext.getResources().getStringArray(R.array.entertainment_type));
                it.putExtra("current", this.mFunTypeItem.getValue());
                startActivityForResult(it, 2);
                return;
            default:
                return;
        }
    }

    /**
     * Maps a picked position to a label and a value through parallel resource arrays at the same
     * index. Position 0 removes the filter key; any other position stores that index's value. Only
     * resultCode -1 (RESULT_OK) is handled. The new filter is not sent until the menu's submit
     * button calls refreshByFilter.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int position;
        switch (requestCode) {
            case 1:
                if (resultCode == -1) {
                    position = data.getExtras().getInt("position");
                    this.mRegionItem.setValue(this.mContext.getResources().getStringArray(R.array.gy_area)[position]);
                    if (position != 0) {
                        this.mFilterMap.put("District", this.mContext.getResources().getStringArray(R.array.gy_area_num)[position]);
                        return;
                    } else {
                        this.mFilterMap.remove("District");
                        return;
                    }
                }
                return;
            case 2:
                if (resultCode == -1) {
                    position = data.getExtras().getInt("position");
                    this.mFunTypeItem.setValue(this.mContext.getResources().getStringArray(R.array.entertainment_type)[position]);
                    if (position != 0) {
                        this.mFilterMap.put("EntertainmentType", this.mContext.getResources().getStringArray(R.array.entertainment_type_value)[position]);
                        return;
                    } else {
                        this.mFilterMap.remove("EntertainmentType");
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Key code 4 is KEYCODE_BACK, and it closes the detail panel while one is open. The method
     * returns true for every key, including back when no detail is open.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4 && isDetail) {
            finishDetail();
        }
        return true;
    }

    /**
     * Takes the given map as the filter state, adds fixed current-longitude and current-latitude
     * entries to it, shows loading and reloads from page 1. The caller's map is changed in place.
     */
    public void refreshByFilter(HashMap<String, String> filterMap) {
        this.mFilterMap = filterMap;
        this.mFilterMap.put("LongitudeNow", "114.408262");
        this.mFilterMap.put("LatitudeNow", "30.48201");
        setLoadingStatus();
        this.mCurrentPage = 1;
        loadFun_new();
    }

    /**
     * The null check allows a call before onCreateView has found the state view.
     */
    public void setLoadingStatus() {
        if (this.mMultiStateView != null) {
            this.mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
    }

    /**
     * Closes the detail panel. It removes the gallery click, clears the detail texts, resets the
     * icon and bars, slides the body out and sends the header back toward the row. With flag_tab 2
     * the header travels (itemLocation + scrollHeight) times 2.5 and shrinks to 40 percent; with
     * flag_tab 1 it travels that sum unscaled. For itemLocation 240 and scrollHeight 100, flag_tab
     * 2 gives 850 px.
     */
    private void finishDetail() {
        this.image_layout.setOnClickListener(null);
        isDetail = false;
        this.iv_back.setVisibility(View.GONE);
        this.ll_title_bg.setVisibility(View.GONE);
        this.ll_detail.setBackgroundResource(R.color.transparent);
        this.tv_phone.setText("");
        this.tv_address.setText("");
        this.expand_text_view.setText("");
        this.tv_pic_num.setText("");
        this.iv_collect.setImageResource(R.drawable.ico_collect);
        this.roundProgressBar.setProgress(0);
        this.progress_horizontal_color_1.setProgress(0);
        this.progress_horizontal_color_2.setProgress(0);
        Animation anim1 = AnimationUtils.loadAnimation(this.mContext, R.anim.push_bottom_out);
        // The body is hidden only when its slide-out ends, so it stays visible while it moves.
        this.ll_detail_content.startAnimation(anim1);
        anim1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                EntertainmentListFragment.this.ll_detail_content.setVisibility(View.GONE);
            }
        });
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation a1;
        AlphaAnimation a2;
        if (this.flag_tab == 2) {
            a1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (((double) (this.itemLocation + this.scrollHeight)) * 2.5d));
            a2 = new AlphaAnimation(1.0f, 0.0f);
            ScaleAnimation a3 = new ScaleAnimation(1.0f, 0.4f,  1.0f,0.4f );
            animationSet.setDuration(1000);
            animationSet.addAnimation(a1);
            animationSet.addAnimation(a2);
            animationSet.addAnimation(a3);
        } else {
            a1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (this.itemLocation + this.scrollHeight));
            a2 = new AlphaAnimation(1.0f, 0.0f);
            animationSet.setDuration(1000);
            animationSet.addAnimation(a1);
            animationSet.addAnimation(a2);
        }
        this.fl_head.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                EntertainmentListFragment.this.fl_head.setVisibility(View.GONE);
                EntertainmentListFragment.this.ll_name_star.setVisibility(View.GONE);
                EntertainmentListFragment.this.ll_gradient_bg.setVisibility(View.GONE);
                EntertainmentListFragment.this.ll_picnum.setVisibility(View.GONE);
            }
        });
        // scrollHeight is reset after the close animation is built, because that animation has
        // already read the sum.
        this.scrollHeight = 0;
    }

    private void showIndeterDialog() {
        this.mCount = 0;
        new Thread() {
            public void run() {
                try {
                    while (EntertainmentListFragment.this.mCount <= 80) {
                        EntertainmentListFragment.this.roundProgressBar.setProgress(EntertainmentListFragment.this.mCount++);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        this.mCount1 = 0;
        new Thread() {
            public void run() {
                try {
                    while (EntertainmentListFragment.this.mCount1 <= 100) {
                        EntertainmentListFragment.this.progress_horizontal_color_1.setProgress(EntertainmentListFragment.this.mCount1++);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        this.mCount2 = 0;
        new Thread() {
            public void run() {
                try {
                    while (EntertainmentListFragment.this.mCount2 <= 100) {
                        EntertainmentListFragment.this.progress_horizontal_color_2.setProgress(EntertainmentListFragment.this.mCount2++);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        this.mCount3 = 0;
        new Thread() {
            public void run() {
                try {
                    while (EntertainmentListFragment.this.mCount3 <= 100) {
                        EntertainmentListFragment.this.progress_horizontal_color_3.setProgress(EntertainmentListFragment.this.mCount3++);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Fades the title background in as the detail scrolls: alpha is twice the ratio of scroll
     * offset to header height while that ratio is at most 1, and 1 beyond that. With a 400 px
     * header, scrolling 100 px gives 0.5 and 200 px gives 1.0. It also records scrollHeight for
     * finishDetail and shows the round back-button background only at the very top.
     */
    @SuppressLint({"ResourceAsColor"})
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        this.scrollHeight = this.sc_detail.getScrollY();
        Log.e("fl_head.getHeight()", "" + this.fl_head.getHeight());
        if (((float) this.sc_detail.getScrollY()) / ((float) this.fl_head.getHeight()) <= 1.0f) {
            this.ll_title_bg.setAlpha(2.0f * (((float) this.sc_detail.getScrollY()) / ((float) this.fl_head.getHeight())));
            Log.e("--------------", "" + (((float) this.sc_detail.getScrollY()) / ((float) this.fl_head.getHeight())));
        } else {
            this.ll_title_bg.setAlpha(1.0f);
        }
        if (this.sc_detail.getScrollY() == 0) {
            this.ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
        } else {
            this.ll_back_bg.setBackgroundResource(android.R.color.transparent);
        }
    }

    private void loaderData() {
        DataLoader dataLoader = new DataLoader(this.mContext, 2, "http://203.0.113.20:8088/api/TravelService/GetEntertainmentDetail?format=json", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Code", this.hotelId);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(false);
    }

    /**
     * Reads the venue from results[0] into mCurrentFun and fills the detail body. An empty or
     * missing results array shows a server-error toast and changes nothing. Comment counts come
     * from a top-level GetUserComment object, not from the venue entry, and are 0 when that object
     * is absent. The gallery click is attached last, after picList has been set.
     */
    private void analyzeDetailResult(String result) {
        try {
            int i;
            JSONObject jsonObject = new JSONObject(result);
            JSONArray ja = jsonObject.optJSONArray("results");
            if (ja == null || ja.length() <= 0) {
                Toast.makeText(this.mContext, "服务器异常", 0).show();
                return;
            }
            JSONObject calcInfo = ja.optJSONObject(0);
            this.mCurrentFun.setCnName(calcInfo.optString("CnName"));
            this.mCurrentFun.setCode(calcInfo.optString("Code"));
            this.mCurrentFun.setCommentCount("1");
            JSONObject GetImage = calcInfo.optJSONObject("GetImage");
            if (GetImage != null) {
                this.mCurrentFun.setImgUrl(GetImage.optString("MiddleImageFrontUrl"));
            }
            this.mCurrentFun.setAddress(calcInfo.optString("Address"));
            this.mCurrentFun.setLatitude(calcInfo.optString("Latitude"));
            this.mCurrentFun.setLongitude(calcInfo.optString("Longitude"));
            this.mCurrentFun.setSummary(calcInfo.optString("Summary"));
            this.mCurrentFun.setTelephone(calcInfo.optString("Telephone"));
            JSONObject jo_comment = jsonObject.optJSONObject("GetUserComment");
            if (jo_comment != null) {
                this.mCurrentFun.setAllComment(jo_comment.optInt("AllCommentCount"));
                this.mCurrentFun.setBadComment(jo_comment.optInt("BadCommentCount"));
                this.mCurrentFun.setGoodComment(jo_comment.optInt("GoodCommentCount"));
            } else {
                this.mCurrentFun.setAllComment(0);
                this.mCurrentFun.setBadComment(0);
                this.mCurrentFun.setGoodComment(0);
            }
            // Pictures are the ImgSrc of each ImageList entry under GetImage. Without GetImage the
            // list is empty and the count shows 0.
            JSONArray shopPicList = GetImage != null ? GetImage.optJSONArray("ImageList") : null;
            ArrayList<String> picList = new ArrayList();
            if (shopPicList != null) {
                for (i = 0; i < shopPicList.length(); i++) {
                    picList.add(shopPicList.optJSONObject(i).optString("ImgSrc"));
                }
            }
            this.mCurrentFun.setPicList(picList);
            this.expand_text_view.setText(this.mCurrentFun.getSummary());
            this.tv_address.setText(this.mCurrentFun.getAddress());
            // optString returns an empty string for a missing field, so equals("") is enough here.
            // An empty number hides the phone row; otherwise the row is shown and filled.
            if (this.mCurrentFun.getTelephone().equals("")) {
                this.ll_phone.setVisibility(View.GONE);
            } else {
                this.ll_phone.setVisibility(View.VISIBLE);
                this.tv_phone.setText(this.mCurrentFun.getTelephone());
            }
            this.tv_pic_num.setText("" + this.mCurrentFun.getPicList().size());
            // The summary view is hidden when its text is empty.
            if (this.expand_text_view.getText().toString().equals("")) {
                this.expand_text_view.setVisibility(View.GONE);
            } else {
                this.expand_text_view.setVisibility(View.VISIBLE);
            }
            this.image_layout_map.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(this.mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            imageView.setAspectRatio(1.33F);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(this.mContext.getResources());
            imageView.setHierarchy(ghb);
            // Builds a static map image centred on the venue with a marker on it; both parameters
            // put longitude first and latitude second. Tapping the image opens the map screen.
            String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center=" + this.mCurrentFun.getLongitude() + "," + this.mCurrentFun.getLatitude() + "&zoom=16&scale=2&markers=" + this.mCurrentFun.getLongitude() + "," + this.mCurrentFun.getLatitude() + "&markerStyles=-1,http://images.example/ico_pin_blu.png,-1,23,25";
            Uri uri = Uri.parse(mapUrl);
            imageView.setImageURI(uri);
            this.image_layout_map.addView(imageView);
            this.image_layout_map.setOnClickListener(this);
            InitProgress();
            this.image_layout.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the two comment bars by their share of all comments on a 300 px scale: 30 good and 10
     * bad out of 40 give widths of 225 and 75. With no comments, the first bar is 300 px and the
     * second 30 px. The round indicator's target is the good share in percent: 75 in that example
     * and 100 when there are no comments.
     */
    private void InitProgress() {
        if (this.mCurrentFun.getAllComment() == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, 20);
            lp.setMargins(this.mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            this.progress_horizontal_color_1.setLayoutParams(lp);
            this.progress_horizontal_color_1.setIndeterminate(false);
            this.progress_horizontal_color_1.setProgressDrawable(this.mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_blue));
            this.progress_horizontal_color_1.setIndeterminateDrawable(this.mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            // Converts 5 dp to pixels and rounds: density 3 gives 3 * 5 + 0.5 = 15.5, which
            // truncates to 15.
            this.progress_horizontal_color_1.setMinimumHeight((int) ((this.density * 5.0f) + 0.5f));
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(30, 20);
            lp1.setMargins(this.mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            this.progress_horizontal_color_2.setLayoutParams(lp1);
            this.progress_horizontal_color_2.setIndeterminate(false);
            this.progress_horizontal_color_2.setProgressDrawable(this.mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
            this.progress_horizontal_color_2.setIndeterminateDrawable(this.mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            this.progress_horizontal_color_2.setMinimumHeight((int) ((this.density * 5.0f) + 0.5f));
        } else {
            int length1 = (int) ((((double) this.mCurrentFun.getGoodComment()) / ((double) this.mCurrentFun.getAllComment())) * 300.0d);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(length1, 20);
            lp1.setMargins(this.mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            this.progress_horizontal_color_1.setLayoutParams(lp1);
            this.progress_horizontal_color_1.setIndeterminate(false);
            this.progress_horizontal_color_1.setProgressDrawable(this.mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_blue));
            this.progress_horizontal_color_1.setIndeterminateDrawable(this.mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            this.progress_horizontal_color_1.setMinimumHeight((int) ((this.density * 5.0f) + 0.5f));
            int length2 = (int) ((((double) this.mCurrentFun.getBadComment()) / ((double) this.mCurrentFun.getAllComment())) * 300.0d);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(length2, 20);
            lp2.setMargins(this.mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            this.progress_horizontal_color_2.setLayoutParams(lp2);
            this.progress_horizontal_color_2.setIndeterminate(false);
            this.progress_horizontal_color_2.setProgressDrawable(this.mContext.getResources().getDrawable(R.drawable.progress_color_horizontal_gray));
            this.progress_horizontal_color_2.setIndeterminateDrawable(this.mContext.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            this.progress_horizontal_color_2.setMinimumHeight((int) ((this.density * 5.0f) + 0.5f));
        }
        if (this.mCurrentFun.getAllComment() == 0) {
            showIndeterDialog(100);
        } else {
            showIndeterDialog((int) ((((double) this.mCurrentFun.getGoodComment()) / ((double) this.mCurrentFun.getAllComment())) * 100.0d));
        }
    }

    /**
     * Animates the indicators upward from 0 on three background threads, one step every 10 ms: the
     * round one up to count, and both bars up to 100. A count of 75 takes 76 steps, about 0.76 s,
     * while the bars take about 1 s. A second call resets the shared counters to 0, so threads
     * still running continue from there.
     */
    private void showIndeterDialog(final int count) {
        this.mCount = 0;
        new Thread() {
            public void run() {
                try {
                    while (EntertainmentListFragment.this.mCount <= count) {
                        EntertainmentListFragment.this.roundProgressBar.setProgress(EntertainmentListFragment.this.mCount++);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        this.mCount1 = 0;
        new Thread() {
            public void run() {
                try {
                    while (EntertainmentListFragment.this.mCount1 <= 100) {
                        EntertainmentListFragment.this.progress_horizontal_color_1.setProgress(EntertainmentListFragment.this.mCount1++);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        this.mCount2 = 0;
        new Thread() {
            public void run() {
                try {
                    while (EntertainmentListFragment.this.mCount2 <= 100) {
                        EntertainmentListFragment.this.progress_horizontal_color_2.setProgress(EntertainmentListFragment.this.mCount2++);
                        Thread.sleep(10);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    // Shows the cached responses until the network ones arrive.
    private void initStaticData() {
        // The list cache is replayed before the recommended cache, and neither step sends a
        // request.
        initStatic1();
        initStatic2();
    }

    /**
     * Replays the cached first list page: it shows the content view and appends the rows through
     * prepareData. When no cache exists nothing happens, so the first launch shows the layout's
     * starting state. The adapter is not notified here.
     */
    private void initStatic1() {
        String result = prefrence.getString(ENTERTAINMENT_1, "");
        if (!result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                this.mDataList.clear();
                this.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                prepareData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replays the cached recommended reply with the same parsing as case 3 of onCompletedSucceed.
     * It sets showLoading to false, so the loadCannotData call that follows passes false. Any
     * change to that parsing must be made in both places.
     */
    private void initStatic2() {
        String result = prefrence.getString(ENTERTAINMENT_2, "");
        if (!result.equals("")) {
            int i;
            this.showLoading = false;
            this.mCannotList.clear();
            try {
                JSONArray json_list = new JSONObject(result).getJSONArray("results");
                if (json_list.length() > 0) {
                    JSONArray values = json_list.getJSONObject(0).getJSONArray("value");
                    if (values.length() > 0) {
                        for (i = 0; i < values.length(); i++) {
                            CannotEntity cannot = new CannotEntity();
                            JSONObject cannot_object = values.getJSONObject(i);
                            cannot.setId(cannot_object.optString("ContentID"));
                            String tablename = cannot_object.optString("TableName");
                            String code = cannot_object.optString(tablename + "_Code");
                            cannot.setCode(code);
                            cannot.setCnName(cannot_object.optString("Head"));
                            cannot.setDescribes(cannot_object.optString("Describes"));
                            String imgurl = cannot_object.optString(tablename + "_F_MiddleImage");
                            String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                            date = URLEncoder.encode(date).replace("+", "%20");
                            imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
                            cannot.setImgPath(imgurl);
                            this.mCannotList.add(cannot);
                        }
                    }
                    this.mTJAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
