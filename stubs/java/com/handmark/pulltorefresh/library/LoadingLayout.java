/*
 * Stand-in for the pull-to-refresh library (see PullToRefreshBase): the header (start) or footer
 * (end) shown while pulling, from layout pull_to_refresh_header_vertical. It shows the pull,
 * release or refreshing label for the state it is in, and is invisible while nothing is pulled.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.R;

class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final TextView mText;
	private final ImageView mImage;
	private final View mProgress;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;
	private CharSequence mShown;

	LoadingLayout(Context context, boolean start) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = findViewById(R.id.pull_to_refresh_progress);
		if (start) {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mImage.setRotation(180);
		}
		reset();
	}

	/** Out of sight: nothing to show. */
	void reset() {
		show(mPullLabel, false);
		setVisibility(View.INVISIBLE);
	}

	void pullToRefresh() {
		show(mPullLabel, false);
	}

	void releaseToRefresh() {
		show(mReleaseLabel, false);
	}

	void refreshing() {
		show(mRefreshingLabel, true);
	}

	private void show(CharSequence label, boolean busy) {
		mShown = label;
		mText.setText(label);
		mImage.setVisibility(busy ? View.GONE : View.VISIBLE);
		mProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
		setVisibility(View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		relabel(mPullLabel, pullLabel);
		mPullLabel = pullLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		relabel(mReleaseLabel, releaseLabel);
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		relabel(mRefreshingLabel, refreshingLabel);
		mRefreshingLabel = refreshingLabel;
	}

	/** A label that is on show changes at once. */
	private void relabel(CharSequence old, CharSequence label) {
		if (mShown == old) {
			mShown = label;
			mText.setText(label);
		}
	}
}
