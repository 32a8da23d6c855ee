/*
 * Groups forum sections under a named heading by holding the group name and a list of
 * SectionEntity items.
 */
package com.talnolin.entity;

import java.util.ArrayList;

/**
 * 论坛版块分组
 */
public class ForumModelEntity extends Entity {
	private String name;// 分组名称
	/**
	 * Starts empty, and getSectionList returns this same list for callers to fill.
	 */
	private ArrayList<SectionEntity> sectionList = new ArrayList<SectionEntity>();// 版块列表

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<SectionEntity> getSectionList() {
		return sectionList;
	}

	public void setSectionList(ArrayList<SectionEntity> sectionList) {
		this.sectionList = sectionList;
	}
}
