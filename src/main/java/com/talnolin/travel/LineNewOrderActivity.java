/*
 * Booking form for one route. initWidget settles the travel date and unit price once, fills in the
 * route and contact views, and adds an UpDownView whose count changes flow through onNumChange
 * into mNumber and showTotal. The commit button checks the contact name, the phone number (via
 * Utils.matchPhone) and the login, then sends CreateLineOrder with a freshly generated order
 * number and a total formatted the same way as the one on screen. When the reply's status is "0",
 * it opens OrderDetailActivity_new with type 3 and the returned order number, then finishes.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.RouteEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.HandyEditText;
import com.talnolin.widget.UpDownView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 线路预订页面：线路（line）在出发日期（time，没有时取线路的StartTime）的价格、出行人数和总价，
 * 以及联系人信息；价格取线路价格日历里当天的价格，日历里没有当天时取线路的当前售价。
 * 提交订单与酒店预订相同：生成订单后打开订单详情（type 3）
 */
public class LineNewOrderActivity extends BaseActivity implements UpDownView.OnNumChangeListener,
        DataLoader.OnCompletedListener {

    /**
     * Request id handed to the DataLoader and returned in the callbacks.
     */
    private static final int LOAD_COMMIT_ID = 1;
    private RouteEntity mLine;
    /**
     * The resolved start date. It is shown on screen, sent as StartDate, and used as the key for
     * the price calendar lookup.
     */
    private String mTime;
    private TextView mTotalPriceTv;
    private HandyEditText mUserNameTv;
    private HandyEditText mUserPhoneTv;
    /**
     * Price per person, resolved once in initWidget and multiplied by mNumber for every total.
     */
    private double mUnitPrice;
    /**
     * Traveller count. It starts at 1, and the UpDownView below is held at a minimum of 1.
     */
    private int mNumber = 1;
    /**
     * Always two decimals and at least one integer digit: 0.5 becomes "0.50" and 1234.5 becomes
     * "1234.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_line_new_order);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("线路预订");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        mLine = getIntent().getParcelableExtra("line");
        String time = getIntent().getStringExtra("time");
        // A missing or empty "time" extra falls back to the route's StartTime.
        if (TextUtils.isEmpty(time)) {
            time = mLine.getStartTime();
        }
        mTime = time;
        // The current sale price is the default, used when the calendar is null or has no entry
        // for the date.
        mUnitPrice = mLine.getCurSalePrice();
        if (mLine.getDayPriceList() != null) {
            // The loop does not stop at a match, so if several calendar entries share the date,
            // the last one sets the price.
            for (DayPriceEntity dayPrice : mLine.getDayPriceList()) {
                // This is an exact string comparison, so the date in the calendar must be written
                // in the same format as mTime.
                if (time.equals(dayPrice.getDate())) {
                    // A calendar price that is not a number throws NumberFormatException here.
                    mUnitPrice = Double.parseDouble(dayPrice.getPrice());
                }
            }
        }
        ((TextView) findViewById(R.id.tv_line_name)).setText(mLine.getRouteName());
        ((TextView) findViewById(R.id.trip_time_tv)).setText(time);
        ((TextView) findViewById(R.id.order_price_tv)).setText(getString(R.string.price_string, decimalFormat.format(mUnitPrice)));
        mTotalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        mUserNameTv = (HandyEditText) findViewById(R.id.user_name_edit);
        mUserPhoneTv = (HandyEditText) findViewById(R.id.user_mobile_edit);
        // The contact fields are pre-filled from the logged-in user and stay editable.
        if (GlobalParameter.mCurrentUser != null) {
            mUserNameTv.setText(GlobalParameter.mCurrentUser.getName());
            mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
        }
        // The counter starts at the current mNumber, which is 1.
        UpDownView upDownView = new UpDownView(this, mNumber);
        upDownView.setMinNumber(1);
        upDownView.setOnNumChangeListener(this);
        ((LinearLayout) findViewById(R.id.up_down_view_layout)).addView(upDownView);
        findViewById(R.id.ll_should_know).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        // Shows the total for one person before the counter is first touched.
        showTotal();
    }

    private void showTotal() {
        // For example, 128.5 × 3 = 385.5, which is shown through sum_price_string as "385.50".
        mTotalPriceTv.setText(getString(R.string.sum_price_string, decimalFormat.format(mUnitPrice * mNumber)));
    }

    @Override
    public void onNumChange(View view, int num, String mAction) {
        mNumber = num;
        showTotal();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.ll_should_know:
            // The booking notes screen receives the whole route object.
            startActivity(new Intent(this, OrderShouldKnowActivity.class).putExtra("line", mLine));
            break;
        case R.id.commit_btn:
            // 与酒店预订相同的检查：联系人、联系电话、登录
            if (TextUtils.isEmpty(mUserNameTv.getText().toString())) {
                Toast.makeText(this, "联系人不能为空!", Toast.LENGTH_SHORT).show();
            } else if (!Utils.matchPhone(mUserPhoneTv.getText().toString())) {
                Toast.makeText(this, "请输入正确的联系电话!", Toast.LENGTH_SHORT).show();
            } else if (GlobalParameter.mCurrentUser == null) {
                // The form keeps its contents, so after logging in the user taps commit again.
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                DataLoader loader = new DataLoader(this, LOAD_COMMIT_ID,
                        "http://203.0.113.1:8084/api/LineOrder/CreateLineOrder");
                loader.setOnCompletedListerner(this);
                RequestParams params = new RequestParams();
                // Each tap generates a new order number.
                params.addQueryStringParameter("OrderNo", convertOrderNo());
                params.addQueryStringParameter("UserID", GlobalParameter.mCurrentUser.getUserId() + "");
                params.addQueryStringParameter("UserName", mUserNameTv.getText().toString());
                params.addQueryStringParameter("UserPhone", mUserPhoneTv.getText().toString());
                params.addQueryStringParameter("LineCode", mLine.getRouteCode());
                params.addQueryStringParameter("StartDate", mTime);
                params.addQueryStringParameter("Number", mNumber + "");
                // The total is recomputed from mUnitPrice and mNumber, not read from the screen,
                // but it is formatted identically, so the two match.
                params.addQueryStringParameter("TotalSalePrice", decimalFormat.format(mUnitPrice * mNumber));
                loader.setRequestParams(params);
                loader.startLoading(true, "生成订单...");
            }
            break;
        default:
            break;
        }
    }

    /** 订单编号：时间戳加三位随机数 */
    private String convertOrderNo() {
        // SSSS pads the milliseconds to four digits (45 ms becomes "0045"). nextInt(900)+100 gives
        // 100–999, so the result is always 14+4+3 = 21 digits.
        return new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(new Date()) + (new Random().nextInt(900) + 100);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            JSONObject object = new JSONObject(result);
            // status is compared as text, so a missing status ("") counts as a failure.
            if (object.optString("status").equals("0")) {
                Intent intent = new Intent(this, OrderDetailActivity_new.class);
                intent.putExtra("type", 3);
                // getString throws if "results" is missing. That is caught below and shown as a
                // plain submit failure.
                intent.putExtra("orderno", object.getString("results"));
                startActivity(intent);
                finish();
            } else {
                // The server's message is appended so the user sees the reason.
                Toast.makeText(this, "提交订单失败!" + object.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "提交订单失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A network failure does nothing here; the form stays filled in for a retry.
     */
    @Override
    public void onCompletedFailed(int id, String result) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
