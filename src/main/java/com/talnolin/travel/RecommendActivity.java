/*
 * Shows an invitation text with a registration link, and when the copy label is tapped, copies it
 * to the clipboard and opens the system share chooser with it.
 */
package com.talnolin.travel;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

public class RecommendActivity extends BaseActivity {
	private TextView tv_copy;
	private TextView tv_content;
	private String content;
	private String userGuid;
	private ActionBar mActionBar;
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_recommend);	
		// userGuid comes from the launching intent; when present it is appended to the register
		// link as the code query parameter, otherwise the plain link is used.
		this.userGuid = getIntent().getStringExtra("userGuid");
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		tv_copy = (TextView)findViewById(R.id.tv_copy);
		// Clicks on this label are handled in widgetClick under the tv_copy id.
		tv_copy.setOnClickListener(this);
		tv_content = (TextView)findViewById(R.id.tv_content);
		if (userGuid!=null) {
			content = "世界那么大，我想去看看！去野三坡旅游体验大自然的鬼斧神工，新用户注册：http://wechat.travel.example/Common/website/view-travel/user/register.html?"+"code="+userGuid+" ，更多精彩内容请访问 http://wechat.travel.example。";
		}else {
			content = "世界那么大，我想去看看！去野三坡旅游体验大自然的鬼斧神工，新用户注册：http://wechat.travel.example/Common/website/view-travel/user/register.html ，更多精彩内容请访问 http://wechat.travel.example。";
		}
		tv_content.setText(content);
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_copy:
			// Copies first, then offers the same text through a chooser titled "share to" to any
			// app that accepts ACTION_SEND with text/plain.
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			cm.setText(content);   
			Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
	        Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_SEND);
	        intent.putExtra(Intent.EXTRA_TEXT, content);
	        intent.setType("text/plain");
	        startActivity(Intent.createChooser(intent, "分享到"));
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

}
