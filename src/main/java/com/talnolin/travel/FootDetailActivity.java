/*
 * Shows one footprint record that is fetched from the server by its code. The record has an author
 * header, a list of shows, a photo grid overlay, comments with replies, and a map route.
 * initWidget binds the views, reads the intent extras, starts the detail request (loader id 1) and
 * picks the starting tab. onCompletedSucceed parses the response into a FootEntity. initData then
 * fills the views and finishes with initMap, which draws the markers and route lines. Comment and
 * reply submissions come back through the same listener as ids 2 and 3, and the shared flag field
 * decides which of the two the submit button sends.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.FootCommentDetailAdapter;
import com.talnolin.adapter.FootShowDetailAdapter;
import com.talnolin.adapter.GridAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.ImagePagerActivity;
import com.talnolin.entity.FootCommentEntity;
import com.talnolin.entity.FootEntity;
import com.talnolin.entity.FootReplyEntity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.ScrollViewWithGridView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own loader listener, so every network result arrives in onCompletedSucceed and is
 * told apart by loader id. It also acts as the map's marker click listener, which opens the tapped
 * show on its own map screen.
 */
public class FootDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener,
        BaiduMap.OnMarkerClickListener {
    private ActionBar mActionBar;
    private LinearLayout ll_head;
    private RelativeLayout rl_head;
    private TextView tv_name, tv_create_time;
    private TextView tv_title;
    private LinearLayoutForListView lv_show;
    /**
     * Record code taken from the "code" extra and sent as the Code query parameter of the detail
     * request.
     */
    private String code;
    /**
     * Tab number from 1 to 4: 1 route, 2 detail, 3 photos, 4 comments. It defaults to 2 when the
     * extra is absent.
     */
    private int index;
    private LinearLayout ll_detail_main, ll_route, ll_detail, ll_photo, ll_comment;
    private ImageView iv_route, iv_detail, iv_photo, iv_comment;
    private TextView tv_route, tv_detail, tv_photo, tv_comment;
    MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private FrameLayout fl_route;
    private LinearLayout ll_photo_view;
    private TextView tv_photo_exit;
    private ScrollViewWithGridView gv_img;
    /**
     * Collects every show's MiddleImgSrc in parse order, so a grid position is also the index
     * passed to the image pager.
     */
    private ArrayList<String> imgAllList = new ArrayList<String>();
    /**
     * True while the photo overlay is up; onKeyDown uses it to close the overlay instead of
     * leaving the screen.
     */
    private boolean isopen = false;
    private LinearLayoutForListView lv_comment;
    private TextView tv_comment_num;
    private TextView tv_mine_comment;
    private LinearLayout ll_comment_page, ll_publish_comment;
    private TextView tv_comment_cancel, tv_comment_title, tv_comment_ok;
    private EditText et_comment;
    /**
     * Stays null until a detail response has been parsed. Click handlers that read it check for
     * null first.
     */
    private FootEntity foot;
    private FootShowDetailAdapter mShowAdapter;
    private FootCommentDetailAdapter mCommentAdapter;
    /**
     * Code of the comment being answered. onReply sets it and reply() sends it.
     */
    private String commentCode;
    /**
     * User id of the comment's author. onReply sets it and reply() sends it as ToUserID.
     */
    private String ToUserID;
    /**
     * Submit mode: 0 posts a new comment and 1 posts a reply. As an int field it starts at 0.
     */
    private int flag;
    /**
     * Replaced in initMap with the parsed show list, so that marker indexes stored by addMarker
     * point into the same list.
     */
    private ArrayList<FootShowEntity> showlist = new ArrayList<FootShowEntity>();
    /**
     * Avatar URL taken from the optional "imghead" extra. The header uses this value, not the
     * parsed UserAvatar.
     */
    private String imghead = "";
    private String phoneNumber = "";

    /**
     * Runs once to bind every view and register the click listeners. It then starts the
     * asynchronous detail load, so the tab and page below are shown before any data arrives.
     */
    @Override
    public void initWidget() {
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前调用
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_foot_detail);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_head.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_show = (LinearLayoutForListView) findViewById(R.id.lv_show);
        code = getIntent().getStringExtra("code");
        // The default of 2 opens the detail page when the caller passes no tab.
        index = getIntent().getIntExtra("index", 2);
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        ll_detail_main = (LinearLayout) findViewById(R.id.ll_detail_main);
        ll_route = (LinearLayout) findViewById(R.id.ll_route);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        iv_route = (ImageView) findViewById(R.id.iv_route);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        tv_route = (TextView) findViewById(R.id.tv_route);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        ll_route.setOnClickListener(this);
        ll_detail.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        ll_comment.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(this);
        mMapView.showZoomControls(false);
        fl_route = (FrameLayout) findViewById(R.id.fl_route);

        ll_photo_view = (LinearLayout) findViewById(R.id.ll_photo_view);
        tv_photo_exit = (TextView) findViewById(R.id.tv_photo_exit);
        tv_photo_exit.setOnClickListener(this);
        gv_img = (ScrollViewWithGridView) findViewById(R.id.gv_img);

        lv_comment = (LinearLayoutForListView) findViewById(R.id.lv_comment);
        ll_comment_page = (LinearLayout) findViewById(R.id.ll_comment_page);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_mine_comment = (TextView) findViewById(R.id.tv_mine_comment);
        tv_mine_comment.setOnClickListener(this);
        ll_publish_comment = (LinearLayout) findViewById(R.id.ll_publish_comment);
        tv_comment_cancel = (TextView) findViewById(R.id.tv_comment_cancel);
        tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);
        tv_comment_ok = (TextView) findViewById(R.id.tv_comment_ok);
        tv_comment_cancel.setOnClickListener(this);
        tv_comment_ok.setOnClickListener(this);
        et_comment = (EditText) findViewById(R.id.et_comment);
        // Without the extra, the header avatar gets an empty URL.
        if (getIntent().hasExtra("imghead")) {
            imghead = getIntent().getStringExtra("imghead");
        } else {
            imghead = "";
        }
        // The request only starts loading here; its result later reaches onCompletedSucceed with
        // id 1.
        loadData(code);
        initTab(index);
        initPage(index);


    }

    /**
     * First resets all four tabs to the blue text and plain icon, then highlights only the tab
     * matching index. For example, index 3 turns just the photo tab green with its "_on" icon. Any
     * value outside 1 to 4 leaves every tab plain.
     */
    private void initTab(int index) {
        tv_route.setTextColor(getResources().getColor(R.color.foot_text_blue));
        tv_detail.setTextColor(getResources().getColor(R.color.foot_text_blue));
        tv_photo.setTextColor(getResources().getColor(R.color.foot_text_blue));
        tv_comment.setTextColor(getResources().getColor(R.color.foot_text_blue));
        iv_route.setImageResource(R.drawable.route_detail);
        iv_detail.setImageResource(R.drawable.footmark_detail);
        iv_photo.setImageResource(R.drawable.footmark_photo_detail);
        iv_comment.setImageResource(R.drawable.footmark_comment_detail);
        switch (index) {
            case 1:
                tv_route.setTextColor(getResources().getColor(R.color.foot_text_green));
                iv_route.setImageResource(R.drawable.route_detail_on);
                break;
            case 2:
                tv_detail.setTextColor(getResources().getColor(R.color.foot_text_green));
                iv_detail.setImageResource(R.drawable.footmark_detail_on);
                break;
            case 3:
                tv_photo.setTextColor(getResources().getColor(R.color.foot_text_green));
                iv_photo.setImageResource(R.drawable.footmark_photo_detail_on);
                break;
            case 4:
                tv_comment.setTextColor(getResources().getColor(R.color.foot_text_green));
                iv_comment.setImageResource(R.drawable.footmark_comment_detail_on);
                break;
        }
    }

    /**
     * Shows one of three page containers and hides the other two. Index 3 has no case here, so
     * opening the photo tab leaves the pages as they were, because photos appear as a sliding
     * overlay handled in widgetClick.
     */
    private void initPage(int index) {
        switch (index) {
            case 1:
                fl_route.setVisibility(View.VISIBLE);
                ll_detail_main.setVisibility(View.GONE);
                ll_comment_page.setVisibility(View.GONE);
                break;
            case 2:
                fl_route.setVisibility(View.GONE);
                ll_detail_main.setVisibility(View.VISIBLE);
                ll_comment_page.setVisibility(View.GONE);
                break;
            case 4:
                fl_route.setVisibility(View.GONE);
                ll_detail_main.setVisibility(View.GONE);
                ll_comment_page.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loader id 1 marks this as the detail request. The record code travels as the Code query
     * parameter of a GET.
     */
    private void loadData(String code) {
        DataLoader mDataLoader = new DataLoader(this, 1, "http://203.0.113.1:8082/Api/Foot/GetDetail",
                HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Code", code);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }


    /**
     * Single dispatcher for every registered click, chosen by view id.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_cancel:
                ll_publish_comment.setVisibility(View.GONE);
                et_comment.setText("");
                break;
            case R.id.tv_comment_ok:
                // Input is trimmed first, so text made only of spaces is treated as empty and gets
                // the "please enter content" toast.
                if (!et_comment.getText().toString().trim().equals("")) {
                    // flag was set when the composer was opened: 0 by the comment button, 1 by a
                    // reply.
                    if (flag == 0) {
                        comment(et_comment.getText().toString().trim());
                    } else {
                        reply(et_comment.getText().toString().trim());
                    }
                    // The draft is cleared as soon as the request starts, not when the result
                    // arrives.
                    et_comment.setText("");
                } else {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
                break;
            // Each tab click hides the composer and drops its draft before switching, so
            // half-written text is lost on tab change.
            case R.id.ll_comment:
                ll_publish_comment.setVisibility(View.GONE);
                et_comment.setText("");
                initTab(4);
                initPage(4);
                break;
            case R.id.ll_route:
                ll_publish_comment.setVisibility(View.GONE);
                et_comment.setText("");
                initTab(1);
                initPage(1);
                break;
            case R.id.ll_detail:
                ll_publish_comment.setVisibility(View.GONE);
                et_comment.setText("");
                initTab(2);
                initPage(2);
                break;
            // Photos do not switch pages. The grid overlay slides in over the current page, and
            // isopen lets the back key dismiss it.
            case R.id.ll_photo:
                ll_publish_comment.setVisibility(View.GONE);
                et_comment.setText("");
                Animation anim = AnimationUtils.loadAnimation(this,
                        R.anim.c2c_push_bottom_in);
                ll_photo_view.startAnimation(anim);
                ll_photo_view.setVisibility(View.VISIBLE);
                isopen = true;
                break;
            case R.id.rl_head:
                // The header click is ignored until the detail response has filled foot.
                if (foot != null) {
                    startActivity(new Intent(this, VisitorInfoActivity.class).putExtra("userId", foot.getUserId()));
                }
                break;
            case R.id.tv_mine_comment:
                // Only a logged-in user gets the composer, opened in comment mode. Anyone else is
                // sent to the login screen.
                if (GlobalParameter.mCurrentUser != null) {
                    flag = 0;
                    ll_publish_comment.setVisibility(View.VISIBLE);
                    tv_comment_title.setText("发表评论");
                } else {
                    startActivity(new Intent(FootDetailActivity.this, LoginActivity.class));
                }
                break;
            // Mirrors the close done in onKeyDown: slide-out animation, hide, and clear isopen.
            case R.id.tv_photo_exit:
                Animation anim_exit = AnimationUtils.loadAnimation(this,
                        R.anim.c2c_push_bottom_out);
                ll_photo_view.startAnimation(anim_exit);
                ll_photo_view.setVisibility(View.GONE);
                isopen = false;
                break;
        }
    }


    @Override
    public void asnycThread(Message msg) {
    }

    /**
     * Handles all three requests by loader id: 1 is the detail load, 2 a new comment, 3 a reply. A
     * malformed body ends in the catch blocks and changes nothing on screen.
     */
    @Override
    public void onCompletedSucceed(int id, String result) {
        JSONObject jo = null;
        switch (id) {
            case 1:
                try {
                    jo = new JSONObject(result);
                    if (jo != null) {
                        // Only the first entry of "results" is used. A missing or empty array
                        // shows the server error toast, and foot stays as it was.
                        JSONArray ja = jo.optJSONArray("results");
                        if (ja != null && ja.length() > 0) {
                            JSONObject foot_jo = ja.getJSONObject(0);
                            foot = new FootEntity();
                            foot.setCode(foot_jo.optString("Code"));
                            foot.setTilte(foot_jo.optString("Title"));
                            foot.setUserId(foot_jo.optString("UserID"));
                            foot.setNickName(foot_jo.optString("NickName"));
                            foot.setSex(foot_jo.optBoolean("Sex"));
                            foot.setUserAvatar(foot_jo.optString("UserAvatar"));
                            foot.setPhoneNumber(foot_jo.optString("PhoneNumber"));
                            foot.setCreateTime(foot_jo.optString("CreateTime"));
                            foot.setModifyTime(foot_jo.optString("ModifyTime"));
                            foot.setStatus(foot_jo.optInt("Status"));
                            foot.setTop(foot_jo.optBoolean("IsTop"));
                            foot.setDelete(foot_jo.optBoolean("IsDelete"));
                            foot.setIsLike(foot_jo.optInt("IsLike"));
                            foot.setLikeCount(foot_jo.optInt("LikeCount"));
                            foot.setIsCollection(foot_jo.optInt("IsCollection"));
                            foot.setCollectionCount(foot_jo.optInt("CollectionCount"));


                            // Shows are parsed only when the array is present and non-empty.
                            // Otherwise setShowlist is never called for this record.
                            JSONArray ja_show = foot_jo.optJSONArray("GetShowList");
                            if (ja_show != null && ja_show.length() > 0) {
                                // This local list is separate from the showlist field. The field
                                // is assigned later in initMap.
                                ArrayList<FootShowEntity> showlist = new ArrayList<FootShowEntity>();
                                for (int j = 0; j < ja_show.length(); j++) {
                                    JSONObject show_jo = ja_show.optJSONObject(j);
                                    FootShowEntity show = new FootShowEntity();
                                    show.setCode(show_jo.optString("Code"));
                                    show.setThemeCode(show_jo.optString("ThemeCode"));
                                    show.setContent(show_jo.optString("Content"));
                                    show.setAddress(show_jo.optString("Address"));
                                    show.setCreateTime(show_jo.optString("CreateTime"));
                                    show.setModifyTime(show_jo.optString("ModifyTime"));
                                    show.setLongitude(show_jo.optDouble("Longitude"));
                                    show.setLatitude(show_jo.optDouble("Latitude"));
                                    show.setSort(show_jo.optInt("Sort"));
                                    show.setStatus(show_jo.optInt("Status"));
                                    show.setIsDelete(show_jo.optInt("IsDelete"));
                                    // A show gets an image list only when GetImage is present. Its
                                    // images are added both to the show and to the shared
                                    // imgAllList. For example, shows with 2 and 3 images give
                                    // imgAllList 5 entries in that order.
                                    JSONObject image = show_jo.optJSONObject("GetImage");
                                    ArrayList<String> imageList = new ArrayList<String>();
                                    if (image != null) {
                                        JSONArray ja_image = image.optJSONArray("ImageList");
                                        if (ja_image != null && ja_image.length() > 0) {
                                            for (int m = 0; m < ja_image.length(); m++) {
                                                imageList.add(ja_image.optJSONObject(m).optString("MiddleImgSrc"));
                                                imgAllList.add(ja_image.optJSONObject(m).optString("MiddleImgSrc"));
                                            }
                                        }
                                        show.setImageList(imageList);
                                    }
                                    showlist.add(show);
                                }
                                foot.setShowlist(showlist);
                            }

                            // The comment list is always set, even when empty, so initData can
                            // count it and display "评论(0)".
                            JSONArray ja_comment = foot_jo.optJSONArray("GetCommentList");
                            ArrayList<FootCommentEntity> commentList = new ArrayList<FootCommentEntity>();
                            if (ja_comment != null && ja_comment.length() > 0) {
                                for (int j = 0; j < ja_comment.length(); j++) {
                                    JSONObject comment_jo = ja_comment.optJSONObject(j);
                                    FootCommentEntity comment = new FootCommentEntity();
                                    comment.setCode(comment_jo.optString("Code"));
                                    comment.setThemeCode(comment_jo.optString("ThemeCode"));
                                    comment.setUserID(comment_jo.optString("UserID"));
                                    comment.setNickName(comment_jo.optString("NickName"));
                                    comment.setPhoneNumber(comment_jo.optString("PhoneNumber"));
                                    comment.setContent(comment_jo.optString("Content"));
                                    comment.setUserAvatar(comment_jo.optString("GetUserAvatar"));
                                    comment.setCreateTime(comment_jo.optString("CreateTime"));
                                    comment.setStatus(comment_jo.optInt("Status"));
                                    comment.setIsDelete(comment_jo.optInt("IsDelete"));

                                    // As with images, a comment gets a reply list only when
                                    // GetReplyList has entries.
                                    JSONArray ja_reply = comment_jo.optJSONArray("GetReplyList");
                                    ArrayList<FootReplyEntity> replylist = new ArrayList<FootReplyEntity>();
                                    if (ja_reply != null && ja_reply.length() > 0) {
                                        for (int m = 0; m < ja_reply.length(); m++) {
                                            JSONObject reply_jo = ja_reply.optJSONObject(m);
                                            FootReplyEntity reply = new FootReplyEntity();
                                            reply.setCode(reply_jo.optString("Code"));
                                            reply.setCommentCode(reply_jo.optString("CommentCode"));
                                            reply.setUserID(reply_jo.optString("UserID"));
                                            reply.setNickName(reply_jo.optString("NickName"));
                                            reply.setPhoneNumber(reply_jo.optString("PhoneNumber"));
                                            reply.setToUserID(reply_jo.optString("ToUserID"));
                                            reply.setToNickName(reply_jo.optString("ToNickName"));
                                            reply.setContent(reply_jo.optString("Content"));
                                            reply.setCreateTime(reply_jo.optString("CreateTime"));
                                            reply.setStatus(reply_jo.optInt("Status"));
                                            reply.setIsDelete(reply_jo.optInt("IsDelete"));
                                            replylist.add(reply);
                                        }
                                        comment.setReplylist(replylist);
                                    }

                                    commentList.add(comment);
                                }
                            }

                            foot.setCommentlist(commentList);
                            // The views are filled only after the whole record has parsed without
                            // a JSONException.
                            initData();
                        } else {
                            Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Comment result: status 0 means the comment was accepted and awaits review. In both
            // outcomes the composer is hidden and cleared, and the displayed comment list is not
            // reloaded.
            case 2:
                try {
                    jo = new JSONObject(result);
                    if (jo != null) {
                        if (jo.optInt("status") == 0) {
                            Toast.makeText(this, "评论成功，请等待审核", Toast.LENGTH_SHORT).show();
                            ll_publish_comment.setVisibility(View.GONE);
                            et_comment.setText("");
                        } else {
                            Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
                            ll_publish_comment.setVisibility(View.GONE);
                            et_comment.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Reply result, handled in the same way as a comment: status 0 is success, and the
            // composer closes either way.
            case 3:
                try {
                    jo = new JSONObject(result);
                    if (jo != null) {
                        if (jo.optInt("status") == 0) {
                            Toast.makeText(this, "回复成功，请等待审核", Toast.LENGTH_SHORT).show();
                            ll_publish_comment.setVisibility(View.GONE);
                            et_comment.setText("");
                        } else {
                            Toast.makeText(this, "回复失败", Toast.LENGTH_SHORT).show();
                            ll_publish_comment.setVisibility(View.GONE);
                            et_comment.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCompletedFailed(int id, String result) {
    }

    /**
     * Fills the screen from foot. It rebuilds the circular avatar, the show list, the photo grid
     * and the comment list, then draws the map. Each container is emptied before its new content
     * is added, so a second call replaces the first.
     */
    private void initData() {
        SimpleDraweeView draweeview = new SimpleDraweeView(this);
        draweeview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // An aspect ratio of 1.0 keeps the avatar square, so the circular rounding gives a true
        // circle.
        draweeview.setAspectRatio(1.0f);
        GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        ghb.setFadeDuration(300);
        ghb.setRoundingParams(roundingParams);
        draweeview.setHierarchy(ghb);
        draweeview.setImageURI(Uri.parse(imghead));
        // Emptying ll_head first keeps a single avatar view in the header.
        ll_head.removeAllViews();
        ll_head.addView(draweeview);

        tv_name.setText(foot.getNickName());
        tv_create_time.setText(foot.getCreateTime());
        tv_title.setText(foot.getTilte());
        lv_show.removeAllViews();
        mShowAdapter = new FootShowDetailAdapter(this, foot.getShowlist());
        lv_show.setAdapter(mShowAdapter);
        GridAdapter gridadapter = new GridAdapter(this, imgAllList);
        gv_img.setAdapter(gridadapter);
        // Opens the pager with the full image list and the tapped position as the starting index.
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(FootDetailActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_urls", imgAllList);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        tv_comment_num.setText("评论(" + foot.getCommentlist().size() + ")");
        lv_comment.removeAllViews();
        mCommentAdapter = new FootCommentDetailAdapter(this, foot.getCommentlist());
        lv_comment.setAdapter(mCommentAdapter);
        // The adapter reports a position in the comment list. Opening the composer in reply mode
        // stores that comment's code and author for reply().
        mCommentAdapter.setOnReplyListener(new FootCommentDetailAdapter.OnReplyListener() {

            @Override
            public void onReply(int index) {
                // Replying needs a logged-in user, and reply() reads that user's id when the
                // request is sent.
                if (GlobalParameter.mCurrentUser != null) {
                    FootCommentEntity comment = (FootCommentEntity) foot.getCommentlist().get(index);
                    commentCode = comment.getCode();
                    ToUserID = comment.getUserID();
                    // 1 = reply mode, so the submit button sends a reply
                    flag = 1;
                    ll_publish_comment.setVisibility(View.VISIBLE);
                    tv_comment_title.setText("发表回复");
                } else {
                    startActivity(new Intent(FootDetailActivity.this, LoginActivity.class));
                }
            }
        });

        // Runs last because it reads the show list that was just displayed.
        initMap();
    }

    /**
     * 初始化地图
     */

    private void initMap() {
        // Storing the list in the field lets onMarkerClick turn a marker's saved index back into
        // its show.
        showlist = foot.getShowlist();
        // Centres the map on the first show at zoom level 15. The animation is skipped if the
        // screen was destroyed before the response arrived.
        if (showlist.size() > 0) {
            FootShowEntity firstShow = showlist.get(0);
            //定义地图状态
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(firstShow.getLatitude(), firstShow.getLongitude()), 15);
            if (!isDestory) {
                mBaiduMap.animateMapStatus(msu);
            }
        }
        for (int i = 0; i < showlist.size(); i++) {
            FootShowEntity show = showlist.get(i);
            addMarker(show.getLatitude(), show.getLongitude(), i, show.getAddress());
            if (i > 0) {
                List<LatLng> llList = new ArrayList<LatLng>();
                llList.add(new LatLng(showlist.get(i - 1).getLatitude(), showlist.get(i - 1).getLongitude()));
                llList.add(new LatLng(showlist.get(i).getLatitude(), showlist.get(i).getLongitude()));
                OverlayOptions ooPolyline = new PolylineOptions().width(5)
                        .color(getResources().getColor(android.R.color.white)).points(llList);
                mBaiduMap.addOverlay(ooPolyline);
            }
        }
    }

    /**
     * Set in onDestroy so that a detail response arriving late does not animate a destroyed map.
     */
    private boolean isDestory = false;

    /**
     * The map view must receive the activity lifecycle calls itself. This one releases the map
     * when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        isDestory = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * While the photo overlay is open, any key closes it and the event is consumed. Otherwise keys
     * get the default handling, so back leaves the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isopen) {
            Animation anim_exit = AnimationUtils.loadAnimation(this,
                    R.anim.c2c_push_bottom_out);
            ll_photo_view.startAnimation(anim_exit);
            ll_photo_view.setVisibility(View.GONE);
            isopen = false;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 添加坐标点
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void addMarker(double latitude, double longitude, int index, String name) {
        LatLng latLng = new LatLng(latitude, longitude);

        View v = LayoutInflater.from(this).inflate(R.layout.foot_map_poi, null);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_poi_name);
        tv_name.setText(name);
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(v);

        // zIndex 5 places the markers among the overlays added by initMap, which include the route
        // lines.
        OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bd).zIndex(5);
        Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        marker.setExtraInfo(bundle);

    }

    /**
     * Reads back the index that addMarker stored and opens FootMapActivity with that show and the
     * whole record as extras. Returning true consumes the click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = marker.getExtraInfo().getInt("index");
        FootShowEntity show = showlist.get(index);
        startActivity(new Intent(FootDetailActivity.this, FootMapActivity.class)
                .putExtra("show", show).putExtra("foot", foot));
        return true;
    }

    /**
     * Sends a new comment as loader id 2. The jsonParams value is built by hand with unquoted
     * keys. ThemeCode and Content pass through JSONObject.quote, which wraps them in quotes and
     * escapes embedded quotes and backslashes, so say "hi" is sent as "say \"hi\"". UserID is
     * inserted as it stands. Callers reach this only after the login check in widgetClick.
     */
    private void comment(String content) {
        DataLoader mDataLoader = new DataLoader(this, 2, "http://203.0.113.1:8082/Api/Foot/UpdateComment",
                HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        String jsonParams = "{ThemeCode:" + JSONObject.quote(foot.getCode()) + ",UserID:" + GlobalParameter.mCurrentUser.getUserId() + ",Content:" + JSONObject.quote(content) + "}";
        params.addQueryStringParameter("jsonParams", jsonParams);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * Sends a reply as loader id 3, in the same hand-built format as comment(). It uses
     * commentCode and ToUserID from the most recent onReply, so a reply always targets the comment
     * last chosen.
     */
    private void reply(String content) {
        DataLoader mDataLoader = new DataLoader(this, 3, "http://203.0.113.1:8082/Api/Foot/UpdateReply",
                HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        String jsonParams = "{CommentCode:" + JSONObject.quote(commentCode) + ",UserID:" + GlobalParameter.mCurrentUser.getUserId() + ",ToUserID:" + toJsonId(ToUserID) + ",Content:" + JSONObject.quote(content) + "}";
        params.addQueryStringParameter("jsonParams", jsonParams);
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * Writes a user id as a bare JSON number when it parses as a long, and as a quoted string
     * otherwise. For example, "42" becomes 42, "-7" becomes -7, "007" becomes 7 because the
     * leading zeros are dropped, and "u42" or " 42" (with a space) becomes a quoted string.
     */
    private static String toJsonId(String id) {
        try {
            return String.valueOf(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return JSONObject.quote(id);
        }
    }
}
