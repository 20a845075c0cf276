/*
 * Serializable value object for one question entry: the question text, logo, page url and image,
 * each read and written directly.
 */
package com.minovik.jiuzhai.map.entity;

import java.io.Serializable;

/**
 * 常见问题：问题、图标、解答网页和头图
 */
public class QuestionEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question;
	private String logo;
	private String url;
	private String image;
	/**
	 * order has only a setter, so it cannot be read back through this class and reads as 0 until
	 * set.
	 */
	private int order;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
