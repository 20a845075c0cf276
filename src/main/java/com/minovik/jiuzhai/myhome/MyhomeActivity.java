/*
 * Personal-center screen: a title bar and menu rows, each of which starts its own screen through
 * one shared onClick switch. The back button finishes the activity. Tapping the track row is
 * registered with the listener, but it has no case in the switch, so it does nothing.
 */
package com.minovik.jiuzhai.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.OrderListActivity;

/**
 * 个人中心类
 */
public class MyhomeActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleTextView;
	private ImageButton mBackButton, mFeedbackButton;
	private RelativeLayout mCollectLayout, mTrackLayout, mNotificationLayout,
			mSettingsLayout;
	private RelativeLayout mTicketLayout;

	private boolean mbNewVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhome);
		findView();
		init();
	}

	private void findView() {
		mBackButton = (ImageButton) findViewById(R.id.back);
		mTitleTextView = (TextView) findViewById(R.id.title);
		// The title bar's pulldown slot is used here as the feedback button, which opens
		// YourSuggestionActivity.
		mFeedbackButton = (ImageButton) findViewById(R.id.pulldown);
		mCollectLayout = (RelativeLayout) findViewById(R.id.rl_collect);
		mTrackLayout = (RelativeLayout) findViewById(R.id.rl_track);
		mNotificationLayout = (RelativeLayout) findViewById(R.id.rl_notification);
		mTicketLayout = (RelativeLayout) findViewById(R.id.rl_ticket);
	}

	private void init() {
		mBackButton.setOnClickListener(this);
		mFeedbackButton.setOnClickListener(this);
		mCollectLayout.setOnClickListener(this);
		mTrackLayout.setOnClickListener(this);
		mNotificationLayout.setOnClickListener(this);
		mTicketLayout.setOnClickListener(this);

		mTitleTextView.setText("个人中心");
		mFeedbackButton.setImageResource(R.drawable.myhome_feedback_selector);
		mFeedbackButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A single Intent is built per click and only gets a target class in the cases that start
		// a screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_collect:
			intent.setClass(this, MyCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_notification:
			intent.setClass(this, PushInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_ticket:
			intent.setClass(this, OrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.pulldown:
			intent.setClass(this, YourSuggestionActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
