/*
 * Shows an offline tile map for one scenic area with pins for its sights, parks and toilets,
 * tracks the user's position, and speaks guide text about each sight. onCreate loads parallel
 * string arrays (titles, image paths, spoken text), builds the `markers` list from them, turns
 * each marker into a `MapObjectModel1` in `container`, and draws one pin per model on layer 1. A
 * Baidu location listener fills `latitude`/`longitude`, redraws the user icon on layer 2 and
 * announces any sight within 200 m once. Touching a pin opens a popup whose buttons read
 * `objectId`. That id also indexes `markers` and the resource arrays, so pin ids, container order
 * and marker order must stay in step.
 */
package com.talnolin.tourist;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 
 *         Map usage example.
 * 
 *         This example demonstrates map creation, layer and map object
 *         adding/touching (show popup windows).
 */
public class LongMenTianGuanActivity extends Activity implements
		MapEventsListener, OnMapTouchListener, OnClickListener {
	/**
	 * View id given to the map widget once it is created.
	 */
	private static final int MAP_ID = 23;
	/**
	 * Layer that holds the sight, park and toilet pins.
	 */
	private static final Integer LAYER1_ID = 0;
	/**
	 * Layer that holds only the user-location icon, so it can be cleared without touching the
	 * pins.
	 */
	private static final Integer LAYER2_ID = 1;
	private MapWidget map;
	/**
	 * Id of the most recently touched pin. The popup's detail and speech buttons use it later as
	 * an index into the resource arrays.
	 */
	private Integer objectId;
	/**
	 * Next id for a pin. It starts at 0 and rises by one per pin, so pin ids follow container
	 * order.
	 */
	private int nextObjectId = 0;
	/**
	 * One map per point, with keys type, title, longitude, latitude and speak. Coordinates are
	 * kept as strings and parsed where needed. "speak" records whether the point has already been
	 * announced.
	 */
	private List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();

	private MapObjectModel1 objectModel;

	private RelativeLayout rootLayout;
	private MapObject user_model;
	private Layer user_layer;
	private MapObjectContainer1 container;
	private int i = 0;
	private RelativeLayout head;
	private RelativeLayout layout;
	private String[] resource_text;
	private String[] resource_url;

	private SimpleDraweeView detail_photo;
	private TextView name;
	private TextView tab_name;
	private Map<String, Object> user_location;
	private double distance;
	private TextView tv_address;
	private TextView tv_distance;
	private TextView tv_line_detail;
	private TextView tv_detail;
	private TextView tv_playTTS;
	/**
	 * True while sound is on; the voice button flips it and sets the music stream volume to match.
	 */
	private boolean speechState = true;
	/**
	 * Volume written to STREAM_MUSIC when sound is switched back on; minVolume (0) is written to
	 * mute it.
	 */
	private int maxVolume = 15;
	LocationClient mLocationClient = null;
	BDLocationListener myListener = null;
	private AudioManager audioManager;
	private int currentVolume;
	private String[] resource_speak_text;
	private String current_readContent;
	/**
	 * Last fix from the location listener. A value of 0.0 means no fix has arrived yet, and the
	 * popup then hides its distance line.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	private Thread thread;
	private int pinHeight;// 覆盖物的高度
	/**
	 * Lowest zoom level of the map; maxLevel is one above it, so the map has two zoom steps.
	 */
	private int minLevel = 12;
	private int minVolume = 0;
	private int maxLevel = 13;
	private String TAG = "view";
	/**
	 * Set by the location button so that the next fix also checks whether the user is inside the
	 * area.
	 */
	private boolean isLoc = false;

	/**
	 * The string arrays must be loaded before the markers are built, and the map and its layers
	 * must exist before the pins and the location listener use them.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piaoliumain);
		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		resource_text = getResources().getStringArray(
				R.array.longmentianguan_array);
		resource_url = getResources().getStringArray(
				R.array.longmentianguan_imgurl_array);
		resource_speak_text = getResources().getStringArray(
				R.array.longmentianguan_speek_array);
		container = new MapObjectContainer1();

		// Reads resource_text by index 0 to 20, so that array needs at least 21 entries.
		initZooLocationPoints();

		// Creates the widget and both layers; initMapObjects and the location listener look those
		// layers up by id.
		initMap(savedInstanceState);

		// Needs the full markers list so that container ids match marker positions.
		initModel();

		// Pins are added in container order, which gives them ids 0, 1, 2, and so on, the same as
		// the models' ids.
		initMapObjects();
		initMapListeners();
		// 定位
		initLocationClient();

		// Centres the map once the pins and listeners are in place.
		map.centerMap();

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		head = (RelativeLayout) findViewById(R.id.rl_head);
		tab_name = (TextView) findViewById(R.id.tv_tabname);
		tab_name.setText("龙门天关");
		// From API 19 the status bar is made translucent, and the header is padded by the status
		// bar height so its content is not drawn under it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			head.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}
		
		// Speaks the area's introduction as soon as the screen opens.
		YeSanPoTravelApplication.speechUtil.speak(getResources().getString(R.string.string_longmenianguan));

	}

	/**
	 * Builds 21 points in a fixed order: 17 sights (type 0), one park (type 7) and three toilets
	 * (type 4). Position i takes its title from resource_text[i], and the same index is used in
	 * resource_url and resource_speak_text.
	 */
	private void initZooLocationPoints() {

		Map<String, Object> marker1 = new HashMap<String, Object>();
		marker1.put("type", 0);
		marker1.put("title", resource_text[0]);
		// Literal longitude/latitude pair, stored as a string and parsed with Double.parseDouble
		// when the model is built or a distance is measured.
		marker1.put("longitude", "115.37000825447");
		marker1.put("latitude", "39.835049571299");
		marker1.put("speak", false);

		Map<String, Object> marker2 = new HashMap<String, Object>();
		marker2.put("type", 0);
		marker2.put("title", resource_text[1]);
		marker2.put("longitude", "115.36912727836");
		marker2.put("latitude", "39.835402020038");
		marker2.put("speak", false);

		Map<String, Object> marker3 = new HashMap<String, Object>();
		marker3.put("type", 0);
		marker3.put("title", resource_text[2]);
		marker3.put("longitude", "115.36790000702");
		marker3.put("latitude", "39.835323922806");
		marker3.put("speak", false);

		Map<String, Object> marker4 = new HashMap<String, Object>();
		marker4.put("type", 0);
		marker4.put("title", resource_text[3]);
		marker4.put("longitude", "115.36674234919");
		marker4.put("latitude", "39.835849716045");
		marker4.put("speak", false);

		Map<String, Object> marker5 = new HashMap<String, Object>();
		marker5.put("type", 0);
		marker5.put("title", resource_text[4]);
		marker5.put("longitude", "115.36594500663");
		marker5.put("latitude", "39.835839230597");
		marker5.put("speak", false);

		Map<String, Object> marker6 = new HashMap<String, Object>();
		marker6.put("type", 0);
		marker6.put("title", resource_text[5]);
		marker6.put("longitude", "115.36546943985");
		marker6.put("latitude", "39.835914854864");
		marker6.put("speak", false);

		Map<String, Object> marker7 = new HashMap<String, Object>();
		marker7.put("type", 0);
		marker7.put("title", resource_text[6]);
		marker7.put("longitude", "115.36543151459");
		marker7.put("latitude", "39.836247568921");
		marker7.put("speak", false);

		Map<String, Object> marker8 = new HashMap<String, Object>();
		marker8.put("type", 0);
		marker8.put("title", resource_text[7]);
		marker8.put("longitude", "115.36496300302");
		marker8.put("latitude", "39.836381199145");
		marker8.put("speak", false);

		Map<String, Object> marker9 = new HashMap<String, Object>();
		marker9.put("type", 0);
		marker9.put("title", resource_text[8]);
		marker9.put("longitude", "115.36474065254");
		marker9.put("latitude", "39.836273797528");
		marker9.put("speak", false);

		Map<String, Object> marker10 = new HashMap<String, Object>();
		marker10.put("type", 0);
		marker10.put("title", resource_text[9]);
		marker10.put("longitude", "115.36345102201");
		marker10.put("latitude", "39.836028149668");
		marker10.put("speak", false);

		Map<String, Object> marker11 = new HashMap<String, Object>();
		marker11.put("type", 0);
		marker11.put("title", resource_text[10]);
		marker11.put("longitude", "115.3626153728");
		marker11.put("latitude", "39.836332429441");
		marker11.put("speak", false);

		Map<String, Object> marker12 = new HashMap<String, Object>();
		marker12.put("type", 0);
		marker12.put("title", resource_text[11]);
		marker12.put("longitude", "115.36240822332");
		marker12.put("latitude", "39.836424007035");
		marker12.put("speak", false);

		Map<String, Object> marker13 = new HashMap<String, Object>();
		marker13.put("type", 0);
		marker13.put("title", resource_text[12]);
		marker13.put("longitude", "115.361839");
		marker13.put("latitude", "39.837078");
		marker13.put("speak", false);

		Map<String, Object> marker14 = new HashMap<String, Object>();
		marker14.put("type", 0);
		marker14.put("title", resource_text[13]);
		marker14.put("longitude", "115.361621");
		marker14.put("latitude", "39.837185");
		marker14.put("speak", false);

		Map<String, Object> marker15 = new HashMap<String, Object>();
		marker15.put("type", 0);
		marker15.put("title", resource_text[14]);
		marker15.put("longitude", "115.3615649924");
		marker15.put("latitude", "39.837350869413");
		marker15.put("speak", false);

		Map<String, Object> marker16 = new HashMap<String, Object>();
		marker16.put("type", 0);
		marker16.put("title", resource_text[15]);
		marker16.put("longitude", "115.35259677757");
		marker16.put("latitude", "39.836388471673");
		marker16.put("speak", false);

		Map<String, Object> marker17 = new HashMap<String, Object>();
		marker17.put("type", 0);
		marker17.put("title", resource_text[16]);
		marker17.put("longitude", "115.36103027265");
		marker17.put("latitude", "39.848067");
		marker17.put("speak", false);

		markers.add(marker1);
		markers.add(marker2);
		markers.add(marker3);
		markers.add(marker4);
		markers.add(marker5);
		markers.add(marker6);
		markers.add(marker7);
		markers.add(marker8);
		markers.add(marker9);
		markers.add(marker10);
		markers.add(marker11);
		markers.add(marker12);
		markers.add(marker13);
		markers.add(marker14);
		markers.add(marker15);
		markers.add(marker16);
		markers.add(marker17);

		// Points after the 17 sights are added one at a time, keeping list order equal to resource
		// array order.
		Map<String, Object> marker18 = new HashMap<String, Object>();
		marker18.put("type", 7);
		marker18.put("title", resource_text[17]);
		marker18.put("longitude", "115.361705");
		marker18.put("latitude", "39.84881");
		marker18.put("speak", false);
		markers.add(marker18);

		// Type 4 points show the toilet pin and a popup without speech or detail buttons.
		Map<String, Object> marker19 = new HashMap<String, Object>();
		marker19.put("type", 4);
		marker19.put("title", resource_text[18]);
		marker19.put("longitude", "115.363509");
		marker19.put("latitude", "39.836158");
		marker19.put("speak", false);
		markers.add(marker19);
		Map<String, Object> marker20 = new HashMap<String, Object>();
		marker20.put("type", 4);
		marker20.put("title", resource_text[19]);
		marker20.put("longitude", "115.359405");
		marker20.put("latitude", "39.836767");
		marker20.put("speak", false);
		markers.add(marker20);
		Map<String, Object> marker21 = new HashMap<String, Object>();
		marker21.put("type", 4);
		marker21.put("title", resource_text[20]);
		marker21.put("longitude", "115.371146");
		marker21.put("latitude", "39.834455");
		marker21.put("speak", false);
		markers.add(marker21);
	}

	/**
	 * 初始化游览对象
	 */
	private void initModel() {
		// Local counter that gives each model its id; it hides the field of the same name.
		int i = 0;
		for (Map<String, Object> marker : markers) {

			int type = (Integer) marker.get("type");
			// Type 5 points get no model and no id. None of the markers here have that type, so
			// ids stay equal to marker positions.
			if(type==5)
				continue;

			Location location = new Location("longmentianguan");

			location.setLatitude(Double.parseDouble(marker.get("latitude")
					.toString()));
			location.setLongitude(Double.parseDouble(marker.get("longitude")
					.toString()));

			// The last model built stays in the objectModel field after the loop.
			objectModel = new MapObjectModel1(i, type, location, marker.get("title")
					.toString());
			container.addObject(objectModel);

			i++;
		}
	}

	private void initMapObjects() {
		// Pins go on layer 1; layer 2 is kept for the user icon.
		Layer mapLayer = map.getLayerById(LAYER1_ID);

		// Adding of pins to the map.
		for (int i = 0; i < container.size(); ++i) {
			// Types other than 0, 7 and 4 get no pin and use no id, which would shift later pin
			// ids against container ids.
			addNotScalableMapObject(container.getObject(i), mapLayer);
		}

	}

	private void initLocationClient() {

		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());

		// The listener writes the shared latitude/longitude fields and redraws the user icon on
		// each fix.
		myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for Baidu's bd09ll coordinates, the same system as the hard-coded marker
		// coordinates and DistanceUtil.
		option.setCoorType("bd09ll");
		// Requests a fix every 10 000 ms, so the listener and its proximity announcements run
		// about every 10 seconds.
		option.setScanSpan(10000);
		option.disableCache(true);
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
		// requestLocation below only runs if start has already left the client started; otherwise
		// only a debug line is logged.
		mLocationClient.start();

		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
		else
			Log.d("LocSDK3", "locClient is null or not started");

	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		// Lets the widget write its own state into the bundle, and onCreate passes that bundle
		// back into the MapWidget constructor.
		super.onSaveInstanceState(outState);
		// Save map's state
		map.saveState(outState);
	}

	private void initMap(final Bundle savedInstanceState) {

		// 隐藏地图控件logo
		try {
			// Uses reflection to set the map library's LOGO field to null before the widget is
			// built; any failure is only printed and the map is still created.
			Class<?> t = Class
					.forName("com.ls.widgets.map.utils.Resources");

			Object testObject = t.newInstance();

			Field logoItem = t.getDeclaredField("LOGO");
			logoItem.setAccessible(true);

			logoItem.set(testObject, null);

		} catch (Exception e1) {

			e1.printStackTrace();

		}

		// Creating MapWidget with the path to the offline map files.
		map = new MapWidget(savedInstanceState, this, new File(
				Constant.MAP_DIR + "/longmentianguan"),minLevel);

		// The widget is built in code, so it gets its id here instead of from the layout.
		map.setId(MAP_ID);

		// Settings are changed on the widget's config object after the widget has been created.
		OfflineMapConfig config = map.getConfig();

		config.setZoomBtnsVisible(false);
		config.setPinchZoomEnabled(true);
		config.setFlingEnabled(true);
		config.setMapCenteringEnabled(true); // Enable content auto centering if
												// possible

		GPSConfig gpsConfig = config.getGpsConfig();
		gpsConfig.setPassiveMode(false);
		gpsConfig.setGPSUpdateInterval(5000, 5);

		MapGraphicsConfig graphicsConfig = config.getGraphicsConfig();

		// ARGB colour with alpha 0x55, so the accuracy area is drawn as translucent blue.
		graphicsConfig.setAccuracyAreaColor(0x550000FF);
		graphicsConfig.setAccuracyAreaBorderColor(Color.BLUE);

		RelativeLayout alayout = (RelativeLayout) findViewById(R.id.rootLayout);
		// Inserted at index 0 so the map sits beneath the header and buttons already in the
		// layout.
		alayout.addView(map, 0);
		alayout.setBackgroundColor(Color.parseColor("#a2b2bf"));
		// Keeps zooming between minLevel and maxLevel; onPreZoomIn and onPreZoomOut swap the
		// button icons at these limits.
		map.setMinZoomLevel(minLevel);
		map.setMaxZoomLevel(maxLevel);

		// Creating first layer.
		// 创建图层1，比例尺不同层级
		map.createLayer(LAYER1_ID);
		// 创建图层2，比例尺不同层级
		map.createLayer(LAYER2_ID);

	}

	/**
	 * Mute the music stream.
	 */
	private void wv_StopSpeak() {
		try {
			if (audioManager != null)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						minVolume, 0);
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
		}
	}

	/**
	 * Restore the music stream to full volume.
	 */
	private void wv_StartSpeak() {
		try {
			if (audioManager != null)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, AudioManager.FLAG_SHOW_UI);
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
		}
	}

	/**
	 * The activity receives touch and zoom events. The scroll and location callbacks are anonymous
	 * listeners.
	 */
	private void initMapListeners() {
		// Add map events listener.
		map.setOnMapTouchListener(this);
		map.addMapEventsListener(this);
		// Add scroll listener.
		map.setOnMapScrolledListener(new OnMapScrollListener() {

			@Override
			public void onScrolledEvent(final MapWidget v,
					final MapScrolledEvent event) {
				handleOnMapScroll(v, event);
			}
		});
		// Add location changed listener.
		map.setOnLocationChangedListener(new OnLocationChangedListener() {

			@Override
			public void onLocationChanged(final MapWidget v,
					final Location location) {

			}
		});

	}

	private void handleOnMapScroll(final MapWidget v,
			final MapScrolledEvent event) {

		final int dX = event.getDX();
		final int dY = event.getDY();

	}

	/**
	 * Draws the user icon on the given layer at the model's location. After the first call the
	 * same MapObject is reused: it is added to the layer again and moved. The listener clears the
	 * layer just before each call, so only one icon is shown at a time.
	 */
	private void addUserLocationLayer(MapObjectModel1 object_model, Layer layer) {

		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_map_center_100);

		// 判断是否存在用户定位图标对象，存在只更新位置,否则重新添加定位点
		if (user_model != null) {
			// The layer was just emptied by clearAll, so the stored object has to be added again
			// before it is moved.
			layer.addMapObject(user_model);
			user_model.moveTo(object_model.getLocation());
		} else {

			// Built once, with the model's id (9999 from the listener) and scaling enabled, unlike
			// the pins.
			user_model = new MapObject(
					object_model.getId(), // Unique id number. It can be used
											// for getting this object later.
					drawable, // New map object's background drawable
					new Point(0, 0), // Pining point position
					PivotFactory.createPivotPoint(drawable,
							PivotFactory.PivotPosition.PIVOT_CENTER), // Pivot
																		// point
					true, // Set the map should be centered, when this object is
							// clocked on smart phones
					true); // Always scale this object if needed

			layer.addMapObject(user_model);
			user_model.moveTo(object_model.getLocation());
		}

	}

	/**
	 * Chooses the pin image by type: 0 uses poi, 7 uses park, 4 uses toilet. Any other type, or a
	 * null location, adds nothing and leaves nextObjectId unchanged.
	 */
	private void addNotScalableMapObject(
			final MapObjectModel1 objectModel, final Layer layer) {

		if (objectModel.getLocation() != null) {
			if (objectModel.getType() == 0) {
				addNotScalableMapObject(objectModel.getLocation(), layer,
						R.drawable.poi);

			} else if (objectModel.getType() == 7) {
				addNotScalableMapObject(objectModel.getLocation(), layer,
						R.drawable.park);

			} else if (objectModel.getType() == 4) {
				addNotScalableMapObject(objectModel.getLocation(), layer,
						R.drawable.toilet);
			}

		}

	}

	/**
	 * Adds a centre-pivoted pin that does not scale and moves it to the location. The id comes
	 * from nextObjectId, so pins are numbered in the order this is called.
	 */
	private void addNotScalableMapObject(final Location location,
			final Layer layer, int drawable) {

		if (location != null) {
			Drawable pinDrawable = getResources().getDrawable(drawable);

			final MapObject object = new MapObject(nextObjectId, // Unique id
																	// number.
																	// It can be
																	// used for
																	// getting
																	// this
																	// object
																	// later.
					(Drawable) pinDrawable, // New map object's background
											// drawable
					new Point(0, 0), // Pining point position
					PivotFactory.createPivotPoint(pinDrawable,
							PivotFactory.PivotPosition.PIVOT_CENTER), // Pivot
																		// point
					true, // Set the map should be centered, when this
							// object is clocked on smart phones
					false); // Never scale this object

			layer.addMapObject(object);
			object.moveTo(location);
			// Increments only after a pin is actually added, so ids have no gaps.
			++nextObjectId;
		}

	}

	/**
	 * Handles only the first touched pin. Its id is stored in objectId and used to find the model,
	 * and the popup is built from that model.
	 */
	@Override
	public void onTouch(final MapWidget v, final MapTouchedEvent event) {

		// Touches on empty map areas give an empty list and are ignored.
		ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
		if (touchedObjs.size() > 0) {
			final int mapX = event.getMapX();
			final int mapY = event.getMapY();
			final int screenX = event.getScreenX();
			final int screenY = event.getScreenY();

			final ObjectTouchEvent objectTouchEvent = (ObjectTouchEvent) event
					.getTouchedObjectIds().get(0);
			objectTouchEvent.getLayerId();
			// From here on objectId also indexes markers and resource arrays in initpopWindow and
			// onClick.
			objectId = (Integer) objectTouchEvent.getObjectId();

			// A null result, for example from the user icon's id 9999 if no model has it, skips
			// the popup.
			MapObjectModel1 objectModel = container.getObjectById(objectId);

			if (objectModel != null) {

				float density = getResources().getDisplayMetrics().density;

				int yOffset = (int) ((pinHeight / density) / 2);
				int formP = xToScreenCoords(objectModel.getX());
				int howP = yToScreenCoords(objectModel.getY()) - yOffset;

				initpopWindow(objectModel);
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
	 * Runs before the zoom step. For example, at level 12, 12 + 1 equals maxLevel 13, so the
	 * zoom-in button shows its limit image. The zoom-out button is reset to normal in both
	 * branches.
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
	 * Mirror of onPreZoomIn: at level 13, 13 - 1 equals minLevel 12, so the zoom-out button shows
	 * its limit image, and zoom-in is reset to normal.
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

	private void showLocationsPopup(int x, int y, String content, int type) {
	}

	/**
	 * Converts map pixels to screen pixels: multiply by the current scale, then subtract the
	 * scroll offset. For example, x 200 at scale 1.5 with scrollX 100 gives 200.
	 */
	private int xToScreenCoords(final int mapCoord) {
		return (int) (mapCoord * map.getScale() - map.getScrollX());
	}

	private int yToScreenCoords(final int mapCoord) {
		return (int) (mapCoord * map.getScale() - map.getScrollY());
	}

	/**
	 * Dispatches clicks on the screen's own buttons by view id. Ids not listed are ignored.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.vioce:
			if (speechState) { // 当前播放，切换为静音
				speechState = false;
				findViewById(R.id.vioce).setBackgroundResource(
						R.drawable.btn_sound_nomal);
				// The system volume panel is shown with the change, and the toast confirms the new
				// state.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						minVolume, AudioManager.FLAG_SHOW_UI);
				Toast.makeText(this, "静音", Toast.LENGTH_SHORT).show();
			} else { // 当前静音，切换为播放
				speechState = true;
				findViewById(R.id.vioce).setBackgroundResource(
						R.drawable.btn_sound_click);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, AudioManager.FLAG_SHOW_UI);
				Toast.makeText(this, "播放", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_zoom_out:
			map.zoomOut();
			break;
		case R.id.bt_zoom_in:
			map.zoomIn();
			break;
		case R.id.scenicDetail:
			Intent it=new Intent(this,ScenicDetailActivity.class);
			// Passes a fixed scenic-area code to the detail screen.
			it.putExtra("code", "JQ130600000002");
			startActivity(it);
			break;
		case R.id.iv_location:
			// Makes the next fix also check the area bounds. requestLocation is only called while
			// the client is running.
			isLoc=true;
			if (mLocationClient != null && mLocationClient.isStarted())
				mLocationClient.requestLocation();
			break;
		default:
			break;
		}

	}

	/**
	 * The analytics page is started before super.onResume, and onPause ends it under the same TAG.
	 */
	@Override
	protected void onResume() {
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}

	// 科大讯飞播放页面结束统计
	/**************** onPause ********************/
	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop stops the client, so it is restarted here when the activity comes back.
		if (mLocationClient != null && !mLocationClient.isStarted())
			mLocationClient.start();
	}

	// 百度地图结束定位
	@Override
	protected void onStop() {
		// Stops location updates and pauses any speech while the screen is hidden.
		super.onStop();
		mLocationClient.stop();
		YeSanPoTravelApplication.speechUtil.pause();

	}

	/**************** onDestroy ********************/
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mLocationClient.stop();
		YeSanPoTravelApplication.speechUtil.pause();
		// Releases the map's resources. The field is then set to null, so the map must not be
		// touched after this point.
		map.recycle();
		map = null;
		System.gc();
	}

	/**
	 * Handles the popup's buttons, whose listener is set in initpopWindow. Both cases index the
	 * resource arrays with objectId from the last pin touch, so onTouch must have run first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detail:
			Intent it=new Intent(this,DetailActivity.class);
			// Sends the image path, the spoken text and the title for the touched point to the
			// detail screen.
			it.putExtra("imgurl", resource_url[objectId]);
			it.putExtra("detail", resource_speak_text[objectId]);
			it.putExtra("title", resource_text[objectId]);
			startActivity(it);
			break;
		case R.id.play_tts:
			YeSanPoTravelApplication.speechUtil.speak(resource_speak_text[objectId]);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a new popup for each touch and points the view fields at its widgets. It shows or
	 * hides buttons by type, loads the image, and displays the popup centred on rootLayout.
	 */
	private void initpopWindow(MapObjectModel1 objectModel) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.mappopup2, null);

		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_line_detail = (TextView) view.findViewById(R.id.tv_line_detail);
		tv_line_detail.setOnClickListener(this);
		tv_playTTS = (TextView) view.findViewById(R.id.play_tts);
		tv_playTTS.setOnClickListener(this);
		tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		tv_detail.setOnClickListener(this);
		detail_photo = (SimpleDraweeView) view.findViewById(R.id.detail_photo);
		name = (TextView) view.findViewById(R.id.name);

		tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		// Distance is shown only once a fix has set both coordinates to non-zero values.
		if (latitude != 0.0 && longitude != 0.0) {
			tv_distance.setVisibility(View.VISIBLE);
			double juli = DistanceUtil
					.getDistance(
							new LatLng(latitude, longitude),
							new LatLng(
									Double.parseDouble(markers.get(objectId)
											.get("latitude").toString()),
									Double.parseDouble(markers.get(objectId)
											.get("longitude").toString())));

			// Over 1000 m the value is shown in kilometres to two decimals: for example, 1234.5 m
			// gives Math.round(123.45) = 123, which is 1.23. Shorter distances are printed
			// unrounded in metres.
			if (juli > 1000) {
				tv_distance.setText(((double) (Math.round(juli / 1000 * 100)) / 100)
						+ "千米");
			} else {
				tv_distance.setText(juli + "米");
			}
		} else {
			tv_distance.setVisibility(View.GONE);
		}

		// Parks and toilets show only the title, image and distance. Sights (type 0) add the
		// speech and detail buttons. Type 6 also shows the route line, but no marker here has that
		// type.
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

		// Read by objectId, which matches the marker position because pin ids follow marker order.
		String imgurl = resource_url[objectId];

		name.setText(objectModel.getCaption());
		GenericDraweeHierarchy hierarchy = detail_photo.getHierarchy();
		if (hierarchy == null) {
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(
					getResources());
			hierarchy = builder.build();
		}
		hierarchy.setFadeDuration(300);
		detail_photo.setHierarchy(hierarchy);
		// Parks and toilets use bundled images. Every other type loads a file from
		// Constant.MAP_DIR plus the path from resource_url.
		if (objectModel.getType() == 7) {
			detail_photo.setImageResource(R.drawable.park_big);
		} else if (objectModel.getType() == 4) {
			detail_photo.setImageResource(R.drawable.toilet_big);
		}

		else {
			detail_photo.setImageURI(Uri.fromFile(new File(Constant.MAP_DIR
					+ imgurl)));
		}
		// 创建一个PopUpWindow对象
		PopupWindow pop = new PopupWindow(view, 700, 400);

		// Replaces the 400 height passed to the constructor, so the popup fits its content; the
		// width stays 700.
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The transparent background is set together with outside-touchable so that a tap outside
		// the popup dismisses it.
		pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		pop.setFocusable(true);
		// 设置允许在外点击消失
		pop.setOutsideTouchable(true);
		// 刷新状态
		pop.update();
		pop.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

	}

	/**
	 * Receives each Baidu fix. It stores the coordinates, checks the area bounds when requested,
	 * redraws the user icon on layer 2, and announces sights within range.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are skipped, so the stored coordinates keep their last value.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				Location mlocation = new Location("user_location");
				mlocation.setLatitude(latitude);
				mlocation.setLongitude(longitude);

				// 主动定位时提示是否在景区范围内
				 if(isLoc){
				 isLoc=false;
				// Inside means latitude is in [39.832801, 39.849367] and longitude is in
				// [115.356669, 115.373122], bounds included. Outside that rectangle a fixed
				// message is spoken.
				if (!((latitude>=39.832801&&latitude<=39.849367)&&(longitude>=115.356669&&longitude<=115.373122))) {
					YeSanPoTravelApplication.speechUtil.speak("当前位置不在该景区内");
				}
				 }

				// Wraps the fix in a model with id 9999 and type 1 so addUserLocationLayer can
				// read its id and location.
				MapObjectModel1 user_location = new MapObjectModel1(9999, 1,
						mlocation, "用户坐标");

				// The layer is looked up on the first fix and reused after that. It is cleared
				// each time, so the old icon is removed before the new one is added.
				if (user_layer != null) {
					user_layer.clearAll();
					addUserLocationLayer(user_location, user_layer);
				} else {
					user_layer = map.getLayerById(LAYER2_ID);
					addUserLocationLayer(user_location, user_layer);
				}

				for (Map<String, Object> marker : markers) {
					// Finds the marker's position, which is also its index in resource_text and
					// resource_speak_text.
					int i = markers.indexOf(marker);

					// A point is announced only if it has not been announced yet, the distance is
					// not -1 and is at most 200 m, and SpeechUtil.videoIsStop is true. For
					// example, a sight 150 m away with speak=false is read once.
					distance = DistanceUtil.getDistance(
							new LatLng(latitude, longitude),
							new LatLng(Double.parseDouble(marker.get("latitude")
									.toString()), Double.parseDouble(marker
									.get("longitude").toString())));

					Log.i("距离", distance + "");
					// 距景点200米内且未播报过时播报一次
					if (!Boolean.parseBoolean(marker.get("speak").toString())
							&& distance != -1 && distance <= 200
							&& SpeechUtil.videoIsStop) {
						// Speaks a fixed prefix, then the point's title and guide text.
						YeSanPoTravelApplication.speechUtil.speak("您以到达"
								+ resource_text[i]
										+ resource_speak_text[i]);

						// The flag is never reset, so each point is announced at most once for the
						// life of this activity.
						marker.put("speak", true);
					}
				}

				Log.i("定位坐标", "模拟定位：" + mlocation.getLongitude() + ","
						+ mlocation.getLatitude() + "\n百度定位：" + longitude + ","
						+ latitude);
			}

		}

	}

}
