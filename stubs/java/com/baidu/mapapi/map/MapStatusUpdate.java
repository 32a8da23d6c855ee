// Stand-in for the Baidu map SDK: a change of centre and/or zoom (NaN zoom keeps the current one).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus from) {
        return new MapStatus(target != null ? target : from.target, Float.isNaN(zoom) ? from.zoom : zoom);
    }
}
