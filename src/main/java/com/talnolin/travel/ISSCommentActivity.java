/*
 * Lets the current user post a rated text comment for the service whose TalentServiceId arrives in
 * the intent. Tapping the submit view checks that the trimmed text is 1 to 300 characters,
 * publishComment sends it with the rating, and onCompletedSucceed closes the screen on success or
 * shows the server's error.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ISSCommentActivity extends BaseActivity implements DataLoader.OnCompletedListener {

	private ActionBar mActionBar;
	private EditText iss_comment_content;
	private RatingBar score_ratingbar1;
	private TextView iss_submit;
	
	/**
	 * 发布评论
	 */
	private final static int PUBLISH_COMMENT = 1;
	/**
	 * Inserted unchanged into the conditionParm JSON; when the extra is missing, string
	 * concatenation sends the text null.
	 */
	private String TalentServiceId;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_withyou_comment);
		mActionBar = (ActionBar) findViewById(R.id.iss_comment_actionbar);
		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionBar.setPadding(0,Utils.getStatusHeight(this),0,0);
		}
		
		TalentServiceId = getIntent().getStringExtra("TalentServiceId");
		
		iss_comment_content = (EditText) findViewById(R.id.iss_comment_content);
		score_ratingbar1 = (RatingBar) findViewById(R.id.score_ratingbar1);
		
		iss_submit = (TextView) findViewById(R.id.iss_submit);
		iss_submit.setOnClickListener(this);
	}
	/**
	 * 发布评论
	 */
	private void publishComment(){
		// PUBLISH_COMMENT is the id that routes the reply back to onCompletedSucceed.
		DataLoader dataloader = new DataLoader(this,PUBLISH_COMMENT,"http://www.travel-portal.example/Content/Handler/MobileApp/C2CMobileHandler.ashx");
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataCategoryParm", "3");
		params.addQueryStringParameter("dataTypeParm", "6001");
		// 评论内容经 JSON 转义后拼入
		params.addQueryStringParameter("conditionParm", "{\"UserId\":\"" +GlobalParameter.mCurrentUser.getUserId()+ "\",\"TalentServiceId\":\""+TalentServiceId+"\",\"Content\":"+JSONObject.quote(iss_comment_content.getText().toString().trim())+",\"Integration\":\""+(int)score_ratingbar1.getRating()+"\"}");
		dataloader.setRequestParams(params);
		dataloader.startLoading(true,"评论发布中...");
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iss_submit://提交
			// Length is measured on the trimmed text, so whitespace-only input counts as empty and
			// 301 characters are rejected.
			if(iss_comment_content.getEditableText().toString().trim().length() == 0
					|| iss_comment_content.getEditableText().toString().trim().length() > 300){
				Toast.makeText(this, "评论内容请控制在1-300字", Toast.LENGTH_SHORT).show();
			}else{
			 publishComment();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void asnycThread(Message msg) {

	}
	@Override
	public void onCompletedSucceed(int id, String result) {
		Log.e("result==============", result);
		switch (id) {
		case PUBLISH_COMMENT:
			try {
				JSONObject json_o = new JSONObject(result);
				// getInt and getString throw if the keys are missing. The catch then logs
				// and tells the user that publishing failed.
				int status = json_o.getInt("status");
				// Status 1 tells the user the comment awaits administrator review and closes the
				// screen; any other status shows errorMessage.
				if(status == 1){
					Toast.makeText(this, "点评成功！请耐心等待管理员审核。", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					String errorMessage = json_o.getString("errorMessage");
					Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "评论发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onCompletedFailed(int id, String str) {
		
	}
}
