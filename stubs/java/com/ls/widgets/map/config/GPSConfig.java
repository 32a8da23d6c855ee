// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): GPS settings. The
// stand-in has no GPS of its own (the app places the user from Baidu location), so they are kept only.
package com.ls.widgets.map.config;

public class GPSConfig {

    private boolean passiveMode;
    private long updateInterval;
    private float minDistance;

    public void setPassiveMode(boolean passiveMode) {
        this.passiveMode = passiveMode;
    }

    public void setGPSUpdateInterval(long updateInterval, float minDistance) {
        this.updateInterval = updateInterval;
        this.minDistance = minDistance;
    }
}
