// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): a tap on the map, in
// map coordinates (pixels of the full-size map) and screen coordinates, with the objects it hit.
package com.ls.widgets.map.events;

import java.util.ArrayList;

public class MapTouchedEvent {

    private final int mapX;
    private final int mapY;
    private final int screenX;
    private final int screenY;
    private final ArrayList<ObjectTouchEvent> touchedObjects;

    public MapTouchedEvent(int mapX, int mapY, int screenX, int screenY,
                           ArrayList<ObjectTouchEvent> touchedObjects) {
        this.mapX = mapX;
        this.mapY = mapY;
        this.screenX = screenX;
        this.screenY = screenY;
        this.touchedObjects = touchedObjects;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    /** 被点中的对象，按图层创建顺序、层内添加顺序排列；没有点中时为空列表 */
    public ArrayList<ObjectTouchEvent> getTouchedObjectIds() {
        return touchedObjects;
    }
}
