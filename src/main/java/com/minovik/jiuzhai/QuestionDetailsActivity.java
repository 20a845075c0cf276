/*
 * Shows one question from a list passed in the intent. It loads the question's header image in the
 * background with Caller.doGetDrawable, then loads the question's URL into a WebView. Pulling down
 * or up on the PullToRefreshScrollView moves currpageid to the previous or next list entry, swaps
 * detail, image and the share fields, then reloads the page and the pull labels. While the content
 * is dragged down, a touch listener stretches the header image, and the top bar fades in as the
 * header scrolls under the status bar. Both effects depend on topHeight and shareHeight, which are
 * captured when the window gains focus.
 */
package com.minovik.jiuzhai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dacer.androidcharts.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView.OnTouchSrceenListenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.map.entity.QuestionEntity;
import com.minovik.jiuzhai.map.widget.FoodShareDialog;
import com.minovik.jiuzhai.util.net.Caller;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QuestionDetailsActivity extends Activity implements OnClickListener {

	private FoodShareDialog mFoodShareDialog = null;
	private Bundle bundle;
	/**
	 * Index into questionListData of the question on screen. The pull tasks move it by one, and
	 * setRefreshLabel reads its neighbours through it.
	 */
	private int currpageid;
	private ArrayList<QuestionEntity> questionListData;

	private ImageView question_img_back;
	private ImageView question_img_share;
	private ImageView question_img_background;
	private ImageView question_imagev_bg;
	private PullToRefreshScrollView questiondetail_sl;
	private WebView m_wv_question_detail;

	private DisplayImageOptions options;
	/**
	 * URL shown in the WebView and base of the share link. It starts from the "intro" extra and is
	 * replaced by the entry's getUrl on each page change.
	 */
	private String detail;

	int alphaVaule;
	/**
	 * Header image height scaled by density. Only QueryWeviewTask sets it, so the stretch limit
	 * keeps the first image's height after paging.
	 */
	private int drawableheight;
	float screenDensity;
	private RelativeLayout question_layout_top;

	/**
	 * Top bar height and header image height at rest. Both stay 0 until onWindowFocusChanged first
	 * runs with focus.
	 */
	private int shareHeight;
	private int topHeight;

	private String image;
	private int nextpage;
	private int prepage;
	private String preTitle;
	private String nextTitle;
	private ScrollView mScrollview;
	private QuestionDetailsActivity qActivity;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ProgressDialog mProgressDialog;

	private String shareContent;
	private String sharePicture;
	private int canscrollY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail);

		// Order matters: setRefreshLabel needs both the views from initView and the list from
		// getIntentData. The task's onPreExecute touches the loading views, so it must start after
		// initView.
		getScreenInfo(this);
		getIntentData();
		initView();
		getDataFromNet();
		setRefreshLabel();
	}

	private void getIntentData() {
		bundle = getIntent().getExtras();
		// "questionData" must be present and "pageid" (default 0) a valid index, otherwise the get
		// calls below throw.
		questionListData = (ArrayList<QuestionEntity>) getIntent()
				.getSerializableExtra("questionData");
		detail = getIntent().getStringExtra("intro");
		image = getIntent().getStringExtra("image");
		currpageid = getIntent().getIntExtra("pageid", 0);
		shareContent = questionListData.get(currpageid).getQuestion();
		sharePicture = questionListData.get(currpageid).getLogo();
	}

	private void getDataFromNet() {
		QueryWeviewTask task = new QueryWeviewTask();
		task.execute();
	}

	/**
	 * The (true, false) proxy sets the header labels shown when pulling down, and (false, true)
	 * sets the footer labels. Example: with 5 entries and currpageid 4, the header names entry 3's
	 * question and the footer gets the last-question text. A one-entry list gets both end texts.
	 */
	private void setRefreshLabel() {
		if (currpageid == 0) {
			questiondetail_sl.getLoadingLayoutProxy(true, false)
					.setPullLabel("已经是第一个问题");
			questiondetail_sl.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel("已经是第一个问题");
			questiondetail_sl.getLoadingLayoutProxy(true, false)
					.setReleaseLabel("已经是第一个问题");
		} else {
			preTitle = questionListData.get(currpageid - 1).getQuestion();
			questiondetail_sl.getLoadingLayoutProxy(true, false)
					.setPullLabel("上一个问题 " + "  " + preTitle);
			questiondetail_sl.getLoadingLayoutProxy(true, false)
					.setRefreshingLabel("上一个问题" + "  " + preTitle);
			questiondetail_sl.getLoadingLayoutProxy(true, false)
					.setReleaseLabel("上一个问题 " + "  " + preTitle);
		}

		if (currpageid == questionListData.size() - 1) {
			questiondetail_sl.getLoadingLayoutProxy(false, true)
					.setPullLabel("已经是最后一个问题");
			questiondetail_sl.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel("已经是最后一个问题");
			questiondetail_sl.getLoadingLayoutProxy(false, true)
					.setReleaseLabel("已经是最后一个问题");
		} else {
			nextTitle = questionListData.get(currpageid + 1).getQuestion();
			questiondetail_sl.getLoadingLayoutProxy(false, true)
					.setPullLabel("下一个问题 " + "  " + nextTitle);
			questiondetail_sl.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel("下一个问题   " + nextTitle);
			questiondetail_sl.getLoadingLayoutProxy(false, true)
					.setReleaseLabel("下一个问题 " + "  " + nextTitle);
		}
	}

	/**
	 * Only density is kept, in the field and in ConstantData.screenDensity. QueryWeviewTask later
	 * uses it to scale drawableheight.
	 */
	private void getScreenInfo(QuestionDetailsActivity questionDetailsActivity) {
		// 初始化屏幕信息
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		screenDensity = metric.density;
		ConstantData.screenDensity = screenDensity;
		int densityDpi = metric.densityDpi;
	}

	private void initView() {
		question_img_back = (ImageView) findViewById(R.id.question_img_back);
		question_img_share = (ImageView) findViewById(R.id.question_img_share);
		question_img_background = (ImageView) findViewById(R.id.question_imagev);
		question_imagev_bg = (ImageView) findViewById(R.id.question_imagev_bg);
		questiondetail_sl = (PullToRefreshScrollView) findViewById(R.id.questiondetail_sl);
		m_wv_question_detail = (WebView) findViewById(R.id.wv_question_detail);

		question_layout_top = (RelativeLayout) findViewById(R.id.question_layout_top);
		// 默认设置透明度为完全透明
		question_layout_top.getBackground().setAlpha(0);

		// Every screen touch recomputes the top bar's alpha from the header's current position.
		questiondetail_sl
				.setTouchSrceenListenter(new OnTouchSrceenListenter() {

					@Override
					public void onTouchSreen() {
						setTabAlph();
					}
				});

		loadError = findViewById(R.id.loadError);
		loading = findViewById(R.id.loading);
		reLoad = findViewById(R.id.page_bt);

		// Retry reruns the initial task, which reloads whatever image and detail currently hold.
		reLoad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromNet();
			}
		});
		question_img_back.setOnClickListener(this);
		question_img_share.setOnClickListener(this);
		mScrollview = questiondetail_sl.getRefreshableView();
		// 对于scrollview设置触摸监听，用来改变背景图片高度
		questiondetail_sl.setOnTouchListener(new ScrollviewOnTouchListener());
		// At either end of the list only the labels are refreshed. Otherwise a paging task starts,
		// and the refresh is marked complete at once without waiting for it. The header shows the
		// food_top placeholder until the task's onPostExecute sets the new image.
		questiondetail_sl.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (currpageid == 0) {
					setRefreshLabel();
					questiondetail_sl.onRefreshComplete();
				} else {
					new PullDownToRefresh().execute();
					questiondetail_sl.onRefreshComplete();
					Drawable drawable = getResources().getDrawable(
							R.drawable.food_top);
					question_img_background.setImageDrawable(drawable);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (currpageid == questionListData.size() - 1) {
					setRefreshLabel();
					questiondetail_sl.onRefreshComplete();
				} else {
					new PullUpToRefresh().execute();
					questiondetail_sl.onRefreshComplete();
					Drawable drawable = getResources().getDrawable(
							R.drawable.food_top);
					question_img_background.setImageDrawable(drawable);
				}
			}
		});
	}

	private void setTabAlph() {
		// 监听背景的位置，与系统状态栏的位置，当系统状态栏与背景控件的距离小于0时使Tab渐变显示
		int[] location = new int[2];
		if (question_img_background != null) {
			question_img_background.getLocationInWindow(location);
		}

		// Distance in pixels between the header image's top in the window and the status bar
		// bottom. It is negative once the image has scrolled under the status bar.
		float i = location[1] - getStatusBarHeight();
		if (i < 0) {
			// Example: topHeight 600, shareHeight 150, i = -225 gives 225/450*255 = 127.5, stored
			// as 127. If the two heights are equal, the float division gives infinity and the cap
			// yields 255. When i >= 0 the alpha is left as is; only ACTION_UP resets it.
			float a = (-i / (topHeight - shareHeight)) * 255;
			if (a > 255) {
				a = 255;
			}
			int alp = (int) a;
			question_layout_top.getBackground().setAlpha(alp);
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the system dimension by name and returns 0 if the platform has none.
		int resourceId = this.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_img_back:
			finish();
			break;
		case R.id.question_img_share:
			if (mFoodShareDialog == null) {
				mFoodShareDialog = new FoodShareDialog(this);
			} else {
				mFoodShareDialog.show();
			}
			if (this.detail != null) {
				// The shared link is the current page URL with "?from-appshare=1" appended,
				// together with the current question text and logo.
				String shareUrl = detail + "?from-appshare=1";
				mFoodShareDialog.setShareData("", shareContent, "",
						sharePicture, shareUrl);
			} else {
				mFoodShareDialog.setShareData("", "", detail);
			}
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Heights are read here because views are laid out by the time the window gains focus; in
		// onCreate they would be 0. They are re-read each time focus returns.
		if (hasFocus) {
			// 获取图片完全展示后的高度并保存
			topHeight = question_img_background.getHeight();
			// 获取顶部栏的高度并保存
			shareHeight = question_layout_top.getHeight();
		}
	}

	private void initWebviewData() {
		m_wv_question_detail.loadUrl(detail);
		// Without a WebViewClient, links would open outside this WebView.
		m_wv_question_detail.setWebViewClient(new WebViewClient()); // 必须要加，否则会调用系统的webview，打开网页
		WebSettings webSettings = m_wv_question_detail.getSettings();
		m_wv_question_detail.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕
		m_wv_question_detail.setVerticalScrollBarEnabled(false);
		m_wv_question_detail.setVerticalScrollbarOverlay(false);
		m_wv_question_detail.setHorizontalScrollBarEnabled(false);
		m_wv_question_detail.setHorizontalScrollbarOverlay(false);
		webSettings.setJavaScriptEnabled(true); // 支持js
		// Pages can call Android.showToast(...) through this object.
		m_wv_question_detail.addJavascriptInterface(new WebAppInterface(
				getApplicationContext()), "Android");
	}

	private void imgLoad(String image_url, ImageView img,
			ImageLoadingListener listener) {
		// Empty or failed URIs fall back to food_top. Images are disk-cached, decoded as RGB_565
		// and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.food_top)
				.showImageOnFail(R.drawable.food_top)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader.displayImage(image_url, img, options, listener);
	}

	protected void startProgress() {
		// The dialog is created lazily and reused until stopProgress nulls it, after which the
		// next start creates a fresh one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("  正在加载...");
		}
		mProgressDialog.show();
	}

	protected void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private View loadError;
	private View loading;
	private View reLoad;

	/**
	 * Moves to the previous question. doInBackground updates the current-entry fields and
	 * downloads the new header image. onPostExecute reloads the page and labels, and on a null
	 * image shows the toast and error view while the header keeps its placeholder.
	 */
	private class PullDownToRefresh extends AsyncTask<Void, Void, Drawable> {
		@Override
		protected void onPreExecute() {
			loadError.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Drawable doInBackground(Void... params) {

			// Keeps prepage at 0 or above when already on the first question.
			if (currpageid == 0) {
				prepage = currpageid;
			} else {
				prepage = currpageid - 1;
			}

			QuestionEntity questionEntity = questionListData.get(prepage);
			detail = questionEntity.getUrl();
			image = questionEntity.getImage();
			// The index and share fields switch before the download, so a failed image still
			// leaves the activity on the new question.
			currpageid = prepage;
			shareContent = questionEntity.getQuestion();
			sharePicture = questionEntity.getLogo();
			Drawable d = null;
			try {
				d = Caller.doGetDrawable(image);
			} catch (WebServiceError e) {
				e.printStackTrace();
			}
			return d;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			loading.setVisibility(View.GONE);
			initWebviewData();
			setRefreshLabel();
			if (result == null) {
				Toast.makeText(QuestionDetailsActivity.this, "获取数据失败，请检查后重试！",
						Toast.LENGTH_SHORT).show();
				loadError.setVisibility(View.VISIBLE);
			} else {
				question_img_background.setImageDrawable(result);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			if (!isCancelled()) {
				super.onProgressUpdate(values);
			}
		}
	}

	/**
	 * Mirror of PullDownToRefresh toward the next question. After loading it also scrolls the
	 * content back to the top.
	 */
	private class PullUpToRefresh extends AsyncTask<Void, Void, Drawable> {

		@Override
		protected void onPreExecute() {
			loadError.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			// Keeps nextpage within the list when already on the last entry.
			if (currpageid == questionListData.size() - 1) {
				nextpage = currpageid;
			} else {
				nextpage = currpageid + 1;
			}

			QuestionEntity questionEntity = questionListData.get(nextpage);
			detail = questionEntity.getUrl();
			image = questionEntity.getImage();
			currpageid = nextpage;
			shareContent = questionEntity.getQuestion();
			sharePicture = questionEntity.getLogo();
			Drawable d = null;
			try {
				d = Caller.doGetDrawable(image);
			} catch (WebServiceError e) {
				e.printStackTrace();
			}
			return d;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			loading.setVisibility(View.GONE);
			// Returns to the top so the new question starts at its header.
			mScrollview.scrollTo(0, 0);
			initWebviewData();
			setRefreshLabel();
			if (result == null) {
				Toast.makeText(QuestionDetailsActivity.this, "获取数据失败，请检查后重试！",
						Toast.LENGTH_SHORT).show();
				loadError.setVisibility(View.VISIBLE);
			} else {
				question_img_background.setImageDrawable(result);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			if (!isCancelled()) {
				super.onProgressUpdate(values);
			}
		}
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

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A static synchronized list shared by every listener instance in the process. A URI gets
		 * the 500 ms fade only the first time it finishes loading.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Initial load of the question passed in the intent. Unlike the paging tasks, it records
	 * drawableheight and applies CENTER_CROP.
	 */
	public class QueryWeviewTask extends AsyncTask<Void, WebServiceError, Drawable> {

		@Override
		protected void onPreExecute() {
			loadError.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable d = null;
			// Returns null at once if the task was cancelled before running, and onPostExecute
			// then shows the error view.
			if (isCancelled()) {
				return d;
			}
			try {
				d = Caller.doGetDrawable(image);
			} catch (WebServiceError e) {
				e.printStackTrace();
			}

			return d;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			loading.setVisibility(View.GONE);
			initWebviewData();
			if (result == null) {
				Toast.makeText(QuestionDetailsActivity.this, "获取数据失败，请检查后重试！",
						Toast.LENGTH_SHORT).show();
				loadError.setVisibility(View.VISIBLE);
			} else {
				/** 记录按屏幕密度换算后的图片高度 */
				drawableheight = (int) (result.getIntrinsicHeight() * screenDensity);
				question_img_background.setImageDrawable(result);
				question_img_background.setScaleType(ScaleType.CENTER_CROP);
			}
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			if (!isCancelled()) {
				super.onProgressUpdate(values);
			}
		}
	}

	// scrollview的触摸监听，下拉时放大背景图片，抬起时还原到初始大小
	class ScrollviewOnTouchListener implements OnTouchListener {
		float startY = 0f;
		float touchY = 0f;
		float startX = 0f;
		float touchX = 0f;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// 按下事件，记录起始的Y坐标
			case MotionEvent.ACTION_DOWN:
				// The start position is truncated to whole pixels.
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int upY = v.getScrollY();
				touchY = event.getY();
				// Stretches only while the container is at or above its top (scrollY <= 0) and the
				// finger is below its start point.
				if (upY <= 0 && touchY - startY >= 0) {
					// upY is negative when overscrolled, so half the overscroll is added. Example:
					// topHeight 600 and upY -300 give 750; -301/2 truncates to -150.
					int addHeight = topHeight - upY / 2;
					/** 图片放大的极限 */
					int maxheight = drawableheight + MyUtils.dip2px(
							QuestionDetailsActivity.this, 300f);
					if (addHeight > maxheight) {
						addHeight = maxheight;
					}
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, addHeight);
					question_img_background.setLayoutParams(lp);
					// Both header views get the same params so they stay the same size.
					question_imagev_bg.setLayoutParams(lp);
				}
				break;
			// On release the header returns to its resting height and the bar becomes transparent
			// again. ACTION_CANCEL falls to default and leaves the stretched size in place.
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
				question_img_background.setLayoutParams(lp);
				question_imagev_bg.setLayoutParams(lp);
				question_layout_top.getBackground().setAlpha(0);
				break;
			default:
				break;
			}
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics start here and are paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("Question_Activity"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Question_Activity");
	}

}
