/*
 * Holds one comment on a footprint, together with its replies. It is Serializable, so the whole
 * object, reply list included, can go into an Intent extra or a stream, and FootReplyEntity is
 * Serializable too. Entity is not Serializable, so on reading it is built through its no-arg
 * constructor, which holds no state. The reply list starts empty.
 */
package com.talnolin.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 足迹评论
 */
public class FootCommentEntity extends Entity implements Serializable {
	private String code;// 评论编号
	private String themeCode;// 所属足迹编号
	private String userID;// 评论人ID
	private String nickName;// 评论人昵称
	private String phoneNumber;// 评论人电话
	private String userAvatar;// 评论人头像
	private String content;// 评论内容
	private String createTime;// 评论时间
	/**
	 * A plain int; nothing here limits its values.
	 */
	private int status;// 状态
	/**
	 * An int flag here, while FootEntity uses a boolean for the same idea.
	 */
	private int isDelete;// 是否删除
	/**
	 * Starts empty, not null, so getReplylist returns a list unless setReplylist is given null.
	 * Declared as ArrayList, which is Serializable, rather than as List.
	 */
	private ArrayList<FootReplyEntity> replylist = new ArrayList<FootReplyEntity>();// 回复列表

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getThemeCode() {
		return themeCode;
	}

	public void setThemeCode(String themeCode) {
		this.themeCode = themeCode;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public ArrayList<FootReplyEntity> getReplylist() {
		// Returns the live list, so changes made by the caller change this comment.
		return replylist;
	}

	public void setReplylist(ArrayList<FootReplyEntity> replylist) {
		// Replaces the list without copying it.
		this.replylist = replylist;
	}
}
