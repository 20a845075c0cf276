/*
 * Serializable container for one page of a list response: the items plus count, page number and
 * data number fields, with plain getters and setters and no checks.
 */
package com.minovik.jiuzhai.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分页列表数据
 */
public class ListModel<T> extends IModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private int pageNum;
	private int dataNum;
	private List<T> listData;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getDataNum() {
		return dataNum;
	}

	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}

	/**
	 * Returns the stored list itself, or null if it was never set; HomeFragment_List copies it
	 * into its own list with addAll.
	 */
	public List<T> getListData() {
		return listData;
	}

	public void setListData(List<T> listData) {
		this.listData = listData;
	}
}
