/*
 * Mutable holder for an update response with type, version, forceVersion, downloadUrl and log
 * strings; type can be set but not read back here.
 */
package com.minovik.jiuzhai.setting.entity;

/**
 * 服务器返回的app升级信息
 */
public class AppUpdate {

	private String type;
	/**
	 * version and forceVersion are plain strings, so comparing them with the installed version,
	 * and deciding which one is newer, is left to callers.
	 */
	private String version;
	private String forceVersion;
	private String downloadUrl;
	private String log;

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getForceVersion() {
		return forceVersion;
	}

	public void setForceVersion(String forceVersion) {
		this.forceVersion = forceVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
