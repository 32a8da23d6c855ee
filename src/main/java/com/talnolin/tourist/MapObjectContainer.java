package com.talnolin.tourist;

import com.talnolin.tourist.entity.MapObjectContainer1;

/**
 * 地图模型容器
 */
public class MapObjectContainer extends MapObjectContainer1 {
}
