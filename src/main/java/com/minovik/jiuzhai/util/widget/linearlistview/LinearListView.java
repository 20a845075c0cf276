/*
 * Shows each item of a ListAdapter as a child of a vertical LinearLayout, without view recycling.
 * setAdapter moves the observer to the new adapter and rebuilds; the observer then rebuilds all
 * rows on each change or invalidation.
 */
package com.minovik.jiuzhai.util.widget.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 放在ScrollView里的列表：竖排的LinearLayout，每行由适配器生成，数据变化时全部重建
 */
public class LinearListView extends LinearLayout {

	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setupChildren();
		}

		@Override
		public void onInvalidated() {
			setupChildren();
		}
	};

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Without this, the old adapter would still rebuild this view after being replaced.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		setupChildren();
	}

	private void setupChildren() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A null convertView makes the adapter build every row anew on each rebuild.
			addView(mAdapter.getView(i, null, this));
		}
	}
}
