/*
 * Holds one blog post as a plain bean in which each method only reads or writes one field, so
 * there is no call order to keep. It extends Entity and is Serializable, which lets a whole post
 * travel as one object together with its author (a DRUserEntity) and its list of image URLs. Every
 * field except ImgUrls starts as null, zero or false until a setter runs.
 */
package com.talnolin.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BlogEntity extends Entity implements Serializable{
	private int id;// 编号
	private String ImgHead;// 图片
	private String NickName;// 昵称
	private String Time;// 发布时间
	private String BlogNote;// 内容第一行
	/**
	 * Serializing a post also serializes this user, which works because DRUserEntity is declared
	 * Serializable too.
	 */
	private DRUserEntity user; //用户实体对象
	/**
	 * Starts as an empty list, so getImgUrls returns a non-null list unless setImgUrls has been
	 * given null.
	 */
	private ArrayList<String> ImgUrls = new ArrayList<String>();// 图片列表
	private String DistrictText;// 地区
	private int CommentNumber;// 评论数
	private int GoodNumber;// 点赞数
	private String sign;
	private boolean followBoth;//是否互相关注

	/**
	 * Location, Latitude and Longitude are kept as strings, so any numeric use needs parsing by
	 * the caller.
	 */
	private String Location;
	private String Latitude;
	private String Longitude;
	private int ForwardedCount;// 转发数
	private boolean IsPraised;// 是否点赞
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgHead() {
		return ImgHead;
	}

	public void setImgHead(String imgHead) {
		ImgHead = imgHead;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getBlogNote() {
		return BlogNote;
	}

	public void setBlogNote(String blogNote) {
		BlogNote = blogNote;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding URLs to the result changes this post.
	 */
	public ArrayList<String> getImgUrls() {
		return ImgUrls;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up here.
	 */
	public void setImgUrls(ArrayList<String> imgUrls) {
		ImgUrls = imgUrls;
	}

	public String getDistrictText() {
		return DistrictText;
	}

	public void setDistrictText(String districtText) {
		DistrictText = districtText;
	}

	public int getCommentNumber() {
		return CommentNumber;
	}

	public void setCommentNumber(int commentNumber) {
		CommentNumber = commentNumber;
	}

	public int getGoodNumber() {
		return GoodNumber;
	}

	public void setGoodNumber(int goodNumber) {
		GoodNumber = goodNumber;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isFollowBoth() {
		return followBoth;
	}

	public void setFollowBoth(boolean followBoth) {
		this.followBoth = followBoth;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public int getForwardedCount() {
		return ForwardedCount;
	}

	public void setForwardedCount(int forwardedCount) {
		ForwardedCount = forwardedCount;
	}

	public boolean isIsPraised() {
		return IsPraised;
	}

	public void setIsPraised(boolean isPraised) {
		IsPraised = isPraised;
	}

	public DRUserEntity getUser() {
		return user;
	}

	public void setUser(DRUserEntity user) {
		this.user = user;
	}
}
