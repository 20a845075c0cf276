/*
 * Shows a planned route between a start and an end point on a map view, with both names, the
 * travel time and the distance, and opens live navigation, simulated navigation or a route detail
 * screen. onCreate binds the views, reads the start and end from the intent, then waits for the
 * map view's first layout to learn its size. initMap then fills in a missing start point, starts
 * the map and requests the route. A success listener enables the navigation buttons, and a navi
 * info listener fills in the time and distance. onPause saves the map center and zoom, and
 * onResume restores them on later visits before requesting the route again.
 */
package com.minovik.jiuzhai.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.core.NaviInfo;
import com.dorteren.mapapi.core.PathDetailsResult;
import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.map.NaviInfoListener;
import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.map.widget.LDMapView;

import java.text.DecimalFormat;

public class LineSchemeActivity extends BaseActivity {

	private ImageButton mIbBack;
	private TextView mTvTitle;
	private ImageButton mIbDetail;
	private TextView mTvStartPos;
	private TextView mTvEndPos;
	private TextView mTvTravelTime;
	private TextView mTvTravelDistance;
	private Button mBtnStartNav;
	private Button mBtnSimulateNav;
	private LDMapView mLdMapView;
	/**
	 * Set only by the route success listener; it gates the detail button and the navi info
	 * callback.
	 */
	private boolean mIsRouteNavSuccess = false;
	private double[] mStartPos;
	private double[] mEndPos;
	private String mStartPosName;
	private String mEndPosName;
	private LineSchemeActivity mActivity;
	/**
	 * Stays 0 until the first onResume ends and is 1 after that, so only later resumes restore the
	 * map and plan the route again.
	 */
	private int mIsFirstIn = 0;
	private GeoPoint mGPMapCenter; // 存储地图中心点
	/**
	 * Starting zoom passed to initialMapView; onPause replaces it with the map's current zoom.
	 */
	private int mZoomLevel = 7;
	private MapViewGroup mMapview;
	private PathDetailsResult pathDetailsResult;
	private int mMapMode = 0;
	/**
	 * Set back to true before each repeated route request, so the navi info listener handles only
	 * the first callback that follows.
	 */
	private boolean mOnlyExecuteOnce = true;
	private int mMapWidth; // 地图宽度
	private int mMapHeight; // 地图高度
	private boolean mIsDataLoadOver = false; // 地图布局完成后为真
	/**
	 * True only when the start point lies inside the map's special area; the live navigation
	 * button refuses to start otherwise, but the simulated one does not check it.
	 */
	private boolean mIsInJiuzhai = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_scheme);
		mActivity = LineSchemeActivity.this;
		findId();
		click();
		init();
		// Map setup waits for layout, because initMap needs the view's measured width and height.
		calculateMapHeight(mLdMapView);

	}

	private void findId() {
		mIbBack = (ImageButton) findViewById(R.id.back);
		mTvTitle = (TextView) findViewById(R.id.title);
		mIbDetail = (ImageButton) findViewById(R.id.pulldown);
		mTvStartPos = (TextView) findViewById(R.id.tv_start_position_value);
		mTvEndPos = (TextView) findViewById(R.id.tv_end_position_value);
		mTvTravelTime = (TextView) findViewById(R.id.tv_time);
		mTvTravelDistance = (TextView) findViewById(R.id.tv_distance);
		mBtnStartNav = (Button) findViewById(R.id.btn_start_animation);
		mBtnSimulateNav = (Button) findViewById(R.id.btn_simulate_animation);
		mLdMapView = (LDMapView) findViewById(R.id.ldmapvew);
	}

	private void click() {
		mIbBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mBtnStartNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mIsDataLoadOver) {// 数据没加载完成
					Toast.makeText(mActivity, "正在计算线程，请稍等", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!mIsInJiuzhai) { // 如果不在景区，则不执行导航在地图上
					Toast.makeText(mActivity, "您当前不在景区，无法为您提供导航", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent startNav = new Intent(mActivity,
						NavigationAcitivity.class);
				startNav.putExtra("startPos", mStartPos);
				startNav.putExtra("endPos", mEndPos);
				startNav.putExtra("isNavSimulate", false);
				mActivity.startActivity(startNav);
			}
		});
		// Opens the same navigation screen in simulation mode, without the load and area checks
		// that the live button makes.
		mBtnSimulateNav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startNav = new Intent(mActivity,
						NavigationAcitivity.class);
				startNav.putExtra("startPos", mStartPos);
				startNav.putExtra("endPos", mEndPos);
				startNav.putExtra("isNavSimulate", true);
				mActivity.startActivity(startNav);
			}
		});
		mIbDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsRouteNavSuccess) {
					// The route details go through the shared ConstantData cache under this key,
					// not through the intent.
					ConstantData.addCache("PathDetailsResult", pathDetailsResult);
					Intent intent = new Intent(mActivity,
							LineDetailActivity.class);
					intent.putExtra("startPosName", mStartPosName);
					intent.putExtra("endPosName", mEndPosName);
					intent.putExtra("startPos", mStartPos);
					intent.putExtra("endPos", mEndPos);
					// Time and distance are passed on as the texts already shown, so they stay
					// empty until navi info has arrived.
					intent.putExtra("time", mTvTravelTime.getText().toString());
					intent.putExtra("distance", mTvTravelDistance.getText().toString());
					intent.putExtra("isInJiuzhai",mIsInJiuzhai);
					mActivity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 初始化各个控件
	 */
	private void init() {
		mTvStartPos.setText("");
		mTvEndPos.setText("");
		mTvTravelTime.setText("");
		mTvTravelDistance.setText("");
		mTvTitle.setText("路线方案");
		mIbDetail.setImageResource(R.drawable.more_btn_selector);// 显示更多
		mIbDetail.setScaleType(ImageView.ScaleType.CENTER);
		mIbDetail.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		mStartPosName = intent.getStringExtra("startPosName");
		mEndPosName = intent.getStringExtra("endPosName");
		// Either array may be absent from the intent; initMap fills in a missing start, while the
		// end is used as given.
		mStartPos = intent.getDoubleArrayExtra("startPos");
		mEndPos = intent.getDoubleArrayExtra("endPos");
		// 存储从地图进入的标记
		getSharedPreferences("jiuzhai", MODE_PRIVATE).edit().putBoolean("frommap", true).commit();
	}
	private void calculateMapHeight(final View mapView) {
		ViewTreeObserver vto = mapView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself first, so later layout passes do not start the map
				// again.
				mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mMapWidth = mapView.getWidth();
				mMapHeight = mapView.getHeight();
				Handler mHandler = new Handler();
				// Posting with a 1 ms delay makes initMap run after this layout pass has finished.
				mHandler.postDelayed(new Runnable() {

					public void run() {
						initMap(mMapWidth,mMapHeight);
					}
				}, 1);
				// Set at once, before the posted initMap has run.
				mIsDataLoadOver = true;
			}
		});
	}
	/**
	 * 根据布局的高度和宽度初始化地图
	 * 
	 * @param mapWidth
	 * @param mapHeight
	 */
	private void initMap(int mapWidth,int mapHeight) {
		mMapview = mLdMapView.getMapViewGroup();
		// Both buttons stay unclickable until the route success listener enables them.
		mBtnStartNav.setClickable(false);
		mBtnSimulateNav.setClickable(false);
		if (mStartPosName == null) {
			mStartPosName = "";
		}
		if (mEndPosName == null) {
			mEndPosName = "";
		}
		// With no start given, the device location is used; if there is none, both entries keep
		// Java's default 0.0 and go into the area check below.
		if (CommonUtil.checkIsEmpty(mStartPos)) {
			Location mLocation = mMapview.getLocation();
			mStartPos = new double[2];
			if (mLocation!=null) {
				mStartPos[0] = mLocation.getLongitude();
				mStartPos[1] = mLocation.getLatitude();
			}
		}
		
		// A start outside the area is replaced by fixed coordinates named 沟口站, and mIsInJiuzhai
		// stays false.
		if (!mLdMapView.isInSpcArea(mStartPos[0], mStartPos[1])) {
			Toast.makeText(mActivity, "您当前位置不在景区内,将你的起点位置设置为沟口", Toast.LENGTH_SHORT).show();
			mStartPosName = "沟口站";
			mStartPos[0] = 103.917873;
			mStartPos[1] = 33.267779;
		}else{
			mStartPosName = "我的位置";
			mIsInJiuzhai = true;
		}
		mTvStartPos.setText(mStartPosName);
		mTvEndPos.setText(mEndPosName);
		mGPMapCenter = new GeoPoint(mStartPos[0], mStartPos[1]);
		// The listener is registered before initialMapView and routeNav, so it is in place when
		// the route result arrives.
		mLdMapView.setIsRouteIsNavSuccessListener(new MyIsRouteIsNavSuccessListener());
		MapViewGroup.setMapRegion("九寨沟");
		mLdMapView.initialMapView(mActivity, mGPMapCenter, mZoomLevel, null,
				mMapMode, mapWidth, mapHeight);
		mMapview.clearMarks(0);
		mMapview.clearMarks(1);
		mMapview.clearMarks(2);
		mMapview.setMapSingleClickable(false); // 设置地图是否可以点击
		mMapview.cancelMapSelected();
		setMapWidgetsIsVisible(); // 设置地图上的小怪物、气泡图标、全景图标是否可见
		routeNav(); // 调用路线规划接口
		// This local variable shadows the field, so mZoomLevel itself keeps its value here.
		int mZoomLevel = mLdMapView.getMapViewGroup().getZoomLevel();
		mLdMapView.getMapViewGroup().setZoomLevel(mZoomLevel);

	}

	/**
	 * 路线规划
	 */
	private void routeNav() {
		// navigationLine only requests the route; the result comes back later through the success
		// listener and the navi info listener.
		mLdMapView.navigationLine(
				new GeoPoint(mStartPos[0], mStartPos[1]),
				new GeoPoint(mEndPos[0], mEndPos[1]));

		if (mMapview != null) {
			// The listener ignores callbacks until success has been reported, then handles one
			// callback and clears mOnlyExecuteOnce.
			mMapview.setNaviInfoListener(new NaviInfoListener() {

				@Override
				public void getNaviInfo(NaviInfo naviInfo) {
					if (mIsRouteNavSuccess) {
						if (mOnlyExecuteOnce) {
							// 解析路线详细显示
							setNaviInfo(naviInfo);
							pathDetailsResult = mMapview.getPathDetails();
							mOnlyExecuteOnce = false;
						}
					}
				}
			});
		}
	}

	/**
	 * 设置地图上的widgets是否可见，如果地图有自己的显示widgets，同样需要修改此处
	 */
	private void setMapWidgetsIsVisible() {
		mLdMapView.setMapSmallmonkeyVisible(false);
		mLdMapView.setMapBubbleVisible(false);
	  mLdMapView.setmIbStreetviewInvisible(false);
	}
	/**
	 * 请求路线是否规划成功，如果失败，则展示失败信息
	 * 
	 */
	public class MyIsRouteIsNavSuccessListener implements
			LDMapView.IsRouteIsNavSuccessListener {
		@Override
		public void isRouteNavSuccess(boolean isRouteNavSuccess, int num) {
			mIsRouteNavSuccess = isRouteNavSuccess;
			if (mIsRouteNavSuccess) {
				mBtnStartNav.setClickable(true);
				mBtnSimulateNav.setClickable(true);
			} else {
				// When num is 9 the failure is shown as a target close by, and the screen closes
				// itself after 4000 ms; any other num shows a general planning failure.
				if (num == 9) {
					Toast.makeText(mActivity, "距离太近了，亲~，建议步行前往。",
							Toast.LENGTH_SHORT).show();
					mTvTravelTime.setText("目标就在附近，无需导航。");
					Handler mHandler = new Handler();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 4000);
				} else {
					Toast.makeText(mActivity, "线路规划失败", Toast.LENGTH_SHORT)
							.show();
					mTvTravelTime.setText("线路规划失败");
				}
			}
		}
	}

	/**
	 * 路线显示规划详细显示
	 */
	public void setNaviInfo(NaviInfo naviInfo) {
		if (naviInfo != null) {
			int leftLength = naviInfo.m_leftLength; // 所有剩余距离
			int leftTime = naviInfo.m_leftTime; // 所有剩余时间
			// For example, 2340 m shows as "(2.3千米)" and 850 m shows as "(850)米".
			if (leftLength >= 1000) {
				DecimalFormat df = new DecimalFormat("##0.0");
				mTvTravelDistance.setText("(" + df.format(leftLength/1000.0)
						+ "千米" + ")");
			} else {
				// In this branch the unit sits outside the parentheses, unlike the kilometre
				// branch.
				mTvTravelDistance.setText("(" + String.valueOf(leftLength)
						+ ")米");
			}
			String time = parseTime(leftTime);
			mTvTravelTime.setText(time);
		}
	}

	/**
	 * Splits the seconds into hours and minutes; for example 3725 s gives 1 hour and 2 minutes, so
	 * "约1小时2分钟". Leftover seconds are never added, so anything under 60 s returns just "约".
	 */
	public String parseTime(int seconds) {
		int hour = (seconds / 3600); // 多少小时
		int minute = ((seconds % 3600)) / 60; // 多少分钟
		int second = ((seconds % 3600) % 60); // 多少秒
		StringBuilder timeString = new StringBuilder();
		timeString.append("约");
		if (hour != 0) {
			timeString.append(String.valueOf(hour) + "小时");
		}
		if (minute != 0) {
			timeString.append(String.valueOf(minute) + "分钟");
		}
		return timeString.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LineScheme_Activity");
		int[] location = new int[2];
		mLdMapView.getLocationInWindow(location);
		mLdMapView.getLocationOnScreen(location);
		// The first resume is skipped, because initMap has not yet run; later resumes reapply the
		// saved size, center and zoom, then request the route again.
		if (mIsFirstIn == 1) {
			if (mGPMapCenter != null) {
				if (mLdMapView != null && mMapWidth != 0 && mMapHeight != 0) {
					// The location array now holds the map view's position on screen, used as the
					// offset when the map is resized.
					mMapview.reSetMapSize(location[0], location[1], mMapWidth,
							mMapHeight, mMapMode);
					mMapview.requestLayout();
				}
				mMapview.setMapCenter(mGPMapCenter);
			}
			mMapview.setZoomLevel(mZoomLevel);
			mLdMapView.setZoomLevelString(MapViewGroup.getZoomLevelString());
			// Reset so that the navi info for the new request updates the time and distance again.
			mOnlyExecuteOnce = true;
			routeNav();
			mIsFirstIn = 1;
		}
		mIsFirstIn = 1;

		if (mLdMapView != null) {
			mLdMapView.setZoomLevelChangeListener();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LineScheme_Activity");
		// The saved center and zoom are restored in the next onResume.
		mGPMapCenter = mLdMapView.getMapCenterByScreen();
		mZoomLevel = mLdMapView.getZoomLevel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
