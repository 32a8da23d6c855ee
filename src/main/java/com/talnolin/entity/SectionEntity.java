/*
 * Represents one forum section, identified by an int id and shown by name; an unset id reads 0.
 */
package com.talnolin.entity;

/**
 * 论坛版块
 */
public class SectionEntity extends Entity {
	private int sectionID;// 版块ID
	private String sectionName;// 版块名称

	public int getSectionID() {
		return sectionID;
	}

	public void setSectionID(int sectionID) {
		this.sectionID = sectionID;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
}
