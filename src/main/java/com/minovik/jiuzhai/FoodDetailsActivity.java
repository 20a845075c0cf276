/*
 * Shows one food entry from a list passed in the launching Intent: a header image fetched off the
 * main thread, the entry's detail page in a WebView, and a list of recommended places, switched by
 * two tab rows. One tab row sits in the content and a copy is pinned at the top once the header
 * has scrolled away. Pulling down or up runs an AsyncTask that loads the previous or next entry of
 * foodListData into the shared detail, image, recommendation and share fields, then rebuilds the
 * WebView, list and pull labels. Header heights measured in onWindowFocusChanged drive the scroll
 * fading, the pinning and the touch stretch. The flag and flag1 fields carry the tab picked in one
 * row to the other row when that row next becomes visible.
 */
package com.minovik.jiuzhai;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dacer.androidcharts.MyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.entity.FoodEntity;
import com.minovik.jiuzhai.map.entity.Recommendations;
import com.minovik.jiuzhai.map.widget.FoodShareDialog;
import com.minovik.jiuzhai.ticket.CallDialog;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;
import com.minovik.jiuzhai.tips.adapter.ModelAdapter;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.Caller;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class FoodDetailsActivity extends BaseFragmentActivity {

	// Created on the first share click and reused after that.
	private FoodShareDialog mFoodShareDialog = null;
	private FoodDetailsListener mFoodDetailsListener = new FoodDetailsListener();
	private ImageView food_img_back, food_img_share, food_img_background;
	private static LinearLayout food_ll_content;
	private TextView food_detail;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private LinearLayout fooddetails_ll_top;

	private LinearLayout m_ll_food_imagev, m_food_ll_content_menu,
			m_top_food_menu;
	private TextView m_food_tv_tab_detail, m_food_tv_tab_recommendations,
			m_top_food_tv_tab_detail, m_top_food_tv_tab_recommendations;

	private WebView m_wv_food_detail;
	private PullToRefreshScrollView fooddetail_sl;
	private ScrollView mScrollview;
	private RelativeLayout food_layout_top;
	private ListView m_list_food_recommendations;
	private RecommendationsAdapter adapter;
	private ArrayList<FoodEntity> foodListData = new ArrayList<FoodEntity>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Bundle bundle;
	// currpageid is the index in foodListData of the entry on screen. prepage and nextpage are the
	// targets that the refresh tasks compute; they are copied into currpageid only in
	// onPostExecute.
	private int currpageid, nextpage, prepage;
	private String detail, preTitle, nextTitle;
	private String image;
	private List<Recommendations> recommendationList;
	private ImageView m_food_iv_bottom_line, m_top_food_iv_bottom_line;// 动画图片
	private int imageHeight;
	// X position of the indicator under the second tab; offset is its position under the first
	// tab.
	private int position_one, position_one1;
	private int offset = 0;
	private int bottomLineWidth;
	private TranslateAnimation animation;
	private float scal;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// Pixel heights that stay 0 until onWindowFocusChanged measures them. topHeight - shareHeight
	// is the scroll threshold at which the pinned tab row appears.
	private int topHeight, topMenuHeight;
	private int shareHeight;
	// Runs on the main thread with the Drawable posted by initImage. It converts the drawable's
	// intrinsic size to pixels with screenDensity, and drawableheight later caps the header
	// stretch in ScrollviewOnTouchListener.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Drawable d = (Drawable) msg.obj;
			drawablewidth = (int) (d.getIntrinsicWidth() * screenDensity);
			drawableheight = (int) (d.getIntrinsicHeight() * screenDensity);
			scal = drawablewidth / drawableheight;
			food_img_background.setImageDrawable(d);
		}
	};

	private ImageLoadingListener m_animateFirstListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.food_detail1);
		getScreenInfo(this);
		// The Intent must carry "pageid", "foodListData", "intro", "image" and "recommendations".
		// "intro" is the first URL loaded into the WebView.
		bundle = getIntent().getExtras();
		foodListData = (ArrayList<FoodEntity>) getIntent().getSerializableExtra(
				"foodListData");
		detail = getIntent().getStringExtra("intro");
		image = getIntent().getStringExtra("image");
		currpageid = bundle.getInt("pageid");
		// currpageid must be a valid index into foodListData, or get() throws
		// IndexOutOfBoundsException.
		shareContent = foodListData.get(currpageid).getSummary();
		shareTitle = foodListData.get(currpageid).getTitle();
		sharePicture = foodListData.get(currpageid).getIcon();
		recommendationList = (List<Recommendations>) getIntent()
				.getSerializableExtra("recommendations");
		initcontrols();

		// Both width setups must run before initdata, because its starting indicator position uses
		// offset and position_one.
		InitBottomWidth();
		InitTopWidth();
		initWebviewData();
		initListviewData();

		initdata();
		initImage();
		setRefreshLabel();
	}

	// Sets the labels on the pull-down header proxy (true, false) and the pull-up footer proxy
	// (false, true). Each shows the neighbouring entry's title, or an end-of-list text at index 0
	// or at the last index. With a one-entry list, both end texts apply. Call it again whenever
	// currpageid changes.
	private void setRefreshLabel() {
		if (currpageid == 0) {
			fooddetail_sl.getLoadingLayoutProxy(true, false).setPullLabel(
					"已经是第一篇");
			fooddetail_sl.getLoadingLayoutProxy(true, false).setRefreshingLabel(
					"已经是第一篇");
			fooddetail_sl.getLoadingLayoutProxy(true, false).setReleaseLabel(
					"已经是第一篇");
		} else {
			preTitle = foodListData.get(currpageid - 1).getTitle();
			fooddetail_sl.getLoadingLayoutProxy(true, false).setPullLabel(
					"上一篇   " + preTitle);
			fooddetail_sl.getLoadingLayoutProxy(true, false).setRefreshingLabel(
					"上一篇   " + preTitle);
			fooddetail_sl.getLoadingLayoutProxy(true, false).setReleaseLabel(
					"上一篇   " + preTitle);
		}
		if (currpageid == foodListData.size() - 1) {
			fooddetail_sl.getLoadingLayoutProxy(false, true).setPullLabel(
					"已经是最后一篇");
			fooddetail_sl.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"已经是最后一篇");
			fooddetail_sl.getLoadingLayoutProxy(false, true).setReleaseLabel(
					"已经是最后一篇");
		} else {
			nextTitle = foodListData.get(currpageid + 1).getTitle();
			fooddetail_sl.getLoadingLayoutProxy(false, true).setPullLabel(
					"下一篇   " + nextTitle);
			fooddetail_sl.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"下一篇   " + nextTitle);
			fooddetail_sl.getLoadingLayoutProxy(false, true).setReleaseLabel(
					"下一篇   " + nextTitle);
		}
	}

	// Records the display density in the screenDensity field, which handler uses, and in
	// ConstantData.screenDensity for other code.
	private void getScreenInfo(FoodDetailsActivity foodDetailsActivity) {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mWinWidth = metric.widthPixels; // 屏幕宽度（像素）
		int mWinHeight = metric.heightPixels; // 屏幕高度（像素）
		screenDensity = metric.density;
		ConstantData.screenDensity = this.screenDensity;
		int screenDensityDpi = metric.densityDpi; // 屏幕密度（每寸像素：120/160/240/320）

	}

	// Picks the starting tab from the "isRecommend" extra, which defaults to true. A zero-length
	// TranslateAnimation with fill-after parks both indicators under the chosen tab. flag is set
	// to 2 only for recommendations, so the pinned row copies that choice when it first appears;
	// otherwise flag keeps its initial 1 (detail).
	private void initdata() {

		boolean isRecommend = getIntent()
				.getBooleanExtra("isRecommend", true);
		TranslateAnimation bottomAnimation = null;
		if (isRecommend) {
			bottomAnimation = new TranslateAnimation(position_one,
					position_one, 0, 0);
			flag = 2;
			m_list_food_recommendations.setVisibility(View.VISIBLE);
			m_wv_food_detail.setVisibility(View.GONE);
			m_food_tv_tab_recommendations.setTextColor(getResources().getColor(
					R.color.details_text_color));
			m_top_food_tv_tab_recommendations.setTextColor(getResources()
					.getColor(R.color.details_text_color));
		} else {
			bottomAnimation = new TranslateAnimation(offset, offset, 0, 0);
			m_food_tv_tab_detail.setTextColor(getResources().getColor(
					R.color.details_text_color));

			m_top_food_tv_tab_detail.setTextColor(getResources().getColor(
					R.color.details_text_color));
		}

		bottomAnimation.setFillAfter(true);
		m_food_iv_bottom_line.setAnimation(bottomAnimation);
		m_top_food_iv_bottom_line.setAnimation(bottomAnimation);
	}

	// Number of tabs. The screen width is divided by it to get each tab's slot.
	private int num = 2;

	// 滑动条宽度
	private void InitBottomWidth() {

		// Centres the indicator in each tab slot. Example: screen 1080px, indicator 200px: slot
		// 540, offset (540-200)/2 = 170, position_one 540+170 = 710.
		m_food_iv_bottom_line = (ImageView) findViewById(R.id.food_iv_bottom_line);
		ViewGroup.LayoutParams lp = m_food_iv_bottom_line
				.getLayoutParams();
		bottomLineWidth = lp.width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		offset = (screenW / num - bottomLineWidth) / 2;

		int x = screenW / num;

		position_one = x + offset;
	}

	// 滑动条宽度
	private void InitTopWidth() {

		// Repeats the same calculation for the pinned row's indicator. Because it runs second, its
		// bottomLineWidth, offset and position_one are the values both rows use.
		m_top_food_iv_bottom_line = (ImageView) findViewById(R.id.top_food_iv_bottom_line);
		ViewGroup.LayoutParams lp = m_top_food_iv_bottom_line
				.getLayoutParams();
		bottomLineWidth = lp.width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		offset = (screenW / num - bottomLineWidth) / 2;

		int x = screenW / num;

		position_one = x + offset;
	}

	// Downloads the header image on a plain thread and hands it to handler, since views may only
	// be touched on the main thread. On WebServiceError no message is sent and the header keeps
	// its layout default.
	private void initImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Drawable d = Caller.doGetDrawable(image);
					Log.e("py", "image" + image);
					Message message = handler.obtainMessage();
					message.obj = d;

					handler.sendMessage(message);
				} catch (WebServiceError e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initcontrols() {
		food_img_back = (ImageView) findViewById(R.id.food_img_back);
		food_img_share = (ImageView) findViewById(R.id.food_img_share);

		fooddetail_sl = (PullToRefreshScrollView) findViewById(R.id.fooddetail_sl);
		food_img_background = (ImageView) findViewById(R.id.food_imagev);
		food_img_background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mScrollview = fooddetail_sl.getRefreshableView();
		// Stretches the header image while the view is pulled down; see ScrollviewOnTouchListener.
		fooddetail_sl.setOnTouchListener(new ScrollviewOnTouchListener());
		food_layout_top = (RelativeLayout) findViewById(R.id.food_layout_top);
		// The header bar starts fully transparent; onScroll raises its alpha as the content
		// scrolls.
		food_layout_top.getBackground().setAlpha(0);// 设置背景透明度
		m_top_food_menu = (LinearLayout) findViewById(R.id.top_food_menu);
		m_food_tv_tab_detail = (TextView) findViewById(R.id.food_tv_tab_detail);
		m_food_tv_tab_recommendations = (TextView) findViewById(R.id.food_tv_tab_recommendations);
		m_food_ll_content_menu = (LinearLayout) findViewById(R.id.food_ll_content_menu);
		m_wv_food_detail = (WebView) findViewById(R.id.wv_food_detail);
		m_list_food_recommendations = (ListView) findViewById(R.id.list_food_recommendations);
		m_top_food_tv_tab_detail = (TextView) findViewById(R.id.top_food_tv_tab_detail);
		m_top_food_tv_tab_recommendations = (TextView) findViewById(R.id.top_food_tv_tab_recommendations);

		food_img_back.setOnClickListener(mFoodDetailsListener);
		food_img_share.setOnClickListener(mFoodDetailsListener);

		m_food_tv_tab_detail.setOnClickListener(mFoodDetailsListener);
		m_food_tv_tab_recommendations.setOnClickListener(mFoodDetailsListener);
		m_top_food_tv_tab_detail.setOnClickListener(mFoodDetailsListener);
		m_top_food_tv_tab_recommendations.setOnClickListener(mFoodDetailsListener);
		fooddetail_sl
				.setOnLayoutScrollListener(new PullToRefreshScrollView.OnLayoutScrollListener() {
					private TranslateAnimation topAnimation;

					@Override
					public void onScroll(int y) {
						// Below the threshold, alpha grows linearly with y. Example: threshold
						// 500, y 250 gives 255*0.5 = 127. The pinned row is hidden, and the
						// content row adopts the tab last picked in the pinned row (flag1). flag1
						// is then reset to 0 so later scroll events don't redo the change.
						if (y <= topHeight - shareHeight) {

							food_layout_top
									.getBackground()
									.setAlpha(
											(int) (255 * ((float) y / (topHeight - shareHeight))));
							Log.e("py",
									"alpha = "
											+ (int) (255 * ((float) y / (topHeight - shareHeight))));
							m_top_food_menu.setVisibility(View.GONE);
							if (flag1 == 1) {
								m_food_tv_tab_detail.setTextColor(getResources().getColor(
										R.color.details_text_color));
								m_food_tv_tab_recommendations
										.setTextColor(getResources().getColor(
												R.color.normal_details_text_color));
								topAnimation = new TranslateAnimation(
										offset, offset, 0, 0);
								topAnimation.setFillAfter(true);
								m_food_iv_bottom_line
										.setAnimation(topAnimation);
								flag1 = 0;
							} else if (flag1 == 2) {
								m_food_tv_tab_detail.setTextColor(getResources().getColor(
										R.color.normal_details_text_color));
								m_food_tv_tab_recommendations
										.setTextColor(getResources().getColor(
												R.color.details_text_color));
								topAnimation = new TranslateAnimation(
										offset, position_one, 0, 0);
								topAnimation.setFillAfter(true);
								m_food_iv_bottom_line
										.setAnimation(topAnimation);
								flag1 = 0;
							}

						} else if (y >= topHeight - shareHeight) {
							m_top_food_menu.setVisibility(View.VISIBLE);
							if (flag == 1) {
								m_top_food_tv_tab_detail.setTextColor(getResources().getColor(
										R.color.details_text_color));
								m_top_food_tv_tab_recommendations
										.setTextColor(getResources().getColor(
												R.color.normal_details_text_color));
								topAnimation = new TranslateAnimation(
										offset, offset, 0, 0);
								topAnimation.setFillAfter(true);
								m_top_food_iv_bottom_line
										.setAnimation(topAnimation);
								flag = 0;
							} else if (flag == 2) {
								m_top_food_tv_tab_detail.setTextColor(getResources().getColor(
										R.color.normal_details_text_color));
								m_top_food_tv_tab_recommendations
										.setTextColor(getResources().getColor(
												R.color.details_text_color));
								topAnimation = new TranslateAnimation(
										offset, position_one, 0, 0);
								topAnimation.setFillAfter(true);
								m_top_food_iv_bottom_line
										.setAnimation(topAnimation);
								flag = 0;
							}
							food_layout_top.getBackground().setAlpha(255);
						}
					}
				});
		// Both directions start the page-change task and end the refresh at once, without waiting
		// for it. They show the food_top placeholder until onPostExecute sets the downloaded
		// image.
		fooddetail_sl
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new PullDownToRefresh().execute();
						fooddetail_sl.onRefreshComplete();
						Drawable drawable = getResources().getDrawable(R.drawable.food_top);
						food_img_background.setImageDrawable(drawable);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new PullUpToRefresh().execute();
						fooddetail_sl.onRefreshComplete();
						Drawable drawable = getResources().getDrawable(R.drawable.food_top);
						food_img_background.setImageDrawable(drawable);
					}
				});

	}

	private int drawablewidth, drawableheight;
	// Scrolls so the header sits exactly at the pin threshold. This keeps the pinned tab row in
	// place after a top-row tab click swaps the content beneath it.
	private Runnable scrollviewRunnable = new Runnable() {

		@Override
		public void run() {
			mScrollview.scrollTo(0, topHeight - shareHeight);

		}
	};
	float screenDensity;

	private Handler mHandler = new Handler();
	private int prepageid;
	private String shareContent;
	private String shareTitle;
	private String sharePicture;
	// flag starts at 1 (detail); flag1 starts at 0, meaning no pending change for the content row.
	private int flag = 1, flag1;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// View heights are only known after layout, so they are read here on every focus gain
		// rather than in onCreate.
		if (hasFocus) {
			topHeight = food_img_background.getHeight();// 获取View的高度
			shareHeight = food_layout_top.getHeight();
			topMenuHeight = m_top_food_menu.getHeight();
		}
	}

	// Loads the current detail URL and configures the WebView. It runs again after each page
	// change, so the settings, client and JS interface are applied each time. JavaScript is on,
	// and WebAppInterface is exposed to the page as "Android".
	private void initWebviewData() {
		m_wv_food_detail.loadUrl(detail);

		m_wv_food_detail.setWebViewClient(new WebViewClient());
		WebSettings webSettings = m_wv_food_detail.getSettings();
		m_wv_food_detail.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		m_wv_food_detail.setVerticalScrollBarEnabled(false); // 垂直不显示
		m_wv_food_detail.setVerticalScrollbarOverlay(false);
		m_wv_food_detail.setHorizontalScrollBarEnabled(false);// 水平不显示
		m_wv_food_detail.setHorizontalScrollbarOverlay(false);
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本

		m_wv_food_detail.addJavascriptInterface(new WebAppInterface(
				getApplicationContext()), "Android");

		m_wv_food_detail.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back steps through the WebView's own history first. Returning false when there
				// is no history lets the activity handle Back.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& m_wv_food_detail.canGoBack()) {
					m_wv_food_detail.goBack();
					return true;
				}
				return false;
			}
		});
	}

	// Rebuilds the adapter from recommendationList, which the refresh tasks replace. It then sizes
	// the ListView to its full content height, because the list sits inside the scroll view and
	// the outer view does all the scrolling.
	private void initListviewData() {
		adapter = new RecommendationsAdapter(this);

		adapter.setList(recommendationList);
		adapter.notifyDataSetChanged();
		m_list_food_recommendations.setAdapter(adapter);
		updateListViewHeight(m_list_food_recommendations);
	}

	// The phone string may hold several numbers separated by ';'. SIM states 1 and 2 show a toast
	// and stop. Any other state continues: several numbers open a chooser, a single one goes to
	// CallDialog. An empty string splits into one empty entry.
	public void phoneCall(String phone) {
		final String[] phones = phone.split(";");
		ContextUtils cu = new ContextUtils();
		int simState = cu.getSimState(FoodDetailsActivity.this);

		if (simState == 1) {// 无SIM卡
			Toast.makeText(FoodDetailsActivity.this, "无SIM卡，请检查",
					Toast.LENGTH_SHORT).show();
		} else if (simState == 2) {// SIM卡不能使用
			Toast.makeText(FoodDetailsActivity.this, "SIM卡无法使用，请检查",
					Toast.LENGTH_SHORT).show();
		} else if (phones.length > 1) {
			showPhonesDialog(phones);
		} else {
			CallDialog cd = new CallDialog(FoodDetailsActivity.this, phones[0]);
			cd.show();
		}

	}

	// Lists each number as a "tel" row; tapping one starts an ACTION_CALL intent directly. The
	// width is set to 86% of the screen after show(), e.g. 1080px gives 928px.
	private void showPhonesDialog(final String[] phones) {
		Dialog builder = new Dialog(FoodDetailsActivity.this,
				R.style.CheckVersionDialog);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewDialog = inflater.inflate(R.layout.listview_dialog, null);
		ListView listview = (ListView) viewDialog.findViewById(R.id.listView1);
		List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < phones.length; i++) {
			Map<String, String> nameMap = new HashMap<String, String>();
			nameMap.put("tel", phones[i]);
			nameList.add(nameMap);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, nameList,
				R.layout.dialog_phone_item, new String[] { "tel" },
				new int[] { R.id.textView1 });

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phones[position]));
				startActivity(intent);

			}
		});
		builder.setContentView(viewDialog);
		builder.show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
		lp.width = (int) (dm.widthPixels * 0.86);
		Window window = builder.getWindow();
		window.setContentView(viewDialog);
		window.setAttributes(lp);

	}

	/*********************************************************************************
	 * 类说明: 美食详情页面网页js接口类
	 * 
	 */
	public class WebAppInterface {
		/**
		 * Receives the application context from initWebviewData; used only to show toasts
		 * requested by page script.
		 */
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

	/*********************************************************************************
	 * 类说明: 美食详情页面点击监听器（标签切换、返回、分享）
	 * 
	 */
	private class FoodDetailsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Content-row tab clicks are ignored when flag already names that tab, and they record
			// the choice in flag. Pinned-row clicks are not guarded; they record the choice in
			// flag1 and re-pin the scroll position. Each switch slides the indicator over 100 ms
			// and swaps WebView and list visibility.
			int id = v.getId();
			switch (id) {
			case R.id.food_tv_tab_recommendations:
				if (flag != 2) {
					m_food_tv_tab_recommendations.setTextColor(getResources().getColor(
							R.color.details_text_color));
					m_food_tv_tab_detail
							.setTextColor(getResources().getColor(
									R.color.normal_details_text_color));
					animation = new TranslateAnimation(offset,
							position_one, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(100);
					m_food_iv_bottom_line.startAnimation(animation);
					m_wv_food_detail.setVisibility(View.GONE);
					m_list_food_recommendations.setVisibility(View.VISIBLE);
					flag = 2;
				}
				break;
			case R.id.top_food_tv_tab_recommendations:

				m_top_food_tv_tab_recommendations.setTextColor(getResources().getColor(
						R.color.details_text_color));
				m_top_food_tv_tab_detail.setTextColor(getResources().getColor(
						R.color.normal_details_text_color));
				animation = new TranslateAnimation(offset, position_one,
						0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(100);
				m_top_food_iv_bottom_line.startAnimation(animation);
				m_wv_food_detail.setVisibility(View.GONE);
				m_list_food_recommendations.setVisibility(View.VISIBLE);
				flag1 = 2;
				
				// Posted rather than run directly, so the scroll happens on a later main-loop pass
				// after the visibility changes take effect.
				handler.post(scrollviewRunnable);
				break;
			case R.id.food_tv_tab_detail:
				if (flag != 1) {
					m_food_tv_tab_detail.setTextColor(getResources().getColor(
									R.color.details_text_color));
					m_food_tv_tab_recommendations
							.setTextColor(getResources().getColor(
									R.color.normal_details_text_color));
					animation = new TranslateAnimation(
							position_one, offset, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(100);
					m_food_iv_bottom_line.startAnimation(animation);
					m_wv_food_detail.setVisibility(View.VISIBLE);
					flag = 1;
					m_list_food_recommendations.setVisibility(View.GONE);
				}
				break;
			case R.id.top_food_tv_tab_detail:
				m_top_food_tv_tab_detail.setTextColor(getResources().getColor(
						R.color.details_text_color));
				m_top_food_tv_tab_recommendations
						.setTextColor(getResources().getColor(
								R.color.normal_details_text_color));
				animation = new TranslateAnimation(
						position_one, offset, 0, 0);
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(100);
				m_top_food_iv_bottom_line.startAnimation(animation);
				m_wv_food_detail.setVisibility(View.VISIBLE);
				m_list_food_recommendations.setVisibility(View.GONE);
				
				flag1 = 1;
				handler.post(scrollviewRunnable);
				
				break;
			case R.id.food_img_back:
				FoodDetailsActivity.this.finish();
				break;
			case R.id.food_img_share:

				if (mFoodShareDialog == null) {
					mFoodShareDialog = new FoodShareDialog(
							FoodDetailsActivity.this);
				} else {
					mFoodShareDialog.show();
				}
				// With a detail URL, shares the current entry's title, summary and icon, plus the
				// URL with "?from-appshare=1" appended. These fields track the entry most recently
				// loaded by the refresh tasks.
				if (detail != null) {
					String shareUrl = detail + "?from-appshare=1";
					mFoodShareDialog.setShareData(shareTitle, shareContent,
							"", sharePicture, shareUrl);
				} else {

					mFoodShareDialog.setShareData("", "", detail);
				}
				break;
			}
		}
	}

	// Inflates every row, measures it with measure(0, 0), which is an UNSPECIFIED spec in both
	// directions, and sums the heights plus one divider per row. Example: 3 rows of 120px with a
	// 2px divider give 360+6 = 366. A null adapter leaves the height unchanged; an empty one gives
	// 0.
	public static void updateListViewHeight(ListView myListView) {

		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		// get listview height
		int totalHeight = 0;
		int adapterCount = myListAdapter.getCount();
		for (int size = 0; size < adapterCount; size++) {
			View listItem = myListAdapter.getView(size, null, myListView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// Change ListView height
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		int mheight = totalHeight
				+ (myListView.getDividerHeight() * adapterCount);
		params.height = mheight;
		myListView.setLayoutParams(params);
	}

	/*********************************************************************************
	 * 类说明: Recommendations 列表适配器
	 * 
	 */
	class RecommendationsAdapter extends ModelAdapter<Recommendations> {
		/**
		 * ModelAdapter holds the rows set by setList, and getModel returns the one at a position.
		 */
		private Context context;

		public RecommendationsAdapter(Context context) {
			this.context = context;
		}

		private class ViewHolder {
			TextView name;
			ImageView imageView;
			TextView adress;
			TextView recommendations_txt_gohere;
			LinearLayout recommendations_ll_one, recommendations_ll_two;
			TextView recommendations_txt_telephone;
			Button button;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New row views are inflated once and their children cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.food_details_listitem, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.recommendations_ll_iv);

				holder.name = (TextView) convertView
						.findViewById(R.id.recommendations_ll_name);
				holder.adress = (TextView) convertView
						.findViewById(R.id.recommendations_ll_adress);

				holder.recommendations_ll_one = (LinearLayout) convertView
						.findViewById(R.id.recommendations_ll_one);
				holder.recommendations_ll_two = (LinearLayout) convertView
						.findViewById(R.id.recommendations_ll_two);
				holder.recommendations_txt_gohere = (TextView) convertView
						.findViewById(R.id.recommendations_txt_gohere);
				holder.recommendations_txt_telephone = (TextView) convertView
						.findViewById(R.id.recommendations_txt_telephone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Recommendations rec = getModel(position);

			if (rec.getName() != null) {
				holder.name.setText(rec.getName());
			}
			if (rec.getAddress() != null) {
				holder.adress.setText(rec.getAddress());
			}

			// Fades each logo in only on its first successful display; see
			// AnimateFirstDisplayListener.
			imgLoad(rec.getLogo(), holder.imageView, animateFirstListener);
			// An empty phone gets a no-phone icon on the left. Otherwise tapping the text dials
			// through phoneCall, which handles several numbers.
			if (rec.getPhone().equals("")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.food_ico_notel);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.recommendations_txt_telephone.setCompoundDrawables(
						drawable, null, null, null);
			} else if (!rec.getPhone().equals("")) {
				holder.recommendations_txt_telephone.setEnabled(true);
				holder.recommendations_txt_telephone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						phoneCall(rec.getPhone());
					}
				});
			}

			// Opens the place detail screen with the POI fields. The picture list is copied into
			// an ArrayList because putStringArrayList requires that type.
			holder.recommendations_ll_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					intent.setClass(context,
							SearchResultDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("lonlat", rec.getLonlat());
					bundle.putString("title", rec.getName());
					bundle.putString("content", rec.getIntroduce());
					bundle.putString("telephone", rec.getPhone());
					bundle.putString("address", rec.getAddress());
					bundle.putString("audio", rec.getAudio());
					bundle.putString("sid", rec.getSid());
					bundle.putString("tcbook", "");
					bundle.putString("poiId", rec.getId());
					bundle.putString("subtype", rec.getSubType());
					ArrayList<String> picturearray = new ArrayList<String>();
					List<String> picturelist = rec.getPicture();
					for (int i = 0; i < picturelist.size(); i++) {

						picturearray.add(picturelist.get(i));
					}

					bundle.putStringArrayList("picture", picturearray);

					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			holder.recommendations_txt_gohere
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, LineSchemeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("startPosName", "");
							bundle.putString("endPosName", rec.getName());
							bundle.putDoubleArray("startPos", null);
							// lonlat is split at the comma into the route end point. Example:
							// "103.9,33.2" becomes {103.9, 33.2}. The start position is left null
							// with an empty name.
							String[] slonlatArray = rec.getLonlat().split(",");
							double[] value = {
									Double.valueOf(slonlatArray[0]),
									Double.valueOf(slonlatArray[1]) };
							bundle.putDoubleArray("endPos", value);
							intent.putExtras(bundle);
							startActivity(intent);

						}
					});

			return convertView;
		}
	}

	// Stores the URIs already shown in a static synchronized list shared by all rows and adapters.
	// The first successful load of a URI gets a 500 ms fade; later loads of it, e.g. on recycled
	// rows, appear without one.
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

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

	private void imgLoad(String url, ImageView imageView,
			ImageLoadingListener m_animateFirstListener) {
		// Builds the display options on every call. They show default_background for an empty URI
		// or a failed load, cache on disc, scale EXACTLY into the view and decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_background) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_background) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		imageLoader.displayImage(url, imageView, options,
				m_animateFirstListener);

	}

	// Moves to the previous entry, or stays at index 0 at the start. The shared fields are
	// replaced on the worker thread before the image is fetched; the result is null on
	// WebServiceError.
	private class PullDownToRefresh extends AsyncTask<Void, Void, Drawable> {

		@Override
		protected Drawable doInBackground(Void... params) {

			if (currpageid == 0) {
				prepage = currpageid;
			} else {
				prepage = currpageid - 1;
			}
			FoodEntity foodEntity = foodListData.get(prepage);
			detail = foodEntity.getDetail();
			image = foodEntity.getImage();
			recommendationList = foodEntity.getRecommendations();
			shareContent = foodEntity.getSummary();
			shareTitle = foodEntity.getTitle();
			sharePicture = foodEntity.getIcon();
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
			super.onPostExecute(result);
			if (!MyUtils.isNetworkConnected(FoodDetailsActivity.this)) {
				Toast.makeText(FoodDetailsActivity.this, "网络错误，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			food_img_background.setImageDrawable(result);
			initWebviewData();

			initListviewData();
			currpageid = prepage;
			setRefreshLabel();
		}

	}

	// Same as PullDownToRefresh, but moves to the next entry and stays at the last index at the
	// end.
	private class PullUpToRefresh extends AsyncTask<Void, Void, Drawable> {

		@Override
		protected Drawable doInBackground(Void... params) {

			if (currpageid == (foodListData.size() - 1)) {
				nextpage = currpageid;
			} else {
				nextpage = currpageid + 1;
			}
			FoodEntity foodEntity = foodListData.get(nextpage);
			detail = foodEntity.getDetail();
			image = foodEntity.getImage();
			recommendationList = foodEntity.getRecommendations();
			shareContent = foodEntity.getSummary();
			shareTitle = foodEntity.getTitle();
			sharePicture = foodEntity.getIcon();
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
			super.onPostExecute(result);
			// A pull-up ends at the bottom of the content, so the view jumps to the top before
			// showing the new entry.
			mScrollview.scrollTo(0, 0);
			if (!MyUtils.isNetworkConnected(FoodDetailsActivity.this)) {
				Toast.makeText(FoodDetailsActivity.this, "网络错误，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
			food_img_background.setImageDrawable(result);

			initWebviewData();
			initListviewData();

			currpageid = nextpage;
			setRefreshLabel();

		}

	}

	// 下拉时拉伸顶部图片，抬起时恢复原高度
	class ScrollviewOnTouchListener implements View.OnTouchListener {
		/**
		 * Y of the last ACTION_DOWN, used to tell a downward drag from an upward one.
		 */
		int startY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
				food_img_background.setLayoutParams(lp1);
				break;
			case MotionEvent.ACTION_DOWN:
				startY = (int) event.getY();

				break;
			case MotionEvent.ACTION_MOVE:

				// getScrollY is at or below 0 only while the view is at its top or being pulled
				// past it. Half that pull is added to the header. Example: topHeight 600, scroll
				// -200 gives 700, capped at the image's height plus 150dp.
				int upY = v.getScrollY();
				int touchY = (int) event.getY();

				if (upY <= 0) {
					int transY = touchY - startY;
					if (transY >= 0) {
						int addHeight = topHeight - upY / 2;
						int max = drawableheight
								+ MyUtils.dip2px(FoodDetailsActivity.this, 150);
						if (addHeight > max) {
							addHeight = max;
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, addHeight);
						food_img_background.setLayoutParams(lp);

					}
				}

				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the pull-to-refresh view still
			// scrolls and refreshes.
			return false;
		}
	}
}
