/*
 * Holds one recommended item of several kinds: ids, name, image path, star rating, description, a
 * national-rating flag, a type and a filter condition, all as strings, with only getters and
 * setters.
 */
package com.talnolin.entity;

/**
 * 不可错过（景区、酒店、美食、娱乐、特产推荐）
 */
public class CannotEntity extends Entity {
	private String id;// 内容ID
	private String code;// 编号
	private String cnName;// 名称
	private String imgPath;// 图片地址
	/**
	 * A string, so callers must parse it before comparing ratings as numbers.
	 */
	private String starNo;// 星级
	private String describes;// 描述
	/**
	 * Kept as a string, not a boolean, so its values are whatever the source sends.
	 */
	private String isCountryRate;// 是否国家评级
	/**
	 * A free string; nothing here limits its values.
	 */
	private String type;// 类型
	/**
	 * Stored as given; this class does no filtering with it.
	 */
	private String filterCondition;// 筛选条件

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getStarNo() {
		return starNo;
	}

	public void setStarNo(String starNo) {
		this.starNo = starNo;
	}

	public String getDescribes() {
		return describes;
	}

	public void setDescribes(String describes) {
		this.describes = describes;
	}

	public String getIsCountryRate() {
		return isCountryRate;
	}

	public void setIsCountryRate(String isCountryRate) {
		this.isCountryRate = isCountryRate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}
}
