/*
 * Shows an offline tile map of the 鱼谷洞 scenic area with tappable markers, the user's live position
 * and spoken guidance. onCreate loads three parallel string arrays and builds the marker list. It
 * turns each marker into a MapObjectModel1 in the container, draws one icon per model on layer 0,
 * and starts Baidu location updates that draw the user on layer 1. Marker order is the shared key:
 * container ids, map object ids and indices into the three arrays line up, so a touched object id
 * picks its text, image and speech directly. Each location fix redraws the user icon and speaks
 * the arrival text for any not-yet-announced marker within 200 metres.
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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
 * 鱼谷洞
 *
 */
public class YuGuDongActivity extends Activity implements MapEventsListener, OnMapTouchListener, View.OnClickListener {

	/**
	 * View id given to the MapWidget once it is created in initMap.
	 */
	private static final int MAP_ID = 23;
	/**
	 * Layer 0 holds the fixed markers drawn by initMapObjects; layer 1 holds only the user's
	 * position icon, cleared and redrawn on each location fix.
	 */
	private static final Integer LAYER1_ID = 0;
	private static final Integer LAYER2_ID = 1;
	/**
	 * Id for the next drawn marker icon. It starts at 0 and rises by one per icon, so it stays
	 * equal to the container id of the model being drawn as long as every model type has an icon
	 * branch.
	 */
	private int nextObjectId = 0;
	/**
	 * Holds the models built from markers; onTouch looks them up by the touched object id.
	 */
	private MapObjectContainer1 container;
	/**
	 * One map per point with keys type, title, longitude, latitude (both as decimal strings) and
	 * speak. The speak flag stops an arrival announcement from repeating. List order defines the
	 * index used for resource_text, resource_url and resource_speak.
	 */
	private List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();

