/*
 * Shows one dish fetched by its code: its image, feature and summary, followed by the restaurants
 * that serve it. initWidget reuses the restaurant detail layout, hides its address and phone rows,
 * and starts a single request. onCompletedSucceed reads the first entry of "results", fills the
 * views and rebuilds mRestaurantList for the list widget. onItemClicked uses that same list to
 * open the tapped restaurant's detail screen, so the list's order must match the adapter's rows.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.RestanuantInFoodAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜品详情（code 为菜品编号）：图片、特色、简介和有这道菜的餐厅，点击餐厅进入餐厅详情
 */
public class DishDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener,
        LinearLayoutForListView.OnItemClickListener {

    private ActionBar mActionBar;
    /**
     * Kept as a field because click positions index into it after the adapter has been built.
     */
    private ArrayList<RestaurantEntity> mRestaurantList = new ArrayList<RestaurantEntity>();

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_food_detail);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("美食详情");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        // This layout is shared with the restaurant screen; a dish has no address or phone, so
        // those rows are hidden.
        findViewById(R.id.tv_address).setVisibility(View.GONE);
        findViewById(R.id.tv_phone).setVisibility(View.GONE);
        DataLoader dataLoader = new DataLoader(this, 1,
                "http://203.0.113.1:8082/Api/Food/GetDetail", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "app");
        params.addQueryStringParameter("Code", getIntent().getStringExtra("code"));
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(true);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            // optJSONArray yields null instead of throwing when "results" is absent, and the next
            // check treats that like an empty result.
            JSONArray results = new JSONObject(result).optJSONArray("results");
            if (results == null || results.length() == 0) {
                Toast.makeText(this, "未找到该美食", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first match is shown; any further entries are ignored.
            JSONObject food = results.getJSONObject(0);
            mActionBar.setTitle(food.optString("CnName"));
            SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.iv_image);
            image.setHierarchy(Utils.getDefaultDraweeHierarchy(getResources()));
            JSONObject getImage = food.optJSONObject("GetImage");
            // Dish keys here are capitalised (GetImage, MiddleImageFrontUrl), while the nested
            // restaurant entries below use lowercase keys (getImage, middleImageFrontUrl).
            image.setImageURI(Uri.parse(getImage == null ? "" : Utils.encoderUrl(getImage.optString("MiddleImageFrontUrl"))));
            ((TextView) findViewById(R.id.tv_name)).setText(food.optString("CnName"));
            ((TextView) findViewById(R.id.tv_info)).setText(food.optString("Feature"));
            ((TextView) findViewById(R.id.tv_summary)).setText(food.optString("Summary"));
            ((TextView) findViewById(R.id.tv_list_title)).setText("哪里可以吃到");

            // Cleared before refilling so that a repeated response doesn't duplicate restaurants.
            mRestaurantList.clear();
            JSONArray restaurants = food.optJSONArray("GetRestaurantList");
            // The null check in the loop condition turns a missing restaurant list into zero rows
            // instead of an exception.
            for (int i = 0; restaurants != null && i < restaurants.length(); i++) {
                JSONObject object = restaurants.getJSONObject(i);
                RestaurantEntity restaurant = new RestaurantEntity();
                restaurant.setCode(object.optString("code"));
                restaurant.setCnName(object.optString("cnName"));
                JSONObject restaurantImage = object.optJSONObject("getImage");
                restaurant.setImageUrl(restaurantImage == null ? "" : Utils.encoderUrl(restaurantImage.optString("middleImageFrontUrl")));
                mRestaurantList.add(restaurant);
            }
            LinearLayoutForListView list = (LinearLayoutForListView) findViewById(R.id.ll_list);
            // Old rows are removed before the new adapter is set, so a second response doesn't
            // stack rows on the first.
            list.removeAllViews();
            list.setOnItemClickListener(this);
            list.setAdapter(new RestanuantInFoodAdapter(this, mRestaurantList));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(View v, int position) {
        // FoodDetailActivity is the restaurant screen; it receives the restaurant's code and loads
        // it by that code.
        startActivity(new Intent(this, FoodDetailActivity.class).putExtra("code", mRestaurantList.get(position).getCode()));
    }

    @Override
    public void onCompletedFailed(int id, String error) {
        // Only a toast is shown; the views keep whatever the layout already holds.
        Toast.makeText(this, "加载失败：" + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
