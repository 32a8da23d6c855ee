/*
 * Lets a signed-in user post a typed help request together with their current position. The action
 * bar's right button runs widgetClick, which checks in turn for empty text, for the 60-second
 * interval since the last successful post (held app-wide in
 * YeSanPoTravelApplication.helpLastTime), and for a logged-in user. Only then does sendInfo build
 * a POST form and start the DataLoader. onCompletedSucceed reads the reply's Success flag, and
 * only a successful post stamps helpLastTime, returns RESULT_OK and closes the screen, so a failed
 * post does not start the wait.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.android.YeSanPoTravelApplication;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字一键求助：填写求助内容，带当前位置发布；与语音求助共用60秒的发布间隔。
 * 发布成功后返回 RESULT_OK，求助列表据此刷新。
 */
public class HelpActivity extends BaseActivity implements DataLoader.OnCompletedListener {

	private ActionBar actionbar;
	private EditText et_content;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_help);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle("一键求助");
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightText("发布");
		actionbar.setRightViewOnClickListener(this);
		// On API 19 and later the status bar is made translucent, so the action bar is padded down
		// by the status bar height to keep its content out from under it.
		if (Build.VERSION.SDK_INT >= 19) { // 适配状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			String content = et_content.getText().toString().trim();
			// The text was trimmed above, so input made only of spaces counts as empty here.
			if (content.equals("")) {
				Toast.makeText(this, "请输入求助内容", Toast.LENGTH_SHORT).show();
			} else if (System.currentTimeMillis() - YeSanPoTravelApplication.helpLastTime <= 60000) {
				Toast.makeText(this, "请耐心等待，应急中心会尽快与您联系! ", Toast.LENGTH_SHORT).show();
			} else if (GlobalParameter.mCurrentUser == null) {
				// The typed text stays in the field, so after logging in the user presses 发布 again
				// to post it.
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				sendInfo(content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发布一键求助
	 */
	private void sendInfo(String des) {
		// Request id 1 comes back in the callbacks. This screen sends only this one request, so
		// they ignore the id.
		DataLoader dataLoader = new DataLoader(this, 1, "http://203.0.113.10:8074/tmc.api",
				HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "UploadProblem");
		params.addBodyParameter("deviceID", "");
		params.addBodyParameter("title", "一键求助");
		params.addBodyParameter("des", des);
		params.addBodyParameter("attachment", "");
		params.addBodyParameter("travelID", "");
		params.addBodyParameter("personID", "" + GlobalParameter.mCurrentUser.getUserId());
		params.addBodyParameter("personName", GlobalParameter.mCurrentUser.getName());
		params.addBodyParameter("personMobile", GlobalParameter.mCurrentUser.getPhoneNumber());
		// pointX carries the longitude and pointY the latitude. Both, and the address, are read
		// from GlobalParameter.mCurrentLocation, which must already be set.
		params.addBodyParameter("pointX", "" + GlobalParameter.mCurrentLocation.getLongitude());
		params.addBodyParameter("pointY", "" + GlobalParameter.mCurrentLocation.getLatitude());
		params.addBodyParameter("source", "2");
		params.addBodyParameter("type", "2");
		params.addBodyParameter("address", GlobalParameter.mCurrentLocation.getAddrStr());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			// optBoolean gives false when the key is missing, so a reply without Success is shown
			// as a failure.
			if (new JSONObject(result).optBoolean("Success")) {
				Toast.makeText(this, "一键求助发布成功", Toast.LENGTH_SHORT).show();
				YeSanPoTravelApplication.helpLastTime = System.currentTimeMillis();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, "一键求助发布失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON gets the same failure message as a rejected post.
			e.printStackTrace();
			Toast.makeText(this, "一键求助发布失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCompletedFailed(int id, String error) {
		// On a network failure the text stays in the field and helpLastTime is unchanged, so the
		// user can retry at once.
		Toast.makeText(this, "一键求助发布失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void asnycThread(Message msg) {

	}
}
