/*
 * Runs the registration and password-reset flows for a phone number, chosen by the "type" extra.
 * Tapping the send button validates the phone and calls loadUsers. Its response decides whether
 * the number may be used for this flow. If it may, a six-digit code is generated here and stored
 * in mCheckCode with the phone in mPhone, the countdown starts, and sendCheckCode sends the code.
 * Tapping submit compares the typed code and phone against those stored values and checks the
 * passwords before submit calls the register or update endpoint. Every request reports to
 * onCompletedSucceed and onCompletedFailed, told apart by request id. The Timer posts to the
 * handler once a second to drive the button's countdown.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.HandyEditText;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册（type 4）和找回密码（type 1）：短信验证码与验证码登录相同，在本地生成、由 SendMessage 发出、在本地校验
 */
public class FindPWDandRegisterActivity extends BaseActivity implements DataLoader.OnCompletedListener {

    public static final int TYPE_FIND_PWD = 1;
    public static final int TYPE_REGISTER = 4;

    private final static int LOAD_DATA_FOR_PHONE = 1;
    private final static int LOAD_DATA_FOR_SEND_CHECKCODE = 2;
    private final static int LOAD_DATA_FOR_SUBMIT = 3;
    /**
     * Message code posted from the timer thread to the handler.
     */
    private static final int UPDATE_TEXTVIEW = 0x01;

    private int type;
    private HandyEditText et_phone, et_checkcode, et_pwd, et_pwd_again;
    private TextView btn_send_checkcode;

    private String mPhone;      // 验证码发往的手机号
    /**
     * Empty until a code has been generated, so submit fails the code check if no code was ever
     * issued.
     */
    private String mCheckCode = "";
    private Timer mTimer = null;
    private int mCount = 60;    // 计时秒数

