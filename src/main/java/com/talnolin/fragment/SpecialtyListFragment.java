/*
 * Shows local specialty products in two tabs: a recommended list from a CMS module and a paged
 * list that can be sorted and filtered, and both open an animated detail overlay. Each request
 * goes through a DataLoader built with a numeric id, and onCompletedSucceed switches on that id to
 * parse the response and update adapters, view state or detail widgets. The first product page and
 * the recommended list are cached in SharedPreferences and replayed before the network loads
 * start. When the opening animation ends, the detail and address requests run, and an address
 * response triggers the freight request.
 */
package com.talnolin.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.FoodTJAdapter;
import com.talnolin.adapter.SpecialtyAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.AddressEntity;
import com.talnolin.entity.CannotEntity;
import com.talnolin.entity.SpecialtyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.slidingmenu.lib.SlidingMenu;
import com.talnolin.travel.LoginActivity;
import com.talnolin.travel.SearchMainActivity;
import com.talnolin.travel.SingleChoiceActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.FilterSlideMenuItem;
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
 * Implements the loader callback for all its requests and the refresh list's pull and load-more
 * callbacks. It also provides one click listener shared by the tabs, detail and slide-menu views,
 * and the detail scroll callback that fades the title bar.
 */
public class SpecialtyListFragment extends Fragment implements
        DataLoader.OnCompletedListener, OnRefreshListener, View.OnClickListener,
        ObservableScrollView.ScrollViewListener {
    private ListView lv_tuijian_hotel;
    private LinearLayout ll_tab_2;
    private Context mContext;
    private View view;
    private TitleBar titlebar;
    private SpecialtyAdapter mAdapter;
    /**
     * Total pages from the last list response, or -1 when that response carries no total.
     */
    public int mPageCount;
    /**
     * 1-based page index sent as PageIndex. onRefresh, sorting and filtering reset it to 1, and
     * onLoadMoring advances it.
     */
    public int mCurrentPage = 1;
    public int mPageSize = 10;
    public MultiStateView mMultiStateView;
    /**
     * Backing list of the product adapter. A page-1 response clears it before prepareData appends,
     * and later pages only append.
     */
    private ArrayList<SpecialtyEntity> mDataList = new ArrayList<SpecialtyEntity>();
    private FoodTJAdapter mTJAdapter;
    private RefreshListView mList;
    /**
     * Filter values by key. Only "LocalProductType" is read when the list query is built; the type
     * chooser result sets it, and choosing the first entry removes it.
     */
    private HashMap<String, String> mFilterMap = new HashMap<String, String>();
    public static final int REQUEST_CODE_FOR_REGION = 1;
    public static final int REQUEST_CODE_FOR_TYPE = 2;
    /**
     * Static, so the menu object is shared by every instance of this fragment and can be reached
     * from other classes.
     */
    public static SlidingMenu mSlidingMenu;
    private FilterSlideMenuItem mRegionItem;
    private String[] mRegionList;
    private String[] mRegionValueList;
    private FilterSlideMenuItem mTypeItem;
    private String[] mTypeList;
    private String[] mTypeValueList;
    private View v_1;
    private View v_2;
    FrameLayout ll_main;
    public static final String SPECIALTY = "specialty";
    public static final String SPECIALTY_1 = "specialty_1";
    public static final String SPECIALTY_2 = "specialty_2";
    /**
     * Static cache store opened in onCreateView. SPECIALTY_1 holds the raw first product page and
     * SPECIALTY_2 the raw recommended-list response.
     */
    public static SharedPreferences prefrence;
    private LinearLayout iv_back;
    private LinearLayout iv_back_2;
    private int screenWidth;
    private int screenHeight;
    private View v_top_view1;
    private View v_top_view2;
    private FrameLayout ll_detail;
    private FrameLayout fl_head;
    private LinearLayout ll_name_star;
    private LinearLayout ll_picnum;
    private StarView star_view;
    private LinearLayout ll_title_bg;
    private ProgressBar pb_tickets;
    private TextView tv_address;
    private TextView tv_name;
    private TextView tv_title_name;
    private LinearLayout ll_gradient_bg;
    private int statusHeight;
    private LinearLayout ll_content;
    private LinearLayout image_layout;
    private SpecialtyEntity mCurrentspecialty;
    private LinearLayout ll_menu;
    private RelativeLayout rl_address;
    private TextView tv_phone;
    private TextView tv_pic_num;
    private TextView tv_pinpai;
    private ActionBar mActionbar;
    private LinearLayout ll_back_bg;
    private LinearLayout ll_detail_content;
    private ObservableScrollView sc_detail;
    private TextView tv_detail;
    private TextView tv_price;
    /**
     * True while the detail overlay is open. It is static so code outside the fragment can check
     * it, and onKeyDown only closes the overlay when it is set.
     */
    public static boolean isDetail = false;
    /**
     * Tapped row's y position, used as the vertical start offset of the opening animation and,
     * together with scrollHeight, as the end offset of the closing one.
     */
    private int itemLocation = 0;
    /**
     * Detail scroll offset saved by onScrollChanged. finishDetail resets it to 0 after the closing
     * animation has been built with it.
     */
    private int scrollHeight = 0;
    private boolean isProgressLoading = false;
    String tag = "";
    /**
     * Backing list of mTJAdapter, filled from the id 3 response or from the SPECIALTY_2 cache.
     */
    private ArrayList<CannotEntity> mCannotList = new ArrayList<CannotEntity>();
    private TextView tv_freight;
    /**
     * 1 while the recommended tab is shown, 2 for the full list; finishDetail uses it to pick the
     * closing animation that mirrors the opening one.
     */
    private int flag_tab = 1;
    /**
     * Comma-joined Order entries placed inside the "Order" array of the list query. The initial
     * value equals the descending branch of sort index 0, so the first load sorts like that tab.
     */
    private String order_json = "{\"OrderField\": \"TopPX\",\"OrderType\": \"desc\"},{\"OrderField\": \"Sort\",\"OrderType\": \"desc\"}";
    /**
     * Cleared by initStatic2 when cached recommended data exists, so the later loadCannotData call
     * passes false to startLoading.
     */
    private boolean showLoading = true;
    /**
     * True on the full-list tab, where the right action image toggles the filter menu instead of
     * opening search.
     */
    private boolean isList = false;
    private OptionsPickerView pvCustomOptions;// 收货地址选择
    /**
     * Receipt addresses from the last id 11 response. It is also the picker's data, so a picker
     * index maps straight into this list.
     */
    private ArrayList<AddressEntity> addressList = new ArrayList<AddressEntity>();
    /**
     * Index into addressList of the address shown first, passed to the picker as its initial
     * selection.
     */
    private int selectOptions;
    /**
     * Code and id of the item last opened. The code is sent with both the detail request and every
     * freight request.
     */
    private String specialtyCode;
    private String specialtyId;

    /**
     * Keeps the host activity as the context. onCreateView later casts it to View.OnClickListener
     * for the back button, so the host must implement that interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Builds the right-side filter menu inside the view inflated by onCreateView, so it has to run
     * after that inflation. With touch mode none the menu only opens through the toggle calls in
     * onClick. Its width is two thirds of the screen: a 1080 px wide screen gives 720 px.
     */
    private void initSlideMenu() {
        // 初始化菜单
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.slide_menu_for_specialty, null);
        mSlidingMenu = (SlidingMenu) view.findViewById(R.id.slidingmenulayout);
        mSlidingMenu.setMode(SlidingMenu.RIGHT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 设置拖动模式
        mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small); // 设置阴影图片的宽度
        mSlidingMenu.setBehindWidth(Utils.getScreenWidth(mContext) * 2 / 3); // 设置滑动菜单的宽度
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setMenu(menuView);
        TextView submitBtn = (TextView) menuView.findViewById(R.id.specialty_slidemenu_submit);
        submitBtn.setOnClickListener(this);
        mTypeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.specialty_slide_type);
        mTypeItem.setOnClickListener(this);
        // From API 19 the menu content gets top padding from Utils.getStatusHeight, the same
        // padding the action bar gets in onCreateView.
        if (Build.VERSION.SDK_INT >= 19) {
            int height = Utils.getStatusHeight(mContext);
            menuView.findViewById(R.id.ll_specialty).setPadding(0, height, 0, 0);
        }
    }

    /**
     * Finds the detail overlay widgets and the recommended list, and creates mTJAdapter over
     * mCannotList. initStatic2 notifies that adapter, so this method has to run before
     * initStaticData.
     */
    private void initDetailWidget(View view) {
        ll_detail = (FrameLayout) view.findViewById(R.id.ll_detail);
        fl_head = (FrameLayout) view.findViewById(R.id.fl_head);
        ll_name_star = (LinearLayout) (view.findViewById(R.id.ll_name_star));
        ll_gradient_bg = (LinearLayout) (view.findViewById(R.id.ll_gradient_bg));
        ll_picnum = (LinearLayout) (view.findViewById(R.id.ll_picnum));
        ll_menu = (LinearLayout) (view.findViewById(R.id.ll_menu));
        ll_content = (LinearLayout) (view.findViewById(R.id.ll_content));
        image_layout = (LinearLayout) (view.findViewById(R.id.image_layout));
        tv_name = (TextView) (view.findViewById(R.id.tv_name));
        tv_title_name = (TextView) (view.findViewById(R.id.tv_title_name));
        star_view = (StarView) (view.findViewById(R.id.star_view));
        ll_title_bg = (LinearLayout) (view.findViewById(R.id.ll_title_bg));
        pb_tickets = (ProgressBar) (view.findViewById(R.id.pb_tickets));
        tv_address = (TextView) (view.findViewById(R.id.tv_address));
        tv_phone = (TextView) (view.findViewById(R.id.tv_phone));
        tv_pic_num = (TextView) (view.findViewById(R.id.tv_pic_num));
        tv_pinpai = (TextView) (view.findViewById(R.id.tv_pinpai));

        // Placeholder until analyzeDetailResult replaces it; the item listeners set its id before
        // the detail request starts.
        mCurrentspecialty = new SpecialtyEntity();
        iv_back = (LinearLayout) (view.findViewById(R.id.iv_back));
        iv_back.setOnClickListener(this);
        iv_back_2 = (LinearLayout) (view.findViewById(R.id.iv_back_2));
        iv_back_2.setOnClickListener(this);
        ll_back_bg = (LinearLayout) (view.findViewById(R.id.ll_back_bg));
        ll_detail_content = (LinearLayout) (view.findViewById(R.id.ll_detail_content));
        sc_detail = (ObservableScrollView) (view.findViewById(R.id.sc_detail));
        sc_detail.setScrollViewListener(this);
        tv_detail = (TextView) (view.findViewById(R.id.tv_detail));
        tv_price = (TextView) (view.findViewById(R.id.tv_price));
        ll_tab_2 = (LinearLayout) view.findViewById(R.id.ll_tab_2);
        lv_tuijian_hotel = (ListView) view.findViewById(R.id.lv_tuijian_hotel);
        mTJAdapter = new FoodTJAdapter(mContext, mCannotList);
        lv_tuijian_hotel.setAdapter(mTJAdapter);
        v_top_view1 = view.findViewById(R.id.v_top_view1);
        v_top_view2 = view.findViewById(R.id.v_top_view2);
        v_1 = view.findViewById(R.id.v_1);
        v_2 = view.findViewById(R.id.v_2);
        tv_freight = (TextView) view.findViewById(R.id.tv_freight);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.slidingmenu_content_specialty, container, false);
        prefrence = getActivity().getSharedPreferences(SPECIALTY, Context.MODE_PRIVATE);
        ll_main = (FrameLayout) view.findViewById(R.id.ll_main);
        WindowManager wm = getActivity().getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        statusHeight = Utils.getStatusHeight(mContext);
        initDetailWidget(view);
        mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
        mActionbar.setDisplayLeftViewEnabled(true);
        mActionbar.setLeftText("返回");
        mActionbar.setActionbarBgColor(R.color.specialty_title);
        mActionbar
                .setTabLeftBg(mContext.getResources().getDrawable(R.drawable.specialty_actionbar_tab_left_background));
        mActionbar.setTabRightBg(mContext.getResources().getDrawable(
                R.drawable.specialty_actionbar_tab_right_background));
        // Back button clicks go to the host activity, not to this fragment's onClick.
        mActionbar.setLeftViewOnClickListener((View.OnClickListener) mContext);
        mActionbar.setDisplayTitleEnabled(false);
        mActionbar.setDisplayTabViewEnabled(true);
        mActionbar.setLeftTabText("非买不可");
        mActionbar.setLeftTabOnClickListener(this);
        mActionbar.setRightTabText("全部特产");
        mActionbar.setRightTabOnClickListener(this);
        mActionbar.setDisplayRightViewEnabled(true);
        mActionbar.setRightImage(R.drawable.ico_search);
        mActionbar.setRightViewOnClickListener(this);
        // Starts on the recommended tab, with the same settings the left tab handler in onClick
        // applies.
        mActionbar.setCurrentIndex(0);
        flag_tab = 1;
        lv_tuijian_hotel.setVisibility(View.VISIBLE);
        ll_tab_2.setVisibility(View.GONE);
        mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.title_transparent));
        // From API 19 the action bar is padded down by Utils.getStatusHeight, and the two top
        // spacer views take that same height.
        if (Build.VERSION.SDK_INT >= 19) {
            int height = Utils.getStatusHeight(mContext);
            mActionbar.setPadding(0, height, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            v_top_view1.setLayoutParams(params);
            v_top_view2.setLayoutParams(params);
        }
        // Default type names and values from resources. A type-list response (id 4) can replace
        // both arrays with server values, and the two arrays stay index-aligned.
        mTypeList = mContext.getResources().getStringArray(R.array.tc_type);
        mTypeValueList = mContext.getResources().getStringArray(R.array.tc_type_num);
        titlebar = (TitleBar) view.findViewById(R.id.titlebar);
        titlebar.setMainColor(R.color.specialty_title);
        titlebar.setTitle1Text("综合");
        titlebar.setTitle2Text("价格");
        titlebar.setTitle3ViewEnabled(false);
        titlebar.setTitle4ViewEnabled(false);
        titlebar.setTitle5ViewEnabled(false);
        // Each tap rebuilds order_json from scratch, shows the loading state and reloads page 1.
        // Index 0 sorts by TopPX then Sort, and index 1 by SalePrice. titlebar.sort_1 and
        // titlebar.sort_2 choose desc when true and asc otherwise.
        titlebar.setonClick(new TitleBar.ICoallBack() {
            @Override
            public void onClickButton(int index) {
                Log.e("index=======", index + "");
                order_json = "";
                setLoadingStatus();
                switch (index) {
                    case 0:
                        if (titlebar.sort_1) {
                            order_json += "{\"OrderField\": \"TopPX\",\"OrderType\": \"desc\"},{\"OrderField\": \"Sort\",\"OrderType\": \"desc\"}";
                        } else {
                            order_json += "{\"OrderField\": \"TopPX\",\"OrderType\": \"asc\"},{\"OrderField\": \"Sort\",\"OrderType\": \"asc\"}";
                        }
                        break;
                    case 1:
                        if (titlebar.sort_2) {
                            order_json += "{\"OrderField\": \"SalePrice\",\"OrderType\": \"desc\"}";
                        } else {
                            order_json += "{\"OrderField\": \"SalePrice\",\"OrderType\": \"asc\"}";
                        }
                        break;
                }
                // Clearing the list and resetting to page 1 makes the coming response count as a
                // fresh first page.
                mDataList.clear();
                mCurrentPage = 1;
                loadRestaurant_new();
            }
        });
        // Tapping the empty or error state retries by switching to loading and calling onRefresh;
        // the listener ignores taps in any other state.
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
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
        // The plain adapter is replaced on the list by the SwingBottomInAnimationAdapter wrapping
        // it. mAdapter is still the one notified when the data changes.
        mList = (RefreshListView) view.findViewById(R.id.refresh_listview);
        mList.setOnRefreshListener(this);
        mAdapter = new SpecialtyAdapter(mContext, mDataList);
        mList.setAdapter(mAdapter);
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mList);
        mList.setAdapter(animAdapter);
        // Opening a detail requires a logged-in user; without one the login screen starts and
        // nothing else happens. The tapped row's screen y becomes itemLocation. The header starts
        // at 2.5 times that offset and animates over 1000 ms while scaling up from 0.4 and fading
        // in.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                if (GlobalParameter.mCurrentUser == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    SpecialtyEntity specialty = (SpecialtyEntity) parent.getItemAtPosition(position);
                    if (specialty != null) {
                        // Stored in fields because the animation listener below reads them when
                        // the animation ends, after this call has returned.
                        specialtyId=specialty.getID();
                        specialtyCode = specialty.getCode();
                        isDetail = true;
                        isProgressLoading = false;
                        ll_title_bg.setAlpha(0);
                        int location[] = new int[] { -1, -1 };
                        item.getLocationOnScreen(location);
                        Log.e("location=========x", location[0] + "");
                        Log.e("location=========y", location[1] + "");
                        Log.e("statusHeight=======", statusHeight + "");
                        // Before API 19 the value from Utils.getStatusHeight is subtracted: a row
                        // at y 600 with a 50 px status height gives itemLocation 550. From API 19
                        // the raw y is used.
                        if (Build.VERSION.SDK_INT >= 19) {
                            itemLocation = location[1];
                        } else {
                            itemLocation = location[1] - statusHeight;
                        }
                        fl_head.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        // With itemLocation 300 the header starts 750 px lower and slides up into
                        // place.
                        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, (float) (itemLocation * 2.5), 0);
                        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                        ScaleAnimation scaleAnim = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f);
                        animationSet.addAnimation(translateAnim);
                        animationSet.addAnimation(alphaAnim);
                        animationSet.addAnimation(scaleAnim);
                        animationSet.setDuration(1000);
                        // Old image views are removed so only the tapped item's image is shown.
                        // The new image spans the full width and is sized by a 1.33
                        // width-to-height ratio.
                        image_layout.removeAllViews();
                        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setAspectRatio(1.33f);
                        GenericDraweeHierarchy hierarchy = Utils.getDefaultDraweeHierarchy(mContext.getResources());
                        imageView.setHierarchy(hierarchy);
                        Uri uri = Uri.parse(specialty.getImgPath());
                        imageView.setImageURI(uri);
                        image_layout.addView(imageView);
                        tv_name.setText(specialty.getCnName());
                        tv_title_name.setText(specialty.getCnName());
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

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ll_name_star.setVisibility(View.VISIBLE);
                                ll_gradient_bg.setVisibility(View.VISIBLE);
                                ll_picnum.setVisibility(View.VISIBLE);
                                ll_title_bg.setVisibility(View.VISIBLE);
                                iv_back.setVisibility(View.VISIBLE);
                                int location[] = new int[] { -1, -1 };
                                if (location[1] < (screenHeight - 20) && !isProgressLoading && isDetail) {
                                    isProgressLoading = true;
                                }
                                mCurrentspecialty.setID(specialtyId);
                                loaderData_new(specialtyCode);
                                loadData();
                            }
                        });
                        // The detail content slides in at the same time as the header, with its
                        // own animation.
                        ll_detail_content.setVisibility(View.VISIBLE);
                        Animation anim_content = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
                        ll_detail_content.startAnimation(anim_content);
                    }
                }

            }

        });
        // Same flow as the product list, but the header only translates and fades in, with no
        // scaling, starting from itemLocation itself. finishDetail picks the matching reverse
        // animation through flag_tab.
        lv_tuijian_hotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                if (GlobalParameter.mCurrentUser == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    CannotEntity food = (CannotEntity) parent.getItemAtPosition(position);
                    if (food != null) {
                        specialtyCode = food.getCode();
                        specialtyId = food.getId();
                        isDetail = true;
                        isProgressLoading = false;
                        ll_title_bg.setAlpha(0);
                        int location[] = new int[] { -1, -1 };
                        item.getLocationOnScreen(location);
                        Log.e("location=========x", location[0] + "");
                        Log.e("location=========y", location[1] + "");
                        Log.e("statusHeight=======", statusHeight + "");
                        if (Build.VERSION.SDK_INT >= 19) {
                            itemLocation = location[1];
                        } else {
                            itemLocation = location[1] - statusHeight;
                        }
                        fl_head.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, (float) (itemLocation), 0);
                        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                        animationSet.addAnimation(translateAnim);
                        animationSet.addAnimation(alphaAnim);
                        animationSet.setDuration(1000);
                        image_layout.removeAllViews();
                        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setAspectRatio(1.33f);
                        GenericDraweeHierarchy hierarchy = Utils.getDefaultDraweeHierarchy(mContext.getResources());
                        imageView.setHierarchy(hierarchy);
                        Uri uri = Uri.parse(food.getImgPath());
                        imageView.setImageURI(uri);
                        image_layout.addView(imageView);
                        tv_name.setText(food.getCnName());
                        tv_title_name.setText(food.getCnName());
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

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ll_name_star.setVisibility(View.VISIBLE);
                                ll_gradient_bg.setVisibility(View.VISIBLE);
                                ll_picnum.setVisibility(View.VISIBLE);
                                ll_title_bg.setVisibility(View.VISIBLE);
                                iv_back.setVisibility(View.VISIBLE);
                                int location[] = new int[] { -1, -1 };
                                if (location[1] < (screenHeight - 20) && !isProgressLoading && isDetail) {
                                    isProgressLoading = true;
                                }
                                mCurrentspecialty.setID(specialtyId);
                                loaderData_new(specialtyCode);
                                loadData();
                            }
                        });
                        ll_detail_content.setVisibility(View.VISIBLE);
                        Animation anim_content = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
                        ll_detail_content.startAnimation(anim_content);
                    }
                }
            }
        });

        // Records where each press starts: x in list coordinates, and y shifted by the list's top
        // into its parent's coordinates. Returning false lets the list still handle the touch for
        // scrolling and clicks.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取当前位置的x,y坐标.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        x = (int) event.getX();
                        y = (int) event.getY() + mList.getTop();
                    }
                }
                return false;
            }
        });
        // Order matters: prefs, mMultiStateView, the adapters and the detail widgets are all set
        // above before initStaticData fills them from the cache. initStaticData also runs before
        // loadCannotData, so a cache hit can clear showLoading first.
        initStaticData();
        loadRestaurant_new();
        loadCannotData();
        initSlideMenu();
        return view;
    }

    int x, y;

    /**
     * Requests the product type list with id 4. Its response replaces mTypeList and
     * mTypeValueList, each with a leading no-limit entry.
     */
    private void loadProductTypeData() {
        DataLoader dataLoader = new DataLoader(mContext, 4,
                "http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("callback", "GetInfo");
        params.addQueryStringParameter("dataTypeParm", "LocalProduct");
        params.addQueryStringParameter("dataCategoryParm", "Index");
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    @Override
    public void onLoadMoring() {
        mCurrentPage++;
        loadRestaurant_new();
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadRestaurant_new();
    }

    /**
     * Builds conditionParams by string concatenation: one Search entry on CommodityTypeID holding
     * the type filter verbatim, or an empty string when there is none, plus the current
     * order_json. For page 2 with size 10 the Page part is {"PageSize":10,"PageIndex":2}. The
     * response is parsed by the id 1 branch.
     */
    private void loadRestaurant_new() {
        String LocalProductType = "";
        if (mFilterMap.containsKey("LocalProductType")) {
            LocalProductType = mFilterMap.get("LocalProductType");
        }
        String search_json = "";
        search_json += "{\"SearchField\": \"CommodityTypeID\","
                + "\"ConditionType\": \"1\","
                + "\"AndOR\": \"and\","
                + "\"ListSearchValue\": [{\"ItemValue\": \"" + LocalProductType + "\"}]}";
        String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize + ",\"PageIndex\":"
                + mCurrentPage
                + "},\"Search\":[" + search_json + "],"
                + "\"Order\":[" + order_json + "]}";
        DataLoader mDataLoader = new DataLoader(mContext, 1,
                "http://203.0.113.10:8084/Api/Product/GetProductList", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("conditionParams", conditionParams);
        params.addQueryStringParameter("type", "app");
        // Position comes from GlobalParameter.mCurrentLocation, which has to be set before this
        // runs.
        params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
        params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * Requests a list with id 1, so its response is parsed by the same branch as
     * loadRestaurant_new. It pages with the same mPageSize and mCurrentPage.
     */
    private void loadRestaurant() {
        DataLoader mDataLoader = new DataLoader(mContext, 1,
                "http://203.0.113.20:8088/api/TravelService/GetRestaurantList", HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        String RestaurantType = "";
        String Floor = "";
        String LongitudeNow = "";
        String LatitudeNow = "";
        if (mFilterMap.containsKey("RestaurantType")) {
            RestaurantType = mFilterMap.get("RestaurantType");
        }
        if (mFilterMap.containsKey("District")) {
            Floor = mFilterMap.get("District");
        }
        if (mFilterMap.containsKey("LongitudeNow")) {
            LongitudeNow = mFilterMap.get("LongitudeNow");
        }
        if (mFilterMap.containsKey("LatitudeNow")) {
            LatitudeNow = mFilterMap.get("LatitudeNow");
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("CityCode", "520100");
        params.addQueryStringParameter("lng", "1");
        params.addQueryStringParameter("lat", "1");
        params.addQueryStringParameter("conditionParams", "{\"Page\":{\"PageSize\":" + mPageSize + ",\"PageIndex\":"
                + mCurrentPage
                + "},\"Search\":[],"
                + "\"Order\":[{\"OrderName\":\"置顶\",\"OrderField\": \"distance\",\"OrderType\": \"asc\"}]}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * Requests the recommended module with id 3 and passes showLoading to startLoading.
     * initStatic2 clears that flag when cached data is already on screen.
     */
    private void loadCannotData() {
        DataLoader mDataLoader = new DataLoader(mContext, 3,
                "http://203.0.113.10:8080/Api/CMSService/GetModuleData",
                HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Identifier", "mobile/wanzhuan/mai");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading(showLoading, "");
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case 1:
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // A missing total gives mPageCount -1, which skips the page-1 empty and
                    // content checks below.
                    if (!jsonObject.isNull("total")) {
                        String totalCount = jsonObject.getString("total");
                        // Ceiling division. A total of 25 with page size 10 gives 25 % 10 = 5 > 0,
                        // so 2 + 1 = 3 pages. A total of 20 gives exactly 2, and a total of 0
                        // gives 0, the empty case.
                        mPageCount = (Integer.parseInt(totalCount) % mPageSize) > 0 ? ((Integer.parseInt(totalCount) / mPageSize) + 1) : (Integer.parseInt(totalCount) / mPageSize);
                    } else {
                        mPageCount = -1;
                    }
                    if (mPageCount != -1 && mCurrentPage == 1) {
                        if (mPageCount == 0) {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            // This break leaves the switch, so on an empty first page the list is
                            // not cleared and nothing is cached; the refresh is finished first.
                            mList.onRefreshFinish();
                            break;
                        }
                        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                    // Only page 1 clears and caches. A later page appends to the list, and the
                    // cache keeps the first page that initStatic1 replays next time.
                    if (mCurrentPage == 1) {
                        mDataList.clear();
                    }
                    prepareData(jsonObject);
                    if (mCurrentPage == 1) {
                        SharedPreferences.Editor editor = prefrence.edit();
                        editor.putString(SPECIALTY_1, result);
                        editor.commit();
                    }
                    // An mPageCount of 0 on page 1 already left the switch above, so this check
                    // only fires for later pages. It breaks before the adapter is notified and
                    // before the refresh finishes.
                    if (mPageCount == 0) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        break;
                    }
                    mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    mAdapter.notifyDataSetChanged();
                    mList.onRefreshFinish();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                analyzeDetailResult(result);
                break;
            case 3:
                try {
                    // Reads results[0].value. Each entry's field names are prefixed by its
                    // TableName, so with TableName "T" the code comes from "T_Code" and the image
                    // from "T_F_MiddleImage". The raw response is cached under SPECIALTY_2 only
                    // when results is non-empty.
                    jsonObject = new JSONObject(result);
                    mCannotList.clear();
                    JSONArray json_list = jsonObject.getJSONArray("results");
                    if (json_list.length() > 0) {
                        JSONObject object = json_list.getJSONObject(0);
                        JSONArray values = object.getJSONArray("value");
                        if (values.length() > 0) {
                            for (int i = 0; i < values.length(); i++) {
                                CannotEntity cannot = new CannotEntity();
                                JSONObject cannot_object = values.getJSONObject(i);
                                cannot.setId(cannot_object.optString("ContentID"));
                                String tablename = cannot_object.optString("TableName");
                                String code = cannot_object.optString(tablename + "_Code");
                                cannot.setCode(code);
                                cannot.setCnName(cannot_object.optString("Head"));
                                cannot.setDescribes(cannot_object.optString(tablename + "_LocalProductDesc"));
                                String imgurl = cannot_object.optString(tablename + "_F_MiddleImage");
                                // The image URL goes through Utils.encoderUrl before it is stored,
                                // whereas prepareData encodes the last path segment of product
                                // images itself.
                                imgurl = Utils.encoderUrl(imgurl);
                                cannot.setImgPath(imgurl);
                                mCannotList.add(cannot);
                            }
                        }
                        mTJAdapter.notifyDataSetChanged();
                        SharedPreferences.Editor editor = prefrence.edit();
                        editor.putString(SPECIALTY_2, result);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mTJAdapter.notifyDataSetChanged();
                break;
            case 4:
                try {
                    jsonObject = new JSONObject(result);
                    // Index 0 is a no-limit entry with an empty value, so server entry i lands at
                    // i + 1: with 5 server types both arrays get 6 slots. An empty list keeps the
                    // previous arrays.
                    JSONArray typeListJson = jsonObject.getJSONArray("ListLocalProductType");
                    int length = typeListJson.length();
                    if (length > 0) {
                        mTypeList = new String[length + 1];
                        mTypeValueList = new String[length + 1];
                        mTypeList[0] = "不限";
                        mTypeValueList[0] = "";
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
                analyzeFoodDetailResult(result);
                break;
            case 10:
                Log.e("result==============", result);
                break;
            case 11:

                try {
                    // The address list is replaced on each response. With no addresses the
                    // freight, address and divider views are hidden and no picker is built, so
                    // tapping rl_address then does nothing.
                    addressList.clear();
                    JSONObject jo_result = new JSONObject(result);
                    JSONArray ja_result = jo_result.optJSONArray("results");
                    ArrayList<AddressEntity> list = (ArrayList) JSON
                            .parseArray(ja_result.toString(), AddressEntity.class);
                    addressList.addAll(list);
                    if (list.size() == 0) {
                        tv_freight.setVisibility(View.GONE);
                        rl_address.setVisibility(View.GONE);
                        v_1.setVisibility(View.GONE);
                        v_2.setVisibility(View.GONE);
                    } else {
                        tv_freight.setVisibility(View.VISIBLE);
                        rl_address.setVisibility(View.VISIBLE);
                        v_1.setVisibility(View.VISIBLE);
                        v_2.setVisibility(View.VISIBLE);
                        // isHasDefault stays true until an address with IsDefault 1 is found. The
                        // loop does not stop at the first match, so with several flagged addresses
                        // each one requests freight, and the last one sets the text and
                        // selectOptions. With none flagged, the first address is used.
                        boolean isHasDefault=true;
                        for (int i = 0; i < addressList.size(); i++) {
                            if (addressList.get(i).getIsDefault() == 1) {
                                getFreight(addressList.get(i).getProvinceCode());
                                tv_address.setText("收货地址："+addressList.get(i).getAddressDetail());
                                isHasDefault=false;
                                selectOptions=i;
                            }

                        }
                        if(isHasDefault){
                            getFreight(addressList.get(0).getProvinceCode());
                            tv_address.setText("收货地址："+addressList.get(0).getAddressDetail());
                            selectOptions=0;
                        }
                        // The picker is rebuilt after selectOptions is set, so it opens on the
                        // address now shown.
                        initCustomOptionPicker();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    JSONObject jo_result = new JSONObject(result);
                    JSONArray ja_results = jo_result.optJSONArray("results");
                    // Only the first result's ExpressCharges is shown. An empty or missing results
                    // array leaves the freight text as it was, which is blank after finishDetail.
                    if(ja_results!=null &&ja_results.length()>0){
                        JSONObject jo = ja_results.optJSONObject(0);
                        tv_freight.setText("运费：¥" + jo.optString("ExpressCharges"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds a one-level picker over addressList with a custom layout. Choosing an entry shows its
     * address text and requests freight for its province code, which runs the id 12 branch again.
     * The finish button calls returnData, which hands the current selection to onOptionsSelect,
     * and then dismisses; cancel only dismisses.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = addressList.get(options1).getPickerViewText();
                String provinceCode=addressList.get(options1).getProvinceCode();
                tv_address.setText("收货地址："+tx);
                getFreight(provinceCode);
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSelectOptions(selectOptions)
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvCustomOptions.setPicker(addressList);
    }

    /**
     * Appends one SpecialtyEntity per entry in results and never clears, so callers clear
     * mDataList first for page 1. An item without GetImage gets an empty image path. An empty
     * results array shows a toast instead, which is what load-more past the last page produces.
     */
    private void prepareData(JSONObject jsonObject) {
        try {
            JSONArray json_list = jsonObject.getJSONArray("results");
            if (json_list != null && json_list.length() > 0) {
                for (int i = 0; i < json_list.length(); i++) {
                    JSONObject restaurantObject = (JSONObject) json_list.get(i);
                    SpecialtyEntity specialty = new SpecialtyEntity();
                    specialty.setCode(restaurantObject.optString("Code"));
                    specialty.setSalePrice(restaurantObject.optString("SalePrice"));
                    JSONObject image = restaurantObject.optJSONObject("GetImage");
                    if (image != null) {
                        String imgurl = image.optString("ImageFrontUrl");
                        // Only the tail after the last "/" goes through URLEncoder. The
                        // prefix, up to and including that slash, is kept unchanged. A URL with no
                        // "/" is stored as is.
                        if (imgurl.contains("/")) {
                            String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                            // URLEncoder turns spaces into "+", which is replaced with "%20" for
                            // use in a path: "a/b c.jpg" becomes "a/b%20c.jpg".
                            date = URLEncoder.encode(date).replace("+", "%20");
                            imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
                        }
                        specialty.setImgPath(imgurl);
                    } else {
                        specialty.setImgPath("");
                    }
                    specialty.setCnName(restaurantObject.optString("CnName"));
                    specialty.setProductDesc(restaurantObject.optString("Summary"));
                    specialty.setBrandName(restaurantObject.optString("CommodityTypeName"));
                    mDataList.add(specialty);
                }
            } else {
                Toast.makeText(mContext, "没有更多了~", Toast.LENGTH_SHORT).show();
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
        switch (v.getId()) {
            // Recommended tab: shows lv_tuijian_hotel, hides ll_tab_2, makes the action bar
            // transparent and sets isList false so the right image opens search.
            case R.id.actionbar_left_tabbtn:
                flag_tab = 1;
                mActionbar.setCurrentIndex(0);
                lv_tuijian_hotel.setVisibility(View.VISIBLE);
                ll_tab_2.setVisibility(View.GONE);
                mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.title_transparent));
                mActionbar.setDisplayRightViewEnabled(true);
                mActionbar.setRightImage(R.drawable.ico_search);
                mActionbar.setRightImage2(null);
                mActionbar.setRightViewOnClickListener(this);
                isList = false;
                break;
            // Full-list tab: shows ll_tab_2, gives the action bar the specialty color and sets
            // isList true, so the right image toggles the filter menu.
            case R.id.actionbar_right_tabbtn:
                flag_tab = 2;
                mActionbar.setCurrentIndex(1);
                lv_tuijian_hotel.setVisibility(View.GONE);
                ll_tab_2.setVisibility(View.VISIBLE);
                mActionbar.setBackgroundColor(mContext.getResources().getColor(R.color.specialty_title));
                mActionbar.setDisplayRightViewEnabled(true);
                mActionbar.setRightImage(R.drawable.ico_search);
                mActionbar.setRightImage2(null);
                mActionbar.setRightViewOnClickListener(this);
                isList = true;
                break;
            case R.id.iv_back:
                finishDetail();
                break;
            // Opens the gallery with the picture list from the last detail response. This listener
            // is only attached after analyzeDetailResult succeeds and is removed by finishDetail.
            case R.id.image_layout:
                Intent intent = new Intent(mContext, GridImageActivity.class);
                intent.putExtra("image_urls", mCurrentspecialty.getPicList());
                intent.putExtra("color", getResources().getColor(R.color.v_color_2));
                startActivity(intent);
                break;
            case R.id.iv_back_2:
                finishDetail();
                break;
            // The picker only exists after an address response containing at least one address.
            case R.id.rl_address:
                if (pvCustomOptions != null) {
                    pvCustomOptions.show();
                }
                break;
            case R.id.iv_phone:
                // Dials the number currently in tv_phone directly; Intent.ACTION_CALL requires the
                // CALL_PHONE permission on the platform.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString())));
                break;
            case R.id.actionbar_right_layout:
                Intent search_1 = new Intent(getActivity(), SearchMainActivity.class).putExtra("type", 4);
                startActivity(search_1);
                break;
            case R.id.actionbar_right_image2:
                Intent search = new Intent(getActivity(), SearchMainActivity.class).putExtra("type", 4);
                startActivity(search);
                break;

            case R.id.actionbar_right_image:
                if (isList) {
                    mSlidingMenu.toggle();
                } else {
                    Intent search_2 = new Intent(getActivity(), SearchMainActivity.class).putExtra("type", 4);
                    startActivity(search_2);
                }

                break;
            // Applies the filter map filled by onActivityResult and closes the menu.
            case R.id.specialty_slidemenu_submit:
                refreshByFilter(mFilterMap);
                mSlidingMenu.toggle();
                break;

            // Opens the single-choice screen with the type names and the current value. The chosen
            // position comes back in onActivityResult under REQUEST_CODE_FOR_TYPE.
            case R.id.specialty_slide_type:
                Intent typeintent = new Intent(mContext, SingleChoiceActivity.class);
                typeintent.putExtra("title", R.string.filt_type1);
                typeintent.putExtra("list", mTypeList);
                typeintent.putExtra("current", mTypeItem.getValue());
                startActivityForResult(typeintent, REQUEST_CODE_FOR_TYPE);
                break;
        }
    }

    /**
     * Stores the given map as the filter map, adds fixed LongitudeNow and LatitudeNow strings,
     * shows loading and reloads page 1. From the submit button the map passed in is mFilterMap
     * itself. mDataList is only cleared when the page-1 response arrives.
     */
    public void refreshByFilter(HashMap<String, String> filterMap) {
        mFilterMap = filterMap;
        mFilterMap.put("LongitudeNow", "114.408262");
        mFilterMap.put("LatitudeNow", "30.48201");
        setLoadingStatus();
        mCurrentPage = 1;
        loadRestaurant_new();
    }

    /**
     * Does nothing until mMultiStateView has been found, so it can be called before onCreateView
     * has run.
     */
    public void setLoadingStatus() {
        if (mMultiStateView != null) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_FOR_TYPE:
                if (resultCode == Activity.RESULT_OK) {
                    int position = data.getExtras().getInt("position");
                    mTypeItem.setValue(mTypeList[position]);
                    if (position != 0) {
                        mFilterMap.put("LocalProductType", mTypeValueList[position]);
                    } else {
                        mFilterMap.remove("LocalProductType");
                    }
                }
                break;
        }
    }

    /**
     * Fragment has no key callback of its own, so the host has to forward key events here. Back
     * closes an open detail overlay.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isDetail) {
            finishDetail();
        }
        return true;
    }

    /**
     * Closes the detail overlay: it detaches the gallery click, clears isDetail and the detail
     * texts, slides the content out and hides it when that animation ends, then moves the header
     * back toward its row. On the list tab the distance is (itemLocation + scroll) × 2.5 with
     * scaling to 0.4: itemLocation 300 and 100 scrolled gives 1000 px there, and 400 px on the
     * recommended tab.
     */
    private void finishDetail() {
        image_layout.setOnClickListener(null);
        isDetail = false;
        iv_back.setVisibility(View.GONE);
        ll_title_bg.setVisibility(View.GONE);
        tv_detail.setText("");
        tv_pinpai.setText("");
        tv_price.setText("");
        tv_pic_num.setText("");
        tv_freight.setText("");
        tv_address.setText("");
        Animation anim_content = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        ll_detail_content.startAnimation(anim_content);
        anim_content.setAnimationListener(new Animation.AnimationListener() {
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
        if (flag_tab == 2) {
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, (float) ((itemLocation + scrollHeight) *
                    2.5));
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f);
            animationSet.setDuration(1000);
            animationSet.addAnimation(translateAnim);
            animationSet.addAnimation(alphaAnim);
            animationSet.addAnimation(scaleAnim);

        } else {
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, (float) (itemLocation + scrollHeight));
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            animationSet.setDuration(1000);
            animationSet.addAnimation(translateAnim);
            animationSet.addAnimation(alphaAnim);
        }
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
                fl_head.setVisibility(View.GONE);
                ll_name_star.setVisibility(View.GONE);
                ll_gradient_bg.setVisibility(View.GONE);
                ll_picnum.setVisibility(View.GONE);
            }
        });
        // Reset after the animation above has captured the value, so the next opened detail starts
        // from zero scroll.
        scrollHeight = 0;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.e("sc_detail.getScrollY()", sc_detail.getScrollY() + "");
        scrollHeight = sc_detail.getScrollY();
        int location[] = new int[] { -1, -1 };
        location = new int[] { -1, -1 };
        if (location[1] < (screenHeight - 20) && !isProgressLoading && isDetail) {

        }

        Log.e("fl_head.getHeight()", fl_head.getHeight() + "");
        if ((float) sc_detail.getScrollY() / (float) (fl_head.getHeight()) <= 1.0f) {
            ll_title_bg.setAlpha((float) sc_detail.getScrollY() / (float) (fl_head.getHeight()));
            Log.e("--------------", (float) sc_detail.getScrollY() / (float) (fl_head.getHeight()) + "");
        } else
            ll_title_bg.setAlpha(1);
        if (sc_detail.getScrollY() == 0) {
            ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
        } else {
            ll_back_bg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Requests one product's detail by code with id 2, passing false to startLoading as the
     * address and freight requests also do. analyzeDetailResult then fills the detail texts.
     */
    private void loaderData_new(String code) {
        DataLoader dataLoader = new DataLoader(mContext, 2,
                "http://203.0.113.10:8084/Api/Product/GetProductDetail",
                HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "app");
        params.addQueryStringParameter("Code", code);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(false);
    }

    /**
     * Requests the user's receipt addresses with id 11 only when someone is logged in. With no
     * user, nothing is requested and the freight and address views keep their current state.
     */
    private void loadData() {
        if (GlobalParameter.mCurrentUser != null) {
            DataLoader mDataLoader = new DataLoader(mContext, 11,
                    "http://203.0.113.10:8084/api/Comm/ReceiptAddresList",
                    HttpRequest.HttpMethod.POST);
            mDataLoader.setOnCompletedListerner(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("userid", GlobalParameter.mCurrentUser.getUserId() + "");
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading(false);
        }
    }

    /**
     * Requests the shipping cost of the open product (specialtyCode) to the given province with id
     * 12. It is called for the first address shown and again for each picker choice.
     */
    private void getFreight(String provinceCode){
        DataLoader mDataLoader = new DataLoader(mContext, 12,
                "http://203.0.113.10:8084/api/Product/GetExpressCost",
                HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("productCode", specialtyCode);
        params.addQueryStringParameter("provinceCode", provinceCode);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading(false);
    }

    /**
     * Replaces mCurrentspecialty with data from the first results entry. CnName, CommodityTypeName
     * and Summary are required: if any is missing, the JSONException ends parsing before the texts
     * are set or the gallery click is attached. An empty results array shows a toast instead.
     */
    private void analyzeDetailResult(String result) {
        mCurrentspecialty = new SpecialtyEntity();
        try {
            JSONObject jsonObject = (JSONObject) new JSONObject(result);
            JSONArray ja = jsonObject.optJSONArray("results");
            if (ja != null && ja.length() > 0) {
                jsonObject = ja.optJSONObject(0);
                mCurrentspecialty.setCnName(jsonObject.getString("CnName"));
                mCurrentspecialty.setBrandName(jsonObject.getString("CommodityTypeName"));
                mCurrentspecialty.setProductDesc(jsonObject.getString("Summary"));
                mCurrentspecialty.setSalePrice(jsonObject.optString("SalePrice"));
                JSONArray picListJson = null;
                JSONObject image = jsonObject.optJSONObject("GetImage");
                if (image != null) {
                    picListJson = image.getJSONArray("ImageList");
                }
                // The picture count shown is the ImageList size. GetImage without an ImageList
                // throws, which also stops parsing.
                if (picListJson != null) {
                    ArrayList<String> picList = new ArrayList<String>();
                    for (int i = 0; i < picListJson.length(); i++) {
                        picList.add(picListJson.getJSONObject(i).getString("ImgSrc"));
                    }
                    mCurrentspecialty.setPicList(picList);
                }
                if (mCurrentspecialty != null) {
                    tv_detail.setText(mCurrentspecialty.getProductDesc());
                    tv_pinpai.setText("特产分类：" + mCurrentspecialty.getBrandName());
                    tv_price.setText("参考价格：¥" + mCurrentspecialty.getSalePrice());
                    tv_pic_num.setText(mCurrentspecialty.getPicList().size() + "");
                }
                // The image opens the gallery only after a successful parse, since the picture
                // list comes from this response.
                image_layout.setOnClickListener(this);
            } else {
                Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void analyzeFoodDetailResult(String result) {//先不用
    }

    /**
     * Replays cached responses so the screen has content before the network loads that follow it
     * in onCreateView.
     */
    private void initStaticData() {
        initStatic1();
        initStatic2();
    }

    private void initStatic1() {
        // An empty string means nothing is cached. On a cache hit the view switches to the content
        // state and prepareData fills mDataList; a cached response with empty results still
        // switches to content and shows prepareData's toast.
        String result = prefrence.getString(SPECIALTY_1, "");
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

    private void initStatic2() {
        // Parses the cached recommended response the same way the id 3 branch does. It first
        // clears showLoading, so loadCannotData, which runs after this, passes false to
        // startLoading.
        String result = prefrence.getString(SPECIALTY_2, "");
        if (!result.equals("")) {
            try {
                showLoading = false;
                mCannotList.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray json_list = jsonObject.getJSONArray("results");
                if (json_list.length() > 0) {
                    jsonObject = json_list.getJSONObject(0);
                    JSONArray values = jsonObject.getJSONArray("value");
                    if (values.length() > 0) {
                        for (int i = 0; i < values.length(); i++) {
                            CannotEntity cannot = new CannotEntity();
                            JSONObject cannot_object = values.getJSONObject(i);
                            cannot.setId(cannot_object.optString("ContentID"));
                            String tablename = cannot_object.optString("TableName");
                            String code = cannot_object.optString(tablename + "_Code");
                            cannot.setCode(code);
                            cannot.setCnName(cannot_object.optString("Head"));
                            cannot.setDescribes(cannot_object.optString(tablename + "_LocalProductDesc"));
                            String imgurl = cannot_object.optString(tablename + "_F_MiddleImage");
                            imgurl = Utils.encoderUrl(imgurl);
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

}
