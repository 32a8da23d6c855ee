/*
 * Collects a name, a phone number and a sex for signing up to one activity, identified by the
 * ContentID extra, and posts them. The form is pre-filled from the current user when there is one,
 * and the radio group keeps sex as "1" or "0". Submit checks the name, then the phone and then its
 * format before apply sends the request. A reply with status "0" shows the server's results text
 * and closes the screen; any other status shows its message and keeps the form open.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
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

public class HuodongApplyActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    private EditText et_phone;
    private EditText et_name;
    private TextView tv_cancel;
    private TextView tv_submit;
    private String ContentID;
    private RadioGroup rg_way;
    /**
     * Stays "1" until the radio group reports rb_2, and becomes "1" again only when rb_1 is
     * chosen.
     */
    private String sex = "1";

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_huodong_apply);
        // The activity id comes from the launching intent and is sent back unchanged as ContentID.
        ContentID = getIntent().getStringExtra("ContentID");
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_submit = (TextView) findViewById(R.id.tv_submit);


        tv_cancel.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        rg_way = (RadioGroup) findViewById(R.id.rg_way);
        rg_way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.rb_1:
                        sex = "1";
                        break;
                    case R.id.rb_2:
                        sex = "0";
                        break;
                }
            }
        });


        if (GlobalParameter.mCurrentUser != null) {
            et_phone.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
            // The literal text "null" is treated as having no name, so the field is left blank
            // instead of showing it.
            if(GlobalParameter.mCurrentUser.getName().equals("null")){
                et_name.setText("");
            }else {
                et_name.setText(GlobalParameter.mCurrentUser.getName());
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch(v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_submit:
                // Both values are trimmed first, so input made only of spaces counts as empty.
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                if(name.equals("")){
                    Toast.makeText(HuodongApplyActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                }else if(phone.equals("")){
                    Toast.makeText(HuodongApplyActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if(!Utils.matchPhone(phone)) {
                    Toast.makeText(HuodongApplyActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else {
                    apply(name, phone);
                }
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }

    //活动报名
    private void apply(String name, String phone) {
        // build the JSON with proper escaping so quotes in the name cannot break it
        String jsonData;
        try {
            JSONObject applicant = new JSONObject();
            applicant.put("CnName", name);
            applicant.put("Phone", phone);
            // Sex is sent as the number 1 or 0, parsed from the radio selection.
            applicant.put("Sex", Integer.parseInt(sex));
            jsonData = applicant.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, nothing is sent and the user gets no message.
            return;
        }
        // A visitor who is not logged in signs up with an empty UserID.
        String UserID = "";
        if (GlobalParameter.mCurrentUser != null) {
            UserID = GlobalParameter.mCurrentUser.getUserId() + "";
        }

        // Declared as POST, but every value is added as a query-string parameter; the reply comes
        // back with id 1.
        DataLoader dataLoader = new DataLoader(this, 1, "http://203.0.113.10:8080/api/CmsService/ActivitySignUp", HttpRequest.HttpMethod.POST);
        dataLoader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("ContentID", ContentID);
        params.addQueryStringParameter("jsonData", jsonData);
        params.addQueryStringParameter("UserID", UserID);
        dataLoader.setRequestParams(params);
        dataLoader.startLoading(true);
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        switch (id) {
            case 1:
                try {
                    JSONObject jo_result = new JSONObject(result);
                    // optString gives "" for a missing status, so any reply without status "0"
                    // goes to the failure toast instead of throwing.
                    if ("0".equals(jo_result.optString("status"))) {
                        // On success the server's results text is shown as the confirmation, and
                        // the form closes.
                        Toast.makeText(HuodongApplyActivity.this, jo_result.optString("results"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(HuodongApplyActivity.this, jo_result.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCompletedFailed(int id, String str) {

    }
}
