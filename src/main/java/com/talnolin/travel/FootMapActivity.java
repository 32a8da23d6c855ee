/*
 * Shows one FootShowEntity entry (address, formatted time, text and an image grid) above a Baidu
 * map that plots every entry of the FootEntity passed with it. initWidget initializes the map SDK,
 * inflates the layout, reads both Intent extras and binds the views, then calls initdata to fill
 * the text and grid and initMap to center the map and draw the markers and connecting lines. The
 * map view's lifecycle is forwarded from onResume, onPause and onDestroy, and the isDestory flag
 * set in onDestroy gates the camera animation.
 */
package com.talnolin.travel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.talnolin.adapter.GridAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.big.image.ImagePagerActivity;
import com.talnolin.entity.FootEntity;
import com.talnolin.entity.FootShowEntity;
import com.talnolin.utils.Utils;
import com.talnolin.yesanpo.R;

import java.util.ArrayList;
import java.util.List;

public class FootMapActivity extends BaseActivity {
	private FootShowEntity show;
	private LinearLayout ll_back_bg;
	private TextView tv_position, tv_time, tv_title;
	private GridView gv_img;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private FootEntity foot;
	private boolean isDestory = false;

	@Override
	public void initWidget() {
		// The map SDK is initialized before setContentView because the layout contains a MapView.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.activity_foot_map);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Both extras are expected: show is the entry displayed and centered on, foot supplies the
		// full list plotted on the map.
		show = (FootShowEntity) getIntent().getSerializableExtra("show");
		foot=(FootEntity) getIntent().getSerializableExtra("foot");
		ll_back_bg = (LinearLayout) findViewById(R.id.ll_back_bg);
		ll_back_bg.setOnClickListener(this);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gv_img = (GridView) findViewById(R.id.gv_img);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		initdata();
		initMap();
	}

	private void initdata() {
		tv_position.setText(show.getAddress());
		tv_time.setText(Utils.formatTime(show.getModifyTime()));
		tv_title.setText(show.getContent());
		GridAdapter gridadapter = new GridAdapter(this, show.getImageList());
		// A single image gets one full-width column; any other count, zero included, uses two
		// columns.
		if (show.getImageList().size() == 1) {
			gv_img.setNumColumns(1);
		} else {
			gv_img.setNumColumns(2);
		}
		gv_img.setAdapter(gridadapter);

		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_title.requestFocus();

		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FootMapActivity.this,
						ImagePagerActivity.class);
				// The viewer receives the whole image list and the tapped index, so it opens on
				// the chosen image.
				intent.putExtra("image_urls", show.getImageList());
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
	}

	private void initMap() {
		// Centers on the displayed entry's coordinates at zoom level 15.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				show.getLatitude(), show.getLongitude()), 15.0f);
		// isDestory is set only in onDestroy, so the camera is not animated once the map has been
		// destroyed.
		if(!isDestory){
			mBaiduMap.animateMapStatus(msu);
		}
		
		
		ArrayList<FootShowEntity> showlist=foot.getShowlist();
		// Every entry gets a marker; from the second entry on, a 5-pixel white segment joins it to
		// the previous one, so 3 entries give 2 segments drawn in list order.
		for (int i = 0; i < showlist.size(); i++) {
			FootShowEntity show=showlist.get(i);
			addMarker(show.getLatitude(), show.getLongitude(),i,show.getAddress());
			if(i>0){
				List<LatLng> llList=new ArrayList<LatLng>();
				llList.add(new LatLng(showlist.get(i-1).getLatitude(), showlist.get(i-1).getLongitude()));
				llList.add(new LatLng(showlist.get(i).getLatitude(), showlist.get(i).getLongitude()));
				OverlayOptions ooPolyline = new PolylineOptions()
				.width(5).color(getResources().getColor(android.R.color.white)).points(llList);
				mBaiduMap.addOverlay(ooPolyline);
			}
		}

	}

	private void addMarker(double lat, double lng,int index,String name) {
		// 定义Maker坐标点
		LatLng latLng = new LatLng(lat, lng);
		// 构建MarkerOption，用于在地图上添加Marker
		View v = LayoutInflater.from(this).inflate(R.layout.foot_map_poi, null);
		TextView tv_name=(TextView) v.findViewById(R.id.tv_poi_name);
		tv_name.setText(name);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromView(v);
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
				.icon(bd).zIndex(5);

		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		Bundle bundle=new Bundle();
		// The entry's position in the show list is stored on the marker so a marker can be traced
		// back to its entry.
		bundle.putInt("index", index);
		marker.setExtraInfo(bundle);
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void widgetClick(View v) {
		// Only the back area is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.ll_back_bg:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Flag read by initMap before animating the camera.
        isDestory=true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

}
