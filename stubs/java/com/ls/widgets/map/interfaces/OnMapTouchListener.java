// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): told of each tap.
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

public interface OnMapTouchListener {

    void onTouch(MapWidget v, MapTouchedEvent event);
}
