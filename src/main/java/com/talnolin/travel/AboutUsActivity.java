/*
 * Shows a fixed "about us" screen whose single text view ends in a tappable web link. initWidget
 * inflates the layout, makes the status bar translucent on newer platforms, and appends the link
 * text.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

public class AboutUsActivity extends BaseActivity{

	private TextView mWebTv;
	private ActionBar mActionBar;
	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {
		
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_about_us);
		mActionBar = (ActionBar) findViewById(R.id.actionbar);

		// From KitKat on, the status bar is made translucent, so the action bar is padded down by
		// the height that Utils.getStatusHeight returns, which keeps its content out from under
		// the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionBar.setPadding(0, Utils.getStatusHeight(AboutUsActivity.this), 0, 0);
		}

		mWebTv =  (TextView) findViewById(R.id.web_tv);
		String web = "http://203.0.113.1:8095";
		SpannableString urlSpan = new SpannableString(
				"网站："+web);
		// Start offset 3 skips the three-character label "网站：" (the last character is a full-width
		// colon), so only the address part is clickable.
		urlSpan.setSpan(new URLSpan(web), 3, urlSpan.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mWebTv.append(urlSpan);
		// Without a LinkMovementMethod, the URLSpan would be drawn but would not respond to taps.
		mWebTv.setMovementMethod(new LinkMovementMethod());
	}

}
