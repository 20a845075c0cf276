/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves: the labels of a pull header or footer.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
