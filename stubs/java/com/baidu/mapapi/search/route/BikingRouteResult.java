// Stand-in for the Baidu search SDK: a Biking route answer (the app only receives it).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
