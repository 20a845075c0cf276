/*
 * Serializable value object for one food article together with its recommended shops. The shops
 * are kept as an ArrayList of Recommendations, which is also Serializable, so the article and its
 * shops serialize together.
 */
package com.minovik.jiuzhai.map.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美食文章：标题、摘要、图标、详情网页、头图和推荐的店家
 */
public class FoodEntity implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String summary;
	private String icon;
	private String detail;
	private String image;
	/**
	 * iorder has only a setter, so it can be filled but not read back through this class.
	 */
	private int iorder;
	private ArrayList<Recommendations> recommendations;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIorder(int iorder) {
		this.iorder = iorder;
	}

	/**
	 * Returns the stored ArrayList typed as List: the same instance given to the setter, or null
	 * if none was set.
	 */
	public List<Recommendations> getRecommendations() {
		return recommendations;
	}

	public void setRecommendations(ArrayList<Recommendations> recommendations) {
		this.recommendations = recommendations;
	}
}
