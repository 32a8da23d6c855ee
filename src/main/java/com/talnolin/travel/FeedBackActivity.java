/*
 * Collects feedback or complaint text and submits it to a remote service when the action bar's
 * right view is clicked. The radio group sets type to 0 or 1, which picks one of two Title strings
 * and is also sent as Type. The current user's id is sent when a user is set. A reply with status
 * "0" closes the screen; any other reply, like a failed request, only shows a failure toast.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.loader.DataLoader.OnCompletedListener;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements OnClickListener,
		OnCompletedListener {
	private EditText mFeedbackEdit;
	private RadioGroup rg_way;
	/**
	 * 0 for rb_1 and 1 for rb_2; it stays 0 until the radio selection changes.
	 */
	private int type = 0;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_feedback);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightViewOnClickListener(this);
		actionbar.setRightText(R.string.commit);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// The translucent status bar overlaps the window, so the action bar is pushed down by
			// the status bar height.
			actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		mFeedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		Utils.setProhibitEmoji(mFeedbackEdit);
		rg_way = (RadioGroup) findViewById(R.id.rg_way);
		rg_way.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_1:
					type = 0;
					break;
				case R.id.rb_2:
					type = 1;
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			String content = mFeedbackEdit.getText().toString();
			// Empty text stops the submit with a toast; text made only of spaces still passes
			// TextUtils.isEmpty.
			if(TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入内容后提交!", Toast.LENGTH_SHORT).show();
				return;
			}
			String title;
			if(type==0) {
				title = "反馈";
			}else {
				title = "投诉";
			}
			Utils.getTime2(System.currentTimeMillis());
			// Loader id 0; onCompletedSucceed does not look at the id, since this is the only
			// request this activity makes.
			DataLoader dataloader = new DataLoader(this,
					0, "http://203.0.113.10:8080/Api/TravelService/UpdateComplain");
			dataloader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("format", "json"); 
			params.addQueryStringParameter("Title", title);  
			params.addQueryStringParameter("Content", content);  
			params.addQueryStringParameter("Type", type+"");  
			// Without a current user the UserId parameter is still sent, with an empty value.
			if (GlobalParameter.mCurrentUser != null) {
				params.addQueryStringParameter("UserId", GlobalParameter.mCurrentUser.getUserId()+"");  
			}else {
				params.addQueryStringParameter("UserId","");  
			} 
			dataloader.setRequestParams(params);
			dataloader.startLoading();
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// 解析返回数据
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when status is absent, which lands in the catch and shows the same
			// failure toast; status is compared as text.
			String status = jsonObject.getString("status");
			if("0".equalsIgnoreCase(status) ){
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success, and the return keeps the failure toast from
				// showing as well.
				finish();
				return;
			}
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {
		Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
	}
}
