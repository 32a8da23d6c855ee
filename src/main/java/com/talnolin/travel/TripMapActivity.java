/*
 * Shows a trip's stops on a Baidu map as numbered markers joined by a polyline, and lets the user
 * switch the map to one day of the trip. initWidget reads the stops, title and journey list from
 * the launching Intent; initMapView then builds the map, fills points and calls addMarker for each
 * stop, and drawLines connects the points once there are at least two. When a journey list was
 * passed, onResume adds a floating title view and onPause removes it. Tapping that view opens a
 * popup of days, and picking an entry calls onScenicClick, which clears the map and rebuilds
 * markers and points for that day only. The markers and points lists are shared state that each
 * day switch clears and refills in the same order.
 */
package com.talnolin.travel;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.talnolin.adapter.JourneyOverViewAdapter;
import com.talnolin.adapter.TripDetailPopAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.entity.MarkerEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class TripMapActivity extends BaseActivity implements
        ApplicationContext.LocationReceive, BaiduMap.OnMapClickListener, TripDetailPopAdapter.ScenicClick {

    /** 地图初始中心经纬度坐标 **/
    public static final LatLng INIT_MAP_LATLNG = new LatLng(30.578597, 114.305564);

    /**
     * Stops currently drawn. Entry i-1 is the stop whose marker has zIndex i, which OnMarkerClick
     * relies on to find the caption.
     */
    private ArrayList<MarkerEntity> markers;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Most recently added marker; addMarker overwrites it for every stop it draws.
     */
    private Marker mMarker;
    private ActionBar actionbar;
    /**
     * Created on first open and then reused. showPopDialog and showMyPopDialog both check this
     * same field, so whichever builds it first decides its content.
     */
    private PopupWindow mPopupWindow = null;
    private View mPopContentView = null;

    /**
     * When null, onResume and onPause skip the floating title view entirely.
     */
    private ArrayList<JourneyItemEntity> mJourneyItemList;// 接收的行程列表
    /**
     * Filled in the same order as markers, minus stops without coordinates. drawLines hands it to
     * the polyline, so the line follows trip order.
     */
    private List<LatLng> points = new ArrayList<LatLng>();// 轨迹点集合

    /**
     * Reassigned by every addMarker call with a listener that only hides the info window;
     * OnMarkerClick passes the current one to each InfoWindow.
     */
    private InfoWindow.OnInfoWindowClickListener listener;
    private FrameLayout map_content;
    private String mTitle;// 标题栏

    private TextView mJourneyOverViewTv;
    private WindowManager.LayoutParams param;
    /**
     * Set in showFloatWindow. hideFloatWindow and both popup builders read it, so they rely on
     * showFloatWindow having run first.
     */
    private WindowManager mWindowManager;

    /**
     * Day headers built by showMyPopDialog, each holding that day's non-header items.
     */
    private ArrayList<JourneyItemEntity> datas = new ArrayList<JourneyItemEntity>();

    //构建Marker图标
    private BitmapDescriptor markerIcon1 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_1);
    /**
     * Icons 1 to 10 match marker positions in addMarker, and there is no icon beyond the tenth.
     * All are recycled in onDestroy.
     */
    private BitmapDescriptor markerIcon2 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_2);
    private BitmapDescriptor markerIcon3 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_3);
    private BitmapDescriptor markerIcon4 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_4);
    private BitmapDescriptor markerIcon5 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_5);
    private BitmapDescriptor markerIcon6 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_6);
    private BitmapDescriptor markerIcon7 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_7);
    private BitmapDescriptor markerIcon8 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_8);
    private BitmapDescriptor markerIcon9 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_9);
    private BitmapDescriptor markerIcon10 = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_10);

    /**
     * Overrides a base hook with an empty body, so messages passed here are ignored.
     */
    @Override
    public void asnycThread(Message msg) {

    }

    @Override
    public void initWidget() {
        setContentView(R.layout.fragment_list_with_action_tab);

        // The extras are read before any map work. initMapView iterates markers, so the "Markers"
        // extra must be present.
        markers = getIntent().getParcelableArrayListExtra("Markers");
        mTitle = getIntent().getStringExtra("Title");
        mJourneyItemList = getIntent().getParcelableArrayListExtra("journey_list");
        actionbar = (ActionBar) findViewById(R.id.actionbar);

        actionbar.setDisplayLeftViewEnabled(true);

        actionbar.setTitle(mTitle);
        actionbar.setDisplayRightViewEnabled(false);

        // 当系统为4.4或以上时，设置透明状态栏，并让标题栏让出状态栏高度
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            actionbar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
        }

        //初始化地图
        initMapView(INIT_MAP_LATLNG);
        // initMapView fills points, so this check must follow it. A single point has nothing to
        // connect.
        if (points.size() >= 2) {
            drawLines();// 添加折线
        }
    }

    /**
     * 初始化地图位置 及加载数据.
     */
    @SuppressWarnings("deprecation")
    protected void initMapView(LatLng latLngs) {

        // 设定地图显示区域
        map_content = (FrameLayout) findViewById(R.id.iss_contentFrame);
        // Starts at the given center at zoom 12. For a trip with stops, the camera is then
        // animated toward the last stop.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLngs)
                .zoom(12)
                .build();
        BaiduMapOptions options = new BaiduMapOptions().compassEnabled(true)
                .scaleControlEnabled(true).zoomControlsEnabled(true)
                .mapStatus(mMapStatus);

        // The MapView is created in code with these options (compass, scale and zoom controls) and
        // stretched to fill the content frame.
        this.mMapView = new MapView(this, options);
        map_content.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 获取地图控制器
        mBaiduMap = mMapView.getMap();
        clearMap();

        mBaiduMap.setOnMapClickListener(this);


        if (markers.size() > 0) {
            // i starts at 1 so it serves directly as marker number and zIndex. A stop skipped for
            // missing coordinates still uses up its number: with stops A, B (no coordinates) and
            // C, marker C gets number 3, and its zIndex still points back to markers index 2.
            for (int i = 1; i <= markers.size(); i++) {

                MarkerEntity markerEntity = markers.get(i - 1);
                if (TextUtils.isEmpty(markerEntity.getLatitude()) || TextUtils.isEmpty(markerEntity.getLongitude())) {
                    continue;
                }
                // Coordinates arrive as strings, and a non-numeric value makes parseDouble throw
                // NumberFormatException.
                LatLng latlng = new LatLng(Double.parseDouble(markerEntity.getLatitude()), Double.parseDouble(markerEntity.getLongitude()));
                points.add(latlng);
                addMarker(i, latlng);

                // Only the last entry moves the camera, animating over 1000 ms at zoom 12. If that
                // last entry was skipped for empty coordinates, the camera stays at the initial
                // center.
                if (i == markers.size()) {

                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latlng, 12), 1000);
                }

            }

        }
        // Set after the loop. One listener serves all markers and tells them apart by zIndex.
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClick());

    }


    /**
     * 清除地图覆盖物
     */
    protected void clearMap() {
        // Removes the overlays, markers and polyline alike. Callers clear markers and points
        // separately.
        mMapView.getMap().clear();
    }

    /**
     * 按轨迹点绘制折线
     */
    protected void drawLines() {
        // Width 2, with ARGB color 0xAAFF0000, a partly transparent red. points must already hold
        // at least two entries, which every caller checks first.
        OverlayOptions ooPolyline = new PolylineOptions().width(2)
                .color(0xAAFF0000).points(points);
        mBaiduMap.addOverlay(ooPolyline);

    }

    /**
     * One instance handles clicks on all markers and keeps only the last clicked index and caption
     * in its fields.
     */
    protected class OnMarkerClick implements BaiduMap.OnMarkerClickListener {

        private int index;
        private String caption;

        @Override
        public boolean onMarkerClick(Marker marker) {
            // zIndex 从 1 开始，对应 markers 中的位置
            index = marker.getZIndex() - 1;
            // Hides any open info window first, so only one caption shows at a time.
            mBaiduMap.hideInfoWindow();

            TextView text_view = new TextView(getApplicationContext());

            // Works only because addMarker sets zIndex to the 1-based position in markers.
            caption = markers.get(index).getCaption();

            text_view.setText(caption);
            text_view.setTextColor(getResources().getColor(android.R.color.white));
            text_view.setBackgroundResource(com.talnolin.lib.R.drawable.bg_map_infowindow_orang);

            // The TextView is turned into a bitmap and placed at the marker position with a
            // vertical offset of -40. Tapping it runs listener, which hides it again.
            InfoWindow mInfoWindow = new InfoWindow(
                    BitmapDescriptorFactory.fromView(text_view), marker.getPosition(), -40, listener);
            mBaiduMap.showInfoWindow(mInfoWindow);

            // Returning true marks the marker click as handled.
            return true;

        }
    }

    /**
     * 添加标记点
     */
    protected void addMarker(int nums, LatLng latlng) {

        listener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };

        // Only positions 1 to 10 have icons. Any other number falls to default and adds no marker,
        // but the caller has already added its point to points, so the polyline still passes
        // there. Each case anchors the icon's bottom center on the point and uses the number as
        // zIndex.
        switch (nums) {
            case 1:
                OverlayOptions ooA = new MarkerOptions().position(latlng)
                        .icon(markerIcon1).anchor(0.5f, 1).zIndex(1).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooA);
                break;
            case 2:
                OverlayOptions ooB = new MarkerOptions().position(latlng)
                        .icon(markerIcon2).anchor(0.5f, 1).zIndex(2).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooB);
                break;
            case 3:
                OverlayOptions ooC = new MarkerOptions().position(latlng)
                        .icon(markerIcon3).anchor(0.5f, 1).zIndex(3).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooC);
                break;
            case 4:
                OverlayOptions ooD = new MarkerOptions().position(latlng)
                        .icon(markerIcon4).anchor(0.5f, 1).zIndex(4).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooD);
                break;
            case 5:
                OverlayOptions ooE = new MarkerOptions().position(latlng)
                        .icon(markerIcon5).anchor(0.5f, 1).zIndex(5).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooE);
                break;
            case 6:
                OverlayOptions ooF = new MarkerOptions().position(latlng)
                        .icon(markerIcon6).anchor(0.5f, 1).zIndex(6).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooF);
                break;
            case 7:
                OverlayOptions ooG = new MarkerOptions().position(latlng)
                        .icon(markerIcon7).anchor(0.5f, 1).zIndex(7).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooG);
                break;
            case 8:
                OverlayOptions ooH = new MarkerOptions().position(latlng)
                        .icon(markerIcon8).anchor(0.5f, 1).zIndex(8).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooH);
                break;
            case 9:
                OverlayOptions ooI = new MarkerOptions().position(latlng)
                        .icon(markerIcon9).anchor(0.5f, 1).zIndex(9).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooI);
                break;
            case 10:
                OverlayOptions ooJ = new MarkerOptions().position(latlng)
                        .icon(markerIcon10).anchor(0.5f, 1).zIndex(10).draggable(false);
                mMarker = (Marker) mBaiduMap.addOverlay(ooJ);
                break;
            default:
                break;
        }


    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {

    }

    /**
     * The activity is registered as the map click listener in initMapView, but map taps do nothing
     * here.
     */
    @Override
    public void onMapClick(LatLng latLng) {


    }


    /**
     * Returns false, leaving map POI taps unhandled.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    protected void onPause() {
        // Each pause removes the floating view, because every onResume adds a new one.
        mMapView.onPause();


        super.onPause();
        if (mJourneyItemList != null) {
            hideFloatWindow();
        }
    }

    @Override
    protected void onResume() {
        // Each resume creates and adds a new floating view, which the next onPause removes. This
        // pairing keeps one view attached while the activity is in front.
        mMapView.onResume();

        super.onResume();
        if (mJourneyItemList != null) {
            showFloatWindow();
        }
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the icon descriptors are recycled. After this, the
        // descriptors must not be used.
        mMapView.onDestroy();
        super.onDestroy();

        markerIcon1.recycle();
        markerIcon2.recycle();
        markerIcon3.recycle();
        markerIcon4.recycle();
        markerIcon5.recycle();
        markerIcon6.recycle();
        markerIcon7.recycle();
        markerIcon8.recycle();
        markerIcon9.recycle();
        markerIcon10.recycle();
    }

    /**
     * 显示悬浮框
     */
    private void showFloatWindow() {
        // A new TextView on each call; hideFloatWindow drops the reference to the old one.
        mJourneyOverViewTv = new TextView(this);
        mJourneyOverViewTv.setText(mTitle);
        mJourneyOverViewTv.setTextColor(Color.WHITE);
        mJourneyOverViewTv.setCompoundDrawablePadding(5);
        mJourneyOverViewTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_catalog), null, null, null);
        mJourneyOverViewTv.setBackgroundResource(R.drawable.trip_float_view_background);
        // Measuring with unspecified specs makes getMeasuredWidth available before the view is
        // attached, which the x position below needs.
        mJourneyOverViewTv.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mJourneyOverViewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyPopDialog();
            }
        });
        // The view is added as a TYPE_SYSTEM_ALERT window through the application's window
        // manager. It sits outside this activity's view tree, so hideFloatWindow must remove it
        // explicitly.
        mWindowManager = (WindowManager) getApplicationContext().getSystemService("window");
        param = new WindowManager.LayoutParams();
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 系统提示类型
        param.format = 1;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能抢占聚焦点
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH; // 接收窗口外的触摸事件
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; // 允许窗口超出屏幕边界


        param.alpha = 0.6f; // 透明度

        param.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Places the view flush with the right edge. On a 1080-pixel-wide display with a
        // 300-pixel-wide view, x = 780, and y is fixed at 280 from the top.
        param.x = mWindowManager.getDefaultDisplay().getWidth() - mJourneyOverViewTv.getMeasuredWidth();
        param.y = 280;
        mWindowManager.addView(mJourneyOverViewTv, param);
    }

    private void hideFloatWindow() {
        // Must run only after showFloatWindow, since it removes the view that call added.
        mWindowManager.removeView(mJourneyOverViewTv);
        mJourneyOverViewTv = null;
    }

    /**
     * 显示PopWindow
     */
    private void showPopDialog() {
        if (mPopupWindow == null) {// 首次显示弹出窗口
            mPopContentView = LayoutInflater.from(this).inflate(R.layout.journey_list_pop_layout, null);
            // Width is two thirds of the display using integer math, for example 1080 / 3 * 2 =
            // 720. Height is the display height minus 200.
            mPopupWindow = new PopupWindow(mPopContentView, mWindowManager.getDefaultDisplay().getWidth() / 3 * 2, mWindowManager.getDefaultDisplay().getHeight() - 200, true);
            mPopupWindow.setAnimationStyle(R.style.journey_overview_dialog_anim);
            ListView journeyList = (ListView) mPopContentView.findViewById(R.id.journey_overview_list);
            final JourneyOverViewAdapter adapter = new JourneyOverViewAdapter(
                    this, mJourneyItemList);
            journeyList.setAdapter(adapter);
            journeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int pos, long id) {
                    // The day comes from the tapped adapter item and becomes both the action bar
                    // title and the floating view's text. For example, day "2" gives "第2天行程".
                    final String selectedDay = ((JourneyItemEntity) adapter
                            .getItem(pos)).getDay();
                    mTitle = "第" + selectedDay + "天行程";
                    actionbar.setTitle(mTitle);
                    mJourneyOverViewTv.setText(mTitle);
                    //地图初始化
                    mPopupWindow.dismiss();
                    clearMap();
                    markers.clear();
                    points.clear();
                    for (int i = 0; i < mJourneyItemList.size(); i++) {
                        final JourneyItemEntity entity = mJourneyItemList.get(i);
                        // Keeps only the non-header entries (isParentTitle "0") of the chosen day.
                        if ("0".equals(entity.getIsParentTitle())
                                && selectedDay.equals(entity.getDay())) {
                            // Each MarkerEntity is created through its CREATOR from a freshly
                            // obtained Parcel, filled with the entry's name and coordinates, and
                            // the parcel is recycled right after.
                            Parcel parcel = Parcel.obtain();
                            MarkerEntity entity2 = (MarkerEntity) MarkerEntity.CREATOR.createFromParcel(parcel);
                            entity2.setCaption(entity.getName());
                            entity2.setLatitude(entity.getLatitude());
                            entity2.setLongitude(entity.getLongitude());
                            markers.add(entity2);
                            parcel.recycle();
                        }
                    }
                    if (markers.size() > 0) {
                        // Numbers the day's stops from 1 again, so the zIndex lookups match the
                        // rebuilt list. The camera moves to the first stop.
                        for (int i = 1; i <= markers.size(); i++) {

                            MarkerEntity markerEntity = markers.get(i - 1);
                            LatLng latlng = new LatLng(Double.parseDouble(markerEntity.getLatitude()), Double.parseDouble(markerEntity.getLongitude()));
                            points.add(latlng);
                            addMarker(i, latlng);

                            if (i == 1) {

                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latlng, 12), 1000);
                            }

                        }

                    }
                    if (points.size() >= 2) {
                        drawLines();// 添加折线
                    }

                }
            });
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The same call opens a closed popup and closes an open one.
        if (mPopupWindow.isShowing()) {// 显示状态
            mPopupWindow.dismiss();// 关闭
        } else {// 未显示状态
            // Shown over the decor view with left gravity, offset by half the display width and
            // 100 down.
            mPopupWindow.showAtLocation(getWindow().getDecorView(),
                    Gravity.LEFT,
                    mWindowManager.getDefaultDisplay().getWidth() / 2, 100);// 显示窗口
        }
    }

    private void showMyPopDialog() {
        if (mPopupWindow == null) {// 首次显示弹出窗口
            mPopContentView = LayoutInflater.from(this).inflate(R.layout.trip_detail_pop_window, null);
            mPopupWindow = new PopupWindow(mPopContentView, mWindowManager.getDefaultDisplay().getWidth() / 3 * 2, mWindowManager.getDefaultDisplay().getHeight() - 200, true);
            mPopupWindow.setAnimationStyle(R.style.journey_overview_dialog_anim);
            LinearLayout ll = (LinearLayout) mPopContentView.findViewById(R.id.ll_map);
            // Hides the ll_map section of this layout.
            ll.setVisibility(View.GONE);

            //列表
            LinearLayoutForListView lv = (LinearLayoutForListView) mPopContentView.findViewById(R.id.lv);

            datas = new ArrayList<JourneyItemEntity>();

            // Groups the flat list by day. A header (isParentTitle "1") starts a new entry in
            // datas, and each later non-header with a matching day is appended to that header's
            // list. For [header day 1, A day 1, header day 2, B day 2] this yields day 1 {A} and
            // day 2 {B}. A non-header listed before its day's header finds no match and is left
            // out.
            for (int i = 0; i < mJourneyItemList.size(); i++) {
                if (mJourneyItemList.get(i).getIsParentTitle().equals("1")) {
                    JourneyItemEntity mJourneyItem = new JourneyItemEntity();
                    mJourneyItem.setDay(mJourneyItemList.get(i).getDay());
                    mJourneyItem.setName(mJourneyItemList.get(i).getName());
                    datas.add(mJourneyItem);
                } else {
                    for (int j = 0; j < datas.size(); j++) {
                        if (mJourneyItemList.get(i).getDay().equals(datas.get(j).getDay())) {
                            ArrayList<JourneyItemEntity> list = datas.get(j).getList();
                            list.add(mJourneyItemList.get(i));
                        }
                    }
                }
            }

            TripDetailPopAdapter mAdapter = new TripDetailPopAdapter(this, datas);
            // Registers the activity, so choosing an entry in this list calls onScenicClick.
            mAdapter.setScenicListener(this);
            lv.setAdapter(mAdapter);


            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (mPopupWindow.isShowing()) {// 显示状态
            mPopupWindow.dismiss();// 关闭
        } else {// 未显示状态
            mPopupWindow.showAtLocation(getWindow().getDecorView(),
                    Gravity.LEFT,
                    mWindowManager.getDefaultDisplay().getWidth() / 2, 100);// 显示窗口
        }

    }

    @Override
    public void onScenicClick(int position, int day) {
        // Only the day is used: position is ignored, and every stop of that day is shown.
        final String selectedDay = String.valueOf(day);
        mTitle = "第" + selectedDay + "天行程";
        actionbar.setTitle(mTitle);
        // The floating view exists here because it is attached while the activity is resumed,
        // which is when its popup can be open.
        mJourneyOverViewTv.setText(mTitle);
        mPopupWindow.dismiss();
        clearMap();
        markers.clear();
        points.clear();
        for (int i = 0; i < mJourneyItemList.size(); i++) {
            final JourneyItemEntity entity = mJourneyItemList.get(i);
            if ("0".equals(entity.getIsParentTitle())
                    && selectedDay.equals(entity.getDay())) {
                Parcel parcel = Parcel.obtain();
                MarkerEntity entity2 = (MarkerEntity) MarkerEntity.CREATOR.createFromParcel(parcel);
                entity2.setCaption(entity.getName());
                entity2.setLatitude(entity.getLatitude());
                entity2.setLongitude(entity.getLongitude());
                markers.add(entity2);
                parcel.recycle();
            }
        }
        if (markers.size() > 0) {
            for (int i = 1; i <= markers.size(); i++) {

                MarkerEntity markerEntity = markers.get(i - 1);
                // A stop without coordinates keeps its number but gets no marker or point. If it
                // is the first stop, the camera does not move.
                if (TextUtils.isEmpty(markerEntity.getLatitude()) || TextUtils.isEmpty(markerEntity.getLongitude())) {
                    continue;
                }
                LatLng latlng = new LatLng(Double.parseDouble(markerEntity.getLatitude()), Double.parseDouble(markerEntity.getLongitude()));
                points.add(latlng);
                addMarker(i, latlng);

                if (i == 1) {

                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latlng, 12), 1000);
                }

            }

        }
        if (points.size() >= 2) {
            drawLines();// 添加折线
        }
    }

}
