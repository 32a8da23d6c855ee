/*
 * Creates a map object for a user's position by passing its id, location and caption up with the
 * TYPE_SPOTS type.
 */
package com.talnolin.tourist;

import android.location.Location;

import com.talnolin.tourist.entity.MapObjectModel1;

/**
 * 地图模型：用户位置点（类型同各导览页的用户坐标，1）
 */
public class MapObjectModel extends MapObjectModel1 {

	public MapObjectModel(int id, Location location, String caption) {
		super(id, TYPE_SPOTS, location, caption);
	}
}
