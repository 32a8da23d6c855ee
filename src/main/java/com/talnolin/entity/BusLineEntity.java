/*
 * Carries a bus line's name and its stations as MapMarkerEntity items. It implements Parcelable so
 * a line can be passed between Android components, and writeToParcel and CREATOR must handle the
 * two fields in the same order.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BusLineEntity extends Entity implements Parcelable{

	private String name; // 线路名称
	private ArrayList<MapMarkerEntity> stationList;

	public BusLineEntity(){
		
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(name);  
		// A null station list is written as a marker that createTypedArrayList reads back as null.
		parcel.writeTypedList(stationList);
	}

	public static final Parcelable.Creator<BusLineEntity> CREATOR = new Creator<BusLineEntity>() {  
		  
        public BusLineEntity[] newArray(int size) {  
            return new BusLineEntity[size];  
        }  
          
        public BusLineEntity createFromParcel(Parcel source) {  
        	// Built with the empty constructor, then filled in the order writeToParcel wrote: name
        	// first, then stations.
        	BusLineEntity lineEntity = new BusLineEntity();  
        	lineEntity.name = source.readString();  
        	lineEntity.stationList = source.createTypedArrayList(MapMarkerEntity.CREATOR);  
            return lineEntity;  
        }  
    };

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<MapMarkerEntity> getStationList() {
		return stationList;
	}

	public void setStationList(ArrayList<MapMarkerEntity> stationList) {
		this.stationList = stationList;
	}


}
