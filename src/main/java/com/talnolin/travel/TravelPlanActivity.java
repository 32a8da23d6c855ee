/*
 * Runs a three-page wizard for building a travel plan: a ViewPager shows the three fragments, and
 * one bottom button either moves to the next page or, on the last page, submits. onPageSelected
 * keeps index in step with the visible page, and onClick reads index to decide what the button
 * does. To submit, it fills the default JSON in mPassJson1 (parsed again on each onResume) from
 * the fragments' inputs, then splices in a TJ block to form mPassJson2 and posts it through
 * DataLoader. onCompletedSucceed then opens the trip detail screen with the returned string and
 * closes this one; a logged-in user is required before anything is sent.
 */
package com.talnolin.travel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnolin.android.GlobalParameter;
import com.talnolin.fragment.CreateTravelFragment;
import com.talnolin.fragment.TravelNotMissedFragment;
import com.talnolin.fragment.TravelThemeFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * 旅程规划主界面
 *
 */
public class TravelPlanActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, DataLoader.OnCompletedListener {
    /**
     * 创建行程请求标识
     */
    private static final int LOAD_DATA_FOR_RECOMMEND = 2;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    private ScrollView sc_main;
    private ImageView iv_menu;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_padding;

    private AnimatorSet animSet;
    private ImageView iv_plan_bg;

    /**
     * These start as the instances created in onCreate, but instantiateItem replaces them with the
     * fragments the pager actually attaches, including ones the FragmentManager restores. That way
     * the casts in onClick reach the live fragments and their input.
     */
    private Fragment createTravelFragment, travelThemeFragment,
            travelNotMissedFragment;
    /**
     * 输入参数Json1
     */
    private JSONObject mPassJson1;
    /**
     * 输入参数Json2
     */
    private JSONObject mPassJson2;

    /**
     * The default request template, in which every value is a string. onResume parses it again so
     * changes from an earlier submit don't carry over. onClick overwrites AP.cometime, AP.dates,
     * Origin, planName and userId, and may drop MD.YL.
     */
    private static final String DEFALTE_DATA1 = "{\"MD\":{\"JQ\":\"JQ_SMART\","
            + "\"YL\":\"YL_SMART\"},\"planName\":\"\",\"userId\":\"\","
            + "\"AP\":{\"cometime\":\"\",\"dates\":\"1\",\"xfjb\":\"0\","
            + "\"area\":\"1\",\"yxj\":\"0\",\"sjap\":\"2\"},"
            + "\"Origin\":{\"Longitude\":\"\",\"Latitude\":\"\",\"Address\":\"\"}}";

    /**
     * This is raw JSON text that begins with a comma. It is meant to be spliced in just before the
     * closing brace of mPassJson1's text, adding a TJ object that holds four empty arrays.
     */
    private static final String DEFALTE_DATA2 = ",\"TJ\":{\"JQ\":[],\"SQ\":[],\"YL\":[],\"CT\":[]}";

    private TextView tv_bottom;

    /**
     * The 1-based number of the visible page, from 1 to 3, set by onPageSelected. It starts at 1
     * because page 0 is shown first.
     */
    private int index = 1;

