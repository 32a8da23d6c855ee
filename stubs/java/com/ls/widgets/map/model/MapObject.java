// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): an icon placed on the
// map, at a map position or at a GPS location that the widget turns into one.
package com.ls.widgets.map.model;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;

public class MapObject {

    private final Object id;
    private final Drawable drawable;
    private final Point position;
    private final Point pivot;
    private final boolean touchable;
    private final boolean scalable;
    private Location location;

    /**
     * @param position  map position (pixels of the full-size map), used until moveTo
     * @param pivot     the icon point that sits on the position
     * @param scalable  true: the icon grows and shrinks with the zoom
     */
    public MapObject(Object id, Drawable drawable, Point position, Point pivot,
                     boolean touchable, boolean scalable) {
        this.id = id;
        this.drawable = drawable;
        this.position = position;
        this.pivot = pivot;
        this.touchable = touchable;
        this.scalable = scalable;
    }

    /** 移到GPS位置，由地图的标定点换算成地图坐标 */
    public void moveTo(Location location) {
        this.location = location;
    }

    // The widget reads these to draw the object and to find what a tap hit.

    public Object getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Point getPosition() {
        return position;
    }

    public Point getPivot() {
        return pivot;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public boolean isScalable() {
        return scalable;
    }

    public Location getLocation() {
        return location;
    }
}
