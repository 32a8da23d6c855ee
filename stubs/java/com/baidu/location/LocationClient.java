// Stand-in for the Baidu location SDK (no positioning service): start() and requestLocation() report, on the main
// thread, a fix at system properties travel.lat / travel.lng (default 39.67, 115.45, Laishui county) with the
// address of that default place (travel.province / travel.city / travel.district / travel.street override it).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** One more fix while started (the fixed place does not move, so no periodic scan-span reports). */
    public void requestLocation() {
        if (started) {
            report();
        }
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation currentFix() {
        BDLocation l = new BDLocation();
        l.latitude = Double.parseDouble(System.getProperty("travel.lat", "39.67"));
        l.longitude = Double.parseDouble(System.getProperty("travel.lng", "115.45"));
        l.province = System.getProperty("travel.province", "河北省");
        l.city = System.getProperty("travel.city", "保定市");
        l.district = System.getProperty("travel.district", "涞水县");
        l.street = System.getProperty("travel.street", "");
        l.addrStr = l.province + l.city + l.district + l.street;
        return l;
    }
}
