/*
 * Shows an offline tiled map of one scenic area, places a marker for each fixed point of interest,
 * and plays spoken guidance as the user moves. onCreate loads parallel string arrays (names, image
 * paths, narration) and builds the marker list. It turns that list into models, then into map
 * objects on the first layer. A periodic location client draws the user's position on the second
 * layer and narrates any point within 200 m that has not yet been narrated. Tapping a marker opens
 * a popup whose buttons index the same string arrays by the tapped object id, so the marker list,
 * models and arrays must stay in the same order.
 */
package com.talnolin.tourist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.sunflower.FlowerCollector;
import com.talnolin.android.YeSanPoTravelApplication;
import com.talnolin.log.LogUtils;
import com.talnolin.tourist.entity.MapObjectContainer1;
import com.talnolin.tourist.entity.MapObjectModel1;
import com.talnolin.travel.CitySituationWebActivity;
import com.talnolin.travel.ScenicDetailActivity;
import com.talnolin.utils.Constant;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.GPSConfig;
import com.ls.widgets.map.config.MapGraphicsConfig;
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

/**
 * Acts as its own map-touch and zoom-event listener and as the click listener for the popup
 * buttons; layout buttons are handled separately in doClick.
 */
public class BaicaopanActivity extends Activity implements MapEventsListener,
		OnMapTouchListener,View.OnClickListener {

	private MapWidget map;
	// 白草畔地图
	private static final int MAP_ID = 23;

	/**
	 * Layer holding the point-of-interest markers; created in initMap before initMapObjects looks
	 * it up.
	 */
	private static final Integer LAYER1_ID = 0;

	/**
	 * Holds one model per marker, in marker order, and is searched by id when a marker is tapped.
	 */
	private MapObjectContainer1 container;

	private AudioManager audioManager;
	// 当前音量
	private int currentVolume;
	private MapObjectModel1 objectModel;

	/**
	 * Id given to the next point-of-interest map object; it grows only when an object is actually
	 * added.
	 */
	private int nextObjectId = 0, pinHeight;

	private RelativeLayout layout;

	private TextView name;
	private TextView tv_address;
	private TextView tv_line_detail;
	private TextView tv_playTTS;
	private TextView tv_detail;
	private TextView tv_distance;
	private SimpleDraweeView detail_photo;
	private String current_readContent;
	/**
	 * Id of the last tapped marker, set in onTouch; used as an index into the string arrays and
	 * the marker list.
	 */
	private Integer objectId;
	private String resource_text[];
	private String resource_url[];
	private String resource_speak[];
	/**
	 * Each entry holds type, title, longitude and latitude as strings, and a speak flag. Entry k
	 * takes its title from resource_text[k], so list index and array index refer to the same
	 * point.
	 */
	private List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();
	private int i = 0;
	private boolean speechState = true;
	private RelativeLayout rootLayout;
	/**
	 * Fixed value used as the music-stream volume when sound is switched on; it is not read from
	 * the device.
	 */
	private int maxVolume = 15;
	private RelativeLayout head;
	private TextView tab_name;
	private double distance;

	private Map<String, Object> user_location;

	private MapObject user_model;

	private Layer user_layer;
	/**
	 * Layer holding only the user's position marker.
	 */
	private static final Integer LAYER2_ID = 1;

	LocationClient mLocationClient = null;
	BDLocationListener myListener = null;
	/**
	 * Last received position; both stay 0.0 until the first fix, which initpopWindow uses to
	 * decide whether to show a distance.
	 */
	double latitude = 0.0;
	double longitude = 0.0;

	/**
	 * The map allows zoom levels 12 and 13 only; the zoom handlers compare against these bounds.
	 */
	private int minLevel = 12;
	private int maxLevel = 13;
	private int minVolume = 0;
	private Thread thread;
	private String TAG = "view";

	/**
	 * The resource arrays must load before initZooLocationPoints reads resource_text, and initMap
	 * must create the layers before initMapObjects and the location listener look them up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piaoliumain);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		resource_text = getResources().getStringArray(R.array.baicaopan_array);
		resource_url = getResources().getStringArray(
				R.array.baicaopan_imgurl_array);
		resource_speak = getResources().getStringArray(
				R.array.baicaopan_speek_array);
		container = new MapObjectContainer1();
		initZooLocationPoints();
		initMap(savedInstanceState);
		initModel();
		initMapObjects();
		initMapListeners();
		initLocationClient();
		map.centerMap();

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		head = (RelativeLayout) findViewById(R.id.rl_head);
		tab_name = (TextView) findViewById(R.id.tv_tabname);
		tab_name.setText("白草畔");
		// From API 19 the status bar is drawn over the content, so the header is padded by the
		// status-bar height to keep its views below it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			head.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}

		// Plays the area's introduction as soon as the screen opens.
		YeSanPoTravelApplication.speechUtil.speak(getResources().getString(R.string.string_baicaopan));
	}


	/**
	 * Coordinates are given in the same lat/lng system the location client is told to return
	 * (bd09ll), so distances compare like with like.
	 */
	private void initZooLocationPoints() {
		// 景点坐标（百度坐标系）
		Map<String, Object> position0 = new HashMap<String, Object>();
		position0.put("type", 6);
		position0.put("title", resource_text[0]);
		position0.put("longitude", "115.55577975342");
		position0.put("latitude", "39.813806154107");
		position0.put("speak", false);
		Map<String, Object> position1 = new HashMap<String, Object>();
		position1.put("type", 0);
		position1.put("title", resource_text[1]);
		position1.put("longitude", "115.55667796268");
		position1.put("latitude", "39.813364464878");
		position1.put("speak", false);
		Map<String, Object> position2 = new HashMap<String, Object>();
		position2.put("type", 0);
		position2.put("title", resource_text[2]);
		position2.put("longitude", "115.55711071115");
		position2.put("latitude", "39.81311223216");
		position2.put("speak", false);
		Map<String, Object> position3 = new HashMap<String, Object>();
		position3.put("type", 0);
		position3.put("title", resource_text[3]);
		position3.put("longitude", "115.55071973498");
		position3.put("latitude", "39.809937048962");
		position3.put("speak", false);
		Map<String, Object> position4 = new HashMap<String, Object>();
		position4.put("type", 6);
		position4.put("title", resource_text[4]);
		position4.put("longitude", "115.55264550027");
		position4.put("latitude", "39.801795871074");
		position4.put("speak", false);
		Map<String, Object> position5 = new HashMap<String, Object>();
		position5.put("type", 6);
		position5.put("title", resource_text[5]);
		position5.put("longitude", "115.55356588441");
		position5.put("latitude", "39.80168065191");
		position5.put("speak", false);
		Map<String, Object> position6 = new HashMap<String, Object>();
		position6.put("type", 0);
		position6.put("title", resource_text[6]);
		position6.put("longitude", "115.54774373321");
		position6.put("latitude", "39.808826713069");
		position6.put("speak", false);
		Map<String, Object> position7 = new HashMap<String, Object>();
		position7.put("type", 0);
		position7.put("title", resource_text[7]);
		position7.put("longitude", "115.54610443329");
		position7.put("latitude", "39.809022191476");
		position7.put("speak", false);
		Map<String, Object> position8 = new HashMap<String, Object>();
		position8.put("type", 0);
		position8.put("title", resource_text[8]);
		position8.put("longitude", "115.5458839208");
		position8.put("latitude", "39.811395424544");
		position8.put("speak", false);
		Map<String, Object> position9 = new HashMap<String, Object>();
		position9.put("type", 6);
		position9.put("title", resource_text[9]);
		position9.put("longitude", "115.5457555245");
		position9.put("latitude", "39.811851323924");
		position9.put("speak", false);
		Map<String, Object> position10 = new HashMap<String, Object>();
		position10.put("type", 0);
		position10.put("title", resource_text[10]);
		position10.put("longitude", "115.55047259308");
		position10.put("latitude", "39.802465950273");
		position10.put("speak", false);

		markers.add(position0);
		markers.add(position1);
		markers.add(position2);
		markers.add(position3);
		markers.add(position4);
		markers.add(position5);
		markers.add(position6);
		markers.add(position7);
		markers.add(position8);
		markers.add(position9);
		markers.add(position10);


		// The last entry has type 4, which addNotScalableMapObject draws with the toilet icon.
		Map<String, Object> position11 = new HashMap<String, Object>();
		position11.put("type", 4);
		position11.put("title", resource_text[11]);
		position11.put("longitude", "115.546963");
		position11.put("latitude", "39.815821");
		position11.put("speak", false);

		markers.add(position11);

	}

	/**
	 * Ids are counted only for markers that are not type 5, so a type-5 entry would shift later
	 * ids away from the list index. No entry here has type 5, so model id k matches marker index k
	 * and array index k.
	 */
	private void initModel() {
		int id = 0;
		for (Map<String, Object> marker : markers) {
			int type = (Integer) marker.get("type");
			// Type 5 markers get no model and do not use up an id.
			if (type == 5) {
				continue;
			} else {
				Location location = new Location("baicaopan");
				location
						.setLatitude(Double.parseDouble(marker.get("latitude")
								.toString()));
				location.setLongitude(Double.parseDouble(marker.get("longitude")
						.toString()));
				objectModel = new MapObjectModel1(id, type, location, marker
						.get("title").toString());
				container.addObject(objectModel);
				id++;
			}
		}

	}

	/**
	 * Walks the container by index, so map object ids follow the order the container returns its
	 * models.
	 */
	private void initMapObjects() {
		Layer layer1 = map.getLayerById(LAYER1_ID);

		for (int i = 0; i < container.size(); i++) {
			addNotScalableMapObject(container.getObject(i), layer1);
		}
	}

	// 百度定位
	private void initLocationClient() {
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		myListener = new MyLocationListener();
		// The listener must be registered before start so the first fix is delivered.
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// Asks for a fix every 10000 ms (10 s); values under 1000 ms would mean a single fix.
		int span = 10000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
		option.disableCache(true);// 可选，默认false,禁止启用缓存定位
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setIgnoreKillProcess(true);// 可选，默认false，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
		option.setLocationMode(LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Requests one fix right away instead of waiting for the first interval.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Log.d("LocSDK3", "locClient is null or not started");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores map state so the MapWidget constructor in initMap can restore it from the saved
		// bundle.
		map.saveState(outState);
	}

	/**
	 * Builds the map from the offline tile folder for this area, starting at the lowest allowed
	 * zoom.
	 */
	private void initMap(Bundle savedInstanceState) {
		// Hide the map library logo
		try {
			// The logo field is set through reflection; any failure is only printed, so the map is
			// still built without hiding the logo.
			Class<?> clazz = Class.forName("com.ls.widgets.map.utils.Resources");

			Object instance = clazz.newInstance();
			Field logoField = clazz.getDeclaredField("LOGO");
			logoField.setAccessible(true);
			logoField.set(instance, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		map = new MapWidget(savedInstanceState, this, new File(Constant.MAP_DIR
				+ "/baicaopan"), minLevel);
		map.setId(MAP_ID);
		OfflineMapConfig config = map.getConfig();
		config.setZoomBtnsVisible(false);
		config.setPinchZoomEnabled(true);
		config.setFlingEnabled(true);
		config.setMapCenteringEnabled(true);

		/*
		 * Configure GPS
		 */
		GPSConfig gpsConfig = config.getGpsConfig();
		gpsConfig.setPassiveMode(false);
		// Used only by the map's own GPS source; the location client sends its fixes separately.
		gpsConfig.setGPSUpdateInterval(5000, 5);

		MapGraphicsConfig graphicsConfig = config.getGraphicsConfig();
		// & binds tighter than |, so this is 0x55000000 | 0xFF = 0x550000FF, a partly transparent
		// blue in ARGB.
		graphicsConfig
				.setAccuracyAreaColor((0x55 << 24) | 0x00FFFFFF & (0x0000FF));
		// Same calculation with alpha 0xFF gives 0xFF0000FF, an opaque blue.
		graphicsConfig
				.setAccuracyAreaBorderColor((0xFF << 24) | 0x00FFFFFF & (0x0000FF));
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rootLayout);
		// Added at index 0 so the map sits under the header, zoom buttons and other overlays
		// already in the layout.
		layout.addView(map, 0);
		layout.setBackgroundColor(Color.parseColor("#a2b2bf"));

		map.setMinZoomLevel(minLevel);
		map.setMaxZoomLevel(maxLevel);

		// Creating layers.
		map.createLayer(LAYER1_ID);
		// The POI layer is created before the user layer.
		map.createLayer(LAYER2_ID);
	}

	/**
	 * Mutes the music stream by setting its volume to 0 with no flags, so no volume UI appears.
	 */
	private void wv_StopSpeak() {
		try {
			if (audioManager != null) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
		}
	}

	/**
	 * Raises the music stream to maxVolume and shows the system volume UI.
	 */
	private void wv_StartSpeak() {
		try {
			if (audioManager != null) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, AudioManager.FLAG_SHOW_UI);
			}
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
		}
	}

	/**
	 * Map touches go to onTouch and zoom events to the onPre and onPost zoom methods.
	 */
	private void initMapListeners() {
		map.setOnMapTouchListener(this);
		map.addMapEventsListener(this);

		/* Scroll and Fling Event listener */
		map.setOnMapScrolledListener(new OnMapScrollListener() {
			@Override
			public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
				handleOnMapScroll(v, event);
			}
		});

		/* Location listener */
		map.setOnLocationChangedListener(new OnLocationChangedListener() {
			@Override
			public void onLocationChanged(MapWidget v, Location location) {
			}
		});
	}

	private void handleOnMapScroll(MapWidget v, MapScrolledEvent event) {
		/* Event parameters */
		event.getDX();
		event.getDY();
	}

	/**
	 * Builds the user's marker once and reuses it on later fixes, moving it to the new position.
	 * The caller clears the layer first, so the same object is not added twice.
	 */
	private void addUserLocationLayer(MapObjectModel1 model, Layer my_Layer) {
		Drawable img = getResources()
				.getDrawable(R.drawable.icon_map_center_100);
		if (user_model != null) {
			my_Layer.addMapObject(user_model);
			user_model.moveTo(model.getLocation());
		} else {
			// Placed at (0,0) and then moved, so the location passed to moveTo sets its real
			// position; the image is centred on the point.
			user_model = new MapObject(model.getId(), img, new Point(0, 0),
					PivotFactory.createPivotPoint(img,
							PivotFactory.PivotPosition.PIVOT_CENTER), true,
					true);
			my_Layer.addMapObject(user_model);
			user_model.moveTo(model.getLocation());
		}
	}

	/**
	 * Picks an icon by type: 0 POI, 7 garden, 4 toilet, 6 route. Any other type adds nothing and
	 * leaves nextObjectId unchanged.
	 */
	private void addNotScalableMapObject(MapObjectModel1 model, Layer my_Layer) {

		if (model.getLocation() != null) {
			int type = model.getType();
			if (type == 0) { // POI点
				addNotScalableMapObject(model.getLocation(), my_Layer,
						R.drawable.poi);
			} else if (type == 7) { // 园林
				addNotScalableMapObject(model.getLocation(), my_Layer,
						R.drawable.park);
			} else if (type == 4) { // 厕所
				addNotScalableMapObject(model.getLocation(), my_Layer,
						R.drawable.toilet);
			} else if (type == 6) { // 线路
				addNotScalableMapObject(model.getLocation(), my_Layer,
						R.drawable.line);
			}
		}
	}

	private void addNotScalableMapObject(Location location, Layer my_Layer,
			int resourceId) {
		if (location != null) {
			Drawable img = getResources().getDrawable(resourceId);

			// The id comes from nextObjectId; a later tap reports it back and onTouch uses it to
			// look up the model.
			MapObject mapObject = new MapObject(nextObjectId, img, new Point(0,
					0), PivotFactory.createPivotPoint(img,
					PivotFactory.PivotPosition.PIVOT_CENTER), true, false);

			my_Layer.addMapObject(mapObject);

			mapObject.moveTo(location);

			// Incremented only after the object was added, so ids stay continuous over the markers
			// that are drawn.
			nextObjectId++;
		}
	}

	/**
	 * Only the first touched object is used when markers overlap; touches that miss every object
	 * do nothing.
	 */
	@Override
	public void onTouch(MapWidget mapWidget, MapTouchedEvent event) {
		ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
		if (touchedObjs.size() > 0) {
			int mapX = event.getMapX();
			int mapY = event.getMapY();

			int screenX = event.getScreenX();
			int screenY = event.getScreenY();

			ObjectTouchEvent ev = event.getTouchedObjectIds().get(0);

			int layerId = ev.getLayerId();
			// Sets the shared objectId that the popup buttons and initpopWindow later use as an
			// array index.
			objectId = (Integer) ev.getObjectId();
			MapObjectModel1 objectModel = container
					.getObjectById(objectId);
			if (objectModel != null) {

				float density = getResources().getDisplayMetrics().density;
				int imgHeight = (int) (pinHeight / density / 2);

				int x = xToScreenCoords(objectModel.getX());
				int y = yToScreenCoords(objectModel.getY()) - imgHeight;
				// 显示详情弹窗
				initpopWindow(objectModel);
			}
		}
	}

	private void showLocationsPopup(int x, int y, String objectName,
			final int type) {
	}

	/**
	 * Maps a map coordinate to screen pixels: scale it, then subtract the scroll offset. For
	 * example, x=500 at scale 2 with scrollX 300 gives 700.
	 */
	private int xToScreenCoords(int xCoord) {
		return (int) (xCoord * map.getScale() - map.getScrollX());
	}

	private int yToScreenCoords(int yCoord) {
		return (int) (yCoord * map.getScale() - map.getScrollY());
	}

	/**
	 * Handles header and map-control buttons by view id.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.vioce:
			// Switches between muted (volume minVolume 0) and full (maxVolume 15) music volume and
			// swaps the button background to match.
			if (speechState) {
				speechState = false;
				findViewById(R.id.vioce).setBackgroundResource(
						R.drawable.btn_sound_nomal);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						minVolume, AudioManager.FLAG_SHOW_UI);
				Toast.makeText(BaicaopanActivity.this, "静音", Toast.LENGTH_SHORT).show();
			} else {
				speechState = true;
				findViewById(R.id.vioce).setBackgroundResource(
						R.drawable.btn_sound_click);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, AudioManager.FLAG_SHOW_UI);Toast.makeText(BaicaopanActivity.this, "播放", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_zoom_out:
			map.zoomOut();
			break;
		case R.id.bt_zoom_in:
			map.zoomIn();
			break;
		case R.id.scenicDetail:
			Intent it =new Intent(BaicaopanActivity.this, ScenicDetailActivity.class);
			// Opens the scenic detail screen for this area using a fixed area code.
			it.putExtra("code", "JQ130600000004");
			startActivity(it);
			break;
		case R.id.iv_location:
			// Marks the next fix as user-requested, so the listener checks whether it lies inside
			// the area and speaks a notice if it does not.
			isLoc=true;
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}
			break;
		}
	}



	@Override
	public void onPostZoomIn() {
	}
	@Override
	public void onPostZoomOut() {
	}
	/**
	 * Runs before the level changes. Going from 12 to 13 reaches maxLevel, so the zoom-in button
	 * gets its at-maximum image. The zoom-out button is always reset because zooming in leaves
	 * room to zoom out.
	 */
	@Override
	public void onPreZoomIn() {
		Log.i(TAG, "onPreZoomIn()");
		if (map.getZoomLevel() + 1 == maxLevel) {
			findViewById(R.id.bt_zoom_in).setBackgroundResource(
					R.drawable.max_zoom_in);
			findViewById(R.id.bt_zoom_out).setBackgroundResource(
					R.drawable.zoom_out);
		} else {
			findViewById(R.id.bt_zoom_out).setBackgroundResource(
					R.drawable.zoom_out);
		}
	}

	/**
	 * Mirror of onPreZoomIn: going from 13 to 12 reaches minLevel and marks the zoom-out button as
	 * at minimum.
	 */
	@Override
	public void onPreZoomOut() {
		Log.i(TAG, "onPreZoomOut()");
		if (map.getZoomLevel() - 1 == minLevel) {
			findViewById(R.id.bt_zoom_out).setBackgroundResource(
					R.drawable.min_zoom_out);
			findViewById(R.id.bt_zoom_in).setBackgroundResource(
					R.drawable.zoom_in);
		} else {
			findViewById(R.id.bt_zoom_in).setBackgroundResource(
					R.drawable.zoom_in);
		}
	}

	@Override
	protected void onResume() {
		// Starts analytics page tracking under the TAG page name; onPause ends it.
		FlowerCollector.onResume(BaicaopanActivity.this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}

	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(BaicaopanActivity.this);
		super.onPause();
	}

	/**
	 * Location updates stop in onStop, so they are re-registered and restarted when the activity
	 * comes back.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	@Override
	protected void onStop() {
		// Stops location updates and pauses speech while the screen is not visible.
		mLocationClient.unRegisterLocationListener(myListener);// 注销掉监听
		mLocationClient.stop();
		YeSanPoTravelApplication.speechUtil.pause();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The map widget is released and cleared once the activity is gone.
		super.onDestroy();
		YeSanPoTravelApplication.speechUtil.pause();
		// Destroy MapView correctly
		map.recycle();
		map = null;

		System.gc();
	}
	/**
	 * Set only by the location button and cleared by the next fix, so the in-area check runs once
	 * per press.
	 */
	private boolean isLoc=false;
	/**
	 * Receives periodic fixes from the location client and drives the user marker and automatic
	 * narration.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				Location mlocation = new Location("user_location");
				mlocation.setLatitude(latitude);
				mlocation.setLongitude(longitude);

				if(isLoc){
					isLoc=false;
					// Bounding box of the scenic area in degrees; a requested fix outside it
					// triggers a spoken notice and nothing else.
					if(latitude>=39.798563&&latitude<=39.819071&&longitude>=115.544589&&longitude<=115.558360){

					}else{
						YeSanPoTravelApplication.speechUtil.speak("当前位置不在该景区内");
					}
				}

				// Id 9999 and type 1 only label the user marker; this model is never added to the
				// POI container.
				MapObjectModel1 model = new MapObjectModel1(9999, 1,
						mlocation, "用户坐标");
				// On the first fix the user layer is looked up once and kept; on later fixes it is
				// cleared before the marker is added again.
				if (user_layer != null) {
					user_layer.clearAll();
					addUserLocationLayer(model, user_layer);
				} else {
					user_layer = map.getLayerById(LAYER2_ID);
					addUserLocationLayer(model, user_layer);
				}
				 // Counts alongside the marker list so resource_text[i] and resource_speak[i] name
				 // the same point as the marker.
				 int i = 0;
				for (Map<String, Object> marker : markers) {
					distance = DistanceUtil.getDistance(new LatLng(latitude,
							longitude), new LatLng(Double.parseDouble(marker.get("latitude").toString()), Double.parseDouble(marker.get("longitude").toString())));
					Log.i("距离", distance + "");
					// 距景点200米内且未播报过时自动讲解
					if (!Boolean.parseBoolean(marker.get("speak").toString())&&distance != -1 && distance <= 200 && SpeechUtil.videoIsStop) {
							YeSanPoTravelApplication.speechUtil
									.speak("您已到达" + resource_text[i]
											+ resource_speak[i]);
						 marker.put("speak", true);
					}
					i++;
				}

				Log.i("定位坐标", "模拟定位：" + mlocation.getLongitude() + ","
						+ mlocation.getLatitude() + "\n百度定位：" + longitude + ","
						+ latitude);
			}
		}

	}

	/**
	 * Handles the buttons inside the marker popup. Each case uses objectId from the last tap as
	 * the index into the string arrays.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail:
			Intent it = new Intent(BaicaopanActivity.this, DetailActivity.class);
			it.putExtra("imgurl", resource_url[objectId]);
			it.putExtra("detail", resource_speak[objectId]);
			it.putExtra("title", resource_text[objectId]);
			startActivity(it);
			break;
		case R.id.play_tts:
			YeSanPoTravelApplication.speechUtil
					.speak(resource_speak[objectId]);
			break;
		case R.id.tv_line_detail:
			Intent intent = new Intent(BaicaopanActivity.this,
					CitySituationWebActivity.class);
			intent.putExtra("WebTitle", "线路介绍");
			intent.putExtra("WebUrl", "http://203.0.113.10:8080/common/raiders/baicaopan_line.html");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Inflates a new popup on each tap and points the view fields at its views.
	 */
	private void initpopWindow(MapObjectModel1 objectModel) {
		View view = this.getLayoutInflater().inflate(
				R.layout.mappopup2, null);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_line_detail = (TextView) view.findViewById(R.id.tv_line_detail);
		tv_line_detail.setOnClickListener(this);
		tv_playTTS = (TextView) view.findViewById(R.id.play_tts);
		tv_playTTS.setOnClickListener(this);
		tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		tv_detail.setOnClickListener(this);
		detail_photo = (SimpleDraweeView) view
				.findViewById(R.id.detail_photo);
		name = (TextView) view.findViewById(R.id.name);
		tv_distance= (TextView) view.findViewById(R.id.tv_distance);
		// Shows a distance only after a fix has changed latitude and longitude from 0.0.
		// markers.get(objectId) works because model ids equal marker indexes.
		if(latitude!=0.0&&longitude!=0.0){
			tv_distance.setVisibility(View.VISIBLE);
			double juli = DistanceUtil.getDistance(new LatLng(latitude,
					longitude), new LatLng(Double.parseDouble(markers.get(objectId).get("latitude").toString()), Double.parseDouble(markers.get(objectId).get("longitude").toString())));
			// Above 1000 m the value is shown in kilometres rounded to two decimals, e.g. 1534.6 m
			// gives round(153.46)/100 = 1.53. Otherwise the raw metre value is shown unrounded.
			if(juli>1000){
				tv_distance.setText(Math.round(juli/1000*100)/(double)100+"千米");
			}else{
				tv_distance.setText(juli+"米");
			}
		}else{
			tv_distance.setVisibility(View.GONE);
		}

		// Garden (7) and toilet (4) popups hide all three action buttons; POIs (0) show narration
		// and detail; route points (6) also show the route-description link.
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

		String imgurl = resource_url[objectId];
		name.setText(objectModel.getCaption());
		GenericDraweeHierarchy hierarchy = detail_photo.getHierarchy();
		// A hierarchy is built only if the view has none; in both cases it is given a 300 ms fade.
		if (hierarchy == null) {
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
					getResources());
			hierarchy = builder.build();
		}
		hierarchy.setFadeDuration(300);
		detail_photo.setHierarchy(hierarchy);
		// Garden and toilet popups use bundled images; all other types load a local file under the
		// map folder, named by this point's entry in resource_url.
		if (objectModel.getType() == 7) {
			detail_photo.setImageResource(R.drawable.park_big);
		} else if (objectModel.getType() == 4) {
			detail_photo.setImageResource(R.drawable.toilet_big);
		} else {
			detail_photo.setImageURI(Uri.fromFile(new File(Constant.MAP_DIR
					+ imgurl)));
		}

		// Created at 700 by 400 px, then the height is switched to wrap content. It is focusable
		// and touchable outside, with a background set, so a tap outside closes it. It appears
		// centred over the root layout.
		PopupWindow window = new PopupWindow(view, 700, 400);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.update();
		window.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}
}
