/*
 * Holds one footprint post: author details, creation and change times, status, top and delete
 * flags, like and favorite flags with counts, and two nested lists, one of shown items and one of
 * comments. It is Serializable, so serializing it also writes both lists with their elements. Both
 * lists start empty, and the getters return them directly, so callers change the post's own lists.
 */
package com.talnolin.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 足迹
 */
public class FootEntity extends Entity implements Serializable {
	private String code;// 足迹编号
	/**
	 * The accessors getTilte and setTilte follow this spelling, so bean-style mapping uses this
	 * exact name.
	 */
	private String tilte;// 标题
	private String userId;// 发布人ID
	private String nickName;// 发布人昵称
	/**
	 * A boolean; this class does not fix which value means which.
	 */
	private boolean sex;// 发布人性别
	private String userAvatar;// 发布人头像
	private String phoneNumber;// 发布人电话
	private String createTime;// 发布时间
	private String modifyTime;// 修改时间
	/**
	 * Only an int; nothing here checks that it stays within 0 to 2.
	 */
	private int status;// 状态：0、1、2
	private boolean top;// 是否置顶
	/**
	 * A boolean, so its getter is isDelete, while the comment and reply entities keep an int
	 * isDelete.
	 */
	private boolean delete;// 是否删除
	/**
	 * Only 0 has a stated meaning; this class treats every other value alike.
	 */
	private int isLike;// 是否已赞，0 未赞
	private int likeCount;// 点赞数
	/**
	 * As with isLike, only 0 has a stated meaning.
	 */
	private int isCollection;// 是否已收藏，0 未收藏
	private int collectionCount;// 收藏数
	/**
	 * Starts empty, not null.
	 */
	private ArrayList<FootShowEntity> showlist = new ArrayList<FootShowEntity>();// 足迹展示（图文）列表
	/**
	 * Starts empty, not null, and holds FootCommentEntity objects that carry their own replies.
	 */
	private ArrayList<FootCommentEntity> commentlist = new ArrayList<FootCommentEntity>();// 评论列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTilte() {
		return tilte;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public ArrayList<FootShowEntity> getShowlist() {
		// Returns the live list, so changes made by the caller change this post.
		return showlist;
	}

	public void setShowlist(ArrayList<FootShowEntity> showlist) {
		this.showlist = showlist;
	}

	public ArrayList<FootCommentEntity> getCommentlist() {
		// Returns the live list, as with the show list.
		return commentlist;
	}

	public void setCommentlist(ArrayList<FootCommentEntity> commentlist) {
		this.commentlist = commentlist;
	}
}
