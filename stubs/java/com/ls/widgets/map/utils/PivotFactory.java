// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): the point of an icon
// that sits on the object's map position.
package com.ls.widgets.map.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public final class PivotFactory {

    public enum PivotPosition {
        PIVOT_CENTER
    }

    private PivotFactory() {
    }

    public static Point createPivotPoint(Drawable drawable, PivotPosition position) {
        // PIVOT_CENTER：图标中心
        return new Point(Math.max(drawable.getIntrinsicWidth(), 0) / 2,
                Math.max(drawable.getIntrinsicHeight(), 0) / 2);
    }
}
