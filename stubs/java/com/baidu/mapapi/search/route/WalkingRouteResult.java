// Stand-in for the Baidu search SDK: a walking route answer (not found: no lines, no suggestions).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();
    SuggestAddrInfo suggestAddrInfo;

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }

    public SuggestAddrInfo getSuggestAddrInfo() {
        return suggestAddrInfo;
    }
}
