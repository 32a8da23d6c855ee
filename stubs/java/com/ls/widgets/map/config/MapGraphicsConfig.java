// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): colours of the
// GPS accuracy circle. The stand-in draws no accuracy circle, so they are kept only.
package com.ls.widgets.map.config;

public class MapGraphicsConfig {

    private int accuracyAreaColor;
    private int accuracyAreaBorderColor;

    public void setAccuracyAreaColor(int color) {
        accuracyAreaColor = color;
    }

    public void setAccuracyAreaBorderColor(int color) {
        accuracyAreaBorderColor = color;
    }
}
