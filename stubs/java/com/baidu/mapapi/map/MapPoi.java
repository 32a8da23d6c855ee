// Stand-in for the Baidu map SDK: a map POI (never clicked here; no map is drawn).
package com.baidu.mapapi.map;

public class MapPoi {
}
