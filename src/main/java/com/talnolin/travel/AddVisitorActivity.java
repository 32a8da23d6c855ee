/*
 * Collects a visitor name and ID card number, checks them, and posts them to the add-visitor
 * endpoint through a DataLoader with id 1. The reply arrives in onCompletedSucceed. On status 0 it
 * closes the screen with RESULT_OK; otherwise the screen stays open and shows a toast.
 */
package com.talnolin.travel;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.HandyEditText;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitorActivity extends BaseActivity implements
		DataLoader.OnCompletedListener {

	private ActionBar mActionBar;

	private HandyEditText tv_name;
	private HandyEditText tv_idcard;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_add_visitor);

		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setRightText("添加");
		mActionBar.setRightViewOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}

		tv_name = (HandyEditText) findViewById(R.id.user_name_edit);
		tv_idcard = (HandyEditText) findViewById(R.id.user_idcard_edit);

	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.actionbar_right_layout:

			String name = tv_name.getEditableText().toString().trim();
			String idcard = tv_idcard.getEditableText().toString().trim();

			// Both fields are trimmed first, so input made only of spaces counts as empty.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
				return;
			}

			// Utils.matchIDCard decides the format. On a mismatch nothing is sent and the form
			// stays open for correction.
			if (!Utils.matchIDCard(idcard)) {
				Toast.makeText(this, "身份证号不合法，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}

			addVisitor(name, idcard);

			break;

		}
	}

	private void addVisitor(String name, String idcard) {
		// Loader id 1 is the value onCompletedSucceed switches on, so changing one means changing
		// the other.
		DataLoader mDateLoader = new DataLoader(this, 1,
				"http://203.0.113.1:8084/api/Visitors/AddVisitors");
		mDateLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();

		// the visitor name is user input, so it is escaped as a JSON string
		String conditionParams = "{\"UserID\":"
				+ GlobalParameter.mCurrentUser.getUserId() + "," + "\"UserName\":"
				+ JSONObject.quote(name) + "," + "\"IDCard\":"
				+ JSONObject.quote(idcard) + ","
				+ "\"CreateDate\":\"" + Utils.getTime2(System.currentTimeMillis())
				+ "\"," + "\"CreatePerson\":"
				+ JSONObject.quote(GlobalParameter.mCurrentUser.getName()) + ","
				+ "\"ModifyDate\":\"" + Utils.getTime2(System.currentTimeMillis())
				+ "\"," + "\"ModifyPerson\":"
				+ JSONObject.quote(GlobalParameter.mCurrentUser.getName()) + "}";
		// The JSON text is built by hand. UserID goes in unquoted, the text fields pass through
		// JSONObject.quote, and both dates come from Utils.getTime2 of the current time. The whole
		// string travels as one query parameter named conditionParams.
		params.addQueryStringParameter("conditionParams", conditionParams);
		mDateLoader.setRequestParams(params);
		mDateLoader.startLoading(true);

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			try {

				JSONObject jo = new JSONObject(result);
				// optInt yields 0 when status is absent, so such a reply also counts as success.
				if (jo.optInt("status") == 0) {
					Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					Toast.makeText(this,
							"添加失败" + jo.optString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A body that is not a JSON object lands here and shows the generic failure toast.
				e.printStackTrace();
				Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

}
