/*
 * Lets the user type a comment on the thread whose id arrives in the intent, and posts it to the
 * server. Typing restyles and enables the send button. A response with refresh set returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.talnolin.travel;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCommentActivity extends BaseActivity implements TextWatcher,DataLoader.OnCompletedListener {

    private TextView tv_back,tv_send;
    private EditText et_content;
    private LinearLayout ll_send,ll_title;
    /**
     * Missing extra gives 0, which is then sent as the thread id.
     */
    private int threadId;
    
	@Override
	public void initWidget() {
		
		setContentView(R.layout.activity_write_comment);
		
		threadId = getIntent().getIntExtra("threadId", 0);
		
		ll_title=(LinearLayout) findViewById(R.id.ll_title);
		// 添加沉浸式状态栏
		if (android.os.Build.VERSION.SDK_INT >= 19) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The title bar is padded by the status bar height, because the translucent flag lets
			// content draw under the status bar.
			ll_title.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		ll_send = (LinearLayout) findViewById(R.id.ll_send);
		et_content=(EditText) findViewById(R.id.et_content);
		tv_send=(TextView) findViewById(R.id.tv_send);
		
		ll_send.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		
		et_content.addTextChangedListener(this);
		et_content.requestFocus();
		et_content.setSelection(0);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.tv_back:
			finish();
			break;
			
		case R.id.ll_send:
			String content_comment=et_content.getText().toString().trim();
			// The length check runs on the trimmed text, while onTextChanged tests the untrimmed
			// text. Whitespace-only input therefore enables the button but gets the prompt instead
			// of a post.
			if (content_comment.length()>0) {
				publishComment();
			}else{
				Toast.makeText(this, "请输入您的评论", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void asnycThread(Message msg) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!TextUtils.isEmpty(s)) {
			// Any non-empty text, spaces included, switches the button to its active look and
			// enables it; clearing the field reverts both.
			ll_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_but_send_active));
			tv_send.setTextColor(getResources().getColor(R.color.white));
			ll_send.setEnabled(true);
		} else {
			ll_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_but_send));
			tv_send.setTextColor(getResources().getColor(R.color.text_color_send_gray));
			ll_send.setEnabled(false);
		}
	}
	
	private void publishComment(){
		DataLoader mDataLoader=new DataLoader(this, 1, "http://203.0.113.20:8088/Handler/MicroBlog.ashx", HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params=new RequestParams();
		// Everything, including the JSON body in jsonParm, travels as query string parameters,
		// even though the method is POST.
		params.addQueryStringParameter("calltype", "5");
		// the comment text is quoted and escaped so it cannot break the JSON
		params.addQueryStringParameter("jsonParm", "{\"currentUserId\":\""+GlobalParameter.mCurrentUser.getPhoneNumber()+
								"\",\"threadId\":"+threadId+",\"body\":"+JSONObject.quote(et_content.getText().toString().trim())+"}");
		// The user id comes from GlobalParameter.mCurrentUser, so a user must be set before send
		// is pressed.
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	
	
	
	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
        // 发表评论
		case 1:
			try {
				JSONObject jo=new JSONObject(result);
				// Success is signalled by the refresh flag. setResult precedes finish so the
				// caller receives RESULT_OK; otherwise the server's failMsg is shown.
				if (jo.optBoolean("refresh")) {
					setResult(RESULT_OK);
					finish();
					Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, jo.optString("failMsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Unparseable responses are logged and reported with a failure toast, and the
				// screen stays open.
				e.printStackTrace();
				Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {
		
	}

}
