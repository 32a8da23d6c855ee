/*
 * Holds one guide post as a plain bean: text fields for identity, content, cover image, author,
 * counts, time and address, plus two flags. Every field has one getter and one setter that read or
 * replace it with no checks or conversion, so a field stays null until it is set.
 */
package com.talnolin.entity;

/**
 * 攻略帖子
 */
public class StrategyEntity extends Entity {
	private String postId;// 帖子ID
	private String title;// 标题
	private String body;// 内容
	private String mpCover;// 封面图片
	private String uname;// 作者
	/**
	 * Read and reply counts are kept as strings, so callers that compare or sort them must parse
	 * them first; nothing here checks that they are numeric.
	 */
	private String readCount;// 阅读数
	private String replyCount;// 回复数
	private String postTime;// 发布时间
	private String post_Url;// 帖子地址
	/**
	 * Both flags default to false until set.
	 */
	private boolean essential;// 是否精华
	private boolean special;// 是否专题

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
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

	public String getMpCover() {
		return mpCover;
	}

	public void setMpCover(String mpCover) {
		this.mpCover = mpCover;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getPost_Url() {
		return post_Url;
	}

	public void setPost_Url(String post_Url) {
		this.post_Url = post_Url;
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
}