	private int i = 0;
	private MapWidget map;
	private int pinHeight;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piaoliumain);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The arrays are read before the point list is built because initZooLocationPoints pulls
		// titles from resource_text; all three are indexed in parallel by marker position.
		resource_text = this.getResources().getStringArray(R.array.yugudong_array);
		resource_url = this.getResources().getStringArray(R.array.yugudong_imgurl_array);
		resource_speak = this.getResources().getStringArray(R.array.yugudong_speak_array);
		// Order matters: the container must exist before initModel fills it, and the MapWidget and
		// its layers must exist before initMapObjects draws on them. The location client starts
		// last because its callback draws onto the map's second layer.
		container = new MapObjectContainer1();
		initZooLocationPoints();
		initMap(savedInstanceState);
		initModel();
		initMapObjects();
		initMapListeners();
		initLocationClient();
		// Centering is done after all markers have been added.
		map.centerMap();
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		head=(RelativeLayout) findViewById(R.id.rl_head);
		tab_name=(TextView) findViewById(R.id.tv_tabname);
		tab_name.setText("鱼谷洞");
		// On KitKat and newer the status bar is made translucent, so the header is padded down by
		// the status-bar height to keep its contents below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			head.setPadding(0,Utils.getStatusHeight(this),0,0);

		}
		// Plays the area's introduction text through the shared speech helper as soon as the
		// screen opens.
		YeSanPoTravelApplication.speechUtil.speak(getResources().getString(R.string.string_yugudong));
	}

	/**
	 * 鱼谷洞景区点位信息
	 */
	private void initZooLocationPoints() {
		// Points 0 to 32 are type 0 scenic spots, added to markers in one block after all are
		// built; points 33 to 40 are created and added one by one. Each title comes from
		// resource_text at the same index, so that array needs at least 41 entries.
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("type", 0);
		map0.put("title", resource_text[0]);
		map0.put("longitude", "115.42169");
		map0.put("latitude", "39.767586");
		map0.put("speak", false);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("type", 0);
		map1.put("title", resource_text[1]);
		map1.put("longitude", "115.42193");
		map1.put("latitude", "39.767452");
		map1.put("speak", false);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("type", 0);
		map2.put("title", resource_text[2]);
		map2.put("longitude", "115.423133");
		map2.put("latitude", "39.767258");
		map2.put("speak", false);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("type", 0);
		map3.put("title", resource_text[3]);
		map3.put("longitude", "115.423493");
		map3.put("latitude", "39.767113");
		map3.put("speak", false);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("type", 0);
		map4.put("title", resource_text[4]);
		map4.put("longitude", "115.424005");
		map4.put("latitude", "39.767154");
		map4.put("speak", false);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("type", 0);
		map5.put("title", resource_text[5]);
		map5.put("longitude", "115.423924");
		map5.put("latitude", "39.767702");
		map5.put("speak", false);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("type", 0);
		map6.put("title", resource_text[6]);
		map6.put("longitude", "115.422909");
		map6.put("latitude", "39.767695");
		map6.put("speak", false);
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("type", 0);
		map7.put("title", resource_text[7]);
		map7.put("longitude", "115.422145");
		map7.put("latitude", "39.767965");
		map7.put("speak", false);
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("type", 0);
		map8.put("title", resource_text[8]);
		map8.put("longitude", "115.422909");
		map8.put("latitude", "39.768187");
		map8.put("speak", false);
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("type", 0);
		map9.put("title", resource_text[9]);
		map9.put("longitude", "115.423969");
		map9.put("latitude", "39.768236");
		map9.put("speak", false);
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("type", 0);
		map10.put("title", resource_text[10]);
		map10.put("longitude", "115.422981");
		map10.put("latitude", "39.768555");
		map10.put("speak", false);
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("type", 0);
		map11.put("title", resource_text[11]);
		map11.put("longitude", "115.421831");
		map11.put("latitude", "39.768964");
		map11.put("speak", false);
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("type", 0);
		map12.put("title", resource_text[12]);
		map12.put("longitude", "115.423618");
		map12.put("latitude", "39.769359");
		map12.put("speak", false);
		Map<String, Object> map13 = new HashMap<String, Object>();
		map13.put("type", 0);
		map13.put("title", resource_text[13]);
		map13.put("longitude", "115.422298");
		map13.put("latitude", "39.767348");
		map13.put("speak", false);
		Map<String, Object> map14 = new HashMap<String, Object>();
		map14.put("type", 0);
		map14.put("title", resource_text[14]);
		map14.put("longitude", "115.422684");
		map14.put("latitude", "39.767168");
		map14.put("speak", false);
		Map<String, Object> map15 = new HashMap<String, Object>();
		map15.put("type", 0);
		map15.put("title", resource_text[15]);
		map15.put("longitude", "115.423762");
		map15.put("latitude", "39.767328");
		map15.put("speak", false);
		Map<String, Object> map16 = new HashMap<String, Object>();
		map16.put("type", 0);
		map16.put("title", resource_text[16]);
		map16.put("longitude", "115.424364");
		map16.put("latitude", "39.767778");
		map16.put("speak", false);
		Map<String, Object> map17 = new HashMap<String, Object>();
		map17.put("type", 0);
		map17.put("title", resource_text[17]);
		map17.put("longitude", "115.423421");
		map17.put("latitude", "39.767771");
		map17.put("speak", false);
		Map<String, Object> map18 = new HashMap<String, Object>();
		map18.put("type", 0);
		map18.put("title", resource_text[18]);
		map18.put("longitude", "115.422487");
		map18.put("latitude", "39.767792");
		map18.put("speak", false);
		Map<String, Object> map19 = new HashMap<String, Object>();
		map19.put("type", 0);
		map19.put("title", resource_text[19]);
		map19.put("longitude", "115.421534");
		map19.put("latitude", "39.768326");
		map19.put("speak", false);
		Map<String, Object> map20 = new HashMap<String, Object>();
		map20.put("type", 0);
		map20.put("title", resource_text[20]);
		map20.put("longitude", "115.422244");
		map20.put("latitude", "39.768236");
		map20.put("speak", false);
		Map<String, Object> map21 = new HashMap<String, Object>();
		map21.put("type", 0);
		map21.put("title", resource_text[21]);
		map21.put("longitude", "115.423717");
		map21.put("latitude", "39.768132");
		map21.put("speak", false);
		Map<String, Object> map22 = new HashMap<String, Object>();
		map22.put("type", 0);
		map22.put("title", resource_text[22]);
		map22.put("longitude", "115.424391");
		map22.put("latitude", "39.768361");
		map22.put("speak", false);
		Map<String, Object> map23 = new HashMap<String, Object>();
		map23.put("type", 0);
		map23.put("title", resource_text[23]);
		map23.put("longitude", "115.424023");
		map23.put("latitude", "39.768645");
		map23.put("speak", false);
		Map<String, Object> map24 = new HashMap<String, Object>();
		map24.put("type", 0);
		map24.put("title", resource_text[24]);
		map24.put("longitude", "115.42352");
		map24.put("latitude", "39.768534");
		map24.put("speak", false);
		Map<String, Object> map25 = new HashMap<String, Object>();
		map25.put("type", 0);
		map25.put("title", resource_text[25]);
		map25.put("longitude", "115.422549");
		map25.put("latitude", "39.76852");
		map25.put("speak", false);
		Map<String, Object> map26 = new HashMap<String, Object>();
		map26.put("type", 0);
		map26.put("title", resource_text[26]);
		map26.put("longitude", "115.422091");
		map26.put("latitude", "39.768596");
		map26.put("speak", false);
		Map<String, Object> map27 = new HashMap<String, Object>();
		map27.put("type", 0);
		map27.put("title", resource_text[27]);
		map27.put("longitude", "115.421606");
		map27.put("latitude", "39.768541");
		map27.put("speak", false);
		Map<String, Object> map28 = new HashMap<String, Object>();
		map28.put("type", 0);
		map28.put("title", resource_text[28]);
		map28.put("longitude", "115.422388");
		map28.put("latitude", "39.768943");
		map28.put("speak", false);
		Map<String, Object> map29 = new HashMap<String, Object>();
		map29.put("type", 0);
		map29.put("title", resource_text[29]);
		map29.put("longitude", "115.422972");
		map29.put("latitude", "39.768929");
		map29.put("speak", false);
		Map<String, Object> map30 = new HashMap<String, Object>();
		map30.put("type", 0);
		map30.put("title", resource_text[30]);
		map30.put("longitude", "115.42369");
		map30.put("latitude", "39.768901");
		map30.put("speak", false);
		Map<String, Object> map31 = new HashMap<String, Object>();
		map31.put("type", 0);
		map31.put("title", resource_text[31]);
		map31.put("longitude", "115.419076");
		map31.put("latitude", "39.764754");
		map31.put("speak", false);
		Map<String, Object> map32 = new HashMap<String, Object>();
		map32.put("type", 0);
		map32.put("title", resource_text[32]);
		map32.put("longitude", "115.41966");
		map32.put("latitude", "39.764976");
		map32.put("speak", false);

		markers.add(map0);
		markers.add(map1);
		markers.add(map2);
		markers.add(map3);
		markers.add(map4);
		markers.add(map5);
		markers.add(map6);
		markers.add(map7);
		markers.add(map8);
		markers.add(map9);
		markers.add(map10);
		markers.add(map11);
		markers.add(map12);
		markers.add(map13);
		markers.add(map14);
		markers.add(map15);
		markers.add(map16);
		markers.add(map17);
		markers.add(map18);
		markers.add(map19);
		markers.add(map20);
		markers.add(map21);
		markers.add(map22);
		markers.add(map23);
		markers.add(map24);
		markers.add(map25);
		markers.add(map26);
		markers.add(map27);
		markers.add(map28);
		markers.add(map29);
		markers.add(map30);
		markers.add(map31);
		markers.add(map32);

		// Types other than 0 are drawn with different icons: 7 uses the park icon, 4 the toilet
		// icon and 8 the tourist icon; see addNotScalableMapObject.
		Map<String, Object> map33 = new HashMap<String, Object>();
		map33.put("type", 7);
		map33.put("title", resource_text[33]);
		map33.put("longitude", "115.418709");
		map33.put("latitude", "39.767994");
		map33.put("speak", false);
		markers.add(map33);
		Map<String, Object> map34 = new HashMap<String, Object>();
		map34.put("type", 7);
		map34.put("title", resource_text[34]);
		map34.put("longitude", "115.416407");
		map34.put("latitude", "39.767234");
		map34.put("speak", false);
		markers.add(map34);
		Map<String, Object> map35 = new HashMap<String, Object>();
		map35.put("type", 4);
		map35.put("title", resource_text[35]);
		map35.put("longitude", "115.420678");
		map35.put("latitude", "39.768586");
		map35.put("speak", false);
		markers.add(map35);
		Map<String, Object> map36 = new HashMap<String, Object>();
		map36.put("type", 4);
		map36.put("title", resource_text[36]);
		map36.put("longitude", "115.420131");
		map36.put("latitude", "39.767432");
		map36.put("speak", false);
		markers.add(map36);
		Map<String, Object> map37 = new HashMap<String, Object>();
		map37.put("type", 4);
		map37.put("title", resource_text[37]);
		map37.put("longitude", "115.418037");
		map37.put("latitude", "39.764779");
		map37.put("speak", false);
		markers.add(map37);
		Map<String, Object> map38 = new HashMap<String, Object>();
		map38.put("type", 4);
		map38.put("title", resource_text[38]);
		map38.put("longitude", "115.420678");
		map38.put("latitude", "39.768586");
		map38.put("speak", false);
		markers.add(map38);
		Map<String, Object> map39 = new HashMap<String, Object>();
		map39.put("type", 4);
		map39.put("title", resource_text[39]);
		map39.put("longitude", "115.420131");
		map39.put("latitude", "39.767432");
		map39.put("speak", false);
		markers.add(map39);
		Map<String, Object> map40= new HashMap<String, Object>();
		map40.put("type", 8);
		map40.put("title", resource_text[40]);
		map40.put("longitude", "115.416555");
		map40.put("latitude", "39.767323");
		map40.put("speak", false);
		markers.add(map40);
	}

	/**
	 * Scratch reference to the model currently being built in initModel.
	 */
	private MapObjectModel1 objectModel;

	/**
	 * Turns each marker into a model with a running id. Type 5 entries are skipped without using
	 * up an id, so container ids match marker indices only while no marker has type 5; none of the
	 * current entries do.
	 */
	private void initModel() {
		int id = 0;
		for (Map<String, Object> map : markers) {
			int type = (Integer) map.get("type");
			if (type != 5) {
				// The coordinates are parsed from their string form; a malformed string would
				// throw NumberFormatException here and abort onCreate.
				Location location = new Location("bailixia");
				location.setLatitude(Double.parseDouble(map.get("latitude").toString()));
				location.setLongitude(Double.parseDouble(map.get("longitude").toString()));
				objectModel = new MapObjectModel1(id, type, location, map.get("title").toString());
				container.addObject(objectModel);
				id++;
			}

		}
	}

	/**
	 * Draws one icon per container model in container order, so the nth icon gets object id n from
	 * nextObjectId.
	 */
	private void initMapObjects() {
		Layer layer = map.getLayerById(LAYER1_ID);
		for (int i = 0; i < container.size(); i++) {
			addNotScalableMapObject(container.getObject(i), layer);
		}
	}

	/**
	 * 定位
	 */
	LocationClient mLocationClient = null;
	BDLocationListener myListener = null;
	/**
	 * Last fix from the location listener. A value of 0 means no fix yet, which initpopWindow uses
	 * to hide the distance row.
	 */
	double latitude = 0;
	double longitude = 0;
	/**
	 * Scratch value holding the distance to the marker checked last in the listener loop.
	 */
	private double distance;

	/**
	 * Starts Baidu location with GPS on, bd09ll coordinates and a fix every 10000 ms, each
	 * delivered to MyLocationListener.
	 */
	private void initLocationClient() {
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		myListener = new MyLocationListener();
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000); // 定时定位，每10秒定位一次
		option.disableCache(true); // 禁止启用缓存定位
		option.setIsNeedLocationDescribe(true);
		option.setIgnoreKillProcess(true); // 不杀死定位服务
		mLocationClient.setLocOption(option);
		// 获取到定位参数对象后，可以在启动定位SDK前设定该定位参数
		mLocationClient.start();
		// An immediate request is made so the first fix does not wait for the 10-second cycle.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			Log.d("LocSDK3", "locClient is null or not started");
	}

	/**
	 * Music volume used when sound is switched on; minVolume is used when it is switched off.
	 */
	private int maxVolume = 15;

	/**
	 * 保持地图属性;
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Map scroll and zoom state go into the same bundle that onCreate later passes to the
		// MapWidget constructor.
		super.onSaveInstanceState(outState);
		map.saveState(outState);
	}

	private void initMap(Bundle savedInstanceState) {
		// Disable the bottom-left logo of the map widget
		try {
			// The field is looked up by name and set on a fresh instance. Any failure is only
			// printed, so the map is still built with its default look.
			Class cArchiveName = Class.forName("com.ls.widgets.map.utils.Resources");
			Object oArchiveNameClass = cArchiveName.newInstance();
			Field fArchiveName = cArchiveName.getDeclaredField("LOGO");
			fArchiveName.setAccessible(true);
			fArchiveName.set(oArchiveNameClass, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tiles are read from the yugudong folder under Constant.MAP_DIR, opening at minLevel.
		map = new MapWidget(savedInstanceState, this, new File(Constant.MAP_DIR + "/yugudong"), minLevel);
		map.setId(MAP_ID);

		OfflineMapConfig mapConfig = map.getConfig();
		mapConfig.setZoomBtnsVisible(false);
		mapConfig.setPinchZoomEnabled(true);
		mapConfig.setFlingEnabled(true);
		mapConfig.setMapCenteringEnabled(true);
		GPSConfig gpsConfig = mapConfig.getGpsConfig();
		gpsConfig.setPassiveMode(false);
		gpsConfig.setGPSUpdateInterval(5000, 5);
		MapGraphicsConfig graphicsConfig = mapConfig.getGraphicsConfig();
		// Colours are ARGB: the accuracy area is a semi-transparent blue fill with an opaque blue
		// border.
		graphicsConfig.setAccuracyAreaColor(0x550000ff);
		graphicsConfig.setAccuracyAreaBorderColor(0xff0000ff);
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.rootLayout);
		// Added at index 0 so the map sits beneath the header and buttons of the same layout.
		layout.addView(map, 0);
		layout.setBackgroundColor(Color.parseColor("#a2b2bf"));
		// Zoom is limited to levels 13 and 14; the zoom button images in onPreZoomIn and
		// onPreZoomOut depend on these bounds.
		map.setMinZoomLevel(minLevel);
		map.setMaxZoomLevel(maxLevel);
		// Both layers must exist before initMapObjects and the location listener call
		// getLayerById.
		map.createLayer(LAYER1_ID);
		map.createLayer(LAYER2_ID);
	}

	/**
	 * true means sound is on; doClick flips it and sets the music stream volume to match.
	 */
	private boolean speechState = true;// 语音控制

	/**
	 * Sets the music stream to 0 without showing volume UI; errors are only logged.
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
	 * Restores the music stream to maxVolume and shows the system volume UI.
	 */
	private void wv_StartSpeak() {
		try {
			if (audioManager != null) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
			}
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
		}
	}

	/**
	 * 地图监听
	 */
	private void initMapListeners() {
		// The activity itself handles touches and zoom events; scroll and location-changed
		// callbacks are registered here as well.
		map.setOnMapTouchListener(this);
		map.addMapEventsListener(this);
		map.setOnMapScrolledListener(new OnMapScrollListener() {

			@Override
			public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
				handleOnMapScroll(v, event);
			}
		});

		map.setOnLocationChangedListener(new OnLocationChangedListener() {

			@Override
			public void onLocationChanged(MapWidget v, Location location) {

			}
		});
	}

	private void handleOnMapScroll(MapWidget v, MapScrolledEvent event) {
		event.getDX();
		event.getDY();
	}

	/**
	 * Puts the single user icon on the given layer at the model's location. The icon is created
	 * once, with the model's id and a centered pivot. After that it is only re-added and moved,
	 * because the caller has already cleared the layer.
	 */
	private void addUserLocationLayer(MapObjectModel1 model, Layer layer) {
		Drawable icon = getResources().getDrawable(
				R.drawable.icon_map_center_100);
		if (user_model != null) {
			layer.addMapObject(user_model);
			user_model.moveTo(model.getLocation());
		} else {
			user_model = new MapObject(model.getId(), icon, new Point(0, 0),
					PivotFactory.createPivotPoint(icon,
							PivotFactory.PivotPosition.PIVOT_CENTER), true,
					true);
			layer.addMapObject(user_model);
			user_model.moveTo(model.getLocation());
		}

	}

	/**
	 * Chooses the icon by model type: 0 poi, 7 park, 4 toilet, 6 line, 8 tourist. A type outside
	 * these draws nothing and does not advance nextObjectId, which would shift the ids of every
	 * later icon relative to the container.
	 */
	private void addNotScalableMapObject(MapObjectModel1 model, Layer layer) {
		if (model.getLocation() != null) {
			if (model.getType() == 0) {
				addNotScalableMapObject(model.getLocation(), layer,
						R.drawable.poi);
			} else if (model.getType() == 7) {
				addNotScalableMapObject(model.getLocation(), layer,
						R.drawable.park);
			} else if (model.getType() == 4) {
				addNotScalableMapObject(model.getLocation(), layer,
						R.drawable.toilet);
			} else if (model.getType() == 6) {
				addNotScalableMapObject(model.getLocation(), layer,
						R.drawable.line);
			} else if (model.getType() == 8){
				addNotScalableMapObject(model.getLocation(), layer,
						R.drawable.tourist);
			}

		}
	}

	/**
	 * Creates a non-scalable map object with id nextObjectId, a centered pivot and the given
	 * drawable. It adds the object to the layer, then moves it to the location. The id rises only
	 * when an icon is actually added.
	 */
	private void addNotScalableMapObject(Location location, Layer layer,
			int DrawableId) {
		if (location != null) {
			Drawable icon = getResources().getDrawable(DrawableId);
			MapObject notScalablePoint = new MapObject(nextObjectId, icon,
					new Point(0, 0), PivotFactory.createPivotPoint(icon,
							PivotFactory.PivotPosition.PIVOT_CENTER), true,
					false);
			layer.addMapObject(notScalablePoint);
			notScalablePoint.moveTo(location);
			nextObjectId++;
		}
	}

	/**
	 * Reacts only when at least one object was hit, and uses the first one. That object id finds
	 * the model and, through the objectId field, serves as the index into markers and the resource
	 * arrays for the popup and its buttons.
	 */
	@Override
	public void onTouch(MapWidget v, MapTouchedEvent event) {
		ArrayList<ObjectTouchEvent> touchedObjectsIds = event.getTouchedObjectIds();
		if (touchedObjectsIds.size() > 0) {
			int longitude = event.getMapX();
			int latitude = event.getMapY();
			int x = event.getScreenX();
			int y = event.getScreenY();
			ObjectTouchEvent e = event.getTouchedObjectIds().get(0);
			e.getLayerId();
			objectId = (Integer) e.getObjectId();
			MapObjectModel1 object = container.getObjectById(objectId);
			// If no model has the touched id, no popup is shown.
			if (object != null) {
				final float scale = getResources().getDisplayMetrics().density;
				int heightInDp = (int) (pinHeight / scale / 2);
				int zoomBtnsVisibleTopMargin = 0;
				int currentCircleCenterX = xToScreenCoords(object.getX());
				int currentCircleCenterY = yToScreenCoords(object.getY());
				int left = currentCircleCenterX
						- zoomBtnsVisibleTopMargin;
				int top = currentCircleCenterY
						- heightInDp;
				showLocationsPopup(x, y, object.getCaption(), object.getId());
				initpopWindow(object);
			}
		}
	}

	@Override
	public void onPostZoomIn() {
	}

	@Override
	public void onPostZoomOut() {

	}

	/**
	 * Runs before the zoom step, so the next level is current plus one. Example: at level 13, 13+1
	 * equals maxLevel 14, so the zoom-in button shows its max image; the zoom-out button returns
	 * to its normal image either way.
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
	 * Mirror of onPreZoomIn: at level 14, 14-1 equals minLevel 13, so zoom-out shows its min image
	 * and zoom-in is reset.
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

	/**
	 * Zoom bounds used by initMap and the zoom callbacks. minLevel is also the opening zoom passed
	 * to the MapWidget constructor.
	 */
	private int minLevel = 13;
	private int maxLevel = 14;
	/**
	 * Music volume for the muted state in doClick.
	 */
	private int minVolume = 0;

	private void showLocationsPopup(int x, int y, String text, int id) {

	}

	/**
	 * 地图mapX坐标转换为屏幕坐标
	 */
	private int xToScreenCoords(int mapCoord) {
		// Screen position is map position times current scale minus scroll. Example: mapCoord 200,
		// scale 2.0 and scrollX 150 give 250.
		return (int) (mapCoord * map.getScale() - map.getScrollX());
	}

	/**
	 * 地图mapY坐标转换为屏幕坐标
	 */
	private int yToScreenCoords(int mapCoord) {
		return (int) (mapCoord * map.getScale() - map.getScrollY());
	}

	/**
	 * Parallel arrays indexed by marker position: titles, image paths appended to
	 * Constant.MAP_DIR, and spoken descriptions.
	 */
	private String[] resource_text;
	private String[] resource_url;
	private String[] resource_speak;

	/**
	 * Handles the header and map buttons by view id.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.vioce:
				// Toggles sound: when on, it sets the music volume to minVolume (0) and shows the
				// muted icon; when off, it restores maxVolume (15).
				if (speechState) {
					speechState = false;
					findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_nomal);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume, AudioManager.FLAG_SHOW_UI);
					Toast.makeText(YuGuDongActivity.this, "静音", Toast.LENGTH_SHORT).show();
				} else {
					speechState = true;
					findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_click);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
					Toast.makeText(YuGuDongActivity.this, "播放", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.bt_zoom_out:
				map.zoomOut();
				break;
			case R.id.bt_zoom_in:
				map.zoomIn();
				break;
			case R.id.scenicDetail:
				// Opens the detail page with a fixed code for this area.
				Intent it = new Intent(this, ScenicDetailActivity.class);
				it.putExtra("code", "JQ130600000003");
				startActivity(it);
				break;
			case R.id.iv_location:
				// Marks the next fix as user-requested so the listener checks whether the user is
				// inside the area, then asks for a fix right away.
				isLoc=true;
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 开放统计的开始和结束
	 * 鱼谷洞统计的页面名称
	 */
	private String TAG="view";
	/**
	 * Starts page timing under TAG. The location client is restarted here because onStop stops it.
	 */
	@Override
	protected void onResume() {
		// 开放统计 移动数据统计分析
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onPause() {
		// Ends the page timing that onResume began.
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(this);
		// 开放统计 移动数据统计分析
		super.onPause();
	}
	/**
	 * Set by the locate button and cleared by the next fix, so the out-of-area message is spoken
	 * at most once per press.
	 */
	private boolean isLoc=false;

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates and speech are halted while the screen is not visible; onResume
		// restarts location.
		mLocationClient.stop();
		YeSanPoTravelApplication.speechUtil.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
		YeSanPoTravelApplication.speechUtil.pause();
		// The map widget is recycled and the field set to null, so map cannot be used after this
		// point.
		map.recycle();
		map = null;
		System.gc();
	}

	/**
	 * Handles the popup's buttons. Both cases use objectId from the last touch, so a popup must
	 * have been opened first. Other ids, such as the line-detail view, do nothing here.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_detail:
				Intent it = new Intent(this, DetailActivity.class);
				it.putExtra("imgurl", resource_url[objectId]);
				it.putExtra("detail", resource_speak[objectId]);
				it.putExtra("title", resource_text[objectId]);
				startActivity(it);
				break;
			case R.id.play_tts:
				YeSanPoTravelApplication.speechUtil.speak(resource_speak[objectId]);
				break;
		}
	}

	private TextView tv_address;
	private SimpleDraweeView detail_photo;
	private TextView name;
	private TextView tv_line_detail;
	private TextView tv_playTTS;
	private TextView tv_detail;
	private TextView tv_distance;
	/**
	 * Builds a new popup for the touched model on each call. It wires the buttons to onClick,
	 * fills in distance, name and image, sets button visibility by type, and shows the popup
	 * centred over the root layout.
	 */
	private void initpopWindow(MapObjectModel1 model) {
		final View popupView = getLayoutInflater().inflate(R.layout.mappopup2, null);
		tv_address = ((TextView) popupView.findViewById(R.id.tv_address));
		tv_line_detail = ((TextView) popupView.findViewById(R.id.tv_line_detail));
		tv_line_detail.setOnClickListener(this);
		tv_playTTS = ((TextView) popupView.findViewById(R.id.play_tts));
		tv_playTTS.setOnClickListener(this);
		tv_detail = ((TextView) popupView.findViewById(R.id.tv_detail));
		tv_detail.setOnClickListener(this);
		detail_photo = (SimpleDraweeView) popupView.findViewById(R.id.detail_photo);
		name = (TextView) popupView.findViewById(R.id.name);
		tv_distance = (TextView) popupView.findViewById(R.id.tv_distance);

		// Distance is shown only after a location fix. Over 1000 m it is shown in kilometres to
		// two decimals: 1234.5 m gives 1234.5/1000*100 = 123.45, which rounds to 123, and 123/100
		// shows as 1.23千米. Otherwise the raw metre value is printed unformatted.
		if (latitude != 0 && longitude != 0) {
			tv_distance.setVisibility(View.VISIBLE);
			double juli = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(markers.get(
					objectId).get("latitude").toString()), Double.parseDouble(markers.get(objectId).get("longitude").toString())));
			if (juli > 1000) {
				tv_distance.setText((double) Math.round(juli / 1000 * 100) / 100 + "千米");
			} else {
				tv_distance.setText(juli + "米");
			}
		} else {
			tv_distance.setVisibility(View.GONE);
		}


		/**
		 * 0 景点 6 路线 7 停车场 4 厕所
		 */
		if (model.getType() == 7) {
			tv_playTTS.setVisibility(View.GONE);
			tv_detail.setVisibility(View.GONE);
			tv_line_detail.setVisibility(View.GONE);
		} else if (model.getType() == 4) {
			tv_playTTS.setVisibility(View.GONE);
			tv_detail.setVisibility(View.GONE);
			tv_line_detail.setVisibility(View.GONE);
		} else if (model.getType() == 8) {
			tv_playTTS.setVisibility(View.GONE);
			tv_detail.setVisibility(View.GONE);
			tv_line_detail.setVisibility(View.GONE);
		} else if (model.getType() == 0) {
			tv_playTTS.setVisibility(View.VISIBLE);
			tv_detail.setVisibility(View.VISIBLE);
			tv_line_detail.setVisibility(View.GONE);
		} else if (model.getType() == 6) {
			tv_playTTS.setVisibility(View.VISIBLE);
			tv_detail.setVisibility(View.VISIBLE);
			tv_line_detail.setVisibility(View.VISIBLE);
		}
		// The image path is read for every type, so resource_url needs an entry at each touched
		// index even where a bundled image is shown.
		String imgurl = resource_url[objectId];
		name.setText(model.getCaption());

		GenericDraweeHierarchy hierarchy = detail_photo.getHierarchy();
		// If the view has no hierarchy a default one is built; the 300 ms fade is then applied
		// either way.
		if (hierarchy == null) {
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
			hierarchy = builder.build();
		}
		hierarchy.setFadeDuration(300);
		detail_photo.setHierarchy(hierarchy);
		if (model.getType() == 7) {
			detail_photo.setImageResource(R.drawable.park_big);
		} else if (model.getType() == 4) {
			detail_photo.setImageResource(R.drawable.toilet_big);
		} else if (model.getType() == 8) {
			detail_photo.setImageResource(R.drawable.tourist_big);
		} else {
			// Scenic-spot images are files whose path is Constant.MAP_DIR joined by plain string
			// concatenation with the entry from resource_url.
			detail_photo.setImageURI(Uri.fromFile(new File(Constant.MAP_DIR + imgurl)));
		}
		// Created at 700 by 400 pixels, then the height is switched to wrap content. The
		// transparent background, outside-touchable and focusable settings let a tap outside close
		// it.
		PopupWindow popupWindow = new PopupWindow(popupView, 700, 400);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Index of the last touched object. It is null until the first touch and is shared by onClick
	 * and initpopWindow.
	 */
	private Integer objectId;
	private Thread thread;
	private RelativeLayout rootLayout;
	private AudioManager audioManager;
	private String current_readContent;
	private RelativeLayout head;
	private TextView tab_name;
	/**
	 * The single user-position icon, created on the first fix and reused after that.
	 */
	private MapObject user_model;
	/**
	 * Layer 1, fetched on the first fix.
	 */
	private Layer user_layer;
	/**
	 * Receives the Baidu fixes requested every 10 seconds in initLocationClient.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored. Otherwise the stored position is updated first, so later
			// popups can show distance.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				Location mlocation= new Location("user_location");
				mlocation.setLatitude(latitude);
				mlocation.setLongitude(longitude);
				if(isLoc){
					isLoc=false;
					// Bounding box of the area: latitude 39.764276 to 39.770148 and longitude
					// 115.414407 to 115.424576. Outside it, the user is told by speech.
					if(!(latitude>=39.764276&&latitude<=39.770148&&longitude>=115.414407&&longitude<=115.424576)){
						YeSanPoTravelApplication.speechUtil.speak("当前位置不在该景区内");
					}
				}
				// Wrapped as a model with id 9999 and type 1 only to carry the location into
				// addUserLocationLayer.
				MapObjectModel1 objectModel = new MapObjectModel1(9999, 1, mlocation,"用户坐标");
				// On later fixes the user layer is cleared before the icon is re-added, so only
				// one user icon is shown.
				if(user_layer!=null){
					user_layer.clearAll();
					addUserLocationLayer(objectModel, user_layer);
				}else{
					user_layer = map.getLayerById(LAYER2_ID);
					addUserLocationLayer(objectModel, user_layer);
				}
				// 下标与markers中的点位顺序一致
				int i=0;
				// Walks the markers in list order, so i matches the index into resource_text and
				// resource_speak.
				for (Map<String, Object> map : markers) {
					distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(Double.parseDouble(map.get(
							"latitude").toString()), Double.parseDouble(map.get("longitude").toString())));
					Log.i("距离", distance+"");
					// Announces a point once: its speak flag must still be false, the distance
					// must not be -1 and must be within 200 m, and SpeechUtil.videoIsStop must be
					// true. If speech is busy the flag stays false and the point is tried again on
					// the next fix. Example: at 150 m with speech idle it speaks and sets the
					// flag; at 250 m nothing happens.
					if ((!Boolean.parseBoolean(map.get("speak").toString())) && distance != -1 && distance <= 200.0) {
						if(SpeechUtil.videoIsStop){
							YeSanPoTravelApplication.speechUtil.speak("您已到达"+resource_text[i]+resource_speak[i]);
							map.put("speak", true);
						}
					}
					i++;
				}
				Log.i("定位坐标", "百度定位：" + longitude + "," + latitude);
			}
		}
	}
}
