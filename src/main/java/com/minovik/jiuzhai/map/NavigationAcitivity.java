/*
 * Runs turn-by-turn navigation from a start to an end coordinate that arrive as intent extras.
 * onCreate binds the views and reads the extras, then waits for the first layout pass to learn the
 * map view's size before initMap builds the map, draws the route and registers a NaviInfoListener.
 * Each navigation update goes through setNaviInfo to refresh the distance text, road text and turn
 * icon. Route planning success switches to aerial view, starts simulated navigation if requested,
 * and centres on the car. Simulation is stopped on arrival, on back and in onDestroy; the native
 * core's navigation-over callback is relayed through a Handler.
 */
package com.minovik.jiuzhai.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;
import com.dorteren.mapapi.core.Jni_Core;
import com.dorteren.mapapi.core.NaviInfo;
import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.HasStreetViewListener;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.map.NaviInfoListener;
import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.entity.MyLocationEntity;
import com.minovik.jiuzhai.map.widget.LDMapView;

import java.text.DecimalFormat;

public class NavigationAcitivity extends BaseActivity {

	private LDMapView mLdMapView;
	private MapViewGroup mMapview;

	private ImageView ivRoadSign;
	private TextView tvDist, tvRoadName;

	private NavigationAcitivity mActivity;

	/**
	 * Element 0 and element 1 become the two GeoPoint constructor arguments, so each array needs
	 * at least two entries or init and routeNav throw.
	 */
	private double[] mStartPos, mEndPos;

	/**
	 * Filled once by the layout callback and handed to initialMapView.
	 */
	private int mMapHeight, mMapWidth;

	private RelativeLayout naviinfo_relativeLayout;
	
	boolean isRouteEnd = false;
	
	private boolean isStreetViewShowing = false;
	
