/*
 * Shows one restaurant fetched by its code: its image, average spend and feature, address, phone,
 * summary and its dishes. initWidget starts a single request. onCompletedSucceed fills the shared
 * detail layout from the first entry of "results" and rebuilds mFoodList for the list widget.
 * onItemClicked opens the dish screen for the tapped row, and that screen links back here, so the
 * two screens lead into each other.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.FoodInRestanuantAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.FoodEntity;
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
 * 餐厅详情（code 为餐厅编号，CT开头）：图片、人均消费、地址、电话、特色、简介和本店的菜品，点击菜品进入菜品详情
 */
public class FoodDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener,
        LinearLayoutForListView.OnItemClickListener {

    private ActionBar mActionBar;
    /**
     * Kept so that click positions can be mapped back to dish codes after the adapter has been
     * built.
     */
    private ArrayList<FoodEntity> mFoodList = new ArrayList<FoodEntity>();

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_food_detail);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("餐厅详情");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        // Unlike the dish screen, the address and phone rows stay in use here, because this
        // response fills them.
        DataLoader dataLoader = new DataLoader(this, 1,
                "http://203.0.113.20:8088/api/TravelService/GetRestaurantDetail", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Code", getIntent().getStringExtra("code"));
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(true);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            // optJSONArray gives null for a missing key; the check below shows a not-found message
            // for that case and for an empty array.
            JSONArray results = new JSONObject(result).optJSONArray("results");
            if (results == null || results.length() == 0) {
                Toast.makeText(this, "未找到该餐厅", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject restaurant = results.getJSONObject(0);
            mActionBar.setTitle(restaurant.optString("cnName"));
            SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.iv_image);
            image.setHierarchy(Utils.getDefaultDraweeHierarchy(getResources()));
            // Restaurant keys are lowercase here, while each dish entry below uses capitalised
            // keys (Code, GetImage, MiddleImageFrontUrl).
            JSONObject getImage = restaurant.optJSONObject("getImage");
            image.setImageURI(Uri.parse(getImage == null ? "" : Utils.encoderUrl(getImage.optString("middleImageFrontUrl"))));
            ((TextView) findViewById(R.id.tv_name)).setText(restaurant.optString("cnName"));
            ((TextView) findViewById(R.id.tv_info)).setText("人均：¥" + restaurant.optString("expense") + "    "
                    + restaurant.optString("feature"));
            ((TextView) findViewById(R.id.tv_address)).setText(restaurant.optString("address"));
            // replaceNull is applied before the emptiness test; when its result is empty, the
            // phone row is hidden.
            String phone = Utils.replaceNull(restaurant.optString("telephone"));
            findViewById(R.id.tv_phone).setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.tv_phone)).setText(phone);
            ((TextView) findViewById(R.id.tv_summary)).setText(restaurant.optString("summary"));
            ((TextView) findViewById(R.id.tv_list_title)).setText("本店美食");

            // Cleared before refilling so that a repeated response doesn't duplicate dishes.
            mFoodList.clear();
            JSONArray foods = restaurant.optJSONArray("getFoodList");
            // The null check in the loop condition means a missing dish list shows no rows instead
            // of throwing.
            for (int i = 0; foods != null && i < foods.length(); i++) {
                JSONObject object = foods.getJSONObject(i);
                FoodEntity food = new FoodEntity();
                food.setCode(object.optString("Code"));
                food.setCnName(object.optString("CnName"));
                food.setFeature(object.optString("Feature"));
                JSONObject foodImage = object.optJSONObject("GetImage");
                food.setImageUrl(foodImage == null ? "" : Utils.encoderUrl(foodImage.optString("MiddleImageFrontUrl")));
                mFoodList.add(food);
            }
            LinearLayoutForListView list = (LinearLayoutForListView) findViewById(R.id.ll_list);
            // Previous rows are dropped before the new adapter is set, so a second response
            // doesn't stack rows.
            list.removeAllViews();
            list.setOnItemClickListener(this);
            list.setAdapter(new FoodInRestanuantAdapter(this, mFoodList));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClicked(View v, int position) {
        // Passes the dish's code to DishDetailActivity, which loads the dish by that code.
        startActivity(new Intent(this, DishDetailActivity.class).putExtra("code", mFoodList.get(position).getCode()));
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
