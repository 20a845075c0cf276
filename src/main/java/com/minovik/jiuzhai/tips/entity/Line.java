/*
 * Describes one recommended tour line as LineParser builds it and RecommendJourneyActivity
 * displays it. The fields are plain values with getters and setters. LineParser does not set id,
 * and num stays 0 when the JSON has no "num".
 */
package com.minovik.jiuzhai.tips.entity;

import com.minovik.jiuzhai.entity.ListModel;

import java.util.List;

public class Line extends ListModel {

	private int num;
	private String id;
	private String scenicArea;
	private String lineName;
	/**
	 * Filled from the JSON "count" and shown as given; it is not checked against the points in
	 * dayLineList.
	 */
	private int viewPotCount;
	/**
	 * Filled from the JSON "type". The list row names only 1 and 2 and shows a bare suffix for any
	 * other value.
	 */
	private int totalLine;//1 一日游 2 二日游
	private String introduce;
	/**
	 * One DayLine per day, in JSON order. The list row adds DAY headings only when there is more
	 * than one.
	 */
	private List<DayLine>dayLineList;
	private String prompt;
	private String logoUrl;
	
	
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getScenicArea() {
		return scenicArea;
	}
	public void setScenicArea(String scenicArea) {
		this.scenicArea = scenicArea;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public List<DayLine> getDayLineList() {
		return dayLineList;
	}
	public void setDayLineList(List<DayLine> dayLineList) {
		this.dayLineList = dayLineList;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getTotalLine() {
		return totalLine;
	}
	public void setTotalLine(int totalLine) {
		this.totalLine = totalLine;
	}
	public int getViewPotCount() {
		return viewPotCount;
	}
	public void setViewPotCount(int viewPotCount) {
		this.viewPotCount = viewPotCount;
	}
	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
