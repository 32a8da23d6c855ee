// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): told of each drag step.
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;

public interface OnMapScrollListener {

    void onScrolledEvent(MapWidget v, MapScrolledEvent event);
}
