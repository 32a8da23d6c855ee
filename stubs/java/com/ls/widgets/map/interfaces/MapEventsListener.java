// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): told before and after
// each zoom step.
package com.ls.widgets.map.interfaces;

public interface MapEventsListener {

    void onPreZoomIn();

    void onPostZoomIn();

    void onPreZoomOut();

    void onPostZoomOut();
}
