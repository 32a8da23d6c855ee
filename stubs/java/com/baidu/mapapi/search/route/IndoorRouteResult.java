// Stand-in for the Baidu search SDK: a Indoor route answer (the app only receives it).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
