/*
 * Describes one visitor, with an identifier, name, ID card text, a selection flag, a position
 * index, a tollid and a status. Several constructors fill different subsets of these, and the
 * fields they skip keep null or 0. The visitor is parcelable: writeToParcel emits seven values and
 * the CREATOR reads those seven back in the same order into an instance made by the no-argument
 * constructor.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorEntity extends Entity implements Parcelable{

	private String id;
	private String VisitorID;
	private String name;
	private String idcard;
	private int isCheck;//1选中，0未选中
	private int index;
	private String tollid;
	private int status;
	/**
	 * createFromParcel needs this empty constructor so that it can build the instance before
	 * assigning fields.
	 */
	public VisitorEntity(){
		
	}
	public VisitorEntity(String name, String idcard) {
		super();
		this.name = name;
		this.idcard = idcard;
	}
	public VisitorEntity(String name, String idcard, int isCheck) {
		super();
		this.name = name;
		this.idcard = idcard;
		this.isCheck = isCheck;
	}
	
	public VisitorEntity(String name, String idcard, int isCheck, int index){
		super();
		this.name = name;
		this.idcard = idcard;
		this.isCheck = isCheck;
		this.index=index;
	}
	
	/**
	 * Here visitorID comes last, while the four-argument constructor below takes it first. The two
	 * overloads are told apart only by parameter types, so a caller must check which order it is
	 * using.
	 */
	public VisitorEntity(String name, String idcard, int isCheck, int index,String VisitorID){
		super();
		this.name = name;
		this.idcard = idcard;
		this.isCheck = isCheck;
		this.index=index;
		this.VisitorID=VisitorID;
	}
	/**
	 * Unlike the five-argument form, this sets no index, so index stays 0.
	 */
	public VisitorEntity(String visitorID,String name, String idcard,  int isCheck) {
		super();
		VisitorID=visitorID;
		this.name = name;
		this.idcard = idcard;
		this.isCheck = isCheck;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getVisitorID() {
		return VisitorID;
	}
	public void setVisitorID(String visitorID) {
		VisitorID = visitorID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public int getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getTollid() {
		return tollid;
	}
	public void setTollid(String tollid) {
		this.tollid = tollid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The write order is VisitorID, idcard, name, isCheck, index, tollid and status, and the flag
	 * argument is unused. createFromParcel must mirror this order exactly, including the ints at
	 * positions four, five and seven.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(this.VisitorID);
		parcel.writeString(this.idcard);
		parcel.writeString(this.name);
		parcel.writeInt(this.isCheck);
		parcel.writeInt(this.index);
		parcel.writeString(this.tollid);
		parcel.writeInt(this.status);
	}
	/**
	 * Android looks this creator up by the name CREATOR, so the field must stay public and static.
	 */
	public static final Parcelable.Creator<VisitorEntity> CREATOR = new Creator<VisitorEntity>() {   
        public VisitorEntity createFromParcel(Parcel source) { 
        	VisitorEntity visitor = new VisitorEntity();   
        	visitor.VisitorID=source.readString(); 
        	visitor.idcard=source.readString(); 
        	visitor.name=source.readString(); 
        	visitor.isCheck=source.readInt();  
        	visitor.index=source.readInt(); 
        	visitor.tollid=source.readString();
        	visitor.status=source.readInt();
            return visitor; 
        } 
        @Override 
        public VisitorEntity[] newArray(int size) { 
            return new VisitorEntity[size]; 
        } 
    };
}
