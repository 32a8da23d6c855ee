/*
 * Opens a web page whose title and address come from the launching intent, under an action bar.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.talnolin.utils.Utils;

/**
 * 专题网页：标题 WebTitle，地址 WebUrl
 */
public class CitySituationWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// On API 19 and later the status bar is translucent, so the action bar is padded by
			// its height to keep the title below it.
			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		mActionBar.setTitle(getIntent().getStringExtra("WebTitle"));
		mWebView.loadUrl(getIntent().getStringExtra("WebUrl"));
	}
}
