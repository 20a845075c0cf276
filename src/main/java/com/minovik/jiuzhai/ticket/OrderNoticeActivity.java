/*
 * Shows the booking notice page bundled in the app's assets in a WebView, with a back button that
 * closes the screen.
 */
package com.minovik.jiuzhai.ticket;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

/**
 * 预订须知
 */
public class OrderNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide title, back and wv_order_notice, since each is cast and used
		// without a null check.
		setContentView(R.layout.activity_order_notice);
		((TextView) findViewById(R.id.title)).setText("预订须知");
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WebView) findViewById(R.id.wv_order_notice)).loadUrl("file:///android_asset/order_notice.html");
	}
}
