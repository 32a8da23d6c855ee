/*
 * Holds one map point: an id, a type, a caption, an optional audio reference and address, and a
 * position given either as an Android Location or as integer x/y. Each constructor fills only one
 * form of position. The other form keeps its default: location stays null, or x and y stay 0.
 */
package com.talnolin.tourist.entity;

import android.location.Location;

/**
 * 地图模型
 */
public class MapObjectModel1 {

	/**
	 * The TYPE_ constants run from 0 to 8, but neither the constructors nor setType check that a
	 * type falls in this range.
	 */
	public static final int TYPE_TICKET = 0;
	public static final int TYPE_SPOTS = 1;
	public static final int TYPE_DEPOT = 2;
	public static final int TYPE_POI_BAR= 3;
	public static final int TYPE_TOILET = 4;
	public static final int TYPE_CENTER = 5;
	public static final int TYPE_LINE = 6;
	public static final int TYPE_PARK = 7;
	public static final int TYPE_TOURIST = 8;
	
	private int id;
	private int type;
	private int x;
	private int y;
	/**
	 * Address is set by none of the constructors, so it stays null until setAddress is called.
	 */
	private String address;
	private String caption;
	private String audio;
	private Location location;
	
	public MapObjectModel1(int id, int type, Location location, String caption){
		this.location = location;
		this.caption = caption;
		this.id = id;
		this.type = type;
	}
	
	public MapObjectModel1(int id, int type, int x, int y, String caption){
		this.id = id;
		this.x = x;
		this.y = y;
		this.caption = caption;
		this.type = type;
	}
	
	/**
	 * Only this constructor and the x/y one with six parameters set audio; the other two leave
	 * getAudio returning null.
	 */
	public MapObjectModel1(int id, int type, Location location, String caption, String audio){
		this.location = location;
		this.caption = caption;
		this.id = id;
		this.audio=audio;
		this.type = type;
	}
	
	public MapObjectModel1(int id, int type, int x, int y, String caption, String audio){
		this.id = id;
		this.x = x;
		this.y = y;
		this.caption = caption;
		this.audio=audio;
		this.type = type;
	}
	
	
	
	public String getAudio() {
		return audio;
	}

	public int getId() {
		return id;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Location getLocation(){
		return location;
	}
	
	public String getCaption(){
		return caption;
	}
	
	public int getType(){
		return type;
	}
	public void setType(int type){
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	
}
