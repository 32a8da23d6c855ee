/*
 * Shows an offline tiled map of the drift area, with icons for a hard-coded list of points, and
 * tracks the user's position with the Baidu location client. onCreate must run its steps in order:
 * fill markers, build the map and its two layers, turn markers into models in container, add one
 * icon per model, then start location and attach listeners. Marker ids, model ids and list indexes
 * all count from 0 in markers order, which lets a tapped icon's id pick both its model and its
 * markers entry. Location fixes write the shared latitude and longitude, which the popup reads to
 * show a distance.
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
import com.talnolin.utils.ScreenUtils;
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

/**
 * 容东飘流景区地图导览
 */
public class RongdongActivity extends Activity implements
        MapEventsListener, OnMapTouchListener, View.OnClickListener {

    /**
     * Used both as the log tag and as the page name given to FlowerCollector in onResume and
     * onPause.
     */
    private static final String TAG = "yesanpopiaoliu";

    /* 字段声明 开始 */
    private static final Integer LAYER1_ID = 0; // 图层id，本图层用于放置地图标注点等
    private static final Integer LAYER2_ID = 1; // 图层id，用于放置用户当前位置

    private static final int MAP_ID = 23; // 地图的id

    /**
     * Set in onTouch from the tapped icon and read in initpopWindow as an index into markers, so
     * icon ids must equal list positions.
     */
    private Integer objectId;

    // 应用最上方区域，主要放置在地图上显示的按钮
    private RelativeLayout rootLayout;
    // 地图绘制控件
    private MapWidget map;
    // 地图对象点的数据模型
    private MapObjectModel1 objectModel;
    // 存放地图上的标注点的数据模型
    private MapObjectContainer model;
    /**
     * Holds one MapObjectModel1 per drawn marker, looked up by icon id when an icon is tapped.
     */
    private MapObjectContainer1 container;

    /**
     * Id for the next marker icon; it only advances when an icon is actually added.
     */
    private int nextObjectId;
    private MyPopup mapObjectInfoPopup;
    private int pinHeight;
    private Location[] points;

    /**
     * Title bar; on API 19 and above it is padded down by the status bar height.
     */
    private RelativeLayout head;

    /**
     * Fetched from LAYER2_ID on the first fix, then cleared and redrawn on each later fix.
     */
    private Layer user_layer;
    /**
     * The one icon for the user's position: created on the first fix and only moved and re-added
     * after that.
     */
    private MapObject user_model;

    LocationClient mLocationClient = null;
    BDLocationListener myListener = null;

    // 最大和最小的缩放级别
    private int maxLevel = 13;
    /**
     * Both levels go up by one on high-resolution screens and are applied as the map's zoom limits
     * in initMap.
     */
    private int minLevel = 12;

    /* 字段声明 结束 */
    private boolean speechState = true;
    private int i = 0;
    /**
     * The voice button changes the music stream volume through this manager.
     */
    private AudioManager audioManager;

    private int maxVolume = 15;
    private int minVolume = 0;

    /**
     * 0.0 means no fix has arrived yet; the popup hides the distance while either coordinate is
     * 0.0.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    /**
     * Set by the locate button so that only the next fix checks whether the user is inside the
     * area.
     */
    private boolean isLoc = false;

    private TextView tab_name;

    // 导览点信息
    private List<Map<String, Object>> markers = new ArrayList<Map<String, Object>>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piaoliumain);

        //如果此手机的分辨率为1440 * 2560或者是更高的分辨率，提高地图的最大和最小显示的级别
        if(ScreenUtils.getScreenWidth(this)>=1440 || ScreenUtils.getScreenHeight(this) >=2560){
            maxLevel = 14;
            minLevel = 13;
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Icon ids start from 0 so that they match the indexes in markers.
        nextObjectId = 0;
        model = new MapObjectContainer();
        container = new MapObjectContainer1();

        // 初始化导览点位置信息
        initZooLocationPoints();

        // Must come before initMapObjects, because this creates the layers that the icons are
        // added to.
        initMap(savedInstanceState);
        initModel();
        // Needs the layers from initMap and the models from initModel, so it must run after both.
        initMapObjects();
        // Starts location updates, which need the map to exist because each fix is drawn on
        // LAYER2_ID.
        initLocationClient();

        initMapListeners();

        // Looked up again here because initMap only kept the layout in a local variable.
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        head = (RelativeLayout) findViewById(R.id.rl_head);

        //设置标题文字
        tab_name = (TextView) findViewById(R.id.tv_tabname);
        tab_name.setText("拒马河溶洞漂流");

        map.centerMap();
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Keeps the title bar out from under the translucent status bar.
            head.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        // 漂流进入的播报
        YeSanPoTravelApplication.speechUtil.speak(getResources().getString(R.string.string_yesanpopiaoliu));
    }

    /**
     * Each entry holds type, title, longitude and latitude as strings, and a speak flag. List
     * order decides the ids: the first car park gets 0 and the second gets 1.
     */
    private void initZooLocationPoints() {
        Map<String, Object> linePoint = new HashMap<>();
        linePoint.put("type", 7);
        linePoint.put("title", "停车场");
        linePoint.put("longitude", "115.450035");
        linePoint.put("latitude", "39.703034");
        linePoint.put("speak", false);

        Map<String, Object> linePoint1 = new HashMap<>();
        linePoint1.put("type", 7);
        linePoint1.put("title", "停车场");
        linePoint1.put("longitude", "115.451990");
        linePoint1.put("latitude", "39.690397");
        linePoint1.put("speak", false);

        markers.add(linePoint);
        markers.add(linePoint1);
    }

    // 初始化标注点的数据模型
    private void initModel() {
        // A local counter kept apart from nextObjectId; both start at 0 and rise once per marker,
        // so model ids and icon ids stay equal.
        int nextObjId = 0;
        for (Map<String, Object> pointItem : markers) {
            // The type must be stored as an Integer: a missing key throws NullPointerException and
            // any other type throws ClassCastException.
            int type = ((Integer) pointItem.get("type")).intValue();
            // Type 5 gets no model and no icon.
            if (type == 5) {
                continue;
            }
            Location pointLocalion = new Location("rongdong");
            // Coordinates are stored as text; text that is not a number throws
            // NumberFormatException.
            pointLocalion.setLatitude(Double.parseDouble(pointItem.get("latitude").toString()));
            pointLocalion.setLongitude(Double.parseDouble(pointItem.get("longitude").toString()));
            this.objectModel = new MapObjectModel1(nextObjId, type, pointLocalion, pointItem.get("title").toString());

            container.addObject(this.objectModel);

            nextObjId += 1;
        }
    }

    /**
     * 在地图中添加标注点
     */
    private void initMapObjects() {
        Layer layer1 = map.getLayerById(LAYER1_ID);

        // 添加标注点
        for (int i = 0; i < container.size(); i++) {
            // Each icon takes its id from nextObjectId in container order, which matches the model
            // ids from initModel.
            addNotScalableMapObject(container.getObject(i), layer1);
        }
    }

    /**
     * 处理当前应用界面上的button的点击事件
     * @param v button或图像
     */
    public void doClick(View v) {
        // Picks the action by the id of the view that was clicked.
        switch (v.getId()) {
            case R.id.iv_back: {

                finish();

                break;
            }
            case R.id.vioce: {
                // The toggle does not stop speech itself. It sets the music stream to 0 or to 15
                // and shows the system volume bar.
                if (speechState) {// 标识可以进行语音播报，关闭语音播报
                    //修改标识
                    speechState = false;
                    //更改背景图
                    findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_nomal);
                    //调用方法关闭语音播报
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume,
                            AudioManager.FLAG_SHOW_UI);

                } else {// 开启语音播报
                    //修改标识
                    speechState = true;
                    //更改背景图
                    findViewById(R.id.vioce).setBackgroundResource(R.drawable.btn_sound_click);
                    //调用方法开启语音播报
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
                            AudioManager.FLAG_SHOW_UI);

                }

                break;
            }
            /** 按钮缩小地图 */
            case R.id.bt_zoom_out: {
                map.zoomOut();
                break;
            }
            /** 按钮放大地图 */
            case R.id.bt_zoom_in: {
                map.zoomIn();
                break;
            }
            case R.id.scenicDetail: {
                // 景区详情
                Intent it = new Intent(this, ScenicDetailActivity.class);
                // A fixed scenic-area code passed to the detail screen as the "code" extra.
                it.putExtra("code", "JQ130600000005");
                startActivity(it);
                break;
            }
            case R.id.iv_location: {
                // If the client is not running, the flag stays set until the next regular fix
                // arrives.
                isLoc = true;

                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                }
                break;
            }
        }
    }

    /**
     * Asks for bd09ll coordinates, with GPS and address data, every 10 seconds. Fixes arrive in
     * MyLocationListener.
     */
    private void initLocationClient() {
        this.mLocationClient = new LocationClient(getApplicationContext());
        this.myListener = new MyLocationListener();

        this.mLocationClient.registerLocationListener(this.myListener);
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度  LocationMode.Hight_Accuracy：高精度；  LocationMode. Battery_Saving：低功耗；  LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//可选，设置返回经纬度坐标类型，默认gcj02  gcj02：国测局坐标；  bd09ll：百度经纬度坐标；  bd09：百度墨卡托坐标；  海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系

        // In milliseconds, so 10000 means one periodic fix every 10 seconds.
        int span = 10000;
        option.setScanSpan(span); //可选，设置发起定位请求的间隔，int类型，单位ms

        option.setIsNeedAddress(true); //可选，设置是否需要地址信息，默认不需要

        option.setOpenGps(true); //可选，默认false,设置是否使用gps

        option.setIgnoreKillProcess(true); //可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死

        option.SetIgnoreCacheException(false); //可选，默认false，设置是否收集CRASH信息，默认收集

        option.setEnableSimulateGps(true); //可选，默认false，设置是否需要过滤gps仿真结果，默认需要

        this.mLocationClient.setLocOption(option);

        this.mLocationClient.start();

        // Asks for a fix right away instead of waiting for the first 10-second tick.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            //调用百度定位服务
            this.mLocationClient.requestLocation();
        } else {
            Log.d("LocSDK3", "locClient is null or not started");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the map state, which initMap passes back to MapWidget after a rotation.
        map.saveState(outState);
    }

    /**
     * map 初始化
     *
     * @param savedInstanceState
     *          Activity之前一次销毁时保存的状态（这里用于保存地图状态，横竖屏切换时保持地图大小级别不变）
     */
    private void initMap(Bundle savedInstanceState) {
        //把LOGO设置为隐藏
        try {
            // Uses reflection to set the LOGO field of the map library's Resources class to null
            // on a new instance. Any failure, such as a missing class or field, is only printed
            // and map setup goes on.
            Class<?> resources = Class.forName("com.ls.widgets.map.utils.Resources");
            Object obj = resources.newInstance();  //实例化对象
            Field stopField = resources.getDeclaredField("LOGO");  //获取指定属性
            stopField.setAccessible(true);  //设置该属性可被访问，即使是私有
            stopField.set(obj, null);  //给对象的属性设置值
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Map tiles are read from the rongdongpiaoliu folder under Constant.MAP_DIR.
        map = new MapWidget(savedInstanceState, RongdongActivity.this, new File(Constant.MAP_DIR + "/rongdongpiaoliu"), minLevel);

        map.setId(MAP_ID);

        OfflineMapConfig config = map.getConfig();
        config.setZoomBtnsVisible(false);
        // 设置是否允许以捏合手势进行缩放
        config.setPinchZoomEnabled(true);
        // 设置惯性效果
        config.setFlingEnabled(true);

        // 设置是否以屏幕中心点缩放地图
        config.setMapCenteringEnabled(true);

        // 设置最大和最小地图级别
        config.setMaxZoomLevelLimit(maxLevel);
        // Limits pinch and button zoom to minLevel through maxLevel, for example 12 to 13 on most
        // screens.
        config.setMinZoomLevelLimit(minLevel);

        // 创建地图显示区域结构
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // 添加地图
        rootLayout.addView(map, 0);
        // Colour shown where no tiles cover the layout.
        rootLayout.setBackgroundColor(Color.parseColor("#a2b2bf"));

        // 创建地图layer
        map.createLayer(LAYER1_ID);
        // LAYER1_ID holds the marker icons and LAYER2_ID holds only the user icon.
        map.createLayer(LAYER2_ID);
    }

    /**
     * 添加地图上用于定位用户位置的图像
     */
    private void addUserLocationLayer(MapObjectModel objectModel, Layer layer) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_map_center_100);

        // The caller clears the layer first, so re-adding the kept icon does not create a
        // duplicate.
        if (user_model != null) {
            layer.addMapObject(user_model);
            user_model.moveTo(objectModel.getLocation());
        } else {
            // The icon's id comes from the model, which is 9999 for the user, so it cannot match a
            // marker id.
            user_model = new MapObject(objectModel.getId(), drawable, new Point(0, 0), PivotFactory.createPivotPoint(drawable, PivotFactory.PivotPosition.PIVOT_CENTER), true, true);

            layer.addMapObject(user_model);
            user_model.moveTo(objectModel.getLocation());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        // 统计时长
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
        // Restarts the client that onStop stopped.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // 统计时长
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops location updates and any speech while the screen is not visible.
        mLocationClient.stop();
        //如果讯飞语音合成在播放，则停止播放
        YeSanPoTravelApplication.speechUtil.pause();
        super.onStop();
    }

    /**
     * 初始化地图监听器
     */
    private void initMapListeners() {
        map.setOnMapTouchListener(this);
        map.addMapEventsListener(this);
        map.setOnMapScrolledListener(
                new OnMapScrollListener() {
                    public void onScrolledEvent(MapWidget v, MapScrolledEvent event) {
                        handleOnMapScroll(v, event);
                    }
                });

        map.setOnLocationChangedListener(
                new OnLocationChangedListener() {
                    public void onLocationChanged(MapWidget v, Location l) {

                    }
                });
    }

    /**
     * 地图移动时的事件处理
     */
    private void handleOnMapScroll(MapWidget v, MapScrolledEvent event) {
        event.getDX();
        event.getDY();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPostZoomIn() {
        Log.i(TAG, "onPostZoomIn()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPostZoomOut() {
        Log.i(TAG, "onPostZoomOut()");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPreZoomIn() {
        Log.i(TAG, "onPreZoomIn()" + map.getZoomLevel());
        // Runs before the zoom happens, so level + 1 is the new level. For example, with maxLevel
        // 13 and the map at 12, the zoom-in button gets its at-maximum image.
        if (map.getZoomLevel() + 1 == maxLevel) {
            findViewById(R.id.bt_zoom_in).setBackgroundResource(R.drawable.max_zoom_in);
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
        } else {
            findViewById(R.id.bt_zoom_out).setBackgroundResource(R.drawable.zoom_out);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPreZoomOut() {
        Log.i(TAG, "onPreZoomOut()" + map.getZoomLevel());
        // The mirror of onPreZoomIn: when level - 1 reaches minLevel, the zoom-out button gets its
        // at-minimum image and the zoom-in image is reset.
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
        // Frees the map's resources; map is null after this.
        map.recycle();
        map = null;
        System.gc();
    }

    /**
     * 按类型添加标注点
     *
     * @param objectModel 对应控件的地址点数据信息
     * @param layer  图层
     */
    private void addNotScalableMapObject(MapObjectModel1 objectModel, Layer layer) {
        // Types 0, 7, 4 and 6 get the poi, park, toilet and line icons. Any other type, or a null
        // location, adds nothing and uses no id.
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
     * 在指定位置添加标注点
     *
     * @param location 标注点的地理信息
     * @param layer 图层
     */
    private void addNotScalableMapObject(Location location, Layer layer, int resId) {
        if (location != null) {
            Drawable d = getResources().getDrawable(resId);

            // A centre pivot puts the middle of the icon on the location.
            MapObject object1 = new MapObject(nextObjectId, d,
                    new Point(0, 0),
                    PivotFactory.createPivotPoint(d, PivotFactory.PivotPosition.PIVOT_CENTER),
                    true, false);

            layer.addMapObject(object1);
            object1.moveTo(location);

            // Advances only after an icon was added, so ids have no gaps.
            nextObjectId++;
        }
    }

    /**
     * 当地图被触摸时触发的事件
     */
    @Override
    public void onTouch(MapWidget v, MapTouchedEvent event) {
        // Turns map pixel coordinates into degrees for the log only, starting from the top
        // latitude and lowest longitude of the area box in MyLocationListener. For example, mapY
        // 1000 gives 39.705972 - 0.006913 = 39.699059, and mapX 1000 gives 115.443215 + 0.009871 =
        // 115.453086.
        double lon = 39.705972 - 6.912579113925858E-6 * event.getMapY();
        double lat = 115.443215 + 9.870651204283765E-6 * event.getMapX();
        Log.e("lon=====", lon + "");
        Log.e("lat=====", lat + "");

        ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
        // Only the first touched object is handled.
        if (touchedObjs.size() > 0) {
            event.getMapX();
            event.getMapY();
            event.getScreenX();
            event.getScreenY();

            // 取得最上层图层的操作事件
            ObjectTouchEvent objectTouchEvent = (ObjectTouchEvent) event.getTouchedObjectIds().get(0);
            objectTouchEvent.getLayerId();
            // Stored in the field so that initpopWindow can index markers with it.
            objectId = (Integer) objectTouchEvent.getObjectId();

            // 找到对应标注点的所有信息
            MapObjectModel1 objectModel = container.getObjectById(objectId);
            // If the container has no model for this id, the tap shows nothing.
            if (objectModel == null) {
                return;
            }

            // 根据屏幕的density计算标注点的偏移
            float density = getResources().getDisplayMetrics().density;
            // Half of the pin height in dp. For example, pinHeight 60 at density 3.0 gives 60 / 3
            // / 2 = 10.
            int imgHeight = (int) ((float) (this.pinHeight / density / 2.0F));

            int x = xToScreenCoords((int) objectModel.getX());
            int y = yToScreenCoords((int) objectModel.getY()) - imgHeight;

            initpopWindow(objectModel);
        }
    }

    /**
     * 转换X坐标，用于弹出窗的展示
     *
     * @return
     */
    private int xToScreenCoords(int mapCoord) {
        // Scales a map coordinate and subtracts the scroll offset. For example, 500 at scale 2.0
        // with scrollX 300 gives 700.
        return (int) (mapCoord * map.getScale() - map.getScrollX());
    }

    /**
     * 转换Y坐标，用于弹出窗的展示
     *
     * @return
     */
    private int yToScreenCoords(int mapCoord) {
        return (int) (mapCoord * map.getScale() - map.getScrollY());
    }

    private TextView tv_address, tv_line_detail, tv_playTTS, tv_detail;
    private SimpleDraweeView detail_photo;
    private TextView name, tv_distance;

    /**
     * 标注点popupwindow
     *
     * @param objectModel
     */
    private void initpopWindow(MapObjectModel1 objectModel) {
        // A new layout and a new window are built on every tap, so the view fields always point at
        // the latest popup.
        View popupView = getLayoutInflater().inflate(R.layout.mappopup2, null);

        // 初始化popupwindow中的控件
        tv_address = (TextView) popupView.findViewById(R.id.tv_address);
        tv_line_detail = (TextView) popupView.findViewById(R.id.tv_line_detail);
        tv_line_detail.setOnClickListener(this);
        tv_playTTS = (TextView) popupView.findViewById(R.id.play_tts);
        tv_playTTS.setOnClickListener(this);
        tv_detail = (TextView) popupView.findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
        detail_photo = (SimpleDraweeView) popupView.findViewById(R.id.detail_photo);
        name = (TextView) popupView.findViewById(R.id.name);
        tv_distance = (TextView) popupView.findViewById(R.id.tv_distance);

        // The distance goes from the last fix to the markers entry at objectId, so it depends on
        // icon ids matching list indexes.
        if (latitude != 0.0 && longitude != 0.0) {
            tv_distance.setVisibility(View.VISIBLE);
            double juli = DistanceUtil.getDistance(new LatLng(latitude, longitude),
                    new LatLng(Double.parseDouble(markers.get(objectId).get("latitude").toString()),
                            Double.parseDouble(markers.get(objectId).get("longitude").toString())));
            // Above 1000 m it shows kilometres rounded to two decimals. For example, 1234.5
            // becomes 1.2345, then 123.45, rounds to 123, and shows 1.23千米. Otherwise it shows the
            // raw double in metres.
            if (juli > 1000) {
                tv_distance.setText((Math.round((juli / 1000)*100) / 100.0) + "千米");
            } else {
                tv_distance.setText(juli + "米");
            }
        } else {
            tv_distance.setVisibility(View.GONE);
        }

        // 根据标注点类型设置按钮的显示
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

        // 初始化操作数据
        name.setText(objectModel.getCaption());

        // 停车场、卫生间的大图
        if (objectModel.getType() == 7) {
            detail_photo.setImageResource(R.drawable.park_big);
        } else if (objectModel.getType() == 4) {
            detail_photo.setImageResource(R.drawable.toilet_big);
        }

        // Built at 700 by 400, then switched to wrap its content. The background drawable together
        // with focusable and outside-touchable lets a touch outside close the window. It always
        // appears in the centre of the layout, not at the marker.
        PopupWindow window = new PopupWindow(popupView, 700, 400);
        window.setHeight(android.app.ActionBar.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * 百度定位监听
     *
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The shared coordinates are updated before anything else, so the popup's distance
                // uses this fix.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Location mlocation = new Location("user_location");
                //设置纬度
                mlocation.setLatitude(latitude);
                //设置经度
                mlocation.setLongitude(longitude);

                // A one-shot check, cleared at once, so only the fix after a locate-button press
                // can speak.
                if (isLoc) {
                    isLoc = false;
                    // 如果当前的经纬度不在景区内，则进行播报
                    if (!(latitude >= 39.688497 && latitude <= 39.705972
                            && longitude >= 115.443215 && longitude <= 115.454280)) {
                        YeSanPoTravelApplication.speechUtil.speak("当前位置不在该景区内");
                    }
                }

                MapObjectModel model = new MapObjectModel(9999, mlocation, "用户坐标");

                // The layer is fetched on the first fix, then cleared before each redraw so that
                // only one user icon is shown.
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

    @Override
    public void onClick(View v) {
    }
}
