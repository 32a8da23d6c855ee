/*
 * Builds the app's home screen and keeps its sections filled from both a local cache and the
 * network. onCreateView finds the views and routes their clicks to the one onClick switch. It sets
 * up four ViewPagers with dot indicators, starts DataLoader requests tagged with integer task ids,
 * and then draws whatever JSON was cached in SharedPreferences. Responses return through
 * onCompletedSucceed, which picks a parser by task id, redraws that section and, once parsing
 * succeeds, overwrites the cached JSON for the next launch. A Handler advances the banner every 3
 * seconds between onResume and onPause, while a chain of fade-in animations, counted by the field
 * i, reveals the sections one after another.
 */
package com.talnolin.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.BlogEntity;
import com.talnolin.entity.DRUserEntity;
import com.talnolin.entity.FestivalEntity;
import com.talnolin.entity.NewsEntity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.entity.TravelnotesEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.BlogDetailsActivity;
import com.talnolin.travel.CitySituationWebActivity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.EntertainmentDetailActivity;
import com.talnolin.travel.FeedBackActivity;
import com.talnolin.travel.FoodDetailActivity;
import com.talnolin.travel.HotelDetailActivity;
import com.talnolin.travel.HuodongActivity;
import com.talnolin.travel.InformationDetailsActivity;
import com.talnolin.travel.NearByActivity;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.travel.ScenicOrderActivity;
import com.talnolin.travel.SpecialtyDetailActivity;
import com.talnolin.travel.StrategyWebActivity;
import com.talnolin.travel.TravelPlanActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.BounceScrollView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the bounce scroll view, for every click target wired in onCreateView
 * and initPageViewData3, and for every DataLoader it starts, so one instance handles all of them.
 * The scroll callback and the failure callback do nothing.
 */
public class Fragment_Home  extends Fragment implements BounceScrollView.ScrollViewListener, View.OnClickListener,DataLoader.OnCompletedListener{

	private RelativeLayout main_page,rl_title,rl_ticket;
	private LinearLayout ll_scan,ll_feedback,ll_weather,ll_map;
	private SimpleDraweeView weather_icon;
	private RelativeLayout rl_travelnotes,rl_strategy,rl_news,rl_plan;
	private TextView tv_news_dates,tv_news,tv_weather,tv_weather_detail,tv_loading,tv_loading2;//首页新闻具体内容
	private ViewPager mViewPager,mViewPager2,mViewPager3,mViewPager4;
	private LinearLayout mMainSpotContainer,mMainSpotContainer2,mMainSpotContainer3,mMainSpotContainer4;
	private LinearLayout ll_wc,ll_restaurant;
	private LinearLayout ll_scenic,ll_hotel,ll_food,ll_shopping,ll_entertainment,ll_gl,ll_lt,ll_xc,ll_yj,ll_traffic,ll_xl,ll_activity;
	private ImageView more_nearby;
	private TextView more_news,more_travelnotes;
	private SimpleDraweeView iss_new_pic,iss_huodong_pic;
	/**
	 * Page lists for the recommendation pager (mViews), the travel-note pager (mViews2), the
	 * two-page menu (mViews3) and the banner (mViews4). Each is recreated by its initPageViewData
	 * method, and the dot array with the same suffix is sized to match it.
	 */
	private List<View> mViews,mViews2,mViews3,mViews4;
	private ImageView[] mDots,mDots2,mDots3,mDots4;
	/**
	 * Index of the dot currently painted green for each pager. It always lies in [0, size) because
	 * onPageSelected stores the pager position modulo the page count; for example, position 7 with
	 * 3 pages gives 1.
	 */
	private int mCurIndex,mCurIndex2,mCurIndex3,mCurIndex4;
	private BounceScrollView sc_main;
	/**
	 * Filled by initStaticNews from the cache or by task 1 from the network. The rl_news click
	 * does nothing while it is still null.
	 */
	private NewsEntity news;
	/**
	 * Step counter for the reveal chain in MyAnimationListener, running from 0 to 3. onCreateView
	 * resets it so a recreated view replays the chain from the news section.
	 */
	private int i = 0;
	private String httpUrl = "http://apis.baidu.com/tianyiweather/basicforecast/weatherapi";
	private String jsonResult = "";
	/**
	 * Shared by the recommendation and nearby parsers, which clear it before refilling it.
	 * ImagePagerAdapter reads entries from it by position modulo the page count, so it must be
	 * rebuilt together with mViews.
	 */
	private ArrayList<RestaurantEntity> mDataList = new ArrayList<RestaurantEntity>();
	/**
	 * Local banner images. The array length fixes the number of distinct banner pages and dots,
	 * and the indexes 0, 1 and 2 select the three web pages opened on click.
	 */
	private int[] banner = { R.drawable.banner,
			R.drawable.banner2 , R.drawable.banner3};

	private BlogEntity blog;
	private ArrayList<TravelnotesEntity> travelnoteList = new ArrayList<TravelnotesEntity>();
	/**
	 * After a parse loop this holds the last note added, not the first. The rl_travelnotes click
	 * opens that note and does nothing while it is null.
	 */
	private TravelnotesEntity travelnote;
	private FestivalEntity TJActivity;
	private FestivalEntity TJFestival;
	private FestivalEntity ticket;
	/**
	 * The page most recently built by ImagePagerAdapter (view) or ImagePagerAdapter2 (view2).
	 * onCreateView declares its own local view, which hides this field inside that method.
	 */
	View view,view2;
	/**
	 * WEATHER names the preferences file for weather, and WEATHER_JSON is the key under which
	 * initWeather stores the last raw weather response.
	 */
	public static final String WEATHER = "weather";
	public static final String NOW_CLOUD = "now_cloud";
	public static final String NOW_SD = "now_sd";
	public static final String NOW_TIME = "now_time";
	public static final String WEATHER_FLAG = "weather_flag";
	public static final String WEATHER_JSON = "weather_json";
	public static final String NOW_TMP = "NOW_TMP";
	public static final String MAX_TMP = "max_tmp";
	public static final String MIN_TMP = "min_tmp";
	/**
	 * HOME names the preferences file for the home sections. HOME_1 holds the news JSON, HOME_3
	 * the nearby JSON, HOME_4 the travel-note JSON and HOME_5 the recommendation JSON, each
	 * written only after a response parses.
	 */
	public static final String HOME = "home";
	public static final String HOME_1 = "home_1";
	public static final String HOME_2 = "home_2";
	public static final String HOME_3 = "home_3";
	public static final String HOME_4 = "home_4";
	public static final String HOME_5 = "home_5";
	/**
	 * Assigned in onCreateView before initWeather or initStaticData reads them. Because they are
	 * static, every instance shares the same two preference handles.
	 */
	public static SharedPreferences prefrence,prefrence_home;

