// Stand-in for the Baidu map SDK: a polyline kept by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    final List<LatLng> points;
    final int width;
    final int color;

    Polyline(PolylineOptions o) {
        points = new ArrayList<LatLng>(o.points);
        width = o.width;
        color = o.color;
    }
}
