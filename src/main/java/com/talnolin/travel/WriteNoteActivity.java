/*
 * Lets the user compose a post from text, up to six photos and a location, then uploads it as a
 * multipart POST. Setup registers this activity for location fixes and starts the location client.
 * Each fix fills the address label, resets the candidate place list with the current region first
 * and starts a nearby place search whose results are appended to that list. ImgUrls holds the
 * attached photo paths and imgs mirrors them as beans for the grid, so every add or delete touches
 * both lists to keep positions aligned. Sending reads the trimmed text, the last fix's address and
 * coordinates, and every path in ImgUrls.
 */
package com.talnolin.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.talnolin.adapter.GridImageAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.dialog.SingleChoiceDialog;
import com.talnolin.entity.ImageBean;
import com.talnolin.entity.SearchEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.picselect.ImageSelectActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.SaveImageFileTask2;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own text watcher for the send button, as location receiver, as nearby place search
 * listener and as DataLoader completion listener, so all these callbacks land on this one
 * instance.
 */
public class WriteNoteActivity extends BaseActivity implements TextWatcher,ApplicationContext.LocationReceive,OnGetPoiSearchResultListener,DataLoader.OnCompletedListener {

    //拍照的请求码
    public static final int REQUEST_CODE_FOR_CAMERA = 3;
    //从文件夹得到的请求码
    public static final int REQUEST_CODE_FOR_GELLERY = 2;
    //剪切图片的请求码
    public static final int REQUEST_CODE_FOR_CUT = 4;

    private TextView tv_back;//返回

    private LinearLayout ll_send;//发送
    private LinearLayout ll_photo;//选择图片
    private LinearLayout ll_location;//选择位置

    private TextView tv_send;//发送
    private EditText et_content;//发送的内容
    private TextView tv_address;//地址

    /**
     * Candidate places for the location picker: index 0 is the current region entry rebuilt on
     * each fix, and nearby search results follow it.
     */
    private ArrayList<SearchEntity> mDataList = new ArrayList<SearchEntity>();
    /**
     * Backing list of the grid adapter, which is built on this same list. Changes here appear
     * after notifyDataSetChanged, and the list is rebuilt from ImgUrls so each bean's position
     * equals its path's position.
     */
    private ArrayList<ImageBean> imgs = new ArrayList<ImageBean>();
    /**
     * Paths of attached photos, in the order they are uploaded as attach[0], attach[1] and so on;
     * its size is what the six-photo limit checks.
     */
    private ArrayList<String> ImgUrls = new ArrayList<String>();
    private GridView gv_imgs;
    private GridImageAdapter adapter;

    /**
     * Created in initWidget and destroyed in onDestroy; the same instance serves every nearby
     * search.
     */
    private PoiSearch mPoiSearch;

    //定位的位置
    private String currentLocation = "";
    //定位的经度
    private double lng;
    //定位的纬度
    private double lat;

    private LinearLayout ll_title;

    @Override
    public void initWidget() {
        // The listener is registered before the client starts, so the first fix is delivered to
        // onReceiveLocation.
        setContentView(R.layout.activity_write_note);
        app_manager.setLocationReceiveListener(this);
        app_manager.startLocationClient();
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // From API 19 the status bar is made translucent and the content extends under it, so the
        // title bar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ll_title.setPadding(0,Utils.getStatusHeight(this), 0, 0);
        }
        tv_back = (TextView) findViewById(R.id.tv_back);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        et_content = (EditText) findViewById(R.id.et_content);
	    tv_send = (TextView) findViewById(R.id.tv_send);
	    tv_address = (TextView) findViewById(R.id.tv_address);
        gv_imgs = (GridView) findViewById(R.id.gv_img);
        // The activity itself is the click listener for the back, send, photo and location views.
        ll_send.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        ll_location.setOnClickListener(this);
        // Lets onTextChanged switch the send button between active and gray as the text changes.
        et_content.addTextChangedListener(this);
        et_content.requestFocus();
        et_content.setSelection(0);
        mPoiSearch = PoiSearch.newInstance();
        adapter = new GridImageAdapter(imgs, this);
        gv_imgs.setAdapter(adapter);

