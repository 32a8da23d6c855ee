/*
 * Keeps map objects in insertion order and looks them up by list position or by id.
 */
package com.talnolin.tourist.entity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 地图模型容器
 */
public class MapObjectContainer1 {

	private ArrayList<MapObjectModel1> container = new ArrayList<MapObjectModel1>();
	
	public void addObject(MapObjectModel1 object){
		container.add(object);
	}
	
	public void removeObject(MapObjectModel1 object){
		container.remove(object);
	}
	
	public MapObjectModel1 getObject(int index){
		return container.get(index);
	}
	
	/**
	 * Scans from the front and returns the first object whose getId equals id, or null when none
	 * matches, so with duplicate ids later entries are never returned.
	 */
	public MapObjectModel1 getObjectById(int id){
		Iterator<MapObjectModel1> iterator = container.iterator();
		while(iterator.hasNext()){
			MapObjectModel1 object = iterator.next();
			if(object.getId() == id){
				return object;
			}
		}
		return null;
	}
	
	public int size(){
		return container.size();
	}
}
