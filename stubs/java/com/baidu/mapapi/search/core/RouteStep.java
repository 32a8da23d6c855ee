// Stand-in for the Baidu search SDK: one step of a route, with the points it passes.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {
    protected List<LatLng> wayPoints = new ArrayList<LatLng>();

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
