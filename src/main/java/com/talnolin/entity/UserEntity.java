/*
 * Plain bean for a signed-in user's profile: two int ids, contact and identity strings, a boolean
 * for sex and dates held as strings, each with a getter and setter that do no validation.
 */
package com.talnolin.entity;

/**
 * 当前登录用户，由 DbUtils 存入本地数据库（id 为主键）
 */
public class UserEntity extends Entity {
	/**
	 * id is the local store key and is separate from userId, which other code sends as UserID in
	 * requests; setting one never changes the other.
	 */
	private int id;// 主键
	private int userId;// 用户ID
	private String phoneNumber;// 手机号
	private String pwd;// 密码
	private String name;// 姓名
	private String nickname;// 昵称
	private boolean sex;// 性别
	private String email;// 邮箱
	private String city;// 城市
	/**
	 * Birthday and createTime are kept as strings in whatever format the setter receives; nothing
	 * here parses them.
	 */
	private String birthday;// 生日
	private String idCard;// 身份证号
	/**
	 * The My page reads imgHead as an image URI and leaves the avatar alone when it is empty.
	 */
	private String imgHead;// 头像
	private String createTime;// 注册时间
	/**
	 * userDiscount is also a string, so any arithmetic on it needs parsing by the caller.
	 */
	private String userDiscount;// 用户折扣

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public boolean isSex() {
		return sex;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getImgHead() {
		return imgHead;
	}

	public void setImgHead(String imgHead) {
		this.imgHead = imgHead;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserDiscount() {
		return userDiscount;
	}

	public void setUserDiscount(String userDiscount) {
		this.userDiscount = userDiscount;
	}
}
