/*
 * Signs a user in either by phone and password or by phone plus a check code, then stores the
 * returned profile locally and registers the phone number as the push alias. initWidget reads the
 * "type" extra (0 for password, 1 for check code) and hides the fields the other mode uses.
 * onClick checks the input and starts DataLoader requests whose replies come back to
 * onCompletedSucceed, keyed by loader id. In check-code mode a phone lookup must succeed first: it
 * keeps the phone and the server's Pwd value for the later login, creates the code, starts a
 * 60-second resend countdown and sends the code.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.HandyEditText;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.SecureRandom;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, DataLoader.OnCompletedListener {
    private HandyEditText t_username,user_checkcode_edit;
    private HandyEditText t_password;

    /**
     * Request ids are passed to each DataLoader and come back as id in onCompletedSucceed to pick
     * the branch; the send-check-code id has no branch there, so its reply falls to default and is
     * ignored.
     */
    private final static int LOADER_DATA_FOR_LOGIN = 1;
    private final static int LOADER_DATA_FOR_TS = 2;
    private final static int LOAD_DATA_FOR_SEND_CHECKCODE = 3;
    private final static int LOAD_DATA_FOR_PHONE = 4;

    private UserEntity user;

    public static final int REQUEST_CODE_FOR_LOGIN = 0x01;

    private TelephonyManager tm;

    private TextView btn_send_checkcode,tv_code_login,tv_back,tv_register;
    private LinearLayout ll_checkcode;
    private View v_line2,v_line3,v_top_view;
    private int type = 0;   //0为密码登录，1为验证码登录
    /**
     * Phone and the server's Pwd value saved by a successful phone lookup; check-code login sends
     * these instead of the input fields.
     */
    private String getPhoneNumber,getPWD;

    /**
     * Code generated after a phone lookup; it is reset to empty in initWidget, so check-code login
     * is refused until one exists.
     */
    private String mCheckCode;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private static int delay = 1 * 1000;  //计时开始时间，1秒
    private static int period = 1 * 1000;  //计时间隔时间，1秒

    /**
     * Seconds left before resending is allowed; it drops by one per tick and returns to 60 in
     * stopTimer.
     */
    private int mCount = 60;	//计时秒数

    private static final int UPDATE_TEXTVIEW = 0x01;

    /**
     * Receives the ticks that the TimerTask posts from the timer's own thread, so the count and
     * the button text change on the handler's thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_TEXTVIEW:
                    mCount--;
                    updateTextView();
                    break;
            }
        }
    };

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_login_new);
        // Defaults to 0, password mode, when the starting intent has no type extra.
        type = getIntent().getIntExtra("type", 0);
        ll_checkcode = (LinearLayout) findViewById(R.id.ll_checkcode);
        v_line2 = (View) findViewById(R.id.v_line2);
        v_line3 = (View) findViewById(R.id.v_line3);
        v_top_view = (View) findViewById(R.id.v_top_view);

        // With a translucent status bar the layout draws under it, so v_top_view is sized to the
        // status bar height to push the content down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.getStatusHeight(this));
            v_top_view.setLayoutParams(params);
        }

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        t_username = (HandyEditText) findViewById(R.id.user_name_edit);
        t_password = (HandyEditText) findViewById(R.id.user_pwd_edit);

        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        tv_code_login = (TextView) findViewById(R.id.tv_code_login);
        tv_code_login.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        user_checkcode_edit = (HandyEditText) findViewById(R.id.user_checkcode_edit);
        btn_send_checkcode = (TextView) findViewById(R.id.btn_send_checkcode);
        btn_send_checkcode.setOnClickListener(this);
        // Password mode hides the check-code row; check-code mode hides the password field and the
        // link to itself.
        if(type==0){
            ll_checkcode.setVisibility(View.GONE);
            v_line3.setVisibility(View.GONE);
            tv_code_login.setVisibility(View.VISIBLE);
        }else{
            t_password.setVisibility(View.GONE);
            v_line2.setVisibility(View.GONE);
            tv_code_login.setVisibility(View.GONE);
        }

        mCheckCode = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_checkcode:
                String phone = t_username.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this,"手机号不能为空!", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!Utils.matchPhone(phone)){
                    Toast.makeText(this,"不正确的手机号码!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Looks the phone up first; only a successful lookup generates and sends a code
                // (see the LOAD_DATA_FOR_PHONE branch).
                loadUsers(phone);
                break;
            // Opens a new copy of this screen in check-code mode, then falls through to tv_back so
            // the current page finishes.
            case R.id.tv_code_login:
                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                // 打开验证码登录页后关闭当前页面
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.login_btn:
                if(type==0){
                    String username = t_username.getText().toString().trim();
                    String password = t_password.getText().toString().trim();

                    if (TextUtils.isEmpty(username)) {
                        Toast.makeText(this, R.string.string_username_login_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (password.equals("")) {
                        Toast.makeText(this, R.string.string_password_login_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Checked before loading so no request starts when the device reports no
                    // connection.
                    if (Utils.getCurrentNet(this)) {
                        loaderData(username, password);
                    } else {
                        Toast.makeText(this, "手机网络未连接！", Toast.LENGTH_SHORT).show();
                    }
                } else if(type==1){
                    String inputCheckCode = user_checkcode_edit.getText().toString().trim();
                    // An empty mCheckCode also rejects, which covers pressing login before any
                    // code was generated, even with an empty input.
                    if(TextUtils.isEmpty(mCheckCode) || !inputCheckCode.equals(mCheckCode)){
                        Toast.makeText(this, "输入的校验码不正确！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Utils.getCurrentNet(this)) {
                        loaderData(getPhoneNumber, getPWD);
                    } else {
                        Toast.makeText(this, "手机网络未连接！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.forget_pwd_tv:
                // Both links open the same screen and differ only in the type extra passed, 1 here
                // and 4 for register.
                intent = new Intent(LoginActivity.this, FindPWDandRegisterActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_register:
                intent = new Intent(LoginActivity.this, FindPWDandRegisterActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }
    }

    // 数据加载
    private void loaderData(String username, String password) {
        // Sends phone and password as query parameters of a GET; the reply arrives in
        // onCompletedSucceed with id LOADER_DATA_FOR_LOGIN.
        DataLoader dataloader = new DataLoader(this, LOADER_DATA_FOR_LOGIN, "http://203.0.113.10:8080/Api/TravelService/LoginUser", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("phone", username);
        params.addQueryStringParameter("pwd", password);
        dataloader.setRequestParams(params);
        dataloader.startLoading(true, "正在登录...");
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        JSONObject jsonObject = null;
        switch (id) {
            case LOADER_DATA_FOR_LOGIN:
                try {
                    Log.i("USER==", result);
                    jsonObject = new JSONObject(result);
                    // Only a status of exactly "0" counts as success; a missing status throws
                    // JSONException, caught below as a connection failure.
                    boolean login_status = jsonObject.getString("status").equals("0");
                    if (!login_status) {
                        // 0 成功    其他为失败
                        Toast.makeText(this, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // If results is absent the login still reports success and finishes without
                    // saving a user.
                    JSONObject json_object = jsonObject.optJSONObject("results");
                    if (json_object != null) {
                        user = new UserEntity();
                        user.setId(json_object.optInt("ID"));
                        user.setBirthday(json_object.optString("Birthday"));
                        user.setCity(json_object.optString("City"));
                        // Unlike the opt calls, getString throws when CreateTime is missing, which
                        // skips the save and shows the failure toast.
                        user.setCreateTime(json_object.getString("CreateTime"));
                        user.setEmail(json_object.optString("Email"));
                        user.setPwd(t_password.getText().toString().trim());
                        user.setUserDiscount(json_object.optInt("OrderCount") + "");
                        user.setIdCard(json_object.optString("CardNo"));

                        // A missing or empty Name is stored as a fixed placeholder name.
                        if (json_object.optString("Name").equals("")) {
                            user.setName("佚名");
                        } else {
                            user.setName(json_object.optString("Name"));
                        }

                        user.setNickname(json_object.optString("Nickname"));
                        user.setPhoneNumber(json_object.optString("PhoneNumber"));
                        // A JSON null reads back as the text "null", so Sex is only set when the
                        // server gave a value.
                        if (!json_object.getString("Sex").equals("null")){
                            user.setSex(json_object.optBoolean("Sex"));
                        }
                        user.setUserDiscount(json_object.optString("UserDiscount"));
                        user.setUserId(json_object.optInt("ID"));
                        // 保存对象信息到数据库
                        saveSQLiteData(user);
                    }
                    Toast.makeText(this, "登录成功!", Toast.LENGTH_SHORT).show();
                    this.finish();
                } catch (Exception e) {
                    Toast.makeText(this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            case LOADER_DATA_FOR_TS:
                try {
                    jsonObject = new JSONObject(result);
                    Log.i("推送注册", jsonObject.optString("message"));
                    // Registers the current user's phone as the push alias; on a nonzero result it
                    // posts message 1 with a 5000 ms delay, and case 1 of asnycThread makes the
                    // same call again.
                    JPushInterface.setAliasAndTags(this, "" + GlobalParameter.mCurrentUser.getPhoneNumber(),
                            null, new TagAliasCallback() {

                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            Log.i("responseCode", responseCode + "");
                            Log.i("alias", alias);
                            if (responseCode != 0) {
                                // 设置失败，5秒后重试
                                asynHandler.sendEmptyMessageDelayed(1, 5000);
                            }
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case LOAD_DATA_FOR_PHONE:
                try {
                    jsonObject = new JSONObject(result);
                    // A status other than "0" here means the phone has no account, so no code is
                    // made.
                    boolean login_status = jsonObject.getString("status").equals("0");
                    if (!login_status) {
                        // 0 成功    其他为失败
                        Toast.makeText(this, "手机号码未注册!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject json_object = jsonObject.optJSONObject("results");
                    if (json_object != null) {
                        getPhoneNumber = t_username.getText().toString().trim();
                        getPWD = json_object.optString("Pwd");
                        // Zero-padded six-digit code from 0 to 999999; for example 4217 becomes
                        // "004217".
                        mCheckCode = String.format("%06d", new SecureRandom().nextInt(1000000));
                        // The countdown starts before the send request so the phone field and
                        // button are disabled at once.
                        startTimer();
                        sendCheckCode(getPhoneNumber, mCheckCode);
                    }
                }
                catch(Exception e){
                    Toast.makeText(this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failures are not reported to the user; the page stays as it was.
     */
    @Override
    public void onCompletedFailed(int id, String message) {
    }

    // 保存用户信息到本地数据库
    private void saveSQLiteData(UserEntity mUser) {
        try {
            // Clears and drops the user table so only the new user is stored; mCurrentUser is set
            // before save so the alias call below uses the new phone.
            db.deleteAll(UserEntity.class);
            db.dropTable(UserEntity.class);
            GlobalParameter.mCurrentUser = mUser;
            db.save(mUser);
            JPushInterface.getRegistrationID(this);
            JPushInterface.setAliasAndTags(this, "" + GlobalParameter.mCurrentUser.getPhoneNumber(),
                    null, new TagAliasCallback() {

                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            Log.i("responseCode", responseCode + "");
                            Log.i("alias", alias);
                        }

                    });

        } catch (DbException e) {
            e.printStackTrace();
            // Rethrown unchecked so the catch in onCompletedSucceed handles it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {
        switch (msg.what) {
            case 1:
                // Retry of the alias registration; unlike the first attempt it only logs the
                // result and schedules no further retry.
                JPushInterface.setAliasAndTags(this, "" + GlobalParameter.mCurrentUser.getPhoneNumber(),
                        null, new TagAliasCallback() {

                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                Log.i("responseCode", responseCode + "");
                                Log.i("alias", alias);
                            }

                        });
                break;
            default:
                break;
        }
    }

    private void sendCheckCode(String phoneNumber, String checkCode){
        // Asks the server to send checkCode to the phone, with type fixed to "1".
        DataLoader dataloader = new DataLoader(this, LOAD_DATA_FOR_SEND_CHECKCODE, "http://203.0.113.10:8080/Api/TravelService/SendMessage", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("phone", phoneNumber);
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("code", checkCode);
        dataloader.setRequestParams(params);
        dataloader.startLoading(true);
    }

    private void loadUsers(String phoneNumber) {
        DataLoader dataloader = new DataLoader(this, LOAD_DATA_FOR_PHONE, "http://203.0.113.10:8080/Api/TravelService/GetUserInfo", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("phone", phoneNumber);
        params.addQueryStringParameter("id", "");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    private void startTimer()
    {
        // Cancels any running countdown and resets the count to 60 first; since stopTimer
        // re-enables the phone field and the button, they are disabled after it.
        stopTimer();
        t_username.setEnabled(false);
        btn_send_checkcode.setEnabled(false);
        // stopTimer has nulled both fields, so a fresh Timer and task are made here each time; a
        // cancelled Timer cannot be scheduled again.
        if (mTimer == null)
        {
            mTimer = new Timer();
        }
        if (mTimerTask == null)
        {
            mTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(message);
                }
            };
        }
        // First tick after delay (1 s), then one every period (1 s); starting from 60 the count
        // reaches 0 and resets after about 60 s.
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Stops ticking and drops queued ticks so none can lower the reset count, restores 60 and the
     * button label, and re-enables phone entry.
     */
    private void stopTimer()
    {
        t_username.setEnabled(true);
        btn_send_checkcode.setEnabled(true);
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        handler.removeMessages(UPDATE_TEXTVIEW);
        mCount = 60;
        btn_send_checkcode.setText("获取验证码");
    }


    private void updateTextView()
    {
        // At 0 the countdown ends; below 10 the seconds are padded, so 5 shows as "05", and 10 or
        // more are passed as the number.
        if(mCount==0){
            stopTimer();
        }else if(mCount<10){
            btn_send_checkcode.setText(String.format(getResources().getString(R.string.sms_timer), "0" + String.valueOf(mCount)));
        }else{
            btn_send_checkcode.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
        }

    }
}
