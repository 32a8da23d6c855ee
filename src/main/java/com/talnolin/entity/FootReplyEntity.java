/*
 * Holds one reply to a footprint comment, linked to that comment through commentCode and naming
 * both the replier and the user replied to by id and nickname. It is Serializable, so it can be
 * written inside a FootCommentEntity's reply list. All fields are strings except the int status
 * and delete flags, and the class has only getters and setters.
 */
package com.talnolin.entity;

import java.io.Serializable;

/**
 * 足迹评论的回复
 */
public class FootReplyEntity extends Entity implements Serializable {
	private String code;// 回复编号
	/**
	 * Matches the code of the FootCommentEntity that the reply belongs to.
	 */
	private String commentCode;// 所属评论编号
	private String userID;// 回复人ID
	private String nickName;// 回复人昵称
	private String phoneNumber;// 回复人电话
	/**
	 * Id of the user replied to, kept apart from the replier's userID.
	 */
	private String toUserID;// 被回复人ID
	/**
	 * Nickname of the user replied to, stored so a reply can show the target name without another
	 * lookup.
	 */
	private String toNickName;// 被回复人昵称
	private String content;// 回复内容
	/**
	 * Unparsed text.
	 */
	private String createTime;// 回复时间
	private int status;// 状态
	/**
	 * An int flag, like the one in FootCommentEntity, while FootEntity uses a boolean.
	 */
	private int isDelete;// 是否删除

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCommentCode() {
		return commentCode;
	}

	public void setCommentCode(String commentCode) {
		this.commentCode = commentCode;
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

	public String getToUserID() {
		return toUserID;
	}

	public void setToUserID(String toUserID) {
		this.toUserID = toUserID;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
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
}
