// Stand-in for the Baidu location SDK: keeps the options; the stand-in client reports the same fix whatever they are.
package com.baidu.location;

/**
 * Only Hight_Accuracy exists in LocationMode here, unlike the Baidu SDK, which also has
 * Battery_Saving and Device_Sensors.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    String coorType;
    int scanSpan;
    boolean disableCache;
    boolean needLocationDescribe;
    boolean ignoreKillProcess;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean needAddress;
    boolean ignoreCacheException;
    boolean enableSimulateGps;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void disableCache(boolean disable) {
        disableCache = disable;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }
}
