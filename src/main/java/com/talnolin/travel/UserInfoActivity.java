/*
 * Shows the user's profile. getInfo GETs GetUserInfo with the user id and fills the text views
 * from the reply's "results" object in onCompletedSucceed. setUserInfo can fill the same views
 * from GlobalParameter.mCurrentUser, including the address, which the server reply does not set.
 * When a location arrives, it is reverse-geocoded, and the result is formatted into mLocationCity.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements DataLoader.OnCompletedListener,
        ApplicationContext.LocationReceive, OnGetGeoCoderResultListener {

    private ActionBar mActionbar;
    private TextView mUserNickNameTv,
            mUserRealNameTv,
            mUserSexTv,
            mUserPhoneTv,
            mUserEmailTv,
            mUserAddressTv;

    /**
     * City text in "province-city-district" form or shorter. It is set either from the current
     * user or by the reverse-geocode callback.
     */
    private String mLocationCity;
    private GeoCoder mSearch = null;

    /**
     * Read from the "userId" extra in initWidget and sent as the id query parameter, so initWidget
     * must run before getInfo for the id to be included.
     */
    private String userId;

    private static final int LOADER_DATA_FOR_UPDATE = 1;  // 从服务器取数据

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fires the profile request right after the base activity's setup.
        getInfo();
    }

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_user_info);

        userId = getIntent().getStringExtra("userId");
        mActionbar = (ActionBar) findViewById(R.id.actionbar);
        mActionbar.setTitle("信息查看");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Keeps the action bar below the translucent status bar by padding it by the status
            // bar height.
            mActionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        mUserNickNameTv = (TextView) findViewById(R.id.user_nickname_tv);
        mUserRealNameTv = (TextView) findViewById(R.id.user_realname_tv);
        mUserSexTv = (TextView) findViewById(R.id.user_sex_tv);
        mUserPhoneTv = (TextView) findViewById(R.id.user_phone_tv);
        mUserEmailTv = (TextView) findViewById(R.id.user_email_tv);
        mUserAddressTv = (TextView) findViewById(R.id.user_address_tv);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void widgetClick(View v)
    {
    }

    @Override
    public void asnycThread(Message msg) {

    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case LOADER_DATA_FOR_UPDATE: {
                try {
                    // optJSONObject gives null when "results" is missing or not an object, and the
                    // views are then left unchanged. A reply that is not a JSON object throws and
                    // is only printed.
                    JSONObject data = new JSONObject(result).optJSONObject("results");
                    if (data != null) {
                        mUserNickNameTv.setText(data.optString("Nickname"));
                        mUserRealNameTv.setText(data.optString("Name"));
                        // optBoolean returns false when "Sex" is missing, so the view shows "女"
                        // unless the reply says true.
                        mUserSexTv.setText(data.optBoolean("Sex")?"男":"女");
                        mUserPhoneTv.setText(data.optString("PhoneNumber"));
                        mUserEmailTv.setText(data.optString("Email"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onCompletedFailed(int id, String message) {

    }

    /**
     * Fills all six views from the globally held current user and copies the user's city into
     * mLocationCity.
     */
    public void setUserInfo() {
        mUserNickNameTv.setText(GlobalParameter.mCurrentUser.getNickname());
        mUserRealNameTv.setText(GlobalParameter.mCurrentUser.getName());
        mUserSexTv.setText(GlobalParameter.mCurrentUser.isSex()?"男":"女");
        mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
        mUserEmailTv.setText(GlobalParameter.mCurrentUser.getEmail());
        mUserAddressTv.setText(GlobalParameter.mCurrentUser.getCity());
        mLocationCity = GlobalParameter.mCurrentUser.getCity();
    }

    private void getInfo()  {
        DataLoader dataloader = new DataLoader(this, LOADER_DATA_FOR_UPDATE,
                "http://203.0.113.10:8080/Api/TravelService/GetUserInfo", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("id", userId);
        dataloader.setRequestParams(params);
        // Sends format=json and id as query parameters with the GET method set in the constructor.
        dataloader.startLoading(false);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation)
    {
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        LatLng ptCenter = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        //反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult)
    {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
    {
        // When province and city have the same name, the province is left out. For example,
        // province "A", city "A" and district "B" give "A-B", while province "P", city "A" and
        // district "B" give "P-A-B".
        if (result.getAddressDetail().province.equals(result.getAddressDetail().city))
        {
            mLocationCity = result.getAddressDetail().city + "-" + result.getAddressDetail().district;
        }
        else
        {
            mLocationCity = result.getAddressDetail().province + "-" + result.getAddressDetail().city + "-" + result.getAddressDetail().district;
        }
    }
}
