/*
 * Builds a start page that shows weather, passenger flow, traffic status, environment readings and
 * parking for a travel app, filled from several HTTP requests. onCreateView inflates the layout,
 * wires the tiles and attaches adapters to four empty lists. It then fires five DataLoader
 * requests, each tagged with an integer id, and each result comes back through onCompletedSucceed,
 * which dispatches on that id to a parser or updates the views directly. Weather is drawn first
 * from JSON cached in Fragment_Home.prefrence under "weather_json" and then redrawn from the
 * network; the cache is rewritten only when fresh data parses and holds both "now" and "f1". The
 * host activity must implement OnClickListener and, for two tiles, be a ContentActivity, because
 * the code casts it.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.ParkAdapter;
import com.talnolin.adapter.ScenicFlowAdapter;
import com.talnolin.adapter.TrafficAdapter;
import com.talnolin.adapter.TrafficStatusAdapter;
import com.talnolin.entity.FlowEntity;
import com.talnolin.entity.ParkEntity;
import com.talnolin.entity.TrafficEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.loader.DataLoader.OnCompletedListener;
import com.talnolin.travel.ContentActivity;
import com.talnolin.utils.ListViewUtil;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ScrollViewWithGridView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every DataLoader result through OnCompletedListener; ids in use are 1 parking, 2
 * passenger flow, 3 environment, 4 current traffic and 8 weather, and onCompletedSucceed tells
 * them apart only by that id.
 */
@SuppressLint("NewApi")
public class StartFragment extends Fragment implements OnClickListener, OnCompletedListener {

	private Bitmap bmp;
	private SimpleDraweeView iss_bg;
	private SimpleDraweeView weather_icon;
	private SimpleDraweeView weather_icon_mt;
	private SimpleDraweeView weather_icon_ht;

	private View v_bg;
	private LinearLayout rl_content;

	private LinearLayout ll_weather;

	/**
	 * Set in onAttach, which the framework calls before onCreateView, so the adapters and the
	 * listener casts in onCreateView can rely on it being non-null.
	 */
	private Activity mContext;
	private RelativeLayout rl_title;

	private ImageView iv_menu;
	private TextView tv_back;

	private TextView tv_weather;
	private TextView tv_tem;
	private TextView tv_tem1;
	private TextView tv_mt_wd;
	private TextView tv_ht_wd;

	private TextView tv_mt_tq;
	private TextView tv_ht_tq;
	private LinearLayout ll_trip;
	private LinearLayout ll_plane;
	private LinearLayout ll_train;
	private LinearLayout ll_bus;
	private LinearLayout ll_coach;
	private LinearLayout ll_hotel;
	private LinearLayout ll_ticket;
	private LinearLayout ll_line;

	private TextView tv_sd;
	private TextView tv_aq;
	private TextView tv_pm;

	private ScrollViewWithGridView gv_park;
	private ParkAdapter mParkAdapter;
	private ScrollViewWithGridView gv_traffic;
	private TrafficAdapter mTrafficAdapter;

	private ListView lv_traffic_status;
	private TrafficStatusAdapter trafficStatusAdapter;

	private ListView lv_scenic_flow;
	private ScenicFlowAdapter scenicFlowAdapter;

	private String httpUrl = "http://apis.baidu.com/tianyiweather/basicforecast/weatherapi";
	private String jsonResult = "json";

