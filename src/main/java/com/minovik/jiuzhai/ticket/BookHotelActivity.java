/*
 * Shows a booking web page in a WebView. The title bar's back button closes the screen at once,
 * while the hardware back key first steps back through the page history.
 */
package com.minovik.jiuzhai.ticket;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

/**
 * 酒店预订，打开详情页传来的预订链接（extra "url"）
 */
public class BookHotelActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookhotel);
		((TextView) findViewById(R.id.title)).setText("酒店预订");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient makes links load inside this WebView instead of being handed to an
		// external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while the page history has entries and leaves the screen only
		// once that history is exhausted.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
