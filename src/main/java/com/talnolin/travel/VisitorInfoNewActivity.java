/*
 * Lays out a user profile inside a pull-to-zoom scroll view built from three inflated layouts: a
 * header with the title bar, avatar and tab headers, a zoom area, and a content area holding the
 * ViewPager. initWidget wires these in order, sizes the header to a 16:11 box, fills the avatar
 * and name with values set in code, then attaches three fragments to the pager. Header clicks and
 * page swipes both write currIndex and call setCursor, so the cursor bar under the tab headers
 * tracks the shown page. No network requests are made here.
 */
package com.talnolin.travel;

import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.FansFragment;
import com.talnolin.fragment.FollowFragment;
import com.talnolin.fragment.FootListFragment;
import com.talnolin.pulltozoomview.PullToZoomScrollViewEx;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;

/**
 * 用户详情界面
 * 
 */
public class VisitorInfoNewActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener {

	private String ImgHead;
	private String NickName;

	private RelativeLayout rl_titlebar;
	private ImageView iv_back;
	private LinearLayout iv_head;
	private TextView tv_name;

	private LinearLayout ll_trip;
	private LinearLayout ll_follow;
	private LinearLayout ll_fans;

	private ImageView iv_cursor1;
	private ImageView iv_cursor2;
	private ImageView iv_cursor3;

	private ImageView iv_chat;

	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
	private ViewPagerAdapter adapter;
	private int currIndex = 0;// 当前页卡编号

	private PullToZoomScrollViewEx scrollView;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_vistor_main);
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);

		// All three views are inflated without a parent and reach the screen only through the
		// scroll view setters below.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.visitor_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(
				R.layout.visitor_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.visitor_content_view, null, false);

		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int mScreenWidth = metrics.widthPixels;
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (11.0F * (mScreenWidth / 16.0F)));
		scrollView.setHeaderLayoutParams(localObject);

		// Header widgets are looked up in headView rather than the activity because they live in
		// the inflated header.
		rl_titlebar = (RelativeLayout) headView.findViewById(R.id.rl_titlebar);
		iv_head = (LinearLayout) headView.findViewById(R.id.iv_head);
		iv_back = (ImageView) headView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		ll_trip = (LinearLayout) headView.findViewById(R.id.ll_trip);
		ll_follow = (LinearLayout) headView.findViewById(R.id.ll_follow);
		ll_fans = (LinearLayout) headView.findViewById(R.id.ll_fans);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);

		ll_trip.setOnClickListener(new MyOnClickListener(0));
		ll_follow.setOnClickListener(new MyOnClickListener(1));
		ll_fans.setOnClickListener(new MyOnClickListener(2));

		iv_cursor1 = (ImageView) headView.findViewById(R.id.iv_cursor1);
		iv_cursor2 = (ImageView) headView.findViewById(R.id.iv_cursor2);
		iv_cursor3 = (ImageView) headView.findViewById(R.id.iv_cursor3);

		iv_chat = (ImageView) headView.findViewById(R.id.iv_chat);
		iv_chat.setOnClickListener(this);

		// The pager is looked up in the content view, the part that scrolls below the header.
		mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager);

		// On API 19 and up the status bar is translucent, so the title bar is padded by the status
		// bar height.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			rl_titlebar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		// InitData needs iv_head and tv_name already bound; the pager gets its adapter before the
		// listener and start page are set.
		InitData();
		InitViewPager();
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(currIndex);// 设置当前显示页
	}

	private void InitData() {
		SimpleDraweeView draweeview = new SimpleDraweeView(this);
		draweeview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		draweeview.setAspectRatio(1f);

		GenericDraweeHierarchy ghb = Utils
				.getDefaultDraweeHierarchy(getResources());
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(true);
		ghb.setFadeDuration(300);
		ghb.setRoundingParams(roundingParams);
		draweeview.setHierarchy(ghb);

		// The avatar address and display name shown are fixed values set in code.
		String imageUrl = "http://img2.imgtn.bdimg.com/it/u=3810360974,798982432&fm=21&gp=0.jpg";
		draweeview.setImageURI(Uri.parse(imageUrl));
		iv_head.removeAllViews();
		iv_head.addView(draweeview);
		tv_name.setText("让爱转动");
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Back closes the screen; other clicks routed here do nothing.
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	private void InitViewPager() {
		// These pages take no user id: the first uses FootListFragment.TYPE_MINE and the others
		// their no-argument constructors; order 0, 1, 2 must match the header listeners and
		// setCursor.
		mFragmentsList.add(new FootListFragment(FootListFragment.TYPE_MINE));
		mFragmentsList.add(new FollowFragment());
		mFragmentsList.add(new FansFragment());
		adapter = new ViewPagerAdapter(getSupportFragmentManager(),
				mFragmentsList);
		mViewPager.setAdapter(adapter);
	}

	/**
	 * 头标点击监听 OnPage(what)函数处理页卡滑动
	 */
	class MyOnClickListener implements View.OnClickListener {

		private int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Moves the pager and cursor together; onPageSelected repeats the update when the page
			// actually changes.
			mViewPager.setCurrentItem(index);
			currIndex = index;
			setCursor(currIndex);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// 设置当前显示页标红
		currIndex = index;
		setCursor(currIndex);
	}

	/**
	 * 设置游标位置
	 */
	private void setCursor(int currIndex) {
		// Shows only the bar under the selected header; an index outside 0 to 2 leaves all three
		// bars unchanged.
		switch (currIndex) {
		case 0:
			iv_cursor1.setVisibility(View.VISIBLE);
			iv_cursor2.setVisibility(View.GONE);
			iv_cursor3.setVisibility(View.GONE);
			break;
		case 1:
			iv_cursor2.setVisibility(View.VISIBLE);
			iv_cursor1.setVisibility(View.GONE);
			iv_cursor3.setVisibility(View.GONE);
			break;
		case 2:
			iv_cursor3.setVisibility(View.VISIBLE);
			iv_cursor2.setVisibility(View.GONE);
			iv_cursor1.setVisibility(View.GONE);
			break;
		}

	}

}
