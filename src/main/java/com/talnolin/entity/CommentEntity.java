/*
 * Holds one blog comment: an int commenter id, plus name, avatar, text and time as strings, with
 * only getters and setters.
 */
package com.talnolin.entity;

/**
 * 博客评论
 */
public class CommentEntity extends Entity {
	/**
	 * An int here, while most other entities keep ids as strings.
	 */
	private int userId;// 评论人ID
	private String userName;// 评论人
	private String userImage;// 评论人头像
	private String commentInfo;// 评论内容
	/**
	 * Kept as unparsed text, so it is shown or sorted as given.
	 */
	private String commentTime;// 评论时间

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(String commentInfo) {
		this.commentInfo = commentInfo;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