	/**
	 * These four list objects are handed to the adapters in onCreateView; the parsers clear and
	 * refill these same instances and then call notifyDataSetChanged, so the fields are never
	 * reassigned.
	 */
	private ArrayList<ParkEntity> mParkDataList = new ArrayList<ParkEntity>();
	private ArrayList<ParkEntity> mTrafficDataList = new ArrayList<ParkEntity>();
	private ArrayList<TrafficEntity> mTrafficStatusDataList = new ArrayList<TrafficEntity>();
	private ArrayList<FlowEntity> mFlowDataList = new ArrayList<FlowEntity>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_startpage, null);
		iss_bg = (SimpleDraweeView) view.findViewById(R.id.iss_bg);

		// The background is a fixed local drawable; only the weather icons are loaded from URLs.
		iss_bg.setImageResource(R.drawable.bg_blur);

		weather_icon = (SimpleDraweeView) view.findViewById(R.id.iv_sun);
		v_bg = view.findViewById(R.id.v_bg);
		rl_content = (LinearLayout) view.findViewById(R.id.rl_content);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		tv_tem = (TextView) view.findViewById(R.id.tv_temperature);
		tv_tem1 = (TextView) view.findViewById(R.id.tv_temperature1);
		tv_weather = (TextView) view.findViewById(R.id.tv_weather);
		ll_weather = (LinearLayout) view.findViewById(R.id.ll_weather);

		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		tv_back = (TextView) view.findViewById(R.id.tv_back);
		// Menu and back clicks are handled by the host activity, not by this fragment; the cast
		// throws ClassCastException if the host does not implement OnClickListener.
		iv_menu.setOnClickListener((OnClickListener) mContext);
		tv_back.setOnClickListener((OnClickListener) mContext);

		ll_trip = (LinearLayout) view.findViewById(R.id.ll_trip);
		// The trip tile also goes to the activity, while ll_train and ll_bus are looked up here
		// without being given a listener in this method.
		ll_trip.setOnClickListener((OnClickListener) mContext);
		ll_plane = (LinearLayout) view.findViewById(R.id.ll_plane);
		ll_train = (LinearLayout) view.findViewById(R.id.ll_train);
		ll_bus = (LinearLayout) view.findViewById(R.id.ll_bus);
		ll_coach = (LinearLayout) view.findViewById(R.id.ll_coach);
		ll_hotel = (LinearLayout) view.findViewById(R.id.ll_hotel);
		ll_ticket = (LinearLayout) view.findViewById(R.id.ll_ticket);
		ll_line = (LinearLayout) view.findViewById(R.id.ll_line);

		tv_mt_tq = (TextView) view.findViewById(R.id.tv_mt_tq);
		tv_ht_tq = (TextView) view.findViewById(R.id.tv_ht_tq);
		tv_mt_wd = (TextView) view.findViewById(R.id.tv_mt_wd);
		tv_ht_wd = (TextView) view.findViewById(R.id.tv_ht_wd);

		weather_icon_ht = (SimpleDraweeView) view.findViewById(R.id.iv_icon_ht);
		weather_icon_mt = (SimpleDraweeView) view.findViewById(R.id.iv_icon_mt);
		// These five tiles are routed to onClick below, which switches on the view id.
		ll_plane.setOnClickListener(this);
		ll_coach.setOnClickListener(this);
		ll_hotel.setOnClickListener(this);
		ll_ticket.setOnClickListener(this);
		ll_line.setOnClickListener(this);

		tv_sd = (TextView) view.findViewById(R.id.tv_sd);
		tv_aq = (TextView) view.findViewById(R.id.tv_aq);
		tv_pm = (TextView) view.findViewById(R.id.tv_pm);

		// Each grid and list starts out empty; rows appear only once the matching request succeeds
		// and its parser refills the backing list.
		gv_park = (ScrollViewWithGridView) view.findViewById(R.id.gv_park);
		mParkAdapter = new ParkAdapter(mContext, mParkDataList);
		gv_park.setAdapter(mParkAdapter);

		gv_traffic = (ScrollViewWithGridView) view.findViewById(R.id.gv_traffic);
		mTrafficAdapter = new TrafficAdapter(mContext, mTrafficDataList);
		gv_traffic.setAdapter(mTrafficAdapter);

		lv_traffic_status = (ListView) view.findViewById(R.id.lv_traffic_status);
		trafficStatusAdapter = new TrafficStatusAdapter(mContext, mTrafficStatusDataList);
		lv_traffic_status.setAdapter(trafficStatusAdapter);

		lv_scenic_flow = (ListView) view.findViewById(R.id.lv_scenic_flow);
		scenicFlowAdapter = new ScenicFlowAdapter(mContext, mFlowDataList);
		lv_scenic_flow.setAdapter(scenicFlowAdapter);

		// From KitKat on, the title bar's top padding is set to the status bar height from
		// Utils.getStatusHeight, which pushes the title contents down below the status bar.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			int height = Utils.getStatusHeight(mContext);
			rl_title.setPadding(0, height, 0, 0);
		}

		// The four requests start in this order, but their results reach onCompletedSucceed in
		// whatever order the responses arrive; each call builds its own DataLoader with its own
		// id.
		loadTravelPassengerFlow();// 加载人流

		loadTraffic();// 场景当前状态

		LoaderEnvironment();// 环境数据（空气质量等）

		loadpark();// 停车

		// The content block is made visible and slides in with push_bottom_in while the requests
		// are still running.
		rl_content.setVisibility(View.VISIBLE);
		Animation anim1 = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
		rl_content.startAnimation(anim1);

		// Cached weather is shown at once so the header is not blank while the network request
		// runs; the "" default means nothing is cached, and a cached string that fails to parse is
		// only logged. Fragment_Home.prefrence must already be set up when this view is created.
		String weather_json = Fragment_Home.prefrence.getString("weather_json", "");
		if (!weather_json.equals("")) {
			try {
				initWeather(weather_json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Called after the cached render so that the fresh response, handled under id 8,
		// overwrites what the cache showed.
		Loadweather();
		return view;
	}

	/**
	 * Weather request with id 8, sent as GET with the area id as a query parameter; its result is
	 * parsed by initWeather in onCompletedSucceed.
	 */
	private void Loadweather() {
		DataLoader mDataLoader = new DataLoader(getActivity(), 8, "http://203.0.113.1:8082/api/app/GetWeather",
				HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("areaid", "101090222");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	/**
	 * Environment request with id 3; the "methodName" body parameter picks the server operation,
	 * and the response is handled inline under case 3.
	 */
	private void LoaderEnvironment() {
		DataLoader mDataLoader = new DataLoader(getActivity(), 3, "http://203.0.113.2:8074/tmc.api", HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetEnvironment");

		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(false);
	}

	/**
	 * Parking request with id 1; unlike the others it passes mContext instead of getActivity(),
	 * and its parameters go in the query string even though the method is POST.
	 */
	private void loadpark() {
		DataLoader dataLoader = new DataLoader(mContext, 1, "http://203.0.113.2:8072/services/ServiceEngine.ashx",
				HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "device");
		params.addQueryStringParameter("method", "getallparking");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	/**
	 * Passenger flow request with id 2, handled by analyzeTrafficResult.
	 */
	private void loadTravelPassengerFlow() {
		DataLoader mDataLoader = new DataLoader(getActivity(), 2, "http://203.0.113.2:8074/tmc.api", HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetTravelPersonCurrentDay");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(false);
	}

	/**
	 * Current traffic request with id 4, whose JSON array response is parsed inline under case 4.
	 */
	private void loadTraffic() {
		DataLoader mDataLoader = new DataLoader(getActivity(), 4, "http://203.0.113.2:8074/tmc.api", HttpMethod.POST);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetCurrentTraffic");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(false);
	}

	/**
	 * Plane and coach change the page inside the host through displayView, which needs a
	 * ContentActivity host; hotel, ticket and line open a new ContentActivity and pass the page
	 * number as the "position" extra.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_plane:
			((ContentActivity) mContext).displayView(16);
			break;
		case R.id.ll_coach:
			((ContentActivity) mContext).displayView(18);
			break;
		case R.id.ll_hotel:
			Intent intent = new Intent(getActivity(), ContentActivity.class);
			intent.putExtra("position", 1);
			startActivity(intent);
			break;
		case R.id.ll_ticket:
			Intent intent2 = new Intent(getActivity(), ContentActivity.class);
			intent2.putExtra("position", 2);
			startActivity(intent2);
			break;
		case R.id.ll_line:
			Intent intent3 = new Intent(getActivity(), ContentActivity.class);
			intent3.putExtra("position", 17);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据天气代码设置天气图标，并返回天气描述
	 */
	private String updateWeatherIcon(String weather, ImageView iv) {
		// The code string is compared exactly: "00" to "31" and "53" each pick drawable aN and a
		// Chinese label, for example "07" gives a7 and "小雨". Any other value falls to a1 and "多云",
		// and a null code throws NullPointerException at the first equals.
		int img = 0;
		String wt = "";
		if (weather.equals("00")) {
			img = R.drawable.a0;
			wt = "晴";
		} else if (weather.equals("01")) {
			img = R.drawable.a1;
			wt = "多云";
		} else if (weather.equals("02")) {
			img = R.drawable.a2;
			wt = "阴";
		} else if (weather.equals("03")) {
			img = R.drawable.a3;
			wt = "阵雨";
		} else if (weather.equals("04")) {
			img = R.drawable.a4;
			wt = "雷阵雨";
		} else if (weather.equals("05")) {
			img = R.drawable.a5;
			wt = "雷阵雨伴有冰雹";
		} else if (weather.equals("06")) {
			img = R.drawable.a6;
			wt = "雨夹雪";
		} else if (weather.equals("07")) {
			img = R.drawable.a7;
			wt = "小雨";
		} else if (weather.equals("08")) {
			img = R.drawable.a8;
			wt = "中雨";
		} else if (weather.equals("09")) {
			img = R.drawable.a9;
			wt = "大雨";
		} else if (weather.equals("10")) {
			img = R.drawable.a10;
			wt = "暴雨";
		} else if (weather.equals("11")) {
			img = R.drawable.a11;
			wt = "大暴雨";
		} else if (weather.equals("12")) {
			img = R.drawable.a12;
			wt = "特大暴雨";
		} else if (weather.equals("13")) {
			img = R.drawable.a13;
			wt = "阵雪";
		} else if (weather.equals("14")) {
			img = R.drawable.a14;
			wt = "小雪";
		} else if (weather.equals("15")) {
			img = R.drawable.a15;
			wt = "中雪";
		} else if (weather.equals("16")) {
			img = R.drawable.a16;
			wt = "大雪";
		} else if (weather.equals("17")) {
			img = R.drawable.a17;
			wt = "暴雪";
		} else if (weather.equals("18")) {
			img = R.drawable.a18;
			wt = "雾";
		} else if (weather.equals("19")) {
			img = R.drawable.a19;
			wt = "冻雨";
		} else if (weather.equals("20")) {
			img = R.drawable.a20;
			wt = "沙尘暴";
		} else if (weather.equals("21")) {
			img = R.drawable.a21;
			wt = "小到中雨";
		} else if (weather.equals("22")) {
			img = R.drawable.a22;
			wt = "中到大雨";
		} else if (weather.equals("23")) {
			img = R.drawable.a23;
			wt = "大到暴雨";
		} else if (weather.equals("24")) {
			img = R.drawable.a24;
			wt = "暴雨到大暴雨";
		} else if (weather.equals("25")) {
			img = R.drawable.a25;
			wt = "大暴雨到特大暴雨";
		} else if (weather.equals("26")) {
			img = R.drawable.a26;
			wt = "小到中雪";
		} else if (weather.equals("27")) {
			img = R.drawable.a27;
			wt = "中到大雪";
		} else if (weather.equals("28")) {
			img = R.drawable.a28;
			wt = "大到暴雪";
		} else if (weather.equals("29")) {
			img = R.drawable.a29;
			wt = "浮尘";
		} else if (weather.equals("30")) {
			img = R.drawable.a30;
			wt = "扬沙";
		} else if (weather.equals("31")) {
			img = R.drawable.a31;
			wt = "强沙尘暴";
		} else if (weather.equals("53")) {
			img = R.drawable.a53;
			wt = "霾";
		} else {
			img = R.drawable.a1;
			wt = "多云";
		}
		// The icon is set as the view's background resource, not as its image content.
		iv.setBackgroundResource(img);
		return wt;
	}

	/**
	 * Uses the same table as updateWeatherIcon for the first code to choose the icon and base
	 * label, then adds the second code's label after "转". For example "01" and "07" give icon a1
	 * and "多云转小雨"; an unknown second code appends "转多云".
	 */
	private String updateWeatherIcon2(String weather, String weather2, ImageView iv) {
		int img = 0;
		String wt = "";
		if (weather.equals("00")) {
			img = R.drawable.a0;
			wt = "晴";
		} else if (weather.equals("01")) {
			img = R.drawable.a1;
			wt = "多云";
		} else if (weather.equals("02")) {
			img = R.drawable.a2;
			wt = "阴";
		} else if (weather.equals("03")) {
			img = R.drawable.a3;
			wt = "阵雨";
		} else if (weather.equals("04")) {
			img = R.drawable.a4;
			wt = "雷阵雨";
		} else if (weather.equals("05")) {
			img = R.drawable.a5;
			wt = "雷阵雨伴有冰雹";
		} else if (weather.equals("06")) {
			img = R.drawable.a6;
			wt = "雨夹雪";
		} else if (weather.equals("07")) {
			img = R.drawable.a7;
			wt = "小雨";
		} else if (weather.equals("08")) {
			img = R.drawable.a8;
			wt = "中雨";
		} else if (weather.equals("09")) {
			img = R.drawable.a9;
			wt = "大雨";
		} else if (weather.equals("10")) {
			img = R.drawable.a10;
			wt = "暴雨";
		} else if (weather.equals("11")) {
			img = R.drawable.a11;
			wt = "大暴雨";
		} else if (weather.equals("12")) {
			img = R.drawable.a12;
			wt = "特大暴雨";
		} else if (weather.equals("13")) {
			img = R.drawable.a13;
			wt = "阵雪";
		} else if (weather.equals("14")) {
			img = R.drawable.a14;
			wt = "小雪";
		} else if (weather.equals("15")) {
			img = R.drawable.a15;
			wt = "中雪";
		} else if (weather.equals("16")) {
			img = R.drawable.a16;
			wt = "大雪";
		} else if (weather.equals("17")) {
			img = R.drawable.a17;
			wt = "暴雪";
		} else if (weather.equals("18")) {
			img = R.drawable.a18;
			wt = "雾";
		} else if (weather.equals("19")) {
			img = R.drawable.a19;
			wt = "冻雨";
		} else if (weather.equals("20")) {
			img = R.drawable.a20;
			wt = "沙尘暴";
		} else if (weather.equals("21")) {
			img = R.drawable.a21;
			wt = "小到中雨";
		} else if (weather.equals("22")) {
			img = R.drawable.a22;
			wt = "中到大雨";
		} else if (weather.equals("23")) {
			img = R.drawable.a23;
			wt = "大到暴雨";
		} else if (weather.equals("24")) {
			img = R.drawable.a24;
			wt = "暴雨到大暴雨";
		} else if (weather.equals("25")) {
			img = R.drawable.a25;
			wt = "大暴雨到特大暴雨";
		} else if (weather.equals("26")) {
			img = R.drawable.a26;
			wt = "小到中雪";
		} else if (weather.equals("27")) {
			img = R.drawable.a27;
			wt = "中到大雪";
		} else if (weather.equals("28")) {
			img = R.drawable.a28;
			wt = "大到暴雪";
		} else if (weather.equals("29")) {
			img = R.drawable.a29;
			wt = "浮尘";
		} else if (weather.equals("30")) {
			img = R.drawable.a30;
			wt = "扬沙";
		} else if (weather.equals("31")) {
			img = R.drawable.a31;
			wt = "强沙尘暴";
		} else if (weather.equals("53")) {
			img = R.drawable.a53;
			wt = "霾";
		} else {
			img = R.drawable.a1;
			wt = "多云";
		}
		iv.setBackgroundResource(img);

		// The second code only changes the returned text; the icon always comes from the first
		// code.
		if (weather2.equals("00")) {
			wt += "转晴";
		} else if (weather2.equals("01")) {
			wt += "转多云";
		} else if (weather2.equals("02")) {
			wt += "转阴";
		} else if (weather2.equals("03")) {
			wt += "转阵雨";
		} else if (weather2.equals("04")) {
			wt += "转雷阵雨";
		} else if (weather2.equals("05")) {
			wt += "转雷阵雨伴有冰雹";
		} else if (weather2.equals("06")) {
			wt += "转雨夹雪";
		} else if (weather2.equals("07")) {
			wt += "转小雨";
		} else if (weather2.equals("08")) {
			wt += "转中雨";
		} else if (weather2.equals("09")) {
			wt += "转大雨";
		} else if (weather2.equals("10")) {
			wt += "转暴雨";
		} else if (weather2.equals("11")) {
			wt += "转大暴雨";
		} else if (weather2.equals("12")) {
			wt += "转特大暴雨";
		} else if (weather2.equals("13")) {
			wt += "转阵雪";
		} else if (weather2.equals("14")) {
			wt += "转小雪";
		} else if (weather2.equals("15")) {
			wt += "转中雪";
		} else if (weather2.equals("16")) {
			wt += "转大雪";
		} else if (weather2.equals("17")) {
			wt += "转暴雪";
		} else if (weather2.equals("18")) {
			wt += "转雾";
		} else if (weather2.equals("19")) {
			wt += "转冻雨";
		} else if (weather2.equals("20")) {
			wt += "转沙尘暴";
		} else if (weather2.equals("21")) {
			wt += "转小到中雨";
		} else if (weather2.equals("22")) {
			wt += "转中到大雨";
		} else if (weather2.equals("23")) {
			wt += "转大到暴雨";
		} else if (weather2.equals("24")) {
			wt += "转暴雨到大暴雨";
		} else if (weather2.equals("25")) {
			wt += "转大暴雨到特大暴雨";
		} else if (weather2.equals("26")) {
			wt += "转小到中雪";
		} else if (weather2.equals("27")) {
			wt += "转中到大雪";
		} else if (weather2.equals("28")) {
			wt += "转大到暴雪";
		} else if (weather2.equals("29")) {
			wt += "转浮尘";
		} else if (weather2.equals("30")) {
			wt += "转扬沙";
		} else if (weather2.equals("31")) {
			wt += "转强沙尘暴";
		} else if (weather2.equals("53")) {
			wt += "转霾";
		} else {
			wt += "转多云";
		}
		return wt;
	}

	/**
	 * Clears the drawables of the background and the current weather icon; the views themselves
	 * stay referenced by the fields.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		iss_bg.setImageDrawable(null);
		weather_icon.setImageDrawable(null);

	}

	/**
	 * Dispatches on the loader id given when each request was built; ids with no case, and any
	 * failure, leave the views unchanged.
	 */
	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:// 停车
			analyzeParkResult(result);
			// Only the parking branch notifies its adapter here; analyzeTrafficResult and case 4
			// notify their own adapters.
			mParkAdapter.notifyDataSetChanged();
			break;
		case 2:// 人流
			analyzeTrafficResult(result);
			break;
		case 3:
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// optInt gives 0 when "H2OCount" is missing, and optDouble gives NaN when
				// "PmCount" is missing or not numeric.
				int count = jsonObject.optInt("H2OCount");
				double quality = jsonObject.optDouble("PmCount");
				String aq_s;
				// Bands are 0–50, above 50 to 100, above 100 to 200 and above 200 to below 300;
				// every other value, including negatives, 300 and up, and NaN (which fails every
				// comparison), lands in the last band. For example 75 gives "良".
				if (quality >= 0 && quality <= 50) {
					aq_s = "优";
				} else if (quality > 50 && quality <= 100) {
					aq_s = "良";
				} else if (quality > 100 && quality <= 200) {
					aq_s = "轻度污染";
				} else if (quality > 200 && quality < 300) {
					aq_s = "中度污染";
				} else {
					aq_s = "重度污染";
				}
				// The count is turned into units of ten thousand as a double, so 123456 becomes
				// 12.3456 and is shown as "12.35万/cm³"; a missing count shows "0.00万/cm³".
				double data = (double) count / 10000;
				// The reading is concatenated as a double, so 75 is shown as "75.0" followed by
				// the band label.
				tv_aq.setText(quality + " " + aq_s);
				tv_pm.setText(String.format("%.2f", data) + "万/cm³");
			} catch (JSONException e) {
				Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				// Each element gives one row with the "TravelName", "CurrentCount" and
				// "StateValue" keys; a negative count is clamped to 0, and a missing count also
				// becomes 0 through optInt.
				JSONArray ja = new JSONArray(result);
				mTrafficStatusDataList.clear();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					TrafficEntity traffic = new TrafficEntity();
					traffic.setName(jo.optString("TravelName"));
					int num = jo.optInt("CurrentCount");
					if (num < 0) {
						traffic.setNum(0);
					} else {
						traffic.setNum(num);
					}
					traffic.setStateValue(jo.optInt("StateValue"));
					// The list is cleared before the loop, so a second response for id 4 replaces
					// the earlier rows.
					mTrafficStatusDataList.add(traffic);
				}
				trafficStatusAdapter.notifyDataSetChanged();
				// After the rows change, ListViewUtil resizes the list to fit its children.
				ListViewUtil.setListViewHeightBasedOnChildren(lv_traffic_status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// The only step in initWeather that throws JSONException is building the root object, so a
		// bad response fails before any view is touched, and the cached JSON is then drawn
		// instead.
		case 8:
			try {
				initWeather(result);
			} catch (JSONException e) {
				e.printStackTrace();
				// 解析失败时回退到缓存的天气数据
				String json = Fragment_Home.prefrence.getString("weather_json", "");
				if (!json.equals("")) {
					try {
						initWeather(json);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Expects a root object holding "results" with "now" and "f1" for today and "f2" and "f3" for
	 * the next two days. Missing "results" changes nothing, and the today block and the cache
	 * write need both "now" and "f1"; "f2" and "f3" are each applied on their own when present.
	 */
	private void initWeather(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		if (jsonObject != null) {
			JSONObject results = jsonObject.optJSONObject("results");
			if (results != null) {
				JSONObject now = results.optJSONObject("now");
				JSONObject f1 = results.optJSONObject("f1");// 今天天气
				JSONObject f2 = results.optJSONObject("f2");// 明天
				JSONObject f3 = results.optJSONObject("f3");// 后天

				if (now != null && f1 != null) {
					loadWeatherIcon(weather_icon, now.optString("weather_pic"));
					tv_tem.setText(now.optString("temperature"));
					// Today's range is written as night-day without a unit; with night 12 and day
					// 20 it reads "12-20".
					tv_tem1.setText(f1.optString("night_air_temperature") + "-" + f1.optString("day_air_temperature"));
					tv_weather.setText(now.optString("weather"));
					ll_weather.setVisibility(View.VISIBLE);

					// The raw response is cached only after today's block was drawn from it, so a
					// response without "now" or "f1" never replaces the stored weather; commit
					// writes synchronously.
					Editor editor = Fragment_Home.prefrence.edit();
					editor.putString("weather_json", result);
					editor.commit();
				}
				if (f2 != null) {
					loadWeatherIcon(weather_icon_mt, f2.optString("day_weather_pic"));
					// Same night-day range as today, but with "℃" appended, for example "12-20℃".
					tv_mt_tq.setText(
							f2.optString("night_air_temperature") + "-" + f2.optString("day_air_temperature") + "℃");
					// When day and night weather text differ, both are shown joined by "转", for
					// example "晴转多云"; when they match, the day text alone is shown.
					if (!f2.optString("day_weather").equals(f2.optString("night_weather"))) {
						tv_mt_wd.setText(f2.optString("day_weather") + "转" + f2.optString("night_weather"));
					} else {
						tv_mt_wd.setText(f2.optString("day_weather"));
					}
				}
				if (f3 != null) {
					loadWeatherIcon(weather_icon_ht, f3.optString("day_weather_pic"));
					tv_ht_tq.setText(
							f3.optString("night_air_temperature") + "-" + f3.optString("day_air_temperature") + "℃");
					// Same day/night rule as for "f2", applied to the third day's labels.
					if (!f3.optString("day_weather").equals(f3.optString("night_weather"))) {
						tv_ht_wd.setText(f3.optString("day_weather") + "转" + f3.optString("night_weather"));
					} else {
						tv_ht_wd.setText(f3.optString("day_weather"));
					}
				}
			}
		}
	}

	/**
	 * 通过 URL 加载天气图标，带淡入效果
	 */
	private void loadWeatherIcon(SimpleDraweeView view, String url) {
		// Keeps the view's existing hierarchy when there is one and builds a default one
		// otherwise, so the 300 ms fade-in is set on every icon load before the URI is handed to
		// Fresco.
		GenericDraweeHierarchy hierarchy = view.getHierarchy();

		if (hierarchy == null) {
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
			hierarchy = builder.build();
		}

		hierarchy.setFadeDuration(300);
		view.setHierarchy(hierarchy);
		view.setImageURI(Uri.parse(url));
	}

	/**
	 * Failures change nothing, so the views keep whatever they show at that point, either cached
	 * weather or empty lists.
	 */
	@Override
	public void onCompletedFailed(int id, String result) {

	}

	/**
	 * Created with the no-argument constructor, so the handler is bound to the looper of the
	 * thread that builds the fragment; what 0 has no action and every message is then passed to
	 * the base handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler asynHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 解析旅游人流数据
	private void analyzeTrafficResult(String result) {
		// Reads parallel arrays: names and today's values from "TravelDayCount" and maximums from
		// "TravelMaxCount", matched by index. The name count drives the loop, and optInt gives 0
		// past the end of a shorter array, so names ["A","B"] with maximums [100] give B a maximum
		// of 0. Rows are replaced only when both names and values are non-empty, so an empty
		// response keeps the previous rows.
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject day_object = jsonObject.optJSONObject("TravelDayCount");
			JSONObject max_object = jsonObject.optJSONObject("TravelMaxCount");
			if (day_object != null && max_object != null) {
				JSONArray array_name = day_object.optJSONArray("NameList");
				JSONArray array_value = day_object.optJSONArray("ValueList");
				JSONArray array_maxValue = max_object.optJSONArray("ValueList");
				if (array_name.length() > 0 && array_value.length() > 0) {
					mFlowDataList.clear();
					for (int i = 0; i < array_name.length(); i++) {
						FlowEntity flow = new FlowEntity();
						flow.setAreaName(array_name.optString(i));
						flow.setNumber(array_value.optInt(i));
						flow.setMaxNumber(array_maxValue.optInt(i));
						// Every row starts with days 1 and not selected.
						flow.setDays(1);
						flow.setSelect(false);
						// Rows are appended to the list, which is cleared before the loop.
						mFlowDataList.add(flow);
					}
					scenicFlowAdapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeightBasedOnChildren(lv_scenic_flow);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the "Data" array of parking lots, where each element holds "ShortName",
	 * "currentAllNum" and "currentUsage". An empty array keeps the previous rows, and any
	 * JSONException is only logged, so the park grid keeps its old contents after a response that
	 * fails to parse.
	 */
	private void analyzeParkResult(String result) {
		try {
			JSONArray jsonArray = new JSONObject(result).optJSONArray("Data");
			if (jsonArray.length() != 0) {
				mParkDataList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					ParkEntity mParkEntity = new ParkEntity();
					JSONObject data = jsonArray.getJSONObject(i);
					mParkEntity.setName(data.optString("ShortName"));
					mParkEntity.setCurrentAllNum(data.optInt("currentAllNum"));
					// A negative "currentUsage" is stored as 0; the value is read once for the
					// check and again for the store.
					if (data.optInt("currentUsage") < 0) {
						mParkEntity.setCurrentUsage(0);
					} else {
						mParkEntity.setCurrentUsage(data.optInt("currentUsage"));
					}
					mParkDataList.add(mParkEntity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
