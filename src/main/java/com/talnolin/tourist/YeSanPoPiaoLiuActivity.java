/*
 * Shows an offline tile map of the rafting area with fixed parking and toilet markers, the user's
 * Baidu-reported position, and a detail popup for a tapped marker. onCreate fills the marker list,
 * turns it into a model container, creates the map widget and its two layers, and draws each model
 * as a marker whose object id matches its container id. After that, the map's touch callbacks open
 * popups and the location listener moves a single user marker. The listener also writes the
 * latitude and longitude fields that the popup reads to show a distance.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.sunflower.FlowerCollector;
import com.talnolin.android.YeSanPoTravelApplication;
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

public class YeSanPoPiaoLiuActivity extends Activity implements MapEventsListener, OnMapTouchListener,
        View.OnClickListener {
    /**
     * Id given to the map widget view; it is set in initMap alongside the saved-state handling.
     */
    private static final int MAP_ID = 23;
    /**
     * Layer for the fixed scenic markers built in initMapObjects.
     */
    private static final Integer LAYER1_ID = 0;
    /**
     * Layer holding only the user's position marker; the location listener clears and refills it
     * on each fix.
     */
    private static final Integer LAYER2_ID = 1;
    private static final String TAG = "yesanpopiaoliu";
    /**
     * Zoom limits passed to the map config and checked in onPreZoomIn and onPreZoomOut to swap the
     * zoom button images at the ends of the 13 to 14 range.
     */
    private static final int maxLevel = 14;
    private static final int minLevel = 13;
    LocationClient mLocationClient = null;
    BDLocationListener myListener = null;

    private AudioManager audioManager;
    private MapWidget map;
    private MapObjectContainer1 container;
    private MapObjectContainer model;
    private MapObjectModel1 objectModel;
    private MapObject user_model;
    private MyPopup mapObjectInfoPopup;
    private RelativeLayout rootLayout;
    private TextView tv_address;
    private TextView tv_distance;
    private TextView tv_detail;
    private TextView tv_line_detail;
    private TextView tv_playTTS;
    private SimpleDraweeView detail_photo;
    private TextView name;
    private Integer objectId;
    private Location[] points;
    private int pinHeight;
    private int nextObjectId;
    private RelativeLayout head;
    /**
     * True while sound is on; doClick flips it and sets the music stream to maxVolume or minVolume
     * to match.
     */
    private boolean speechState = true;
    private int i = 0;
    private int maxVolume = 15;
    private int minVolume = 0;
    private TextView tab_name;
    private Layer user_layer;
    /**
     * Last fix from the location listener; both stay 0 until the first fix arrives, and
     * initpopWindow treats 0 as having no position.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Set by the location button and cleared by the next fix, so the out-of-area announcement
     * plays once per button press.
     */
    private boolean isLoc = false;
    /**
     * Each entry holds keys type (Integer), title, longitude and latitude (decimal strings) and
     * speak; initModel and initpopWindow both index into this list.
     */
    private List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.piaoliumain);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        nextObjectId = 0;
        model = new MapObjectContainer();
        container = new MapObjectContainer1();
        // Order matters: markers must exist before initModel, the map and its layers before
        // initMapObjects and before any location callback, which looks up LAYER2_ID on the map.
        initZooLocationPoints();
        initMap(savedInstanceState);
        initModel();
        initMapObjects();
        initLocationClient();
        initMapListeners();
        rootLayout = (RelativeLayout) this.findViewById(R.id.rootLayout);
        head = (RelativeLayout) this.findViewById(R.id.rl_head);
        tab_name = (TextView) findViewById(R.id.tv_tabname);
        tab_name.setText("野三坡漂流");

        // Centering runs after the markers and listeners are in place.
        map.centerMap();

        // From API 19 the status bar is made translucent, so the header is padded down by the
        // status bar height to keep it visible.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 状态栏高度
            head.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }
        YeSanPoTravelApplication.speechUtil.speak(getResources().getString(R.string.string_yesanpopiaoliu));

    }

    /**
     * Builds the fixed marker list: two type 7 entries titled as parking and one type 4 entry
     * titled as a toilet. Coordinates are kept as strings and parsed later.
     */
    private void initZooLocationPoints() {

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("type", 7);
        map1.put("title", "停车场");
        map1.put("longitude", "115.472972");
        map1.put("latitude", "39.649190");
        map1.put("speak", false);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("type", 7);
        map2.put("title", "停车场");
        map2.put("longitude", "115.464924");
        map2.put("latitude", "39.650607");
        map2.put("speak", false);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("type", 4);
        map3.put("title", "厕所");
        map3.put("longitude", "115.464820");
        map3.put("latitude", "39.650799");
        map3.put("speak", false);

        markers.add(map1);
        markers.add(map2);
        markers.add(map3);
    }

    /**
     * Converts each marker into a MapObjectModel1 with ids counted up from 0 in list order and
     * adds it to the container.
     */
    private void initModel() {
        int _id = 0;
        for (Map<String, Object> map : markers) {
            int type = (Integer) map.get("type");
            // Type 5 entries are skipped and do not use up an id, so ids match list indexes only
            // while no type 5 entry comes before them. None of the three current entries is type
            // 5.
            if (type == 5) {
                continue;
            }
            Location location = new Location("yesanpopiaoliu");
            location.setLatitude(Double.parseDouble(map.get("latitude").toString()));
            location.setLongitude(Double.parseDouble(map.get("longitude").toString()));
            objectModel = new MapObjectModel1(_id, type, location, map.get("title").toString());
            container.addObject(objectModel);
            _id++;
        }
    }

    /**
     * Draws every container model on layer 0. Each new MapObject takes nextObjectId, which starts
     * at 0 and counts in the same order, so a touched object id can be looked up again with
     * container.getObjectById.
     */
    private void initMapObjects() {
        Layer layer1 = map.getLayerById(LAYER1_ID);

        for (int i = 0; i < container.size(); i++) {
            addNotScalableMapObject(container.getObject(i), layer1);
        }

    }

    /**
     * Click handler for the page's buttons. Its name differs from the interface method onClick, so
     * the layout must refer to it by this name.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Toggles sound. Muting sets the music stream to 0, and unmuting sets it to a fixed 15
            // rather than restoring the previous level. Both calls show the system volume UI.
            case R.id.vioce:
                if (speechState) {
                    speechState = false;
                    findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_nomal);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume, AudioManager.FLAG_SHOW_UI);
                } else {
                    speechState = true;
                    findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_click);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
                }

                break;
            case R.id.bt_zoom_out:
                map.zoomOut();
                break;
            case R.id.bt_zoom_in:
                map.zoomIn();
                break;
            // Opens the scenic detail page with a fixed area code.
            case R.id.scenicDetail:

                Intent it = new Intent(YeSanPoPiaoLiuActivity.this, ScenicDetailActivity.class);
                it.putExtra("code", "JQ130600000005");
                startActivity(it);
                break;
            // Requests a new fix only if the client is running. The isLoc flag makes the listener
            // check whether that fix is inside the area.
            case R.id.iv_location:
                isLoc = true;
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
                break;
        }

    }

    /**
     * Sets up the Baidu client for high-accuracy fixes in bd09ll coordinates, with GPS on and
     * simulated GPS allowed, then starts it and asks for a first fix.
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(getApplicationContext());
        myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Scan span in milliseconds, so fixes repeat about every 10 seconds while the client runs.
        int span = 10000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(true);
        mLocationClient.setLocOption(option);
        // onStart also calls start if the client is not running, and onStop stops it, so updates
        // arrive only while the activity is visible.
        mLocationClient.start();
        if (mLocationClient != null && mLocationClient.isStarted())
            mLocationClient.requestLocation();
        else
            Log.d("LocSDK3", "locClient is null or not started");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that initMap passes to the MapWidget constructor on
        // recreation.
        map.saveState(outState);
    }

    private void initMap(Bundle savedInstanceState) {
        // clear the map library's logo via reflection
        try {
            Class<?> c = Class.forName("com.ls.widgets.map.utils.Resources");
            Object obj = c.newInstance();
            Field field = c.getDeclaredField("LOGO");
            field.setAccessible(true);
            field.set(obj, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tile folder is the yesanpo subfolder of Constant.MAP_DIR. The saved bundle, which
        // may be null on first launch, lets the widget restore its own state.
        map = new MapWidget(savedInstanceState, this, new File(Constant.MAP_DIR + "/yesanpo"), 13);
        map.setId(MAP_ID);

        OfflineMapConfig config = map.getConfig();
        config.setZoomBtnsVisible(false);
        config.setPinchZoomEnabled(true);
        config.setFlingEnabled(true); // enable scrolling with inertia
        config.setMapCenteringEnabled(true); // enable map coords auto correction
        // after the user has done scrolling
        config.setMaxZoomLevelLimit(maxLevel);
        config.setMinZoomLevelLimit(minLevel);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rootLayout);
        // Index 0 puts the map beneath the other children of the root layout, so the header and
        // buttons draw on top of it.
        layout.addView(map, 0);
        layout.setBackgroundColor(Color.parseColor("#a2b2bf"));

        // Both layers must exist before initMapObjects and the location listener call
        // getLayerById.
        map.createLayer(LAYER1_ID);
        map.createLayer(LAYER2_ID);
    }

    /**
     * Puts the one user marker on the given layer and moves it to the model's location. The
     * MapObject is created only the first time, with the model's id, and reused after that.
     */
    private void addUserLocationLayer(MapObjectModel objectModel, Layer layer) {
        Drawable drawable = this.getResources().getDrawable(R.drawable.icon_map_center_100);
        // The caller has just cleared the layer, so the marker is added again before it is moved.
        if (user_model != null) {

            layer.addMapObject(user_model);
            user_model.moveTo(objectModel.getLocation());
        } else {
            user_model = new MapObject(objectModel.getId(), drawable, new Point(0, 0), PivotFactory.createPivotPoint(
                    drawable, PivotFactory.PivotPosition.PIVOT_CENTER), true, true);
            layer.addMapObject(user_model);
            user_model.moveTo(objectModel.getLocation());
        }

    }

    /**
     * Restarts location updates after onStop stopped them. On first launch initLocationClient has
     * already started the client, so this does nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onResume() {
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    /**
     * Stops location updates and pauses any speech still playing when the page is hidden.
     */
    @Override
    protected void onStop() {
        mLocationClient.stop();
        YeSanPoTravelApplication.speechUtil.pause();
        super.onStop();
    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * This activity handles touches and zoom events itself. The scroll listener forwards to
     * handleOnMapScroll, and the location-change callback is left empty because positions come
     * from the Baidu listener.
     */
    private void initMapListeners() {

        map.setOnMapTouchListener(this);
        map.addMapEventsListener(this);

        map.setOnMapScrolledListener(new OnMapScrollListener() {

            public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
                handleOnMapScroll(v, event);
            }
        });

        map.setOnLocationChangedListener(new OnLocationChangedListener() {

            public void onLocationChanged(MapWidget v, Location location) {

            }
        });

    }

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

    /**
     * Runs before the level changes, so at level 13 the coming level is 14 and the zoom-in button
     * shows its max image. In every case the zoom-out button goes back to its normal image.
     */
    @Override
    public void onPreZoomIn() {
        Log.i(TAG, "onPreZoomIn()" + map.getZoomLevel());
        if (map.getZoomLevel() + 1 == maxLevel) {
            findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.max_zoom_in);
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
        } else {
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
        }
    }

    /**
     * Mirror of onPreZoomIn: at level 14 the coming level is 13, so zoom-out shows its min image,
     * and zoom-in is always reset.
     */
    @Override
    public void onPreZoomOut() {
        Log.i(TAG, "onPreZoomOut()" + map.getZoomLevel());
        if (map.getZoomLevel() - 1 == minLevel) {
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.min_zoom_out);
            findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.zoom_in);
        } else {
            findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.zoom_in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The widget is released after the superclass call and the field is nulled. No map
        // callback may run after this point.
        map.recycle();
        map = null;
        System.gc();
    }

    // markers should have the same size, no matter the application scale may be
    private void addNotScalableMapObject(MapObjectModel1 objectModel, Layer layer) {
        // Types 0, 7, 4 and 6 map to poi, park, toilet and line icons. Any other type gets no
        // marker, and nextObjectId is not advanced for it.
        if (objectModel.getLocation() != null) {
            if (objectModel.getType() == 0) {
                addNotScalableMapObject(objectModel.getLocation(), layer, R.drawable.poi);
            } else if (objectModel.getType() == 7) {
                addNotScalableMapObject(objectModel.getLocation(), layer, R.drawable.park);
            } else if (objectModel.getType() == 4) {
                addNotScalableMapObject(objectModel.getLocation(), layer, R.drawable.toilet);
            } else if (objectModel.getType() == 6) {
                addNotScalableMapObject(objectModel.getLocation(), layer, R.drawable.line);
            }
        }
    }

    /**
     * Adds one marker centred on its drawable at the given location. nextObjectId goes up only
     * when a marker is really added, which keeps ids matching the container ids.
     */
    private void addNotScalableMapObject(Location location, Layer layer, int resID) {
        if (location != null) {
            Drawable drawable = getResources().getDrawable(resID);
            final MapObject object = new MapObject(nextObjectId, drawable, new Point(0, 0), PivotFactory.createPivotPoint(
                    drawable, PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
            layer.addMapObject(object);

            object.moveTo(location);
            nextObjectId++;
        }
    }

    /**
     * Map touch listener: logs the touched coordinates and shows a popup for a touched marker.
     */
    public void onTouch(MapWidget v, MapTouchedEvent event) {

        // Converts map pixels linearly to degrees from the corner 39.651929 / 115.463105, the same
        // bounds the location listener checks. For example, mapY 1000 gives 39.651929 − 0.003423 =
        // 39.648506, and mapX 1000 gives 115.463105 + 0.004491 = 115.467596. The results are only
        // logged.
        double lon1 = 39.651929 - 3.42340791738691e-06 * event.getMapY();
        double lat1 = 115.463105 + 4.491484184915957e-06 * event.getMapX();

        Log.e("lon=====", lon1 + "");
        Log.e("lat=====", lat1 + "");
        // Only the first touched object is used. With no hit the touch just logs.
        ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
        if (touchedObjs.size() > 0) {
            event.getMapX();
            event.getMapY();
            event.getScreenX();
            event.getScreenY();

            ObjectTouchEvent objectTouchEvent = event.getTouchedObjectIds().get(0);
            objectTouchEvent.getLayerId();
            objectId = (Integer) objectTouchEvent.getObjectId();
            // The object id is also stored in objectId, which initpopWindow uses as an index into
            // markers.
            MapObjectModel1 objectModel = container.getObjectById(objectId);
            if (objectModel != null) {
                float f = getResources().getDisplayMetrics().density;
                final int imgHeight = (int) (pinHeight / f / 2f);
                xToScreenCoords(objectModel.getX());
                int y = yToScreenCoords(objectModel.getY()) - imgHeight;
                initpopWindow(objectModel);

            }
        }

    }

    private int xToScreenCoords(int mapCoord) {
        return (int) ((mapCoord * map.getScale()) - map.getScrollX());
    }

    private int yToScreenCoords(int mapCoord) {
        return (int) ((mapCoord * map.getScale()) - map.getScrollY());
    }

    /**
     * Inflates a new popup view on each tap and fills in the distance, the buttons for the type,
     * the caption and the image, then shows it centred over the root layout.
     */
    private void initpopWindow(MapObjectModel1 objectModel) {
        View contentView = getLayoutInflater().inflate(R.layout.mappopup2, null);
        tv_address = (TextView) contentView.findViewById(R.id.tv_address);
        tv_line_detail = (TextView) contentView.findViewById(R.id.tv_line_detail);
        tv_line_detail.setOnClickListener(this);
        tv_playTTS = (TextView) contentView.findViewById(R.id.play_tts);
        tv_playTTS.setOnClickListener(this);
        tv_detail = (TextView) contentView.findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
        detail_photo = (SimpleDraweeView) contentView.findViewById(R.id.detail_photo);
        name = (TextView) contentView.findViewById(R.id.name);
        tv_distance = (TextView) contentView.findViewById(R.id.tv_distance);
        // A zero coordinate means no fix has arrived yet, so the distance row is hidden.
        if (latitude != 0 && longitude != 0) {
            tv_distance.setVisibility(View.VISIBLE);
            double juli = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(
                    Double.parseDouble(markers.get(objectId).get("latitude").toString()), Double.parseDouble(markers.get(
                            objectId).get("longitude").toString())));
            // Over 1000 m the distance is shown in kilometres rounded to two decimals. For
            // example, 1534.7 m gives 153.47, which rounds to 153, so the text is 1.53 km. At 1000
            // m or less the raw metre value is shown with all its decimals.
            if (juli > 1000) {
                tv_distance.setText(Math.round(juli / 1000 * 100) / 100.0 + "千米");
            } else {
                tv_distance.setText(juli + "米");
            }
        } else {
            tv_distance.setVisibility(View.GONE);
        }
        // Parking (7) and toilet (4) show no action buttons. Type 0 shows speech and detail, and
        // type 6 also shows the line detail. Those buttons send clicks to onClick.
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
        // Only parking and toilet get a large image here. For other types the layout's default
        // image is left in place.
        if (objectModel.getType() == 7) {
            detail_photo.setImageResource(R.drawable.park_big);
        } else if (objectModel.getType() == 4) {
            detail_photo.setImageResource(R.drawable.toilet_big);
        }

        // The width stays 700 px, and the 400 px height is replaced by WRAP_CONTENT on the next
        // line.
        PopupWindow popupWindow = new PopupWindow(contentView, 700, 400);

        // 显示的视图的高度
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // Being focusable and outside-touchable with a background set lets a tap outside close the
        // popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

    }

    /**
     * 定位回调监听
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Every non-null fix updates the shared coordinates, so later popups measure distance
            // from the newest position.
            if (location != null) {

                latitude = location.getLatitude();
                longitude = location.getLongitude();

                Location mlocation = new Location("user_location");

                mlocation.setLatitude(latitude);
                mlocation.setLongitude(longitude);

                if (isLoc) {
                    isLoc = false;
                    // The fix counts as outside the area when it falls beyond any of the four
                    // bounds. The negated comparisons also count a NaN coordinate as outside.
                    if (!(latitude >= 39.647951) || !(latitude <= 39.651929) || !(longitude >= 115.463105)
                            || !(longitude <= 115.474181)) {
                        YeSanPoTravelApplication.speechUtil.speak("当前位置不在该景区内");
                    }
                }

                // Wraps the fix in a model with the fixed id 9999. Only the first fix's id is
                // used, because the user MapObject is created once and reused.
                MapObjectModel model = new MapObjectModel(9999, mlocation, "用户坐标");
                // The layer is fetched once and then cleared on each fix, so at most one user
                // marker is shown.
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
