/*
 * Shows one hotel's detail page and lets the user pick dates, browse rooms, favourite the hotel
 * and open related screens. initWidget binds views and starts the detail request; every network
 * reply comes back through onCompletedSucceed, keyed by the loader id (1 detail, 7 rooms, 8
 * favourite check, 9 add, 10 remove). A successful detail reply fills mCurrentHotel, draws the
 * header, the map and the rating bars, and only then requests the room list. Dates chosen in the
 * picker come back through onActivityResult and trigger a new room request, and they are also what
 * onRoomOrder hands to the order screen. The isCollect flag is set only by replies 8, 9 and 10 and
 * decides whether a tap on the favourite button adds or removes.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.adapter.RoomAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.big.image.GridImageActivity;
import com.talnolin.entity.DayPriceEntity;
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.RoomEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.travel.map.ASMapMarkerActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.ObservableScrollView;
import com.talnolin.widget.RoundProgressBar;
import com.talnolin.widget.StarView;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for loader replies, view clicks, room order taps from RoomAdapter and
 * scroll changes, so every callback below runs on this one activity instance.
 */
public class HotelDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener, View.OnClickListener, RoomAdapter.OrderRoom, ObservableScrollView.ScrollViewListener{
	private FrameLayout fl_tickets;
	private LinearLayoutForListView mRoomListView;
	private RoomAdapter mRoomAdapter;
	/**
	 * Created in initWidget holding only the hotel id; the other fields stay unset until the
	 * detail reply is parsed, so click handlers that read them before then see unset values.
	 */
	private HotelEntity mCurrentHotel;
	/**
	 * The same list instance is cleared and refilled on each room reply, stored on mCurrentHotel
	 * and handed to a new RoomAdapter.
	 */
	private ArrayList<RoomEntity> roomlist = new ArrayList<RoomEntity>();
	private TextView tv_title_name, tv_name, tv_address, tv_phone, tv_pic_num, tv_distance;
	private RoundProgressBar roundProgressBar;
	private ProgressBar progress_horizontal_color_1;
	private ProgressBar progress_horizontal_color_2;
	private ProgressBar progress_horizontal_color_3;
	private ProgressBar progress_horizontal_color_4;
	private ProgressBar pb_tickets;
	/**
	 * Screen density, used to turn 5 dp into pixels for the bar minimum height: at density 2.0, 5
	 * * 2.0 + 0.5 = 10.5, truncated to 10 px.
	 */
	private float density;
	/**
	 * mCount1 to mCount4 are the step counters of the four horizontal bar animations; each is
	 * reset to 0 in showIndeterDialog before its thread starts.
	 */
	private int mCount1;
	private int mCount2;
	private int mCount3;
	private int mCount4;
	private LinearLayout ll_collect,ll_title_bg,image_layout,ll_back_bg,ll_comment,ll_phone,ll_progressBar,change_time_layout, ll_nearby;
	private FrameLayout fl_head;
	private ObservableScrollView sc_detail;
	private View v_top_view1, v_top_view2;
	private LinearLayout image_layout_map;
	private LinearLayout iv_back,iv_back_2;
	private ExpandableTextView expand_text_view;
	private StarView star_view;
	private ImageView iv_collect;
	private String hotelId;
	private TextView mStartTimeTv;
	private TextView mEndTimeTv;
	/**
	 * mStartTime and mEndTime hold the currently chosen stay; they are sent to the date picker,
	 * the room request after a change, and the order screen.
	 */
	private String mStartTime;
	private String mEndTime;
	/**
	 * Dates fixed when the screen is created; only the first room request, fired after the detail
	 * reply, uses these.
	 */
	private String mStartTime_now;
	private String mEndTime_now;
	/**
	 * Request code for the date picker, matched again in onActivityResult.
	 */
	private static final int CHANGE_TIME = 1; 
	private TextView tv_time;
	/**
	 * Binds every view and sets defaults. The detail request starts early in the method, but its
	 * reply arrives through onCompletedSucceed, so the later findViewById calls are done by the
	 * time results are drawn. Placeholder bar widths, the translucent status bar spacers and the
	 * favourite check are set up here.
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_hotel_detail);
		density = getResources().getDisplayMetrics().density; 
		// The hotel id arrives in the "code" extra and is sent with every request this screen
		// makes.
		hotelId = getIntent().getExtras().getString("code");
		mStartTime = Utils.getTime(System.currentTimeMillis()); 
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, so the default stay runs from today to tomorrow,
		// one night.
		mEndTime =  Utils.getTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
		mStartTime_now = Utils.getTime(System.currentTimeMillis());
		mEndTime_now = Utils.getTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
		mStartTimeTv = (TextView)findViewById(R.id.start_time);
		mEndTimeTv = (TextView)findViewById(R.id.end_time);
		mStartTimeTv.setText(mStartTime);
		mEndTimeTv.setText(mEndTime);
		change_time_layout = (LinearLayout)findViewById(R.id.change_time_layout);
		change_time_layout.setOnClickListener(this);
		mCurrentHotel = new HotelEntity();
		mCurrentHotel.setHotelId(hotelId);
		loaderData();
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		ll_collect.setOnClickListener(this);
		ll_title_bg = (LinearLayout) findViewById(R.id.ll_title_bg);
		// The title bar starts fully transparent; onScrollChanged raises its alpha as the header
		// scrolls away.
		ll_title_bg.setAlpha(0);
		fl_head = (FrameLayout) findViewById(R.id.fl_head);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		tv_name = (TextView) findViewById(R.id.tv_name);
		star_view = (StarView) findViewById(R.id.star_view);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		expand_text_view = (ExpandableTextView)findViewById(com.talnolin.lib.R.id.expand_text_view);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_back_2 = (LinearLayout) findViewById(R.id.iv_back_2);
		iv_back_2.setOnClickListener(this);
		ll_back_bg = (LinearLayout) findViewById(R.id.ll_back_bg);
		v_top_view1 = (View) findViewById(R.id.v_top_view1);
		v_top_view2 = (View) findViewById(R.id.v_top_view2);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
		mRoomListView = (LinearLayoutForListView) findViewById(R.id.ticket_list);
		image_layout_map = (LinearLayout) findViewById(R.id.image_layout_map);
		fl_tickets = (FrameLayout) findViewById(R.id.fl_tickets);
		pb_tickets = (ProgressBar) findViewById(R.id.pb_tickets);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name); 
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		progress_horizontal_color_1 = (ProgressBar) findViewById(R.id.progress_horizontal_color_1);
		progress_horizontal_color_2 = (ProgressBar) findViewById(R.id.progress_horizontal_color_2);
		progress_horizontal_color_3 = (ProgressBar) findViewById(R.id.progress_horizontal_color_3);
		progress_horizontal_color_4 = (ProgressBar) findViewById(R.id.progress_horizontal_color_4);
		ll_progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
		// All rating bars start empty; showIndeterDialog animates them once the detail reply has
		// been parsed.
		roundProgressBar.setProgress(0);
		progress_horizontal_color_1.setProgress(0);
		progress_horizontal_color_2.setProgress(0);
		progress_horizontal_color_3.setProgress(0);
		progress_horizontal_color_4.setProgress(0);
		// Placeholder widths in pixels (300, 200, 20, 20) used until InitProgress replaces them
		// with widths taken from the grades.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(300,20);
		lp1.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(200,20);
		lp2.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(20,20);
		lp3.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(20,20);
		lp4.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
		
		progress_horizontal_color_1.setLayoutParams(lp1);
		progress_horizontal_color_2.setLayoutParams(lp2);
		progress_horizontal_color_3.setLayoutParams(lp3);
		progress_horizontal_color_4.setLayoutParams(lp4);
		// From API 19 the status bar is made translucent and content draws beneath it, so the two
		// spacer views are set to the status bar height to push the layout down by that amount.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow(); 
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			int height  = Utils.getStatusHeight(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);

			v_top_view1.setLayoutParams(params);
			v_top_view2.setLayoutParams(params);

		}
		
		sc_detail = (ObservableScrollView) findViewById(R.id.sc_detail);
		sc_detail.setScrollViewListener(this);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_nearby = (LinearLayout) findViewById(R.id.ll_nearby);
		ll_nearby.setOnClickListener(this);
		// The favourite check needs a user id, so it runs only when someone is logged in;
		// otherwise isCollect stays false.
		if(GlobalParameter.mCurrentUser != null)
			loadIsCollect();
	}

	/**
	 * Dispatches taps by view id to navigation, favourite toggling or the date picker.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Both back buttons, one in the transparent header and one in the title bar, just close
		// the screen.
		case R.id.iv_back:
		case R.id.iv_back_2:{
			finish();
		}
			break;
		case R.id.ll_nearby:{
			//进入附近页面
			if(mCurrentHotel.getLatitude() != null && mCurrentHotel.getLongitude() != null && !mCurrentHotel.getLatitude().equals("") && !mCurrentHotel.getLongitude().equals("") && !mCurrentHotel.getLatitude().equals("0") && !mCurrentHotel.getLongitude().equals("0")) {
				Intent nearbyintent = new Intent(this, NearByActivity.class);
				nearbyintent.putExtra("lat", Double.parseDouble(mCurrentHotel.getLatitude()));
				nearbyintent.putExtra("lng", Double.parseDouble(mCurrentHotel.getLongitude()));
				startActivity(nearbyintent);
			}else{
				Toast.makeText(this, "未获取到当前酒店的位置信息！",Toast.LENGTH_SHORT).show();
			}
			
		}
			break;
		case R.id.image_layout:{
			// The picture list is set only when the detail reply had an ImageList, so before that,
			// or for a hotel without one, a tap does nothing.
			if(mCurrentHotel.getHotelPicList() != null && mCurrentHotel.getHotelPicList().size() > 0){
				Intent it = new Intent(this, GridImageActivity.class);
				it.putExtra("image_urls", mCurrentHotel.getHotelPicList());
				it.putExtra("color", getResources().getColor(
								R.color.v_color_2));
				startActivity(it);
			}
		}
			break;
		case R.id.ll_comment:{
			// The comment screen receives the same hotel id under the "code" key.
			startActivity(new Intent(this, CommentActivity.class).putExtra("code", hotelId));
		}
			break;
		case R.id.ll_collect:{
			// A logged-out user is sent to the login screen; otherwise isCollect chooses removing
			// or adding.
			if(GlobalParameter.mCurrentUser != null){
				if(isCollect)
					deleteCollect();
				else
					addCollect();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
			break;
		case R.id.image_layout_map:{
			// The map screen receives address, name, scheme 1 and the coordinates as the strings
			// the server sent.
			Bundle bundle = new Bundle();
	        bundle.putString("Address", mCurrentHotel.getHotelAddress()); //地址
	        bundle.putString("Name", mCurrentHotel.getHotelName()); //名称
	        bundle.putInt("Scheme", 1);
	        bundle.putString("Latitude", mCurrentHotel.getLatitude());
	        bundle.putString("Longitude", mCurrentHotel.getLongitude());
	        Intent intent = new Intent(this, ASMapMarkerActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.change_time_layout:{
			// Opens the picker in mode 1 with the current dates; the chosen range is returned to
			// onActivityResult under CHANGE_TIME.
			Intent time = new Intent(this, DateChooseActivity.class);
			time.putExtra("mode", 1);
			time.putExtra("start_time", mStartTime);
			time.putExtra("end_time", mEndTime);
			startActivityForResult(time, CHANGE_TIME);
		}
			break;
		
		default:
			break;
		}
	}

	/**
	 * Requests the hotel detail as loader id 1, with type=app and Code set to the hotel id; only
	 * this request passes true to startLoading.
	 */
	private void loaderData() {
		DataLoader dataLoader = new DataLoader(this, 1,
				"http://203.0.113.10:8084/api/Hotel/GetHoteDetail", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "app");
		params.addQueryStringParameter("Code", hotelId);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}
	//判断这个产品是否被当前用户收藏
	private void loadIsCollect(){
		// Loader id 8 asks whether this user has favourited the hotel; the reply's boolean
		// "results" field sets isCollect.
		DataLoader dataloader = new DataLoader(this, 8,
				"http://203.0.113.10:8082/Api/Travel/IsCollect", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", hotelId);
		params.addQueryStringParameter("UserID", ""+GlobalParameter.mCurrentUser.getUserId());
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}
	/**
	 * Loader id 9 adds the favourite; Type "1" marks an add on the shared endpoint.
	 */
	private void addCollect(){
		DataLoader dataloader = new DataLoader(this, 9,
				"http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", hotelId);
		params.addQueryStringParameter("UserID", "" + GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("Type", "1");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}
	//取消收藏
	private void deleteCollect(){
		// Loader id 10 uses the same endpoint as addCollect, and only Type "0" instead of "1"
		// tells the server to remove.
		DataLoader dataloader = new DataLoader(this, 10,
				"http://203.0.113.10:8082/Api/Travel/AddCollect", HttpRequest.HttpMethod.POST);
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("format", "json");
		params.addQueryStringParameter("Code", hotelId);
		params.addQueryStringParameter("UserID", "" + GlobalParameter.mCurrentUser.getUserId());
		params.addQueryStringParameter("Type", "0");
		dataloader.setRequestParams(params);
		dataloader.startLoading(false);
	}
	
	
	/**
	 * Routes each reply by the id its DataLoader was created with; ids not listed fall through to
	 * default and are ignored.
	 */
	@Override
	public void onCompletedSucceed(int id, String result) {
		
		
		switch (id) {
		case 1: {
			analyzeDetailResult(result);
			// The room request is sent only after the detail reply is parsed, using the dates
			// captured at creation, so the room list is never drawn before the hotel header.
			loaderRoom(mStartTime_now, mEndTime_now);
		}
			break;
		case 7: {
			analyzeRoomResult(result);
		}
			break;
		case 8: {
			//判断当前酒店是否被收藏的结果
			try {
				// optBoolean returns false when "results" is missing or not a boolean, so a
				// malformed reply shows the hotel as not favourited.
				boolean value = new JSONObject(result).optBoolean("results");
				if(value){
					isCollect = true;
					iv_collect.setImageResource(R.drawable.ico_collect_active);
				}else{
					isCollect = false;
					iv_collect.setImageResource(R.drawable.ico_collect);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		case 9: {
			//添加收藏
			try {
				// Only a status of "0" counts as success; any other value leaves the flag and icon
				// unchanged and shows no message.
				if(new JSONObject(result).optString("status").equals("0")){
					isCollect = true;
					iv_collect.setImageResource(R.drawable.ico_collect_active);
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		case 10: {
			//取消收藏
			try {
				// Same success rule as adding: a status of "0" clears the flag and restores the
				// empty icon.
				if(new JSONObject(result).optString("status").equals("0")){
					isCollect = false;
					iv_collect.setImageResource(R.drawable.ico_collect);
					Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {



	}

	/**
	 * Requests the rooms for a stay as loader id 7; called once after the detail reply and again
	 * whenever the picked dates change.
	 */
	private void loaderRoom(String stimes, String etimes) {

		DataLoader dataLoader = new DataLoader(this, 7, "http://203.0.113.10:8084/api/Hotel/GetRoomList", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("stime", stimes);
		params.addQueryStringParameter("etime", etimes);
		params.addQueryStringParameter("code", hotelId);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}
	/**
	 * Reads only the first element of "results". The getString calls for Address, Telephone,
	 * coordinates and Summary throw JSONException when a key is missing, which skips all the
	 * drawing below and leaves the header empty.
	 */
	private void analyzeDetailResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray ja_calcInfo = jsonObject.optJSONArray("results");
			if (ja_calcInfo.length() > 0) {
				JSONObject calcInfo = ja_calcInfo.optJSONObject(0);
				if (calcInfo != null) {
					mCurrentHotel.setHotelName(calcInfo.optString("CnName"));
					mCurrentHotel.setHotelCode(calcInfo.optString("Code"));
					mCurrentHotel.setColligationScore(calcInfo.optString("AvgGrade"));
					mCurrentHotel.setHotelGrade1(calcInfo.optString("Grade1"));
					mCurrentHotel.setHotelGrade2(calcInfo.optString("Grade2"));
					mCurrentHotel.setHotelGrade3(calcInfo.optString("Grade3"));
					mCurrentHotel.setHotelGrade4(calcInfo.optString("Grade4"));
					// A grade of exactly "0.0" is replaced by "3.0", so an unrated hotel shows
					// mid-scale bars: 3.0 / 5 * 300 = 180 px, and a score ring of 60. Other
					// spellings such as "0" are left as sent.
					if(mCurrentHotel.getColligationScore().equals("0.0")){
						mCurrentHotel.setColligationScore("3.0");
					}
					if(mCurrentHotel.getHotelGrade1().equals("0.0")){
						mCurrentHotel.setHotelGrade1("3.0");
					}
					if(mCurrentHotel.getHotelGrade2().equals("0.0")){
						mCurrentHotel.setHotelGrade2("3.0");
					}
					if(mCurrentHotel.getHotelGrade3().equals("0.0")){
						mCurrentHotel.setHotelGrade3("3.0");
					}
					if(mCurrentHotel.getHotelGrade4().equals("0.0")){
						mCurrentHotel.setHotelGrade4("3.0");
					}
					if(mCurrentHotel.getColligationScore().equals("0.0")){
						mCurrentHotel.setColligationScore("3.0");
					}
					JSONObject image = calcInfo.optJSONObject("GetImage");
					if (image != null) {
						String imgurl = image.optString("ImageFrontUrl");
						// Only the file-name part, after the last "/", goes through URLEncoder.
						// The scheme, host and directories are kept as the server sent them.
						String date = imgurl.substring(imgurl.lastIndexOf("/") + 1);
						// URLEncoder does form encoding and turns spaces into "+", so they are
						// swapped for "%20" to suit a URL path; "front 1.jpg" becomes
						// "front%201.jpg".
						date = URLEncoder.encode(date).replace("+", "%20");
						
						// If the URL has no "/", lastIndexOf gives -1, the prefix is empty and the
						// whole string is treated as the file name.
						imgurl = imgurl.substring(0, imgurl.lastIndexOf("/") + 1) + date;
						mCurrentHotel.setImgUrl(imgurl);
					} else {
						mCurrentHotel.setImgUrl("");
					}
					mCurrentHotel.setHotelStarNo(calcInfo.optString("HotelStartNo"));
					mCurrentHotel.setIsCountryRate(calcInfo.optString("IsCountryRate"));
					mCurrentHotel.setHotelAddress(calcInfo.getString("Address"));
					mCurrentHotel.setHotelTel(calcInfo.getString("Telephone"));
					mCurrentHotel.setLongitude(calcInfo.getString("Longitude"));
					mCurrentHotel.setLatitude(calcInfo.getString("Latitude"));
					mCurrentHotel.setSummary(calcInfo.getString("Summary"));
					mCurrentHotel.setIssigning(calcInfo.optString("IsSigning"));
					// Gallery pictures come only from GetImage.ImageList; without an image object
					// the hotel's picture list stays unset.
					JSONArray hotelPicList = null;
					if(image != null){
						hotelPicList = image.optJSONArray("ImageList");
					}
					
					if (hotelPicList != null) {
						ArrayList<String> picList = new ArrayList<String>();
						for (int i = 0; i < hotelPicList.length(); i++) {
							JSONObject pic = hotelPicList.optJSONObject(i);
							picList.add(pic.optString("ImgSrc"));
						}
						mCurrentHotel.setHotelPicList(picList);
					} 
					if (mCurrentHotel != null) {
						// Existing children are removed first, so drawing the header again
						// replaces the image instead of stacking a second one.
						image_layout.removeAllViews();
						SimpleDraweeView imageView = new SimpleDraweeView(this);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						// Height follows from width: a 480 px wide view becomes about 480 / 1.33 ≈
						// 361 px tall.
						imageView.setAspectRatio(1.33f);
						// The same no-image drawable serves as both placeholder while loading and
						// fallback when the load fails.
						GenericDraweeHierarchy ghb = new GenericDraweeHierarchyBuilder(
								getResources()).setPlaceholderImage(
								getResources().getDrawable(R.drawable.default_no_image)).setFailureImage(getResources().getDrawable(R.drawable.default_no_image))
								.build();
						imageView.setHierarchy(ghb);
						Uri uri = Uri.parse(mCurrentHotel.getImgUrl());
						imageView.setImageURI(uri);
						image_layout.addView(imageView);
						tv_name.setText(mCurrentHotel.getHotelName());
						tv_title_name.setText(mCurrentHotel.getHotelName());
						int hotelStarNo = 0;
						int starCode = 0;
						try {
							// A missing or non-numeric star code throws NumberFormatException,
							// which is swallowed, so starCode stays 0 and no stars are drawn.
							starCode = Integer.valueOf(mCurrentHotel.getHotelStarNo());
						} catch (NumberFormatException e) {
						}
						// Codes 109001 to 109005 map to one to five stars; any other code leaves
						// the level at 0.
						switch (starCode) {
		                    case 109001:
		                    	hotelStarNo = 1;
		                        break;
		                    case 109002:
		                    	hotelStarNo = 2;
		                        break;
		                    case 109003:
		                    	hotelStarNo = 3;
		                        break;
		                    case 109004:
		                    	hotelStarNo = 4;
		                        break;
		                    case 109005:
		                    	hotelStarNo = 5;
		                        break;
		                    default:
		                        break;
		                }
						//是否钻石酒店
						if("0".equalsIgnoreCase(mCurrentHotel.getIsCountryRate())){
							star_view.setImageResource(
									R.drawable.ico_diamond_full,
									R.drawable.ico_diamond_empty);
						}else{
							star_view.setImageResource(
									R.drawable.ico_star_full,
									R.drawable.ico_star_empty);
						}
						star_view.setImageLevel(hotelStarNo);
						expand_text_view.setText(mCurrentHotel.getSummary());
						tv_address.setText(mCurrentHotel.getHotelAddress());
						// An empty telephone string hides the whole phone row.
						if(mCurrentHotel.getHotelTel().equals("")){
							ll_phone.setVisibility(View.GONE);
						}else{
							ll_phone.setVisibility(View.VISIBLE);
							tv_phone.setText(mCurrentHotel.getHotelTel());
						}
						tv_pic_num.setText("" + mCurrentHotel.getHotelPicList().size());
						
						image_layout_map.removeAllViews();
						SimpleDraweeView imageView1 = new SimpleDraweeView(this);
						imageView1.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						imageView1.setAspectRatio(1.33f);
						GenericDraweeHierarchy ghb1 = new GenericDraweeHierarchyBuilder(
								getResources()).setPlaceholderImage(
										getResources().getDrawable(R.drawable.default_no_image)).setFailureImage(getResources().getDrawable(R.drawable.default_no_image)).build();
						imageView1.setHierarchy(ghb1);
						// Static map image centred on the hotel with a marker at the same spot;
						// both take longitude first, then latitude, at zoom 16, 480x200 with scale
						// 2.
						String url = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&width=480&height=200&center=" + mCurrentHotel.getLongitude() + "," + mCurrentHotel.getLatitude() + "&zoom=16&scale=2&markers=" + mCurrentHotel.getLongitude() + "," + mCurrentHotel.getLatitude() + "&markerStyles=-1,http://static.example/ico_pin_blu.png,-1,23,25";
						Uri uri1 = Uri.parse(url);
						imageView1.setImageURI(uri1);
						image_layout_map.addView(imageView1);
						image_layout_map.setOnClickListener(this);
						
						// Runs after the grades were normalised above, so the bars and ring use
						// the "3.0" substitutes.
						InitProgress();
						// The header becomes clickable for the gallery only after the picture list
						// has been set.
						image_layout.setOnClickListener(this);
						
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//解析房间
	private void analyzeRoomResult(String result) {
		// getJSONArray throws when "results" is missing, and that happens before clear(), so a bad
		// reply keeps the previously shown rooms.
		try {
			JSONObject roomjson = new JSONObject(result);
			JSONArray hotelRoomList = roomjson.getJSONArray("results");
			// Cleared so that a reply for new dates replaces the old rooms instead of appending to
			// them.
			roomlist.clear();
			if (hotelRoomList.length() > 0) {
				for (int i = 0; i < hotelRoomList.length(); i++) {
					JSONObject hotelRoom = hotelRoomList.getJSONObject(i);
					RoomEntity room = new RoomEntity();
					room.setCode(hotelRoom.optString("Code"));
					room.setBelongCode(hotelRoom.optString("HotelCode"));
					room.setHotelName(hotelRoom.optString("HotelName"));
					// BedNumber fills both the person count and the bed count.
					room.setPersonNumber(hotelRoom.optString("BedNumber"));
					room.setCnName(hotelRoom.optString("CnName"));
					// A missing or non-numeric average price becomes 0.
					room.setPrice(hotelRoom.optDouble("RoomAvgPrice", 0));
					room.setBedNumber(hotelRoom.optString("BedNumber"));
					room.setBedType(hotelRoom.optString("BedType"));
					room.setArea(hotelRoom.optString("Area"));
					room.setFloor(hotelRoom.optString("Floor"));
					room.setIsReserve(hotelRoom.optInt("IsReserve"));
					
					// Per-day prices are attached only when the array is present and non-empty;
					// otherwise the room's day price list is left unset.
					JSONArray roomDayPriceList = hotelRoom.optJSONArray("RoomDayPriceList");
					if(roomDayPriceList != null && roomDayPriceList.length() > 0){
						ArrayList<DayPriceEntity> dayPriceList = new ArrayList<DayPriceEntity>();
						for (int j = 0; j < roomDayPriceList.length(); j++) {
							JSONObject roomDayPrice = roomDayPriceList.optJSONObject(j);
							DayPriceEntity dayPrice = new DayPriceEntity();
							dayPrice.setDate(roomDayPrice.optString("ToDay"));
							dayPrice.setPrice(roomDayPrice.optString("NewSalePrice"));
							dayPriceList.add(dayPrice);
						}
						room.setDayPriceList(dayPriceList);
					}
					roomlist.add(room);
				}
			}
				mCurrentHotel.setRoomList(roomlist);
				// Old rows are removed before a new adapter is built, so each reply rebuilds the
				// list from scratch.
				mRoomListView.removeAllViews();
				// With no rooms the whole section is hidden; both branches hide the loading
				// spinner.
				if (roomlist.size() == 0) {
					pb_tickets.setVisibility(View.GONE);
					fl_tickets.setVisibility(View.GONE);
				} else {
					pb_tickets.setVisibility(View.GONE);
					fl_tickets.setVisibility(View.VISIBLE);
					mRoomAdapter = new RoomAdapter(this, roomlist);
					// Registering this activity makes a room's order tap call onRoomOrder below.
					mRoomAdapter.setOrderRoomListener(this);
					mRoomListView.setAdapter(mRoomAdapter);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts an order for the tapped room with the currently chosen dates and the night count from
	 * Utils.getInHotelDays; a logged-out user goes to login and the tap is not remembered.
	 */
	@Override
	public void onRoomOrder(RoomEntity room) {
		if(GlobalParameter.mCurrentUser != null){
			Intent intent = new Intent(this, HotelOrderActivity.class);
			intent.putExtra("room", room);
			intent.putExtra("start_time", mStartTime);
			intent.putExtra("end_time", mEndTime);
			intent.putExtra("days",Utils.getInHotelDays(mStartTime, mEndTime));
			intent.putExtra("hotelCode", hotelId);
			intent.putExtra("hotelName", mCurrentHotel.getHotelName());
			startActivity(intent);
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	
	
	@Override
	public void asnycThread(Message msg) {
	}
	
	
	
	/**
	 * 水平进度条
	 */
	private void InitProgress(){
		
			// Each grade that is not null, not the text "null", not empty and not zero gets a blue
			// bar whose width is grade / 5 * 300 px; any other grade gets a gray 20 px stub. The
			// same pattern repeats for all four grades.
			if(mCurrentHotel.getHotelGrade1() != null && !mCurrentHotel.getHotelGrade1().equals("null")  && !mCurrentHotel.getHotelGrade1().equals("") && Double.parseDouble(mCurrentHotel.getHotelGrade1())  != 0.0){
			// Worked example: a grade of 3.5 gives 3.5 / 5 = 0.7, times 300 = 210 px; a full 5.0
			// gives the 300 px maximum.
			int length = (int) (((Double.parseDouble(mCurrentHotel.getHotelGrade1())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false);  
			progress_horizontal_color_1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_blue));    
			progress_horizontal_color_1.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}else{
			// Fallback when the grade is unusable: a fixed 20 px gray stub, with the same margin
			// and minimum height as the blue bar.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_1.setLayoutParams(lp);
			progress_horizontal_color_1.setIndeterminate(false); 
			progress_horizontal_color_1.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));  
			progress_horizontal_color_1.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_1.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}
		
		// Same rule for the second grade: blue bar scaled to 300 px at 5.0, or a gray 20 px stub.
		if(mCurrentHotel.getHotelGrade2() != null && !mCurrentHotel.getHotelGrade2().equals("null")  && !mCurrentHotel.getHotelGrade2().equals("") && Double.parseDouble(mCurrentHotel.getHotelGrade2())  != 0.0){
			int length = (int) (((Double.parseDouble(mCurrentHotel.getHotelGrade2())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false);  
			progress_horizontal_color_2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_blue));  
			progress_horizontal_color_2.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_2.setLayoutParams(lp);
			progress_horizontal_color_2.setIndeterminate(false); 
			progress_horizontal_color_2.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));  
			progress_horizontal_color_2.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_2.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}
		
		// Same rule for the third grade.
		if(mCurrentHotel.getHotelGrade3() != null && !mCurrentHotel.getHotelGrade3().equals("null")  && !mCurrentHotel.getHotelGrade3().equals("") && Double.parseDouble(mCurrentHotel.getHotelGrade3())  != 0.0){
			int length = (int) (((Double.parseDouble(mCurrentHotel.getHotelGrade3())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);  
			progress_horizontal_color_3.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_blue));  
			progress_horizontal_color_3.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_3.setLayoutParams(lp);
			progress_horizontal_color_3.setIndeterminate(false);
			progress_horizontal_color_3.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));  
			progress_horizontal_color_3.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_3.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}
		
		// Same rule for the fourth grade.
		if(mCurrentHotel.getHotelGrade4() != null && !mCurrentHotel.getHotelGrade4().equals("null")  && !mCurrentHotel.getHotelGrade4().equals("") && Double.parseDouble(mCurrentHotel.getHotelGrade4())  != 0.0){
			int length = (int) (((Double.parseDouble(mCurrentHotel.getHotelGrade4())) / 5) * 300);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(length,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);  
			progress_horizontal_color_4.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_blue)); 
			progress_horizontal_color_4.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}else{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20,20);
			lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_margin_middle),0,0,0);
			progress_horizontal_color_4.setLayoutParams(lp);
			progress_horizontal_color_4.setIndeterminate(false);  
			progress_horizontal_color_4.setProgressDrawable(getResources().getDrawable(R.drawable.progress_color_horizontal_gray));  
			progress_horizontal_color_4.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
			progress_horizontal_color_4.setMinimumHeight((int) (5.0f*density+0.5f)); 
		}
		int[] no={-1,-1};
		ll_progressBar.getLocationOnScreen(no);
		
		//综合得分
		if(mCurrentHotel.getColligationScore() != null && !mCurrentHotel.getColligationScore().equals("null")   && !mCurrentHotel.getColligationScore().equals("")){
			// The overall score becomes a percentage for the ring: 4.0 / 5 * 100 = 80, truncated
			// to an int.
			showIndeterDialog((int) ((Double.parseDouble(mCurrentHotel.getColligationScore()) / 5) * 100));
		}
		
	}
	
	/**
	 * Step counter for the ring animation, reset at the start of showIndeterDialog.
	 */
	private int mCount;  
    /**
     * 逐步填充综合得分圆形进度条和四个水平进度条
     * @param count   综合得分进度的目标值
     */
    private void showIndeterDialog(final int count) {  
         
    	// Five threads run at the same time, each raising its progress by 1 every 10 ms. The ring
    	// stops at count, for example 0 to 80 in 81 steps, about 0.8 s. Each bar always runs to
    	// 100, because its width already encodes the grade.
    	mCount = 0;
        new Thread() {  
            public void run() {  
                try {  
                    while (mCount <= count) {  
                    	// The counter is incremented after its value is passed, so the final value
                    	// set equals count.
                    	roundProgressBar.setProgress(mCount++);  
                        Thread.sleep(10);  
                    }  
                } catch (Exception e) {  
                }  
            }  
        }.start();  

        
        mCount1 = 0;  
        new Thread() {  
            public void run() {  
                try {  
                    // Fills the first bar from 0 to 100 in 101 steps of about 10 ms each; any
                    // exception ends the animation silently.
                    while (mCount1 <= 100) {  
                    	progress_horizontal_color_1.setProgress(mCount1++);  
                        Thread.sleep(10);  
                    }  
                } catch (Exception e) {  
                }  
            }  
        }.start();   
        
        mCount2 = 0;  
        new Thread() {  
            public void run() {  
                try {  
                    // Second bar, same 0 to 100 fill.
                    while (mCount2 <= 100) {  
                    	progress_horizontal_color_2.setProgress(mCount2++);  
                        Thread.sleep(10);  
                    }  
                } catch (Exception e) {  
                }  
            }  
        }.start();  
        
        mCount3 = 0;  
        new Thread() {  
            public void run() {  
                try {  
                    // Third bar, same fill.
                    while (mCount3 <= 100) {  
                    	progress_horizontal_color_3.setProgress(mCount3++);  
                        Thread.sleep(10);  
                    }  
                } catch (Exception e) {  
                }  
            }  
        }.start(); 
        
        mCount4 = 0;  
        new Thread() {  
            public void run() {  
                try {  
                    // Fourth bar, same fill.
                    while (mCount4 <= 100) {  
                    	progress_horizontal_color_4.setProgress(mCount4++);  
                        Thread.sleep(10);  
                    }  
                } catch (Exception e) {  
                }  
            }  
        }.start(); 
}

	/**
	 * Fades the title bar in as the header scrolls out of view, and shows the round back-button
	 * background only at the very top.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, 
    		int x, int y, int oldx, int oldy) {   // 滑动变化
		Log.e("sc_detail.getScrollY()======", ""+sc_detail.getScrollY());
		int[] no={-1,-1};
		ll_progressBar.getLocationOnScreen(no);
		Log.e("fl_head.getHeight()", fl_head.getHeight()+"");
		// Alpha is the scrolled distance over the header height: with a 600 px header, a scroll of
		// 150 gives 0.25, and any scroll past 600 is clamped to 1.
		if((float)sc_detail.getScrollY() / (float) (fl_head.getHeight()) <= 1){
			ll_title_bg.setAlpha((float)sc_detail.getScrollY() / (float) (fl_head.getHeight()));
			Log.e("--------------", ((float)sc_detail.getScrollY() / (float) (fl_head.getHeight())) + "");
		}else{
			ll_title_bg.setAlpha(1);
		}
		// The circular backdrop behind the back button is shown only at scroll 0 and is
		// transparent everywhere else.
		if(sc_detail.getScrollY() == 0){
			ll_back_bg.setBackgroundResource(R.drawable.circle_bg);
		}else{
			ll_back_bg.setBackgroundResource(android.R.color.transparent);
		}
    	
    	
    }
	
	/**
	 * Handles the date picker result; only an OK result with extras is used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHANGE_TIME:{
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if(bundle != null){
					// The picker returns "startTime" and "endTime", which are different keys from
					// the "start_time" and "end_time" it was sent.
					String startTime = bundle.getString("startTime");
					String endTime = bundle.getString("endTime");
					// The rooms are reloaded only when at least one date actually changed, so
					// picking the same range sends no new request.
					if (!mStartTime.equals(startTime) || !mEndTime.equals(endTime)) {
						mStartTime = startTime;
						mEndTime = endTime;
						mStartTimeTv.setText(mStartTime);
						mEndTimeTv.setText(mEndTime);
						loaderRoom(mStartTime, mEndTime);
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Starts false and is changed only by replies 8, 9 and 10; widgetClick reads it to choose
	 * between removing and adding.
	 */
	private boolean isCollect = false;

}
