/*
 * Stand-in for the pull-to-refresh library (see PullToRefreshBase): passes label changes on to the
 * header and/or footer it was made for.
 */
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayoutProxy implements ILoadingLayout {

	private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

	void add(LoadingLayout layout) {
		mLayouts.add(layout);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		for (LoadingLayout layout : mLayouts) {
			layout.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : mLayouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		for (LoadingLayout layout : mLayouts) {
			layout.setReleaseLabel(releaseLabel);
		}
	}
}
