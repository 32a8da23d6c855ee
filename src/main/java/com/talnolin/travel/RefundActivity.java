/*
 * Shows the visitors of an order being refunded with their count and total, and submits a refund
 * request with a reason. initWidget reads orderNo, visitorList and salePrice from the intent and
 * fills the views. A commit click goes through widgetClick to loadRefund, which posts through
 * DataLoader with this activity as listener. onCompletedSucceed sets RESULT_OK and finishes only
 * on status 0; every other outcome shows a toast and leaves the screen open.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.adapter.VisitorOrderAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款：订单（orderNo）中已支付的游客（visitorList）按单价（salePrice）退款，
 * 填写退款原因后提交 RefundApp；成功后返回 RESULT_OK，订单详情据此刷新。
 */
public class RefundActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    /**
     * Passed to DataLoader and handed back in the callbacks; with one request type the id is not
     * inspected.
     */
    private static final int LOAD_REFUND_ID = 1;
    private ActionBar mActionBar;
    private EditText et_reason;
    private String orderNo;
    /**
     * Two fixed decimals, e.g. 3 visitors at 45.5 each are shown as 136.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_refund);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("申请退款");
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        orderNo = getIntent().getStringExtra("orderNo");
        ArrayList<VisitorEntity> visitorList = getIntent().getParcelableArrayListExtra("visitorList");
        // Without the extra the screen shows 0张 and a total of 0.00 instead of failing on a null
        // list.
        if (visitorList == null) {
            visitorList = new ArrayList<VisitorEntity>();
        }
        double salePrice = getIntent().getDoubleExtra("salePrice", 0);

        ((TextView) findViewById(R.id.order_no_tv)).setText(orderNo);
        ((TextView) findViewById(R.id.tv_refund_number)).setText(visitorList.size() + "张");
        ((TextView) findViewById(R.id.tv_refund_price)).setText(
                getString(R.string.price_string, decimalFormat.format(salePrice * visitorList.size())));
        ListView lv_visitor = (ListView) findViewById(R.id.lv_visitor);
        lv_visitor.setAdapter(new VisitorOrderAdapter(this, visitorList));
        ListViewUtil.setListViewHeightBasedOnChildren(lv_visitor);
        et_reason = (EditText) findViewById(R.id.et_reason);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            String reason = et_reason.getText().toString().trim();
            // A blank or whitespace-only reason is replaced by the default reason "行程变更".
            loadRefund(TextUtils.isEmpty(reason) ? "行程变更" : reason);
        }
    }

    private void loadRefund(String message) {
        DataLoader loader = new DataLoader(this, LOAD_REFUND_ID,
                "http://203.0.113.1:8084/api/OrderOperate/RefundApp", HttpRequest.HttpMethod.POST);
        loader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        // The JSON is assembled by hand; JSONObject.quote escapes the reason and adds its quotes,
        // while UserID and OrderNo are inserted as they are.
        String strJson = "{\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() + "\",\"OrderNo\":\"" + orderNo
                + "\",\"Message\":" + JSONObject.quote(message) + "}";
        params.addQueryStringParameter("orderOperationEntity", strJson);
        loader.setRequestParams(params);
        loader.startLoading(true);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // optInt without a default returns 0 when status is absent or not numeric, so such a
            // reply is also treated as success.
            if (jo.optInt("status") == 0) {
                Toast.makeText(this, "退款申请成功，请等待处理", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "退款申请失败！" + jo.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "退款申请结果未知，请稍后在订单详情中查看", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompletedFailed(int id, String error) {
        // Transport failures only show a toast; the screen stays open for another try.
        Toast.makeText(this, "退款申请失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
