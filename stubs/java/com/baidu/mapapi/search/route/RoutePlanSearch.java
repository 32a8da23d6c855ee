// Stand-in for the Baidu search SDK (no search service): answers on the main thread with RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        return answer(new TransitRouteResult());
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return answer(new DrivingRouteResult());
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return answer(new WalkingRouteResult());
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * All three searches ignore their option and post an empty result, whereas Baidu's
     * RoutePlanSearch sends the query to its service.
     */
    private boolean answer(final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (result instanceof TransitRouteResult) {
                    listener.onGetTransitRouteResult((TransitRouteResult) result);
                } else if (result instanceof DrivingRouteResult) {
                    listener.onGetDrivingRouteResult((DrivingRouteResult) result);
                } else {
                    listener.onGetWalkingRouteResult((WalkingRouteResult) result);
                }
            }
        });
        return true;
    }
}
