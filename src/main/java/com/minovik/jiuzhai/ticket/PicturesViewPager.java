/*
 * Pages a ViewPager over a list of ready-made views. Each page's view is itself the key object: it
 * is added to the container when shown and removed when dropped.
 */
package com.minovik.jiuzhai.ticket;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 详情页图片翻页的适配器，每页一个图片控件
 */
public class PicturesViewPager extends PagerAdapter {

	private ArrayList<View> mViews = new ArrayList<View>();

	/**
	 * Keeps the caller's list itself and does not notify the pager, so callers call
	 * notifyDataSetChanged after swapping.
	 */
	public void change(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
