/*
 * Shows a map centred on the shared current location and drops a pin for each nearby place the
 * server returns for mType. onCreateView sets up the map and starts loadPlaces, and
 * onCompletedSucceed parses the reply. It stores each place's name and address on its marker, so
 * onMarkerClick can build an info window from them. The map view's lifecycle calls follow the
 * fragment's, and the shared pin icon is released in onDestroy.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.map.ISSMapMarkerActivity;
import com.talnolin.travel.ContentActivity;
import com.talnolin.travel.map.ASNavigationActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图：以当前定位为中心，标出附近的地点（type 为商家类型，0 为全部，8 为厕所）。
 * 点标注显示名称和地址；mode 为 ISSMapMarkerActivity.MAP_MERCHANT_MODEL 时可导航过去。
 */
@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements DataLoader.OnCompletedListener,
		BaiduMap.OnMarkerClickListener {

	/** 厕所 */
	private static final int TYPE_TOILET = 8;

	private Context context;
	private int mMode;
	private int mType;
	private ActionBar mActionbar;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * One icon is created per fragment and shared by all its markers; it is recycled in onDestroy,
	 * and no markers may be added after that.
	 */
	private BitmapDescriptor mBD = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);

	public MapFragment() {
	}

	public MapFragment(int mode) {
		this(mode, 0);
	}

	/**
	 * The arguments are stored as well as the fields, because onAttach reloads mode and type from
	 * them; this keeps both values after the system re-creates the fragment through the
	 * no-argument constructor.
	 */
	public MapFragment(int mode, int type) {
		mMode = mode;
		mType = type;
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// Arguments must be present here; every constructor except the no-argument one sets them.
		mMode = getArguments().getInt("mode");
		mType = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 含MapView的布局加载前先初始化SDK
		SDKInitializer.initialize(context.getApplicationContext());
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		// The host must be a ContentActivity, because it is cast to one to receive left-view
		// clicks.
		mActionbar.setLeftViewOnClickListener((ContentActivity) context);
		mActionbar.setDisplayTitleEnabled(true);
		mActionbar.setTitle(mType == TYPE_TOILET ? "厕所" : "地图");
		mActionbar.setDisplayRightViewEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mActionbar.setPadding(0, Utils.getStatusHeight(context), 0, 0);
		}

		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		LatLng here = new LatLng(GlobalParameter.mCurrentLocation.getLatitude(),
				GlobalParameter.mCurrentLocation.getLongitude());
		// Centres the camera on the current position at zoom level 14 before any pins arrive.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(here, 14));
		mBaiduMap.setMyLocationEnabled(true);
		// Shows the user's own location dot, with its accuracy taken from the location radius.
		mBaiduMap.setMyLocationData(new MyLocationData.Builder()
				.accuracy(GlobalParameter.mCurrentLocation.getRadius())
				.latitude(here.latitude).longitude(here.longitude).build());

		loadPlaces();
		return view;
	}

	private void loadPlaces() {
		// Creates a new loader with id 1 on every call; onCompletedSucceed does not check the id.
		DataLoader mDataLoader = new DataLoader(context, 1, "http://203.0.113.10:8084/api/Comm/GetNearbyList",
				HttpRequest.HttpMethod.GET);
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "" + mType);
		params.addQueryStringParameter("lng", "" + GlobalParameter.mCurrentLocation.getLongitude());
		params.addQueryStringParameter("lat", "" + GlobalParameter.mCurrentLocation.getLatitude());
		// Requests one page of at most 100 places; no further pages are loaded.
		params.addQueryStringParameter("pageIndex", "1");
		params.addQueryStringParameter("pageSize", "100");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			JSONArray ja = new JSONObject(result).optJSONArray("results");
			// A missing results array skips the loop; missing coordinates read as NaN through
			// optDouble.
			for (int i = 0; ja != null && i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				LatLng latLng = new LatLng(jo.optDouble("Latitude"), jo.optDouble("Longitude"));
				Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
						.icon(mBD).anchor(0.5f, 1).zIndex(9));
				Bundle bundle = new Bundle();
				bundle.putString("Name", jo.optString("CnName"));
				bundle.putString("Address", jo.optString("Address"));
				// The name and address travel in the marker's extra bundle, and onMarkerClick
				// reads them only from there.
				marker.setExtraInfo(bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletedFailed(int id, String error) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		final LatLng to = marker.getPosition();
		View view = LayoutInflater.from(context).inflate(R.layout.pop_window_location, null);
		((TextView) view.findViewById(R.id.title)).setText(marker.getExtraInfo().getString("Name"));
		((TextView) view.findViewById(R.id.address)).setText(marker.getExtraInfo().getString("Address"));
		ImageView iv_go = (ImageView) view.findViewById(R.id.iv_go);
		// Navigation is offered only in merchant mode; other modes hide the button.
		if (mMode == ISSMapMarkerActivity.MAP_MERCHANT_MODEL) {
			iv_go.setVisibility(View.VISIBLE);
			iv_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ASNavigationActivity.class);
					// The points are passed as strings, with X as longitude and Y as latitude,
					// from the current location to the tapped pin.
					intent.putExtra("fromPointX", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
					intent.putExtra("fromPointY", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
					intent.putExtra("toPointX", String.valueOf(to.longitude));
					intent.putExtra("toPointY", String.valueOf(to.latitude));
					intent.putExtra("city_name", "野三坡");
					startActivity(intent);
				}
			});
		} else {
			iv_go.setVisibility(View.GONE);
		}
		// The offset of -100 shifts the window up, above the pin's anchor point.
		mBaiduMap.showInfoWindow(new InfoWindow(view, to, -100));
		// Returning true consumes the click.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the resume, pause and destroy calls from its host; these methods forward
		// them.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreateView has run.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		mBD.recycle();
	}
}
