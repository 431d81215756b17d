/*
 * Serializable record of one installed app: id, process name, status, icon bytes, name, type, size
 * text, display category, and two selection flags. Every field has a plain getter and setter with
 * no checks.
 */
package com.drameria.szhuoweiwannengjiami.entity;

import java.io.Serializable;

/*
 * 应用程序
 */
public class Program implements Serializable, Comparable<Program> {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String processName;
	private Integer status;
	private byte[] icon;
	private String name;
	private Integer appType;
	/**
	 * appSize and displayType start as empty strings, so unlike the other object fields they are
	 * never null unless set to null.
	 */
	private String appSize = "";
	private String displayType = "";// 显示类别
	/**
	 * isSelected and changedStatus start false.
	 */
	private boolean isSelected;
	private boolean changedStatus = false;

	public String getAppSize() {
		return appSize;
	}

	public Integer getAppType() {
		return appType;
	}

	public String getDisplayType() {
		return displayType;
	}

	/**
	 * Returns the stored array itself, so changes to it alter this record.
	 */
	public byte[] getIcon() {
		return icon;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProcessName() {
		return processName;
	}

	public Integer getStatus() {
		return status;
	}

	public boolean isChangedStatus() {
		return changedStatus;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public void setChangedStatus(boolean changedStatus) {
		this.changedStatus = changedStatus;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Override
	public int compareTo(Program another) {
		return 0;
	}
}
