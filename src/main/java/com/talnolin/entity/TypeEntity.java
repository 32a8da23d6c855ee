/*
 * A selectable filter or category option: name, code, type and count, plus a checked flag that
 * list code can toggle.
 */
package com.talnolin.entity;

/**
 * 分类/筛选项
 */
public class TypeEntity extends Entity {
	private String type;// 类型
	private String name;// 名称
	private String code;// 编号
	private int num;// 数量
	private boolean ischecked;// 是否选中

	public TypeEntity() {
	}

	/**
	 * The convenience constructors set only the name, the checked flag and optionally the count;
	 * type and code stay null and num stays 0 when omitted.
	 */
	public TypeEntity(String name, boolean ischecked) {
		this.name = name;
		this.ischecked = ischecked;
	}

	public TypeEntity(String name, int num, boolean ischecked) {
		this.name = name;
		this.num = num;
		this.ischecked = ischecked;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
