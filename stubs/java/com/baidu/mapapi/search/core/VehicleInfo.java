// Stand-in for the Baidu search SDK: the bus/subway line of a transit step.
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    protected String title;
    protected int passStationNum;

    public String getTitle() {
        return title;
    }

    public int getPassStationNum() {
        return passStationNum;
    }
}
