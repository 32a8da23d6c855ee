// Stand-in for the Baidu search SDK: POI result order.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
