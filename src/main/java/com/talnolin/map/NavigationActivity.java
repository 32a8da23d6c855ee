/*
 * Shows a Baidu map and plans a route between two coordinates passed in the launching Intent, by
 * car, public transit or on foot. initWidget builds the views and reads the start, end and city
 * from the Intent. It then creates the map, the route search, the location client and the
 * orientation listener, and finally calls ChangeModeStyle(1), which sends the first car search.
 * SearchButtonProcess sends each request, showing a progress dialog while it runs. The three
 * result callbacks draw the first returned route as an overlay, copy its step instructions into
 * mRouteData for the details popup, and post its distance and duration to asynHandler, which
 * asnycThread turns into text. Subclasses only supply the action bar colour, and can reveal the
 * navigation button.
 */
package com.talnolin.map;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talnolin.adapter.NaviAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.dialog.ProgressDialog;
import com.talnolin.entity.NaviEntity;
import com.talnolin.lib.R;
import com.talnolin.log.LogUtils;
import com.talnolin.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 路径导航
 * 
 */
public abstract class NavigationActivity extends BaseActivity implements View.OnClickListener,
        BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    /**
     * Fixed coordinate handed to initMapView at start-up; the camera target there is built from
     * the Intent's start point.
     */
    public static final LatLng INIT_MAP_LATLNG = new LatLng(30.578597, 114.305564);

    // 主题颜色
    public int ThemeColor;

    /**
     * Tap target that switches the my-location layer between follow and normal mode in
     * widgetClick; iv_follow shows the matching icon.
     */
    private RelativeLayout rl_follow;

    // 路线规划窗口
    private RelativeLayout rl_policy;
    // 路线方案列表是否已弹出
    private boolean isPop = false;
    /**
     * Shows the chosen car policy label or the chosen transit summary; it is set to empty for
     * walking, and for transit until results arrive.
     */
    private TextView tv_policy;

    // 显示路线的ListView
    private ListView lv_navi;
    /**
     * Container for the car policy list; its visibility is toggled together with isPop, and only
     * while currentMode is CAR_MODEL.
     */
    private LinearLayout ll_navi;
    // 公交的显示路线的ListView
    private ListView lv_navi_bus;
    /**
     * Container for the transit route list; shown only while currentMode is BUS_MODEL.
     */
    private LinearLayout ll_navi_bus;

    private LinearLayout iss_actionbar_tab;
    private ImageView iv_follow;
    private TextView bycar;
    private TextView bybus;
    private TextView bywalk;
    /**
     * Filled only by asnycThread, from the distance and duration of the route drawn most recently.
     */
    private TextView iss_route_distance;
    private TextView iss_route_duration;
    /**
     * Empty host layout; the MapView is created in code and added here by initMapView.
     */
    private FrameLayout map_content;

    /**
     * Assigned in initWidget and again by setNavigationShow; clicks on it are routed to this
     * activity's listener.
     */
    private LinearLayout ll_navigayion;

    // 存放数据
    private NaviAdapter mAdapter;
    // 地图start与end的起点和终点
    private Map<String, Object> user_location = new HashMap<>();
    /**
     * Both maps hold the Intent's coordinate strings under "Latitude" and "Longitude". Every
     * reader calls toString and parseDouble on them, so the extras must be present and numeric.
     */
    private Map<String, Object> site_location = new HashMap<>();
    // 地图相关
    private MapView mMapView = null;
    /**
     * Taken from mMapView in initMapView; every overlay, location update and follow-mode change
     * goes through it.
     */
    private BaiduMap mBaiduMap;
    // 路线规划
    private RoutePlanSearch mSearch = null;
    // 保存节点
    private RouteLine route = null;
    // 保存下标
    private int nodeIndex = -1; // 节点索引,供浏览节点时使用

    /**
     * Last overlay added to the map; each time it is replaced, it is also registered as the marker
     * click listener.
     */
    private OverlayManager routeOverlay = null;
    // 所有路线简述
    private List<String> mRouteData = new ArrayList<String>();

    // 保存自定义数据的类
    private ArrayList<NaviEntity> naviList = new ArrayList<NaviEntity>();
    // 自定义对话框
    private ProgressDialog mProgressDialog;
    // 当前城市
    private String mCityName;
    // 当前模式，默认值为汽车
    private int currentMode = CAR_MODEL;
    // 当前模式定义值
    public static final int BUS_MODEL = 1;
    /**
     * currentMode and SearchButtonProcess use this numbering (1 transit, 2 car, 3 walk).
     * ChangeModeStyle uses a different one: 1 car, 2 transit, 3 walk.
     */
    public static final int CAR_MODEL = 2;
    public static final int WALK_MODEL = 3;

    // 所有公交路线的集合
    private List<TransitRouteLine> routeList = new ArrayList<TransitRouteLine>();

    /**
     * 默认请求的模式为汽车
     */
    private int index = 1;

    /**
     * 跟随类型为普通
     */
    private static final int TYPE_FOR_NORMAL = 10;
    private static final int TYPE_FOR_FOLLOW = 20;
    /**
     * Flipped between TYPE_FOR_NORMAL and TYPE_FOR_FOLLOW on each rl_follow tap, in step with the
     * map's location mode.
     */
    private int type = TYPE_FOR_NORMAL;

    /**
     * 当前定位模式
     */
    private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode locationMode;

    /**
     * Text shown in the progress dialog while a route request is pending.
     */
    private String STR_TIPS_INFO = "路径规划中...";

    // 启动百度SDK的定位模块
    private LocationClient locationClient;
    /**
     * Stores each heading it reports in mCurrentX; the location listener then uses that value as
     * the direction of the my-location marker.
     */
    private MyOrientationListener mOrientationListener;
    private float mCurrentX;
    /**
     * True until the first location fix arrives; that fix animates the map to the device position
     * once.
     */
    private boolean isFirLoc = true;

    /**
     * Hook called once from initWidget, right after the content view is set, so the action bar
     * view already exists.
     */
    public abstract void setActionbarBgColor(RelativeLayout actionbar);

    /**
     * 设置是否显示导航按钮
     * 
     * @param isShow
     *            为true时显示导航按钮
     * 
     */
    public void setNavigationShow(Boolean isShow) {
        // A false argument leaves the current visibility as it is; only true changes it.
        if (isShow) {
            ll_navigayion = (LinearLayout) findViewById(R.id.ll_navigayion);
            ll_navigayion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initWidget() {
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_navigation);
        RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.actionbar_home);

        setActionbarBgColor(actionbar);

        // Runs before the adapter is built, so the car policy list starts with its four entries.
        initData();

        iss_actionbar_tab = (LinearLayout) findViewById(R.id.iss_actionbar_tab);

        bycar = (TextView) findViewById(R.id.byCar);
        bybus = (TextView) findViewById(R.id.byBus);
        bywalk = (TextView) findViewById(R.id.bywalk);

        ll_navigayion = (LinearLayout) findViewById(R.id.ll_navigayion);
        // Button clicks on this layout go to this activity's listener, as do the mode tabs,
        // rl_follow and rl_policy.
        ll_navigayion.setOnClickListener(this);

        bycar.setOnClickListener(this);
        bybus.setOnClickListener(this);
        bywalk.setOnClickListener(this);

        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        rl_follow = (RelativeLayout) findViewById(R.id.rl_follow);
        rl_follow.setOnClickListener(this);

        iss_route_distance = (TextView) findViewById(R.id.iss_route_distance);
        iss_route_duration = (TextView) findViewById(R.id.iss_route_duration);

        rl_policy = (RelativeLayout) findViewById(R.id.rl_policy);
        tv_policy = (TextView) findViewById(R.id.tv_policy);
        rl_policy.setOnClickListener(this);

        //换乘公交方案的显示
        ll_navi_bus = (LinearLayout) findViewById(R.id.ll_navi_bus);
        lv_navi_bus = (ListView) findViewById(R.id.lv_navi_bus);
        // A single adapter backs both lv_navi_bus and lv_navi, so naviList holds either the four
        // car policies or one summary per transit route, depending on the mode.
        mAdapter = new NaviAdapter(NavigationActivity.this, naviList);
        lv_navi_bus.setAdapter(mAdapter);
        lv_navi_bus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The check is needed because the adapter is shared; in car mode the positions
                // refer to policies, not to transit routes.
                if (currentMode == BUS_MODEL) {
                    mBaiduMap.clear();
                    // The transit callback adds one naviList entry per route in routeList order,
                    // so the same position selects both the route and its summary.
                    TransitRouteLine route = routeList.get(position);
                    int[] mValues = new int[] { route.getDistance(), route.getDuration() };
                    TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
                    mBaiduMap.setOnMarkerClickListener(overlay);
                    routeOverlay = overlay;
                    overlay.setData(route);
                    overlay.addToMap();
                    List<TransitRouteLine.TransitStep> list = route.getAllStep();
                    mRouteData.clear();
                    // Replaces the instructions shown by the details popup with those of the
                    // chosen route.
                    for (int s = 0; s < list.size(); s++) {
                        mRouteData.add(list.get(s).getInstructions());
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = mValues;
                    // A what value of 0 tells asnycThread to format the {distance, duration} pair.
                    asynHandler.sendMessage(msg);
                    tv_policy.setText(naviList.get(position).getS1()
                            + naviList.get(position).getS2());
                    ll_navi_bus.setVisibility(View.GONE);
                    isPop = false;
                }
            }
        });
        // 汽车模式显示路线方案（默认为最快捷模式）
        ll_navi = (LinearLayout) findViewById(R.id.ll_navi);
        lv_navi = (ListView) findViewById(R.id.lv_navi);
        // List positions 0 to 3 match the initData order and map to driving policies 1 to 4 in
        // SearchButtonProcess.
        lv_navi.setAdapter(mAdapter);
        lv_navi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                if (currentMode == CAR_MODEL) {
                    switch (position) {
                        case 0:
                            tv_policy.setText("最短时间");
                            // Example: tapping row 0 sends policy 1, a time-first driving search,
                            // then closes the list.
                            SearchButtonProcess(2, 1);
                            ll_navi.setVisibility(View.GONE);
                            isPop = false;
                            break;
                        case 1:
                            tv_policy.setText("最短距离");
                            SearchButtonProcess(2, 2);
                            ll_navi.setVisibility(View.GONE);
                            isPop = false;
                            break;
                        case 2:
                            tv_policy.setText("少走高速");
                            SearchButtonProcess(2, 3);
                            ll_navi.setVisibility(View.GONE);
                            isPop = false;
                            break;
                        case 3:
                            tv_policy.setText("躲避拥堵");
                            SearchButtonProcess(2, 4);
                            ll_navi.setVisibility(View.GONE);
                            isPop = false;
                            break;
                    }
                }
            }
        });

        // 弹出路线详情窗口
        findViewById(R.id.iss_route_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is two thirds of the screen wide and is placed that far from the left
                // edge, 85 dp down. On a 1080 px wide screen, 1080 * 2 / 3 gives 720.
                int offsetY = Util.dpToPx(getApplicationContext().getResources(), 85);
                int offsetX = (int) (Double.valueOf(Util.getScreenWidth(getApplicationContext())
                        * 2 / 3).intValue());
                // mRouteData is passed as it is, so the popup shows the steps of whichever route
                // was drawn last.
                RoutePopupWindow popupWindow = new RoutePopupWindow(getApplicationContext(),
                        offsetX, LayoutParams.WRAP_CONTENT, mRouteData);
                popupWindow.showAtLocation((View) findViewById(R.id.iss_line_inquiry_layout_root),
                        Gravity.NO_GRAVITY, offsetX, offsetY);
            }
        });

        // 返回事件监听
        findViewById(R.id.actionbar_home_is_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigationActivity.this.finish();
            }
        });

        // 获得Intent设置当前城市，和目标站点的经纬度
        Intent intentLoc = getIntent();
        // The city is used only by transit searches, which require one.
        mCityName = intentLoc.getStringExtra("city_name");
        // 起点site
        user_location.put("Latitude", intentLoc.getStringExtra("fromPointY"));
        // The Y extras are stored as latitude and the X extras as longitude.
        user_location.put("Longitude", intentLoc.getStringExtra("fromPointX"));
        // 终点site
        site_location.put("Latitude", intentLoc.getStringExtra("toPointY"));
        site_location.put("Longitude", intentLoc.getStringExtra("toPointX"));

        // 初始化地图
        initMapView(INIT_MAP_LATLNG);

        // 默认请求的策略汽车
        ChangeModeStyle(index);
    }



    /**
     * 初始化汽车策略数据
     */
    private void initData() {
        naviList.add(new NaviEntity("最短时间"));
        naviList.add(new NaviEntity("最短距离"));
        naviList.add(new NaviEntity("少走高速"));
        naviList.add(new NaviEntity("躲避拥堵"));
    }

    /**
     * 初始化地图
     * 
     * @param latLngs
     */
    protected void initMapView(LatLng latLngs) {
        // Centres the camera on the start point from user_location at zoom 13, and hides the
        // compass, scale and zoom controls. It also wires the route search and the location and
        // orientation sources that feed the my-location layer.
        map_content = (FrameLayout) findViewById(R.id.iss_map_view);

        // 地图初始化
        // 定义 Maker 坐标点
        // 构建 MapStatus
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(new LatLng(Double.parseDouble(user_location.get("Latitude").toString()),
                    Double.parseDouble(user_location.get("Longitude").toString()))).zoom(13.0f)
                .build();

        // 构建BaiduMapOptions
        BaiduMapOptions options = new BaiduMapOptions().compassEnabled(false)
                .scaleControlEnabled(false).zoomControlsEnabled(false).mapStatus(mMapStatus);

        // Adding the view with -1 for width and height makes it fill map_content, since -1 is
        // MATCH_PARENT.
        mMapView = new MapView(this, options);
        map_content.addView(mMapView, -1, -1);
        // 百度地图处理
        mBaiduMap = mMapView.getMap();
        // Every route result comes back to this activity through the three onGet...RouteResult
        // callbacks.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        mBaiduMap.setOnMapClickListener(this);

        /**
         * 开启地图的定位图层
         */
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(bdLocationListener);
        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll coordinates are the ones the map uses, so fixes can be drawn without conversion.
        option.setCoorType("bd09ll");
        // A scan span of 1000 ms asks for a new fix about every second, and each one updates the
        // my-location marker.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        // 开启定位
        locationClient.start();

        // The listener is created here but started in onStart and stopped in onStop.
        mOrientationListener = new MyOrientationListener(this);
        mOrientationListener
                .setmOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

                    @Override
                    public void onOrientationChanged(float x) {
                        mCurrentX = x;
                        Log.e("OrientationListener============", mCurrentX + "");
                    }
                });

        // Starts in NORMAL mode, which matches the initial TYPE_FOR_NORMAL value of type.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
    }

    /**
     * 发起路线规划搜索
     * 
     * @param index
     *            1 公交，2 汽车，3 步行
     * @param policy
     *            汽车路线的策略
     */
    private void SearchButtonProcess(int index, int policy) {
        // 重置浏览节点的路线数据
        route = null;
        // Removes the previous route overlay before the new request is sent; route is reset just
        // above for the same reason.
        mBaiduMap.clear();
        // 设置起终点信息
        PlanNode stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(user_location.get(
                "Latitude").toString()), Double.parseDouble(user_location.get("Longitude")
                .toString())));
        // Both nodes are built from the Intent coordinates each time, so every mode and policy
        // plans between the same two points.
        PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(site_location.get(
                "Latitude").toString()), Double.parseDouble(site_location.get("Longitude")
                .toString())));
        // 总路线规划
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Any dialog still open from an earlier request is closed first, so only one is ever
            // shown.
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressDialog.show(this, STR_TIPS_INFO, true, false, null);

        // index selects the search type (1 transit, 2 driving, 3 walking); policy matters only for
        // driving.
        switch (index) {
            case 1:
                // Transit planning needs a city, which is why mCityName from the Intent is passed
                // only here.
                mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city(mCityName)
                        .to(enNode));
                break;
            case 2:
                // 汽车路线规划
                switch (policy) {
                    // Policy 1 asks for time first, 2 for distance first, 3 for fee first and 4
                    // for avoiding traffic jams; these match the four tv_policy labels.
                    case 1:
                        mSearch.drivingSearch(new DrivingRoutePlanOption()
                                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST)
                                .from(stNode).to(enNode));
                        break;
                    case 2:
                        mSearch.drivingSearch(new DrivingRoutePlanOption()
                                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
                                .from(stNode).to(enNode));
                        break;
                    case 3:
                        mSearch.drivingSearch(new DrivingRoutePlanOption()
                                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST)
                                .from(stNode).to(enNode));
                        break;
                    case 4:
                        mSearch.drivingSearch(new DrivingRoutePlanOption()
                                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM)
                                .from(stNode).to(enNode));
                        break;
                }
                break;
            case 3:
                mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
                break;
        }

    }

    /**
     * 控制一些公交线路尝试三次。
     */
    private int timer = 0;

    /**
     * 公交路线查询，
     * 
     * @param result
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        Log.e("Navigation=======", "onGetTransitRouteResult");
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Once three retries have been made, every later result in this callback is ignored, even
        // a successful one.
        if (timer < 3) {

            // 起点或终点有歧义，需要选择具体的城市列表或地址列表
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                // An ambiguous result carries candidate start and end places, and a new search is
                // sent from these.
                SuggestAddrInfo info = result.getSuggestAddrInfo();
                List<PoiInfo> start = info.getSuggestStartNode();
                List<PoiInfo> end = info.getSuggestEndNode();
                PlanNode stNode = null;
                PlanNode enNode = null;

                // If there are no candidates, or fewer than timer + 1 of either, no retry is
                // possible. The user sees a "no route found" toast instead.
                if (start == null || end == null || timer >= start.size() || timer >= end.size()) {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        Toast.makeText(this, "抱歉，未检索到路线", Toast.LENGTH_SHORT).show();
                    }
                    return;

                } else {
                    // The suggested start is used only when both start coordinates are absent.
                    // Otherwise the Intent start is kept and only the end is replaced by a
                    // suggestion.
                    if (user_location.get("Latitude") == null
                            && user_location.get("Longitude") == null) {
                        stNode = PlanNode.withLocation(start.get(timer).location);
                        enNode = PlanNode.withLocation(end.get(timer).location);
                    } else {
                        try {
                            stNode = PlanNode.withLocation(new LatLng(Double
                                    .parseDouble(user_location.get("Latitude").toString()), Double
                                    .parseDouble(user_location.get("Longitude").toString())));
                            enNode = PlanNode.withLocation(end.get(timer).location);
                        } catch (Exception ex) {
                            LogUtils.e(ex.getMessage());
                        }

                    }
                }
                mSearch
                        .transitSearch(new TransitRoutePlanOption().from(stNode).city(mCityName)
                                .to(enNode));
                // timer also serves as the index of the next candidate. The first retry uses
                // suggestion 0 and the second uses suggestion 1.
                timer++;
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // 保存公交数据集合
                routeList.clear();
                nodeIndex = -1;
                // routeList is replaced by the result's list, and transit item clicks index into
                // this list.
                routeList = result.getRouteLines();

                // 获得所有的公交路线简述
                for (int i = 0; i < routeList.size(); i++) {
                    TransitRouteLine route = routeList.get(i);
                    List<TransitRouteLine.TransitStep> stepList = route.getAllStep();

                    // s1 joins the titles of the bus-line steps with "->", and s2 sums their
                    // passed stations. Example: lines A with 5 stations and B with 3 give "A->B"
                    // and "(8站)".
                    String s1 = "";
                    int s2 = 0;
                    int stepTime = 0;

                    for (int j = 0; j < stepList.size(); j++) {
                        TransitRouteLine.TransitStep step = stepList.get(j);

                        // Only BUSLINE steps are counted; other step types add nothing to the
                        // summary.
                        if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                            stepTime++;
                            if (stepTime == 1) {
                                s1 += step.getVehicleInfo().getTitle();
                            } else {
                                s1 += "->" + step.getVehicleInfo().getTitle();
                            }
                            s2 += step.getVehicleInfo().getPassStationNum();
                        }
                    }
                    // One entry is added per route, in routeList order. naviList is cleared when
                    // transit mode is chosen, so the entries line up with the routes.
                    naviList.add(new NaviEntity(s1, "(" + s2 + "站)"));
                    mAdapter.notifyDataSetChanged();
                }

                // The first route is drawn by default, and its summary is shown in tv_policy.
                route = result.getRouteLines().get(0);
                if (naviList.size() > 0) {
                    tv_policy.setText(naviList.get(0).getS1() + naviList.get(0).getS2());
                }
                // asnycThread treats these values as metres and seconds.
                int[] mValues = new int[] { route.getDistance(), route.getDuration() };
                TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();

                List<TransitRouteLine.TransitStep> list = result.getRouteLines().get(0)
                        .getAllStep();
                mRouteData.clear();
                for (int s = 0; s < list.size(); s++) {
                    mRouteData.add(list.get(s).getInstructions());
                }

                Message msg = new Message();
                msg.what = 0;
                msg.obj = mValues;
                asynHandler.sendMessage(msg);
            } else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                // 起终点过近
                mRouteData.clear();
                // The hint also becomes the only popup instruction. A what value of 1 makes
                // asnycThread show it as a toast and as the distance text.
                mRouteData.add("距离太近，建议步行方案!");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "距离太近，建议步行方案!";
                asynHandler.sendMessage(msg);
            } else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
                    || result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY
                    || result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
                Toast.makeText(this, "抱歉，未检索到路线", Toast.LENGTH_SHORT).show();
                // Removing the listener stops the transit list from being opened, since it has no
                // routes to show.
                rl_policy.setOnClickListener(null);
            }
        }
    }

    /**
     * 汽车路线查询结果的返回
     * 
     * @param result
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        Log.e("Navigation=======", "onGetDrivingRouteResult");

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (timer < 3) {
            // The retry logic here is the same as in the transit callback, and it advances the
            // same timer.
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                SuggestAddrInfo info = result.getSuggestAddrInfo();
                List<PoiInfo> start = info.getSuggestStartNode();
                List<PoiInfo> end = info.getSuggestEndNode();
                PlanNode stNode = null;
                PlanNode enNode = null;

                if (start == null || end == null || timer >= start.size() || timer >= end.size()) {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        Toast.makeText(this, "抱歉，未检索到路线", Toast.LENGTH_SHORT).show();
                    }
                    return;

                } else {
                    // 查询
                    if (user_location.get("Latitude") == null
                            && user_location.get("Longitude") == null) {
                        // Suggested start and end are used only when both start coordinates are
                        // missing.
                        stNode = PlanNode.withLocation(start.get(timer).location);
                        enNode = PlanNode.withLocation(end.get(timer).location);
                    } else {
                        try {
                            stNode = PlanNode.withLocation(new LatLng(Double
                                    .parseDouble(user_location.get("Latitude").toString()), Double
                                    .parseDouble(user_location.get("Longitude").toString())));
                            enNode = PlanNode.withLocation(end.get(timer).location);
                        } catch (Exception ex) {
                            LogUtils.e(ex.getMessage());
                        }

                    }
                }
                // The retry sends no policy, so the SDK's default driving policy applies instead
                // of the one the user picked.
                mSearch
                        .drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                timer++;
            }
            // This is a separate check rather than an else. An ambiguous result cannot also be
            // NO_ERROR, so at most one of the two branches runs.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                nodeIndex = -1;
                // Only the first driving route is drawn and summarised; any others in the result
                // are not shown.
                route = result.getRouteLines().get(0);
                int[] mValues = new int[] { route.getDistance(), route.getDuration() };
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                routeOverlay = overlay;
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();

                List<DrivingRouteLine.DrivingStep> list = result.getRouteLines().get(0)
                        .getAllStep();
                mRouteData.clear();
                for (int s = 0; s < list.size(); s++) {
                    mRouteData.add(list.get(s).getInstructions());
                }
                Message msg = new Message();
                msg.what = 0;
                msg.obj = mValues;
                asynHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        Log.e("Navigation=======", "onGetWalkingRouteResult");

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (timer < 3) {
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                SuggestAddrInfo info = result.getSuggestAddrInfo();
                List<PoiInfo> start = info.getSuggestStartNode();
                List<PoiInfo> end = info.getSuggestEndNode();

                if (start == null || end == null || timer >= start.size() || timer >= end.size()) {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        Toast.makeText(this, "抱歉，未检索到路线", Toast.LENGTH_SHORT).show();
                    }
                    return;

                } else {
                    PlanNode stNode;
                    PlanNode enNode;
                    // This callback has no try/catch around the parse, unlike the other two, so a
                    // non-numeric start coordinate throws here.
                    if (user_location.get("Latitude") == null
                            && user_location.get("Longitude") == null) {
                        stNode = PlanNode.withLocation(start.get(timer).location);
                        enNode = PlanNode.withLocation(end.get(timer).location);
                    } else {
                        stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(user_location
                                .get("Latitude").toString()), Double.parseDouble(user_location.get(
                                "Longitude").toString())));
                        enNode = PlanNode.withLocation(end.get(timer).location);
                    }
                    // Only the ambiguous branch retries and increments timer, the same as in the
                    // other two modes.
                    mSearch
                            .walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
                    timer++;
                }
            }
            // Draws the first walking route and posts its figures in the same way as the driving
            // branch.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                nodeIndex = -1;
                route = result.getRouteLines().get(0);
                int[] mValues = new int[] { route.getDistance(), route.getDuration() };
                WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();

                List<WalkingRouteLine.WalkingStep> list = result.getRouteLines().get(0)
                        .getAllStep();
                mRouteData.clear();
                for (int s = 0; s < list.size(); s++) {
                    mRouteData.add(list.get(s).getInstructions());
                }

                Message msg = new Message();
                msg.what = 0;
                msg.obj = mValues;
                asynHandler.sendMessage(msg);

            }
        }
    }

    @Override
    public void onMapClick(LatLng arg0) {

    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        return false;
    }

    @Override
    public void widgetClick(View v) {

        // rl_policy opens or closes the list for the current mode. In walk mode nothing happens,
        // and ChangeModeStyle also removes the listener then.
        if (v.getId() == R.id.rl_policy) {
            if (!isPop) {
                if (currentMode == BUS_MODEL) {
                    ll_navi_bus.setVisibility(View.VISIBLE);
                    isPop = true;
                } else if (currentMode == CAR_MODEL) {
                    ll_navi.setVisibility(View.VISIBLE);
                    isPop = true;
                }
            } else {
                if (currentMode == BUS_MODEL) {
                    ll_navi_bus.setVisibility(View.GONE);
                    isPop = false;
                } else if (currentMode == CAR_MODEL) {
                    ll_navi.setVisibility(View.GONE);
                    isPop = false;
                }
            }
        } else if (v.getId() == R.id.byCar) {
            // Tab clicks use ChangeModeStyle's numbering: car is 1, bus is 2, walk is 3.
            ChangeModeStyle(1);
        } else if (v.getId() == R.id.byBus) {
            ChangeModeStyle(2);
        } else if (v.getId() == R.id.bywalk) {
            ChangeModeStyle(3);
        } else if (v.getId() == R.id.rl_follow) {
            // 普通模式
            if (type == TYPE_FOR_NORMAL) {
                // Follow mode keeps the map centred on the device location; a second tap returns
                // to NORMAL and the plain icon.
                iv_follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_follow2));
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
                type = TYPE_FOR_FOLLOW;
            } else {
                iv_follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_follow));
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null));
                type = TYPE_FOR_NORMAL;
            }

        }

    }

    @Override
    public void asnycThread(Message msg) {
        // A what value of 0 carries {distance, duration} from a successful search, and 1 carries a
        // text message.
        switch (msg.what) {
            case 0:
                int[] mValues = (int[]) msg.obj;
                // Distances under 1000 are shown in metres; larger ones are shown in whole
                // kilometres by integer division. Example: 2500 shows as "2公里".
                if (mValues[0] < 1000) {
                    iss_route_distance.setText("" + mValues[0] + "米");
                } else {
                    iss_route_distance.setText("" + (mValues[0] / 1000) + "公里");
                }
                // Example: 3725 seconds gives hour 1, minute 62 - 60 = 2 and second 5, shown as
                // "1小时2分钟5秒". With hour 0, only minutes and seconds are shown.
                int hour = ((mValues[1] / 60) / 60);
                int minute = (mValues[1] / 60) - (hour * 60);
                int second = mValues[1] % 60;
                if (hour == 0) {
                    iss_route_duration.setText(minute + "分钟" + second + "秒");
                } else {
                    iss_route_duration.setText(hour + "小时" + minute + "分钟" + second + "秒");
                }
                break;
            case 1:
                // The message appears both as a toast and in the distance field, and the duration
                // field is cleared.
                Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                iss_route_distance.setText(msg.obj.toString());
                iss_route_duration.setText("");
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes away, so its window does not outlive the
        // activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        // The search, the location listener, the location client and the location layer are
        // released before the map view is destroyed at the end.
        mSearch.destroy();
        locationClient.unRegisterLocationListener(bdLocationListener);
        locationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // The client is started only when it is stopped, so a client already running from
        // initMapView is not started twice. The orientation listener is started on every start.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        mOrientationListener.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Location updates and sensor readings stop while the activity is not visible; onStart
        // turns them back on.
        locationClient.stop();
        mOrientationListener.stop();
    }

    /**
     * 切换模式实现隐藏当前弹出的布局，还有定位图标的变化，汽车，公交，步行；
     * 
     * @param index
     */
    private void ChangeModeStyle(int index) {

        // Any open route list is closed first, so a list from the old mode does not stay on
        // screen.
        ll_navi_bus.setVisibility(View.GONE);
        ll_navi.setVisibility(View.GONE);
        isPop = false;
        switch (index) {
            case 1:
                // ThemeColor marks the selected tab's text, while the other two tabs go back to
                // white on a transparent background.
                bycar.setTextColor(ThemeColor);
                bycar.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.actionbar_tab_left_bg));
                bybus.setTextColor(getResources().getColor(R.color.white));
                bybus.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                bywalk.setTextColor(getResources().getColor(R.color.white));
                bywalk.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                // Sends a time-first driving search, which matches the "最短时间" label set below.
                SearchButtonProcess(2, 1);
                currentMode = 2;
                rl_policy.setOnClickListener(this);
                tv_policy.setText("最短时间");
                // The four car policies are rebuilt from scratch, replacing any transit summaries
                // left in the shared list.
                naviList.clear();
                initData();
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                bybus.setTextColor(ThemeColor);
                bybus.setBackgroundColor(getResources().getColor(R.color.white));
                bycar.setTextColor(getResources().getColor(R.color.white));
                bycar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                bywalk.setTextColor(getResources().getColor(R.color.white));
                bywalk.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                SearchButtonProcess(1, 1);
                currentMode = 1;
                rl_policy.setOnClickListener(this);
                tv_policy.setText("");
                // The list is refilled, and the adapter notified, when transit results arrive in
                // onGetTransitRouteResult.
                naviList.clear();
                break;
            case 3:
                bywalk.setTextColor(ThemeColor);
                bywalk.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.actionbar_tab_right_bg));
                bybus.setTextColor(getResources().getColor(R.color.white));
                bybus.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                bycar.setTextColor(getResources().getColor(R.color.white));
                bycar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                SearchButtonProcess(3, 1);
                currentMode = 3;
                // Walking has no policy choice, so the policy bar stops responding to taps.
                rl_policy.setOnClickListener(null);
                tv_policy.setText("");
                naviList.clear();
                break;
        }
    }

    /**
     * Returning null from both marker hooks leaves the choice of start and end icons to the base
     * overlay class; the same holds for the two classes below.
     */
    @SuppressWarnings("unused")
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    @SuppressWarnings("unused")
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    @SuppressWarnings("unused")
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return null;
        }
    }

    /**
     * Performs the same mode switch as ChangeModeStyle for a RadioGroup, keyed by the same view
     * ids, but it leaves the tab colours unchanged.
     */
    protected class UserOnCheckLisener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            ll_navi_bus.setVisibility(View.GONE);
            ll_navi.setVisibility(View.GONE);
            isPop = false;

            if (checkedId == R.id.byBus) {
                SearchButtonProcess(1, 1);
                currentMode = 1;
                rl_policy.setOnClickListener(NavigationActivity.this);
                tv_policy.setText("");
                naviList.clear();
            } else if (checkedId == R.id.byCar) {
                SearchButtonProcess(2, 1);
                currentMode = 2;
                rl_policy.setOnClickListener(NavigationActivity.this);
                tv_policy.setText("最短时间");
                naviList.clear();
                initData();
                mAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.bywalk) {
                SearchButtonProcess(3, 1);
                currentMode = 3;
                rl_policy.setOnClickListener(null);
                tv_policy.setText("");
                naviList.clear();
            }

        }
    }

    /**
     * Receives the fixes requested in initMapView and pushes each one, with the latest heading,
     * into the map's my-location layer.
     */
    private BDLocationListener bdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

            if (location != null && mMapView != null) {
                /**
                 * 指定设备方向的值改为实时的
                 */
                Log.e("LocationListener============", mCurrentX + "");
                // The accuracy circle uses the fix radius, and the direction comes from the
                // orientation listener's last value.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(mCurrentX)
                        .latitude(location.getLatitude()).longitude(location.getLongitude())
                        .build();
                mBaiduMap.setMyLocationData(locData);

                // Only the first fix moves the camera; after that, only follow mode keeps the map
                // on the device.
                if (isFirLoc) {
                    isFirLoc = false;

                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }
    };
}
