/*
 * Shows either a restaurant list or a dish list in one RefreshListView, chosen by mShowFood;
 * showList swaps the adapter and restarts at page 1. Each loadData builds a new DataLoader whose
 * id marks the mode (1 dishes, 2 restaurants), so onCompletedSucceed can drop answers for a mode
 * no longer shown. The page count comes from each answer's total and bounds onLoadMoring. Every
 * request carries the current location from GlobalParameter and a JSON paging condition.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.BaseObjectListAdapter;
import com.talnolin.adapter.FoodAdapter;
import com.talnolin.adapter.RestaurandAdapter;
import com.talnolin.android.GlobalParameter;
import com.talnolin.anim.AnimationAdapter;
import com.talnolin.anim.SwingBottomInAnimationAdapter;
import com.talnolin.entity.Entity;
import com.talnolin.entity.FoodEntity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.DishDetailActivity;
import com.talnolin.travel.FoodDetailActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.OnRefreshListener;
import com.talnolin.widget.listview.RefreshListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅列表（ContentActivity position 5）：分页加载餐厅，点击进入餐厅详情 FoodDetailActivity。
 * 子类 FoodListFragment 用同一个列表再显示菜品（showList(true)），点击进入菜品详情 DishDetailActivity。
 */
public class RestaurantListFragment extends Fragment implements DataLoader.OnCompletedListener,
        OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * 详情是单独的页面，本页没有要先收起的详情，所以一直为 false，返回键交给 ContentActivity
     */
    public static boolean isRestaurantDetail = false;
    protected Context mContext;
    protected ActionBar mActionbar;
    private MultiStateView mMultiStateView;
    private RefreshListView mList;
    private BaseObjectListAdapter mAdapter;
    private ArrayList<Entity> mDataList = new ArrayList<Entity>();
    private int mCurrentPage = 1;
    private int mPageSize = 10;
    /**
     * Pages known from the last answer's total; it is 0 before any answer, so a pull for more
     * before then only stops the indicator.
     */
    private int mPageCount;
    /** true 显示菜品，false 显示餐厅 */
    protected boolean mShowFood;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_list, container, false);
        mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
        mActionbar.setActionbarBgColor(R.color.food_title);
        mActionbar.setTitle("餐厅");
        // On API 19 and later the action bar gets top padding from Utils.getStatusHeight.
        if (Build.VERSION.SDK_INT >= 19) {
            mActionbar.setPadding(0, Utils.getStatusHeight(mContext), 0, 0);
        }
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        mMultiStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空数据或网络异常时点击重新加载
                if (mMultiStateView.getViewState() == MultiStateView.ViewState.EMPTY
                        || mMultiStateView.getViewState() == MultiStateView.ViewState.ERROR) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            }
        });
        mList = (RefreshListView) view.findViewById(R.id.refresh_listview);
        mList.setOnRefreshListener(this);
        mList.setOnItemClickListener(this);
        // showList uses mMultiStateView and mList, so it must stay after both are found; a
        // subclass that sets mShowFood before this point picks the first list.
        showList(mShowFood);
        return view;
    }

    /**
     * 换成菜品（food 为 true）或餐厅列表，从第一页重新加载
     */
    protected void showList(boolean food) {
        mShowFood = food;
        // The list is cleared at once so rows of the old mode never appear in the new adapter.
        mDataList.clear();
        // Both adapters get the same mDataList object, so rows added in onCompletedSucceed appear
        // after notifyDataSetChanged.
        mAdapter = food ? new FoodAdapter(mContext, mDataList) : new RestaurandAdapter(mContext, mDataList);
        AnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        animAdapter.setAbsListView(mList);
        mList.setAdapter(animAdapter);
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        onRefresh();
    }

    private void loadData() {
        // Example: page 2 with size 10 gives
        // {"Page":{"PageSize":10,"PageIndex":2},"Search":[],"Order":[]}; the search and order
        // lists are always empty here.
        String conditionParams = "{\"Page\":{\"PageSize\":" + mPageSize + ",\"PageIndex\":" + mCurrentPage
                + "},\"Search\":[],\"Order\":[]}";
        // A fresh loader per request lets each answer carry the id of the mode it was asked for.
        DataLoader dataLoader = mShowFood
                ? new DataLoader(mContext, 1, "http://203.0.113.1:8082/Api/Food/GetList", HttpRequest.HttpMethod.GET)
                : new DataLoader(mContext, 2, "http://203.0.113.20:8088/api/TravelService/GetRestaurantList", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("type", "app");
        params.addQueryStringParameter("conditionParams", conditionParams);
        params.addQueryStringParameter("lng", GlobalParameter.mCurrentLocation.getLongitude() + "");
        params.addQueryStringParameter("lat", GlobalParameter.mCurrentLocation.getLatitude() + "");
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadData();
    }

    @Override
    public void onLoadMoring() {
        // Example: total 23 gives mPageCount 3; on page 3 a further pull only stops the indicator.
        if (mCurrentPage < mPageCount) {
            mCurrentPage++;
            loadData();
        } else {
            mList.onRefreshFinish();
        }
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        // 切换列表后，之前那种列表的结果不再显示
        if (id != (mShowFood ? 1 : 2)) {
            // A dropped answer leaves the refresh indicator untouched.
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int total = jsonObject.optInt("total");
            // Ceiling division: total 23 with page size 10 gives (23 + 9) / 10 = 3; a missing or
            // zero total gives 0.
            mPageCount = (total + mPageSize - 1) / mPageSize;
            if (mCurrentPage == 1) {
                mDataList.clear();
            }
            // getJSONArray throws when results is missing, which ends in the ERROR state.
            JSONArray list = jsonObject.getJSONArray("results");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // Rows are parsed by the current mode; both parsers use optString, so missing
                // fields become empty strings.
                mDataList.add(mShowFood ? parseFood(item) : parseRestaurant(item));
            }
            if (mDataList.isEmpty()) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            } else {
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                // A later page with no rows keeps the shown rows and only toasts.
                if (list.length() == 0) {
                    Toast.makeText(mContext, "没有更多了~", Toast.LENGTH_SHORT).show();
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
        mList.onRefreshFinish();
    }

    private FoodEntity parseFood(JSONObject object) {
        FoodEntity food = new FoodEntity();
        food.setCode(object.optString("Code"));
        food.setCnName(object.optString("CnName"));
        food.setFeature(object.optString("Feature"));
        JSONObject image = object.optJSONObject("GetImage");
        // A missing GetImage leaves an empty image URL; otherwise the middle-size URL goes through
        // Utils.encoderUrl.
        food.setImageUrl(image == null ? "" : Utils.encoderUrl(image.optString("MiddleImageFrontUrl")));
        return food;
    }

    private RestaurantEntity parseRestaurant(JSONObject object) {
        RestaurantEntity restaurant = new RestaurantEntity();
        // The restaurant service uses lower-camel keys such as cnName and getImage, unlike the
        // dish service's CnName and GetImage; only ID is upper case here.
        restaurant.setId(object.optString("ID"));
        restaurant.setCode(object.optString("code"));
        restaurant.setCnName(object.optString("cnName"));
        restaurant.setAddress(object.optString("address"));
        restaurant.setExpense(object.optString("expense"));
        restaurant.setDistrict(object.optString("getDistrictText"));
        restaurant.setDistance(object.optString("distance"));
        JSONObject image = object.optJSONObject("getImage");
        restaurant.setImageUrl(image == null ? "" : Utils.encoderUrl(image.optString("middleImageFrontUrl")));
        return restaurant;
    }

    @Override
    public void onCompletedFailed(int id, String error) {
        // A failure steps back from a later page so the same page is asked for next time; ERROR
        // shows only when no rows are loaded, so earlier pages stay visible.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        mList.onRefreshFinish();
        if (mDataList.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's class decides the detail page; items of any other class are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof FoodEntity) {
            // Both detail pages receive the entity's code as the "code" extra.
            startActivity(new Intent(mContext, DishDetailActivity.class).putExtra("code", ((FoodEntity) item).getCode()));
        } else if (item instanceof RestaurantEntity) {
            startActivity(new Intent(mContext, FoodDetailActivity.class).putExtra("code", ((RestaurantEntity) item).getCode()));
        }
    }

    /**
     * ContentActivity 在返回键时询问；没有页内详情，不处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