	private GeoPoint mGPMapCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for the whole navigation session.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.navigation);
		mActivity = this;
		findId();
		init();
		// The map cannot be built here because the view has no size until its first layout pass.
		calculateMapHeight(mLdMapView);
		mLdMapView.setMyLocationOnClickListener(new LocationOnClickListener());
		jniCore = CjtFactory.getJniCore();
		// The core factory may return null, in which case no arrival callback is registered.
		if (jniCore != null) {
			jniCore.setNavigationOverListener(new MyNavigationOverListener());
		}
	}

	class MyNavigationOverListener implements Jni_Core.NavigationOverListener {

		@Override
		public void navigationOver() {
			// Only sends message 0 here, so the label changes happen in handleMessage on the
			// thread that owns the handler.
			handler.sendEmptyMessage(0);
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the only message this activity sends.
			if (msg.what == 0) {
				tvRoadName.setText("到达目的地");
				if (mIsSimulateNav) {
					mMapview.stopSimulateNavi();
				}
				tvDist.setText("达到");
			}
		}
	};

	private void init() {
		Intent intent = getIntent();
		mStartPos = intent.getDoubleArrayExtra("startPos");
		mEndPos = intent.getDoubleArrayExtra("endPos");
		// A missing extra means real, not simulated, navigation.
		mIsSimulateNav = intent.getBooleanExtra("isNavSimulate",false);
		// The map opens centred on the route's start point.
		mGPMapCenter = new GeoPoint(mStartPos[0], mStartPos[1]);
		// Registered before the layout callback calls routeNav, so the planning result always has
		// a listener to reach.
		mLdMapView.setIsRouteIsNavSuccessListener(new MyIsRouteIsNavSuccessListener());
	}

	private void findId() {
		ivRoadSign = (ImageView) findViewById(R.id.iv_road_sign);
		tvDist = (TextView) findViewById(R.id.tv_dist);
		tvRoadName = (TextView) findViewById(R.id.tv_road_name);
		mLdMapView = (LDMapView) findViewById(R.id.ldmapvew);
	}

	/** 计算当前地图View的高度和宽度 */
	private void calculateMapHeight(final View mapView) {
		ViewTreeObserver vto2 = mapView.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on first call because later layout passes would otherwise rebuild the
				// map and replan the route.
				mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mMapWidth = mapView.getWidth();
				mMapHeight = mapView.getHeight();
				/** 初始化地图 */
				initMap(mMapWidth, mMapHeight);
			}
		});
	}

	private void initMap(int width, int height) {
				// mMapview stays null until this runs, which is why other methods check it for
				// null.
				mMapview = mLdMapView.getMapViewGroup();
				MapViewGroup.setMapRegion("九寨沟");
				mLdMapView.initialMapView(mActivity,mGPMapCenter ,mZoomLevel, null, 0,
						width, height);
				mMapview.cancelMapSelected();
				setMapWidgetsIsVisible();
				// Must follow initialMapView, since routing and the info listener need the
				// initialised map group.
				routeNav();
				int level = mLdMapView.getMapViewGroup().getZoomLevel();
				mLdMapView.getMapViewGroup().setZoomLevel(level);
				// Map taps are ignored while navigating.
				mMapview.setMapSingleClickable(false);
	}

	/** 根据需要设置地图组件是否可见 */
	private void setMapWidgetsIsVisible() {
		mLdMapView.setIbExitNavInvisible(true);
		mLdMapView.setMapBubbleVisible(false);
		mLdMapView.setMapAngleVisible(false);
		mLdMapView.setMapSmallmonkeyVisible(false);
		mLdMapView.setmIbStreetviewInvisible(false);
	}
	
	private void clearMap() {
		mLdMapView.clearMap();
	}

	
	private void routeNav() {
		mLdMapView.navigationLine(new GeoPoint(mStartPos[0], mStartPos[1]), new GeoPoint(mEndPos[0],mEndPos[1]));
		if (mMapview != null){
			mMapview.setNaviInfoListener(new NaviInfoListener() {
				
				@Override
				public void getNaviInfo(NaviInfo naviInfo) {
					setNaviInfo(naviInfo);
				}
			});
		}
	}
	
	/**
	 * Formats the distance to the next manoeuvre and shows arrival once no length remains. Worked
	 * example: m_distToManeuver 1234 gives 1234 / 1000.0 = 1.234, formatted as "1.2千米"; 850 gives
	 * "850米".
	 */
	public void setNaviInfo(NaviInfo naviInfo) {
		if (naviInfo != null) {
			int nextDistance = naviInfo.m_distToManeuver; 
			int leftDistance = naviInfo.m_leftLength; 
			int m_leftTime = naviInfo.m_leftTime;
			String roadname = naviInfo.m_curRoadName;
			if (nextDistance >= 1000) {
				tvDist.setText(String.valueOf(new DecimalFormat("##0.0").format(nextDistance / (double) 1000)) + "千米");
			} else {
				tvDist.setText(String.valueOf(nextDistance) + "米");
			}
			// Arrival: the arrival texts set at the end override the "0 米" text. In simulation the
			// flag is cleared so later updates do not schedule a second finish, and the activity
			// closes after 2000 ms.
			if (leftDistance <= 0) {
				tvDist.setText("0 米");
				if (mIsSimulateNav) {
					mMapview.stopSimulateNavi();
					mIsSimulateNav = false;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mActivity.finish();
						}
						
					}, 2000);
				}
				tvDist.setText("到达");
				tvRoadName.setText("到达目的地");
			}
			// Turn types 0 to 9 each set a message and an icon. Type -1 changes only the icon and
			// keeps the previous road text. Any other value leaves both unchanged.
			switch (naviInfo.m_turnType) {
			case -1: // 未定义
				ivRoadSign.setImageResource(R.drawable.is_1);
			break;
			case 0: // 直行
				setNaviTextInfo("前方直行到下一条路", R.drawable.is_1);
				break;
			case 1: // 左转
				setNaviTextInfo("前方左转到下一条路", R.drawable.is_2);
				break;
			case 2: // 右转
				setNaviTextInfo("前方右转到下一条路", R.drawable.is_3);
				break;
			case 3: // 掉头
				setNaviTextInfo("前方掉头到下一条路", R.drawable.is_4);
				break;
			case 4: // 右前方
				setNaviTextInfo("沿右前方行驶到下一条路", R.drawable.is_5);
				break;
			case 5: // 左前方
				setNaviTextInfo("沿左前方行驶到下一条路", R.drawable.is_6);
				break;
			case 6: // 左后方
				setNaviTextInfo("前方左后转到下一条路", R.drawable.is_7);
				break;
			case 7: // 右后方
				setNaviTextInfo("前方右后转到下一条路", R.drawable.is_8);
				break;
			case 8: // 左转弯出口
				setNaviTextInfo("前方左转弯出口到下一条路", R.drawable.is_9);
				break;
			case 9: // 右转弯出口
				setNaviTextInfo("前方右转弯出口到下一条路", R.drawable.is_10);
				break;
			default:
				break;
			}
		}
	}
	
	private void setNaviTextInfo(String info, int res){
		ivRoadSign.setImageResource(res);
		tvRoadName.setText(info);
	}


	private void getViewPtByRect() {
		if (mMapview != null){
			mMapview.setHasStreetViewListener(new HasStreetViewListener() {
				
				@Override
				public void hasStreetView(FPoint64 point) {
					if (point.getLat() != 0) {
						if (!isStreetViewShowing) {
							naviinfo_relativeLayout.setVisibility(RelativeLayout.VISIBLE);
						}
						isStreetViewShowing = true;
					}else {
						if (isStreetViewShowing) {
							naviinfo_relativeLayout.setVisibility(RelativeLayout.GONE);
						}
						isStreetViewShowing = false;
					}
				}
			});
		}
	}
	
	public class LocationOnClickListener implements LDMapView.MyLocationOnClickListener {

		@Override
		public void setMyLocationOnClickListener(MyLocationEntity entity) {
			if (mMapview != null) {
				mMapview.backToCar();
			}

		}

	}

	private final int MAP_MODE = 0;
	/**
	 * Initial zoom passed to initialMapView when the map is first built.
	 */
	private int mZoomLevel = 7;
	private Jni_Core jniCore;

    private boolean mIsNavigationing = false;
    
    private boolean mIsSimulateNav = false;
	
	public class MyIsRouteIsNavSuccessListener implements LDMapView.IsRouteIsNavSuccessListener{

		@Override
		public void isRouteNavSuccess(boolean isRouteNavSuccess, int num) {
			// On success, simulation starts only when the intent asked for it, and in every
			// success case the view recentres on the car.
			if (isRouteNavSuccess) {
				mMapview.aerialView();
				if (mIsSimulateNav) {
					mMapview.simulateNavi();
					mIsNavigationing = true;
				} 
				mMapview.backToCar();
			}else{
				Toast.makeText(mActivity, "线路规划失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops any simulation and closes the activity; other keys are neither handled nor
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsSimulateNav) {
				mIsSimulateNav = false;
			} 
			mMapview.stopSimulateNavi();
			finish();// 退出activity
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Navigation_Activity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Navigation_Activity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (jniCore != null) {
			// Undoes the registration made in onCreate.
			jniCore.setNavigationOverListener(null);
		}
		if (mIsSimulateNav) {
			mIsSimulateNav = false;
			mMapview.stopSimulateNavi();
		} 
	}
	
	
}
