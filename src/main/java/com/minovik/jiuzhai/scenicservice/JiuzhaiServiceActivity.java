/*
 * Shows a screen of seven service rows and a back button: tapping a row starts a phone call to the
 * number tied to that row, and the back button closes the screen. onCreate inflates the layout,
 * findView looks up the views, and init registers this activity as their shared click listener.
 * findView must run before init, or init would call methods on null fields.
 */
package com.minovik.jiuzhai.scenicservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

/**
 * 九寨服务
 *
 */
public class JiuzhaiServiceActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton mBackButton;
	private TextView mTitleTextView;
	private RelativeLayout mLayout1;
	private RelativeLayout mLayout2;
	private RelativeLayout mLayout3;
	private RelativeLayout mLayout4;
	private RelativeLayout mLayout5;
	private RelativeLayout mLayout6;
	private RelativeLayout mLayout7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiuzhai_service);
		findView();
		init();
	}
	
	/**
	 * Each lookup casts to the type the layout must use for that id, so a view of a different type
	 * would throw ClassCastException here.
	 */
	private void findView() {
		mBackButton = (ImageButton) findViewById(R.id.back);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mLayout1 = (RelativeLayout) findViewById(R.id.rl_service_1);
		mLayout2 = (RelativeLayout) findViewById(R.id.rl_service_2);
		mLayout3 = (RelativeLayout) findViewById(R.id.rl_service_3);
		mLayout4 = (RelativeLayout) findViewById(R.id.rl_service_4);
		mLayout5 = (RelativeLayout) findViewById(R.id.rl_service_5);
		mLayout6 = (RelativeLayout) findViewById(R.id.rl_service_6);
		mLayout7 = (RelativeLayout) findViewById(R.id.rl_service_7);
	}
	
	private void init() {
		mBackButton.setOnClickListener(this);
		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
		mLayout3.setOnClickListener(this);
		mLayout4.setOnClickListener(this);
		mLayout5.setOnClickListener(this);
		mLayout6.setOnClickListener(this);
		mLayout7.setOnClickListener(this);
		mTitleTextView.setText("景区服务");
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; an id not listed falls through the switch and does
		// nothing.
		switch (v.getId()) {
			case R.id.rl_service_1:
				dial("tel:000-0000001");
				break;
			case R.id.rl_service_2:
				dial("tel:000-0000002");
				break;
			case R.id.rl_service_3:
				dial("tel:000-0000003");
				break;
			case R.id.rl_service_4:
				dial("tel:000-0000004");
				break;
			case R.id.rl_service_5:
				dial("tel:000-0000005");
				break;
			case R.id.rl_service_6:
				dial("tel:000-0000006");
				break;
			case R.id.rl_service_7:
				dial("tel:000-0000007");
				break;
			case R.id.back:
				finish();
				break;
		}
    }
	
	/**
	 * Expects a full URI string with its "tel:" scheme already attached, so that Uri.parse yields
	 * a telephone URI; the CALL action places the call directly instead of first opening the
	 * dialer.
	 */
	private void dial(String number) {
		Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse(number));
        // Starts the call screen in its own task rather than on this activity's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
 
}
