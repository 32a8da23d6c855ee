/*
 * Shows a Baidu map in one of three modes picked by the "Scheme" intent extra, and leaves styling
 * and navigation to subclasses. In free mode (0) each map tap clears the map and starts a reverse
 * geocode. The result becomes a single marker whose coordinates and address are stored in
 * result_map and handed back by the confirm button. Merchant mode (1) puts one marker with an info
 * window at the passed coordinates, and multi-merchant mode (2) adds one marker per list entry,
 * rebuilding the tapped marker's window from its stored entity. m_mode is set once in onCreate and
 * read by every later step.
 */
package com.talnolin.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.MapMarkerEntity;
import com.talnolin.lib.R;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ISS百度地图标注类
 */
public abstract class ISSMapMarkerActivity extends BaseActivity implements
		ApplicationContext.LocationReceive, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

	/**
	 * Values of the "Scheme" extra; a missing extra reads as 0, which is free mode.
	 */
	public static final int MAP_FREE_MODE = 0;
	public static final int MAP_MERCHANT_MODEL = 1;
	public static final int MAP_MULTI_MERCHANT_MODEL = 2;

	/**
	 * Static, so it is shared across instances: onCreate overwrites it in the single-marker modes,
	 * and multi-merchant mode centres on whatever value it last held.
	 */
	public static LatLng INIT_MAP_LATLNG = new LatLng(26.259496, 105.883338);

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	/**
	 * Filled only by addMarker in free mode and read by the confirm button; before any point is
	 * picked, confirming returns null extras.
	 */
	private Map<String, String> result_map = new HashMap<String, String>();

	private ArrayList<MapMarkerEntity> mScenicList = new ArrayList<MapMarkerEntity>();

	private GeoCoder mGeoCoder;

	/**
	 * One descriptor is shared by every marker and is recycled only in onDestroy.
	 */
	private BitmapDescriptor mBD = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
	private int m_mode;
	private String str_Lat;
	private String str_Lng;
	private String Address;
	private String mName;

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iss_map_marker);

		Bundle data_bundle = getIntent().getExtras();
		// getExtras must return a bundle here, since every mode reads all of its keys from it.
		m_mode = data_bundle.getInt("Scheme");
		Address = data_bundle.getString("Address");

		if (m_mode == MAP_MULTI_MERCHANT_MODEL) {
			// 初始化商家地址信息
			mScenicList = data_bundle.getParcelableArrayList("scenic_list");
			str_Lat = data_bundle.getString("Latitude");
			str_Lng = data_bundle.getString("Longitude");
		} else {
			// 初始化经纬度 位置
			mName = data_bundle.getString("Name");
			str_Lat = data_bundle.getString("Latitude");
			str_Lng = data_bundle.getString("Longitude");

			// A missing or non-numeric coordinate throws here and is caught. INIT_MAP_LATLNG then
			// keeps its previous value, so the map opens at the default or at the point left by an
			// earlier instance.
			try {
				INIT_MAP_LATLNG = new LatLng(Double.parseDouble(str_Lat),
						Double.parseDouble(str_Lng));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		initActionBar();

		// The my-location button is shown only in free mode.
		if (m_mode == 0) {
			ImageView icon = (ImageView)findViewById(R.id.my_location_btn);
			icon.setVisibility(View.VISIBLE);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// 初始化地图
		initMapView(INIT_MAP_LATLNG, Address, m_mode);

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
	}

	/**
	 * 初始化Actionbar
	 */
	private void initActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		setActionbarBgColor(actionBar);
		actionBar.setDisplayLeftViewEnabled(true);
		actionBar.setDisplayTabViewEnabled(false);
		actionBar.setDisplayTitleEnabled(true);
		// In multi-merchant mode mName is not read from the bundle and stays null.
		actionBar.setTitle(mName);
		actionBar.setTitleLength(15);
		// Merchant modes route from the current location to the passed coordinates, while free
		// mode returns the picked point to the caller.
		if (m_mode == MAP_MERCHANT_MODEL || m_mode == MAP_MULTI_MERCHANT_MODEL) {
			actionBar.setDisplayRightViewEnabled(false);
			actionBar.setRightText("导航");
			actionBar.setRightImage(R.drawable.icon_map);
			actionBar.setRightViewOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoNavigation(
							String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()),
							String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()),
							str_Lng, str_Lat);
				}
			});
		} else {
			actionBar.setDisplayRightViewEnabled(true);
			actionBar.setRightText(R.string.confirm);
			actionBar.setRightViewOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The launching intent is reused as the result, with the three picked values
					// added to its extras.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("Latitude", result_map.get("Latitude"));
					bundle.putString("Longitude", result_map.get("Longitude"));
					bundle.putString("Address", result_map.get("Address"));
					intent.putExtras(bundle);
					ISSMapMarkerActivity.this.setResult(RESULT_OK, intent);
					ISSMapMarkerActivity.this.finish();
				}
			});
		}
	}

	protected void initMapView(LatLng lnglt, String address, int mode) {

		mMapView = (MapView) findViewById(R.id.mapview);

		mBaiduMap = mMapView.getMap();
		// The camera starts at zoom 15 on the given point; addMarker later animates to zoom 14 in
		// merchant modes.
		MapStatus mapStatus = new MapStatus.Builder().target(lnglt).zoom(15)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		// The my-location layer set up next reads GlobalParameter.mCurrentLocation, which must
		// already hold a location, and uses a fixed direction of 100 degrees.
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 构造定位数据
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(GlobalParameter.mCurrentLocation.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100)
				.latitude(GlobalParameter.mCurrentLocation.getLatitude())
				.longitude(GlobalParameter.mCurrentLocation.getLongitude()).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setOnMapClickListener(this);

		if (m_mode == MAP_MULTI_MERCHANT_MODEL) {
			// 添加覆盖物
			for (MapMarkerEntity scenic : mScenicList) {
				// Each entry's latitude and longitude strings must parse as numbers; a parse
				// failure here is not caught as it is in onCreate.
				LatLng latlng = new LatLng(Double.parseDouble(scenic.getLatitude()),
						Double.parseDouble(scenic.getLongitude()));
				// The entity rides on the marker so that a later tap can rebuild its info window.
				addMarker(latlng, scenic.getName(), scenic);
			}

		} else {
			// 添加覆盖物
			addMarker(lnglt, address, null);
		}

	}

	@Override
	public void onMapClick(LatLng point) {
		if (m_mode == MAP_FREE_MODE) {
			// Clearing first removes the previous pick, so free mode holds at most one marker.
			mBaiduMap.clear();
			// One GeoCoder is made on the first tap and reused for later taps; onDestroy
			// destroys it.
			if (mGeoCoder == null) {
				mGeoCoder = GeoCoder.newInstance();
				mGeoCoder.setOnGetGeoCodeResultListener(this);
			}
			// The lookup is asynchronous, and its answer arrives in onGetReverseGeoCodeResult.
			mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		}

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// When the lookup fails, no marker is added and result_map keeps its earlier values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "找不到该点的地址，请重新选取", 0).show();
			return;
		}
		addMarker(result.getLocation(), result.getAddress(), null);
	}

	protected void addMarker(LatLng lnglt, String address, MapMarkerEntity item) {
		// 添加大头针准备
		OverlayOptions ooA = new MarkerOptions().position(lnglt).icon(mBD).anchor(0.5f, 1).zIndex(9)
				.draggable(false);
		// anchor(0.5, 1) puts the pin's bottom centre on the point, and zIndex 9 sets its stacking
		// order among overlays.
		Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
		Bundle bundle = new Bundle();
		// item is null in single-marker and free modes, so only multi-merchant markers carry an
		// entity.
		bundle.putParcelable("info", item);
		marker.setExtraInfo(bundle);

		// Info windows, the navigation button and the camera move happen only in the two merchant
		// modes.
		if (m_mode == MAP_MERCHANT_MODEL || m_mode == MAP_MULTI_MERCHANT_MODEL) {
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick() {
					mBaiduMap.hideInfoWindow();
				}
			};

			// 对该地址进行标注
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.pop_window_location, null);

			TextView text_view = (TextView) view.findViewById(R.id.title);
			TextView text_address = (TextView) view.findViewById(R.id.address);
			ImageView iv_go = (ImageView) view.findViewById(R.id.iv_go);
			// For a list entry the title comes from the entity, but the address line shows the
			// single Address extra, so every multi-merchant window shows the same address.
			text_view.setText(item != null ? item.getName() : mName);
			text_address.setText(item != null ? Address : address);
			setInfoWindowTextColor(text_view);
			iv_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoNavigation(
							String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()),
							String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()),
							item != null ? item.getLongitude() : str_Lng,
							item != null ? item.getLatitude() : str_Lat);
				}
			});
			if (m_mode == MAP_FREE_MODE) {
				iv_go.setVisibility(View.GONE);
			} else {
				iv_go.setVisibility(View.VISIBLE);
			}
			// -100 is the window's vertical offset from the marker's point.
			InfoWindow infoWindow = new InfoWindow(view, lnglt, -100);
			mBaiduMap.showInfoWindow(infoWindow);
			// The listener is registered again on every addMarker call. In multi-merchant mode it
			// ignores this call's window and builds one from the tapped marker's stored entity.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					if (m_mode == MAP_MULTI_MERCHANT_MODEL) {
						// Only multi-merchant markers carry an entity, and this branch relies on
						// that.
						final MapMarkerEntity item = (MapMarkerEntity) marker.getExtraInfo().get("info");
						View view = LayoutInflater.from(getApplicationContext()).inflate(
								R.layout.pop_window_location, null);
						TextView text_view = (TextView) view.findViewById(R.id.title);
						ImageView iv_go = (ImageView) view.findViewById(R.id.iv_go);
						TextView text_address = (TextView) view.findViewById(R.id.address);
						text_view.setText(item.getName());
						text_address.setText(Address);
						setInfoWindowTextColor(text_view);
						iv_go.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoNavigation(String.valueOf(GlobalParameter.mCurrentLocation
										.getLongitude()),
										String.valueOf(GlobalParameter.mCurrentLocation
												.getLatitude()), item.getLongitude(), item.getLatitude());
							}
						});

						if (m_mode == MAP_FREE_MODE) {
							iv_go.setVisibility(View.GONE);
						} else {
							iv_go.setVisibility(View.VISIBLE);
						}
						LatLng latlng = new LatLng(Double.parseDouble(item.getLatitude()),
								Double.parseDouble(item.getLongitude()));
						InfoWindow infoWindow = new InfoWindow(view, latlng, -100);
						mBaiduMap.showInfoWindow(infoWindow);

					} else {
						mBaiduMap.hideInfoWindow();
						// Re-shows the window built in the addMarker call that registered this
						// listener.
						mBaiduMap.showInfoWindow(infoWindow);
					}
					// Returning true marks the marker tap as handled.
					return true;
				}
			});
			// Animates over 1000 ms to zoom 14, centred on the new marker.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(lnglt, 14), 1000);
		}

		if (m_mode == MAP_FREE_MODE) {
			// The map is replaced rather than merged, so it always describes the latest pick; for
			// example, latitude 26.259496 is stored as the string "26.259496".
			result_map.clear();
			result_map.put("Latitude", String.valueOf(lnglt.latitude));
			result_map.put("Longitude", String.valueOf(lnglt.longitude));
			result_map.put("Address", address);
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		// onStop pauses the map view, just as onPause does.
		mMapView.onPause();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		// The descriptor is recycled only after the map view is destroyed, since every marker used
		// it.
		mBD.recycle();
		super.onDestroy();

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// false leaves POI taps unhandled by this activity.
		return false;
	}

	public abstract void setActionbarBgColor(ActionBar actionBar);

	public abstract void setInfoWindowTextColor(TextView v);

	/**
	 * Empty by default, for subclasses to override. Both ends are passed longitude first, and the
	 * start is the current location.
	 */
	public void gotoNavigation(String fromLongitude, String fromLatitude, String toLongitude,
			String toLatitude) {
		
	}
}
