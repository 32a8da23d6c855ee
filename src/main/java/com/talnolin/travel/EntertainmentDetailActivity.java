/*
 * Shows the detail page of one entertainment venue whose code arrives in the launching Intent's
 * "code" extra, and lets a logged-in user add the venue to or remove it from their collection.
 * initWidget binds the views and starts the detail request; if a user is logged in, it also asks
 * the server whether the venue is already collected. Each request goes through DataLoader with a
 * numeric id, and onCompletedSucceed routes every reply by that id. The detail reply fills
 * mCurrentFun and builds the header photo and a static map image, while the collection replies set
 * isCollect and the collect icon. Clicks then read mCurrentFun to open the nearby, map, gallery
 * and comment screens, and scrolling fades in the title bar.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.FunEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 娱乐
 */
public class EntertainmentDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener, ObservableScrollView.ScrollViewListener {

    /**
     * Request id for the detail call. The collection calls use the literal ids 8 (query), 9 (add)
     * and 10 (remove), and onCompletedSucceed must switch on the same numbers to route their
     * replies.
     */
    private static final int TYPE_GET_DETAIL = 1;
    private LinearLayout ll_back_bg, ll_nearby, ll_collect, ll_comment, ll_title_bg, iv_back,iv_back_2;
    private ActionBar mActionBar;
    private TextView tv_name, tv_address, tv_phone, tv_pic_num,tv_title_name;
    private LinearLayout ll_phone;
    private LinearLayout image_layout;
    private LinearLayout image_layout_map;
    private ExpandableTextView expand_text_view;

