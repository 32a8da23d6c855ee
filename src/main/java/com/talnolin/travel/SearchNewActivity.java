/*
 * Shows a paged list of search results for one keyword in one of seven categories, both taken from
 * the launching Intent. initWidget reads the keyword and category, pairs an adapter backed by one
 * of the public lists with a click handler that opens the matching detail screen, binds it to the
 * refresh list and asks for page 1. loaderData builds a JSON condition string from the keyword and
 * mCurrentPage and starts a GET through a DataLoader with this activity as listener.
 * onCompletedSucceed and prepareData turn the reply's "results" array into entities appended to
 * the category's list. onRefresh and onLoadMoring move mCurrentPage, which decides whether a reply
 * replaces or extends the list.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.talnolin.adapter.FoodAdapter;
import com.talnolin.adapter.FunAdapter;
import com.talnolin.adapter.HotelAdapter;
import com.talnolin.adapter.RestaurandAdapter;
import com.talnolin.adapter.RouteAdapter;
import com.talnolin.adapter.ScenicAdapter;
import com.talnolin.adapter.SpecialtyAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.FoodEntity;
import com.talnolin.entity.FunEntity;
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.entity.RouteEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.SpecialtyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询精简版
 */
public class SearchNewActivity extends BaseActivity implements OnRefreshListener,
        DataLoader.OnCompletedListener {

    /**
     * Single loader id given to every DataLoader made in loaderData; onCompletedSucceed acts only
     * on this id, so a reply carrying any other id is ignored.
     */
    private static final int LOADER_DATA_FOR_DATA = 0;

    // 景区，酒店，美食，特产，娱乐，线路
    public static final int TYPE_SCENIC = 1;
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_FOOD = 3;
    public static final int TYPE_SPECIAL = 4;
    public static final int TYPE_FUN = 5;
    public static final int TYPE_LINE = 6;
    /**
     * The TYPE_ values are what a caller puts in the "type" extra; the same value picks the
     * adapter in initWidget, the request in loaderData and the parser branch in prepareData.
     */
    public static final int TYPE_RESTAURANT = 7;


    /**
     * Set from the "keyword" extra; shown as the action bar title and inserted into every search
     * condition through JSONObject.quote.
     */
    private String keyWord;
    /**
     * Read once from the "type" extra in initWidget and compared against the TYPE_ constants in
     * each later step.
     */
    private int mType;
    private ActionBar mActionBar;
    private MultiStateView mMultiStateView;
    private RefreshListView mListView;

    /**
     * Concrete class depends on mType; onCompletedSucceed calls notifyDataSetChanged on it after
     * prepareData has added rows to the backing list.
     */
    private BaseAdapter mAdapter;
    private DataLoader mDataLoader;

    /**
     * One-based page index sent as PageIndex. While it is 1 a reply clears the lists first and an
     * empty reply shows the EMPTY state; above 1 rows are appended and an empty reply only shows a
     * toast.
     */
    private int mCurrentPage = 1;
    //景点类
    public ArrayList<ScenicEntity> mScenicList = new ArrayList<ScenicEntity>();
    //酒店
    public ArrayList<HotelEntity> mHotelList = new ArrayList<HotelEntity>();
    //餐厅
    public ArrayList<RestaurantEntity> mRestaurantList = new ArrayList<RestaurantEntity>();
    //特产
    public ArrayList<SpecialtyEntity> mSpecialtyList = new ArrayList<SpecialtyEntity>();
    //娱乐
    public ArrayList<FunEntity> mFunList = new ArrayList<FunEntity>();
    //路线
    public ArrayList<RouteEntity> mLineList = new ArrayList<RouteEntity>();
    //美食
    public ArrayList<FoodEntity> mFoodList = new ArrayList<FoodEntity>();
    private int mPageCount;
    /**
     * Page size used by the specialty, fun and line requests; the scenic and hotel requests use
     * PAGE_SIZE and the food request writes 10 directly, so all categories ask for 10 rows per
     * page.
     */
    private int mPageSize = 10;
    public static final int PAGE_SIZE = 10;

    /**
     * Sets up the screen and starts the first load; it relies on the launching Intent carrying
     * extras with a "keyword" string and a "type" int.
     */
    @Override
    public void initWidget() {
        // The layout must be inflated before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_search_new);
        keyWord = getIntent().getExtras().getString("keyword");
        // getInt yields 0 when the key is absent, and 0 matches no TYPE_ constant.
        mType = getIntent().getExtras().getInt("type");


        // ActionBar
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        // From KitKat on the status bar is made translucent so the window draws beneath it;
        // padding the action bar by the status bar height pushes its content below the bar instead
        // of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int height = Utils.getStatusHeight(this);
            mActionBar.setPadding(0, height, 0, 0);
        }
        // Empty left text leaves only the back control; its clicks reach this activity, where
        // widgetClick finishes the screen for the actionbar_left_layout id.
        mActionBar.setLeftText("");
        mActionBar.setTitle(keyWord);
        mActionBar.setDisplayRightViewEnabled(false);
        mActionBar.setLeftViewOnClickListener(this);


        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        // Taps retry only from EMPTY or ERROR: the view switches to LOADING first and then
        // onRefresh reloads page 1, so taps while LOADING or showing CONTENT do nothing.
        mMultiStateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY || mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            }
        });

        // listview Init
        mListView = (RefreshListView) findViewById(R.id.refresh_listview);
        // This activity receives both pull-to-refresh (onRefresh) and load-more (onLoadMoring)
        // from the list.
        mListView.setOnRefreshListener(this);
        // hide divider
        mListView.setDivider(null);
        // With the divider drawable removed, the 20-pixel divider height leaves a blank gap
        // between rows rather than a line.
        mListView.setDividerHeight(20);

        // The lists handed to the adapters here are only cleared and appended to later, never
        // reassigned, so the object each adapter receives stays the one prepareData fills.
        switch (mType) {
            case TYPE_SCENIC:
                mAdapter = new ScenicAdapter(this, mScenicList);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The item is fetched through the parent view from the adapter; a null
                        // result makes the tap do nothing.
                        ScenicEntity scenic = (ScenicEntity) parent.getItemAtPosition(position);
                        if (scenic != null) {
                            Intent intent = new Intent(SearchNewActivity.this, ScenicDetailActivity.class);
                            // The detail screens expect different extra keys: most take "code",
                            // while specialty uses "specialtyCode" and route uses "routeCode".
                            intent.putExtra("code", scenic.getAttrCode());
                            startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_HOTEL:
                // isHotelPriceDisplay is a field declared further down; field initialisers run
                // before initWidget, so the adapter receives 0 here.
                mAdapter = new HotelAdapter(this, mHotelList,isHotelPriceDisplay);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        HotelEntity hotel = (HotelEntity) parent.getItemAtPosition(position);
						/*跳转*/
                        if (hotel != null) {
                            Intent intent = new Intent(SearchNewActivity.this, HotelDetailActivity.class);
                            intent.putExtra("code", hotel.getHotelCode());

                            // Check-in is formatted from the current time and check-out from
                            // 86,400,000 ms (24 hours) later, so the hotel detail opens for a
                            // one-night stay starting today.
                            String checkIn = Utils.getTime(System.currentTimeMillis());
                            String checkOut = Utils.getTime(System.currentTimeMillis() + 86400000L);
                            intent.putExtra("start_time", checkIn);
                            intent.putExtra("end_time", checkOut);
                            startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_FOOD:
                mAdapter = new FoodAdapter(this, mFoodList);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        FoodEntity food = (FoodEntity) parent.getItemAtPosition(position);
                        if (food != null) {
                            Intent intent = new Intent(SearchNewActivity.this, DishDetailActivity.class);
                            intent.putExtra("code", food.getCode());
                            startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_SPECIAL:
                mAdapter = new SpecialtyAdapter(this, mSpecialtyList);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        SpecialtyEntity special = (SpecialtyEntity) parent.getItemAtPosition(position);
                        if (special != null) {
                            Intent intent = new Intent(SearchNewActivity.this, SpecialtyDetailActivity.class);
                            // Specialty detail reads its code under "specialtyCode", not "code".
                            intent.putExtra("specialtyCode", special.getCode());
                            startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_FUN:
                mAdapter = new FunAdapter(this, mFunList);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        FunEntity fun = (FunEntity) parent.getItemAtPosition(position);
                        if (fun != null) {
                            Intent intent = new Intent(SearchNewActivity.this, EntertainmentDetailActivity.class);
                            intent.putExtra("code", fun.getCode());
                            startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_LINE:
                mAdapter = new RouteAdapter(this, mLineList);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        RouteEntity rount = (RouteEntity) parent.getItemAtPosition(position);
                        if (rount != null) {
                            Intent intent = new Intent(SearchNewActivity.this, LineDetailActivity.class);
                            // Route detail reads its code under "routeCode".
                            intent.putExtra("routeCode", rount.getRouteCode());
                            startActivity(intent);
                        }
                    }
                });
                break;
            case TYPE_RESTAURANT:
                mAdapter = new RestaurandAdapter(this, mRestaurantList);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        RestaurantEntity food = (RestaurantEntity) parent.getItemAtPosition(position);
                        if (food != null) {
                            // Restaurant rows open FoodDetailActivity, whereas TYPE_FOOD rows open
                            // DishDetailActivity.
                            Intent intent = new Intent(SearchNewActivity.this, FoodDetailActivity.class);
                            intent.putExtra("code", food.getCode());
                            startActivity(intent);
                        }
                    }
                });
                break;
        }
        // The adapter is attached before any data arrives, so the list starts empty until the
        // first reply is parsed.
        mListView.setAdapter(mAdapter);
        // mCurrentPage is still 1 here, so the first reply replaces the lists.
        loaderData();
    }


    @Override
    public void widgetClick(View v) {
        // Only the action bar's left layout is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.actionbar_left_layout:
                this.finish();
                break;
        }

    }

    @Override
    public void asnycThread(Message msg) {
    }


    /**
     * Builds and starts the request for mType at mCurrentPage. The branches differ in the search
     * field name, the endpoint, the ordering and whether the current location is sent.
     */
    private void loaderData() {


        if (mType == TYPE_SCENIC) {
            // One condition with ConditionType "1" holding a single value. JSONObject.quote wraps
            // the keyword in quotes and escapes it, so the keyword He said "hi" becomes "He said
            // \"hi\"" and the string stays valid JSON.
            String search_json = "";
            search_json += "{\"SearchField\": \"Keyword\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": " + JSONObject.quote(keyWord) + "}]}";
            // For page 2 this yields
            // {"Page":{"PageSize":10,"PageIndex":2},"Search":[condition],"Order":[{"OrderField":
            // "distanceOrder","OrderType": "asc"}]}, asking for results by ascending distance.
            String conditionParams = "{\"Page\":{\"PageSize\":" + PAGE_SIZE + ",\"PageIndex\":"
                    + mCurrentPage
                    + "},\"Search\":[" + search_json + "],\"Order\":[{\"OrderField\": \"distanceOrder\",\"OrderType\": \"asc\"}]}";
            // A new loader is made for each request; its result comes back to onCompletedSucceed
            // or onCompletedFailed with LOADER_DATA_FOR_DATA as id.
            DataLoader mDataLoader = new DataLoader(this, LOADER_DATA_FOR_DATA,
                    "http://203.0.113.1:8084/api/Attractions/GetAttractionsList", HttpRequest.HttpMethod.GET
            );
            mDataLoader.setOnCompletedListerner(SearchNewActivity.this);
            RequestParams params = new RequestParams();

            // The whole condition JSON travels as one query-string value next to type=app.
            params.addQueryStringParameter("conditionParams", conditionParams);
            params.addQueryStringParameter("type", "app");
            // Coordinates come from GlobalParameter.mCurrentLocation and are turned into text by
            // concatenating with an empty string, so a location must already be set when this
            // runs.
            params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
            params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading();
        } else if (mType == TYPE_HOTEL) {
            String search_json = "";
            // Hotels are matched on the HotelKey field and also ordered by distance.
            search_json += "{\"SearchField\": \"HotelKey\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": " + JSONObject.quote(keyWord) + "}]}";

            String conditionParams = "{\"Page\":{\"PageSize\":" + PAGE_SIZE
                    + ",\"PageIndex\":" + mCurrentPage + "},\"Search\":["
                    + search_json + "],\"Order\":[{\"OrderField\": \"distanceOrder\",\"OrderType\": \"asc\"}]}";
            DataLoader mDataLoader = new DataLoader(this, LOADER_DATA_FOR_DATA,
                    "http://203.0.113.1:8084/api/Hotel/GetHoteList", HttpRequest.HttpMethod.GET
            );
            mDataLoader.setOnCompletedListerner(SearchNewActivity.this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("conditionParams", conditionParams);
            params.addQueryStringParameter("type", "app");
            params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
            params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading();
        } else if (mType == TYPE_RESTAURANT) {//根据名字模糊查询餐厅
            String search_json = "";
            search_json += "{\"SearchField\": \"cnName\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": " + JSONObject.quote(keyWord) + "}]}";


        } else if (mType == TYPE_SPECIAL) {

            String search_json = "";
            search_json += "{\"SearchField\": \"Keyword\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": " + JSONObject.quote(keyWord) + "}]}";
            // Specialty results are ordered by TopPX descending, then by Sort ascending.
            String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize
                    + ",\"PageIndex\":" + mCurrentPage + "},\"Search\":["
                    + search_json + "],\"Order\":[{\"OrderField\": \"TopPX\",\"OrderType\": \"desc\"},{\"OrderField\": \"Sort\",\"OrderType\": \"asc\"}]}";
            DataLoader mDataLoader = new DataLoader(this, LOADER_DATA_FOR_DATA, "http://203.0.113.1:8084/Api/Product/GetProductList", HttpRequest.HttpMethod.GET
            );
            mDataLoader.setOnCompletedListerner(SearchNewActivity.this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("conditionParams", conditionParams);
            params.addQueryStringParameter("type", "app");
            params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
            params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading();

        } else if (mType == TYPE_FUN) {
            String search_json = "";
            search_json += "{\"SearchField\": \"cnName\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": " + JSONObject.quote(keyWord) + "}]}";
            // An empty Order array sends no ordering for entertainment results.
            String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize
                    + ",\"PageIndex\":" + mCurrentPage + "},\"Search\":["
                    + search_json + "],\"Order\":[]}";
            DataLoader mDataLoader = new DataLoader(this, LOADER_DATA_FOR_DATA, "http://203.0.113.1:8082/Api/Entertainment/GetList", HttpRequest.HttpMethod.GET
            );
            mDataLoader.setOnCompletedListerner(SearchNewActivity.this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("conditionParams", conditionParams);
            params.addQueryStringParameter("type", "app");
            params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
            params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading();
        } else if (mType == TYPE_LINE) {//线路
            String search_json = "";
            // The route search field is spelled "KeyWord", unlike the "Keyword" used by scenic and
            // specialty.
            search_json += "{\"SearchField\": \"KeyWord\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": " + JSONObject.quote(keyWord) + "}]}";
            String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize
                    + ",\"PageIndex\":" + mCurrentPage + "},\"Search\":["
                    + search_json + "],\"Order\":[]}";

            DataLoader mDataLoader = new DataLoader(this, LOADER_DATA_FOR_DATA,
                    "http://203.0.113.1:8084/api/Line/GetList", HttpRequest.HttpMethod.GET
            );
            mDataLoader.setOnCompletedListerner(SearchNewActivity.this);
            //获取数据
            RequestParams params = new RequestParams();
            // This request sends no lng or lat, unlike the other branches that start a load.
            params.addQueryStringParameter("type", "app");
            params.addQueryStringParameter("conditionParams", conditionParams);
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading();
        } else if (mType == TYPE_FOOD) {
            String search_json = "";
            search_json += "{\"SearchField\": \"cnName\",\"ConditionType\": \"1\",\"AndOR\": \"and\",\"ListSearchValue\": [{\"ItemValue\": " + JSONObject.quote(keyWord) + "}]}";
            // The page size is written as the literal 10 here rather than taken from PAGE_SIZE or
            // mPageSize.
            String conditionParams = "{\"Page\":{\"PageSize\":10,\"PageIndex\":"
                    + mCurrentPage + "},\"Search\":[" + search_json + "],\"Order\":[]}";
            DataLoader mDataLoader = new DataLoader(this, LOADER_DATA_FOR_DATA,
                    "http://203.0.113.1:8082/Api/Food/GetList", HttpRequest.HttpMethod.GET
            );
            mDataLoader.setOnCompletedListerner(SearchNewActivity.this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("conditionParams", conditionParams);
            params.addQueryStringParameter("type", "app");
            params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
            params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading();
        }
    }

    private String cityCode = "";

    /**
     * Passed to HotelAdapter in initWidget; nothing in this class changes it from 0.
     */
    private int isHotelPriceDisplay = 0;

    /**
     * Parses the reply, clears every category list when mCurrentPage is 1, lets prepareData append
     * the new rows, then refreshes the adapter and ends the list's refresh state.
     */
    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case LOADER_DATA_FOR_DATA:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Clearing happens only after the body has parsed as JSON, so a malformed
                    // page-1 reply leaves the earlier rows in place; all seven lists are cleared
                    // whatever mType is.
                    if (mCurrentPage == 1) {
                        mScenicList.clear();
                        mHotelList.clear();
                        mRestaurantList.clear();
                        mFoodList.clear();
                        mSpecialtyList.clear();
                        mFunList.clear();
                        mLineList.clear();
                    }
                    // prepareData catches its own JSONException, so the JSONException handler
                    // below only sees failures of new JSONObject(result).
                    prepareData(jsonObject);


                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshFinish();

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable body shows the ERROR state, which the state view's click
                    // handler turns into a retry of page 1.
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    mListView.onRefreshFinish();
                }
                break;
        }
    }

    /**
     * Reads the "results" array and builds one entity per element for mType. A non-empty array
     * ends in CONTENT; an empty one shows EMPTY on page 1 and a toast otherwise. A missing
     * "results" key, or a strict lookup failing on one element, is caught below: rows already
     * added stay and the view state is not changed.
     */
    private void prepareData(JSONObject jsonObject) {
        try {
            JSONArray json_list = jsonObject.getJSONArray("results");
            if (json_list.length() > 0) {
                for (int i = 0; i < json_list.length(); i++) {

                    if (mType == TYPE_SCENIC) {
                        ScenicEntity scenic = new ScenicEntity();
                        // optJSONObject gives null for an element that is not an object.
                        JSONObject scenic_object = json_list.optJSONObject(i);

                        scenic.setAttrCode(scenic_object.optString("Code"));

                        scenic.setName(scenic_object.optString("CnName"));
                        scenic.setLevel(scenic_object.optString("Zdxmc"));

                        scenic.setAddress(scenic_object.optString("Address"));

                        scenic.setDistance(scenic_object.optString("Distance"));

                        // optString returns "" for a missing key. A score of exactly "0.0" is
                        // shown as "3.0"; "4.5" is kept, and "" or "0" pass through unchanged.
                        String colligationScore = scenic_object
                                .optString("ColligationScore");
                        if (colligationScore.equals("0.0")) {
                            scenic.setColligationScore("3.0");
                        } else {
                            scenic.setColligationScore(colligationScore);
                        }

                        scenic.setSummary(scenic_object.optString("Summary"));

                        scenic.setLongitude(scenic_object.optString(
                                "Longitude"));
                        scenic.setLatitude(scenic_object.optString("Latitude"));
                        JSONObject image = scenic_object
                                .optJSONObject("GetImage");

                        if (image != null) {
                            String imgurl = image.optString("ImageFrontUrl");

                            // Only the text after the last "/" is passed through URLEncoder;
                            // the part up to and including that slash is kept as it is. A URL with
                            // no "/" at all is stored unchanged.
                            if (imgurl.contains("/")) {
                                String date = imgurl.substring(imgurl
                                        .lastIndexOf("/") + 1);
                                // Worked example: a last segment "a b+c.jpg" becomes "a+b%2Bc.jpg"
                                // from URLEncoder, then "a%20b%2Bc.jpg" after the replace, so only
                                // the spaces end up as %20 and a literal plus stays %2B.
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl
                                        .lastIndexOf("/") + 1) + date;
                            }
                            scenic.setThumbnail(imgurl);
                        } else {
                            scenic.setThumbnail("");
                        }

                        mScenicList.add(scenic);
                    } else if (mType == TYPE_HOTEL) {
                        // getJSONObject throws for a non-object element; the exception leaves the
                        // loop for the catch at the end, dropping the rest of this page.
                        JSONObject hotel_object = json_list.getJSONObject(i);

                        HotelEntity hotel = new HotelEntity();
                        hotel.setHotelCode(hotel_object.optString("Code"));
                        hotel.setHotelName(hotel_object.optString("CnName"));

                        JSONObject image = hotel_object.optJSONObject("GetImage");
                        if (image != null) {
                            String imgurl = image.optString("ImageFrontUrl");

                            // Same last-segment encoding as the scenic branch: the prefix up to
                            // the final "/" is kept and only the file name is encoded, with spaces
                            // as %20.
                            if (imgurl.contains("/")) {
                                String date = imgurl.substring(imgurl
                                        .lastIndexOf("/") + 1);
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl
                                        .lastIndexOf("/") + 1) + date;
                            }

                            hotel.setImgUrl(imgurl);
                        } else {
                            hotel.setImgUrl("");
                        }
                        // The star rating is read from the "HotelStart" key.
                        hotel.setHotelStarNo(hotel_object.optString("HotelStart"));
                        hotel.setHotelLowerPrice(hotel_object.optString("MinSalePrice"));


                        // Hotels read their score from "Score" instead of "ColligationScore", with
                        // the same "0.0" to "3.0" substitution.
                        String colligationScore = hotel_object.optString("Score");

                        if (colligationScore.equals("0.0")) {
                            hotel.setColligationScore("3.0");
                        } else {
                            hotel.setColligationScore(colligationScore);
                        }
                        hotel.setHotelDistance(hotel_object.optString("Distance"));
                        hotel.setIsCountryRate(hotel_object.optString("IsCountryRate"));

                        hotel.setHotelAddress(hotel_object.optString("Address"));

                        mHotelList.add(hotel);
                    } else if (mType == TYPE_LINE) {
                        RouteEntity route = new RouteEntity();
                        JSONObject route_object = json_list.getJSONObject(i);

                        route.setID(route_object.optString("ID"));
                        route.setRouteCode(route_object.optString("CODE"));
                        route.setRouteName(route_object.optString("CnName"));
                        route.setColligationScore(route_object.optString("ColligationScore"));

                        // Unlike the scenic and hotel branches, an empty or missing route score is
                        // also replaced by "3.0".
                        if (route.getColligationScore().equals("0.0") || route.getColligationScore().equals("")) {
                            route.setColligationScore("3.0");
                        }
                        route.setDateType(route_object.optString("DateType"));
                        route.setCharacterystic(route_object.optString("Characterystic"));
                        JSONObject image = route_object
                                .optJSONObject("GetImage");

                        if (image != null) {
                            String imgurl = image.optString("ImageFrontUrl");

                            if (imgurl.contains("/")) {
                                String date = imgurl.substring(imgurl
                                        .lastIndexOf("/") + 1);
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl
                                        .lastIndexOf("/") + 1) + date;
                            }

                            route.setThumbnail(imgurl);
                        } else {
                            route.setThumbnail("");
                        }

                        mLineList.add(route);
                    } else if (mType == TYPE_RESTAURANT) {
                        // Restaurant keys start in lower case, and getString throws when any of
                        // them is missing, for example "getDistrictText", which stops parsing the
                        // rest of the page.
                        JSONObject restaurantObject = (JSONObject) json_list.get(i);

                        RestaurantEntity restaurant = new RestaurantEntity();
                        restaurant.setId(restaurantObject.getString("ID"));
                        restaurant.setCode(restaurantObject.getString("code"));


                        // Restaurants read "getImage" and its "middleImageFrontUrl", both with a
                        // lower-case first letter.
                        JSONObject image = restaurantObject.optJSONObject("getImage");

                        if (image != null) {
                            String imgurl = image.optString("middleImageFrontUrl");
                            if (imgurl.contains("/")) {
                                String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
                            }
                            restaurant.setImageUrl(imgurl);
                        } else {
                            restaurant.setImageUrl("");
                        }

                        restaurant.setCnName(restaurantObject.getString("cnName"));
                        restaurant.setAddress(restaurantObject.getString("address"));
                        restaurant.setExpense(restaurantObject.getString("expense"));
                        restaurant.setDistrict(restaurantObject.getString("getDistrictText"));
                        restaurant.setDistance(restaurantObject.getString("distance"));
                        mRestaurantList.add(restaurant);
                    } else if (mType == TYPE_FOOD) {
                        JSONObject foodObject = (JSONObject) json_list.get(i);
                        FoodEntity food = new FoodEntity();
                        food.setCode(foodObject.getString("Code"));

                        JSONObject image = foodObject.optJSONObject("GetImage");

                        if (image != null) {
                            // Food rows use the middle-size image key "MiddleImageFrontUrl" rather
                            // than "ImageFrontUrl".
                            String imgurl = image.optString("MiddleImageFrontUrl");
                            if (imgurl.contains("/")) {
                                String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
                            }
                            food.setImageUrl(imgurl);
                        } else {
                            food.setImageUrl("");
                        }

                        food.setCnName(foodObject.optString("CnName"));
                        food.setFeature(foodObject.optString("Feature"));
                        mFoodList.add(food);


                    } else if (mType == TYPE_SPECIAL) {

                        JSONObject restaurantObject = (JSONObject) json_list.get(i);

                        SpecialtyEntity specialty = new SpecialtyEntity();
                        // Specialty fields are read with optString, so a missing key gives an
                        // empty value instead of stopping the page.
                        specialty.setCode(restaurantObject.optString("Code"));

                        specialty.setSalePrice(restaurantObject.optString("SalePrice"));
                        JSONObject image = restaurantObject.optJSONObject("GetImage");

                        if (image != null) {
                            String imgurl = image.optString("ImageFrontUrl");

                            if (imgurl.contains("/")) {
                                String date = imgurl.substring(imgurl
                                        .lastIndexOf("/") + 1);
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl
                                        .lastIndexOf("/") + 1) + date;
                            }
                            specialty.setImgPath(imgurl);
                        } else {
                            specialty.setImgPath("");
                        }

                        specialty.setCnName(restaurantObject.optString("CnName"));
                        // The product description comes from "Summary" and the brand name from
                        // "CommodityTypeName".
                        specialty.setProductDesc(restaurantObject.optString("Summary"));
                        specialty.setBrandName(restaurantObject.optString("CommodityTypeName"));
                        mSpecialtyList.add(specialty);

                    } else { // 娱乐
                        // Any mType not matched above falls into this branch, so entertainment
                        // parsing is the default.
                        JSONObject funObject = (JSONObject) json_list.get(i);
                        FunEntity fun = new FunEntity();
                        fun.setId(funObject.optString("ID"));
                        fun.setCode(funObject.optString("Code"));
                        fun.setCnName(funObject.optString("CnName"));
                        JSONObject image = funObject.optJSONObject("GetImage");

                        if (image != null) {
                            String imgurl = image.optString("ImageFrontUrl");
                            if (imgurl.contains("/")) {
                                String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
                                date = URLEncoder.encode(date).replace("+", "%20");
                                imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
                            }
                            fun.setImgUrl(imgurl);
                        } else {
                            fun.setImgUrl("");
                        }

                        fun.setDistrict(funObject.optString("GetDistrictText"));
                        // "distance" is lower case here, while the other entertainment keys begin
                        // with a capital.
                        fun.setDistance(funObject.optString("distance"));
                        fun.setExpense(funObject.optString("Expense"));
                        fun.setAddress(funObject.optString("Address"));
                        mFunList.add(fun);
                    }
                }

                // Reached only after every element of a non-empty array has been parsed without an
                // exception.
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else {
                // Page 1 with no rows shows EMPTY, which the state view's click turns into a
                // reload; a later empty page keeps the rows already shown and only reports that
                // there is no more.
                if (mCurrentPage == 1) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else {
                    Toast.makeText(this, "没有更多了！", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether the parsing finished or a JSONException was caught, so the list's refresh
        // or load-more indicator is stopped in both cases.
        mListView.onRefreshFinish();
    }

    @Override
    public void onCompletedFailed(int id, String message) {
        // A failed request shows the ERROR state, from which a tap reloads page 1, and a short
        // failure toast.
        mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        Toast.makeText(this, "查询失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the next reply clears the lists instead of appending.
        mCurrentPage = 1;
        loaderData();
    }

    @Override
    public void onLoadMoring() {
        // Moves to the next page; since mCurrentPage is then above 1, the reply is appended to the
        // rows already shown.
        mCurrentPage++;
        loaderData();
    }

}
