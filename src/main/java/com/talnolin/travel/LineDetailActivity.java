/*
 * Shows one travel route, chosen by the "routeCode" intent extra. It loads the route's detail over
 * HTTP through DataLoader and parses the JSON into a RouteEntity, a picture URL list and a per-day
 * trip list. It then fills the header image, name, price, itinerary list, four grade bars and an
 * animated round score bar. Every DataLoader reports back to onCompletedSucceed, which chooses a
 * handler by request id: 2 for the detail, 8 for the collected query, and 9 and 10 for adding and
 * removing. The collected state is read and toggled only when GlobalParameter.mCurrentUser is set.
 * Scrolling fades in a title bar over the header image.
 */
package com.talnolin.travel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.talnolin.adapter.TripInLineAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.RouteEntity;
import com.talnolin.entity.TripDetailInDayEntity;
import com.talnolin.entity.TripInLineEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.RoundProgressBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class LineDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener, View.OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Request code passed to startActivityForResult for DateChooseActivity; onActivityResult
     * matches it to copy the chosen date back into mTripTimeTv.
     */
    private static final int REQUEST_CODE_FOR_START_TIME_DETAIL = 0;
    private FrameLayout fl_head;
    private LinearLayout ll_title_bg;
    /**
     * 线路Code
     */
    private String routeCode;
    /**
     * 顶部图片的layout
     */
    private LinearLayout image_layout;
    /**
     * 底部订购Button
     */
    private Button but_order;
    private LinearLayout iv_back;
    private TextView tv_pic_num;

    private RelativeLayout ll_change;
    private LinearLayout ll_back_bg;
    /**
     * Width and height read from the default display in initWidget; InitProgress compares the bar
     * block's on-screen top with screenHeight to decide whether to animate.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 线路名称 图片上面
     */
    private TextView tv_name;
    private TextView tv_title_name;
    /**
     * 图片集合(发往图片浏览activity)
     */
    private ArrayList<String> mPicsList = new ArrayList<String>();
    /**
     * 存放月数字集合
     */
    private ArrayList<String> mMonthList = new ArrayList<String>();
    /**
     * 相应月份里面有那几天
     */
    private Map<String, ArrayList<String>> mDays = new HashMap<String, ArrayList<String>>();
    /**
     * 行程list
     */
    private ArrayList<TripInLineEntity> mTripList = new ArrayList<TripInLineEntity>();
    /**
     * Filled in initWidget; the KITKAT branch reads the status bar height again itself and does
     * not use this field.
     */
    private int statusHeight;
    private FrameLayout ll_detail;

    private LinearLayout ll_gradient_bg;

    private LinearLayout ll_detail_content;
    /**
     * 价格相关信息
     */
    private TextView mPriceTv;
    private TextView mTripTimeTv;
    /**
     * 行程list
     */
    private LinearLayoutForListView mTripListView;
    /**
     * 适配器
     */
    private TripInLineAdapter mTripAdapter;

    private LinearLayout ll_name_star;

    private RoundProgressBar roundProgressBar;
    private ProgressBar progress_horizontal_color_1;
    private ProgressBar progress_horizontal_color_2;
    private ProgressBar progress_horizontal_color_3;
    private ProgressBar progress_horizontal_color_4;
    private ObservableScrollView sc_detail;
    private View v_top_view1, v_top_view2;
    private LinearLayout iv_back_2;

    /**
     * Created empty in initDetailWidget and filled field by field by analyzeDetailResult. It is
     * passed as the "line" extra to OrderShouldKnowActivity and LineNewOrderActivity, and
     * InitProgress reads its grades.
     */
    private RouteEntity mCurrentLine;

    private LinearLayout ll_tab_2;

    private float density;//屏幕密度
    int x, y;//坐标
    private int itemLocation = 0;//记录视图位置
    private int scrollHeight = 0;//记录视图滚动高度位移

    private LinearLayout ll_collect;
    private ImageView iv_collect;
    private LinearLayout ll_comment;

    private LinearLayout ll_tips;
    private FrameLayout ll_main;
    private LinearLayout ll_progressBar;
    /**
     * Set to true by InitProgress when it starts the bar animation, so the five counting threads
     * start at most once.
     */
    private boolean isProgressLoading = false;
    private String tag = "";
    /**
     * Mirrors the server's collected state for this route. It is set by the id 8 answer and by
     * successful id 9 and 10 answers, and onClick reads it to choose between deleteCollect and
     * addCollect.
     */
    private boolean isCollect = false;
    private LinearLayout ll_picnum;

    /**
     * 酒店住宿信息Code
     */
    private String hotelId;

    @Override
    public void initWidget() {
        // The layout must be set before initDetailWidget and the findViewById calls below, or
        // every lookup would return null.
        setContentView(R.layout.activity_line_detail);
        density = this.getResources().getDisplayMetrics().density;
        routeCode = getIntent().getStringExtra("routeCode");
        // The collect requests identify this route by the same code used to fetch its detail.
        hotelId = routeCode;

        ll_main = (FrameLayout) findViewById(R.id.ll_main);
        WindowManager wm = getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        statusHeight = Utils.getStatusHeight(this);

        // Must run before the KITKAT block, because it assigns v_top_view1 and v_top_view2; the
        // block would throw a NullPointerException on them otherwise.
        initDetailWidget();
        /**
         * 19以上手机，获取搞定高度（状态栏高度）
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the content draws under it. The two spacer views are
            // given the status bar height so the header rows start below it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = Utils.getStatusHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            v_top_view1.setLayoutParams(params);
            v_top_view2.setLayoutParams(params);
        }
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ll_collect.setOnClickListener(this);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(this);

        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
        ll_tips.setOnClickListener(this);
        //获取网络数据
        loaderData();
        //获取当前用户是否收藏当前Hotel
        if (GlobalParameter.mCurrentUser != null) {
            // loadIsCollect dereferences GlobalParameter.mCurrentUser, so the collected query is
            // only sent for a logged-in user; otherwise the icon keeps its layout default until a
            // tap sends the user to LoginActivity.
            loadIsCollect();
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {

    }

    /*********************************************
     * 初始化控件
     *******************************/
    private void initDetailWidget() {

        ll_detail = (FrameLayout) findViewById(R.id.ll_detail);
        fl_head = (FrameLayout) findViewById(R.id.fl_head);
        ll_name_star = (LinearLayout) findViewById(R.id.ll_name_star);
        ll_gradient_bg = (LinearLayout) findViewById(R.id.ll_gradient_bg);
        ll_picnum = (LinearLayout) findViewById(R.id.ll_picnum);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        ll_title_bg = (LinearLayout) findViewById(R.id.ll_title_bg);
        // The title bar starts fully transparent but visible, so onScrollChanged only has to
        // change its alpha.
        ll_title_bg.setAlpha(0f);
        ll_title_bg.setVisibility(View.VISIBLE);
        mTripTimeTv = (TextView) findViewById(R.id.trip_time_tv);
        mPriceTv = (TextView) findViewById(R.id.price_tv);
        tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
        mTripListView = (LinearLayoutForListView) findViewById(R.id.trip_list);

        ll_change = (RelativeLayout) findViewById(R.id.change_time_layout);
        ll_change.setOnClickListener(this);
        // An empty entity exists from the start, so onClick for but_order can pass it on even
        // before the detail has loaded.
        mCurrentLine = new RouteEntity();
        but_order = (Button) findViewById(R.id.but_order);
        but_order.setOnClickListener(this);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        ll_tab_2 = (LinearLayout) findViewById(R.id.ll_tab_2);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back_2 = (LinearLayout) findViewById(R.id.iv_back_2);
        iv_back_2.setOnClickListener(this);
        ll_back_bg = (LinearLayout) findViewById(R.id.ll_back_bg);

        ll_detail_content = (LinearLayout) findViewById(R.id.ll_detail_content);
        sc_detail = (ObservableScrollView) findViewById(R.id.sc_detail);
        sc_detail.setScrollViewListener(this);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        progress_horizontal_color_1 = (ProgressBar) findViewById(R.id.progress_horizontal_color_1);
        progress_horizontal_color_2 = (ProgressBar) findViewById(R.id.progress_horizontal_color_2);
        progress_horizontal_color_3 = (ProgressBar) findViewById(R.id.progress_horizontal_color_3);
        progress_horizontal_color_4 = (ProgressBar) findViewById(R.id.progress_horizontal_color_4);
        ll_progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);

        // All bars start at zero progress; showIndeterDialog later counts them up.
        roundProgressBar.setProgress(0);
        progress_horizontal_color_1.setProgress(0);
        progress_horizontal_color_2.setProgress(0);
        progress_horizontal_color_3.setProgress(0);
        progress_horizontal_color_4.setProgress(0);
        // Placeholder widths of 300, 200, 20 and 20 pixels with a fixed 20 pixel height.
        // InitProgress replaces all four layout params once grades are known.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(300, 20);
        lp1.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200, 20);
        lp2.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(20, 20);
        lp3.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(20, 20);
        lp4.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
        progress_horizontal_color_1.setLayoutParams(lp1);
        progress_horizontal_color_2.setLayoutParams(lp2);
        progress_horizontal_color_3.setLayoutParams(lp3);
        progress_horizontal_color_4.setLayoutParams(lp4);

        v_top_view1 = findViewById(R.id.v_top_view1);
        v_top_view2 = findViewById(R.id.v_top_view2);
        // The price shows the formatted string with "0" until analyzeDetailResult formats the real
        // sale price.
        mPriceTv.setText(this.getResources().getString(R.string.price_string, "0"));
    }

    /**
     * Sends request id 8 with the route code and the user's id. onCompletedSucceed case 8 turns
     * the boolean "results" into isCollect and the icon. Requires a logged-in user.
     */
    private void loadIsCollect() {
        DataLoader dataloader = new DataLoader(LineDetailActivity.this, 8,
                "http://203.0.113.10:8082/Api/Travel/IsCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("code", hotelId);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    /**
     * Sends request id 9 with Type "1". Only a "status" of "0" in the answer marks the route
     * collected.
     */
    private void addCollect() {
        DataLoader dataloader = new DataLoader(LineDetailActivity.this, 9,
                "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Code", hotelId);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        params.addQueryStringParameter("Type", "1");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    /**
     * Sends request id 10 to the same URL as addCollect; only Type "0" and the request id differ.
     * A "status" of "0" marks the route not collected.
     */
    private void deleteCollect() {
        DataLoader dataloader = new DataLoader(LineDetailActivity.this, 10,
                "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Code", hotelId);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        params.addQueryStringParameter("Type", "0");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    /**
     * Gates the ll_tips click, so OrderShouldKnowActivity only opens once a detail answer has
     * arrived and parsed without a JSONException.
     */
    private boolean isloaded = false;//是否已经加载完成

    @Override
    public void onCompletedSucceed(int id, String result) {
        // One listener serves all four DataLoaders, so the id given to each DataLoader constructor
        // decides which branch handles the response body.
        switch (id) {
            case 2:
                // ll_tips stays inert until this flag is set. analyzeDetailResult clears it again
                // when it caught a JSON error internally.
                isloaded = true;
                analyzeDetailResult(result);
                break;
            case 8:
                try {
                    JSONObject json = new JSONObject(result);
                    // optBoolean yields false for a missing or non-boolean "results", so such an
                    // answer shows the not-collected icon.
                    if (json.optBoolean("results") == true) {
                        isCollect = true;
                        iv_collect.setImageResource(R.drawable.ico_collect_active);
                    } else if (json.optBoolean("results") == false) {
                        isCollect = false;
                        iv_collect.setImageResource(R.drawable.ico_collect);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; isCollect and the icon keep their previous
                    // state.
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    JSONObject jsons = new JSONObject(result);
                    // optString returns "" for a missing "status", so any answer without status
                    // "0" leaves the state and icon unchanged and shows no toast.
                    if (jsons.optString("status").equals("0")) {
                        isCollect = true;
                        iv_collect.setImageResource(R.drawable.ico_collect_active);
                        Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    JSONObject jsom = new JSONObject(result);
                    // Same status rule as case 9, in the other direction: only "0" clears
                    // isCollect and restores the plain icon.
                    if (jsom.optString("status").equals("0")) {
                        isCollect = false;
                        iv_collect.setImageResource(R.drawable.ico_collect);
                        Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Left empty: a failed request changes no flag or view, so the screen keeps whatever state it
     * had.
     */
    @Override
    public void onCompletedFailed(int id, String str) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each listener was registered in initWidget or initDetailWidget,
        // except image_layout, which is registered only at the end of a successful detail parse.
        switch (v.getId()) {
            // Both back controls finish the activity. One sits in the header over the image and
            // one in the fading title bar.
            case R.id.iv_back:
                LineDetailActivity.this.finish();
                break;
            case R.id.image_layout:
                //点击图片进入图片查看的activity
                Intent it = new Intent(LineDetailActivity.this, GridImageActivity.class);
                // mPicsList holds the ImgSrc URLs from the detail's ImageList, in server order.
                it.putExtra("image_urls", mPicsList);
                it.putExtra("color", this.getResources().getColor(R.color.v_color_2));
                startActivity(it);

                break;
            case R.id.iv_back_2:
                finish();
                break;
            case R.id.ll_comment:
                startActivity(new Intent(LineDetailActivity.this, CommentActivity.class).putExtra("code", routeCode));
                break;
            case R.id.ll_collect:
                if (GlobalParameter.mCurrentUser != null) {
                    // The toggle follows the local isCollect, which is only changed by a
                    // successful server answer. A second tap before that answer arrives sends the
                    // same request again.
                    if (isCollect) {
                        deleteCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    startActivity(new Intent(LineDetailActivity.this, LoginActivity.class));

                }
                break;
            case R.id.change_time_layout:
                Intent time = new Intent(this, DateChooseActivity.class);
                // The current display text is passed so the date picker can start from the shown
                // date; its answer comes back through onActivityResult.
                time.putExtra("mode", 0);
                time.putExtra("time", mTripTimeTv.getText().toString());
                startActivityForResult(time, REQUEST_CODE_FOR_START_TIME_DETAIL);
                break;
            case R.id.ll_tips:
                if (isloaded) {
                    Intent intent = new Intent(this, OrderShouldKnowActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("line", mCurrentLine);
                    startActivity(intent);
                }
                break;
            case R.id.but_order:
                Intent intent = new Intent(this, LineNewOrderActivity.class);
                // The date shown on screen overwrites the StartTime parsed from the detail, so the
                // order screen receives the user's chosen departure date, not the server value.
                mCurrentLine.setStartTime(mTripTimeTv.getText().toString());
                intent.putExtra("line", mCurrentLine);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Animates the bars by starting five threads. Each raises one bar's progress by 1 every 10 ms:
     * the round bar up to count, each horizontal bar up to 100. For example count 84 takes 85
     * steps (0 to 84), about 0.85 s, while each horizontal bar takes 101 steps, about 1 s.
     * Interruptions and any other exception simply end that thread's loop.
     */
    private void showIndeterDialog(final int count) {

        // Each counter is reset just before its thread starts, because the threads read and
        // increment these instance fields rather than locals.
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
     * Shared counters for the five animation threads in showIndeterDialog, one per bar.
     */
    private int mCount, mCount1, mCount2, mCount3, mCount4;

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.e("sc_detail.getScrollY()======", "" + sc_detail.getScrollY() + "");
        // scrollHeight is overwritten on every scroll event with the current vertical offset.
        scrollHeight = sc_detail.getScrollY();
        int[] location = new int[]{-1, -1};
        ll_progressBar.getLocationOnScreen(location);
        if (location[1] < screenHeight - 20) {
            if (!isProgressLoading) {
            }
        }
        Log.e("fl_head.getHeight()", "" + fl_head.getHeight() + "");
        // The title bar alpha is the fraction of the header height scrolled past, capped at 1. For
        // example a 600 px header scrolled 300 px gives 0.5, and scrolled 900 px gives 1.5, which
        // is not at most 1, so alpha becomes 1.
        if ((float) sc_detail.getScrollY() / fl_head.getHeight() <= 1) {
            ll_title_bg.setAlpha((float) sc_detail.getScrollY() / fl_head.getHeight());
            Log.e("--------------", "" + (float) sc_detail.getScrollY() / fl_head.getHeight());
        } else {
            ll_title_bg.setAlpha(1);
        }
        // The round background behind the back button shows only at the very top, where it sits
        // over the image; any scroll makes it transparent as the title bar fades in.
        if (sc_detail.getScrollY() == 0) {
            ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
        } else {
            ll_back_bg.setBackgroundResource(android.R.color.transparent);
        }

    }

    /*********************************************************************************
     * 获取网络数据
     **********************************************************************************/
    private void loaderData() {
        // Request id 2, a GET for the route detail keyed by routeCode; onCompletedSucceed sets
        // isloaded before parsing.
        DataLoader dataLoader = new DataLoader(this, 2,
                "http://203.0.113.10:8084/api/Line/GetDetail", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("code", routeCode);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(false);
    }

    /**
     * 解析详情
     */
    private void analyzeDetailResult(String result) {
        try {
            JSONObject jsonRoot = new JSONObject(result);
            JSONArray ja_results = jsonRoot.optJSONArray("results");
            if (ja_results != null && ja_results.length() > 0) {
                JSONObject jsonObject = ja_results.optJSONObject(0);
                mCurrentLine.setID(jsonObject.getString("ID"));
                mCurrentLine.setRouteCode(jsonObject.getString("CODE"));
                mCurrentLine.setRouteName(jsonObject.getString("CnName"));
                mCurrentLine.setTravelCode(jsonObject.getString("TravelCode"));
                mCurrentLine.setFeeincludes(Utils.replaceNull(jsonObject.getString("Feeincludes")));

                mCurrentLine.setNotincluded(Utils.replaceNull(jsonObject.getString("Notincluded")));
                mCurrentLine.setReminderBZ(Utils.replaceNull(jsonObject.getString("ReminderBZ")));
                mCurrentLine.setTravelNotes(Utils.replaceNull(jsonObject.getString("TravelNotes")));
                mCurrentLine.setReserveLimit(Utils.replaceNull(jsonObject.getString("ReserveLimit")));
                mCurrentLine.setSaftHint(Utils.replaceNull(jsonObject.getString("SaftHint")));
                // optDouble returns NaN for a missing or non-numeric SalePrice, which then flows
                // into the price string.
                mCurrentLine.setCurSalePrice(jsonObject.optDouble("SalePrice"));

                mCurrentLine.setStartTime(jsonObject.getString("StartTime"));
                mCurrentLine.setEndTime(jsonObject.getString("EndTime"));
                mCurrentLine.setColligationScore(jsonObject.optString("AvgScore"));
                mCurrentLine.setGrade1(jsonObject.optString("Grade1"));
                mCurrentLine.setGrade2(jsonObject.optString("Grade2"));
                mCurrentLine.setGrade3(jsonObject.optString("Grade3"));
                mCurrentLine.setGrade4(jsonObject.optString("Grade4"));
                // Only the exact text "0.0" is replaced by "3.0", so unrated scores show as three
                // of five. Values such as "0" or "" pass through and InitProgress draws them as
                // zero.
                if (mCurrentLine.getColligationScore().equals("0.0")) {
                    mCurrentLine.setColligationScore("3.0");
                }
                if (mCurrentLine.getGrade1().equals("0.0")) {
                    mCurrentLine.setGrade1("3.0");
                }
                if (mCurrentLine.getGrade2().equals("0.0")) {
                    mCurrentLine.setGrade2("3.0");
                }
                if (mCurrentLine.getGrade3().equals("0.0")) {
                    mCurrentLine.setGrade3("3.0");
                }
                if (mCurrentLine.getGrade4().equals("0.0")) {
                    mCurrentLine.setGrade4("3.0");
                }
                if (mCurrentLine.getColligationScore().equals("0.0")) {
                    mCurrentLine.setColligationScore("3.0");
                }
                // GetImage is optional, but once present its ImageList is required: getJSONArray
                // throws when it is missing.
                JSONObject image = jsonObject.optJSONObject("GetImage");
                JSONArray json_list = null;
                if (image != null) {
                    mCurrentLine.setThumbnail(image.optString("ImageFrontUrl"));

                    json_list = image.getJSONArray("ImageList");
                }

                if (json_list != null && json_list.length() > 0) {
                    for (int i = 0; i < json_list.length(); i++) {
                        JSONObject pic_object = json_list.getJSONObject(i);
                        // Pictures are appended to mPicsList, and its size becomes the count in
                        // tv_pic_num.
                        mPicsList.add(pic_object.getString("ImgSrc"));


                    }
                }
                JSONArray json_daysDetailList = jsonObject.getJSONArray("getrelationlinedayslist");
                // The trip list is cleared before refilling; the adapter built below wraps this
                // same list.
                mTripList.clear();
                if (json_daysDetailList.length() > 0) {
                    for (int i = 0; i < json_daysDetailList.length(); i++) {
                        TripInLineEntity trip = new TripInLineEntity();
                        JSONObject json_object = json_daysDetailList.getJSONObject(i);
                        trip.setDays(json_object.getString("Days"));
                        boolean isLastDay = false;
                        // The day whose "Days" text equals the number of day entries is marked
                        // last. For example with three entries only the one whose Days is "3" gets
                        // isLastDay true; a day numbered "03" would not match.
                        if (trip.getDays().equals(String.valueOf(json_daysDetailList.length()))) {
                            isLastDay = true;
                        }
                        // Each day entry becomes one TripInLineEntity holding a single
                        // TripDetailInDayEntity built from the same JSON object.
                        ArrayList<TripDetailInDayEntity> dayList = new ArrayList<TripDetailInDayEntity>();
                        TripDetailInDayEntity day = new TripDetailInDayEntity();
                        day.setTitle(json_object.getString("Title"));
                        day.setTravelName(json_object.getString("AreaName"));
                        day.setTravelTime(json_object.getString("TravelTime"));
                        day.setItinerary(json_object.optString("Itinerary"));
                        day.setLastDay(isLastDay);
                        dayList.add(day);
                        trip.setDaysDetailInfoList(dayList);
                        mTripList.add(trip);
                    }
                }


                if (mCurrentLine != null) {
                    image_layout.removeAllViews();
                    // The header image is rebuilt from scratch each parse and fills the width; an
                    // aspect ratio of 1.33 makes its height width / 1.33, for example 1080 px wide
                    // gives about 812 px high.
                    SimpleDraweeView imageView = new SimpleDraweeView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageView.setAspectRatio(1.33f);
                    GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
                    imageView.setHierarchy(ghb);
                    Uri uri = Uri.parse(mCurrentLine.getThumbnail());
                    imageView.setImageURI(uri);
                    image_layout.addView(imageView);

                    tv_name.setText(mCurrentLine.getRouteName());
                    tv_title_name.setText(mCurrentLine.getRouteName());
                    mPriceTv.setText(this.getResources().getString(R.string.price_string, mCurrentLine.getCurSalePrice()));
                    // The shown start date begins as Utils.afterNDay(1); the date picker and the
                    // order button then read and replace this text.
                    mTripTimeTv.setText(Utils.afterNDay(1));
                    tv_pic_num.setText(mPicsList.size() + "");
                    mTripAdapter = new TripInLineAdapter(this, mTripList);
                    mTripListView.setAdapter(mTripAdapter);
                    //进度条
                    InitProgress();
                    // The image opens the gallery only from here on, when mPicsList has been
                    // filled.
                    image_layout.setOnClickListener(this);
                }
            }

        } catch (JSONException e) {
            // Reverses the flag set in case 2, so the tips click stays inert after a parse error.
            isloaded = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FOR_START_TIME_DETAIL:
                // 参团日期选择
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String time = bundle.getString("time");
                        mTripTimeTv.setText(time);
                    }
                }
                break;
        }
    }

    /**
     * Sizes and colours the four grade bars, then starts their animation if the bar block is on
     * screen. A grade that parses to 0 gets a 20 px grey stub. Any other grade gets a green bar
     * grade / 5 * 300 px wide; for example "4.5" gives 270 px and "3.0" gives 180 px. Grades above
     * 5 give bars wider than 300 px.
     */
    private void InitProgress() {
        if (parseGrade(mCurrentLine.getGrade1()) == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_1.setLayoutParams(lp);
            progress_horizontal_color_1.setIndeterminate(false);
            progress_horizontal_color_1.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_gray));
            progress_horizontal_color_1.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));

            // The minimum height is 5 dp rounded to pixels; with density 2 that is 10 px.
            progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));
        } else {
            int length = (int) (parseGrade(mCurrentLine.getGrade1()) / 5 * 300);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_1.setLayoutParams(lp);
            progress_horizontal_color_1.setIndeterminate(false);
            progress_horizontal_color_1.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_green));
            progress_horizontal_color_1.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));
            progress_horizontal_color_1.setMinimumHeight((int) (5 * density + 0.5f));
        }

        if (parseGrade(mCurrentLine.getGrade2()) == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_2.setLayoutParams(lp);
            progress_horizontal_color_2.setIndeterminate(false);
            progress_horizontal_color_2.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_gray));
            progress_horizontal_color_2.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));

            progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
        } else {
            int length = (int) (parseGrade(mCurrentLine.getGrade2()) / 5 * 300);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_2.setLayoutParams(lp);
            progress_horizontal_color_2.setIndeterminate(false);
            progress_horizontal_color_2.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_green));
            progress_horizontal_color_2.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));
            progress_horizontal_color_2.setMinimumHeight((int) (5 * density + 0.5f));
        }

        if (parseGrade(mCurrentLine.getGrade3()) == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_3.setLayoutParams(lp);
            progress_horizontal_color_3.setIndeterminate(false);
            progress_horizontal_color_3.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_gray));
            progress_horizontal_color_3.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));

            progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
        } else {
            int length = (int) (parseGrade(mCurrentLine.getGrade3()) / 5 * 300);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_3.setLayoutParams(lp);
            progress_horizontal_color_3.setIndeterminate(false);
            progress_horizontal_color_3.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_green));
            progress_horizontal_color_3.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));
            progress_horizontal_color_3.setMinimumHeight((int) (5 * density + 0.5f));
        }

        if (parseGrade(mCurrentLine.getGrade4()) == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_4.setLayoutParams(lp);
            progress_horizontal_color_4.setIndeterminate(false);
            progress_horizontal_color_4.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_gray));
            progress_horizontal_color_4.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));

            progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
        } else {
            int length = (int) (parseGrade(mCurrentLine.getGrade4()) / 5 * 300);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length, 20);
            lp.setMargins(this.getResources().getDimensionPixelSize(R.dimen.common_margin_middle), 0, 0, 0);
            progress_horizontal_color_4.setLayoutParams(lp);
            progress_horizontal_color_4.setIndeterminate(false);
            progress_horizontal_color_4.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progress_color_horizontal_green));
            progress_horizontal_color_4.setIndeterminateDrawable(getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));
            progress_horizontal_color_4.setMinimumHeight((int) (5 * density + 0.5f));
        }
        // The animation starts only when the top of the bar block lies above screenHeight - 20.
        // The isProgressLoading guard keeps a second call from starting another set of threads.
        int[] location = new int[]{-1, -1};
        ll_progressBar.getLocationOnScreen(location);
        if (location[1] < screenHeight - 20) {
            if (!isProgressLoading) {
                isProgressLoading = true;
                // The round bar target is the overall score as a percentage of 5, for example
                // "4.2" gives 84.
                showIndeterDialog((int) (parseGrade(mCurrentLine.getColligationScore()) / 5 * 100));
            }
        }
    }

    /**
     * Returns the numeric value of a score string, or 0 when it cannot be parsed, for example ""
     * from a missing optString field, so such grades draw as grey stubs.
     */
    private static double parseGrade(String grade) {
        try {
            return Double.parseDouble(grade);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
