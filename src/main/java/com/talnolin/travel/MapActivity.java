/*
 * Shows a full-screen Baidu map screen opened from the home screen. initWidget initializes the map
 * SDK, prepares the split-screen transition before the layout is set, and plays it over 1000 ms
 * once the views exist. On KITKAT and later it makes the status bar translucent and pads the
 * action bar by the status bar height so the bar is not drawn under it. The lifecycle overrides
 * pass resume, pause and destroy on to the map view.
 */
package com.talnolin.travel;

import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.talnolin.android.BaseActivity;
import com.talnolin.lib.R;
import com.talnolin.utils.ActivitySplitAnimationUtil;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;

/**
 * 地图界面
 * 
 */
public class MapActivity extends BaseActivity {
	private ActionBar mActionBar;
	/**
	 * 地图控件
	 */
	MapView mMapView = null;
	String tag = "";
	public LinearLayout ll_main;

	@Override
	public void initWidget() {
		SDKInitializer.initialize(getApplicationContext());
		// The transition is prepared before setContentView, and animate is called only after the
		// layout has been set.
		ActivitySplitAnimationUtil.prepareAnimation(this);
		setContentView(R.layout.activity_map);
		mActionBar = (ActionBar) findViewById(com.talnolin.yesanpo.R.id.actionbar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		// 获取地图控件引用
		mMapView = (MapView) findViewById(com.talnolin.yesanpo.R.id.bmapView);
		ll_main = (LinearLayout) findViewById(com.talnolin.yesanpo.R.id.ll_main);
		ActivitySplitAnimationUtil.animate(MapActivity.this, 1000);
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
