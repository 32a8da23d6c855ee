/*
 * Shows one help request passed in through the intent, places it and its handling staff on a Baidu
 * map, and lets the user cancel it, comment on it and play its recorded audio. initWidget reads
 * the HelpEntity, sets the tip text and action-bar button from its status, draws the incident
 * marker and sends the first requests. Every network call goes through a DataLoader created with a
 * number from 1 to 6, and onCompletedSucceed has a case for each of those numbers that parses the
 * reply and updates the views. While the screen is resumed, a message loop asks for the problem
 * detail every five seconds; each reply recomputes status and the action bar, and the first reply
 * also loads the audio into the shared MediaPlayer.
 */
package com.talnolin.travel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.entity.HelpEntity;
import com.talnolin.entity.PersonEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键求助详情
 */
public class HelpDetailActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, DataLoader.OnCompletedListener, BaiduMap.OnMapClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
	
	/**
	 * Request read from the intent extra "help" in initWidget; its id is sent with every request
	 * and its point and audio list feed the map and the player.
	 */
	private HelpEntity help;
	private TextView tv_tips;
	
	private TextView tv_time;
	private TextView tv_travelName;
	private TextView tv_travelAddress;
	private EditText et_comment;
	private TextView tv_comment_cancel;
	private TextView tv_comment_ok;
	private TextView tv_comment;
	private LinearLayout ll_publish_comment;
	private ImageView iv_sound;
	
	/**
	 * 百度地图
	 */
	// 地图对象
	private MapView mMapView;
	// 百度地图对象
	private BaiduMap mBaiduMap;

	// 自定义图标
	
	private BitmapDescriptor bd;
	/**
	 * Icon for the incident marker; bd, set just before it, is the icon used for each staff
	 * marker.
	 */
	private BitmapDescriptor mybd;
	
	private ActionBar actionbar;

	private ProgressDialog mProgressDialog;

	/**
	 * Staff returned by the reply to request 3; each reply is appended to this list, and every
	 * entry in the list is then drawn and fitted into the map view.
	 */
	private ArrayList<PersonEntity> persons = new ArrayList<>();
	
	/**
	 * Phone number of the staff member whose info window was tapped last, read by
	 * dailButtonClickListener when the call is confirmed.
	 */
	private String currentPhone = "";
	
	/**
	 * Incident point, built as LatLng(pointY, pointX), so pointY is used as latitude and pointX as
	 * longitude; it is always included in the bounds fitted after staff arrive.
	 */
	private LatLng happendLatLng;
	
	/**
	 * Info window shown last; onMapClick hides it only once one has been created.
	 */
	private InfoWindow mInfoWindow;
	
	private InputMethodManager imm;
	
	/**
	 * Gate for the five-second poll: onPause clears it, so the next tick in asnycThread does not
	 * reschedule itself, and onResume sets it again.
	 */
	private boolean isRefresh = true;
	
	/**
	 * One player is created per screen; the data source is set only once, because MediaPlayer
	 * accepts setDataSource only in its idle state, which is why isFirst guards the audio setup.
	 */
	private MediaPlayer player;
	
	private LinearLayout ll_bottom;
	/**
	 * Request status from the intent, then overwritten by each GetProblemDetail reply; it decides
	 * what the action-bar right button does in widgetClick.
	 */
	private int status;
	
	/**
	 * Cleared after the first GetProblemDetail reply so the audio list and data source are handled
	 * only once.
	 */
	private boolean isFirst = true;
	
	@Override
	public void initWidget() {
		// The SDK is initialized before setContentView because the layout contains the MapView,
		// which needs the SDK ready when it is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_help_detail);
		// If the extra "help" is absent, this is null and the next line throws.
		help = (HelpEntity)getIntent().getSerializableExtra("help");
		status = help.getStatus();
		mybd = BitmapDescriptorFactory.fromResource(R.drawable.map_affair);
		bd = BitmapDescriptorFactory.fromResource(R.drawable.map_people);
		 
		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		actionbar = (ActionBar)findViewById(R.id.actionbar);
		actionbar.setLeftViewOnClickListener(this);
		
		//设置透明的状态栏
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		actionbar.setTitle("一键求助详情");
		// Only status 1 gets a right button here, which widgetClick turns into cancel(); statuses
		// 2 to 4 also call getDetail to find the staff handling the request.
		if(status == 1){
			actionbar.setTitle("等待工作人员受理");
			actionbar.setRightText("取消");
			actionbar.setDisplayRightViewEnabled(true);
			actionbar.setRightViewOnClickListener(this);
			tv_tips.setText("暂无人员受理，请耐心等待");
		}else if(status == 2){
			getDetail();
			tv_tips.setText("确认");
		}else if(status == 3){
			tv_tips.setText("待处理");
			getDetail();
		}else if(status == 4){
			tv_tips.setText("处理确认");
			getDetail();
		}else if(status == 5){
			tv_tips.setText("已完成");
		}else if(status == 6){
			tv_tips.setText("已取消");
		}else if(status == 7){
			tv_tips.setText("已忽略");
		}else if(status == 8){
			tv_tips.setText("已删除");
		}else if(status == 9){
			tv_tips.setText("非正常关闭");
		}
		
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_travelName = (TextView) findViewById(R.id.tv_travelName);
		tv_travelAddress = (TextView) findViewById(R.id.tv_travelAddress);
		iv_sound = (ImageView)findViewById(R.id.iv_sound);
		iv_sound.setOnClickListener(this);
		
		ll_publish_comment = (LinearLayout)findViewById(R.id.ll_publish_comment);
		tv_comment_cancel = (TextView) findViewById(R.id.tv_comment_cancel);
		tv_comment_ok = (TextView) findViewById(R.id.tv_comment_ok);
		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_comment_cancel.setOnClickListener(this);
		tv_comment_ok.setOnClickListener(this);
		tv_comment = (TextView)findViewById(R.id.tv_comment);
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		
		// Uses GlobalParameter.mCurrentLocation, which must already be set before this screen
		// opens, to draw the user's own position.
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(GlobalParameter.mCurrentLocation.getRadius())
		.direction(GlobalParameter.mCurrentLocation.getDirection())
		.latitude(GlobalParameter.mCurrentLocation.getLatitude())
		.longitude(GlobalParameter.mCurrentLocation.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		
		
		// 当前经纬度
		LatLng currentLatLng = new LatLng(GlobalParameter.mCurrentLocation.getLatitude(), GlobalParameter.mCurrentLocation.getLongitude());

		// Zooms to level 15 on the incident over 1000 ms and tags its marker with type 2, which
		// onMarkerClick uses to show the incident label instead of staff info.
		happendLatLng = new LatLng(help.getPointY(), help.getPointX());
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newLatLngZoom(happendLatLng, 15f), 1000);
		OverlayOptions overlayOptions2 = new MarkerOptions().position(happendLatLng)
				.icon(mybd).zIndex(5);
		Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions2));
		Bundle mbundle = new Bundle();
		mbundle.putInt("type", 2);
		marker.setExtraInfo(mbundle);
		
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		
		initData();
		// For a request already finished at start, comments are loaded at once; getProblemDetail
		// then runs before the poll starts in onResume.
		if(status == 5)
			loadComment();
		//获取规因和录音
		getProblemDetail();
	}
	@Override
	public void onMapClick(LatLng arg0) {
		if(mInfoWindow != null){
			mBaiduMap.hideInfoWindow();
		}
	}
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}
	/**
	 * Fills the three header texts from the passed request; it needs the views found above, so it
	 * is called after they are looked up.
	 */
	private void initData() {
		tv_time.setText(help.getCreateTimeDisplay());
		tv_travelName.setText(help.getTravelName());
		tv_travelAddress.setText(help.getAddress());
	}
	
	/**
	 * 添加地图图层
	 */
	private void addMarker(String latitude, String longitude, Serializable item, BitmapDescriptor bd) {
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			// 经纬度
			LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			// 图标
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(bd).zIndex(5);
			Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
			Bundle mbundle = new Bundle();
			mbundle.putInt("type", 1);
			mbundle.putSerializable("info", item);
			marker.setExtraInfo(mbundle);
		}
		
	}
	
	/**
	 * 添加当前地图图层
	 */
	private void addCurrentMarker(String latitude, String longitude, BitmapDescriptor bd) {
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			// 经纬度
			LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			// 图标
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(bd).zIndex(5);
			
			Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
		}
		
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_layout:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.actionbar_right_layout:
			if(status == 1)
				cancel();
			else{
				if(status == 5)
					ll_publish_comment.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_comment_cancel:
			ll_publish_comment.setVisibility(View.GONE);
			et_comment.setText("");
			//隐藏键盘
			imm.hideSoftInputFromWindow(et_comment.getWindowToken(),0);
			break;
		case R.id.tv_comment_ok:
			// Blank or whitespace-only text shows a toast instead of sending; on send the panel is
			// hidden, the field cleared and the keyboard closed before the reply arrives.
			if(!et_comment.getText().toString().trim().equals("")){
				addComment(et_comment.getText().toString().trim());
				ll_publish_comment.setVisibility(View.GONE);
				et_comment.setText("");
				//隐藏键盘
				imm.hideSoftInputFromWindow(et_comment.getWindowToken(),0);
			}else{
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_sound:
			// The icon only becomes visible in onPrepared, so taps normally come after the audio
			// is prepared; the background swaps between the normal and pressed images to show play
			// or pause.
			if(player != null){
				if(player.isPlaying()){
					player.pause();
					iv_sound.setBackgroundResource(R.drawable.btn_sound_nomal);
				}else{
					player.start();
					iv_sound.setBackgroundResource(R.drawable.btn_sound_click);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 取消
	 */
	private void cancel() {
		DataLoader dataLoader = new DataLoader(this, 1, "http://203.0.113.1:8074/tmc.api", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "CancelProblemHelp");
		params.addBodyParameter("id", help.getId());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}
	
	/**
	 * 添加点评
	 */
	private void addComment(String content) {
		DataLoader dataLoader = new DataLoader(this, 4, "http://203.0.113.1:8074/tmc.api", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "AddProblemComment");
		params.addBodyParameter("userID", GlobalParameter.mCurrentUser.getUserId()+"");
		params.addBodyParameter("userName", GlobalParameter.mCurrentUser.getName());
		params.addBodyParameter("content", content);
		params.addBodyParameter("problemID", help.getId());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}
	
	/**
	 * 获取点评
	 */
	private void loadComment() {
		DataLoader dataLoader = new DataLoader(this, 5, "http://203.0.113.1:8074/tmc.api", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetProblemComment");
		params.addBodyParameter("problemID", help.getId());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}
	
	/**
	 * 详情，获取用户id
	 */
	private void getDetail() {
		DataLoader dataLoader = new DataLoader(this, 2, "http://203.0.113.1:8072/services/ServiceEngine.ashx", HttpRequest.HttpMethod.GET);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("action", "maintenance");
		params.addQueryStringParameter("method", "details");
		params.addQueryStringParameter("id", "");
		params.addQueryStringParameter("problemId", help.getId());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}

	/**
	 * 获取处理人位置信息
	 */
	private void getPersons(String listId) {
		DataLoader dataLoader = new DataLoader(this, 3, "http://203.0.113.1:8074/tmc.api", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetEmployeeListInfo");
		params.addBodyParameter("listId", listId);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}
	
	/**
	 * 获取规因、录音
	 */
	private void getProblemDetail() {
		DataLoader dataLoader = new DataLoader(this, 6, "http://203.0.113.1:8074/tmc.api", HttpRequest.HttpMethod.POST);
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("methodName", "GetProblemDetail");
		params.addBodyParameter("id", help.getId());
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(false);
	}
	
	@Override
	public void asnycThread(Message msg) {
		// Message 1 drives the poll: each tick sends request 6 and schedules the next tick 5000 ms
		// later, stopping once isRefresh is false or no user is logged in.
		switch (msg.what) {
		case 1:
			//每5秒刷新求助详情
			if(isRefresh && GlobalParameter.mCurrentUser != null){
				getProblemDetail();
				asynHandler.sendEmptyMessageDelayed(1, 5000);
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		View view;
		if(marker.getExtraInfo().getInt("type") == 1){
			view = LayoutInflater.from(this).inflate(R.layout.pop_window_help, null);
			final PersonEntity person = (PersonEntity) marker.getExtraInfo().getSerializable("info");
			TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
			tv_1.setText("处理人:" + person.getName());
			tv_2.setText("电话:" + person.getPhone());
			
			LinearLayout ll_popwindow = (LinearLayout)view.findViewById(R.id.ll_popwindow);
			ll_popwindow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPhone = person.getPhone();
					showAlertDialog(
							getString(R.string.prompt),
							"确定拨打该联系人电话？", 
							"确定",
							dailButtonClickListener,
							"取消",
							dailButtonClickListener);
				}
			});
		}else{
			view = LayoutInflater.from(this).inflate(R.layout.pop_window_help, null);
			TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
			tv_1.setText("事发地");
		}
		LatLng ll = marker.getPosition();

		mInfoWindow = new InfoWindow(view, ll, -80);

		mBaiduMap.showInfoWindow(mInfoWindow);
		return false;
	}
	
	/**
	 * 对话框点击事件
	 */
	private DialogInterface.OnClickListener dailButtonClickListener = new DialogInterface.OnClickListener() {
		// Confirm dismisses the dialog and starts ACTION_CALL to currentPhone, which on Android
		// needs the CALL_PHONE permission; cancel only dismisses.
		public void onClick(DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE: // 确定按钮
				dialog.dismiss();
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ currentPhone)));
				break;
			case DialogInterface.BUTTON_NEGATIVE: // 取消按钮
				dialog.dismiss();
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		if(player != null){
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		asynHandler.removeMessages(1);
		asynHandler.sendEmptyMessage(1);
		isRefresh = true;
	}
	
	@Override
	protected void onPause() {
		// Only the flag is cleared; a tick already queued runs once more, sees false and does not
		// reschedule.
		super.onPause();
		mMapView.onPause();
		isRefresh =false;
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case 1:
			JSONObject jo;
			try {
				jo = new JSONObject(result);
				if(jo.optBoolean("Success")){
					Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
					actionbar.setDisplayRightViewEnabled(false);
				}else{
					Toast.makeText(this, jo.optString("Message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			break;
		case 2:
			try {
				JSONObject jo1 = new JSONObject(result);
				JSONObject data = jo1.optJSONObject("Data");
				if(data != null){
					String LastOperationPersonID = data.optString("LastOperationPersonID");
					// state is read but not used; only the person id moves the flow on to request
					// 3.
					int state = data.optInt("state");
					getPersons(LastOperationPersonID);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				jo = new JSONObject(result);
				if(jo.optBoolean("Success")){
					JSONArray ja = jo.optJSONArray("ObjectData");
					// Builds a PersonEntity from each entry, draws a marker for every stored
					// person, then fits the view to the incident plus those with both coordinates
					// nonzero. For example, a person at (0.0, 0.0) is drawn but left out of the
					// bounds.
					if(ja != null && ja.length() > 0){
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo_person = ja.optJSONObject(i);
							PersonEntity person = new PersonEntity();
							person.setID(jo_person.optString("ID"));
							person.setName(jo_person.optString("Name"));
							person.setPhone(jo_person.optString("Phone"));
							person.setHeadImg(jo_person.optString("HeadImg"));
							person.setCurrentPointX(jo_person.optDouble("CurrentPointX"));
							person.setCurrentPointY(jo_person.optDouble("CurrentPointY"));
							person.setTravelID(jo_person.optString("TravelID"));
							person.setTravelName(jo_person.optString("TravelName"));
							persons.add(person);
						}
						for (int i = 0 ; i < persons.size(); i++) {
							PersonEntity p = persons.get(i);
							addMarker(p.getCurrentPointY()+"", p.getCurrentPointX()+"", p, bd);
						}
						
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						builder = builder.include(happendLatLng);
						for (PersonEntity p : persons) {
							if(p.getCurrentPointX() != 0d && p.getCurrentPointY() != 0){
								LatLng ll = new LatLng(p.getCurrentPointY(), p.getCurrentPointX() );
								builder = builder.include(ll);
							}
						}
						LatLngBounds latlngBounds = builder.build();
						// The bounds are fitted to the MapView's current pixel size, so the view
						// must already be laid out by the time this reply arrives.
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, mMapView.getWidth(),
								mMapView.getHeight());
						mBaiduMap.animateMapStatus(u);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			// Success here is the plain reply text "True", not JSON; comments are then reloaded so
			// the new one is shown.
			if(result.equals("True")){
				Toast.makeText(this, "点评成功", Toast.LENGTH_SHORT).show();
				loadComment();
			}
			break;
		case 5:
			try {
				JSONArray jo2 = new JSONArray(result);
				// A non-empty array shows the first comment's Content and hides the right button;
				// an empty one offers the comment button, which widgetClick handles while status
				// is 5.
				if(jo2.length() > 0){
					tv_comment.setVisibility(View.VISIBLE);
					actionbar.setDisplayRightViewEnabled(false);
					tv_comment.setText("我的点评：" + jo2.optJSONObject(0).optString("Content"));
				}else{
					actionbar.setRightText("点评");
					actionbar.setDisplayRightViewEnabled(true);
					actionbar.setRightViewOnClickListener(this);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				// Redraws the title, tip text and right button for the polled status; while status
				// stays 5, every poll tick calls loadComment again.
				JSONObject jo1 = new JSONObject(result);
				status = jo1.optInt("Status");
				actionbar.setTitle("一键求助详情");
				if(status == 1){
					actionbar.setTitle("等待工作人员受理");
					actionbar.setRightText("取消");
					actionbar.setDisplayRightViewEnabled(true);
					actionbar.setRightViewOnClickListener(this);
					tv_tips.setText("暂无人员受理，请耐心等待");
				}else if(status == 2){
					tv_tips.setText("确认");
					actionbar.setDisplayRightViewEnabled(false);
				}else if(status == 3){
					tv_tips.setText("待处理");
					actionbar.setDisplayRightViewEnabled(false);
				}else if(status == 4){
					tv_tips.setText("处理确认");
					actionbar.setDisplayRightViewEnabled(false);
				}else if(status == 5){
					tv_tips.setText("已完成");
					loadComment();
				}else if(status == 6){
					tv_tips.setText("已取消");
					actionbar.setDisplayRightViewEnabled(false);
				}else if(status == 7){
					tv_tips.setText("已忽略");
					actionbar.setDisplayRightViewEnabled(false);
				}
				
				if(isFirst){
					isFirst = false;
					// Copies AudioList into the request only if it is non-empty, then plays its
					// first entry; with no audio, the empty string is parsed as the URI.
					JSONArray AudioList = jo1.optJSONArray("AudioList");
					if(AudioList != null && AudioList.length() > 0){
						ArrayList<String> audioList = new ArrayList<>();
						for (int i = 0; i < AudioList.length(); i++) {
							String audio = AudioList.optString(i);
							audioList.add(audio);
						}
						help.setAudioList(audioList);
					}

					String audio = "";
					if(help.getAudioList() != null && help.getAudioList().size() > 0){
						audio = help.getAudioList().get(0);
					}
					Uri uri = Uri.parse(audio);
					try {
						// prepareAsync returns at once and onPrepared shows the sound button when
						// the audio is ready; any exception is printed and the button stays
						// hidden.
						player.setDataSource(this, uri);
						player.setOnPreparedListener(this);
						player.prepareAsync();
						
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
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
	public void onCompletedFailed(int id, String error) {
		
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		iv_sound.setBackgroundResource(R.drawable.btn_sound_nomal);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		iv_sound.setVisibility(View.VISIBLE);
	}

}
