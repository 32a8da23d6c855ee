/*
 * Payment result screen: shows name, number, total, departure day and ticket count from the
 * "order" extra. It sets RESULT_OK as soon as it opens, so the caller gets OK however the screen
 * is closed. One button opens the scenic order detail, the other starts a new ticket order with
 * the scenicCode and ticketCode extras passed on; both finish this screen.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.OrderEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * 支付成功：显示刚支付的订单（order），可查看订单详情或再来一单（scenicCode、ticketCode 同一门票）。
 * 返回 RESULT_OK，调用者据此刷新订单。
 */
public class PaySuccessActivity extends BaseActivity {

    private ActionBar mActionBar;
    private OrderEntity mOrder;
    private String scenicCode;
    private String ticketCode;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_pay_success);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("支付成功");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        // The order is required: its fields are read directly below.
        mOrder = (OrderEntity) getIntent().getSerializableExtra("order");
        scenicCode = getIntent().getStringExtra("scenicCode");
        ticketCode = getIntent().getStringExtra("ticketCode");

        ((TextView) findViewById(R.id.order_name_tv)).setText(mOrder.getOrderName());
        ((TextView) findViewById(R.id.order_no_tv)).setText(mOrder.getOrderNo());
        ((TextView) findViewById(R.id.order_sum_price_tv)).setText(getString(R.string.price_string, mOrder.getSumPrice()));
        ((TextView) findViewById(R.id.order_time_tv)).setText(Utils.formatTime2(mOrder.getDepartDay()));
        ((TextView) findViewById(R.id.order_number_tv)).setText(mOrder.getOrderNumber() + "张");
        findViewById(R.id.tv_order_detail).setOnClickListener(this);
        findViewById(R.id.tv_buy_again).setOnClickListener(this);
        // Set here rather than on a button tap, so pressing back also reports RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_detail: { // 查看订单
                // The detail screen is opened by order number alone.
                Intent intent = new Intent(this, ScenicOrderDetailActivity.class);
                intent.putExtra("orderno", mOrder.getOrderNo());
                startActivity(intent);
                finish();
                break;
            }
            case R.id.tv_buy_again: { // 再来一单
                // type 1 together with the two codes this screen received; if the caller left them
                // out, nulls are passed on.
                Intent intent = new Intent(this, ScenicOrderActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("scenicCode", scenicCode);
                intent.putExtra("ticketCode", ticketCode);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
