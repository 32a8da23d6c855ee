/*
 * Shows one published content item. initWidget binds the views and then immediately sends a GET
 * request carrying ContentCode (taken from the "code" extra) and format=json. onCompletedSucceed
 * fills the title, date, click count and rich-text body from the first element of the reply's
 * "results" array. An empty array, a parse error or a failed request all leave the views blank
 * without any message.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.RichTextView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情：按 code（CMS 内容标识）加载标题、发布时间、点击数和正文
 */
public class InformationDetailsActivity extends BaseActivity implements DataLoader.OnCompletedListener {

	private TextView tv_title, tv_time, tv_clickcount;
	private RichTextView content;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_information_details);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle("资讯详情");
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_clickcount = (TextView) findViewById(R.id.tv_clickcount);
		content = (RichTextView) findViewById(R.id.read_content_tv);

		// If the caller set no "code" extra, null is passed on as the ContentCode value.
		loadData(getIntent().getStringExtra("code"));
	}

	private void loadData(String code) {
		DataLoader dataLoader = new DataLoader(this, 1, "http://203.0.113.1:8080/Api/CMSService/GetContentDetails", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("ContentCode", code);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONArray ja_result = new JSONObject(result).optJSONArray("results");
			// optJSONArray returns null when "results" is missing or not an array. Either that or
			// an empty array skips the update entirely.
			if (ja_result != null && ja_result.length() > 0) {
				JSONObject news = ja_result.getJSONObject(0);
				tv_title.setText(news.optString("Head"));
				String time = news.optString("CreateDate");
				// Keeps only the first ten characters, the date part of a value shaped like
				// yyyy-MM-dd HH:mm:ss. A value of ten characters or fewer is shown unchanged.
				tv_time.setText(time.length() > 10 ? time.substring(0, 10) : time);
				tv_clickcount.setText(news.optString("ClickCount"));
				// The body string is handed to RichTextView.setRichText for display rather than
				// shown as plain text.
				content.setRichText(news.optString("content"));
			}
		} catch (JSONException e) {
			// A parse error is only logged; the screen stays as it was laid out.
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}
}
