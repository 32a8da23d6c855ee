/*
 * Lets the user compose a footprint made of ordered stops, each with text, a place and local
 * images, and posts it as one multipart request. initWidget builds stops from the passed showList
 * when editing, or one blank stop otherwise, then starts location updates. addSite creates each
 * stop's views and listeners and keeps mSites and ll_sites in the same order, so stop i is the
 * i-th view in numberSites and in publish. mCurrentSite remembers which stop opened the place or
 * image picker, so onActivityResult writes the result back to that stop. onReceiveLocation keeps
 * the latest place in mLocation, mLng and mLat, which fill stops without an address and seed new
 * stops.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.talnolin.adapter.GridImageAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.entity.ImageBean;
import com.talnolin.entity.SearchEntity;
import com.talnolin.picselect.ImageSelectActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布足迹：一条足迹由若干站组成，每站有内容、地点和图片。
 * 编辑时（code、showList）各站的图片已由调用者下载到 Constant.FOOT_IMAGES_DIR/site_站_序号.jpg
 */
public class PublishFootActivity extends BaseActivity implements ApplicationContext.LocationReceive {

    /**
     * Request codes that let onActivityResult tell a place-picker result from an image-picker
     * result.
     */
    private static final int REQUEST_CODE_FOR_LOCATION = 1;
    private static final int REQUEST_CODE_FOR_GELLERY = 2;
    /**
     * Per-stop image limit, checked in the add-image click handler before the picker opens.
     */
    private static final int MAX_IMAGES = 6;

    /**
     * A null code also selects the "发布足迹" title and is sent as "" in the Code field by publish.
     */
    private String code;    // 编辑的足迹编号，发布新足迹时为空
    private LinearLayout ll_sites;
    /**
     * List order defines the stop numbers: index i is shown as "第i+1站" and its images are uploaded
     * as site_{i+1}_{j}.
     */
    private ArrayList<Site> mSites = new ArrayList<Site>();
    /**
     * Set just before a picker is started; onActivityResult ignores results while it is null.
     */
    private Site mCurrentSite;  // 正在选择地点或图片的一站
    /**
     * Stays "" until the first location fix, and while empty the place picker is opened with no
     * "current area" entry.
     */
    private String mLocation = "";
    private double mLng, mLat;
    private ProgressDialog mProgressDialog;

    /** 一站：内容、地点（名称和经纬度）和本地图片 */
    private class Site {
        View view;
        EditText et_content;
        TextView tv_address;
        ArrayList<String> paths = new ArrayList<String>();
        /**
         * The adapter is given this same list instance, so showImages clears and refills it rather
         * than replacing it.
         */
        ArrayList<ImageBean> imgs = new ArrayList<ImageBean>();
        GridImageAdapter adapter;
        double lng, lat;
    }

