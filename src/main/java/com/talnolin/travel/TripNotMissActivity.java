/*
 * Loads candidate places from the travel-plan handler, shows them as three checkable grids, and
 * sends the checked items back to ask for a recommended plan. onCreate builds mPassJson from the
 * "md_params" extra and fires the first load (calltype T_1). widgetClick completes mPassJson with
 * the checked ids and fires the second load (calltype T_3). Both loads report to
 * onCompletedSucceed, which tells them apart by loader id. The first result fills the grids, and
 * the second opens TripDetailActivity.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.TripRecommendItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.JourneyNotMissView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class TripNotMissActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    /**
     * Loader ids; onCompletedSucceed switches on these to tell the item list apart from the
     * recommendation reply.
     */
    private static final int LOAD_DATA_FOR_NOT_MISS = 1;    // 加载必去信息
    private static final int LOAD_DATA_FOR_RECOMMEND = 2;  // 推荐

    /**
     * Begins with a comma so it can be appended straight after the md_params text. It adds a TJ
     * object with empty JQ, SQ and YL arrays.
     */
    private static final String DEFALTE_DATA = ",\"TJ\":{\"JQ\":[],\"SQ\":[],\"YL\":[]}";   // 必去默认数据

    /**
     * Request body shared by onCreate and widgetClick: StrJson holds the parsed md_params plus TJ,
     * and planName and userId are added before sending.
     */
    private JSONObject mPassJson;

    private ActionBar mActionBar;
    private JourneyNotMissView mJourneyNotMissScenic;
    private JourneyNotMissView mJourneyNotMissRestaurant;
    private JourneyNotMissView mJourneyNotMissFun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取md_params，加默认数据，拼JSON
        String mdParams = getIntent().getStringExtra("md_params");
        try {
            // Created before parsing, so mPassJson is non-null even when parsing fails. A parse
            // failure is only printed, and StrJson is then absent, so the later
            // getJSONObject("StrJson") throws and is caught without sending.
            mPassJson = new JSONObject();
            mPassJson.put("StrJson", new JSONObject(mdParams + DEFALTE_DATA));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 请求获取必去景点
        DataLoader dataLoader = new DataLoader(this, LOAD_DATA_FOR_NOT_MISS,
                "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
        dataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        // The item list request carries only the call type; the reply is parsed in the
        // LOAD_DATA_FOR_NOT_MISS branch.
        params.addQueryStringParameter("calltype", "T_1");
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_trip_notmiss);

        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        // With a translucent status bar the layout draws under it, so the action bar is pushed
        // down by ContentActivity.height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, ContentActivity.height, 0, 0);
        }

        mJourneyNotMissScenic = (JourneyNotMissView) findViewById(R.id.journey_not_miss_scenic);
        mJourneyNotMissRestaurant = (JourneyNotMissView) findViewById(R.id.journey_not_miss_food);
        mJourneyNotMissFun = (JourneyNotMissView) findViewById(R.id.journey_not_miss_fun);

        // The activity is registered as listener; widgetClick handles this button's id.
        findViewById(R.id.btn_recommend).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recommend: {
                // isNull is true for an absent key or a JSON null. If either key is missing, both
                // get placeholder values: the add_journey_name string formatted with "Test", and
                // user id "1".
                if (mPassJson.isNull("planName") || mPassJson.isNull("userId")) {
                    try {
                        mPassJson.put("planName", getString(R.string.add_journey_name, "Test"));
                        mPassJson.put("userId", String.valueOf(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 获取勾选ids
                JSONArray scenic = mJourneyNotMissScenic.getCheckedList();
                JSONArray food = mJourneyNotMissRestaurant.getCheckedList();
                JSONArray fun = mJourneyNotMissFun.getCheckedList();
                try {
                    JSONObject tjJsonObject = new JSONObject();
                    // Each category falls back to an empty array when nothing is checked or the
                    // list is null, so TJ always carries JQ, CT and YL.
                    if (scenic != null && scenic.length() > 0) {
                        tjJsonObject.put("JQ", scenic);
                    } else {
                        tjJsonObject.put("JQ", new JSONArray());
                    }
                    if (food != null && food.length() > 0) {
                        tjJsonObject.put("CT", food);
                    } else {
                        tjJsonObject.put("CT", new JSONArray());
                    }
                    if (fun != null && fun.length() > 0) {
                        tjJsonObject.put("YL", fun);
                    } else {
                        tjJsonObject.put("YL", new JSONArray());
                    }
                    // Replaces the default TJ from DEFALTE_DATA entirely, so its SQ key is not
                    // sent.
                    mPassJson.getJSONObject("StrJson").put("TJ", tjJsonObject);
                    LogUtils.debug("mPassJson = " + mPassJson.toString());

                    // Serialized as JSON text, then URL-encoded as UTF-8, then Base64. For
                    // example, a space in planName becomes "+" before the Base64 step.
                    String jsonParm = Base64.encode(URLEncoder.encode(mPassJson.toString(), "UTF-8").getBytes());
                    LogUtils.debug("jsonParm = " + jsonParm);

                    // 请求获取推荐列表
                    DataLoader dataLoader = new DataLoader(this, LOAD_DATA_FOR_RECOMMEND,
                            "http://203.0.113.10:8080/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
                    dataLoader.setOnCompletedListerner(this);

                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("calltype", "T_3");
                    // The call type goes in the query string, while the encoded plan goes in the
                    // body as jsonParm.
                    params.addBodyParameter("jsonParm", jsonParm);
                    dataLoader.setRequestParams(params);
                    dataLoader.startLoading(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case LOAD_DATA_FOR_NOT_MISS: {// 必去结果
                ArrayList<TripRecommendItemEntity> scenicList = new ArrayList<>();
                ArrayList<TripRecommendItemEntity> shoppingList = new ArrayList<>();
                ArrayList<TripRecommendItemEntity> restaurantList = new ArrayList<>();
                ArrayList<TripRecommendItemEntity> funList = new ArrayList<>();
                try {
                    // Each element needs Type, Name and Code. A missing key throws, which ends the
                    // loop, but items parsed before it are kept.
                    JSONArray resultArray = new JSONArray(result);
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject item = resultArray.getJSONObject(i);
                        String type = item.getString("Type");

                        TripRecommendItemEntity recommend = new TripRecommendItemEntity();
                        recommend.setType(type);
                        recommend.setName(item.getString("Name"));
                        recommend.setCode(item.getString("Code"));
                        // Routing by Type: JQ goes to scenic, MS to restaurant, SQ to shopping and
                        // YL to fun; any other type is dropped.
                        if ("JQ".equals(type)) {
                            scenicList.add(recommend);
                        } else if ("MS".equals(type)) {
                            restaurantList.add(recommend);
                        } else if ("SQ".equals(type)) {
                            shoppingList.add(recommend);
                        } else if ("YL".equals(type)) {
                            funList.add(recommend);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the grids are filled even after a parse error,
                // possibly with empty lists.
                mJourneyNotMissScenic.setGridViewData(scenicList);
                mJourneyNotMissRestaurant.setGridViewData(restaurantList);
                mJourneyNotMissFun.setGridViewData(funList);
                break;
            }

            case LOAD_DATA_FOR_RECOMMEND: { // 推荐结果
                Intent intent = new Intent(this, TripDetailActivity.class);
                // The raw reply text is passed as the "id" extra. The activity then finishes so
                // that Back from the detail screen skips it.
                intent.putExtra("id", result);
                startActivity(intent);

                finish();
                break;
            }
        }
    }

    @Override
    public void onCompletedFailed(int id, String message) {

    }
}
