// Stand-in for the Baidu map SDK: options for a MapView made in code (only the starting status is used; no controls are drawn).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean compassEnabled;
    boolean scaleControlEnabled;
    boolean zoomControlsEnabled;
    MapStatus mapStatus;

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        scaleControlEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }
}
