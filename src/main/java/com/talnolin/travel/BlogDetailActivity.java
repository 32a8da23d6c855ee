/*
 * Shows one travel blog post with its author, text, place, static map image and photo grid, plus a
 * paged comment list inside a pull-to-refresh scroll view. The post arrives as a serialized
 * BlogEntity in the launching Intent, and initWidget builds every view from it before loading the
 * first comment page. Comment loading, praising and deleting each start a DataLoader with its own
 * id (1, 2 and 3), and the shared completion callbacks branch on that id. A background thread
 * saves the first photo to mFilePath so that sharing to WeChat can send it as an image, falling
 * back to the post text when no file is there.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.CommentBlogAdapter;
import com.talnolin.adapter.GridAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.ImagePagerActivity;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.CommentEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Util;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the scroll listener, the listener for every DataLoader it starts, and the
 * WeChat event handler.
 */
public class BlogDetailActivity extends BaseActivity implements XScrollView.IXScrollViewListener,
        DataLoader.OnCompletedListener, IWXAPIEventHandler {
    //ActionBar

    private ActionBar mActionBar;
    //底部输入框栏
    private RelativeLayout rl_comment;
    private RelativeLayout rl_share;
    /**
     * Header row that takes focus after the first comment page is shown.
     */
    private RelativeLayout rl_head;

    /**
     * Post being displayed, read once from the "blog" Intent extra; every request and view in this
     * screen reads its fields.
     */
    private BlogEntity blog;
    //分页
    private int mCurrentPage = 1;
    /**
     * Comments requested per page; sent with mCurrentPage as the page index.
     */
    private int mPageSize = 10;
    private int mPageCount;
    /**
     * Accumulates comments across pages; it is cleared when page 1 is reloaded and rebuilt into
     * the list after each page.
     */
    private ArrayList<CommentEntity> dataList = new ArrayList<CommentEntity>();


    private LinearLayout image_layout_map;
    private CommentBlogAdapter mAdapter;

    /**
     * List-like layout that takes an adapter; it is emptied and given a fresh adapter after each
     * loaded page.
     */
    private LinearLayoutForListView lv_comment;
    private XScrollView mScrollView;

    private LinearLayout img_head;

    private TextView nickname;
    private TextView time;
    private TextView blognote;
    private TextView district;
    private GridView gv_img;
    private GridAdapter gridadapter;
    /**
     * Delete button, shown only to the post's author.
     */
    private TextView tv_del;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_blog_detail);
        // The WeChat API object must be created and registered here before shareApp can send
        // anything through it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        api.handleIntent(getIntent(), this);
        blog = (BlogEntity) getIntent().getSerializableExtra("blog");
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        // On KitKat and later the status bar is translucent, so the action bar is padded by the
        // status bar height to keep it out from under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        // The detail content is inflated separately and handed to the scroll view, so the views
        // below are looked up in rootView, while the action bar and bottom bar come from the
        // activity layout.
        View rootView = LayoutInflater.from(this).inflate(R.layout.scroll_blog_detail, null);
        mScrollView = (XScrollView) findViewById(R.id.p_scrollview);
        mScrollView.setPullRefreshEnable(true);//设置滑动到顶部刷新
        mScrollView.setPullLoadEnable(true);//设置滑动到底部加载更多
        mScrollView.setIXScrollViewListener(this);
        mScrollView.setRefreshTime(getTime());
        mScrollView.setView(rootView);

        //图文混排
        img_head = (LinearLayout) rootView.findViewById(R.id.ll_head);
        nickname = (TextView) rootView.findViewById(R.id.tv_name);
        time = (TextView) rootView.findViewById(R.id.tv_time);
        blognote = (TextView) rootView.findViewById(R.id.tv_blog);
        gv_img = (GridView) rootView.findViewById(R.id.gv_img);
        district = (TextView) rootView.findViewById(R.id.tv_district);
        lv_comment = (LinearLayoutForListView) rootView.findViewById(R.id.lv_comment);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_comment.setOnClickListener(this);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
        tv_del = (TextView) rootView.findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        // Delete is visible only when someone is logged in and the post's user name equals that
        // user's phone number; otherwise it stays gone.
        if (GlobalParameter.mCurrentUser != null) {
            if (blog.getUser().getUserName().equals(GlobalParameter.mCurrentUser.getPhoneNumber())) {
                tv_del.setVisibility(View.VISIBLE);
            } else {
                tv_del.setVisibility(View.GONE);
            }
        } else {
            tv_del.setVisibility(View.GONE);
        }
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_good = (RelativeLayout) findViewById(R.id.rl_good);
        rl_good.setOnClickListener(this);
        iv_good = (ImageView) findViewById(R.id.iv_good);


        // Cleared first so a single map image is shown, sized by a 1.33 aspect ratio across the
        // full width.
        image_layout_map = (LinearLayout) rootView.findViewById(R.id.image_layout_map);
        image_layout_map.removeAllViews();
        SimpleDraweeView imageView = new SimpleDraweeView(this);
        LinearLayout.LayoutParams messagePictureParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(messagePictureParam);
        imageView.setAspectRatio(1.33f);
        GenericDraweeHierarchy ghb1 = Utils.getDefaultDraweeHierarchy(getResources());
        imageView.setHierarchy(ghb1);
        // Both the map centre and the marker use longitude followed by latitude, separated by a
        // comma.
        String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak=" + "YOUR_BAIDU_MAP_AK&width=480&height=200&center="
                + blog.getLongitude() + "" + "," + blog.getLatitude() + "" + "&zoom=16&scale=2&markers="
                + blog.getLongitude() + "" + "," + blog.getLatitude() + "" +
                "&markerStyles=-1,http://images.example/ico_pin_blu.png,-1,23,25";

        Uri uri = Uri.parse(mapUrl);
        imageView.setImageURI(uri);
        image_layout_map.addView(imageView);
        // Only when the post has photos, the first one is downloaded off the main thread to a
        // timestamped file that shareApp later looks for.
        if (blog.getImgUrls().size() > 0) {
            mFilePath = Constant.IMAGES_DIR + "/" + String.valueOf(System.currentTimeMillis()) + IMAGE_FILE_NAME;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    downloadImage(blog.getImgUrls().get(0), mFilePath);
                }
            }.start();
        }

        // The praise icon starts from the post's praised flag.
        if (blog.isIsPraised()) {
            iv_good.setImageResource(R.drawable.ico_good_active);
        } else {
            iv_good.setImageResource(R.drawable.ico_good_gray);
        }
        // The author avatar is drawn as a circle filling its square container, with a 300 ms
        // fade-in.
        SimpleDraweeView draweeview = new SimpleDraweeView(this);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        draweeview.setLayoutParams(imageParam);
        draweeview.setAspectRatio(1f);  //设置长宽的比例大小 1:1
        GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
        //设置圆角属性
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        ghb.setFadeDuration(300);

        ghb.setRoundingParams(roundingParams);
        draweeview.setHierarchy(ghb);
        String imageUrl = blog.getImgHead();
        draweeview.setImageURI(Uri.parse(imageUrl));
        img_head.removeAllViews();
        img_head.addView(draweeview);
        nickname.setText(blog.getNickName());
        time.setText(blog.getTime());
        blognote.setText(blog.getBlogNote());
        district.setText(blog.getDistrictText());
        final ArrayList<String> imgUrls = blog.getImgUrls();
        // Column count follows the photo count: 1 photo gives 1 column, 2 or 4 give 2, and any
        // other count, including 0 or 3, gives 3.
        if (imgUrls.size() == 1) {
            gv_img.setNumColumns(1);
        } else if (imgUrls.size() == 2 || imgUrls.size() == 4) {
            gv_img.setNumColumns(2);
        } else {
            gv_img.setNumColumns(3);
        }
        gridadapter = new GridAdapter(BlogDetailActivity.this, imgUrls);
        gv_img.setAdapter(gridadapter);
        // Tapping a photo opens the full-screen pager with the whole URL list and the tapped
        // position.
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BlogDetailActivity.this,
                        ImagePagerActivity.class);
                intent.putExtra("image_urls", imgUrls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        // Both the avatar and the nickname open the author's profile by user id.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlogDetailActivity.this,
                        VisitorInfoActivity.class);
                intent.putExtra("userId", blog.getUser().getId());
                startActivity(intent);
            }
        });

        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BlogDetailActivity.this,
                        VisitorInfoActivity.class);
                intent.putExtra("userId", blog.getUser().getId());
                startActivity(intent);
            }
        });
        // mCurrentPage is still 1 here, so this fetches the first comment page.
        loadComment();
    }

    /**
     * Praise button and icon; the button is disabled while a praise request is pending.
     */
    private RelativeLayout rl_good;
    private ImageView iv_good;

    /**
     * Praise and comment both require a logged-in user and send others to the login screen.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_good:
                if (GlobalParameter.mCurrentUser != null) {
                    // An already praised post ignores the tap; otherwise the icon turns active at
                    // once and the button is disabled until the request ends, with
                    // onCompletedFailed reverting both.
                    if (!blog.isIsPraised()) {
                        iv_good.setImageResource(R.drawable.ico_good_active);
                        rl_good.setEnabled(false);
                        praise(blog.getId());
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_comment:
                if (GlobalParameter.mCurrentUser != null) {
                    // Request code 1 is matched in onActivityResult to reload comments after a
                    // successful post.
                    startActivityForResult(new Intent(this, WriteCommentActivity.class).putExtra("threadId", blog.getId()), 1);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_share:
                showBottomMenu();
                break;
            case R.id.tv_del:
                // The same listener handles both dialog buttons and tells them apart by the button
                // constant.
                Util.showAlertDialog(this, "提示", "确定要删除吗？", "确定", delButtonClickListener, "取消", delButtonClickListener);
                break;
        }
    }

    private DialogInterface.OnClickListener delButtonClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE://确定要删除
                    dialog.dismiss();
                    del();
                    break;
                case DialogInterface.BUTTON_NEGATIVE://取消
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Sends the delete request as loader id 3; on a successful reply onCompletedSucceed closes the
     * screen.
     */
    private void del() {
        DataLoader mDataLoader = new DataLoader(this, 3, "http://203.0.113.10:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "9");
        // The JSON parameter is built by string concatenation: the user id is quoted and the
        // thread id is numeric, for example {"currentUserId":"...","threadId":42}.
        params.addQueryStringParameter("jsonParm", "{\"currentUserId\":\"" + GlobalParameter.mCurrentUser.getPhoneNumber() + "\"," +
                "\"threadId\":" + blog.getId() + "}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    @Override
    public void asnycThread(Message msg) {

    }

    /**
     * Pull-down restarts at page 1 with an empty list.
     */
    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        dataList.clear();
        loadComment();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting; if the request fails, onCompletedFailed steps it
        // back.
        mCurrentPage++;
        loadComment();
    }

    /**
     * Requests one page of comments as loader id 1, for example
     * {"threadId":42,"pageSize":10,"pageIndex":2} when loading more from page 1.
     */
    private void loadComment() {
        DataLoader mDataLoader = new DataLoader(this, 1, "http://203.0.113.10:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "4");
        params.addQueryStringParameter("jsonParm", "{\"threadId\":" + blog.getId()
                + ",\"pageSize\":" + mPageSize
                + ",\"pageIndex\":" + mCurrentPage + "}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * Sends a praise request as loader id 2; only failure is handled in the callbacks, by
     * restoring the button.
     */
    private void praise(int threadId) {
        DataLoader mDataLoader = new DataLoader(this, 2, "http://203.0.113.10:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
        mDataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "3");
        params.addQueryStringParameter("jsonParm", "{\"currentUserId\":\"" + GlobalParameter.mCurrentUser.getPhoneNumber() + "\"," +
                "\"threadId\":" + threadId + "}");
        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading();
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the current time as the last
     * refresh.
     */
    private void onLoad() {
        mScrollView.stopRefresh();
        mScrollView.stopLoadMore();
        mScrollView.setRefreshTime(getTime());
    }

    /**
     * Formats the current time as month-day hour:minute for the refresh label.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }

    /**
     * Dispatches on the loader id; id 2 (praise) has no success handling here.
     */
    @Override
    public void onCompletedSucceed(final int id, String result) {
        switch (id) {
            case 1:
                try {
                    // The indicators are stopped before parsing, so they end even when parsing
                    // throws.
                    onLoad();
                    if (mCurrentPage == 1) {
                        dataList.clear();
                    }

                    JSONObject jo_result = new JSONObject(result);
                    // A true "refresh" flag marks a successful reply; a false or missing one shows
                    // the failure toast.
                    if (jo_result.optBoolean("refresh")) {
                        JSONArray ja = jo_result.optJSONArray("result");
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.optJSONObject(i);
                                CommentEntity item = new CommentEntity();
                                item.setUserId(jo.optInt("UserID"));
                                item.setUserName(jo.optString("Author"));
                                item.setUserImage(jo.optString("AvatarUrl"));
                                // Comment bodies arrive URL-encoded and are decoded before
                                // display.
                                item.setCommentInfo(URLDecoder.decode(jo.optString("Body")));
                                item.setCommentTime(jo.optString("DateCreated"));
                                dataList.add(item);
                            }
                            // The whole accumulated list is re-bound, so earlier pages are rebuilt
                            // along with the new rows.
                            lv_comment.removeAllViews();
                            mAdapter = new CommentBlogAdapter(this, dataList);
                            lv_comment.setAdapter(mAdapter);
                            // After the first page the header takes focus, so focus goes to the
                            // header rather than the rebuilt comment list.
                            if (mCurrentPage == 1) {
                                rl_head.setFocusable(true);
                                rl_head.setFocusableInTouchMode(true);
                                rl_head.requestFocus();
                            }
                        } else {
                            // An empty page after page 1 means there are no more comments; an
                            // empty first page shows nothing.
                            if (mCurrentPage != 1)
                                Toast.makeText(this, "已经到底了~", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    JSONObject jo_result = new JSONObject(result);
                    // A successful delete closes this screen.
                    if (jo_result.optBoolean("refresh")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A failed comment load stops the indicators and undoes the page step from onLoadMore, for
     * example page 3 back to 2, never below 1.
     */
    @Override
    public void onCompletedFailed(int id, String str) {
        if (id == 1) {
            onLoad();
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            Toast.makeText(this, "获取数据失败！", Toast.LENGTH_SHORT).show();
        } else if (id == 2) {
            iv_good.setImageResource(R.drawable.ico_good_gray);
            rl_good.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a comment actually posted (RESULT_OK) reloads the list from page 1.
                if (resultCode == RESULT_OK) {
                    mCurrentPage = 1;
                    dataList.clear();
                    loadComment();
                }
                break;
        }
    }

    private static final String IMAGE_FILE_NAME = "image.jpg";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //在微信注册的应用ID
    /**
     * Created in initWidget and used by shareApp to send messages.
     */
    private IWXAPI api;

    /**
     * 弹出底部菜单布局
     */
    public void showBottomMenu() {
        // The menu offers WeChat chat and Moments; each option dismisses the popup before sharing.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.menu_setting, null);
        final PopupWindow popupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.setting_menu_animation);

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        menuView.findViewById(R.id.wechat_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareApp(false);
            }
        });
        menuView.findViewById(R.id.wechatmoments_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareApp(true);
            }
        });
        // Anchored to the window's decor view at the bottom edge, spanning the full width.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Path of the downloaded first photo; empty until initWidget sets it for posts with photos.
     */
    String mFilePath = "";

    /***
     * share app
     *
     * @param isTimeLine
     */
    private void shareApp(boolean isTimeLine) {
        // Sends the first photo as an image message when it has been saved and decodes; otherwise
        // it sends the post text.
        WXMediaMessage msg = new WXMediaMessage();
        // The file may be absent if the download has not finished or failed, and decodeFile can
        // return null, and both cases fall to the text branch.
        Bitmap bmp = (blog.getImgUrls().size() > 0 && new File(mFilePath).exists()) ? BitmapFactory.decodeFile(mFilePath) : null;
        if (bmp != null) {
            WXImageObject imgObj = new WXImageObject(bmp);
            msg.mediaObject = imgObj;

            // A 40x40 thumbnail is made before the full bitmap is recycled, and bmpToByteArray
            // then recycles the thumbnail.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 40, 40, true);
            bmp.recycle();
            msg.thumbData = bmpToByteArray(thumbBmp, true);
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = blog.getBlogNote();
            msg.mediaObject = textObj;
        }
        msg.title = "野三坡旅游";
        msg.description = blog.getBlogNote();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids are "img" followed by the current millisecond count.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // true targets Moments, false targets a chat session.
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Compresses to JPEG at quality 100 and returns the bytes; with needRecycle the bitmap is
     * recycled, so the caller must not use it afterwards.
     */
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Without a type the id is just the millisecond count; with one it is the type followed by
     * that count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Called back through the WeChat API; it only logs and toasts the request type.
     */
    @Override
    public void onReq(BaseReq req) {
        LogUtils.i("onReq---req = " + req);
        Toast.makeText(this, String.valueOf(req.getType()), Toast.LENGTH_LONG).show();
    }

    /**
     * Logs and toasts the result's numeric error code.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i("onReq---resp = " + resp);
        Toast.makeText(this, String.valueOf(resp.errCode), Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the response body at imageUrl into the file at path; runs on a worker thread, and
     * errors are only printed, leaving the file missing or partial.
     */
    private void downloadImage(String imageUrl, String path) {
        HttpURLConnection con = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        //指定的目录
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Log.d("TAG", "monted sdcard");
        } else {
            Log.d("TAG", "has no sdcard");
        }
        // Creates the parent directory, taken as everything before the last slash, for example
        // Constant.IMAGES_DIR for the path built in initWidget.
        File fileTest = new File(path.substring(0, path.lastIndexOf("/")));
        if (!fileTest.exists()) {
            fileTest.mkdirs();
        }
        try {
            con = (HttpURLConnection) new URL(imageUrl).openConnection();
            //可以设置超时

            con.setConnectTimeout(5000);
            // Waits up to 5 seconds to connect and 15 seconds between reads.
            con.setReadTimeout(15000);
            // Sends the request and waits for the status line; the status is not checked before
            // the body is read.
            con.getResponseCode();
            bis = new BufferedInputStream(con.getInputStream());

            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            // Copies in 1024-byte chunks until read returns -1, flushing after each chunk.
            byte[] b = new byte[1024];
            int length;
            while ((length = bis.read(b)) != -1) {
                bos.write(b, 0, length);
                bos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both streams and disconnects whether the copy succeeded or not.
            try {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
                if (con != null)
                    con.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