	public static boolean ifexits = false;
	/**
	 * The steps run in a fixed order. Views are looked up before setanimation and the loaders use
	 * them, and the preference handles are opened before the cached weather and home data are
	 * drawn, since both paths read them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Restarts the reveal chain so the first animation end shows rl_news again.
		i = 0;
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		if (Build.VERSION.SDK_INT >= 19) {
			int statusHeight = Utils.getStatusHeight(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, statusHeight, 0, 0);

		}
		this.weather_icon = (SimpleDraweeView)view.findViewById(R.id.iv_weather);
		this.tv_news = (TextView) view.findViewById(R.id.tv_news);
		this.tv_news_dates = (TextView) view.findViewById(R.id.tv_news_date);
		this.iss_new_pic = (SimpleDraweeView) view.findViewById(R.id.iss_new_pic);
		rl_ticket = (RelativeLayout) view.findViewById(R.id.rl_ticket);
		// Each registered view is dispatched in onClick by its id, so a new target needs both a
		// registration here and a case there.
		rl_ticket.setOnClickListener(this);
		tv_weather = (TextView) view.findViewById(R.id.tv_weather);
		ll_scan = (LinearLayout) view.findViewById(R.id.ll_scan);
		ll_feedback = (LinearLayout) view.findViewById(R.id.ll_feedback);
		ll_map = (LinearLayout) view.findViewById(R.id.ll_map);
		ll_map.setOnClickListener(this);
		ll_weather = (LinearLayout) view.findViewById(R.id.ll_weather);
		rl_news = (RelativeLayout) view.findViewById(R.id.rl_news);
		rl_strategy = (RelativeLayout) view.findViewById(R.id.rl_strategy);
		rl_plan = (RelativeLayout) view.findViewById(R.id.rl_plan);
		rl_travelnotes = (RelativeLayout) view.findViewById(R.id.rl_travelnotes);
		sc_main = (BounceScrollView) view.findViewById(R.id.sc_main);
		this.tv_weather_detail = (TextView) view.findViewById(R.id.tv_weather_detail);
		tv_weather_detail.setOnClickListener(this);
		ll_wc = (LinearLayout) view.findViewById(R.id.ll_wc);
		ll_wc.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_scan.setOnClickListener(this);
		rl_strategy.setOnClickListener(this);
		rl_plan.setOnClickListener(this);
		rl_travelnotes.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		ll_weather.setOnClickListener(this);
		ll_scan.setOnClickListener(this);


		tv_loading = (TextView) view.findViewById(R.id.tv_loading);
		tv_loading2 = (TextView) view.findViewById(R.id.tv_loading2);
		more_nearby = (ImageView) view.findViewById(R.id.more_nearby);
		more_nearby.setOnClickListener(this);
		more_travelnotes = (TextView) view.findViewById(R.id.more_travelnotes);
		more_travelnotes.setOnClickListener(this);

		main_page = (RelativeLayout) view.findViewById(R.id.main_page);

		mViewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
		mMainSpotContainer = (LinearLayout) view.findViewById(R.id.main_spot_container);
		// The recommendation adapter reports an effectively endless count, so positions grow
		// without bound. The modulo maps each position back to a dot, which only works while
		// mViews is non-empty.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				Log.e("mCurIndex==============", mCurIndex+"");
				Log.e("arg0==============",arg0+"");
				if (arg0 >= 0) {
					// The dot colors are swapped only when the dot really changes. For example,
					// with 4 pages, selecting position 9 gives 9 % 4 = 1, so dot 1 turns green,
					// the old dot turns gray and mCurIndex becomes 1.
					if (mCurIndex != arg0%mViews.size()) {
						mDots[arg0%mViews.size()].setBackgroundResource(R.drawable.bg_circle_green);
						mDots[mCurIndex].setBackgroundResource(R.drawable.bg_circle_gray);

						mCurIndex = arg0%mViews.size();
					}
				}
			}

		});


		mViewPager2 = (ViewPager) view.findViewById(R.id.main_viewpager2);
		mMainSpotContainer2 = (LinearLayout) view.findViewById(R.id.main_spot_container2);
		// The travel-note pager works the same way, but against mViews2, mDots2 and mCurIndex2.
		mViewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 >= 0) {
					if (mCurIndex2 != arg0%mViews2.size()) {
						mDots2[arg0%mViews2.size()].setBackgroundResource(R.drawable.bg_circle_green);
						mDots2[mCurIndex2].setBackgroundResource(R.drawable.bg_circle_gray);

						mCurIndex2 = arg0%mViews2.size();
					}
				}
			}

		});

		//菜单的viewpage
		mViewPager3 = (ViewPager) view.findViewById(R.id.menu_viewpager);
		mMainSpotContainer3 = (LinearLayout) view.findViewById(R.id.main_spot_container3);
		// The menu adapter returns the real page count of 2, so the modulo here leaves the
		// position unchanged.
		mViewPager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				Log.e("mCurIndex==============", mCurIndex+"");
				Log.e("arg0==============",arg0+"");
				if (arg0 >= 0) {
					if (mCurIndex3 != arg0%mViews3.size()) {
						mDots3[arg0%mViews3.size()].setBackgroundResource(R.drawable.bg_circle_green);
						mDots3[mCurIndex3].setBackgroundResource(R.drawable.bg_circle_gray);

						mCurIndex3 = arg0%mViews3.size();
					}
				}
			}

		});

		//banner的viewpage，高度按屏幕宽度等比缩放
		WindowManager wm = (WindowManager) this.getContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// Width in pixels of the default display. With a 1080 px wide screen, the banner height
		// becomes 1080 * 180 / 620 = 313 px after integer division.
		int width = wm.getDefaultDisplay().getWidth();

		RelativeLayout main_banner = (RelativeLayout) view.findViewById(R.id.main_banner);
		main_banner.setLayoutParams(new LinearLayout.LayoutParams(width,width*180/620));

		mViewPager4 = (ViewPager) view.findViewById(R.id.main_banner_viewpager);
		mMainSpotContainer4 = (LinearLayout) view.findViewById(R.id.main_banner_spot_container);
		// The banner pager is advanced by asynHandler as well as by swipes, and both kinds of move
		// come through here to update the banner dots.
		mViewPager4.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 >= 0) {
					if (mCurIndex4 != arg0%mViews4.size()) {
						mDots4[arg0%mViews4.size()].setBackgroundResource(R.drawable.bg_circle_green);
						mDots4[mCurIndex4].setBackgroundResource(R.drawable.bg_circle_gray);

						mCurIndex4 = arg0%mViews4.size();
					}
				}
			}

		});


		this.more_news = (TextView) view.findViewById(R.id.more_news);
		this.more_news.setOnClickListener(this);

		//动画：首页的各种界面从上至下动画显示
		setanimation();


		//新闻资讯
		loadNewsData();
		//首页推荐
		getRecommend();
		//游记
		loadTravelNote();

		//轮播
		initPageViewData3();
		initPageViewData4();
		//通过反射替换ViewPager的Scroller以控制翻页速度
		try {
			// Each pager gets its own ViewPagerScroller, set to 500 ms. Any exception, for example
			// if the private field cannot be found, is ignored and that pager keeps its default
			// scroller. The menu pager is left out of these three blocks.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext(), new AccelerateInterpolator());
			mField.set(mViewPager, scroller);

			scroller.setScrollDuration(500);
		} catch (Exception e) {
		}
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			ViewPagerScroller scroller = new ViewPagerScroller(mViewPager2.getContext(), new AccelerateInterpolator());
			mField.set(mViewPager2, scroller);

			scroller.setScrollDuration(500);
		} catch (Exception e) {
		}
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			ViewPagerScroller scroller = new ViewPagerScroller(mViewPager4.getContext(), new AccelerateInterpolator());
			mField.set(mViewPager4, scroller);

			scroller.setScrollDuration(500);
		} catch (Exception e) {
		}

		//判断上次好的天气数据是否存在
		prefrence = getActivity().getSharedPreferences(WEATHER,getActivity().MODE_PRIVATE);
		// The preference handles must be open here, before the cached weather below and
		// initStaticData at the end read them.
		prefrence_home = getActivity().getSharedPreferences(HOME,getActivity().MODE_PRIVATE);
		String json = prefrence.getString(WEATHER_JSON, "");
		// An empty string is the default returned when no weather has been cached yet, so nothing
		// is drawn in that case.
		if (!json.equals("")) {
			try {
				//把上一次的天气数据放入页面
				initWeather(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//请求新的天气数据
		Loadweather();
		// Runs after the requests are started, so the cached news, recommendations and travel
		// notes are drawn from this call whatever the responses do later.
		initStaticData();
		return view;
	}

	//加载天气数据
	private void Loadweather(){
		// Task id 8 sends the weather response to the weather case of onCompletedSucceed. The area
		// id is fixed in the query string.
		DataLoader mDataLoader = new DataLoader(this.getActivity(),8,"http://203.0.113.10:8082/api/app/GetWeather",HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("areaid","101090222");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Reads results.now and results.f1 and shows the temperature range with the current condition;
	 * for example, night "3", day "12" and weather "晴" give "3-12℃|晴". The raw JSON is written to
	 * the cache only when both objects exist, so a reply missing either one leaves the previous
	 * cache in place. Text that is not JSON throws to the caller.
	 */
	private void initWeather(String json)throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject!=null) {
			JSONObject results = jsonObject.optJSONObject("results");
			if (results!=null) {
				JSONObject now = results.optJSONObject("now");
				JSONObject f1 = results.optJSONObject("f1");
				if (now!=null&&f1!=null) {
					loadWeatherIcon(now.optString("weather_pic"));
					tv_weather.setText(f1.optString("night_air_temperature")+"-"+f1.optString("day_air_temperature")+"℃|"+now.optString("weather"));
					SharedPreferences.Editor editor = prefrence.edit();
					//存入josn数据
					editor.putString(WEATHER_JSON, json);

					//提交数据存入到xml文件中
					editor.commit();
				}
			}
		}
	}
	/**
	 * Keeps any hierarchy the view already has and builds a default one only when there is none.
	 * It then sets a 300 ms fade and loads the icon from the given URL.
	 */
	private void loadWeatherIcon(String url) {

		GenericDraweeHierarchy hierarchy = weather_icon.getHierarchy();
		if (hierarchy == null) {
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.getActivity().getResources());
			hierarchy = builder.build();
		}
		hierarchy.setFadeDuration(300);
		weather_icon.setHierarchy(hierarchy);

		weather_icon.setImageURI(Uri.parse(url));
	}

	//加载首页推荐
	private void getRecommend(){
		// Task id 10 sends the response to the recommendation parser, which fills mDataList and
		// caches the JSON under HOME_5.
		DataLoader mDataLoader = new DataLoader(this.getActivity(), 10, "http://203.0.113.10:8080/Api/CMSService/GetModuleData", HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Identifier", "mobile/home/recommend");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	//加载游记
	private void loadTravelNote(){
		// Task id 7 sends the response to the travel-note parser. The parameters ask for page 1
		// with 5 items, which matches the five-note cap applied while parsing.
		DataLoader mDataLoader = new DataLoader(this.getActivity(),7,"http://203.0.113.10:8088/asSNS/Handler/Blog.ashx",HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype","0");
		params.addQueryStringParameter("jsonParm","{\"pageIndex\":1,\"pageSize\":5,\"sortBy\":3}");

		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	//加载新闻资讯
	private void loadNewsData(){
		// Task id 1 sends the response to the news parser, which keeps only the first value entry
		// and caches the JSON under HOME_1.
		DataLoader mDataLoader = new DataLoader(this.getActivity(),1,"http://203.0.113.10:8080/Api/CMSService/GetModuleData",HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format","json");
		params.addQueryStringParameter("Identifier","mobile/home/newInformation");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	//加载游记
	private void loadYouji(){
		// Task id 3 sends the response to the case that fills the blog field, and no view is
		// updated from it.
		DataLoader mDataLoader = new DataLoader(this.getActivity(),3, "http://203.0.113.10:8088/Handler/MicroBlog.ashx",HttpRequest.HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype","2");
		params.addQueryStringParameter("jsonParm","{\"userId\":0,\"pageSize\":1,\"pageIndex\":1}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	//动画
	private void setanimation() {
		// The weather bar is revealed first. When its fade ends, main_page fades in, and that
		// animation's end starts the MyAnimationListener chain that reveals the remaining sections
		// one by one.
		ll_weather.setVisibility(View.VISIBLE);
		//动画定义在一个单独的xml文件
		Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
		//执行天气栏的动画
		ll_weather.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				//页面剩余内容都显示
				main_page.setVisibility(View.VISIBLE);
				Animation animation2 = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
				main_page.startAnimation(animation2);
				animation2.setAnimationListener(new MyAnimationListener());
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});
	}


	//点击事件
	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the id of the clicked view. ContentActivity receives a "position" extra
		// that selects its page; ll_traffic and tv_weather_detail both send 20. Ids with no case
		// fall through to default and do nothing.
		switch (v.getId()) {

			case R.id.ll_food:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",0);
				startActivity(intent);
				break;
			case R.id.ll_hotel:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",1);
				startActivity(intent);
				break;
			case R.id.ll_traffic:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",20);
				startActivity(intent);
				break;
			case R.id.ll_scenic:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",2);
				startActivity(intent);
				break;
			case R.id.ll_shopping:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",3);
				startActivity(intent);
				break;
			case R.id.ll_entertainment:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",4);
				startActivity(intent);
				break;
			case R.id.ll_xl:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",17);
				startActivity(intent);
				break;
			case R.id.ll_scan:
				//启动扫描二维码的activity
				intent = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_feedback:
				//意见反馈Activity
				intent = new Intent(getActivity(),FeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_wc:
				//卫生间
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",21);
				startActivity(intent);
				break;
			case R.id.tv_weather_detail:
				//天气详情
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",20);
				startActivity(intent);
				break;
			case R.id.ll_map:
				//全景地图
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",19);
				startActivity(intent);
				break;
			case R.id.rl_ticket://门票
				intent = new Intent(getActivity(),ScenicOrderActivity.class);
				intent.putExtra("type", 1);
				// The ticket screen always opens with type 1 and one fixed scenic code, whatever
				// content has loaded.
				intent.putExtra("scenicCode", "JQ130600000006");
				startActivity(intent);

				break;
			case R.id.more_nearby:
				//更多附近
				intent = new Intent(getActivity(),NearByActivity.class);
				// Reads GlobalParameter.mCurrentLocation directly, so a location must already be
				// set before this button is tapped.
				intent.putExtra("lng",GlobalParameter.mCurrentLocation.getLongitude());
				intent.putExtra("lat", GlobalParameter.mCurrentLocation.getLatitude());
				startActivity(intent);
				break;
			case R.id.rl_news:
				//新闻
				if(news!=null){
					intent = new Intent(getActivity(), InformationDetailsActivity.class);
					intent.putExtra("code",news.getCode());
					startActivity(intent);
				}
				break;
			case R.id.more_news:
				//更多新闻
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",8);
				startActivity(intent);
				break;
			case R.id.rl_strategy:
				//旅游资讯
				intent = new Intent(getActivity(), StrategyWebActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_plan:
			// rl_plan and ll_xc share this case, so both open the travel plan screen.
			case R.id.ll_xc:
				//行程
				intent = new Intent(getActivity(), TravelPlanActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_travelnotes:
				//游记
				if(travelnote!=null){
					intent = new Intent(getActivity(), BlogDetailsActivity.class);
					intent.putExtra("id", travelnote.getId());
					startActivity(intent);
				}
				break;
			case R.id.more_travelnotes:
			// more_travelnotes and ll_yj share this case, so both open the travel-note list page.
			case R.id.ll_yj:
				//更多游记
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",9);
				startActivity(intent);
				break;
			case R.id.ll_restaurant:
				//餐厅
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",5);
				startActivity(intent);
				break;
			case R.id.ll_lt:
				intent = new Intent(getActivity(),ContentActivity.class);
				intent.putExtra("position",6);
				startActivity(intent);
				break;
			case R.id.ll_gl:
				//攻略
				intent = new Intent(getActivity(),StrategyWebActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_activity:
				//活动
				intent = new Intent(getActivity(),HuodongActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}


	/**
	 * Required by BounceScrollView.ScrollViewListener. Scroll position is not used on this screen.
	 */
	@Override
	public void onScrollChanged(BounceScrollView scrollView, int x, int y,int oldx,
			int oldy) {

	}

	/**
	 * Needs news to be set with a non-null time. Times longer than 10 characters are cut to their
	 * first 10; for example, a 19-character timestamp shows only its leading 10 characters.
	 */
	private void initNews() {
		this.tv_news.setText(news.getTitle());
		if(news.getTime().length()>10){
			this.tv_news_dates.setText(news.getTime().substring(0,10));
		}else{
			this.tv_news_dates.setText(news.getTime());
		}
		GenericDraweeHierarchy hierarchy = iss_new_pic.getHierarchy();
		if (hierarchy == null) {
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
			hierarchy = builder.build();
		}
		hierarchy.setFadeDuration(300);
		iss_new_pic.setHierarchy(hierarchy);

		iss_new_pic.setImageURI(Uri.parse(news.getImage()));
	}

	/**
	 * Maps a two-digit weather code to a drawable, which it sets as the icon background, and
	 * returns the matching label. For example, "07" gives a7 and "小雨". A code that matches no
	 * branch, such as "40", keeps the defaults a1 and "多云".
	 */
	private String updateWeatherIcon(String weather) {
		String wt="多云";
		int img=R.drawable.a1;
		if (weather.equals("00")) {
			img=R.drawable.a0;
			wt = "晴";
		} else if (weather.equals("01")) {
			img=R.drawable.a1;
			wt = "多云";
		} else if (weather.equals("02")) {
			img=R.drawable.a2;
			wt = "阴";
		} else if (weather.equals("03")) {
			img=R.drawable.a3;
			wt = "阵雨";
		} else if (weather.equals("04")) {
			img=R.drawable.a4;
			wt = "雷阵雨";
		} else if (weather.equals("05")) {
			img=R.drawable.a5;
			wt = "雷阵雨伴有冰雹";
		} else if (weather.equals("06")) {
			img=R.drawable.a6;
			wt = "雨夹雪";
		} else if (weather.equals("07")) {
			img=R.drawable.a7;
			wt = "小雨";
		} else if (weather.equals("08")) {
			img=R.drawable.a8;
			wt = "中雨";
		} else if (weather.equals("09")) {
			img=R.drawable.a9;
			wt = "大雨";
		} else if (weather.equals("10")) {
			img=R.drawable.a10;
			wt = "暴雨";
		} else if (weather.equals("11")) {
			img=R.drawable.a11;
			wt = "大暴雨";
		} else if (weather.equals("12")) {
			img=R.drawable.a12;
			wt = "特大暴雨";
		} else if (weather.equals("13")) {
			img=R.drawable.a13;
			wt = "阵雪";
		} else if (weather.equals("14")) {
			img=R.drawable.a14;
			wt = "小雪";
		} else if (weather.equals("15")) {
			img=R.drawable.a15;
			wt = "中雪";
		} else if (weather.equals("16")) {
			img=R.drawable.a16;
			wt = "大雪";
		} else if (weather.equals("17")) {
			img=R.drawable.a17;
			wt = "暴雪";
		} else if (weather.equals("18")) {
			img=R.drawable.a18;
			wt = "雾";
		} else if (weather.equals("19")) {
			img=R.drawable.a19;
			wt = "冻雨";
		} else if (weather.equals("20")) {
			img=R.drawable.a20;
			wt = "沙尘暴";
		} else if (weather.equals("21")) {
			img=R.drawable.a21;
			wt = "小到中雨";
		} else if (weather.equals("22")) {
			img=R.drawable.a22;
			wt = "中到大雨";
		} else if (weather.equals("23")) {
			img=R.drawable.a23;
			wt = "大到暴雨";
		} else if (weather.equals("24")) {
			img=R.drawable.a24;
			wt = "暴雨到大暴雨";
		} else if (weather.equals("25")) {
			img=R.drawable.a25;
			wt = "大暴雨到特大暴雨";
		} else if (weather.equals("26")) {
			img=R.drawable.a26;
			wt = "小到中雪";
		} else if (weather.equals("27")) {
			img=R.drawable.a27;
			wt = "中到大雪";
		} else if (weather.equals("28")) {
			img=R.drawable.a28;
			wt = "大到暴雪";
		} else if (weather.equals("29")) {
			img=R.drawable.a29;
			wt = "浮尘";
		} else if (weather.equals("30")) {
			img=R.drawable.a30;
			wt = "扬沙";
		} else if (weather.equals("31")) {
			img=R.drawable.a31;
			wt = "强沙尘暴";
		}else if (weather.equals("53")) {
			img=R.drawable.a53;
			wt = "霾";
		}
		weather_icon.setBackgroundResource(img);
		return wt;
	}


	/**
	 * Both startScroll overloads pass mScrollDuration instead of the requested duration, so every
	 * programmatic page change animates for that fixed time. The default is 2000 ms, and
	 * onCreateView sets it to 500.
	 */
	public class ViewPagerScroller extends Scroller{
		private int mScrollDuration = 2000;//滑动速度

		/**
		 * 设置滑动时长
		 * @param duration
		 */
		public void setScrollDuration(int duration){
			this.mScrollDuration = duration;
		}


		public ViewPagerScroller(Context context) {
			super(context);
		}
		public ViewPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
		public ViewPagerScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}


		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The duration argument from ViewPager is discarded here.
			super.startScroll(startX, startY, dx, dy,mScrollDuration);
		}


		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Callers that give no duration get the same fixed time, so both paths behave the
			// same.
			super.startScroll(startX, startY, dx, dy,mScrollDuration);
		}



	}

	//初始化推荐viewpage
	private void initPageViewData() {
		//准备数据
		mViews = new ArrayList<View>();
		for (int i = 0; i < mDataList.size(); i++) {
			final RestaurantEntity restaurant = mDataList.get(i);
			if(restaurant!=null){
				View view = getActivity().getLayoutInflater().inflate(R.layout.home_nearby_layout, null);
				SimpleDraweeView image = (SimpleDraweeView)view.findViewById(R.id.iss_pic);
				TextView tv_name = (TextView)view.findViewById(R.id.tv_name);

				TextView view1 = (TextView)view.findViewById(R.id.tv_distance);
				TextView tv_summary = (TextView)view.findViewById(R.id.tv_detail);
				ImageView iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
				if (restaurant.getCode().startsWith("CT")) {

					iv_icon.setImageResource(R.drawable.class_food2x);
				}else if(restaurant.getCode().startsWith("SQ")){
					iv_icon.setImageResource(R.drawable.class_specialty2x);
				}else if(restaurant.getCode().startsWith("JQ")){
					iv_icon.setImageResource(R.drawable.class_scenic2x);
				}else if(restaurant.getCode().startsWith("YL")){
					iv_icon.setImageResource(R.drawable.class_entertainment2x);
				}else if(restaurant.getCode().startsWith("JD")){
					iv_icon.setImageResource(R.drawable.class_hotel2x);
				}

				image.setImageURI(Uri.parse(restaurant.getImageUrl()));
				tv_name.setText(restaurant.getCnName());
				tv_summary.setText(restaurant.getRestaurantFeature());
				view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(restaurant.getCode().startsWith("CT")){
							Intent intent = new Intent(getActivity(),FoodDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("SQ")||restaurant.getCode().startsWith("SD")){
							Intent intent = new Intent(getActivity(),SpecialtyDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("JQ")){
							Intent intent = new Intent(getActivity(),ScenicDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("YL")){
							Intent intent = new Intent(getActivity(),EntertainmentDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("JD")){
							Intent intent = new Intent(getActivity(),HotelDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}
					}
				});
				mViews.add(view);
			}

		}

		// A new adapter is set on every rebuild. initDots then redraws the indicator to match the
		// new page count.
		mViewPager.setAdapter(new ImagePagerAdapter(mViews));
		initDots();
	}

	//获取游记数据
	private void initPageViewData2() {
		//准备数据
		mViews2 = new ArrayList<View>();
		for (int i = 0; i < travelnoteList.size(); i++) {
			final TravelnotesEntity travelnote = travelnoteList.get(i);
			if(travelnote!=null){
				View view = getActivity().getLayoutInflater().inflate(R.layout.home_youji_layout, null);
				TextView tv_blog_username = (TextView)view.findViewById(R.id.tv_blog_username);
				TextView tv_blogtime = (TextView)view.findViewById(R.id.tv_blogtime);
				TextView tv_blognote = (TextView)view.findViewById(R.id.tv_blognote);
				tv_blog_username.setText(travelnote.getTitle());
				tv_blogtime.setText(travelnote.getPost_time());
				tv_blognote.setText(travelnote.getBody());
				view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), BlogDetailsActivity.class);
						intent.putExtra("id", travelnote.getId());
						intent.putExtra("flag", 1);
						startActivity(intent);
					}
				});
				mViews2.add(view);
			}

		}

		mViewPager2.setAdapter(new ImagePagerAdapter2(mViews2));
		initDots2();
	}

	/**
	 * The menu has two fixed pages, and all twelve entries route to onClick. The entry fields are
	 * assigned only here, so their cases in onClick can fire only after this has run.
	 */
	private void initPageViewData3() {
		//准备数据
		mViews3 = new ArrayList<View>();
		View view1 = getActivity().getLayoutInflater().inflate(R.layout.layout_menu_1, null);
		ll_scenic = (LinearLayout)view1.findViewById(R.id.ll_scenic);
		ll_hotel = (LinearLayout)view1.findViewById(R.id.ll_hotel);
		ll_food = (LinearLayout)view1.findViewById(R.id.ll_food);
		ll_shopping = (LinearLayout)view1.findViewById(R.id.ll_shopping);
		ll_entertainment = (LinearLayout)view1.findViewById(R.id.ll_entertainment);
		ll_xl = (LinearLayout)view1.findViewById(R.id.ll_xl);
		View view2 = getActivity().getLayoutInflater().inflate(R.layout.layout_menu_2, null);
		ll_gl = (LinearLayout)view2.findViewById(R.id.ll_gl);
		ll_lt = (LinearLayout)view2.findViewById(R.id.ll_lt);
		ll_xc = (LinearLayout)view2.findViewById(R.id.ll_xc);
		ll_yj = (LinearLayout)view2.findViewById(R.id.ll_yj);
		ll_traffic = (LinearLayout)view2.findViewById(R.id.ll_traffic);
		ll_activity = (LinearLayout)view2.findViewById(R.id.ll_activity);
		ll_scenic.setOnClickListener(this);
		ll_hotel.setOnClickListener(this);
		ll_traffic.setOnClickListener(this);
		ll_food.setOnClickListener(this);
		ll_shopping.setOnClickListener(this);
		ll_entertainment.setOnClickListener(this);
		ll_gl.setOnClickListener(this);
		ll_lt.setOnClickListener(this);
		ll_xc.setOnClickListener(this);
		ll_yj.setOnClickListener(this);
		ll_xl.setOnClickListener(this);
		ll_activity.setOnClickListener(this);

		mViews3.add(view1);
		mViews3.add(view2);

		mViewPager3.setAdapter(new ImagePagerAdapter3(mViews3));
		initDots3();
	}


	//初始化推荐的点
	private void initDots() {
		// Clearing the container first keeps a rebuild, for example after a response replaces the
		// cached list, from adding a second row of dots.
		mMainSpotContainer.removeAllViews();
		mDots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			// Each dot is 18 by 18 pixels with 5 pixels on each side. The first dot starts green
			// to match page 0.
			ViewGroup.MarginLayoutParams magin = new  ViewGroup.MarginLayoutParams(18, 18);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots[i] = imageView;
			if (i == 0) {
				mDots[i].setBackgroundResource(R.drawable.bg_circle_green);
			} else {
				mDots[i].setBackgroundResource(R.drawable.bg_circle_gray);
			}

			mMainSpotContainer.addView(mDots[i]);
		}
	}

	//初始化游记的点
	private void initDots2() {
		mMainSpotContainer2.removeAllViews();
		mDots2 = new ImageView[mViews2.size()];
		for (int i = 0; i < mViews2.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			ViewGroup.MarginLayoutParams magin = new  ViewGroup.MarginLayoutParams(18, 18);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots2[i] = imageView;
			if (i == 0) {
				mDots2[i].setBackgroundResource(R.drawable.bg_circle_green);
			} else {
				mDots2[i].setBackgroundResource(R.drawable.bg_circle_gray);
			}

			mMainSpotContainer2.addView(mDots2[i]);
		}
	}

	//初始化菜单的点
	private void initDots3() {
		// This indicator uses smaller 12 by 12 dots and adds to mMainSpotContainer3 without
		// clearing it. onCreateView is the only caller shown.
		mDots3 = new ImageView[mViews3.size()];
		for (int i = 0; i < mViews3.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			ViewGroup.MarginLayoutParams magin = new  ViewGroup.MarginLayoutParams(12, 12);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots3[i] = imageView;
			if (i == 0) {
				mDots3[i].setBackgroundResource(R.drawable.bg_circle_green);
			} else {
				mDots3[i].setBackgroundResource(R.drawable.bg_circle_gray);
			}

			mMainSpotContainer3.addView(mDots3[i]);
		}
	}


	private void initPageViewData4() {
		//准备数据
		mViews4 = new ArrayList<View>();

		// The position equals i here, since i never reaches banner.length. A 3.93 aspect ratio
		// makes each image about four times as wide as it is tall, cropped to fill.
		for (int i = 0; i < banner.length; i++) {
			final SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(3.93f);
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
			ghb.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			imageView.setHierarchy(ghb);
			imageView.setImageResource(banner[i]);

			final int position = i%banner.length;
			imageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), CitySituationWebActivity.class);
					if(position==0){
						//0--特色全域游
						it.putExtra("WebUrl", "http://weixin.scenic.example/Common/website/view-yeshanpo/special/special1.html");
						it.putExtra("WebTitle", "特色全域游");
					}else if(position==1){
						//1--民风民俗
						it.putExtra("WebUrl", "http://weixin.scenic.example/Common/website/view-yeshanpo/special/special2.html");
						it.putExtra("WebTitle", "民风民俗");
					}else{
						//2--赏花观鸟
						it.putExtra("WebUrl", "http://weixin.scenic.example/Common/website/view-yeshanpo/special/special3.html");
						it.putExtra("WebTitle", "赏花观鸟");
					}
					startActivity(it);
				}
			});
			mViews4.add(imageView);
		}

		// ImagePagerAdapter4 creates its own image views per position and uses mViews4 only for
		// its size. The handler also checks that size before auto-scrolling.
		mViewPager4.setAdapter(new ImagePagerAdapter4(mViews4));
		initDots4();
	}

	//初始化banner的点
	private void initDots4() {
		// The dot count equals banner.length, so with three images there are three dots.
		mMainSpotContainer4.removeAllViews();
		mDots4 = new ImageView[mViews4.size()];
		for (int i = 0; i < mViews4.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			ViewGroup.MarginLayoutParams magin = new  ViewGroup.MarginLayoutParams(18, 18);
			magin.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(magin));
			mDots4[i] = imageView;
			if (i == 0) {
				mDots4[i].setBackgroundResource(R.drawable.bg_circle_green);
			} else {
				mDots4[i].setBackgroundResource(R.drawable.bg_circle_gray);
			}

			mMainSpotContainer4.addView(mDots4[i]);
		}
	}

	private void initStaticData() {
		// Draws the cached news, recommendations and travel notes. Each helper does nothing when
		// its key was never written.
		initStaticNews();
		//首页推荐
		initStaticRecommend();
		initStaticYouji();
	}

	/**
	 * Reads the cache with the same layout as task 1, taking the first value entry of the first
	 * result. Unlike task 1 it uses getString, so a cached entry missing ContentID, Head or
	 * CreateDate throws, and the news section is left unchanged.
	 */
	private void initStaticNews() {
		String result = prefrence_home.getString(HOME_1, "");
		if(!result.equals("")){
			try {
				JSONObject json = new JSONObject(result);
				JSONArray json_list=json.getJSONArray("results");
				if (json_list != null&& json_list.length()>0) {
					JSONObject ja_list = json_list.optJSONObject(0);
					JSONArray ja_value = ja_list.optJSONArray("value");
					if (ja_value.length()>0) {
						JSONObject newsObject = ja_value.getJSONObject(0);
						news = new NewsEntity();
						news.setId(newsObject.getString("ContentID"));

						String code = newsObject.optString("ContentCode");
						news.setCode(code);
						news.setTitle(newsObject.getString("Head"));
						news.setTime(newsObject.getString("CreateDate"));
						news.setImage(newsObject.optString("F_SmallImage"));
						initNews();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	//静态数据附近
	private void initStaticNearBy() {
		String result = prefrence_home.getString(HOME_3, "");
		if(!result.equals("")){
			try {
				// The list is emptied and the loading text hidden before parsing, so a parse
				// failure below leaves an empty list with the loader hidden.
				mDataList.clear();
				tv_loading.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json_list=jsonObject.getJSONObject("results");
				if (json_list != null) {
					if(json_list.optJSONArray("Attraction")!=null&&json_list.optJSONArray("Attraction").length()>0){
						JSONObject scenic_object = json_list.getJSONArray("Attraction").getJSONObject(0);
						RestaurantEntity scenic_entity = new RestaurantEntity();
						scenic_entity.setId(scenic_object.optString("ID"));
						scenic_entity.setCode(scenic_object.optString("code"));
						scenic_entity.setImageUrl(Utils.encoderUrl(scenic_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
						scenic_entity.setCnName(scenic_object.optString("cnName"));
						scenic_entity.setDistance(scenic_object.optString("distance"));
						scenic_entity.setRestaurantFeature(scenic_object.optString("summary"));
						mDataList.add(scenic_entity);
					}
					if(json_list.optJSONArray("Entertainment")!=null&&json_list.optJSONArray("Entertainment").length()>0){
						JSONObject fun_object = json_list.getJSONArray("Entertainment").getJSONObject(0);
						RestaurantEntity fun_entity = new RestaurantEntity();
						fun_entity.setId(fun_object.optString("ID"));
						fun_entity.setCode(fun_object.optString("code"));
						fun_entity.setImageUrl(Utils.encoderUrl(fun_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
						fun_entity.setCnName(fun_object.optString("cnName"));
						fun_entity.setDistance(fun_object.optString("distance"));
						fun_entity.setRestaurantFeature(fun_object.optString("summary"));
						mDataList.add(fun_entity);
					}
					if(json_list.optJSONArray("Hotel")!=null&&json_list.optJSONArray("Hotel").length()>0){
						JSONObject hotel_object = json_list.getJSONArray("Hotel").getJSONObject(0);
						RestaurantEntity hotel_entity = new RestaurantEntity();
						hotel_entity.setId(hotel_object.optString("ID"));
						hotel_entity.setCode(hotel_object.optString("code"));
						hotel_entity.setImageUrl(Utils.encoderUrl(hotel_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
						hotel_entity.setCnName(hotel_object.optString("cnName"));
						hotel_entity.setDistance(hotel_object.optString("distance"));
						hotel_entity.setRestaurantFeature(hotel_object.optString("summary"));
						mDataList.add(hotel_entity);
					}
					if(json_list.optJSONArray("Restaurant")!=null&&json_list.optJSONArray("Restaurant").length()>0){
						JSONObject res_object = json_list.getJSONArray("Restaurant").getJSONObject(0);
						RestaurantEntity res_entity = new RestaurantEntity();
						res_entity.setId(res_object.optString("ID"));
						res_entity.setCode(res_object.optString("code"));
						res_entity.setImageUrl(Utils.encoderUrl(res_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
						res_entity.setCnName(res_object.optString("cnName"));
						res_entity.setDistance(res_object.optString("distance"));
						res_entity.setRestaurantFeature(res_object.optString("restaurantFeature"));
						mDataList.add(res_entity);
					}
					initPageViewData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	//缓存的首页推荐
	private void initStaticRecommend(){
		String result = prefrence_home.getString(HOME_5, "");
		if(!result.equals("")){
			try {
				mDataList.clear();
				tv_loading.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(result);
				JSONArray ja_list=jsonObject.getJSONArray("results");
				if (ja_list != null) {
					for(int i=0;i<ja_list.length();i++){
						JSONObject jo = ja_list.optJSONObject(i);
						JSONArray value = jo.optJSONArray("value");
						if(value!=null){
							JSONObject jo_value = value.optJSONObject(0);
							RestaurantEntity scenic_entity = new RestaurantEntity();
							// optString returns "" when TableName is missing, and the keys then
							// become "_ID", "_Code" and so on.
							String TableName = jo_value.optString("TableName");
							scenic_entity.setId(jo_value.optString(TableName+"_ID"));
							scenic_entity.setCode(jo_value.optString(TableName+"_Code"));
							scenic_entity.setImageUrl(Utils.encoderUrl(jo_value.optString(TableName+"_F_MiddleImage")));
							scenic_entity.setCnName(jo_value.optString(TableName+"_CnName"));
							scenic_entity.setRestaurantFeature(jo_value.optString(TableName+"_Summary"));
							mDataList.add(scenic_entity);
						}
					}
					initPageViewData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds up to five travel notes from the HOME_4 cache with the same field mapping as task
	 * 7. The list is cleared first, and the method returns before rebuilding the pager when the
	 * cached array is empty.
	 */
	private void initStaticYouji() {
		String result = prefrence_home.getString(HOME_4, "");
		if(!result.equals("")){
			try {
				travelnoteList.clear();
				tv_loading2.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(result);
				JSONArray json_list=jsonObject.getJSONArray("result");
				if (json_list.length()>0) {
					// j counts the entries added, and the loop stops at the fifth. An array of 8
					// entries therefore yields the first 5.
					int j=0;
					for(int i=0;i<json_list.length();i++){
						j++;
						JSONObject blog_object = json_list.getJSONObject(i);
						travelnote = new TravelnotesEntity();
						travelnote.setId(blog_object.optString("post_id"));
						travelnote.setImageUrl(blog_object.optString("mp_cover"));
						travelnote.setBlogName(blog_object.optString("title"));
						travelnote.setAuthor(blog_object.optString("uname"));
						travelnote.setRevertNum(blog_object.optString("reply_count"));
						travelnote.setWatchNum(blog_object.optString("read_count"));
						travelnote.setPost_time(blog_object.optString("post_time"));
						travelnote.setTitle(blog_object.optString("title"));
						travelnote.setBody(blog_object.optString("mp_content"));
						travelnoteList.add(travelnote);
						if(j == 5){
							break;
						}
					}
				}else{
					return;
				}
				initPageViewData2();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Routes each response by task id to its parser. A case writes to the cache only after its
	 * JSON parses and yields data, so a malformed reply keeps the last good cache. Task ids with
	 * no case are ignored.
	 */
	@Override
	public void onCompletedSucceed(int taskId, String result) {
		switch(taskId){
			case 1://获取新闻资讯
				try {
					JSONObject json = new JSONObject(result);
					JSONArray json_list=json.getJSONArray("results");
					// The cache is written only when the first result has at least one value
					// entry, so an empty reply keeps the previous news and cache.
					if (json_list != null&& json_list.length()>0) {
						JSONObject ja_list = json_list.optJSONObject(0);
						JSONArray ja_value = ja_list.optJSONArray("value");
						if (ja_value!=null&&ja_value.length()>0) {
							JSONObject newsObject = ja_value.getJSONObject(0);
							news = new NewsEntity();
							news.setId(newsObject.optString("ContentID"));
							String code = newsObject.optString("ContentCode");
							news.setCode(code);
							news.setTitle(newsObject.optString("Head"));
							news.setTime(newsObject.optString("CreateDate"));
							news.setImage(newsObject.optString("F_SmallImage"));
							initNews();
							//如果请求到数据就把数据存入preference中
							SharedPreferences.Editor edit = prefrence_home.edit();
							edit.putString(HOME_1, result);
							edit.commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Fills TJActivity from the first value entry, and no view is updated from it here.
			case 2://推荐活动
				try {
					JSONObject json = new JSONObject(result);
					JSONArray ja=json.optJSONArray("results");
					if (ja!=null&&ja.length()>0) {
						JSONArray ja_value = ja.optJSONObject(0).optJSONArray("value");
						if (ja_value.length()>0) {
							JSONObject value = ja_value.optJSONObject(0);
							TJActivity = new FestivalEntity();
							TJActivity.setId(value.optString("ContentID"));
							String code = value.optString("ContentCode");
							TJActivity.setCode(code);
							TJActivity.setTitle(value.optString("Head"));
							TJActivity.setSummary(value.optString("Describes"));
							TJActivity.setImageUrl(value.optString("F_MiddleImage"));
							TJActivity.setTime(value.optString("CreateDate"));
							TJActivity.setStartTime(value.optString("BeginDate"));
							TJActivity.setEndTime(value.optString("EndDate"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Builds the blog field from the first result entry. Body is URL-decoded with the
			// one-argument URLDecoder.decode, which uses the platform default charset.
			case 3://游记
				try {
					JSONObject json = new JSONObject(result);
					JSONArray ja=json.optJSONArray("result");
					if (ja!=null&&ja.length()>0) {
						JSONObject jo = ja.optJSONObject(0);
						blog = new BlogEntity();
						blog.setBlogNote(URLDecoder.decode(jo.optString("Body")));
						blog.setId(jo.optInt("id"));
						blog.setNickName(jo.optString("Author"));
						blog.setImgHead(jo.optString("AvatarUrl"));
						blog.setCommentNumber(jo.optInt("ReplyCount"));
						blog.setTime(jo.optString("DateCreated"));
						blog.setDistrictText(jo.optString("Location"));
						blog.setLongitude(jo.optString("Longitude"));
						blog.setLatitude(jo.optString("Latitude"));
						blog.setGoodNumber(jo.optInt("PraiseCount"));
						blog.setForwardedCount(jo.optInt("ForwardedCount"));
						blog.setIsPraised(jo.optBoolean("IsPraised"));
						DRUserEntity user= new DRUserEntity();
						user.setDisplayName(jo.optString("Author"));
						user.setId(jo.optString("UserID")); 

						user.setAvatarUrl(jo.optString("AvatarUrl"));
						user.setUserName(jo.optString("UserName"));
						blog.setUser(user);
						JSONArray imgs = jo.optJSONArray("Imgs");
						if(imgs!=null&&imgs.length()>0){
							ArrayList<String> imgUrls = new ArrayList<String>();
							// Collects every image URL in order, and setImgUrls is called only
							// when Imgs is present and non-empty.
							for(int j=0;j<imgs.length();j++){
								imgUrls.add(imgs.optJSONObject(j).optString("url"));
							}
							blog.setImgUrls(imgUrls);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Same category-by-category parsing as initStaticNearBy, with the raw response then
			// cached under HOME_3. The list is cleared and the loading text hidden before parsing,
			// so a reply without a results object leaves the section empty.
			case 6://附近
				try {
					mDataList.clear();
					tv_loading.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(result);
					JSONObject json_list=jsonObject.getJSONObject("results");
					if (json_list != null) {
						if(json_list.optJSONArray("Attraction")!=null&&json_list.optJSONArray("Attraction").length()>0){
							JSONObject scenic_object = json_list.getJSONArray("Attraction").getJSONObject(0);
							RestaurantEntity scenic_entity = new RestaurantEntity();
							scenic_entity.setId(scenic_object.optString("ID"));
							scenic_entity.setCode(scenic_object.optString("code"));
							scenic_entity.setImageUrl(Utils.encoderUrl(scenic_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
							scenic_entity.setCnName(scenic_object.optString("cnName"));
							scenic_entity.setDistance(scenic_object.optString("distance"));
							scenic_entity.setRestaurantFeature(scenic_object.optString("summary"));
							mDataList.add(scenic_entity);
						}
						if(json_list.optJSONArray("Entertainment")!=null&&json_list.optJSONArray("Entertainment").length()>0){
							JSONObject fun_object = json_list.getJSONArray("Entertainment").getJSONObject(0);
							RestaurantEntity fun_entity = new RestaurantEntity();
							fun_entity.setId(fun_object.optString("ID"));
							fun_entity.setCode(fun_object.optString("code"));
							fun_entity.setImageUrl(Utils.encoderUrl(fun_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
							fun_entity.setCnName(fun_object.optString("cnName"));
							fun_entity.setDistance(fun_object.optString("distance"));
							fun_entity.setRestaurantFeature(fun_object.optString("summary"));
							mDataList.add(fun_entity);
						}
						if(json_list.optJSONArray("Hotel")!=null&&json_list.optJSONArray("Hotel").length()>0){
							JSONObject hotel_object = json_list.getJSONArray("Hotel").getJSONObject(0);
							RestaurantEntity hotel_entity = new RestaurantEntity();
							hotel_entity.setId(hotel_object.optString("ID"));
							hotel_entity.setCode(hotel_object.optString("code"));
							hotel_entity.setImageUrl(Utils.encoderUrl(hotel_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
							hotel_entity.setCnName(hotel_object.optString("cnName"));
							hotel_entity.setDistance(hotel_object.optString("distance"));
							hotel_entity.setRestaurantFeature(hotel_object.optString("summary"));
							mDataList.add(hotel_entity);
						}
						if(json_list.optJSONArray("Restaurant")!=null&&json_list.optJSONArray("Restaurant").length()>0){
							JSONObject res_object = json_list.getJSONArray("Restaurant").getJSONObject(0);
							RestaurantEntity res_entity = new RestaurantEntity();
							res_entity.setId(res_object.optString("ID"));
							res_entity.setCode(res_object.optString("code"));
							res_entity.setImageUrl(Utils.encoderUrl(res_object.optJSONObject("getImage").optString("middleImageFrontUrl")));
							res_entity.setCnName(res_object.optString("cnName"));
							res_entity.setDistance(res_object.optString("distance"));
							res_entity.setRestaurantFeature(res_object.optString("restaurantFeature"));
							mDataList.add(res_entity);
						}
						initPageViewData();
						//如果请求到数据就把数据存入preference中
						SharedPreferences.Editor edit = prefrence_home.edit();
						edit.putString(HOME_3, result);
						edit.commit();
					}else{
						Toast.makeText(getActivity(),"没有更多了~",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 10://首页推荐
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray ja_list=jsonObject.getJSONArray("results");
					// The list is cleared only after the results array has been read, so a reply
					// without results throws first and keeps the recommendations already on
					// screen.
					mDataList.clear();
					tv_loading.setVisibility(View.GONE);
					if (ja_list != null) {
						for(int i=0;i<ja_list.length();i++){
							JSONObject jo = ja_list.optJSONObject(i);
							JSONArray value = jo.optJSONArray("value");
							// Entries whose value array is missing or whose first element is not
							// an object are skipped, so the page count can be smaller than
							// results.length().
							if(value!=null&&value.optJSONObject(0)!=null){
								JSONObject jo_value = value.optJSONObject(0);
								RestaurantEntity scenic_entity = new RestaurantEntity();
								String TableName = jo_value.optString("TableName");
								scenic_entity.setId(jo_value.optString(TableName+"_ID"));
								scenic_entity.setCode(jo_value.optString(TableName+"_Code"));
								scenic_entity.setImageUrl(Utils.encoderUrl(jo_value.optString(TableName+"_F_MiddleImage")));
								scenic_entity.setCnName(jo_value.optString(TableName+"_CnName"));
								scenic_entity.setRestaurantFeature(jo_value.optString(TableName+"_Summary"));
								mDataList.add(scenic_entity);
							}
						}
						initPageViewData();
						//如果请求到数据就把数据存入preference中
						SharedPreferences.Editor edit = prefrence_home.edit();
						edit.putString(HOME_5, result);
						edit.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 7://游记(采用的)
				try {
					// The loading text is hidden before parsing, so it disappears even when the
					// reply is malformed.
					tv_loading2.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(result);
					JSONArray json_list=jsonObject.getJSONArray("result");
					// An empty result array keeps the current list, hides the loading text and
					// stores nothing, so the cached notes in HOME_4 stay as they were.
					if (json_list.length()>0) {
						travelnoteList.clear();
						int j=0;
						for(int i=0;i<json_list.length();i++){
							j++;
							JSONObject blog_object = json_list.getJSONObject(i);
							travelnote = new TravelnotesEntity();
							travelnote.setId(blog_object.optString("post_id"));
							travelnote.setImageUrl(blog_object.optString("mp_cover"));
							travelnote.setBlogName(blog_object.optString("title"));
							travelnote.setAuthor(blog_object.optString("uname"));
							travelnote.setRevertNum(blog_object.optString("reply_count"));
							travelnote.setWatchNum(blog_object.optString("read_count"));
							travelnote.setPost_time(blog_object.optString("post_time"));
							travelnote.setTitle(blog_object.optString("title"));
							travelnote.setBody(blog_object.optString("mp_content"));
							travelnoteList.add(travelnote);
							if(j == 5){
								break;
							}
						}
						initPageViewData2();
						//如果请求到数据就把数据存入preference中
						SharedPreferences.Editor edit = prefrence_home.edit();
						edit.putString(HOME_4, result);
						edit.commit();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 8://获取天气 8

				try {
					// initWeather updates the display and rewrites WEATHER_JSON, so a good reply
					// also becomes the cache for the next launch.
					initWeather(result);
				} catch (JSONException e) {
					e.printStackTrace();
					if(!prefrence.getString(WEATHER_JSON, "").equals("")){
						try {
							initWeather(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					break;
				}

		}
	}

	/**
	 * Failed requests change nothing, and whatever the cache drew in onCreateView stays on screen.
	 */
	@Override
	public void onCompletedFailed(int taskId, String message) {

	}

	/**
	 * Reports Integer.MAX_VALUE pages whenever the list is non-empty, which makes swiping
	 * effectively endless, and 0 when it is empty. Pages are recognized by identity and removed
	 * from the container when destroyed.
	 */
	class ImagePagerAdapter extends PagerAdapter{
		private List<View> mViews;
		public ImagePagerAdapter(List<View> views){
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			view = null;
			// mViews holds one page per non-null entry of mDataList, and the parsers add only
			// non-null entities, so both sizes match and this index stays in range. For example,
			// position 10 with 4 pages reads entry 2.
			final RestaurantEntity restaurant = mDataList.get(position%mViews.size());
			if(restaurant!=null){
				// Assigns the field view, which is reached below as Fragment_Home.this.view
				// because the local TextView named view shadows it from here on.
				view = getActivity().getLayoutInflater().inflate(R.layout.home_nearby_layout, null);
				SimpleDraweeView iss_pic = (SimpleDraweeView)view.findViewById(R.id.iss_pic);
				TextView tv_name = (TextView)view.findViewById(R.id.tv_name);

				TextView view = (TextView)Fragment_Home.this.view.findViewById(R.id.tv_distance);
				TextView tv_detail = (TextView)Fragment_Home.this.view.findViewById(R.id.tv_detail);
				ImageView iv_icon = (ImageView)Fragment_Home.this.view.findViewById(R.id.iv_icon);
				// The icon opens the nearby screen at the current location, so it also needs
				// GlobalParameter.mCurrentLocation to be set.
				iv_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), NearByActivity.class);
						intent.putExtra("lng",GlobalParameter.mCurrentLocation.getLongitude());
						intent.putExtra("lat", GlobalParameter.mCurrentLocation.getLatitude());
						startActivity(intent);
					}
				});
				// Uses the "more_" drawables for each prefix, which differ from the class icons
				// set in initPageViewData, and treats SD the same as SQ.
				if (restaurant.getCode().startsWith("CT")) {
					iv_icon.setImageResource(R.drawable.more_food);
				}else if(restaurant.getCode().startsWith("SQ")||restaurant.getCode().startsWith("SD")){
					iv_icon.setImageResource(R.drawable.more_specialty);
				}else if(restaurant.getCode().startsWith("JQ")){
					iv_icon.setImageResource(R.drawable.more_scenic);
				}else if(restaurant.getCode().startsWith("YL")){
					iv_icon.setImageResource(R.drawable.more_entertainment);
				}else if(restaurant.getCode().startsWith("JD")){
					iv_icon.setImageResource(R.drawable.more_hotel);
				}

				tv_name.setText(restaurant.getCnName());
				tv_detail.setText(restaurant.getRestaurantFeature());


				GenericDraweeHierarchy hierarchy = iss_pic.getHierarchy();
				if (hierarchy == null) {
					GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
					hierarchy = builder.build();
				}
				hierarchy.setFadeDuration(300);
				iss_pic.setHierarchy(hierarchy);

				iss_pic.setImageURI(Uri.parse(restaurant.getImageUrl()));
				// A tap on the whole page opens the detail screen chosen by the code prefix, in
				// the same way as initPageViewData.
				Fragment_Home.this.view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(restaurant.getCode().startsWith("CT")){
							Intent intent = new Intent(getActivity(),FoodDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("SQ")||restaurant.getCode().startsWith("SD")){
							Intent intent = new Intent(getActivity(),SpecialtyDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("JQ")){
							Intent intent = new Intent(getActivity(),ScenicDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("YL")){
							Intent intent = new Intent(getActivity(),EntertainmentDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}else if(restaurant.getCode().startsWith("JD")){
							Intent intent = new Intent(getActivity(),HotelDetailActivity.class);
							intent.putExtra("code", restaurant.getCode());
							startActivity(intent);
						}
					}
				});
			}

			container.addView(view);
			return view;
		}
	}

	/**
	 * Always reports Integer.MAX_VALUE pages, so instantiateItem depends on mViews being non-empty
	 * before any page is requested.
	 */
	class ImagePagerAdapter2 extends PagerAdapter{
		private List<View> mViews;
		public ImagePagerAdapter2(List<View> views){
			mViews = views;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			view2 = null;
			// The position is reduced modulo the page count to pick a note. For example, position
			// 12 with 5 notes shows note 2.
			final TravelnotesEntity travelNote = travelnoteList.get(position%mViews.size());
			if(travelNote!=null){
				view2 = getActivity().getLayoutInflater().inflate(R.layout.home_youji_layout, null);
				TextView tv_blog_username = (TextView)view2.findViewById(R.id.tv_blog_username);
				TextView tv_blogtime = (TextView)view2.findViewById(R.id.tv_blogtime);
				TextView tv_blognote = (TextView)view2.findViewById(R.id.tv_blognote);
				tv_blog_username.setText(travelNote.getTitle());
				String postTime = travelNote.getPost_time();
				// Times longer than 16 characters are cut to their first 16.
				if(postTime.length()>16){
					tv_blogtime.setText(postTime.substring(0, 16));
				}else{
					tv_blogtime.setText(postTime);
				}
				tv_blognote.setText(travelNote.getBody());
				view2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), BlogDetailsActivity.class);
						intent.putExtra("id", travelNote.getId());
						intent.putExtra("flag", 2);
						startActivity(intent);
					}
				});
			}

			container.addView(view2);

			return view2;
		}
	}

	/**
	 * A finite adapter over the two prebuilt menu pages. Each page is added when needed and
	 * removed by index, and the same view objects are reused every time.
	 */
	class ImagePagerAdapter3 extends PagerAdapter{
		private List<View> mViews;
		public ImagePagerAdapter3(List<View> views){
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(mViews.get(position));

			return mViews.get(position);
		}
	}
	/**
	 * Creates a new image for each position and shows banner[position % count]. For example,
	 * position 4 with 3 pages shows image 1, and clicking it opens the second web page.
	 */
	class ImagePagerAdapter4 extends PagerAdapter{
		private List<View> mViews;
		public ImagePagerAdapter4(List<View> views){
			mViews = views;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT));
			imageView.setAspectRatio(3.93f);
			GenericDraweeHierarchy ghb = Utils.getDefaultDraweeHierarchy(getResources());
			imageView.setHierarchy(ghb);
			ghb.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			imageView.setImageResource(banner[position%mViews.size()]);

			// This index, always 0 to 2 for three banners, chooses the URL and title sent to
			// CitySituationWebActivity.
			final int i = position%mViews.size();
			imageView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), CitySituationWebActivity.class);
					if(i==0){
						//0--特色全域游
						it.putExtra("WebUrl", "http://weixin.scenic.example/Common/website/view-yeshanpo/special/special1.html");
						it.putExtra("WebTitle", "特色全域游");
					}else if(i==1){
						//1--民风民俗
						it.putExtra("WebUrl", "http://weixin.scenic.example/Common/website/view-yeshanpo/special/special2.html");
						it.putExtra("WebTitle", "民风民俗");
					}else{
						//2--赏花观鸟
						it.putExtra("WebUrl", "http://weixin.scenic.example/Common/website/view-yeshanpo/special/special3.html");
						it.putExtra("WebTitle", "赏花观鸟");
					}
					startActivity(it);
				}
			});
			container.addView(imageView);
			//重新计时banner的自动轮播
			asynHandler.removeMessages(0);
			asynHandler.sendEmptyMessageDelayed(ACTION_SCROLL, 3000);
			return imageView;
		}
	}

	/**
	 * On each ACTION_SCROLL the banner moves one page forward with animation. This happens only
	 * while mViews4 holds more than one entry.
	 */
	private Handler asynHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_SCROLL:
					int count = mViews4.size();
					if(count>1){
						// The index is not wrapped because the adapter count is Integer.MAX_VALUE,
						// and the adapter's modulo turns position 6 with 3 banners back into image
						// 0.
						int index = mViewPager4.getCurrentItem();
						index++;
						Log.e("index========", index+"");
						mViewPager4.setCurrentItem(index,true); //执行viewpager内部的播放
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * It is 0, which is why the removeMessages(0) call in ImagePagerAdapter4 cancels these same
	 * messages.
	 */
	private static final int ACTION_SCROLL = 0;

	/**
	 * Removing before sending keeps at most one message pending, so repeated resumes cannot stack
	 * timers and speed up the banner.
	 */
	@Override
	public void onResume() {
		super.onResume();
		asynHandler.removeMessages(ACTION_SCROLL);
		asynHandler.sendEmptyMessageDelayed(ACTION_SCROLL, 3000);
	}

	/**
	 * Pending advances are removed so the banner does not move while the fragment is paused, until
	 * onResume schedules again.
	 */
	@Override
	public void onPause() {
		asynHandler.removeMessages(ACTION_SCROLL);
		super.onPause();
	}

	/**
	 * 各动画执行的监听
	 * 用于实现动画执行的顺序
	 * */
	class MyAnimationListener implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation arg0) {
			// Each animation end reveals the next section and attaches a new listener, in this
			// order: news, strategy, plan, then travel notes. At i == 3 no listener is attached,
			// so the chain stops.
			if(i==0){
				rl_news.setVisibility(View.VISIBLE);
				Animation animation3 = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
				rl_news.startAnimation(animation3);
				animation3.setAnimationListener(new MyAnimationListener());
				i++;
			}else if (i==1) {
				rl_strategy.setVisibility(View.VISIBLE);
				Animation animation4 = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
				rl_strategy.startAnimation(animation4);
				animation4.setAnimationListener(new MyAnimationListener());
				i++;
			}else if (i==2) {
				rl_plan.setVisibility(View.VISIBLE);
				Animation animation5 = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
				rl_plan.startAnimation(animation5);
				animation5.setAnimationListener(new MyAnimationListener());
				i++;
			}else if(i==3){
				rl_travelnotes.setVisibility(View.VISIBLE);
				Animation animation6 = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
				rl_travelnotes.startAnimation(animation6);
			}
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
		@Override
		public void onAnimationStart(Animation arg0) {
		}
	}

	/**
	 * A positive-button press dismisses the dialog, and any other button is ignored.
	 */
	private DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;
				default:
					break;
			}
		}
	};
}
