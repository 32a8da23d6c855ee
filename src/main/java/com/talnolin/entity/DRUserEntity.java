/*
 * Holds one user's profile as private fields with get/set pairs and no other logic. It is
 * Serializable so it can be carried inside a serialized BlogEntity. Counts, activity and dates are
 * all strings, so any arithmetic or date handling is left to callers.
 */
package com.talnolin.entity;

import java.io.Serializable;

public class DRUserEntity extends Entity implements Serializable{
	/**
	 * Stored as an int while IsFavorite and IsFriend are booleans; the shown code gives no meaning
	 * to particular values, and it is 0 until set.
	 */
	private int IsAttention;
	/**
	 * 编号
	 */
	private String id;
	
	/**
	 * 用户名
	 */
	private String UserName;
	
	/**
	 * 显示名称
	 */
	private String DisplayName;
	
	/**
	 * 头像地址
	 */
	private String AvatarUrl;
	
	/**
	 * 活跃度
	 */
	private String Activity;
	
	/**
	 * 创建时间
	 */
	private String DateCreated;
	
	/**
	 * 最后活动时间
	 */
	private String LastActivity;
	
	/**
	 * 电子邮件地址
	 */
	private String PublicEmail;
	
	/**
	 * 等级
	 */
	private String RankName;
	
	/**
	 * 朋友数量
	 */
	private String FriendCount;
	
	/**
	 * 点击次数
	 */
	private String HitTimes;
	
	/**
	 * 是否收藏的
	 */
	private boolean IsFavorite;
	
	/**
	 * 是否是朋友
	 */
	private boolean IsFriend;
	
	
	public int getIsAttention() {
		return IsAttention;
	}

	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
	}

	
	/**
	 * Unlike BlogEntity's int id, this id is a String, so matching a user to a post's id needs a
	 * conversion.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getDisplayName() {
		return DisplayName;
	}
	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}
	public String getAvatarUrl() {
		return AvatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}
	public String getActivity() {
		return Activity;
	}
	public void setActivity(String activity) {
		Activity = activity;
	}
	public String getDateCreated() {
		return DateCreated;
	}
	public void setDateCreated(String dateCreated) {
		DateCreated = dateCreated;
	}
	public String getLastActivity() {
		return LastActivity;
	}
	public void setLastActivity(String lastActivity) {
		LastActivity = lastActivity;
	}
	public String getPublicEmail() {
		return PublicEmail;
	}
	public void setPublicEmail(String publicEmail) {
		PublicEmail = publicEmail;
	}
	public String getRankName() {
		return RankName;
	}
	public void setRankName(String rankName) {
		RankName = rankName;
	}
	/**
	 * Returned as text, so parse it before comparing or adding: in string order "10" sorts before
	 * "9".
	 */
	public String getFriendCount() {
		return FriendCount;
	}
	public void setFriendCount(String friendCount) {
		FriendCount = friendCount;
	}
	public String getHitTimes() {
		return HitTimes;
	}
	public void setHitTimes(String hitTimes) {
		HitTimes = hitTimes;
	}
	/**
	 * Both boolean flags default to false until set.
	 */
	public boolean isIsFavorite() {
		return IsFavorite;
	}
	public void setIsFavorite(boolean isFavorite) {
		IsFavorite = isFavorite;
	}
	public boolean isIsFriend() {
		return IsFriend;
	}
	public void setIsFriend(boolean isFriend) {
		IsFriend = isFriend;
	}

}
