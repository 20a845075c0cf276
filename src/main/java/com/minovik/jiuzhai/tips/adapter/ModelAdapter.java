/*
 * Base list adapter backed by a caller-supplied list held by reference; subclasses implement only
 * getView and read rows with getModel. A null list counts as 0 rows, while getItem passes any
 * position to List.get, so an out-of-range position throws.
 */
package com.minovik.jiuzhai.tips.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类
 */
public abstract class ModelAdapter<T> extends BaseAdapter{

	public List<T> modeList;

	@Override
	public int getCount() {
		return modeList != null&& modeList.size() > 0 ? modeList.size() : 0;
	}

	public T getModel(int position) {
		return (T) getItem(position);
	}

	@Override
	public Object getItem(int position) {
		return modeList != null ? modeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes when rows are inserted or removed.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView,
			ViewGroup parent);

	public void setList(List<T> modeList) {
		this.modeList = modeList;
	}

	public List<T> getModeList() {
		return modeList;
	}
}
