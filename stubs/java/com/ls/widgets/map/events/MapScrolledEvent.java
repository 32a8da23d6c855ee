// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): how far the map moved
// in one drag step, in screen pixels.
package com.ls.widgets.map.events;

public class MapScrolledEvent {

    private final int dx;
    private final int dy;

    public MapScrolledEvent(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int getDX() {
        return dx;
    }

    public int getDY() {
        return dy;
    }
}
