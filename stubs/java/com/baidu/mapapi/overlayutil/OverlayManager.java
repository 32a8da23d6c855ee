// Stand-in for the Baidu map demo's overlay helpers: adds a group of overlays to a BaiduMap and keeps them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A route is drawn as one line through all step points plus two end markers, without the demo's
 * per-step node markers. addToMap here does not first remove the group's earlier overlays as the
 * demo's does, and there is no removeFromMap or zoomToSpan.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    final List<Overlay> mOverlayList = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        for (OverlayOptions options : getOverlayOptions()) {
            mOverlayList.add(mBaiduMap.addOverlay(options));
        }
    }

    /** A click on one of this group's markers is consumed. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return mOverlayList.contains(marker);
    }

    /** Start and end markers plus one line through every step's points. */
    static List<OverlayOptions> routeOptions(RouteLine<? extends RouteStep> line, BitmapDescriptor start,
            BitmapDescriptor terminal, int color) {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        List<LatLng> points = new ArrayList<LatLng>();
        if (line != null) {
            for (RouteStep step : line.getAllStep()) {
                points.addAll(step.getWayPoints());
            }
        }
        if (points.size() >= 2) {
            options.add(new PolylineOptions().width(10).color(color).points(points));
        }
        if (!points.isEmpty()) {
            options.add(new MarkerOptions().position(points.get(0)).icon(start).zIndex(10));
            options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(terminal).zIndex(10));
        }
        return options;
    }
}
