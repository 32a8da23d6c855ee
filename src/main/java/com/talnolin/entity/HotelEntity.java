/*
 * Holds one hotel's listing data (names and codes, star and grade fields, price, distance,
 * address, coordinates), plus its picture URLs, room list and nearby sceneries, through simple
 * get/set pairs. It implements Parcelable: writeToParcel writes twenty-one strings, then the
 * picture list, then the room list, and CREATOR.createFromParcel reads them back in that exact
 * order into a new instance. Some fields are not written: Subordinate_to_the_hotel, hotelStar,
 * galleryful, storey, floor, people, summary and sceneryList, so a parcelled copy has them null.
 * toString gives a short multi-line text of ten fields.
 */
package com.talnolin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HotelEntity extends Entity implements Parcelable {
	private String hotelId;
	private String hotelCode;
	/**
	 * Held only in memory, because writeToParcel skips it.
	 */
	private String Subordinate_to_the_hotel;//	所属酒店
	private String hotelName;
	private String colligationScore;
	private String imgUrl;
	private String isCountryRate;
	private String hotelStarNo;
	private String isHotelStar;
	private String hotelArea;
	private String commentNum;
	private String latitude;
	private String hotelLowerPrice;
	private String longitude;
	private String hotelAddress;
	private String hotelDistance;
	private String hotelTel;
	private String hotelGrade2;
	private String hotelGrade4;
	private String hotelGrade3;
	private String hotelGrade1;
	/**
	 * Kept apart from hotelStarNo and isHotelStar; of these three, only hotelStar is left out of
	 * the parcel.
	 */
	private String hotelStar; //星级文字
	/**
	 * galleryful and issigning are both strings, but only issigning is parcelled, as the last of
	 * the string fields.
	 */
	private String galleryful;//    可入住   
	private String issigning;//是签约酒店
	/**
	 * Declared as List rather than ArrayList and never parcelled, so it is lost when the entity
	 * crosses a parcel.
	 */
	private List<SceneryEntity> sceneryList;// 景点列表
	/**
	 * Parcelled with writeStringList and read back with createStringArrayList, and a null list
	 * round-trips as null.
	 */
	private ArrayList<String> hotelPicList;// 酒店图片列表
	/**
	 * Parcelled with writeTypedList and rebuilt with RoomEntity.CREATOR, so each room goes through
	 * RoomEntity's own parcel code.
	 */
	private ArrayList<RoomEntity> roomList;	// 酒店的房间列表
	private String summary;// 酒店描述
	
	public List<SceneryEntity> getSceneryList() {
		return sceneryList;
	}
	public void setSceneryList(List<SceneryEntity> sceneryList) {
		this.sceneryList = sceneryList;
	}
	public String getGalleryful() {
		return galleryful;
	}
	public void setGalleryful(String galleryful) {
		this.galleryful = galleryful;
	}
	/**
	 * storey and floor are separate fields, and neither is parcelled.
	 */
	private String storey;// 楼层
	private String floor;// 楼层
	
	public String getStorey() {
		return storey;
	}
	public void setStorey(String storey) {
		this.storey = storey;
	}
	public String getFloor() {
		return floor;
	}
	public void setFloor(String floor) {
		this.floor = floor;
	}
	public String getSubordinate_to_the_hotel() {
		return Subordinate_to_the_hotel;
	}
	public void setSubordinate_to_the_hotel(String subordinate_to_the_hotel) {
		Subordinate_to_the_hotel = subordinate_to_the_hotel;
	}
	/**
	 * Not parcelled, like storey and floor.
	 */
	private String people;//入住人类型

	public String getPeople() {
		return people;
	}
	public void setPeople(String people) {
		this.people = people;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getHotelId() {
		return hotelId;
	}
	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}
	public String getHotelCode() {
		return hotelCode;
	}
	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIsCountryRate() {
		return isCountryRate;
	}
	public void setIsCountryRate(String isCountryRate) {
		this.isCountryRate = isCountryRate;
	}
	public String getHotelStar() {
		return hotelStar;
	}
	public void setHotelStar(String hotelStar) {
		this.hotelStar = hotelStar;
	}	
	public String getHotelStarNo() {
		return hotelStarNo;
	}
	public void setHotelStarNo(String hotelStarNo) {
		this.hotelStarNo = hotelStarNo;
	}
	public String getIsHotelStar() {
		return isHotelStar;
	}
	public void setIsHotelStar(String isHotelStar) {
		this.isHotelStar = isHotelStar;
	}
	public String getHotelArea() {
		return hotelArea;
	}
	public void setHotelArea(String hotelArea) {
		this.hotelArea = hotelArea;
	}
	public String getColligationScore() {
		return colligationScore;
	}
	public void setColligationScore(String colligationScore) {
		this.colligationScore = colligationScore;
	}	
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getHotelLowerPrice() {
		return hotelLowerPrice;
	}
	public void setHotelLowerPrice(String hotelLowerPrice) {
		this.hotelLowerPrice = hotelLowerPrice;
	}	
	public String getHotelDistance() {
		return hotelDistance;
	}
	public void setHotelDistance(String hotelDistance) {
		this.hotelDistance = hotelDistance;
	}
	public String getHotelAddress() {
		return hotelAddress;
	}
	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}	
	public String getHotelTel() {
		return hotelTel;
	}
	public void setHotelTel(String hotelTel) {
		this.hotelTel = hotelTel;
	}
	public String getHotelGrade2() {
		return hotelGrade2;
	}
	public void setHotelGrade2(String hotelGrade2) {
		this.hotelGrade2 = hotelGrade2;
	}
	public String getHotelGrade4() {
		return hotelGrade4;
	}
	public void setHotelGrade4(String hotelGrade4) {
		this.hotelGrade4 = hotelGrade4;
	}
	public String getHotelGrade3() {
		return hotelGrade3;
	}
	public void setHotelGrade3(String hotelGrade3) {
		this.hotelGrade3 = hotelGrade3;
	}
	public String getHotelGrade1() {
		return hotelGrade1;
	}
	public void setHotelGrade1(String hotelGrade1) {
		this.hotelGrade1 = hotelGrade1;
	}		
	/**
	 * Returns the stored list itself, so changes made by the caller affect this hotel.
	 */
	public ArrayList<String> getHotelPicList() {
		return hotelPicList;
	}
	public void setHotelPicList(ArrayList<String> hotelPicList) {
		this.hotelPicList = hotelPicList;
	}	
	public ArrayList<RoomEntity> getRoomList() {
		return roomList;
	}

	public void setRoomList(ArrayList<RoomEntity> roomList) {
		this.roomList = roomList;
	}	

	public String getIssigning() {
		return issigning;
	}
	public void setIssigning(String issigning) {
		this.issigning = issigning;
	}

	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	/**
	 * Joins ten fields as "name: value" lines separated by newlines; a null field prints as the
	 * word null, and the remaining fields are left out.
	 */
	@Override
	public String toString() {
		return "hotelName: " + hotelName
		+ "\nimgUrl: " + imgUrl
		+ "\nhotelStarNo: " + hotelStarNo
		+ "\nisHotelStar: " + isHotelStar 
		+ "\nhotelArea: " + hotelArea
		+ "\nhotelDistance: " + hotelDistance
		+ "\ncolligationScore: " + colligationScore
		+ "\ncommentNum: " + commentNum
		+ "\nhotelId: " + hotelId
		+ "\nhotelLowerPrice: " + hotelLowerPrice;
	}
	
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override  
    public int describeContents() {  
        return 0;  
    }  
  
    @Override  
    public void writeToParcel(Parcel parcel, int flag) {  
        parcel.writeString(hotelId);  
        parcel.writeString(hotelCode);  
        parcel.writeString(hotelName);  
        parcel.writeString(imgUrl);  
        parcel.writeString(isCountryRate);  
        parcel.writeString(hotelStarNo);   
        parcel.writeString(isHotelStar);  
        parcel.writeString(hotelArea);  
        parcel.writeString(colligationScore);  
        parcel.writeString(commentNum);  
        parcel.writeString(hotelLowerPrice);
        parcel.writeString(hotelAddress);
        parcel.writeString(hotelDistance);
        parcel.writeString(hotelTel);
        parcel.writeString(hotelGrade2);
        // The grades go out in the order 2, 4, 3, 1, and createFromParcel reads them in that same
        // order; reordering them on one side only would swap the grade values.
        parcel.writeString(hotelGrade4);
        parcel.writeString(hotelGrade3);
        parcel.writeString(hotelGrade1);
        // Longitude is written before latitude, the reverse of their declaration order, and the
        // reader matches this.
        parcel.writeString(longitude);
        parcel.writeString(latitude);  
        parcel.writeString(issigning);
        // The two lists follow all the strings, so adding a string field after them on only one
        // side would make the list readers start at the wrong spot.
        parcel.writeStringList(hotelPicList);
        parcel.writeTypedList(roomList);  
    }  
  
    public static final Parcelable.Creator<HotelEntity> CREATOR = new Creator<HotelEntity>() {  
          
        public HotelEntity[] newArray(int size) {  
            return new HotelEntity[size];  
        }  
          
        // Reads strictly in write order: dropping the hotelCode read, for example, would put the
        // code value into hotelName and shift every later field by one.
        public HotelEntity createFromParcel(Parcel source) {  
            HotelEntity hotelEntity = new HotelEntity();  
            hotelEntity.hotelId = source.readString();  
            hotelEntity.hotelCode = source.readString();  
            hotelEntity.hotelName = source.readString();  
            hotelEntity.imgUrl = source.readString();  
            hotelEntity.isCountryRate = source.readString();  
            hotelEntity.hotelStarNo = source.readString();  
            hotelEntity.isHotelStar = source.readString();  
            hotelEntity.hotelArea = source.readString();  
            hotelEntity.colligationScore = source.readString();  
            hotelEntity.commentNum = source.readString();  
            hotelEntity.hotelLowerPrice = source.readString();
            hotelEntity.hotelAddress = source.readString();
            hotelEntity.hotelDistance = source.readString();
            hotelEntity.hotelTel = source.readString();
            hotelEntity.hotelGrade2 = source.readString();
            hotelEntity.hotelGrade4 = source.readString();
            hotelEntity.hotelGrade3 = source.readString();
            hotelEntity.hotelGrade1 = source.readString();
            hotelEntity.longitude = source.readString();
            hotelEntity.latitude = source.readString();  
            hotelEntity.issigning=source.readString();
            // createStringArrayList returns a new list of the written strings, or null if null was
            // written.
            hotelEntity.hotelPicList = source.createStringArrayList();  
            hotelEntity.roomList = source.createTypedArrayList(RoomEntity.CREATOR);           
            return hotelEntity;  
        }  
    };
}
