/*
 * Shows a titled screen that renders the bundled intro.html asset in a WebView with JavaScript on,
 * plus a back button that closes the activity. onCreate binds the views first, because wiring the
 * click handler, setting the title and configuring the WebView all use fields assigned in findId.
 */
package com.minovik.jiuzhai.tips;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;

public class GeneralSituationActivity extends BaseActivity {
	private GeneralSituationActivity activity;
	private ImageButton back;
	private TextView title;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_situation);
		activity=this;
		findId();
		click();
		initData();
		// The settings are applied before loadUrl, so the page loads with JavaScript enabled and
		// its links open inside this WebView through the plain WebViewClient.
		setWebViewAttribute(wv);
		wv.loadUrl("file:///android_asset/intro.html");
	}
	
	private void findId() {
		wv=(WebView)findViewById(R.id.wv);
		back=(ImageButton)findViewById(R.id.back);
		title=(TextView)findViewById(R.id.title);
	}
	
	private void click() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	private void initData() {
		title.setText("九寨沟概况");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewAttribute(WebView wv) {
		// 设置 可以使用 javascript
	    wv.setWebViewClient(new WebViewClient());
	    wv.getSettings().setJavaScriptEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
