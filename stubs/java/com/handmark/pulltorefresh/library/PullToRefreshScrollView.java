/*
 * Stand-in for the pull-to-refresh library (see PullToRefreshBase): a ScrollView that can be
 * pulled past its top and bottom. It also reports each scroll position of the ScrollView
 * (OnLayoutScrollListener) and each touch on it (OnTouchSrceenListenter).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnLayoutScrollListener {
		void onScroll(int y);
	}

	public interface OnTouchSrceenListenter {
		void onTouchSreen();
	}

	private OnLayoutScrollListener mScrollListener;
	private OnTouchSrceenListenter mTouchListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutScrollListener(OnLayoutScrollListener listener) {
		mScrollListener = listener;
	}

	public void setTouchSrceenListenter(OnTouchSrceenListenter listener) {
		mTouchListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (mScrollListener != null) {
					mScrollListener.onScroll(t);
				}
			}
		};
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mTouchListener != null) {
			mTouchListener.onTouchSreen();
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
	}
}
