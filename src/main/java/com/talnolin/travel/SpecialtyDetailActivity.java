/*
 * Shows one specialty product's details and, for a logged-in user, the shipping cost to one of
 * their saved delivery addresses. initWidget binds the views and starts two requests: the product
 * detail (tag 2) and, only when a user is logged in, the address list (tag 3). onCompletedSucceed
 * routes each response by tag: the detail fills the header image and texts. The address list picks
 * a starting address, asks for its freight (tag 4) and builds the address picker. Choosing from
 * the picker asks for freight again, while scrolling fades in the title bar and swaps the back
 * button's background.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.AddressEntity;
import com.talnolin.entity.SpecialtyEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for all three kinds of events it handles: DataLoader completions, clicks on the
 * views that register this, and scroll changes of sc_detail.
 */
public class SpecialtyDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener, View.OnClickListener, ObservableScrollView.ScrollViewListener {
    public static final int REQUEST_CODE_FOR_REGION = 1;
    public static final int REQUEST_CODE_FOR_TYPE = 2;

    FrameLayout ll_main;
    private ObservableScrollView sc_detail;
    /**
     * Comes from the intent and is sent both as the detail request's Code and as productCode in
     * every freight request.
     */
    private String specialtyCode;
    /*
    以下为是否是看地址或者详情的标识
     */
    public static boolean isDetail = false;
    private TextView tv_pic_num, tv_name, tv_title_name, tv_address, tv_phone, tv_pinpai, tv_price, tv_detail , tv_freight;
    private View v_1 , v_2;
    /**
     * Assigned only when a detail response arrives, and replaced by a new entity on each one; the
     * big-image click reads its picture list.
     */
    private SpecialtyEntity mCurrentspecialty;
    private LinearLayout image_layout, ll_menu, ll_content, ll_back_bg ,
            ll_gradient_bg , ll_name_star , ll_picnum , ll_detail_content, iv_back, iv_back_2 , ll_title_bg;
    private FrameLayout ll_detail ,fl_head;
    private RelativeLayout rl_address;
    private StarView star_view;
    private View v_top_view1, v_top_view2;
    /**
     * Stays null until an address response with at least one entry arrives, which is why the
     * address-row click checks it.
     */
    private OptionsPickerView pvCustomOptions;
    private int itemLocation = 0;
    private int scrollHeight = 0;
    private boolean isProgressLoading = false;
    private int screenHeight;
    private int screenWidth;
    private int statusHeight;
    String tag="";
    /**
     * Index into addressList of the address chosen when the list loads; the picker opens on this
     * row.
     */
    private int selectOptions;

    /**
     * Backs the address picker; onOptionsSelect indexes it directly, so it must hold the same
     * entries the picker was given.
     */
    private ArrayList<AddressEntity> addressList =  new ArrayList<AddressEntity>();;


    @Override
    public void initWidget() {
        setContentView(R.layout.activity_specialty_detail);

        // When neither extra is set, specialtyCode stays null and is still passed to the detail
        // request.
        specialtyCode = getIntent().getStringExtra("specialtyCode");
        if (specialtyCode == null) {// 首页、搜索、行程、收藏打开时用 code
            specialtyCode = getIntent().getStringExtra("code");
        }

        ll_main = (FrameLayout) findViewById(R.id.ll_main);
        //初始化详情Layout
        initDetailWidget();
        //适配Android4.4
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusHeight = Utils.getStatusHeight(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight);
            v_top_view1.setLayoutParams(lp);
            v_top_view2.setLayoutParams(lp);
        }


        // The two requests are started independently; their results reach onCompletedSucceed under
        // tags 2 and 3, not in any order set here.
        loaderData_new(specialtyCode);

