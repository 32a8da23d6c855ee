// Stand-in for the Baidu map SDK (a map renderer, not rebuilt): a plain view whose BaiduMap keeps what the app adds.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int PLAIN_MAP_COLOR = 0xFFEDEAE2;
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this, null);
        setBackgroundColor(PLAIN_MAP_COLOR);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options != null ? options.mapStatus : null);
        setBackgroundColor(PLAIN_MAP_COLOR);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No zoom controls are drawn. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