    /**
     * TimerTask runs on a background thread, so the countdown text is changed through this handler
     * on the thread that created it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_TEXTVIEW) {
                updateTextView();
            }
        }
    };

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_find_pwd_and_register);
        // A missing extra defaults to registration; any other value, including 1, is handled as
        // password reset.
        type = getIntent().getIntExtra("type", TYPE_REGISTER);
        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle(type == TYPE_REGISTER ? "注册" : "找回密码");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        et_phone = (HandyEditText) findViewById(R.id.et_phone);
        et_checkcode = (HandyEditText) findViewById(R.id.et_checkcode);
        et_pwd = (HandyEditText) findViewById(R.id.et_pwd);
        et_pwd_again = (HandyEditText) findViewById(R.id.et_pwd_again);
        btn_send_checkcode = (TextView) findViewById(R.id.btn_send_checkcode);
        btn_send_checkcode.setOnClickListener(this);
        TextView btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setText(type == TYPE_REGISTER ? "注册" : "重置密码");
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // The phone is read for both buttons; on submit it must still equal mPhone, so changing
        // the number after the code was sent fails the check.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_send_checkcode:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                } else if (!Utils.matchPhone(phone)) {
                    Toast.makeText(this, "不正确的手机号码!", Toast.LENGTH_SHORT).show();
                } else {
                    loadUsers(phone);
                }
                break;
            case R.id.btn_submit:
                String pwd = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(mCheckCode) || !phone.equals(mPhone)
                        || !et_checkcode.getText().toString().trim().equals(mCheckCode)) {
                    Toast.makeText(this, "输入的校验码不正确！", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6) {
                    Toast.makeText(this, "密码至少6位!", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(et_pwd_again.getText().toString().trim())) {
                    Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                } else {
                    submit(mPhone, pwd);
                }
                break;
        }
    }

    // 手机号是否已注册
    private void loadUsers(String phoneNumber) {
        // The field and button are disabled while the check runs. Every outcome of this request
        // re-enables them through stopTimer, and a usable number disables them again through
        // startTimer.
        et_phone.setEnabled(false);
        btn_send_checkcode.setEnabled(false);
        DataLoader dataloader = new DataLoader(this, LOAD_DATA_FOR_PHONE, "http://203.0.113.10:8080/Api/TravelService/GetUserInfo", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("phone", phoneNumber);
        params.addQueryStringParameter("id", "");
        dataloader.setRequestParams(params);
        dataloader.startLoading(false);
    }

    private void sendCheckCode(String phoneNumber, String checkCode) {
        DataLoader dataloader = new DataLoader(this, LOAD_DATA_FOR_SEND_CHECKCODE, "http://203.0.113.10:8080/Api/TravelService/SendMessage", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("phone", phoneNumber);
        // The flow type is sent along with the phone and the code.
        params.addQueryStringParameter("type", type + "");
        params.addQueryStringParameter("code", checkCode);
        dataloader.setRequestParams(params);
        dataloader.startLoading(true);
    }

    // 注册新用户，或为已注册的手机号设置新密码
    private void submit(String phoneNumber, String pwd) {
        DataLoader dataloader = new DataLoader(this, LOAD_DATA_FOR_SUBMIT, type == TYPE_REGISTER
                ? "http://203.0.113.10:8080/Api/TravelService/RegisterUser"
                : "http://203.0.113.10:8080/Api/TravelService/UpdatePwd", HttpRequest.HttpMethod.GET);
        dataloader.setOnCompletedListerner(this);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("format", "json");
        params.addQueryStringParameter("phone", phoneNumber);
        params.addQueryStringParameter("pwd", pwd);
        dataloader.setRequestParams(params);
        // The progress text depends on the flow.
        dataloader.startLoading(true, type == TYPE_REGISTER ? "正在注册..." : "正在提交...");
    }

    @Override
    public void onCompletedSucceed(int id, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Status "0" means success for each of these requests; for the phone check it means
            // the number is registered, and a missing status throws into the catch.
            boolean ok = jsonObject.getString("status").equals("0");
            switch (id) {
                case LOAD_DATA_FOR_PHONE:
                    // Stopping first resets the countdown and re-enables the controls; the
                    // accepting branch disables them again through startTimer.
                    stopTimer();
                    // 注册要求手机号未注册，找回密码要求已注册
                    if (type == TYPE_REGISTER && ok) {
                        Toast.makeText(this, "手机号码已注册!", Toast.LENGTH_SHORT).show();
                    } else if (type != TYPE_REGISTER && !ok) {
                        Toast.makeText(this, "手机号码未注册!", Toast.LENGTH_SHORT).show();
                    } else {
                        mPhone = et_phone.getText().toString().trim();
                        // nextInt(1000000) gives 0 to 999999 and %06d pads it with zeros, so 4821
                        // becomes "004821" and the code always has six digits.
                        mCheckCode = String.format("%06d", new SecureRandom().nextInt(1000000));
                        // The countdown starts before the send request; a failed send stops it
                        // again through onCompletedFailed.
                        startTimer();
                        sendCheckCode(mPhone, mCheckCode);
                    }
                    break;
                case LOAD_DATA_FOR_SUBMIT:
                    if (ok) {
                        Toast.makeText(this, type == TYPE_REGISTER ? "注册成功，请登录" : "密码已重置，请登录", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            // For the phone check, an unreadable response still re-enables the field and button
            // and resets the countdown.
            if (id == LOAD_DATA_FOR_PHONE) {
                stopTimer();
            }
            Toast.makeText(this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompletedFailed(int id, String message) {
        // A failed submit leaves any running countdown alone, while a failed phone check or send
        // resets it.
        if (id != LOAD_DATA_FOR_SUBMIT) {
            stopTimer();
        }
        Toast.makeText(this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void asnycThread(Message msg) {
    }

    private void startTimer() {
        // Any earlier timer is cancelled first so that two timers never tick at once.
        stopTimer();
        et_phone.setEnabled(false);
        btn_send_checkcode.setEnabled(false);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(Message.obtain(handler, UPDATE_TEXTVIEW));
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        et_phone.setEnabled(true);
        btn_send_checkcode.setEnabled(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Resetting mCount lets the next countdown start again from 60.
        mCount = 60;
        btn_send_checkcode.setText("获取验证码");
    }

    private void updateTextView() {
        // Example: from 60, the first tick shows "59秒后重新获取", and the 60th tick reaches 0, which
        // restores the button through stopTimer.
        mCount--;
        if (mCount <= 0) {
            stopTimer();
        } else {
            btn_send_checkcode.setText(mCount + "秒后重新获取");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Cancelling stops new ticks from being posted to the handler once the screen is gone.
            mTimer.cancel();
        }
    }
}