        loadData();

    }

    @Override
    public void widgetClick(View v) {
        // Both back views close the screen, the image strip opens the gallery, and the address row
        // opens the picker when one exists.
        switch (v.getId()) {

            case R.id.iv_back:
            case R.id.iv_back_2:

                finish();

                break;


            case R.id.image_layout://大图

                Intent it = new Intent(SpecialtyDetailActivity.this, GridImageActivity.class);
                // Hands the gallery the picture list parsed from the detail response's ImageList.
                it.putExtra("image_urls", mCurrentspecialty.getPicList());
                it.putExtra("color", getResources().getColor(R.color.v_color_2));
                startActivity(it);


                break;

            case R.id.rl_address:

                if (pvCustomOptions != null) {
                    pvCustomOptions.show();
                }

                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }


    /**
     * Binds every view the callbacks later write to, so it must run before any request is started;
     * the title bar starts fully transparent and onScrollChanged raises its alpha.
     */
    private void initDetailWidget() {

        ll_detail = (FrameLayout) findViewById(R.id.ll_detail);
        fl_head = (FrameLayout) findViewById(R.id.fl_head);

        ll_name_star = (LinearLayout) findViewById(R.id.ll_name_star);
        ll_gradient_bg = (LinearLayout) findViewById(R.id.ll_gradient_bg);
        ll_picnum = (LinearLayout) findViewById(R.id.ll_picnum);
        ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        image_layout = (LinearLayout) findViewById(R.id.image_layout);
        image_layout.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        star_view = (StarView) findViewById(R.id.star_view);
        ll_title_bg = (LinearLayout) findViewById(R.id.ll_title_bg);

        //默认状态栏为透明 随着滑动 慢慢显示 不透明
        ll_title_bg.setAlpha(0);


        ll_title_bg.setVisibility(View.VISIBLE);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
        tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
        tv_price = (TextView) findViewById(R.id.tv_price);

        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back_2 = (LinearLayout) findViewById(R.id.iv_back_2);
        iv_back_2.setOnClickListener(this);
        ll_back_bg = (LinearLayout) findViewById(R.id.ll_back_bg);

        ll_detail_content = (LinearLayout) findViewById(R.id.ll_detail_content);
        sc_detail = (ObservableScrollView) findViewById(R.id.sc_detail);
        sc_detail.setScrollViewListener(this);

        tv_detail = (TextView) findViewById(R.id.tv_detail);


        v_top_view1 = findViewById(R.id.v_top_view1);
        v_top_view2 = findViewById(R.id.v_top_view2);

        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        tv_freight  = (TextView) findViewById(R.id.tv_freight);

        tv_address = (TextView) findViewById(R.id.tv_address);

        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
    }


    @Override
    public void onCompletedSucceed(int tag, String result) {
        // Tags match the ids given to the DataLoader constructors: 2 for detail, 3 for addresses,
        // 4 for freight.
        switch (tag){
            case 2:
                analyzeDetailResult(result);
                break;
            case 3:
                try {
                    // Clearing first keeps a repeated response from appending duplicate addresses.
                    addressList.clear();
                    JSONObject jo = new JSONObject(result);
                    JSONArray ja_result = jo.optJSONArray("results");

                    // A missing "results" array is parsed as an empty list, which leads to the
                    // hidden-rows branch below.
                    ArrayList<AddressEntity> list = (ArrayList<AddressEntity>) JSON.parseArray(ja_result == null ? "[]" : ja_result.toString(), AddressEntity.class);
                    addressList.addAll(list);

                    // With no saved address, the freight text, the address row and both divider
                    // views are hidden together.
                    if (list.size()==0){
                        tv_freight.setVisibility(View.GONE);
                        rl_address.setVisibility(View.GONE);
                        v_1.setVisibility(View.GONE);
                        v_2.setVisibility(View.GONE);

                    }else {
                        tv_freight.setVisibility(View.VISIBLE);
                        rl_address.setVisibility(View.VISIBLE);
                        v_1.setVisibility(View.VISIBLE);
                        v_2.setVisibility(View.VISIBLE);

                        boolean isHasDefault = true;//判断有无默认收货地址 有就直接默认选中 没有的话就默认选第一个
                        // The loop does not stop at the first default, so every entry with
                        // IsDefault 1 starts a freight request and overwrites the text and
                        // selectOptions; with defaults at indices 1 and 3, two requests go out and
                        // selectOptions ends at 3.
                        for (int i=0 ;i<addressList.size();i++){
                            if (addressList.get(i).getIsDefault()==1){
                                getFreight(addressList.get(i).getProvinceCode());
                                tv_address.setText("收货地址：" + addressList.get(i).getAddressDetail());
                                isHasDefault = false;
                                selectOptions = i;
                            }
                        }

                        // isHasDefault is still true only when no entry had IsDefault 1, and then
                        // the first address is used.
                        if (isHasDefault){
                            getFreight(addressList.get(0).getProvinceCode());
                            tv_address.setText("收货地址：" + addressList.get(0).getAddressDetail());
                            selectOptions = 0;
                        }

                        // Built after selectOptions is set so the picker opens on the chosen
                        // address; a later response builds a fresh picker.
                        initCustomOptionPicker();//初始化地址选择器
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            case 4://计算运费

                try {
                    JSONObject jo = new JSONObject(result);
                    JSONArray ja_results = jo.optJSONArray("results");
                    // Only the first result's ExpressCharges is shown; an empty or missing array
                    // leaves the previous freight text in place.
                    if (ja_results!=null&&ja_results.length()>0){
                        JSONObject ja = ja_results.optJSONObject(0);
                        tv_freight.setText("运费：¥"+ja.optString("ExpressCharges"));
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
        }

    }

    @Override
    public void onCompletedFailed(int tag, String result) {

    }



    /**
     * Builds a bottom picker over addressList with a custom layout whose own buttons confirm or
     * cancel.
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局

        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置


                String tx = addressList.get(options1).getPickerViewText();
                // The picker holds a single flat list, so only options1 is used, as an index into
                // addressList.
                String provinceCode = addressList.get(options1).getProvinceCode();

                tv_address.setText("收货地址："+tx);

                // Each confirmed choice starts a new freight request for that address's province.
                getFreight(provinceCode);

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current wheel position to
                                // onOptionsSelect before the picker closes; cancel only closes it.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .setSelectOptions(selectOptions)
                .isDialog(false)
                .build();

        // Gives the wheel the same list that onOptionsSelect indexes, keeping positions aligned.
        pvCustomOptions.setPicker(addressList);


    }

    /**
     * Starts a GET under tag 4 for this product and province; the reply updates tv_freight in
     * onCompletedSucceed.
     */
    private void getFreight(String provinceCode){
        DataLoader mDataLoader = new DataLoader(SpecialtyDetailActivity.this, 4, "http://203.0.113.10:8084/api/Product/GetExpressCost",
                HttpRequest.HttpMethod.GET);
        mDataLoader.setOnCompletedListerner(this);


        RequestParams params = new RequestParams();
        params.addQueryStringParameter("productCode", specialtyCode);
        params.addQueryStringParameter("provinceCode", provinceCode);

        mDataLoader.setRequestParams(params);
        mDataLoader.startLoading(false);
    }


    /**
     * The onScrollChanged parameters with these names shadow these fields inside that method.
     */
    int x, y;

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        Log.e("sc_detail.getScrollY()======", "" + sc_detail.getScrollY());//距离顶部高度
        // Reads the offset from the view rather than the y parameter and keeps it in scrollHeight.
        scrollHeight = sc_detail.getScrollY();

        int[] location = {-1, -1};
        if (location[1] < screenHeight - 20 && !isProgressLoading && isDetail) {
            isProgressLoading = true;
        }


        Log.e("fl_head.getHeight()", "" + fl_head.getHeight());

        // Alpha is scroll offset over header height, capped at 1: a 600px header scrolled 150px
        // gives alpha 0.25. The division is in float, so a header still measuring 0 gives NaN or
        // Infinity, both of which fail the test and set alpha to 1.
        if ((float) sc_detail.getScrollY() / fl_head.getHeight() <= 1) {
            ll_title_bg.setAlpha((float) sc_detail.getScrollY() / fl_head.getHeight());

            Log.e("--------------", "" + (float) sc_detail.getScrollY() / fl_head.getHeight());
        } else {
            ll_title_bg.setAlpha(1);
        }

        // The circular backdrop behind the back button shows only at the very top; any scroll
        // makes it transparent.
        if (sc_detail.getScrollY() == 0) {
            ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
        } else {
            ll_back_bg.setBackgroundResource(android.R.color.transparent);
        }
    }


    /**
     * Requests the product detail under tag 2, sending type=app and the product code.
     */
    private void loaderData_new(String code) {
        DataLoader dataLoader = new DataLoader(this, 2, "http://203.0.113.10:8084/Api/Product/GetProductDetail", HttpRequest.HttpMethod.GET);
        dataLoader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", "app");
        params.addQueryStringParameter("Code", code);

        dataLoader.setRequestParams(params);
        dataLoader.startLoading(false);
    }


    private void loadData() {

        // Without a logged-in user no address request is made, so the address and freight rows
        // keep the state the layout gives them.
        if (GlobalParameter.mCurrentUser != null) {

            DataLoader mDataLoader = new DataLoader(SpecialtyDetailActivity.this, 3, "http://203.0.113.10:8084/api/Comm/ReceiptAddresList",
                    HttpRequest.HttpMethod.POST);
            mDataLoader.setOnCompletedListerner(this);


            RequestParams params = new RequestParams();
            params.addQueryStringParameter("userid", GlobalParameter.mCurrentUser.getUserId() + "");

            mDataLoader.setRequestParams(params);
            mDataLoader.startLoading(false);
        }


    }

    /**
     * Fills a new SpecialtyEntity from the first element of "results", then pushes its values into
     * the header image and text views.
     */
    private void analyzeDetailResult(String result) {

        // A fresh entity each time means the null check below always passes, even when parsing
        // failed part-way.
        mCurrentspecialty = new SpecialtyEntity();
        try {
            JSONObject jo = new JSONObject(result);
            JSONArray ja = jo.optJSONArray("results");
            // An empty or missing results array leaves the entity unfilled, yet the views below
            // are still updated from it.
            if (ja != null && ja.length() > 0) {
                JSONObject jsonObject = ja.optJSONObject(0);
                mCurrentspecialty.setCnName(jsonObject.optString("CnName"));
                mCurrentspecialty.setBrandName(jsonObject.optString("CommodityTypeName"));
                mCurrentspecialty.setProductDesc(jsonObject.optString("Summary"));
                mCurrentspecialty.setSalePrice(jsonObject.optString("SalePrice"));
                JSONObject image = jsonObject.optJSONObject("GetImage");

                JSONArray picListJson = null;

                if (image!=null){

                    mCurrentspecialty.setImgPath(Utils.encoderUrl(image.optString("ImageFrontUrl")));//带有中文需转码

                    Log.e("===========1" , image.optString("ImageFrontUrl"));
                    Log.e("===========2" , Utils.encoderUrl(image.optString("ImageFrontUrl")));


                    picListJson = image.optJSONArray("ImageList");
                }else {
                    // Without a GetImage object the image path is set empty, which the view below
                    // still parses as a URI.
                    mCurrentspecialty.setImgPath("");
                }



                if (picListJson != null) {
                    ArrayList<String> picList = new ArrayList<String>();
                    for (int i = 0; i < picListJson.length(); i++) {
                        // getJSONObject throws when an element is not an object; the catch below
                        // then skips setPicList, leaving the fields already set.
                        picList.add(picListJson.getJSONObject(i).optString("ImgSrc"));
                    }

                    mCurrentspecialty.setPicList(picList);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mCurrentspecialty != null) {

            // Clearing first keeps a repeated detail response from stacking a second image.
            image_layout.removeAllViews();
            SimpleDraweeView imageView = new SimpleDraweeView(SpecialtyDetailActivity.this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The aspect ratio is width over height, so a 1080px-wide strip becomes about 812px
            // tall.
            imageView.setAspectRatio(1.33f);
            GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
            imageView.setHierarchy(ghb);

            Uri uri = Uri.parse(mCurrentspecialty.getImgPath());
            imageView.setImageURI(uri);

            image_layout.addView(imageView);


            tv_name.setText(mCurrentspecialty.getCnName());
            tv_title_name.setText(mCurrentspecialty.getCnName());
            tv_detail.setText(mCurrentspecialty.getProductDesc());
            // The brand field holds CommodityTypeName and is shown under a category label.
            tv_pinpai.setText("特产分类：" + mCurrentspecialty.getBrandName());
            tv_price.setText("参考价格：¥" + mCurrentspecialty.getSalePrice());
            // The counter shows how many ImageList entries were parsed, the same list the gallery
            // opens with.
            tv_pic_num.setText(mCurrentspecialty.getPicList().size() + "");

        }


    }


}
