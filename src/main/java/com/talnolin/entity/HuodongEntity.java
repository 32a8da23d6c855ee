/*
 * Holds one activity record as mutable fields with a getter and setter for each, and does no
 * validation, parsing or derivation of its own. Times, click count and fee are kept as raw strings
 * and the yes/no options as ints, so any conversion or comparison is up to whoever reads the
 * getters. A new instance has every String null and every int 0.
 */
package com.talnolin.entity;

public class HuodongEntity extends Entity {

	private String ContentID;			//	活动ID
	private String ContentCode;			//	活动标识
	private String Head;					//	活动主题
	private String Describes;				//	活动内容
	private String Address;				//	活动地点
	/**
	 * The four registration and activity times are plain strings: nothing here checks their format
	 * or that a begin time comes before its end time, so an ordering check needs them parsed
	 * first.
	 */
	private String RegistBeginDate;		//	报名开始时间
	private String RegistEndDate;			//	报名结束时间
	private String BeginDate;				//	活动开始时间
	private String EndDate;				//	活动结束时间
	private String Organizer;				//	活动负责人
	/**
	 * isLimitNum, TopNum and SignCount are independent ints. The setters accept any value,
	 * including negatives, and nothing here stops SignCount from exceeding TopNum.
	 */
	private int isLimitNum;					//	是否限制参与人数
	private int TopNum;					//	活动最大参与人数
	private int SignCount;				//	参加活动人数
	/**
	 * There are two image pairs, F_SmallImage/F_MiddleImage and SmallImage/MiddleImage, each with
	 * its own accessors, so setting one pair leaves the other untouched.
	 */
	private String F_SmallImage;			//	主题图片缩略图
	private String F_MiddleImage;			//	主题图片
	private int ActivityState;			//	活动状态
	private String CreateDate;			//	创建时间
	
	/**
	 * content is stored apart from Describes even though both carry the same comment, so filling
	 * one never fills the other.
	 */
	private String content;				//	活动内容
	/**
	 * ClickCount is a String, so an unset count reads as null rather than 0, and arithmetic on it
	 * needs a parse first.
	 */
	private String ClickCount; 			//	点击次数
	private String SmallImage;
	private String MiddleImage;			//描述图片
	/**
	 * The three isNeed flags read 0 until set. PayMoney is a separate String that stays null
	 * unless set, whatever isNeedPay holds.
	 */
	private int isNeedRegist;			//是否需要报名
	private int isNeedPay;				//是否需要报名费
	private String PayMoney;			//报名费用
	private int isNeedAudit;			//是否需要审核
	
	public String getContentID() {
		return ContentID;
	}
	public void setContentID(String contentID) {
		ContentID = contentID;
	}
	public String getContentCode() {
		return ContentCode;
	}
	public void setContentCode(String contentCode) {
		ContentCode = contentCode;
	}
	public String getHead() {
		return Head;
	}
	public void setHead(String head) {
		Head = head;
	}
	public String getDescribes() {
		return Describes;
	}
	public void setDescribes(String describes) {
		Describes = describes;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getRegistBeginDate() {
		return RegistBeginDate;
	}
	public void setRegistBeginDate(String registBeginDate) {
		RegistBeginDate = registBeginDate;
	}
	public String getRegistEndDate() {
		return RegistEndDate;
	}
	public void setRegistEndDate(String registEndDate) {
		RegistEndDate = registEndDate;
	}
	public String getBeginDate() {
		return BeginDate;
	}
	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getOrganizer() {
		return Organizer;
	}
	public void setOrganizer(String organizer) {
		Organizer = organizer;
	}
	public int getIsLimitNum() {
		return isLimitNum;
	}
	public void setIsLimitNum(int isLimitNum) {
		this.isLimitNum = isLimitNum;
	}
	public int getTopNum() {
		return TopNum;
	}
	public void setTopNum(int topNum) {
		TopNum = topNum;
	}
	public int getSignCount() {
		return SignCount;
	}
	public void setSignCount(int signCount) {
		SignCount = signCount;
	}
	public String getF_SmallImage() {
		return F_SmallImage;
	}
	public void setF_SmallImage(String f_SmallImage) {
		F_SmallImage = f_SmallImage;
	}
	public String getF_MiddleImage() {
		return F_MiddleImage;
	}
	public void setF_MiddleImage(String f_MiddleImage) {
		F_MiddleImage = f_MiddleImage;
	}
	public int getActivityState() {
		return ActivityState;
	}
	public void setActivityState(int activityState) {
		ActivityState = activityState;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	public String getSmallImage() {
		return SmallImage;
	}
	public void setSmallImage(String smallImage) {
		SmallImage = smallImage;
	}
	public String getMiddleImage() {
		return MiddleImage;
	}
	public void setMiddleImage(String middleImage) {
		MiddleImage = middleImage;
	}
	public int getIsNeedRegist() {
		return isNeedRegist;
	}
	public void setIsNeedRegist(int isNeedRegist) {
		this.isNeedRegist = isNeedRegist;
	}
	public int getIsNeedPay() {
		return isNeedPay;
	}
	public void setIsNeedPay(int isNeedPay) {
		this.isNeedPay = isNeedPay;
	}
	public String getPayMoney() {
		return PayMoney;
	}
	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}
	public int getIsNeedAudit() {
		return isNeedAudit;
	}
	public void setIsNeedAudit(int isNeedAudit) {
		this.isNeedAudit = isNeedAudit;
	}

}
