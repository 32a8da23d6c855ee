/*
 * Shows one activity's details: initWidget binds the views and requests the content named by the
 * intent's code, and onCompletedSucceed, keyed by request id, handles each reply. Reply 1 is
 * parsed into huodong, fills the text views through initData and builds an image pager with one
 * dot per comma-separated image URL. Reply 2 comes from checkStatus, sent when the join area is
 * tapped, and either opens HuodongApplyActivity or shows the server's message. The pager listener,
 * initDots and the adapter share mViews, mDots and mCurIndex, which stay null until the first
 * reply has been handled.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.HuodongEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.RichTextView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener {
	private ActionBar mActionBar;
	private String code;
	private HuodongEntity huodong;//活动信息

	private LinearLayout ll_join;

	private TextView tv_name;
	private TextView tv_createtime;
	private TextView tv_clickcount;
	private TextView tv_status;
	
	private TextView tv_time;
	private TextView tv_address;
	private TextView tv_helporganizer;
	private TextView tv_signcount;
	private TextView tv_topnum;
	private TextView tv_rule;
	private TextView tv_registtime;
	private RichTextView content;
	private TextView tv_join;
	/**
	 * Image URLs split from the entity's MiddleImage on commas; the adapter indexes this array
	 * modulo the image count.
	 */
	private String[] images;
    
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_huodong_detail);
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}

		// Sent as ContentCode by loadData; getStringExtra gives null when the extra is absent.
		code = getIntent().getStringExtra("code");


		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_clickcount = (TextView) findViewById(R.id.tv_clickcount);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_helporganizer = (TextView) findViewById(R.id.tv_helporganizer);
		tv_signcount = (TextView) findViewById(R.id.tv_signcount);
		tv_topnum = (TextView) findViewById(R.id.tv_topnum);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		tv_registtime = (TextView) findViewById(R.id.tv_registtime);
		
		
		
		
		ll_join = (LinearLayout) findViewById(R.id.ll_join);
		ll_join.setOnClickListener(this);
		tv_join = (TextView) findViewById(R.id.tv_join);

		//图片------------------------------------
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mMainSpotContainer = (LinearLayout) findViewById(R.id.main_spot_container);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				Log.e("mCurIndex==============", mCurIndex+"");
				Log.e("arg0==============", arg0+"");
				if (arg0 >= 0) {
					// The adapter reports Integer.MAX_VALUE pages, so the page index is reduced
					// modulo the image count to find the dot: with 3 images, selecting page 7
					// lights dot 7 % 3 = 1 and greys the dot at mCurIndex. mCurIndex starts at 0,
					// matching the dot initDots lights first.
					if(mCurIndex != arg0 % mViews.size()){
						mDots[arg0 % mViews.size()].setBackgroundResource(R.drawable.bg_circle_green);
						mDots[mCurIndex].setBackgroundResource(R.drawable.bg_circle_gray);
						mCurIndex = arg0 % mViews.size();
					}
				}
			}
		});

		// The reply comes back to onCompletedSucceed with id 1.
		loadData(code);
		initImageLoader(this);
		content = (RichTextView) findViewById(R.id.read_content_tv);
	}
	/**
	 * Configures the global ImageLoader singleton: thread priority NORM_PRIORITY - 2, a single
	 * in-memory size per image, MD5-hashed disk file names, a capped disk cache and LIFO order so
	 * the most recently requested image loads first.
	 */
	public void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB

		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();


		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());

	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.ll_join://报名
			// huodong stays null until reply 1 is parsed, so taps before then do nothing.
			if(huodong != null)checkStatus();
			break;

		default:
			break;
		}
	}
	@Override
	public void asnycThread(Message msg) {

	}
	/**
	 * 活动详细
	 * @param code
	 */
	private void loadData(String code){
		// Request id 1 routes the reply to the details branch of onCompletedSucceed.
		DataLoader dataLoader = new DataLoader(this, 1, "http://203.0.113.10:8080/Api/CMSService/GetContentDetails", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("ContentCode", code);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}
	/**
	 * 判断报名状态
	 */
	private void checkStatus(){
		// Request id 2; ContentID comes from the loaded entity, so this runs only after reply 1
		// has set huodong. The parameters travel in the query string even though the method is
		// POST.
		DataLoader dataLoader = new DataLoader(this, 2, "http://203.0.113.10:8080/api/CmsService/ActivityCheckIsCanSignUp", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("ContentID", huodong.getContentID());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}
	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1://活动信息
			try {
				// Only the first element of results is used; a missing or empty array leaves the
				// screen unfilled and huodong null.
				JSONArray ja_result = new JSONObject(result).optJSONArray("results");
				if(ja_result != null && ja_result.length() > 0){
					huodong = JSON.parseObject(ja_result.optJSONObject(0).toString(),HuodongEntity.class);
					// For example "a.jpg,b.jpg" yields two entries, giving two pages and two dots;
					// images must be set before initPageViewData reads it.
					images = huodong.getMiddleImage().split(",");

					initData();
					initPageViewData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				JSONObject jo_result = new JSONObject(result);
				// A status of "0" opens the apply screen for this ContentID; any other status,
				// including a missing one (optString gives ""), shows the message text.
				if("0".equals(jo_result.optString("status"))){
					startActivity(new Intent(this,HuodongApplyActivity.class).putExtra("ContentID", huodong.getContentID()));
				}else {
					Toast.makeText(this,jo_result.optString("message"), Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onCompletedFailed(int id, String str) {
		
	}
	private void initData(){
		tv_name.setText(huodong.getHead());
		// substring(0,10) keeps the first ten characters of each date string; a shorter or null
		// string throws, and the caller only catches JSONException.
		tv_createtime.setText("发布时间:"+huodong.getCreateDate().substring(0,10));
		tv_clickcount.setText(huodong.getClickCount()+"");
		tv_status.setVisibility(View.VISIBLE);
		// States 1 to 5 set label and badge: in progress (red), ended, registration open (green),
		// not started and not ended (gray); any other value keeps the layout's own text and
		// background.
		switch (huodong.getActivityState()) {
		case 1:
			tv_status.setText("进行中");
			tv_status.setBackgroundResource(R.drawable.huodong_status_red);
			break;
		case 2:
			tv_status.setText("已结束");
			tv_status.setBackgroundResource(R.drawable.huodong_status_gray);
			break;
		case 3:
			tv_status.setText("报名中");
			tv_status.setBackgroundResource(R.drawable.huodong_status_green);
			break;
		case 4:
			tv_status.setText("未开始");
			tv_status.setBackgroundResource(R.drawable.huodong_status_gray);
			break;
		case 5:
			tv_status.setText("未结束");
			tv_status.setBackgroundResource(R.drawable.huodong_status_gray);
			break;

		default:
			break;
		}
		// The two dates are compared on their first ten characters, so an event that starts and
		// ends on the same day shows one date instead of a range.
		if(huodong.getBeginDate().substring(0,10).equals(huodong.getEndDate().substring(0,10))){
			tv_time.setText("活动时间："+huodong.getBeginDate().substring(0,10));
		}else {
			tv_time.setText("活动时间："+huodong.getBeginDate().substring(0,10)+"至"+huodong.getEndDate().substring(0,10));
		}
		tv_address.setText("活动地点："+huodong.getAddress());
		tv_helporganizer.setText("主办方："+huodong.getOrganizer());
		tv_signcount.setText(huodong.getSignCount()+"");
		tv_topnum.setText(huodong.getTopNum()+"");
		// With registration required, the rule text is chosen from the audit and headcount flags,
		// and an unlimited headcount overwrites the number just put in tv_topnum with 不限
		// (unlimited).
		if (huodong.getIsNeedRegist() == 1) {
			tv_registtime.setVisibility(View.VISIBLE);
			tv_registtime.setText("报名时间："+huodong.getRegistBeginDate().substring(0,10)+"至"+huodong.getRegistEndDate().substring(0,10));
			if(huodong.getIsNeedAudit() == 1){//需要审核
				if(huodong.getIsLimitNum() == 1){//限制人数
					tv_rule.setText("活动规则：需要报名，需要审核，有人数限制");
				}else {
					tv_rule.setText("活动规则：需要报名，需要审核，无人数限制");
					tv_topnum.setText("不限");
				}
			}else {
				if (huodong.getIsLimitNum() == 1) {
					tv_rule.setText("活动规则：需要报名，不需要审核，有人数限制");
				}else {
					tv_rule.setText("活动规则：需要报名，不需要审核，无人数限制");
					tv_topnum.setText("不限");
				}
			}
		}else {
			// Without registration the sign-up count reads 不需要 (not needed) and the join area is
			// hidden, so checkStatus cannot be reached by tapping it.
			tv_registtime.setVisibility(View.GONE);
			if(huodong.getIsLimitNum() == 1){//限制人数
				tv_rule.setText("活动规则：直接参与（不需要报名，有人数限制）");
				tv_signcount.setText("不需要");
				ll_join.setVisibility(View.GONE);
			}else {
				tv_rule.setText("活动规则：直接参与（不需要报名，无人数限制）");
				tv_signcount.setText("不需要");
				tv_topnum.setText("不限");
				ll_join.setVisibility(View.GONE);
			}
		}
		
		
		content.setRichText(huodong.getContent());
	}

//-----------------------------图片-----------------------
	private ViewPager mViewPager;
	private ImageView[] mDots;// 小圆点数组
	private int mCurIndex;
	private LinearLayout mMainSpotContainer;
	/**
	 * Holds the page most recently inflated by instantiateItem.
	 */
	View view;

	/**
	 * One inflated page per image, built in initPageViewData; its size is the image count that the
	 * page listener, initDots and the adapter reduce positions by.
	 */
	private List<View> mViews;

	/**
	 * 初始化图片数据
	 */
	private void initPageViewData(){
		// Each call replaces mViews, so another successful load rebuilds pages and dots from the
		// new images.
		mViews = new ArrayList<View>();

		for(int i = 0 ; i<images.length;i++){
			String img = images[i];
			View view = getLayoutInflater().inflate(R.layout.huodong_img_item, null);
			SimpleDraweeView iss_pic = (SimpleDraweeView) view.findViewById(R.id.iss_pic);

			GenericDraweeHierarchy hierarchy = iss_pic.getHierarchy();
			if ( hierarchy == null ){
				GenericDraweeHierarchyBuilder builder =
						new GenericDraweeHierarchyBuilder(getResources());
				hierarchy = builder.build();
			}
			// Fade of 300 ms when the image arrives.
			hierarchy.setFadeDuration( 300 );

			iss_pic.setHierarchy( hierarchy );

			iss_pic.setImageURI( Uri.parse(img));

			mViews.add(view);
		}
		ImagePagerAdapter iPagerAdapter = new ImagePagerAdapter(mViews);
		mViewPager.setAdapter(iPagerAdapter);//设置适配器

		initDots();
	}
	/**
	 * 初始化圆点
	 */
	private void initDots() {
		// Clearing first keeps a repeated load from appending a second row of dots.
		mMainSpotContainer.removeAllViews();
		mDots = new ImageView[mViews.size()];

		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(HuodongDetailActivity.this);
			// Dots are 18 by 18 with 5 on each side, given in raw pixels rather than dp.
			ViewGroup.MarginLayoutParams magin = new ViewGroup.MarginLayoutParams(18, 18);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.bg_circle_green);// 默认选中第一张图片
			} else {
				mDots[i].setBackgroundResource(R.drawable.bg_circle_gray);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}

	/**
	 * Pages are inflated fresh on every instantiateItem call; mViews only provides the image count.
	 */
	class ImagePagerAdapter extends PagerAdapter{

		private List<View> mViews;

		public ImagePagerAdapter(List<View> views){
			this.mViews = views;
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			// The key object is the page view itself, so it can be removed directly.
			container.removeView((View) object);
		}

		/**
		 * 获取当前窗体界面数
		 */
		@Override
		public int getCount(){
			// A practically endless count lets the user keep swiping forward; positions are mapped
			// back to images modulo the image count.
			return Integer.MAX_VALUE;
		}

		/**
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1){
			// instantiateItem returns the view as its key, so identity comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			view = null;
			// Position 5 with two images shows images[1].
			String img = images[position % mViews.size()];
			view = getLayoutInflater().inflate(R.layout.huodong_img_item, null);
			SimpleDraweeView iss_pic = (SimpleDraweeView) view.findViewById(R.id.iss_pic);

			GenericDraweeHierarchy hierarchy = iss_pic.getHierarchy();
			if ( hierarchy == null ){
				GenericDraweeHierarchyBuilder builder =
						new GenericDraweeHierarchyBuilder(getResources());
				hierarchy = builder.build();
			}
			hierarchy.setFadeDuration( 300 );

			iss_pic.setHierarchy( hierarchy );

			iss_pic.setImageURI( Uri.parse(img));
			container.addView(view);
			return view;
		}
	}
}
