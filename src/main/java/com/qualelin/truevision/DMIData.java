/*
 * Holds one station's image list together with a zoom scale and a selected index; the three clear
 * methods just call the matching clear on each DMIImageData in the list.
 */
package com.qualelin.truevision;

import java.util.ArrayList;
import java.util.List;

public class DMIData {
	// 上下文，相当于id
	private String mStationId;

	// 图片数据
	private List<DMIImageData> mDMIImageDataList = new ArrayList<DMIImageData>();

	// 缩放倍数
	private float scale;
	
	/**
	 * Set and read only through its accessors; no range is enforced here.
	 */
	private int selectorIndex;

	public String getmStationId() {
		return mStationId;
	}

	public void setmStationId(String mStationId) {
		this.mStationId = mStationId;
	}

	public List<DMIImageData> getmDMIImageDataList() {
		return mDMIImageDataList;
	}

	public void setmDMIImageDataList(List<DMIImageData> mDMIImageDataList) {
		this.mDMIImageDataList = mDMIImageDataList;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	/**
	 * Clearing empties nothing in this list itself; entries stay and only their own data is
	 * released.
	 */
	public void clearImageData() {
		for (DMIImageData mDMIImageData: mDMIImageDataList) {
			mDMIImageData.clear();
		}
	}
	public void clearImageData1() {
		for (DMIImageData mDMIImageData: mDMIImageDataList) {
			mDMIImageData.clear1();
		}
	}
	public void clearBigImageData() {
		for (DMIImageData mDMIImageData: mDMIImageDataList) {
			mDMIImageData.clearBig();
		}
	}

	public int getSelectorIndex() {
		return selectorIndex;
	}

	public void setSelectorIndex(int selectorIndex) {
		this.selectorIndex = selectorIndex;
	}

}