    private View v_top_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_travel_plan);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        rl_padding = (RelativeLayout) findViewById(R.id.rl_padding);

        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(this);

        v_top_view = findViewById(R.id.v_top_view);
        // From KITKAT on, the status bar is translucent and content draws under it, so v_top_view
        // is given the status bar's height to push the layout below it. The LinearLayout params
        // assume v_top_view sits inside a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = Utils.getStatusHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            v_top_view.setLayoutParams(params);
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        createTravelFragment = new CreateTravelFragment();
        travelThemeFragment = new TravelThemeFragment();
        travelNotMissedFragment = new TravelNotMissedFragment();
        // With three pages, a limit of 2 keeps all three fragments alive at once. This lets
        // onClick on the last page still read the first two pages' data.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(this);

        /** 背景图片 */
        iv_plan_bg = (ImageView) findViewById(R.id.iv_plan_bg);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_bottom.setOnClickListener(this);

        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
    }

    /**
     * 重置请求参数为默认值
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The string is a constant, so this catch is not expected to run. If it did,
            // mPassJson1 would keep its previous value, which is null on the first resume.
            mPassJson1 = new JSONObject(DEFALTE_DATA1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放动画
     *
     * @param view
     */
    public void togetherRun(View view) {
        // Both animators scale from 3 to 1 and run together for 2000 ms at a linear rate, so the
        // view shrinks from triple size back to normal. animSet is kept so that onDestroy can
        // cancel it.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 3f,
                1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 3f,
                1f);
        animSet = new AnimatorSet();
        animSet.setDuration(2000);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(animator1, animator2);
        animSet.start();
    }

    /**
     * FragmentStatePagerAdapter calls getItem only when it has no saved fragment for a position;
     * instantiateItem then reports which fragment was used.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // 0=创建行程，1=行程主题，2=不容错过
            Fragment localFragment = null;
            // Any position outside 1 and 2 falls through to default and returns
            // createTravelFragment. getCount keeps real positions within 0 to 2.
            switch (position) {
                case 0:
                default:
                    localFragment = createTravelFragment;
                    break;
                case 1:
                    localFragment = travelThemeFragment;
                    break;
                case 2:
                    localFragment = travelNotMissedFragment;
                    break;
            }
            return localFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a new fragment from getItem or one restored from saved state.
            // Storing it back keeps the fields pointing at the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    createTravelFragment = fragment;
                    break;
                case 1:
                    travelThemeFragment = fragment;
                    break;
                case 2:
                    travelNotMissedFragment = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0 to 2 returns a null title.
            String pageTitle = null;
            switch (position) {
                case 0:
                    pageTitle = "创建行程";
                    break;
                case 1:
                    pageTitle = "行程主题";
                    break;
                case 2:
                    pageTitle = "不容错过";
                    break;
            }
            return pageTitle;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * 新页面被选中，更新底部按钮文字
     */
    @Override
    public void onPageSelected(int arg0) {
        // Maps page position 0, 1 or 2 to index 1, 2 or 3. Only the last page shows "完成" instead
        // of "下一步", which tells the user that the button now submits.
        switch (arg0) {
            case 0:
                index = 1;
                tv_bottom.setText("下一步");
                break;
            case 1:
                index = 2;
                tv_bottom.setText("下一步");
                break;
            case 2:
                index = 3;
                tv_bottom.setText("完成");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击按钮如果为插入行程则判断哪个页选中
            case R.id.ll_bottom:
                // For index 1 or 2 the button smooth-scrolls to the next page, and onPageSelected
                // then updates index. Index 3 builds and sends the request.
                switch (index) {
                    case 1:
                        mViewPager.setCurrentItem(1, true);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(2, true);
                        break;
                    case 3:
                        // With no logged-in user, this opens the login screen and stops. Nothing
                        // is sent, and the user must tap again after returning.
                        if(GlobalParameter.mCurrentUser == null) {
                            Intent intent = new Intent(TravelPlanActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        }

                        // A time longer than ten characters keeps only its first ten and gets "
                        // 09:00:00" appended. For example, a 16-character value becomes 19
                        // characters, while a value of ten or fewer is left as it is.
                        String time = ((CreateTravelFragment) createTravelFragment)
                                .getTime();
                        try {
                            if (time.length() > 10) {
                                time = time.substring(0, 10) + " 09:00:00";
                            }
                            Log.e("time========", time);
                            // AP, Origin and MD are the nested objects inside mPassJson1, so
                            // putting values into them changes mPassJson1 directly. dates is
                            // stored as a string by concatenating with "".
                            JSONObject AP = mPassJson1.getJSONObject("AP");
                            AP.put("cometime", time);
                            AP.put("dates",
                                    ((CreateTravelFragment) createTravelFragment).days
                                            + "");

                            JSONObject Origin = mPassJson1
                                    .getJSONObject("Origin");
                            // The device location is used as the origin only when its address text
                            // contains "涞水". Otherwise, or when there is no location, fixed
                            // coordinates and a fixed address are used.
                            if (GlobalParameter.mCurrentLocation != null
                                    && GlobalParameter.mCurrentLocation
                                    .getAddrStr().contains("涞水")) {
                                Origin.put("Longitude",
                                        GlobalParameter.mCurrentLocation
                                                .getLongitude());
                                Origin.put("Latitude",
                                        GlobalParameter.mCurrentLocation
                                                .getLatitude());
                                Origin.put("Address",
                                        GlobalParameter.mCurrentLocation
                                                .getAddrStr());
                            } else {
                                Origin.put("Longitude", "115.391843");
                                Origin.put("Latitude", "39.674643");
                                Origin.put("Address", "野三坡火车站");
                            }

                            // If any put in this block throws, the rest of the block is skipped
                            // but the method carries on building mPassJson2 from whatever
                            // mPassJson1 holds.
                            JSONObject MD = mPassJson1.getJSONObject("MD");
                            mPassJson1.put("planName",
                                    ((CreateTravelFragment) createTravelFragment)
                                            .getName());

                            mPassJson1.put("userId", String
                                    .valueOf(GlobalParameter.mCurrentUser
                                            .getUserId()));

                            // A missing or empty name is replaced by the add_journey_name string,
                            // formatted with the user's nickname.
                            if (mPassJson1.isNull("planName")
                                    || mPassJson1.optString("planName").equals(
                                    "")) {
                                try {
                                    mPassJson1
                                            .put("planName",
                                                    getString(
                                                            R.string.add_journey_name,
                                                            GlobalParameter.mCurrentUser
                                                                    .getNickname()));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // When the theme page's flag2 is false, YL is removed from MD in
                            // place, so it is also missing from the StrJson copy made below.
                            if (!((TravelThemeFragment) travelThemeFragment).flag2) {
                                MD.remove("YL");
                            }
                            LogUtils.debug("mPassJson = "
                                    + mPassJson1.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // StrJson is made by dropping the last character of mPassJson1's text
                            // (its closing brace), appending DEFALTE_DATA2 and "}", and parsing
                            // the result again. For example, {"a":"1"} becomes
                            // {"a":"1","TJ":{...}}. The result is an independent copy, and it only
                            // parses if mPassJson1 has at least one key.
                            mPassJson2 = new JSONObject();
                            mPassJson2
                                    .put("StrJson",
                                            new JSONObject(mPassJson1.toString().substring(0,
                                                    mPassJson1.toString().length() - 1)
                                                    + DEFALTE_DATA2 + "}"));
                            // planName, userId and cometime are also repeated at the top level.
                            // planName is read from the fragment again here, so the empty-name
                            // fallback has to run a second time below.
                            mPassJson2.put("planName",
                                    ((CreateTravelFragment) createTravelFragment)
                                            .getName());
                            mPassJson2.put("userId", String
                                    .valueOf(GlobalParameter.mCurrentUser
                                            .getUserId()));
                            mPassJson2.put("cometime", time);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mPassJson2.isNull("planName")
                                || mPassJson2.optString("planName").equals("")) {
                            try {
                                mPassJson2
                                        .put("planName",
                                                getString(
                                                        R.string.add_journey_name,
                                                        GlobalParameter.mCurrentUser
                                                                .getNickname()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // These are the selections from the last page; either list may be null or
                        // empty.
                        JSONArray list1 = ((TravelNotMissedFragment) travelNotMissedFragment)
                                .getCheckedList1();
                        JSONArray list2 = ((TravelNotMissedFragment) travelNotMissedFragment)
                                .getCheckedList2();

                        try {

                            // tjJsonObject starts empty, so it can only hold JQ and YL. When
                            // either list has entries it replaces StrJson's TJ entirely, which
                            // drops the default's empty SQ and CT arrays. When both lists are
                            // empty, the default TJ with its four empty arrays stays.
                            JSONObject tjJsonObject = new JSONObject();
                            if (list1 != null && list1.length() > 0) {
                                tjJsonObject.put("JQ", list1);
                            } else {
                                tjJsonObject.remove("JQ");
                            }
                            if (list2 != null && list2.length() > 0) {
                                tjJsonObject.put("YL", list2);
                            } else {
                                tjJsonObject.remove("YL");
                            }

                            if ((list1 != null && list1.length() > 0)
                                    || (list2 != null && list2.length() > 0)) {
                                JSONObject strJson = mPassJson2
                                        .getJSONObject("StrJson");
                                strJson.put("TJ", tjJsonObject);
                            }

                            LogUtils.debug("mPassJson = "
                                    + mPassJson2.toString());

                            // The text is URL-encoded as UTF-8 and then Base64-encoded. This value
                            // only goes to the debug log, while the body parameter below carries
                            // mPassJson2's plain text.
                            String jsonParm = Base64.encode(URLEncoder.encode(
                                    mPassJson2.toString(), "UTF-8").getBytes());
                            LogUtils.debug("jsonParm = " + jsonParm);

                            // The request code LOAD_DATA_FOR_RECOMMEND comes back in the
                            // callbacks, so onCompletedSucceed can tell which request finished.
                            // calltype T_3 is sent as a query parameter and jsonParm as a body
                            // parameter.
                            DataLoader requestData = new DataLoader(this,
                                    LOAD_DATA_FOR_RECOMMEND,
                                    "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
                            requestData.setOnCompletedListerner(this);
                            RequestParams params = new RequestParams();
                            params.addQueryStringParameter("calltype", "T_3");
                            params.addBodyParameter("jsonParm",
                                    mPassJson2.toString());
                            requestData.setRequestParams(params);
                            requestData.startLoading(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;

            // 切换页回到首页
            case R.id.iv_menu:
                // Finishing this activity returns to whichever screen started it.
                finish();
                break;

        }
    }

    /**
     * 数据加载成功
     */
    @Override
    public void onCompletedSucceed(int code, String str) {
        // Only LOAD_DATA_FOR_RECOMMEND is handled. The response string is passed unchanged as the
        // "id" extra, and finish() stops Back from returning to the wizard.
        switch (code) {
            case LOAD_DATA_FOR_RECOMMEND:
                // 创作行程成功-跳转行程详情页
                Intent intent = new Intent(TravelPlanActivity.this,
                        TripDetailActivity.class);
                intent.putExtra("id", str);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 数据加载失败
     */
    @Override
    public void onCompletedFailed(int code, String error) {
    }

    @Override
    protected void onDestroy() {
        // Cancelling the scale animation stops it from running on after the activity is gone. The
        // references are cleared so the view and the animator can be collected.
        super.onDestroy();
        /** 清空 */
        iv_plan_bg = null;
        if (animSet != null) {
            animSet.cancel();
            animSet = null;
        }
    }
}
