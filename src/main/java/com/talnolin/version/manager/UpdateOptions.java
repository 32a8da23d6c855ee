/*
 * Holds the settings for one update check: the URL to query, the installed version's name and
 * integer code, and the folder where a downloaded package is saved. The values are gathered on the
 * nested Builder through chained setters and copied into a new instance by build(). Any field that
 * was never set stays null or 0.
 */
package com.talnolin.version.manager;

import android.content.Context;

public class UpdateOptions {
	private String versionInfoUrl; // 版本信息请求URL
	private String currentVersionName; // 当前版本OR旧版本的名称
	private int currentVersionCode; // 当前版本OR旧版本的版本号
	/**
	 * Joined directly with a file name when a package is saved, so it should end with a path
	 * separator.
	 */
	private String downloadDir; //安装包下载存放路径 

	private UpdateOptions(Builder builder) {
		this.versionInfoUrl = builder.versionInfoUrl;
		this.currentVersionName = builder.currentVersionName;
		this.currentVersionCode = builder.currentVersionCode;
		this.downloadDir = builder.downloadDir;
	}

	/**
	 * 获取版本更新请求信息的url
	 */
	public String getUrl() {
		return versionInfoUrl;
	}

	/**
	 * 获取当前版本OR旧版本的名称
	 */
	public String getVersionName() {
		return currentVersionName;
	}

	/**
	 * 获取当前版本OR旧版本的版本号
	 */
	public int getVersionCode() {
		return currentVersionCode;
	}
	
	/**
	 * 安装包下载存放路径 
	 * @return
	 */
	public String getDownloadDir() {
		return downloadDir;
	}

	/**
	 * Each setter returns this so calls can be chained. Every build() call creates a separate
	 * instance from the values set so far.
	 */
	public static class Builder {

		private String versionInfoUrl;
		private String currentVersionName;
		private int currentVersionCode;
		private String downloadDir;
		private Context context = null;

		public Builder(Context context) {
			// Reads the application context from the argument, so a null argument throws
			// NullPointerException here.
			this.context = context.getApplicationContext();
		}

		public Builder setUrl(String checkUrl) {
			this.versionInfoUrl = checkUrl;
			return this;
		}

		public Builder setVersionName(String currentVersionName) {
			this.currentVersionName = currentVersionName;
			return this;
		}

		public Builder setVersionCode(int currentVersionCode) {
			this.currentVersionCode = currentVersionCode;
			return this;
		}

		public Builder setDownloadDir(String downloadDir) {
			this.downloadDir = downloadDir;
			return this;
		}

		public UpdateOptions build() {
			return new UpdateOptions(this);
		}
	}
}
