/*
 * Changes the logged-in user's password. widgetClick checks the old, new and confirmation fields,
 * then sends the current user's phone number with both passwords to the UpdatePwd service through
 * a DataLoader. The loader passes the reply to onCompletedSucceed. A "0" status there stores the
 * new password on the in-memory user and rewrites the local user table. mNewPwd carries the
 * submitted password from the click to that callback.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码（登录用户）：原密码由服务器校验，成功后更新本地保存的用户
 */
public class ChangePasswordActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    private EditText et_old_pwd, et_new_pwd, et_new_pwd_again;
    /**
     * Holds the password from the last submitted request, read only when a success reply arrives.
     */
    private String mNewPwd;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_change_password);
        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("修改密码");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd_again = (EditText) findViewById(R.id.et_new_pwd_again);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Both fields are trimmed, so leading and trailing spaces are neither checked nor
                // sent.
                String oldPwd = et_old_pwd.getText().toString().trim();
                String newPwd = et_new_pwd.getText().toString().trim();
                // The checks stop at the first failure, in order: empty old password, new password
                // under six characters, then confirmation mismatch. For example, "abc12" fails on
                // length before the confirmation is compared.
                if (oldPwd.equals("")) {
                    Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
                } else if (newPwd.length() < 6) {
                    Toast.makeText(this, "新密码至少6位", Toast.LENGTH_SHORT).show();
                } else if (!newPwd.equals(et_new_pwd_again.getText().toString().trim())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    mNewPwd = newPwd;
                    // The request is sent as a GET, so every parameter added below goes in the
                    // query string.
                    DataLoader dataloader = new DataLoader(this, 1, "http://203.0.113.10:8080/Api/TravelService/UpdatePwd", HttpRequest.HttpMethod.GET);
                    dataloader.setOnCompletedListerner(this);
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("format", "json");
                    // Requires GlobalParameter.mCurrentUser to be set, because it is read here and
                    // again on success.
                    params.addQueryStringParameter("phone", GlobalParameter.mCurrentUser.getPhoneNumber());
                    params.addQueryStringParameter("oldPwd", oldPwd);
                    params.addQueryStringParameter("pwd", newPwd);
                    dataloader.setRequestParams(params);
                    dataloader.startLoading(true, "正在提交...");
                }
                break;
        }
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when status is missing, and that case is handled the
            // same as an unparsable reply.
            if (jsonObject.getString("status").equals("0")) {
                // The in-memory user changes first. If a database step below throws, the stack
                // trace is printed and the activity stays open with no success toast.
                GlobalParameter.mCurrentUser.setPwd(mNewPwd);
                // Clearing and dropping the table before saving leaves the current user as the
                // table's only row.
                db.deleteAll(UserEntity.class);
                db.dropTable(UserEntity.class);
                db.save(GlobalParameter.mCurrentUser);
                Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Any other status shows the server's message field and keeps the form open for
                // another try.
                Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Reached when the reply cannot be parsed as JSON or has no status field.
            Toast.makeText(this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletedFailed(int id, String message) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
