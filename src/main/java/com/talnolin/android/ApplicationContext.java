/*
 * Application base that, on startup, publishes itself as a static instance, initializes Fresco and
 * the Baidu map SDK, opens the xUtils database and starts a one-shot location fix. The location
 * client is created lazily once and then reused. Each fix is stored in
 * GlobalParameter.mCurrentLocation and passed to whichever LocationReceive was set last. After
 * each fix the client stops until startLocationClient is called again.
 */
package com.talnolin.android;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lidroid.xutils.DbUtils;

/**
 * Application的基类：保存全局实例、本地数据库，初始化图片加载(Fresco)和百度地图，
 * 并提供一次性的定位（结果写入 GlobalParameter.mCurrentLocation 并交给当前的 LocationReceive）。
 */
public class ApplicationContext extends Application {

    /**
     * 定位结果的接收者，由需要当前位置的界面实现
     */
    public interface LocationReceive {
        void onReceiveLocation(BDLocation location);
    }

    private static ApplicationContext app_manager;

    private DbUtils mDbUtils;
    private LocationClient mLocationClient;
    private LocationReceive mLocationReceive;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other init steps, so getAppManager() already returns this instance while
        // they run.
        app_manager = this;
        // Fresco must be initialized before any drawee view is inflated, which is why this happens
        // in onCreate.
        Fresco.initialize(this, frescoConfig());
        // 地图页（TripMapActivity、ISSMapMarkerActivity 等）自己不初始化SDK
        SDKInitializer.initialize(this);
        mDbUtils = DbUtils.create(this);
        // 启动时定位一次，首页、附近和各列表按当前位置计算距离
        startLocationClient();
    }

    /**
     * Fresco 的图片管线配置，子类（如测试用的 Application）可以替换
     */
    protected ImagePipelineConfig frescoConfig() {
        return ImagePipelineConfig.newBuilder(this).build();
    }

    public static ApplicationContext getAppManager() {
        return app_manager;
    }

    public DbUtils getDbUtils() {
        return mDbUtils;
    }

    /**
     * 设置下一次定位结果的接收者（只保留最后设置的一个）
     */
    public void setLocationReceiveListener(LocationReceive receive) {
        mLocationReceive = receive;
    }

    /**
     * 开始一次定位；已在定位中时再请求一次
     */
    public void startLocationClient() {
        // The client, its options and its listener are built only on the first call; later calls
        // reuse them.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null result is ignored and the client keeps running, so a later callback
                    // can still deliver a fix.
                    if (location == null) {
                        return;
                    }
                    // 一次定位结束即停止，下次调用 startLocationClient 重新定位
                    mLocationClient.stop();
                    GlobalParameter.mCurrentLocation = location;
                    if (mLocationReceive != null) {
                        mLocationReceive.onReceiveLocation(location);
                    }
                }
            });
        }
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }
}
