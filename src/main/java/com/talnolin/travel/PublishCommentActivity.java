/*
 * Lets the user rate and review a consumed order. The action bar's right button checks that the
 * review text is not blank, then publish builds a JSON string by hand and sends it as the single
 * query parameter conditionParams on a POST request. On a reply with status 0 it shows success,
 * returns RESULT_OK and finishes. A non-zero status shows the server's message, and a request
 * failure shows a plain failure message.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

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

/**
 * 评价已消费的订单：订单号（code）、产品（productNo）、商户（shopNo）、评价类型（type），
 * 打分和评价内容一起提交。
 */
public class PublishCommentActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    /**
     * Request id passed to the DataLoader and returned in the callbacks.
     */
    private static final int PUBLISH_COMMENT = 1;
    private ActionBar mActionBar;
    private RatingBar rb_grade;
    private EditText et_content;
    private String productNo;
    private String shopNo;
    private String code;
    private int type;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_publish_comment);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("发表评价");
        mActionBar.setRightText("发表");
        mActionBar.setRightViewOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        productNo = getIntent().getStringExtra("productNo");
        shopNo = getIntent().getStringExtra("shopNo");
        code = getIntent().getStringExtra("code");
        // If no "type" extra is given, -1 is kept and sent as Type.
        type = getIntent().getIntExtra("type", -1);
        rb_grade = (RatingBar) findViewById(R.id.rb_grade);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.actionbar_right_layout) {
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // getRating returns a float and the cast drops the fraction, so 3.5 stars is sent as
            // 3.
            publish(content, (int) rb_grade.getRating());
        }
    }

    private void publish(String content, int grade) {
        DataLoader loader = new DataLoader(this, PUBLISH_COMMENT,
                "http://203.0.113.10:8084/api/Comment/AddComment", HttpRequest.HttpMethod.POST);
        loader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        // UserID, OrderNo, ProductNo and ShopNo go in as quoted strings, and Type and Grade as
        // bare numbers. Content goes through JSONObject.quote, which adds its own quotes and
        // escapes quote marks and newlines. GlobalParameter.mCurrentUser must be set when this
        // runs. For example, with Type 2 and Grade 4 the body contains ,"Type":2,"Grade":4,.
        String strJson = "{\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() + "\",\"OrderNo\":\"" + code
                + "\",\"ProductNo\":\"" + productNo + "\",\"ShopNo\":\"" + shopNo + "\",\"Type\":" + type
                + ",\"Grade\":" + grade + ",\"Content\":" + JSONObject.quote(content) + "}";
        params.addQueryStringParameter("conditionParams", strJson);
        loader.setRequestParams(params);
        loader.startLoading(true);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // optInt also accepts a numeric string, so a status of "0" counts as success too.
            if (jo.optInt("status") == 0) {
                Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, "评价失败" + jo.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // An unparsable reply is only logged; no message is shown and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletedFailed(int id, String error) {
        // The text and rating stay on screen so the user can press 发表 again.
        Toast.makeText(this, "评价失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
