/*
 * Serializable holder for one pushed message, so the whole object can be put into an Intent extra.
 * Every field is a string with a plain getter and setter. dateTime is kept as text, so sorting or
 * comparing times needs parsing elsewhere.
 */
package com.minovik.jiuzhai.myhome;

import java.io.Serializable;

/**
 * 一条推送通知，对应数据库表push中的一行；作为"pushpoi"传给详情页
 */
public class PushPoi implements Serializable {
	/**
	 * Fixed version id; serialized copies stay readable while it and the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String msgId;
	private String title;
	private String content;
	private String dateTime;
	private String type;
	/** 通知页面的名字，详情页在通知地址后加上它和".html" */
	private String url;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
