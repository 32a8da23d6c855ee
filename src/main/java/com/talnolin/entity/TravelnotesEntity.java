/*
 * Carries one travel note, with an id, image URL, blog name, author, view and reply counts,
 * summary, post time, two boolean flags, title and body, and makes it parcelable so it can move
 * between Android components. writeToParcel writes twelve values in declaration order and the
 * CREATOR reads them back in the same order. Both booleans travel as single bytes. The two methods
 * must change together so that the positions keep matching.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelnotesEntity extends Entity implements Parcelable{

	private String id;
	private String imageUrl;
	private String blogName;
	private String author;
	/**
	 * The view and reply counts are held as strings, so any numeric use needs a conversion that
	 * copes with null or non-numeric text.
	 */
	private String watchNum;
	private String revertNum;
	private String summary;
	private String post_time;
	private boolean essential;
	private boolean special;
	private String title;
	private String body;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(this.id);
		parcel.writeString(this.imageUrl);
		parcel.writeString(this.blogName);
		parcel.writeString(this.author);
		parcel.writeString(this.watchNum);
		parcel.writeString(this.revertNum);
		parcel.writeString(this.summary);
		parcel.writeString(this.post_time);
		// A boolean is stored as one byte. For example, essential true writes 1 and false writes
		// 0.
		parcel.writeByte((byte) (essential?1:0));
		parcel.writeByte((byte) (special?1:0));
		parcel.writeString(this.title);
		parcel.writeString(this.body);
	}

	/**
	 * Android finds this creator by its exact name during unparcelling, so the field must stay
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<TravelnotesEntity> CREATOR = new Creator<TravelnotesEntity>() {  
	    public TravelnotesEntity createFromParcel(Parcel source) { 
	    	TravelnotesEntity news = new TravelnotesEntity();  
	    	news.id=source.readString(); 
	    	news.imageUrl=source.readString(); 
	    	news.blogName=source.readString(); 
	    	news.author=source.readString(); 
	    	news.watchNum=source.readString();  
	    	news.revertNum=source.readString(); 
	    	news.summary=source.readString(); 
	    	news.post_time=source.readString(); 
	    	// Any nonzero byte reads back as true, so the byte 1 written for true restores true
	    	// and 0 restores false.
	    	news.essential=(source.readByte()==0)?false:true;
	    	news.special=(source.readByte()==0)?false:true;
	    	news.title=source.readString(); 
	    	news.body=source.readString(); 
	        return news; 
	    } 
	    

	    @Override 
	    public TravelnotesEntity[] newArray(int size) { 
	        return new TravelnotesEntity[size]; 
	    } 
	};
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getBlogName() {
		return blogName;
	}
	public void setBlogName(String blogName) {
		this.blogName = blogName;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getWatchNum() {
		return watchNum;
	}
	public void setWatchNum(String watchNum) {
		this.watchNum = watchNum;
	}
	public String getRevertNum() {
		return revertNum;
	}
	public void setRevertNum(String revertNum) {
		this.revertNum = revertNum;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public boolean isEssential() {
		return essential;
	}
	public void setEssential(boolean essential) {
		this.essential = essential;
	}
	public boolean isSpecial() {
		return special;
	}
	public void setSpecial(boolean special) {
		this.special = special;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
