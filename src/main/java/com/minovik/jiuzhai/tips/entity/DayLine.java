/*
 * Holds one day of a tour line as LineParser fills it: the viewpots text that the list row renders
 * as HTML, a detail string, and the day's ViewPotEntity points.
 */
package com.minovik.jiuzhai.tips.entity;

import com.minovik.jiuzhai.map.entity.ViewPotEntity;

import java.util.List;

public class DayLine {
	private String viewpots;
	private String detail;//攻略
	private List<ViewPotEntity> viewPotList; // 景点信息
	
	public String getViewpots() {
		return viewpots;
	}
	public void setViewpots(String viewpots) {
		this.viewpots = viewpots;
	}
	public List<ViewPotEntity> getViewPotList() {
		return viewPotList;
	}
	public void setViewPotList(List<ViewPotEntity> viewPotList) {
		this.viewPotList = viewPotList;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
