// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): told of the widget's
// own GPS fixes (the stand-in has no GPS, so it is never called).
package com.ls.widgets.map.interfaces;

import android.location.Location;

import com.ls.widgets.map.MapWidget;

public interface OnLocationChangedListener {

    void onLocationChanged(MapWidget v, Location location);
}