    /**
     * 商家信息
     */
    private FunEntity mCurrentFun;
    /**
     * Venue code taken from the Intent. It is sent as "code" or "Code" in every request and passed
     * on to the comment screen.
     */
    private String id;
    private FrameLayout fl_head;
    private ImageView iv_collect;
    /**
     * Local copy of the server's collection state for this venue. Only replies 8, 9 and 10 change
     * it, and the collect button reads it to choose between add and remove. It starts false, so a
     * tap before the query reply arrives sends an add.
     */
    private boolean isCollect = false;
    private ObservableScrollView sc_detail;
    private View v_top_view1,v_top_view2;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_entertainment_detail);
        // getExtras() must be non-null and hold a "code" entry. Until the detail reply fills
        // mCurrentFun, it carries only this id.
        id = getIntent().getExtras().getString("code");
        mCurrentFun = new FunEntity();
        mCurrentFun.setId(id);
        // The detail request is started before the views below are bound. Its reply handler writes
        // into those views, so they must be bound by the time the reply is delivered.
        loaderData();
        ll_title_bg = (LinearLayout) findViewById(R.id.ll_title_bg);
        // The title bar starts fully transparent; onScrollChanged raises its alpha as the page
        // scrolls.
        ll_title_bg.setAlpha(0);
        fl_head = (FrameLayout) findViewById(R.id.fl_head);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        tv_name = (TextView) findViewById(R.id.tv_name);
        expand_text_view = (ExpandableTextView) findViewById(com.talnolin.lib.R.id.expand_text_view);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back_2 = (LinearLayout) findViewById(R.id.iv_back_2);
        iv_back_2.setOnClickListener(this);
        ll_back_bg = (LinearLayout) findViewById(R.id.ll_back_bg);
        v_top_view1 = (View) findViewById(R.id.v_top_view1);
        v_top_view2 = (View) findViewById(R.id.v_top_view2);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        image_layout_map = (LinearLayout) findViewById(R.id.image_layout_map);

        // From KitKat on, the status bar is made translucent and content draws beneath it. The two
        // spacer views are given the status bar's height so the headers sit below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusHeight(this));
            v_top_view1.setLayoutParams(layoutParams);
            v_top_view2.setLayoutParams(layoutParams);
        }
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ll_collect.setOnClickListener(this);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(this);

        ll_nearby = (LinearLayout) findViewById(R.id.ll_nearby);
        ll_nearby.setOnClickListener(this);

        sc_detail = (ObservableScrollView) findViewById(R.id.sc_detail);
        sc_detail.setScrollViewListener(this);
        // Collection state is queried only for a logged-in user, because loadIsCollect reads the
        // user id with no null check.
        if (GlobalParameter.mCurrentUser != null) {
            loadIsCollect();
        }
    }

    //是否收藏
    private void loadIsCollect() {
        // The reply comes back as id 8; its handler expects a boolean under "results".
        DataLoader dataloader = new DataLoader(this,
                8, "http://203.0.113.10:8082/Api/Travel/IsCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("code", id);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    //增加收藏
    private void addCollect() {
        // Reply id 9. Type "1" marks an add, and the caller must have checked that a user is
        // logged in.
        DataLoader dataloader = new DataLoader(this,
                9, "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Code", id);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        params.addQueryStringParameter("Type", "1");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    //取消收藏
    private void deleteCollect() {
        // Reply id 10. This sends the same request to the same endpoint as addCollect, with Type
        // "0" in place of "1".
        DataLoader dataloader = new DataLoader(this,
                10, "http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("Code", id);
        params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
        params.addQueryStringParameter("Type", "0");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    @Override
    public void widgetClick(View v) {
        // Routes clicks by view id for every view registered with this activity as its listener.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back_2:
                finish();
                break;
            case R.id.ll_nearby:
               // Coordinates come from optString, so a missing value arrives as "" and a JSON null
               // as the text "null". Empty, "null" and "0" are rejected here before parseDouble, so the
               // nearby screen never gets a zero point.
               if(mCurrentFun.getLatitude()!=null&&mCurrentFun.getLongitude()!=null&&!mCurrentFun.getLatitude().equals("")&&
                       !mCurrentFun.getLongitude().equals("")&&!mCurrentFun.getLatitude().equals("0")&&!mCurrentFun.getLongitude().equals("0")&&
                       !mCurrentFun.getLatitude().equals("null")&&!mCurrentFun.getLongitude().equals("null")) {
                   // The coordinates were checked above, so parseDouble receives a non-empty
                   // numeric-looking string; any other text would still throw
                   // NumberFormatException here.
                   Intent nearbyintent = new Intent(this, NearByActivity.class);
                   nearbyintent.putExtra("lat", Double.parseDouble(mCurrentFun.getLatitude()));
                   nearbyintent.putExtra("lng", Double.parseDouble(mCurrentFun.getLongitude()));
                   startActivity(nearbyintent);
               }else{
                   Toast.makeText(this,"未获取到当前的位置信息！",Toast.LENGTH_SHORT).show();
               }
                break;
            // Opens the photo grid with the URL list built by analyzeDetailResult. This view gets
            // its listener only after a detail reply has been parsed.
            case R.id.image_layout:
                Intent it = new Intent(EntertainmentDetailActivity.this, GridImageActivity.class);
                it.putExtra("image_urls", mCurrentFun.getPicList());
                it.putExtra("color", getResources().getColor(R.color.v_color_2));
                startActivity(it);
                break;
            case R.id.ll_comment:
                startActivity(new Intent(EntertainmentDetailActivity.this, CommentActivity.class).putExtra("code", id));
                break;
            // With no logged-in user, the tap opens the login screen and sends no request.
            case R.id.ll_collect:
                if (GlobalParameter.mCurrentUser != null) {
                    if (isCollect) {
                        deleteCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            // Passes the coordinates on as raw strings, without the checks used for the nearby
            // screen, together with the address, the name and Scheme 1.
            case R.id.image_layout_map:
                Bundle bundle = new Bundle();
                bundle.putString("Address", mCurrentFun.getAddress());
                bundle.putString("Name", mCurrentFun.getCnName());
                bundle.putInt("Scheme", 1);
                bundle.putString("Latitude", mCurrentFun.getLatitude());
                bundle.putString("Longitude", mCurrentFun.getLongitude());
                Intent intent = new Intent(this, ASMapMarkerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }


    /**
     * Unlike the collection calls, this one uses GET and the no-argument startLoading.
     */
    private void loaderData() {
        DataLoader dataLoader = new DataLoader(this,
                TYPE_GET_DETAIL, "http://203.0.113.10:8082/Api/Entertainment/GetDetail", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "app");
        params.addQueryStringParameter("Code", id);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading();
    }


    /**
     * The parameter id hides the field id that holds the venue code; inside this method, id is the
     * request id.
     */
    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case TYPE_GET_DETAIL:
                analyzeDetailResult(result);
                break;
            case 8:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean gives false when "results" is missing or can't be read as a
                    // boolean, so the icon falls back to "not collected".
                    if (jsonObject.optBoolean("results")) {
                        isCollect = true;
                        iv_collect.setImageResource(R.drawable.ico_collect_active);
                    } else {
                        isCollect = false;
                        iv_collect.setImageResource(R.drawable.ico_collect);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status "0" counts as success. Any other status, or a parse error,
                    // leaves isCollect and the icon unchanged and shows no message.
                    if (jsonObject.optString("status").equals("0")) {
                        isCollect = true;
                        iv_collect.setImageResource(R.drawable.ico_collect_active);
                        Toast.makeText(this,"收藏成功",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same rule as the add reply: only status "0" clears the collected state.
                    if (jsonObject.optString("status").equals("0")) {
                        isCollect = false;
                        iv_collect.setImageResource(R.drawable.ico_collect);
                        Toast.makeText(this,"取消收藏成功",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failures are ignored for every request. The page keeps its unfilled views and the collect
     * state stays as it was.
     */
    @Override
    public void onCompletedFailed(int id, String message) {


    }


    /**
     * Reads the first element of the "results" array into mCurrentFun and rebuilds the page from
     * it. A missing or empty array leaves the page untouched and registers no photo or map click
     * listener.
     */
    private void analyzeDetailResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray ja = jsonObject.optJSONArray("results");
            if (ja != null && ja.length() > 0) {
                JSONObject calcInfo = ja.optJSONObject(0);
                mCurrentFun.setCnName(calcInfo.optString("CnName"));
                mCurrentFun.setCode(calcInfo.optString("Code"));
                // The comment count is set to the fixed value "1", not read from the reply.
                mCurrentFun.setCommentCount("1");
                JSONObject image = calcInfo.optJSONObject("GetImage");
                // When GetImage is absent, the header URL becomes empty and the picture list is
                // not replaced.
                if (image != null) {
                    mCurrentFun.setImgUrl(image.optString("MiddleImageFrontUrl"));
                } else {
                    mCurrentFun.setImgUrl("");
                }
                mCurrentFun.setAddress(calcInfo.optString("Address"));
                mCurrentFun.setLatitude(calcInfo.optString("Latitude"));
                mCurrentFun.setLongitude(calcInfo.optString("Longitude"));
                mCurrentFun.setSummary(calcInfo.optString("Summary"));
                // A JSON null telephone arrives from optString as the text "null" and is swapped
                // for a placeholder. A missing field arrives as "" and is kept, so the phone row
                // is hidden further down.
                if(calcInfo.optString("Telephone").equals("null")){
                    mCurrentFun.setTelephone("暂无电话");
                }else{
                    mCurrentFun.setTelephone(calcInfo.optString("Telephone"));
                }

                JSONArray shopPicList = null;
                if (image != null) {
                    shopPicList = image.optJSONArray("ImageList");
                }
                // Each entry's ImgSrc is added in reply order, and the gallery screen receives
                // this list.
                if (shopPicList != null) {
                    ArrayList<String> picList = new ArrayList<>();
                    for (int i = 0; i < shopPicList.length(); i++) {
                        JSONObject pic = shopPicList.optJSONObject(i);
                        picList.add(pic.optString("ImgSrc"));
                    }
                    mCurrentFun.setPicList(picList);
                }
                // The old view is removed first so that a repeated reply replaces the header image
                // instead of stacking a second one.
                image_layout.removeAllViews();
                SimpleDraweeView imageView1=new SimpleDraweeView(this);
                LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView1.setLayoutParams(params1);
                // The ratio is width over height, so at a full width of 480 px the image is about
                // 361 px tall.
                imageView1.setAspectRatio(1.33f);
                GenericDraweeHierarchy ghb1= Utils.getDefaultDraweeHierarchy(getResources());
                imageView1.setHierarchy(ghb1);
                Uri uri1=Uri.parse(mCurrentFun.getImgUrl());
                imageView1.setImageURI(uri1);
                image_layout.addView(imageView1);
                tv_name.setText(mCurrentFun.getCnName());
                tv_title_name.setText(mCurrentFun.getCnName());
                expand_text_view.setText(mCurrentFun.getSummary());
                tv_address.setText(mCurrentFun.getAddress());
                if(mCurrentFun.getTelephone().equals("")){
                    ll_phone.setVisibility(View.GONE);
                }else{
                    ll_phone.setVisibility(View.VISIBLE);
                    tv_phone.setText(mCurrentFun.getTelephone());
                }
                // When no ImageList was present, this counts whatever list the entity already
                // held.
                tv_pic_num.setText(""+mCurrentFun.getPicList().size());
                // The summary view is hidden when the summary is empty, so a venue without a
                // description shows no blank block.
                if(expand_text_view.getText().toString().equals("")){
                    expand_text_view.setVisibility(View.GONE);
                }else{
                    expand_text_view.setVisibility(View.VISIBLE);
                }
                image_layout_map.removeAllViews();
                SimpleDraweeView imageView=new SimpleDraweeView(this);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                imageView.setAspectRatio(1.33f);
                GenericDraweeHierarchy ghb=Utils.getDefaultDraweeHierarchy(getResources());
                imageView.setHierarchy(ghb);
                // The static map URL puts longitude before latitude in both center and markers.
                // For example, Longitude "116.4" and Latitude "39.9" give center=116.4,39.9. Empty
                // coordinates are inserted as-is.
                String mapUrl="http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center="
                        +mCurrentFun.getLongitude()+","+mCurrentFun.getLatitude()+"&zoom=16&scale=2&markers="+mCurrentFun.getLongitude()+","+mCurrentFun.getLatitude()+
                        "&markerStyles=-1,http://img-host.example/ico_pin_blu.png,-1,23,25";
                Uri uri=Uri.parse(mapUrl);
                imageView.setImageURI(uri);
                image_layout_map.addView(imageView);
                // Both images become clickable only here, after the data is on screen.
                image_layout_map.setOnClickListener(this);
                image_layout.setOnClickListener(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses a reply whose "results" is a single object instead of an array, then fills the page.
     */
    private void analyzeDetailResult2(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject calcInfo = jsonObject.optJSONObject("results");
            if (calcInfo != null) {
                mCurrentFun.setCnName(calcInfo.optString("CnName"));
                mCurrentFun.setCode(calcInfo.optString("Code"));
                mCurrentFun.setCommentCount("1");
                // optJSONObject returns null when GetImage is missing, and the chained optString
                // call then runs on that null.
                mCurrentFun.setImgUrl(calcInfo.optJSONObject("GetImage").optString("MiddleImageFrontUrl"));
                mCurrentFun.setAddress(calcInfo.optString("Address"));

                mCurrentFun.setLatitude(calcInfo.optString("Latitude"));
                mCurrentFun.setLongitude(calcInfo.optString("Longitude"));
                mCurrentFun.setSummary(calcInfo.optString("Summary"));
                mCurrentFun.setTelephone(calcInfo.optString("Telephone"));
                // getJSONObject and getJSONArray throw JSONException when GetImage or ImageList is
                // missing. The catch below prints it, and the view-filling block still runs with
                // whatever mCurrentFun holds at that point.
                JSONArray shopPicList = calcInfo.getJSONObject("GetImage").getJSONArray("ImageList");
                if (shopPicList != null) {
                    ArrayList<String> picList = new ArrayList<>();
                    for (int i = 0; i < shopPicList.length(); i++) {
                        picList.add(shopPicList.getJSONObject(i).getString("ImgSrc"));
                    }
                    mCurrentFun.setPicList(picList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike analyzeDetailResult, this block shows the telephone exactly as given. It does not
        // hide the phone row or the summary, does not set the title bar name, and registers only
        // the map click listener.
        if (mCurrentFun != null) {
            image_layout.removeAllViews();
            SimpleDraweeView imageView=new SimpleDraweeView(this);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb=Utils.getDefaultDraweeHierarchy(getResources());
            imageView.setHierarchy(ghb);
            Uri uri=Uri.parse(mCurrentFun.getImgUrl());
            imageView.setImageURI(uri);
            image_layout.addView(imageView);
            tv_name.setText(mCurrentFun.getCnName());
            expand_text_view.setText(mCurrentFun.getSummary());
            tv_address.setText(mCurrentFun.getAddress());
            tv_phone.setText(mCurrentFun.getTelephone());
            tv_pic_num.setText(""+mCurrentFun.getPicList().size());
            image_layout_map.removeAllViews();
            SimpleDraweeView sdv=new SimpleDraweeView(this);
            LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sdv.setLayoutParams(params1);
            sdv.setAspectRatio(1.33f);
            GenericDraweeHierarchy gdh=Utils.getDefaultDraweeHierarchy(getResources());
            sdv.setHierarchy(gdh);
            String mapUrl="http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center="
                    +mCurrentFun.getLongitude()+","+mCurrentFun.getLatitude()+"&zoom=16&scale=2&markers="+mCurrentFun.getLongitude()+","+mCurrentFun.getLatitude()+
                    "&markerStyles=-1,http://img-host.example/ico_pin_blu.png,-1,23,25";
            Uri u=Uri.parse(mapUrl);
            sdv.setImageURI(u);
            image_layout_map.addView(sdv);

            image_layout_map.setOnClickListener(this);

        }

    }


    /**
     * Maps the scroll offset to the title bar's alpha as the fraction of the header height
     * scrolled past.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        Log.e("sc_detail.getScrollY()======",""+sc_detail.getScrollY());
        int[] location = {-1, -1};
        Log.e("fl_head.getHeight()",""+fl_head.getHeight());
        // For example, with a header 300 px tall, scrollY 150 gives alpha 0.5, and scrollY 450
        // gives 1.5, which is capped at 1. If the header height is 0, the float division yields
        // Infinity or NaN; both fail the test, so alpha becomes 1.
        if((float)sc_detail.getScrollY()/fl_head.getHeight()<=1){
            ll_title_bg.setAlpha((float)sc_detail.getScrollY()/fl_head.getHeight());
            Log.e("--------------",""+(float)sc_detail.getScrollY()/fl_head.getHeight());
        }else{
            ll_title_bg.setAlpha(1);
        }
        // The back button keeps its circular background only at the very top, where the title bar
        // is transparent; once scrolled, the title bar supplies the contrast.
        if(sc_detail.getScrollY()==0){
            ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
        }else{
            ll_back_bg.setBackgroundResource(android.R.color.transparent);
        }
    }

}
