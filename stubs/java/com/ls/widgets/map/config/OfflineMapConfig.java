// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): the map's settings.
// The zoom limits are obeyed; the gesture and button switches are kept only (the stand-in scrolls
// by dragging, zooms by zoomIn/zoomOut and has no buttons of its own).
package com.ls.widgets.map.config;

public class OfflineMapConfig {

    private final GPSConfig gpsConfig = new GPSConfig();
    private final MapGraphicsConfig graphicsConfig = new MapGraphicsConfig();
    private boolean zoomBtnsVisible = true;
    private boolean pinchZoomEnabled;
    private boolean flingEnabled;
    private boolean mapCenteringEnabled;
    /** 未设置时不限制缩放级别 */
    private int minZoomLevelLimit = 0;
    private int maxZoomLevelLimit = Integer.MAX_VALUE;

    public GPSConfig getGpsConfig() {
        return gpsConfig;
    }

    public MapGraphicsConfig getGraphicsConfig() {
        return graphicsConfig;
    }

    public void setZoomBtnsVisible(boolean visible) {
        zoomBtnsVisible = visible;
    }

    public void setPinchZoomEnabled(boolean enabled) {
        pinchZoomEnabled = enabled;
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    public void setMapCenteringEnabled(boolean enabled) {
        mapCenteringEnabled = enabled;
    }

    public int getMinZoomLevelLimit() {
        return minZoomLevelLimit;
    }

    public void setMinZoomLevelLimit(int level) {
        minZoomLevelLimit = level;
    }

    public int getMaxZoomLevelLimit() {
        return maxZoomLevelLimit;
    }

    public void setMaxZoomLevelLimit(int level) {
        maxZoomLevelLimit = level;
    }
}
