// Stand-in for the mAppWidget offline map library (a map renderer, not rebuilt): a layer of map objects.
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.model.MapObject;

public interface Layer {

    void addMapObject(MapObject object);

    void clearAll();
}
