/*
 * Base activity for web pages. initWidget inflates the shared layout, finds the action bar and
 * WebView, and enables JavaScript. It also installs a WebViewClient whose onPageFinished calls
 * pageLoaded(), an empty hook for subclasses to override.
 */
package com.talnolin.travel;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnolin.android.BaseActivity;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;

/**
 * 网页显示页面的基类：标题栏 + WebView（页面内的链接在本页打开），页面加载完成时调用 pageLoaded()。
 * 布局里还有一个默认隐藏的评论输入栏，供需要评论的子类使用。
 */
public abstract class BaseWebActivity extends BaseActivity {
	protected ActionBar mActionBar;
	protected WebView mWebView;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_base_web);
		mActionBar = (ActionBar) findViewById(R.id.iss_base_web_actionbar);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page that finishes loading, so pageLoaded is called again after
				// each navigation inside the WebView.
				super.onPageFinished(view, url);
				pageLoaded();
			}
		});
	}

	/**
	 * 页面加载完成
	 */
	public void pageLoaded() {
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void asnycThread(Message msg) {
	}
}
