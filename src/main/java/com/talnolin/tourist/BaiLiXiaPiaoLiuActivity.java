/*
 * Shows an offline tiled map of the rafting area with fixed parking and toilet markers, a live
 * user-location pin and a popup for any tapped marker. onCreate fills markers, turns them into
 * MapObjectModel1 entries in container, then builds the MapWidget and its two layers before
 * placing one icon per model, so the order of those init calls matters. Baidu location fixes
 * arrive every 10 seconds through MyLocationListener, which stores latitude/longitude and moves
 * the user pin on LAYER2_ID. Tapping a marker looks up its model by the touched object id and
 * opens a popup whose distance line uses the last stored fix.
 */
package com.talnolin.tourist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.sunflower.FlowerCollector;
import com.talnolin.tourist.entity.MapObjectContainer1;
import com.talnolin.tourist.entity.MapObjectModel1;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnLocationChangedListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiLiXiaPiaoLiuActivity extends Activity implements
		MapEventsListener, OnMapTouchListener, OnClickListener {

	private static final String TAG = "yesanpopiaoliu";
	private static final int MAP_ID = 23;
	/**
	 * Zoom is held between levels 12 and 13; initMap also opens the map at level 12, and
	 * onPreZoomIn/onPreZoomOut swap the button icons when a step reaches either limit.
	 */
	private static final int maxLevel = 13;
	private static final int minLevel = 12;
	private MapWidget map;
	private AudioManager audioManager;// 音频
	private RelativeLayout rootLayout;
	private MyPopup mapObjectInfoPopup;
	private SimpleDraweeView detail_photo;
	private TextView name, tv_address, tv_detail, tv_playTTS, tv_line_detail,
			tv_distance;
	private RelativeLayout head;
	private TextView tab_name;

	/**
	 * Layer ids passed to createLayer in initMap and read back with getLayerById: markers go on
	 * LAYER1_ID, the user pin on LAYER2_ID.
	 */
	private static final Integer LAYER1_ID = 0;// 用来存放marker标记
	private static final Integer LAYER2_ID = 1;// 用来存放user_model自身的位置

	private Layer user_layer;
	private MapObject user_model;
	private int pinHeight;

	LocationClient mLocationClient = null;
	BDLocationListener myListener = null;

	private SpeechUtil speechUtil;
	private boolean speechState = true;// 语音播报、停止状态
	private int i = 0;
	/**
	 * The mute toggle in doClick sets the music stream to exactly one of these two volumes.
	 */
	private int maxVolume = 15, minVolume = 0; // 音频最大值、最小值
	private MapObjectModel1 objectModel;
	private MapObjectContainer model;
	private MapObjectContainer1 container;
	/**
	 * Next MapObject id handed out by addNotScalableMapObject; it starts at 0 and grows by one per
	 * placed icon.
	 */
	private int nextObjectId;
	/**
	 * Id of the last touched map object; initpopWindow also uses it as an index into markers.
	 */
	private Integer objectId; // 记录点击的标记ID
	private Location[] points;// 园区地点坐标点
	/**
	 * Stay 0.0 until the first location fix; initpopWindow treats 0.0 as "no fix yet" and hides
	 * the distance.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	/**
	 * One-shot flag set by the location button so that only the next fix triggers the out-of-area
	 * voice message.
	 */
	private boolean isLoc = false;
	/**
	 * Each entry holds type, title, longitude and latitude as strings, and a speak flag; list
	 * order fixes the model ids and marker ids.
	 */
	private List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piaoliumain);
		audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));

		nextObjectId = 0;
		model = new MapObjectContainer();
		container = new MapObjectContainer1();

		// Markers must be filled before initModel reads them, and initMap must create the layers
		// before initMapObjects fetches LAYER1_ID.
		initZooLocationPoints();
		initMap(savedInstanceState);
		initModel();
		initMapObjects();
		initLocationClient();
		initMapListeners();
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		speechUtil = new SpeechUtil(this);

		head = (RelativeLayout) findViewById(R.id.rl_head);
		tab_name = (TextView) findViewById(R.id.tv_tabname);
		tab_name.setText("百里峡漂流");

		// Centering runs after every marker and listener is in place.
		map.centerMap();
		// From API 19 the status bar is made translucent, so the header is padded by the status
		// bar height to keep it below it.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			head.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
	}

	/**
	 * 功能：向集合中添加标记
	 */
	private void initZooLocationPoints() {
		// 停车场
		Map<String, Object> marker = new HashMap<String, Object>();
		// Type 7 draws the park icon and type 4 the toilet icon in addNotScalableMapObject;
		// coordinates are kept as strings and parsed later.
		marker.put("type", 7);
		marker.put("title", "停车场");
		marker.put("longitude", "115.376754");
		marker.put("latitude", "39.705773");
		marker.put("speak", false);
		Map<String, Object> marker1 = new HashMap<String, Object>();
		marker1.put("type", 7);
		marker1.put("title", "停车场");
		marker1.put("longitude", "115.369804");
		marker1.put("latitude", "39.697128");
		marker1.put("speak", false);
		// 厕所
		Map<String, Object> marker4 = new HashMap<String, Object>();
		marker4.put("type", 4);
		marker4.put("title", "厕所");
		marker4.put("longitude", "115.376191");
		marker4.put("latitude", "39.706257");
		marker4.put("speak", false);
		Map<String, Object> marker5 = new HashMap<String, Object>();
		marker5.put("type", 4);
		marker5.put("title", "厕所");
		marker5.put("longitude", "115.369983");
		marker5.put("latitude", "39.696277");
		marker5.put("speak", false);

		// Adding order is the index order: parking lots get 0 and 1, toilets 2 and 3.
		markers.add(marker);
		markers.add(marker1);
		markers.add(marker4);
		markers.add(marker5);
	}

	/**
	 * 功能：初始化标记类型
	 */
	private void initModel() {
		// Ids rise only for kept markers, so with no type 5 entry each model id equals its markers
		// index.
		int id = 0;
		for (Map<String, Object> map : markers) {
			int type = (Integer) map.get("type");
			// Type 5 entries are skipped and get neither a model nor an id.
			if(type != 5){
				Location location = new Location("bailixiapiaoliu");
				location.setLatitude(Double.parseDouble(map.get("latitude")
						.toString()));
				location.setLongitude(Double.parseDouble(map.get("longitude")
						.toString()));
				objectModel = new MapObjectModel1(id, type, location, map.get("title")
						.toString());

				container.addObject(objectModel);
				id++;
			}
		}
	}

	/**
	 * 功能：设置标记
	 */
	private void initMapObjects() {
		Layer layer = map.getLayerById(LAYER1_ID);
		// Walks the container by position; each model whose type has an icon becomes one MapObject
		// on the marker layer.
		for (int i = 0; i < container.size(); i++) {
			addNotScalableMapObject(container.getObject(i), layer);
		}

	}

	/**
	 * 功能：监听点击事件
	 */
	
	@SuppressWarnings("deprecation")
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.vioce:
			// speechState tracks the button: true means sound on at maxVolume, false means muted
			// at minVolume, and each tap flips it.
			if (speechState) {
				speechState = false;
				findViewById(R.id.vioce).setBackgroundResource(
						R.drawable.btn_sound_nomal);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						minVolume, AudioManager.FLAG_SHOW_UI);

			} else {
				speechState = true;
				findViewById(R.id.vioce).setBackgroundResource(
						R.drawable.btn_sound_click);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, AudioManager.FLAG_SHOW_UI);
			}
			break;
		case R.id.bt_zoom_out:
			map.zoomOut();
			break;
		case R.id.bt_zoom_in:
			map.zoomIn();
			break;
		// Opens the detail screen with a fixed scenic-area code.
		case R.id.scenicDetail:
			Intent it = new Intent(this, ScenicDetailActivity.class);
			it.putExtra("code", "JQ130600000006");
			startActivity(it);
			break;
		case R.id.iv_location:
			// Asks for a fresh fix right away when the client is running; the listener then clears
			// isLoc after its area check.
			isLoc = true;
			if(mLocationClient != null && mLocationClient.isStarted()){
				mLocationClient.requestLocation();
			}
			break;
		}
	}

	/**
	 * 功能：百度定位
	 */
	private void initLocationClient() {
		// The application context is given to the client, and the listener is registered before
		// start so the first fix is not missed.
		mLocationClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
		myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// Periodic fixes every 10000 ms in Baidu's bd09ll lat/long, the same system used for the
		// marker coordinates compared in onReceiveLocation and initpopWindow.
		option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true); // 反编译获得具体位置，只有网络定位才可以
		option.setOpenGps(true);// 打开gps
		option.setIgnoreKillProcess(true);
		option.SetIgnoreCacheException(false); // 收集cache中的gps
		option.setEnableSimulateGps(true);
		mLocationClient.setLocOption(option);
		// 开启SDK进行地图定位
		mLocationClient.start();
		// A first fix is requested at once instead of waiting for the first 10-second interval.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			Log.d("LocSDK3", "locClient is null or not started");
	}

	@Override
	/**
	 * 保存状态
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// The widget writes its own state into the bundle, which onCreate later hands back to the
		// MapWidget constructor.
		super.onSaveInstanceState(outState);
		// Saves the widget state.
		map.saveState(outState);
	}

	/**
	 * 功能：初始化map
	 */
	private void initMap(Bundle savedInstanceState) {
		// Uses reflection to set the map library's LOGO field to null before the widget is built;
		// any failure is printed and the map is built anyway.
		try {
			// 去掉logo
			Class<?> cLass = Class
					.forName("com.ls.widgets.map.utils.Resources");
			Object ojb = cLass.newInstance();
			Field fld = cLass.getDeclaredField("LOGO");
			fld.setAccessible(true);
			fld.set(ojb, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Map tiles are read from the bailixiapiaoliu folder under Constant.MAP_DIR, starting at
		// zoom level 12.
		map = new MapWidget(savedInstanceState, this, new File(
				Constant.MAP_DIR + "/bailixiapiaoliu"), 12);
		map.setId(MAP_ID); // Set it's ID
		// 配置地图
		OfflineMapConfig cfg = map.getConfig();
		cfg.setZoomBtnsVisible(false); // 去掉缩放按钮
		cfg.setPinchZoomEnabled(true);
		cfg.setFlingEnabled(true);
		cfg.setMapCenteringEnabled(true);
		// Clamps pinch and button zoom to the 12 to 13 range.
		cfg.setMaxZoomLevelLimit(maxLevel);
		cfg.setMinZoomLevelLimit(minLevel);

		// Add it to layout
		RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		// Index 0 puts the map beneath the layout's other children, so header and buttons draw on
		// top.
		rootLayout.addView(map, 0);
		rootLayout.setBackgroundColor(Color.parseColor("#a2b2bf"));

		map.createLayer(LAYER1_ID);
		map.createLayer(LAYER2_ID);
	}

	/**
	 * 功能：添加用户位置
	 * 
	 * @param objectModel
	 * @param layer
	 */
	private void addUserLocationLayer(MapObjectModel objectModel, Layer layer) {
		final Drawable d = this.getResources().getDrawable(
				R.drawable.icon_map_center_100);// 用户位置图标地址
		// The pin object is made once and reused; the listener clears the layer before each call,
		// so it is added back and then moved.
		if (user_model != null) {
			// The object already exists, so it is added to the layer again
			layer.addMapObject(user_model);
			user_model.moveTo(objectModel.getLocation());
		} else {
			// The pin's id comes from the model (9999 from the listener) and the drawable is
			// centred on the location.
			user_model = new MapObject(objectModel.getId(), // ID used to track
					d, // The drawable
					new Point(0, 0), // topLeftPivot
					PivotFactory.createPivotPoint(d, PivotFactory.PivotPosition.PIVOT_CENTER),
					true,
					true);

			layer.addMapObject(user_model);
			user_model.moveTo(objectModel.getLocation());
		}

	}

	@Override
	protected void onResume() {
		// Analytics page timing begins here and ends in onPause under the same TAG.
		FlowerCollector.onResume(BaiLiXiaPiaoLiuActivity.this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
		// Restarts the location client that onStop stopped, so fixes resume when the screen comes
		// back.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(BaiLiXiaPiaoLiuActivity.this);
        super.onPause();
	}

	@Override
	protected void onStop() {
		// Stops location updates and pauses speech while the screen is hidden; onResume restarts
		// only the location client.
		mLocationClient.stop();
		speechUtil.pause();
		super.onStop();
	}

	/**
	 * 功能：监听地图
	 */
	private void initMapListeners() {
		map.setOnMapTouchListener(this);
		map.addMapEventsListener(this);
		// Scroll events are forwarded to handleOnMapScroll; the location-changed callback is left
		// empty.
		map.setOnMapScrolledListener(new OnMapScrollListener() {
			public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
				handleOnMapScroll(v, event);
			}
		});
		map.setOnLocationChangedListener(new OnLocationChangedListener() {

			public void onLocationChanged(MapWidget widget, Location location) {

			}
		});
	}

	/**
	 * 功能：map scroll
	 * 
	 * @param v
	 * @param event
	 */
	private void handleOnMapScroll(MapWidget v, MapScrolledEvent event) {
		event.getDX();
		event.getDY();
	}

	@Override
	public void onPostZoomIn() {
		Log.i(TAG, "onPostZoomIn()");
	}

	@Override
	public void onPostZoomOut() {
		Log.i(TAG, "onPostZoomOut()");
	}

	@Override
	public void onPreZoomIn() {
		Log.i(TAG, "onPreZoomIn()" + map.getZoomLevel());
		// Called before the step, so getZoomLevel is still the old level: at 12, 12+1 equals 13
		// and the zoom-in button shows its maximum icon.
		if (map.getZoomLevel()+1 == maxLevel) {
			findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.max_zoom_in);
			findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
		} else {
			findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
		}
	}

	@Override
	public void onPreZoomOut() {
		Log.i(TAG, "onPreZoomOut()" + map.getZoomLevel());
		// Mirror of onPreZoomIn: at level 13, 13-1 equals 12 and the zoom-out button shows its
		// minimum icon.
		if (map.getZoomLevel()-1 == minLevel) {
			findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.min_zoom_out);
			findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.zoom_in);
		} else {
			findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.zoom_in);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the map from the memory.
		// Please, make sure that map itself isn't referenced anywhere else
		super.onDestroy();
		// Frees the map's resources; map is null afterwards, so nothing may touch it after
		// destruction.
		map.recycle();
		map = null;
		System.gc();
	}

	/**
	 * 功能：设置标记图片
	 * 
	 * @param model
	 *            ：标记
	 * @param layer
	 */

	private void addNotScalableMapObject(MapObjectModel1 model, Layer layer) {
		// Types 0, 7, 4 and 6 each pick an icon; any other type, or a null location, adds nothing
		// and uses no id.
		if (model.getLocation() != null) {
			if (model.getType() == 0) {
				addNotScalableMapObject(model.getLocation(), layer, R.drawable.poi);
			} else if (model.getType() == 7) {
				addNotScalableMapObject(model.getLocation(), layer, R.drawable.park);
			} else if (model.getType() == 4) {
				addNotScalableMapObject(model.getLocation(), layer, R.drawable.toilet);
			} else if (model.getType() == 6) {
				addNotScalableMapObject(model.getLocation(), layer, R.drawable.line);
			}
		}
	}

	/**
	 * 功能：map设置标记
	 * 
	 * @param l
	 *            位置
	 * @param layer
	 *            图层
	 * @param p
	 *            图片
	 */
	private void addNotScalableMapObject(Location l, Layer layer, int p) {

		if (l != null) {
			Drawable sign = this.getResources().getDrawable(p);
			// Ids follow placement order, matching the model ids from initModel while every model
			// gets an icon.
			MapObject object = new MapObject(this.nextObjectId, // ID used to
																// track
					sign, // The drawable
					new Point(0, 0), // topLeftPivot
					PivotFactory.createPivotPoint(sign, PivotFactory.PivotPosition.PIVOT_CENTER),
					true,
					false);

			// Add it with the only one default param
			layer.addMapObject(object);
			object.moveTo(l);
			// Raised only after a successful add, so ids stay consecutive.
			this.nextObjectId += 1;
		}
	}

	@Override
	public void onTouch(MapWidget v, MapTouchedEvent event) {

		// These values are only logged; the constants are the same south and west bounds used by
		// the area check in onReceiveLocation.
		double lon = 39.70677 - 0.000006921204356182099 * event.getMapY();
		double lat = 115.367774 + 0.000008944954128446928 * event.getMapX();
		Log.e("lon=====", lon + "");
		Log.e("lat=====", lat + "");
		ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
		// Only the first touched object counts; a tap on empty map opens nothing.
		if (touchedObjs.size() > 0) {
			event.getMapX();
			event.getMapY();
			event.getScreenX();
			event.getScreenY();
			ObjectTouchEvent touchEvent = event.getTouchedObjectIds().get(0);
			touchEvent.getLayerId();
			// The touched MapObject id serves as a model id here and as a markers index in
			// initpopWindow, which holds because the three id sequences advance together.
			objectId = (Integer) touchEvent.getObjectId();
			MapObjectModel1 objectModel = container.getObjectById(objectId);
			if (objectModel != null) {
				float scale = getResources().getDisplayMetrics().density;
				int szy = (int) (pinHeight / scale / 2f);
				// x（经度） y纬度
				xToScreenCoords(objectModel.getX());
				int imageY = yToScreenCoords(objectModel.getY()) - szy;
				initpopWindow(objectModel);
			}
		}
	}

	/**
	 * 功能：地图坐标到屏幕坐标转化x
	 * 
	 * @param mapCoord
	 * @return
	 */
	private int xToScreenCoords(int mapCoord) {
		return (int) (mapCoord * map.getScale() - map.getScrollX());
		// Conversion from the map coord to the screen coords
	}

	/**
	 * 功能：坐标到屏幕坐标转化y
	 * 
	 * @param mapCoord
	 * @return
	 */
	private int yToScreenCoords(int mapCoord) {
		return (int) (mapCoord * map.getScale() - map.getScrollY());
		// Conversion from the map coord to the screen coords
	}

	/**
	 * 功能：初始化标记弹出窗口
	 * 
	 * @param objectModel
	 */
	@SuppressWarnings("deprecation")
	private void initpopWindow(final MapObjectModel1 objectModel) { // 景点标记
		View popupView = getLayoutInflater().inflate(R.layout.mappopup2, null);
		tv_address = (TextView) popupView.findViewById(R.id.tv_address);
		tv_line_detail = (TextView) popupView
				.findViewById(R.id.tv_line_detail);
		tv_line_detail.setOnClickListener(this);
		tv_playTTS = (TextView) popupView.findViewById(R.id.play_tts);
		tv_playTTS.setOnClickListener(this);
		tv_detail = (TextView) popupView.findViewById(R.id.tv_detail);
		tv_detail.setOnClickListener(this);
		detail_photo = (SimpleDraweeView) popupView
				.findViewById(R.id.detail_photo);
		name = (TextView) popupView.findViewById(R.id.name);
		tv_distance = (TextView) popupView.findViewById(R.id.tv_distance);
		// Distance is shown only once a fix has set both coordinates.
		if (latitude != 0.0 && longitude != 0.0) {
			tv_distance.setVisibility(View.VISIBLE);
			// Straight-line distance in metres from the stored fix to the tapped marker's
			// coordinates.
			double juli = DistanceUtil.getDistance(new LatLng(latitude,
					longitude), new LatLng(Double.parseDouble(markers
					.get(objectId).get("latitude").toString()), Double
					.parseDouble(markers.get(objectId).get("longitude")
							.toString())));
			// Over 1 km it is shown in km with two decimals, e.g. 1234.5 m → 1.2345 × 100 =
			// 123.45, rounded to 123, /100.00 = "1.23千米"; otherwise the raw metre value is shown.
			if (juli > 1000) {
				tv_distance.setText(Math.round((double) (juli / 1000) * 100)
						/ 100.00 + "千米");
			} else {
				tv_distance.setText(juli + "米");
			}
		} else {
			tv_distance.setVisibility(View.GONE);
		}

		// 设置可视
		if (objectModel.getType() == 7) {
			tv_playTTS.setVisibility(View.GONE);
			tv_detail.setVisibility(View.GONE);
			tv_line_detail.setVisibility(View.GONE);
		} else if (objectModel.getType() == 4) {
			tv_playTTS.setVisibility(View.GONE);
			tv_detail.setVisibility(View.GONE);
			tv_line_detail.setVisibility(View.GONE);
		} else if (objectModel.getType() == 0) {
			tv_playTTS.setVisibility(View.VISIBLE);
			tv_detail.setVisibility(View.VISIBLE);
			tv_line_detail.setVisibility(View.GONE);
		} else if (objectModel.getType() == 6) {
			tv_playTTS.setVisibility(View.VISIBLE);
			tv_detail.setVisibility(View.VISIBLE);
			tv_line_detail.setVisibility(View.VISIBLE);
		}
		name.setText(objectModel.getCaption());
		// Only parking and toilet get a large photo; other types keep the layout default.
		if (objectModel.getType() == 7) {
			detail_photo.setImageResource(R.drawable.park_big);
		} else if (objectModel.getType() == 4) {
			detail_photo.setImageResource(R.drawable.toilet_big);
		}

		// A new popup is built for each tap; the 400 height is replaced by wrap-content before
		// showing.
		PopupWindow menu = new PopupWindow(popupView, 700, 400);

		menu.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// close the popup.
		menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menu.setFocusable(true);
		menu.setOutsideTouchable(true);
		menu.update();
		menu.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Receives the popup's play, detail and route-detail clicks; every id falls to default and
		// nothing runs.
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * 功能：百度地图的监听类
	 */
	class MyLocationListener implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, leaving the last stored coordinates in place.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				Location mlocation = new Location("user_location");
				mlocation.setLatitude(latitude);
				mlocation.setLongitude(longitude);
				// 判断是否在景区范围内
				if (isLoc == true) {
					isLoc = false;
					// The box 39.695966–39.70677 N, 115.367774–115.378499 E is the scenic area; a
					// fix outside it on either axis is spoken aloud.
					if (!(latitude >= 39.695966 && latitude <= 39.70677)
							|| !(longitude >= 115.367774 && longitude <= 115.378499)) {
						speechUtil.speak("当前位置不在该景区内");
					}
				}

				MapObjectModel model = new MapObjectModel(9999, mlocation, "用户坐标");
				// The layer is fetched on the first fix and cleared on later ones, so only one
				// user pin shows at a time.
				if (user_layer != null) {
					user_layer.clearAll();
					addUserLocationLayer(model, user_layer);
				} else {
					user_layer = map.getLayerById(LAYER2_ID);
					addUserLocationLayer(model, user_layer);
				}

				Log.i("百度定位", "百度定位：" + longitude + "," + latitude);
			}
		}
	}
}