        // Removes the same position from ImgUrls and imgs together. Removing from only one would
        // shift later entries and make the grid show different photos than the ones that are
        // uploaded.
        adapter.setOnDelListener(new GridImageAdapter.OnDelListener() {
            @Override
            public void onDel(int position) {
                ImgUrls.remove(position);
                imgs.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_photo:
                // With six paths already attached, a toast is shown instead of the picker; five
                // paths still open the dialog.
                if (ImgUrls.size() < 6) {
                    // Both choices need mounted external storage, because the camera writes its
                    // output to the public DCIM directory.
                    if (android.os.Environment.MEDIA_MOUNTED.equals(android.os
                            .Environment.getExternalStorageState())) {
                        List<String> singleDataList = new ArrayList<>();
                        singleDataList.add("拍照");
                        singleDataList.add("相册");
                        // Offers two options with index 0 preselected; the OK listener reads the
                        // selected index, where 0 is the camera and 1 is the gallery.
                        final SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(this,
                                singleDataList, 0);
                        singleChoiceDialog.setTitle("添加图片");
                        singleChoiceDialog.setOnOKButtonListener(new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int selItem = singleChoiceDialog.getSelectItem();
                                if (selItem == 0) {
                                    //调用拍照功能
                                    Intent intentFromCapture = new Intent(MediaStore
                                            .ACTION_IMAGE_CAPTURE);
                                    // The camera writes the full image to DCIM/image.jpg, which
                                    // each capture overwrites; the camera branch of
                                    // onActivityResult reads that same path.
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                            .fromFile(new File(Environment
                                                    .getExternalStoragePublicDirectory(Environment
                                                            .DIRECTORY_DCIM),
                                                    IMAGE_FILE_NAME)));
                                    startActivityForResult(intentFromCapture,
                                            REQUEST_CODE_FOR_CAMERA);
                                } else if (1 == selItem) {
                                    //访问图片库
                                    Intent intent = new Intent(WriteNoteActivity.this,
                                            ImageSelectActivity.class);
                                    // Sends the current paths to the picker under "imgs", the same
                                    // key under which the result is read back.
                                    intent.putStringArrayListExtra("imgs", ImgUrls);
                                    startActivityForResult(intent, REQUEST_CODE_FOR_GELLERY);
                                }
                            }
                        });
                        Utils.setCustomDialogSize(singleChoiceDialog, this);
                        singleChoiceDialog.show();
                    } else {
                        Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "您最多上传6张照片!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_send:
                // Text of only spaces enables the button through onTextChanged but is rejected
                // here, because the check uses the trimmed text.
                if (et_content.getText().toString().trim().length() > 0) {
                    publishTiezi();
                } else {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_location:
                // Request code 0X01 is matched in onActivityResult, where the picked place's
                // "location" extra is shown in the address label.
                Intent locintent = new Intent(this, NearByListActivity.class);
                locintent.putExtra("data", mDataList);
                startActivityForResult(locintent, 0X01);
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }
    /**
     * Used both as the fixed camera output name and as the suffix of each saved copy, as in
     * 1700000000000image.jpg.
     */
    private static final String IMAGE_FILE_NAME = "image.jpg";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text, including spaces, enables and highlights the send button; empty text
        // disables it and grays the label.
        if (!TextUtils.isEmpty(s)) {
            ll_send.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .bg_but_send_active));
            tv_send.setTextColor(getResources().getColor(R.color.white));
            ll_send.setEnabled(true);
        } else {
            ll_send.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .bg_but_send));
            tv_send.setTextColor(getResources().getColor(R.color.text_color_send_gray));
            ll_send.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the label changes here; currentLocation, which is what gets posted, keeps the
            // last fix's address. A 14-character name shows its first 10 characters plus "...".
            case 0X01:
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra("location");
                    if (address.length() > 10) {
                        address = address.substring(0, 10) + "...";
                    }
                    tv_address.setText(address);
                }

                break;
            case REQUEST_CODE_FOR_GELLERY://从相册返回
                if (resultCode == RESULT_OK) {
                    // Appends the returned paths, then rebuilds imgs from the whole of ImgUrls so
                    // bean positions match path positions.
                    ImgUrls.addAll(data.getExtras().getStringArrayList("imgs"));
                    if (ImgUrls.size() > 0) {
                        imgs.clear();
                        for (int i = 0; i < ImgUrls.size(); i++) {
                            ImageBean bean = new ImageBean();
                            bean.setChecked(false);
                            bean.setPath(ImgUrls.get(i));
                            imgs.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                        gv_imgs.setVisibility(View.VISIBLE);

                    } else {
                        // The grid is hidden when there are no paths to show.
                        gv_imgs.setVisibility(View.GONE);
                    }
                }
                break;
            case REQUEST_CODE_FOR_CAMERA://拍照返回
                if (resultCode == RESULT_OK) {
                    // Storage is checked again because it may have been unmounted while the camera
                    // was open.
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, IMAGE_FILE_NAME);
                        getImageToView(tempFile.getPath());

                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
                break;

        }

        // The superclass receives every result, including request codes not matched above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 缩小并保存拍照得到的图片数据
     * @param filepath 拍照图片的路径
     */
    private void getImageToView(String filepath) {
        // Decodes in two passes: the first reads only the dimensions and returns no bitmap, and
        // the second decodes at a reduced sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置decodeFile不需要为图片申请内存，但可以获取图片大小
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        Log.e("bitmapsize-outHeight=========", options.outHeight + "");
        Log.e("bitmapsize-outWidth=========", options.outWidth + "");

        //设置为不再只获取图片大小
        options.inJustDecodeBounds=false;

        // Divides each dimension by 320, keeps the smaller quotient and raises it to at least 1.
        // For a 3000x4000 photo the quotients are 12 and 9, so 9 is used, and the decoder rounds
        // it down to a power of two, 8, which gives 375x500. A 200x300 photo gives 0, which
        // becomes 1.
        int beWidth = (int)options.outHeight / 320;
        int beHeight = (int)options.outWidth / 320;
        int be;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        if (be <= 0) {
            be = 1;
        }

        //设置采样大小
        options.inSampleSize = be;

        //最后设定：设置为申请内存
        bitmap = BitmapFactory.decodeFile(filepath, options);
        // Makes sure the app's image directory exists before its contents are listed.
        File tempFile = new File(Constant.IMAGES_DIR);
        if (!tempFile.exists() && !tempFile.isDirectory()) {
            tempFile.mkdirs();
        }
        // Deletes each file in the image directory whose path is not in ImgUrls, so saved copies
        // of photos that were removed do not pile up; this happens before the new path is added.
        File[] files = tempFile.listFiles();
        for (File file : files) {
            if (!ImgUrls.contains(file.getPath())) {
                file.delete();
            }
        }

        // The current time in milliseconds makes each saved name distinct, unlike the single
        // camera output file.
        final String mFilePath = Constant.IMAGES_DIR
                + String.valueOf(System.currentTimeMillis()) + IMAGE_FILE_NAME;
        // The bitmap is written by a background task, while its path is added to the lists at
        // once.
        SaveImageFileTask2 saveTask = new SaveImageFileTask2(this, mFilePath);
        saveTask.execute(bitmap);

        ImgUrls.add(mFilePath);
        if (ImgUrls.size()>0) {
            imgs.clear();
            for (int i = 0; i < ImgUrls.size(); i++) {
                ImageBean bean = new ImageBean();
                bean.setChecked(false);
                bean.setPath(ImgUrls.get(i));
                imgs.add(bean);
            }
            adapter.notifyDataSetChanged();
            gv_imgs.setVisibility(View.VISIBLE);

        } else {
            gv_imgs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The full concatenated address is kept for posting and for the first picker entry; only
        // the label is cut to 10 characters plus "...".
        String address = bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict() + bdLocation.getStreet();
        currentLocation = address;
        lng = bdLocation.getLongitude();
        lat = bdLocation.getLatitude();
        String curAddr = address;
        if (address.length() > 10) {
            curAddr = address.substring(0, 10) + "...";
        }
        tv_address.setText(curAddr);
        // Cleared on each fix so repeated fixes do not pile up entries; the current region always
        // goes first, with a fixed description.
        mDataList.clear();


        SearchEntity search = new SearchEntity();
        search.setName(address);
        search.setAddress("您当前的区域");
        mDataList.add(search);


        // 获取附近最近的地址值
        // 设置查询参数
        PoiNearbySearchOption option = new PoiNearbySearchOption();

        // Searches with the full address as keyword around the fix, up to 5000 m away, nearest
        // first, 30 results per page; the results arrive in onGetPoiResult.
        option.keyword(address);
        option.sortType(PoiSortType.distance_from_near_to_far);//设置排序方式为距离最近，也就是从最近到最远返回结果，默认为综合排序，代表综合质量及距离的排序
        option.location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        option.radius(5000);//参数为搜索半径，单位为米
        option.pageCapacity(30); // 返回结果的数量，默认为10条，最大支持每页50条
        // 根据查询参数发起查询
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mPoiSearch.searchNearby(option);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

        // On success each place is appended after the region entry; on a null result or an error a
        // toast is shown and the list keeps only the region entry.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> list = poiResult.getAllPoi();
            for (PoiInfo poi : list) {
                SearchEntity search = new SearchEntity();
                search.setName(poi.name);
                search.setAddress(poi.address);
                mDataList.add(search);
            }

        } else {
            Toast.makeText(this, "未搜索到内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * 发布帖子
     */
    private void publishTiezi() {
        // The post fields travel as the query parameter jsonParm, built by hand. The quote calls
        // escape the user id, location and body, while lng and lat are written as quoted strings,
        // as in "lng":"116.4".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("calltype", "0");
        params.addQueryStringParameter("jsonParm", "{\"currentUserId\":" + JSONObject.quote(String.valueOf(GlobalParameter.mCurrentUser.getPhoneNumber()))
                + ",\"location\":" + JSONObject.quote(currentLocation) + ",\"lng\":\"" + lng + "\",\"lat\":\"" + lat + "\""
                + ",\"body\":" + JSONObject.quote(et_content.getText().toString().trim()) + "}");
        //添加图片
        for (int i = 0; i < ImgUrls.size(); i++) {
            String path = ImgUrls.get(i);
            params.addBodyParameter("attach[" + i + "]", new File(path), "image/jpeg");
        }
        HttpUtils_2 http = new HttpUtils_2();
        // Connect and read timeouts are both 30 seconds.
        http.configTimeout(30 * 1000);
        http.configSoTimeout(30 * 1000);
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8088/Handler/MicroBlog.ashx", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        Log.i("InformationActivity", "conn...");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Logs progress for the upload phase and the reply phase separately.
                        if (isUploading) {
                            Log.i("InformationActivity", "upload: " + current + "/" + total);
                        } else {
                            Log.i("InformationActivity", "reply: " + current + "/" + total);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        Log.i("InformationActivity", "onFailure---arg1 = " + arg1);
                        Toast.makeText(WriteNoteActivity.this, "上传失败," + arg1, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Log.i("InformationActivity", "onSuccess---info.result = " + info.result);
                        try {
                            JSONObject jo = new JSONObject(info.result);
                            // The reply must carry a boolean "refresh". True closes the screen and
                            // false shows a failure toast; if the key is missing, getBoolean
                            // throws and only the stack trace is printed.
                            boolean isSucceed = jo.getBoolean("refresh");
                            if (isSucceed) {
                                Toast.makeText(WriteNoteActivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                                WriteNoteActivity.this.finish();
                            } else {
                                Toast.makeText(WriteNoteActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

        );
    }


    /**
     * Handles the DataLoader result with id 1. optBoolean treats a missing "refresh" as false, and
     * the toast then shows "failMsg", or an empty string if that key is absent too. RESULT_OK is
     * set before finishing so the caller can tell the post succeeded.
     */
    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case 1:
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    if (jo.optBoolean("refresh")) {
                        setResult(RESULT_OK);
                        finish();
                        Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, jo.optString("failMsg"), Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        // Unregisters from location updates so later fixes do not reach this destroyed activity,
        // then releases the search instance.
        app_manager.setLocationReceiveListener(null);
        mPoiSearch.destroy();
        super.onDestroy();
    }
}
