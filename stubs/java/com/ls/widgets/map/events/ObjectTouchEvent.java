// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): one map object hit
// by a tap: its layer and its id.
package com.ls.widgets.map.events;

public class ObjectTouchEvent {

    private final int layerId;
    private final Object objectId;

    public ObjectTouchEvent(int layerId, Object objectId) {
        this.layerId = layerId;
        this.objectId = objectId;
    }

    public int getLayerId() {
        return layerId;
    }

    public Object getObjectId() {
        return objectId;
    }
}
