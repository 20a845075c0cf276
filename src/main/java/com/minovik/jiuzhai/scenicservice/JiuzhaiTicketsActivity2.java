/*
 * Opens a payment page for one order in a WebView and reports the outcome to the caller as an
 * activity result. The order number and fee arrive as the "tradeno" and "fee" extras, TourHttpApi
 * turns them into a URL, and init loads it once. A navigation to a URL containing "call_back_url"
 * counts as paid and returns RESULT_OK with "hasPaid" set to "已支付". Leaving through the back
 * button, or through the back key once the page has no history, returns RESULT_FAILD with "未支付".
 */
package com.minovik.jiuzhai.scenicservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.net.TourHttpApi;

/**
 * 九寨门票，支付
 *
 */
public class JiuzhaiTicketsActivity2 extends BaseActivity {

	private ImageButton mBackButton;
	private TextView mTitleTextView;
	private WebView mWebView;
	/**
	 * These "" defaults are replaced in onCreate by getStringExtra, which gives null when the
	 * extra is absent.
	 */
	private String mTradeno = "";
	private String mFee = "";
	private boolean mHasPayed = false;
	private ProgressDialog mProgressDialog;
	private JiuzhaiTicketsActivity2 mActivity;
	/**
	 * Result code for an unpaid exit; 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
	 * the caller can tell it apart.
	 */
	private static final int RESULT_FAILD = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiuzhai_ticket);
		mActivity = this;
		
		Intent intent = getIntent();
		mTradeno = intent.getStringExtra("tradeno");
		mFee = intent.getStringExtra("fee");
		findView();
		init();
	}

	private void findView() {
		mTitleTextView = (TextView) findViewById(R.id.title);
		mBackButton = (ImageButton) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.wv_jiuzhai_ticket);
	}

	private void init() {
		// 设置标题和返回按钮
		mTitleTextView.setText("支付");
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("hasPaid", "未支付");
				setResult(RESULT_FAILD, intent);
				finish();
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The match is a plain substring test, so "call_back_url" anywhere in the URL,
				// query string included, marks the payment as done.
				if (url.contains("call_back_url")) {
					mHasPayed = true;
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.putExtra("hasPaid", "已支付");
					mActivity.setResult(RESULT_OK, intent);
					mActivity.finish();
				}
				// Returning false lets the WebView go on loading the URL itself, even on the
				// success path where the activity is already finishing.
				return false;
			}
			
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to page scripts as the global object "Android", so the page can
		// call Android.showToast(text); only methods marked @JavascriptInterface are reachable.
		mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		TourHttpApi service = new TourHttpApi();
		String url = service.getPayOrderUrl(mTradeno, mFee);
		mWebView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key first walks back through the page history; only when there is no earlier
		// page does it report failure and close.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
				Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("hasPaid", "未支付");
				setResult(RESULT_FAILD, intent);
				finish();
			}
			// Other keys, and the back key after finish(), go to the default handling, whose
			// return value becomes this method's result.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public class WebAppInterface {
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    /** Show a toast from the web page */
	    @JavascriptInterface
	    public void showToast(String toast) {
	        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	    }
	}

	/**
	 * 启动进度条
	 */
	protected void startProgress() {
		// The dialog is created lazily on first use and then reused on later calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the field means the next startProgress builds a fresh dialog instead of
			// reusing a dismissed one.
			mProgressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
