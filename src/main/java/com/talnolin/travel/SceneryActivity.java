/*
 * Shows one scenic spot's detail page from two intent extras: the spot itself and the list it was
 * picked from. initWidget fills in the title, picture count, cover image and summary. It builds
 * the "other spots" grid from that list, leaving out entries that share the spot's code, then
 * calls loaderData. loaderData requests the spot's detail by code, and onCompletedSucceed parses
 * the returned sub-spots into scenerySceneryList for the second grid. Tapping any grid item
 * reopens this screen for that item with the same original list, and tapping the cover opens the
 * spot's picture gallery.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.SceneryAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.SceneryEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.ScrollViewWithGridView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryActivity extends BaseActivity implements DataLoader.OnCompletedListener {
    private ScrollView scrollView; // 滚动滑屏
    private ActionBar mActionBar; // 标题栏

    private TextView tv_pic_num; // 图片数量
    private com.talnolin.widget.ScrollViewWithGridView scenery_grid;
    private SceneryAdapter mAdapter;
    private com.talnolin.widget.ScrollViewWithGridView scenery_scenery_grid;
    private SceneryAdapter mAdapter2;
    private LinearLayout image_layout; // 封面图片
    private TextView tv_lable1;
    private TextView tv_lable2;

    /**
     * List received from the caller. Every screen opened from here gets it unchanged, so each one
     * can drop its own spot.
     */
    private ArrayList<SceneryEntity> sceneryList = new ArrayList<SceneryEntity>(); // 景点数据
    /**
     * Backs the first grid; it is filled once in initWidget and not changed afterwards.
     */
    private ArrayList<SceneryEntity> currentSceneryList = new ArrayList<SceneryEntity>(); // 去掉当前景点后的数据
    private SceneryEntity scenery; // 景区
    /**
     * Backs the second grid. It starts empty, and only onCompletedSucceed appends to it, then
     * notifies mAdapter2.
     */
    private ArrayList<SceneryEntity> scenerySceneryList = new ArrayList<SceneryEntity>(); // 景区中的景点数据

    private com.talnolin.widget.ExpandableTextView expand_text_view;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_scenery);
        // Both extras are required: a missing scenery or sceneryList makes the following lines
        // throw a NullPointerException.
        scenery = (SceneryEntity) getIntent().getSerializableExtra("scenery");
        sceneryList = (ArrayList<SceneryEntity>) getIntent().getSerializableExtra("sceneryList");
        // Keeps every entry whose code differs from the shown spot, so the spot never lists
        // itself; e.g. codes A, B, C while showing B give A, C. An entry with a null code would
        // throw here.
        for (int i = 0; i < sceneryList.size(); i++) {
            if (!sceneryList.get(i).getCode().equals(scenery.getCode()))
                currentSceneryList.add(sceneryList.get(i));
        }
        currentSceneryList.remove(scenery);

        mActionBar = (ActionBar) findViewById(R.id.actionbar);

        // 如果sdk版本大于等于19，增加顶部padding
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With the translucent status flag the window draws under the status bar, so the
            // action bar is pushed down by the status bar height; below API 19 no padding is
            // added.
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        mActionBar.setTitle(scenery.getName());
        mActionBar.setActionbarBgColor(R.color.scenic_title);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_pic_num = (TextView) findViewById(R.id.tv_pic_num); // 图片数量
        // Shows how many picture URLs the spot carries, e.g. "5" for five; a null picture list
        // would throw here.
        tv_pic_num.setText("" + scenery.getPicList().size());
        tv_lable1 = (TextView) findViewById(R.id.tv_lable1);
        tv_lable2 = (TextView) findViewById(R.id.tv_lable2);

        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        // widgetClick holds the branch for this layout's id, which opens the gallery.
        image_layout.setOnClickListener(this);
        // Cleared before the cover view is added, so the layout holds exactly that one image.
        image_layout.removeAllViews();
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // With a wrap_content height, Fresco derives the height from the width: a 1080-pixel-wide
        // view becomes about 812 pixels tall (1080 / 1.33).
        imageView.setAspectRatio(1.33f);
        GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
        imageView.setHierarchy(ghb);
        // The URI comes straight from the spot's image string; spots built from a response without
        // GetImage carry an empty string here.
        Uri uri = Uri.parse(scenery.getImage());
        imageView.setImageURI(uri);
        image_layout.addView(imageView);

        expand_text_view = (ExpandableTextView) findViewById(com.talnolin.lib.R.id.expand_text_view);
        expand_text_view.setText(scenery.getSummary());

        // 其他景区
        scenery_grid = (ScrollViewWithGridView) findViewById(R.id.scenery_grid);
        // The adapter works over currentSceneryList itself, so grid positions index that list
        // directly.
        mAdapter = new SceneryAdapter(this, currentSceneryList);
        scenery_grid.setAdapter(mAdapter);
        scenery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                SceneryEntity scenery = currentSceneryList.get(position);
                // Passes the full original sceneryList rather than the filtered one, so the opened
                // screen can filter out its own spot.
                startActivity(new Intent(SceneryActivity.this, SceneryActivity.class).putExtra("scenery", (Serializable) scenery).putExtra("sceneryList", (Serializable) sceneryList));
            }
        });

        // 景区景点
        scenery_scenery_grid = (ScrollViewWithGridView) findViewById(R.id.scenery_scenery_grid);
        mAdapter2 = new SceneryAdapter(this, scenerySceneryList);
        scenery_scenery_grid.setAdapter(mAdapter2);
        scenery_scenery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SceneryEntity scenery = scenerySceneryList.get(position);
                // Sub-spots open this same screen and still carry the parent's sceneryList, so
                // that screen's "other" grid is built from the parent's list, not from these
                // sub-spots.
                startActivity(new Intent(SceneryActivity.this, SceneryActivity.class).putExtra("scenery", (Serializable) scenery).putExtra("sceneryList", (Serializable) sceneryList));
            }
        });
        // Gives initial focus to the cover layout at the top; without it, focus can land in a grid
        // further down the scroll view and move the page away from the top.
        image_layout.setFocusable(true);
        image_layout.setFocusableInTouchMode(true);
        image_layout.requestFocus();
        // The request starts only after both adapters exist, because its result is written into
        // scenerySceneryList and shown through mAdapter2.
        loaderData();
    }

    @Override
    public void asnycThread(Message msg) {
    }

    private void loaderData() {
        // 初始化Loader
        DataLoader pLoader = new DataLoader(this, 1, "http://203.0.113.10:8084/Api/Attractions/GetSceneryDetail", HttpRequest.HttpMethod.GET); // 景点详细
        pLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        // The only query parameter is the shown spot's code.
        params.addQueryStringParameter("Code", scenery.getCode());
        pLoader.setRequestParams(params);
        pLoader.startLoading(false);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.image_layout:
                // Opens the gallery with the spot's picture URLs and a color resolved from
                // resources.
                Intent it = new Intent(SceneryActivity.this, GridImageActivity.class);
                it.putExtra("image_urls", scenery.getPicList());
                it.putExtra("color", getResources().getColor(R.color.v_color_2));
                startActivity(it);
                break;
        }
    }

    @Override
    public void onCompletedSucceed(int code, String result) {
        switch (code) {
            case 1: // 景点详情
                try {
                    // Expected shape: an object with a results array whose first element holds a
                    // Scenery array; a missing or empty results array leaves the page unchanged.
                    JSONObject res_json = new JSONObject(result);
                    JSONArray ja_result = res_json.optJSONArray("results");
                    if (ja_result == null || ja_result.length() <= 0)
                        break;
                    JSONObject res_items = ja_result.optJSONObject(0);
                    JSONArray ja_scenery = res_items.optJSONArray("Scenery");

                    // With no sub-spots the label is hidden and the grid gets velocity scale 8;
                    // otherwise the label is shown and the scale is 0.
                    if (ja_scenery == null || ja_scenery.length() <= 0) {
                        tv_lable1.setVisibility(View.GONE);
                        scenery_scenery_grid.setVelocityScale(8);
                        break;
                    }
                    tv_lable1.setVisibility(View.VISIBLE);
                    scenery_scenery_grid.setVelocityScale(0);
                    // Each entry maps Code, CnName and Scenerydesc. optString returns an empty
                    // string for a missing key, so none of these fields is left null.
                    for (int i = 0; i < ja_scenery.length(); i++) {
                        JSONObject jo_scenery = ja_scenery.optJSONObject(i);
                        SceneryEntity scenery = new SceneryEntity();
                        scenery.setCode(jo_scenery.optString("Code"));
                        scenery.setName(jo_scenery.optString("CnName"));
                        scenery.setSummary(jo_scenery.optString("Scenerydesc"));
                        JSONObject GetImage = jo_scenery.optJSONObject("GetImage");
                        // Without GetImage, or without its ImageList, the spot still gets an empty
                        // picture list, so a screen opened from it shows 0 in tv_pic_num instead
                        // of failing on a null list.
                        if (GetImage != null) {
                            scenery.setImage(GetImage.optString("ImageFrontUrl"));
                            JSONArray scenery_picListJson = GetImage.optJSONArray("ImageList");
                            if (scenery_picListJson != null) {
                                ArrayList<String> picList = new ArrayList<String>();
                                for (int j = 0; j < scenery_picListJson.length(); j++) {
                                    picList.add(scenery_picListJson.optJSONObject(j).optString("ImgSrc"));
                                }
                                scenery.setPicList(picList);
                            } else {
                                scenery.setPicList(new ArrayList<String>());
                            }
                        } else {
                            scenery.setImage("");
                            scenery.setPicList(new ArrayList<String>());
                        }
                        // Entries are appended after any already in the list.
                        scenerySceneryList.add(scenery);
                    }
                    mAdapter2.notifyDataSetChanged();
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the second grid stays as it was.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing on screen changes when the request fails; the second grid stays empty.
     */
    @Override
    public void onCompletedFailed(int code, String result) {
    }

}