    /**
     * The "showList" extra is read as a Serializable and cast to a list without a type check.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initWidget() {
        setContentView(R.layout.activity_publish_foot);
        code = getIntent().getStringExtra("code");
        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle(code == null ? "发布足迹" : "编辑足迹");
        mActionBar.setRightText("发布");
        mActionBar.setDisplayRightViewEnabled(true);
        mActionBar.setRightViewOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        ll_sites = (LinearLayout) findViewById(R.id.ll_sites);
        findViewById(R.id.tv_add_site).setOnClickListener(this);

        ArrayList<FootShowEntity> showList = (ArrayList<FootShowEntity>) getIntent().getSerializableExtra("showList");
        if (showList != null && showList.size() > 0) {
            for (int i = 0; i < showList.size(); i++) {
                FootShowEntity show = showList.get(i);
                Site site = addSite(show.getContent(), show.getAddress(), show.getLongitude(), show.getLatitude());
                for (int j = 0; j < show.getImageList().size(); j++) {
                    // Images of stop i, image j are expected under 1-based names, e.g. the second
                    // image of the first stop is site_1_2.jpg; missing files are skipped, so later
                    // images move up one position.
                    File img = new File(Constant.FOOT_IMAGES_DIR + "/site_" + (i + 1) + "_" + (j + 1) + ".jpg");
                    if (img.exists()) {
                        site.paths.add(img.getPath());
                    }
                }
                showImages(site);
            }
        } else {
            // A new footprint starts with one blank stop whose address is filled by the first
            // location fix.
            addSite("", "", 0, 0);
        }

        // The listener is registered before the client starts so the first fix is delivered to
        // onReceiveLocation.
        app_manager.setLocationReceiveListener(this);
        app_manager.startLocationClient();
    }

    /**
     * Appends a new stop at the end, wires its address, add-image and delete handlers, and
     * renumbers all titles before returning it.
     */
    private Site addSite(String content, String address, double lng, double lat) {
        final Site site = new Site();
        // Inflated with attachToRoot false so the view can be added explicitly once the Site is
        // registered in mSites.
        site.view = getLayoutInflater().inflate(R.layout.publish_foot_site, ll_sites, false);
        site.et_content = (EditText) site.view.findViewById(R.id.et_content);
        site.et_content.setText(content);
        site.tv_address = (TextView) site.view.findViewById(R.id.tv_address);
        site.tv_address.setText(address);
        site.lng = lng;
        site.lat = lat;
        site.adapter = new GridImageAdapter(site.imgs, this);
        site.adapter.setOnDelListener(new GridImageAdapter.OnDelListener() {
            @Override
            public void onDel(int position) {
                // position indexes both paths and the adapter's imgs, which stay aligned because
                // imgs is always rebuilt from paths.
                site.paths.remove(position);
                showImages(site);
            }
        });
        ((GridView) site.view.findViewById(R.id.gv_img)).setAdapter(site.adapter);
        site.tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentSite = site;
                ArrayList<SearchEntity> places = new ArrayList<SearchEntity>();
                // The current area is offered as the first choice only after a location fix has
                // produced a name.
                if (!mLocation.equals("")) {
                    SearchEntity search = new SearchEntity();
                    search.setName(mLocation);
                    search.setAddress("您当前的区域");
                    places.add(search);
                }
                startActivityForResult(new Intent(PublishFootActivity.this, NearByListActivity.class)
                        .putExtra("data", places), REQUEST_CODE_FOR_LOCATION);
            }
        });
        site.view.findViewById(R.id.tv_add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop already holding six paths shows a toast instead of opening the picker.
                if (site.paths.size() < MAX_IMAGES) {
                    mCurrentSite = site;
                    Intent intent = new Intent(PublishFootActivity.this, ImageSelectActivity.class);
                    // The picker receives the stop's current paths, and its returned list is
                    // appended to them in onActivityResult.
                    intent.putStringArrayListExtra("imgs", site.paths);
                    startActivityForResult(intent, REQUEST_CODE_FOR_GELLERY);
                } else {
                    Toast.makeText(PublishFootActivity.this, "每站最多上传6张照片!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        site.view.findViewById(R.id.tv_del_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last remaining stop can never be deleted, so publish always has at least one
                // stop.
                if (mSites.size() > 1) {
                    mSites.remove(site);
                    ll_sites.removeView(site.view);
                    // Titles are renumbered so the remaining stops read 第1站, 第2站 and so on without
                    // gaps.
                    numberSites();
                }
            }
        });
        mSites.add(site);
        ll_sites.addView(site.view);
        numberSites();
        return site;
    }

    private void numberSites() {
        for (int i = 0; i < mSites.size(); i++) {
            ((TextView) mSites.get(i).view.findViewById(R.id.tv_site_title)).setText("第" + (i + 1) + "站");
        }
    }

    /**
     * Regenerates the adapter's items from site.paths, each unchecked, and refreshes the grid.
     */
    private void showImages(Site site) {
        site.imgs.clear();
        for (String path : site.paths) {
            ImageBean bean = new ImageBean();
            bean.setPath(path);
            bean.setChecked(false);
            site.imgs.add(bean);
        }
        site.adapter.notifyDataSetChanged();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_site:
                // A stop added by the user starts with the last known place and coordinates, or ""
                // and 0,0 if no fix has arrived yet.
                Site site = addSite("", mLocation, mLng, mLat);
                site.et_content.requestFocus();
                break;
            case R.id.actionbar_right_layout:
                publish();
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Province, city, district and street are joined without separators to form the place
        // name.
        mLocation = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet();
        mLng = bdLocation.getLongitude();
        mLat = bdLocation.getLatitude();
        // 还没有地点的站用当前位置
        for (Site site : mSites) {
            if (site.tv_address.getText().toString().equals("")) {
                site.tv_address.setText(mLocation);
                site.lng = mLng;
                site.lat = mLat;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, and results arriving when no stop has started a picker, are ignored.
        if (resultCode != RESULT_OK || mCurrentSite == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FOR_LOCATION:
                // The address text comes from the picker's "location" extra, while the coordinates
                // are taken from the last location fix.
                mCurrentSite.tv_address.setText(data.getStringExtra("location"));
                mCurrentSite.lng = mLng;
                mCurrentSite.lat = mLat;
                break;
            case REQUEST_CODE_FOR_GELLERY:
                // Picked paths are added after the existing ones, then the grid is rebuilt.
                mCurrentSite.paths.addAll(data.getStringArrayListExtra("imgs"));
                showImages(mCurrentSite);
                break;
        }
    }

    /**
     * 发布（或修改）足迹：jsonParams 为各站的内容和地点，图片以 site_站_序号 为名一并上传
     */
    private void publish() {
        // Sends nothing unless every stop has non-empty trimmed text; the first empty stop aborts
        // with a toast naming its number.
        JSONArray shows = new JSONArray();
        RequestParams params = new RequestParams();
        try {
            for (int i = 0; i < mSites.size(); i++) {
                Site site = mSites.get(i);
                String content = site.et_content.getText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(this, "请填写第" + (i + 1) + "站的内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject show = new JSONObject();
                show.put("Content", content);
                show.put("Address", site.tv_address.getText().toString());
                show.put("Longitude", site.lng);
                show.put("Latitude", site.lat);
                shows.put(show);
                for (int j = 0; j < site.paths.size(); j++) {
                    // File part names mirror the names used when editing, e.g. stop 2, image 3 is
                    // uploaded as site_2_3.
                    params.addBodyParameter("site_" + (i + 1) + "_" + (j + 1), new File(site.paths.get(j)), "image/jpeg");
                }
            }
            JSONObject foot = new JSONObject();
            // An empty Code marks a new footprint; an existing code makes the same request update
            // it.
            foot.put("Code", code == null ? "" : code);
            foot.put("UserID", GlobalParameter.mCurrentUser.getUserId());
            foot.put("ShowList", shows);
            // The stop data travels as the jsonParams query parameter, while the images travel in
            // the POST body.
            params.addQueryStringParameter("jsonParams", foot.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HttpUtils_2 http = new HttpUtils_2();
        // Both the connection and the socket timeout are 30 seconds.
        http.configTimeout(30 * 1000);
        http.configSoTimeout(30 * 1000);
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8082/Api/Foot/Update", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Any dialog still showing is dismissed first so only one progress dialog exists.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = ProgressDialog.show(PublishFootActivity.this, "上传中", true, false, null);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(PublishFootActivity.this, "上传失败," + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                try {
                    JSONObject jo = new JSONObject(info.result);
                    // Only status 0 counts as success and closes the screen; a missing status
                    // defaults to -1 and is reported as a failure with the server's message.
                    if (jo.optInt("status", -1) == 0) {
                        Toast.makeText(PublishFootActivity.this, "发布成功，请等待审核", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PublishFootActivity.this, "发布失败," + jo.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e("PublishFootActivity", "reply: " + info.result);
                    Toast.makeText(PublishFootActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
