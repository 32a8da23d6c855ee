// Stand-in for the Baidu map SDK: a marker kept by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    final float anchorX, anchorY;
    final boolean draggable;

    Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        draggable = o.draggable;
        zIndex = o.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }
}
