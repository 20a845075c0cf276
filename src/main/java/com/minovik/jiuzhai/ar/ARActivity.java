/*
 * Shows nearby points of interest as labels over the live camera view, one category at a time,
 * chosen from a row of bottom tabs. onCreate seeds the shared ARData state with screen metrics, a
 * starting radius and the last known position, then starts an AroundTask for the first category.
 * Each tab click restyles the tabs, stores the category index in mCurTabId and runs a new
 * AroundTask. That task's onPostExecute replaces mPoiList and the ARData markers together. Sensor
 * events trigger throttled redraws, and a touch on a marker opens a details screen for the POI at
 * that marker's index in mPoiList.
 */
package com.minovik.jiuzhai.ar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;
import com.zenbetra.augmented_reality.activity.AugmentedView;
import com.zenbetra.augmented_reality.activity.SensorsActivity;
import com.zenbetra.augmented_reality.camera.CameraSurface;
import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.IconMarker;
import com.zenbetra.augmented_reality.ui.Marker;
import com.mapbar.android.location.CellLocationProvider;
import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.MyLocation;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.entity.NearbyEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * AR增强现实页
 */
public class ARActivity extends SensorsActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Used once, to turn the zoom level 1.0 into the string "1"; the pattern drops trailing zeros
	 * and keeps at most two decimals.
	 */
	private static final DecimalFormat FORMAT = new DecimalFormat("#.##");

	private final double mCenterLongitude = 103.917873;//九寨沟中心位置的经度
	private final double mCenterLatitude = 33.267779;//九寨沟中心位置的纬度
	
	/**
	 * Divided by 1000 in onCreate, giving an initial ARData radius of 18.332, the same scale
	 * onPostExecute later uses with mMaxDistance / 1000.
	 */
	private final int mRenge = 18332;                //九寨沟中心位置的半径
	private CellLocationProvider mCellLocationProvider;
	private ProgressDialog mProgressDialog;
	private AugmentedView mAugmentedView;
	private HorizontalScrollView mBottomScrollView;
	private CameraSurface mCameraSurface;
	private TextView mTitleTextView;
	private ImageView mLineImageView;
	private ImageButton mBackButton;
	private RelativeLayout mHotelLayout;
	private RelativeLayout mFoodLayout;
	private RelativeLayout mScenicLayout;
	private RelativeLayout mEntertainmentLayout;
	private RelativeLayout mShoppingLayout;
	private RelativeLayout mServiceLayout;
	private RelativeLayout mToiletLayout;
	
	private ImageView mHotelImageView;
	private ImageView mFoodImageView;
	private ImageView mScenicImageView;
	private ImageView mEntertainmentImageView;
	private ImageView mShoppingImageView;
	private ImageView mServiceImageView;
	private ImageView mToiletImageView;
	
	private TextView mHotelTextView;
	private TextView mFoodTextView;
	private TextView mScenicTextView;
	private TextView mEntertainmentTextView;
	private TextView mShoppingTextView;
	private TextView mServiceTextView;
	private TextView mToiletTextView;

	/**
	 * Index into ConstantData.ARTypeId for the next search; onClick sets it from 0 (hotel) to 6
	 * (toilet).
	 */
	private int mCurTabId = 1;
	private int mTabColorBlue;
	private int mTabColorGrey;

	/**
	 * Replaced by each successful search; a marker's index is its position in this list, so the
	 * markers and this list must always come from the same search.
	 */
	private List<NearbyPoiEntity> mPoiList;
	private List<Marker> mMarkerList;
	
	/**
	 * Set only in onCreate, and only when a stored position exists; onPostExecute stops building
	 * markers when it is null.
	 */
	private Location mCurLocation;

	private int mScreenWidth;
	private int mScreenHeight;


	private int TOUCHMESSAGE = 1;
	/**
	 * True when no redraw is pending; onSensorChanged sets it false and the delayed runnable sets
	 * it back to true.
	 */
	private boolean REFRESHINTERVAL = true;
	private boolean isStopDrawingMarker;
	
	private Handler mHandler;

	

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// ARData is used through static calls, so these values are shared by the AR views rather
		// than held by this activity instance.
		ARData.setScreenDensity(density);
		ARData.setScreenWidth(mScreenWidth);
		ARData.setScreenHeight(mScreenHeight);
		ARData.setRadius(mRenge / 1000.0f);
		ARData.setZoomLevel(FORMAT.format(1.0));
		// 启动时刷新第一次位置
		if (MyLocation.mdLongitude != 0.0 && MyLocation.mdLatitude != 0.0) {
			Location mLocation = new Location("default");
			mLocation.setLongitude(MyLocation.mdLongitude);
			mLocation.setLatitude(MyLocation.mdLatitude);
			mLocation.setAltitude((double)1);
			ARData.setCurrentLocation(mLocation);
			mCurLocation = mLocation;
		}
		mTabColorBlue = getResources().getColor(R.color.ar_tab_blue);
		mTabColorGrey = getResources().getColor(R.color.ar_tab_grey);

		setContentView(R.layout.activity_ar);

		// initView looks up views in the layout, so it must run after setContentView.
		initView();
		initSearch();
	}

	/**
	 * 初始化搜索
	 */
	private void initSearch() {
		// Unlike onCreate, one positive coordinate is enough here; the first search uses
		// ARTypeId[0], the category of the hotel tab that initView highlights.
		if (MyLocation.mdLongitude > 0 || MyLocation.mdLatitude > 0) {
			
			AroundTask task = new AroundTask(ARActivity.this,
					ConstantData.ARTypeId[0],
					MyLocation.mdLongitude + "," + MyLocation.mdLatitude);
			task.execute();
		} else {
			Toast.makeText(this, "您还没有定位，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// 标题控件初始化
		mTitleTextView = (TextView) findViewById(R.id.title);
		mTitleTextView.setText("AR");

		RelativeLayout mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.rl_title);
		
		mLineImageView = (ImageView) findViewById(R.id.iv_hline);

		mBottomScrollView = (HorizontalScrollView) findViewById(R.id.hsw_bottom);

		mCameraSurface = (CameraSurface) findViewById(R.id.camera_surface);
		mAugmentedView = (AugmentedView) findViewById(R.id.augmented_view);
		// Touches on the overlay go to onTouch, which checks the markers before falling back to
		// the activity's own touch handling.
		mAugmentedView.setOnTouchListener(this);
		if (Build.VERSION.SDK_INT > 9) {
			mAugmentedView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		

		mBackButton = (ImageButton) findViewById(R.id.back);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Markers are cleared before finishing because ARData keeps them outside this
				// activity.
				ARData.clearMarkers();
				finish();
			}
		});
	
		mHotelLayout = (RelativeLayout) findViewById(R.id.rl_hotel);
		mFoodLayout = (RelativeLayout) findViewById(R.id.rl_food);
		mScenicLayout = (RelativeLayout) findViewById(R.id.rl_scenic);
		mEntertainmentLayout = (RelativeLayout) findViewById(R.id.rl_entertainment);
		mShoppingLayout = (RelativeLayout) findViewById(R.id.rl_shopping);
		mServiceLayout = (RelativeLayout) findViewById(R.id.rl_service);
		mToiletLayout = (RelativeLayout) findViewById(R.id.rl_toilet);

		
		
		mHotelImageView = (ImageView) findViewById(R.id.iv_hotel);
		mFoodImageView = (ImageView) findViewById(R.id.iv_food);
		mScenicImageView = (ImageView) findViewById(R.id.iv_scenic);
		mEntertainmentImageView = (ImageView) findViewById(R.id.iv_entertainment);
		mShoppingImageView = (ImageView) findViewById(R.id.iv_shopping);
		mServiceImageView = (ImageView) findViewById(R.id.iv_service);
		mToiletImageView = (ImageView) findViewById(R.id.iv_toilet);

		
		mHotelTextView = (TextView) findViewById(R.id.tv_hotel);
		mFoodTextView = (TextView) findViewById(R.id.tv_food);
		mScenicTextView = (TextView) findViewById(R.id.tv_scenic);
		mEntertainmentTextView = (TextView) findViewById(R.id.tv_entertainment);
		mShoppingTextView = (TextView) findViewById(R.id.tv_shopping);
		mServiceTextView = (TextView) findViewById(R.id.tv_service);
		mToiletTextView = (TextView) findViewById(R.id.tv_toilet);

		
		mHotelLayout.setOnClickListener(this);
		mFoodLayout.setOnClickListener(this);
		mScenicLayout.setOnClickListener(this);
		mEntertainmentLayout.setOnClickListener(this);
		mShoppingLayout.setOnClickListener(this);
		mServiceLayout.setOnClickListener(this);
		mToiletLayout.setOnClickListener(this);
		
		// The hotel tab starts selected, matching the category of the first search in initSearch.
		mHotelImageView.setSelected(true);
		mHotelTextView.setSelected(true);
		mHotelLayout.setBackgroundColor(mTabColorBlue);
	}

	/**
	 * 传感器变化
	 */
	@Override
	public void onSensorChanged(SensorEvent evt) {
		super.onSensorChanged(evt);
		// Only accelerometer and magnetic-field events lead to a redraw, and none while
		// isStopDrawingMarker is set.
		if ((evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER || evt.sensor
				.getType() == Sensor.TYPE_MAGNETIC_FIELD)
				&& !isStopDrawingMarker) {
			// 限制重绘频率：每100毫秒最多一次
			if (REFRESHINTERVAL == true) {
				REFRESHINTERVAL = false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						REFRESHINTERVAL = true;
						mAugmentedView.postInvalidate();
					}
				}, 100);
			}
		}
	}

	/**
	 * 开始提示
	 */
	@SuppressLint("InlinedApi")
	private void startProgress() {
		// The dialog is created lazily and reused until stopProgress discards it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
		}
		mProgressDialog.show();
	}

	/**
	 * 停止提示
	 */
	private void stopProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Nulling lets the next startProgress build a fresh dialog, and makes a second
			// stopProgress call do nothing.
			mProgressDialog = null;
		}
	}

	/**
	 * 触屏监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean mHandled = false;
		Marker mMarker = null;
		// The first marker whose handleClick accepts the touch point wins; later overlapping
		// markers are not checked.
		List<Marker> markerList = ARData.getMarkers();
		for (Marker marker : markerList) {
			if (!marker.handleClick(e.getX(), e.getY()))
				continue;
			mMarker = marker;
			break;
		}
		if (mMarker != null) {
		    // DOWN highlights the label, MOVE clears the highlight, and UP clears it and opens the
		    // details page. Any UP that lands on a label opens it, even after a drag.
		    switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN : 
				mMarker.setTouchingOnLabel(true);
				break;
			case MotionEvent.ACTION_MOVE :
				mMarker.setTouchingOnLabel(false);
				break;
			case MotionEvent.ACTION_UP : 
				mMarker.setTouchingOnLabel(false);
				markerTouched(mMarker);
				break;
			}
		    mHandled = true;
		    return mHandled;
		}
		else
		mHandled = super.onTouchEvent(e);
		return mHandled;
	}

	/**
	 * 点击覆盖物
	 * 
	 * @param mMarker
	 *            当前点击标记
	 */
	private void markerTouched(final Marker mMarker) {
		// The index was set in onPostExecute from the POI's position, so it points into the
		// mPoiList of the same search.
		int index = mMarker.getIndex();
		
		if (mPoiList != null) {
			NearbyPoiEntity mPoi = mPoiList.get(index);
			if (mPoi != null) {
				Bundle bundle = new Bundle();
				bundle.putString("lonlat", mPoi.getLonlat());
				bundle.putString("title", mPoi.getTitle());
				bundle.putString("content", mPoi.getIntro());
				bundle.putString("telephone", mPoi.getTelephone());
				bundle.putString("address", mPoi.getAddress());
				// audio and tcbook are always sent as empty strings; the other keys copy fields of
				// the POI.
				bundle.putString("audio", "");
				bundle.putString("sid", mPoi.getSid());
				bundle.putString("tcbook", "");
				bundle.putString("poiId", mPoi.getPoiId());
				bundle.putInt("poiType", mPoi.getPoiType());
				bundle.putStringArrayList("picture", mPoi.getPoiPicUrls());
				Intent intent = new Intent(ARActivity.this, SearchResultDetailsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity window, and the markers are
		// cleared as the back button does.
		stopProgress();
		ARData.clearMarkers();
		super.onDestroy();
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Each tab case paints its own layout blue and the other six grey, marks its text and icon
		// selected and the rest unselected, then sets mCurTabId. The food, scenic, entertainment
		// and shopping cases also scroll the tab strip horizontally to 0, 0, 200 and 400 pixels;
		// hotel, service and toilet leave the scroll position unchanged.
		switch (v.getId()) {
		case R.id.rl_hotel:
			mHotelLayout.setBackgroundColor(mTabColorBlue);
			mFoodLayout.setBackgroundColor(mTabColorGrey);
			mScenicLayout.setBackgroundColor(mTabColorGrey);
			mEntertainmentLayout.setBackgroundColor(mTabColorGrey);
			mShoppingLayout.setBackgroundColor(mTabColorGrey);
			mServiceLayout.setBackgroundColor(mTabColorGrey);
			mToiletLayout.setBackgroundColor(mTabColorGrey);
			
			mHotelTextView.setSelected(true);
			mFoodTextView.setSelected(false);
			mScenicTextView.setSelected(false);
			mEntertainmentTextView.setSelected(false);
			mShoppingTextView.setSelected(false);
			mServiceTextView.setSelected(false);
			mToiletTextView.setSelected(false);

			mHotelImageView.setSelected(true);
			mFoodImageView.setSelected(false);
			mScenicImageView.setSelected(false);
			mEntertainmentImageView.setSelected(false);
			mShoppingImageView.setSelected(false);
			mServiceImageView.setSelected(false);
			mToiletImageView.setSelected(false);

			
			mCurTabId = 0;
			break;
		case R.id.rl_food:
			mHotelLayout.setBackgroundColor(mTabColorGrey);
			mFoodLayout.setBackgroundColor(mTabColorBlue);
			mScenicLayout.setBackgroundColor(mTabColorGrey);
			mEntertainmentLayout.setBackgroundColor(mTabColorGrey);
			mShoppingLayout.setBackgroundColor(mTabColorGrey);
			mServiceLayout.setBackgroundColor(mTabColorGrey);
			mToiletLayout.setBackgroundColor(mTabColorGrey);
			
			mHotelTextView.setSelected(false);
			mFoodTextView.setSelected(true);
			mScenicTextView.setSelected(false);
			mEntertainmentTextView.setSelected(false);
			mShoppingTextView.setSelected(false);
			mServiceTextView.setSelected(false);
			mToiletTextView.setSelected(false);

			mHotelImageView.setSelected(false);
			mFoodImageView.setSelected(true);
			mScenicImageView.setSelected(false);
			mEntertainmentImageView.setSelected(false);
			mShoppingImageView.setSelected(false);
			mServiceImageView.setSelected(false);
			mToiletImageView.setSelected(false);

			mBottomScrollView.scrollTo(0, 0);
			mCurTabId = 1;
			break;
		case R.id.rl_scenic:
			mHotelLayout.setBackgroundColor(mTabColorGrey);
			mFoodLayout.setBackgroundColor(mTabColorGrey);
			mScenicLayout.setBackgroundColor(mTabColorBlue);
			mEntertainmentLayout.setBackgroundColor(mTabColorGrey);
			mShoppingLayout.setBackgroundColor(mTabColorGrey);
			mServiceLayout.setBackgroundColor(mTabColorGrey);
			mToiletLayout.setBackgroundColor(mTabColorGrey);
			
			mHotelTextView.setSelected(false);
			mFoodTextView.setSelected(false);
			mScenicTextView.setSelected(true);
			mEntertainmentTextView.setSelected(false);
			mShoppingTextView.setSelected(false);
			mServiceTextView.setSelected(false);
			mToiletTextView.setSelected(false);

			mHotelImageView.setSelected(false);
			mFoodImageView.setSelected(false);
			mScenicImageView.setSelected(true);
			mEntertainmentImageView.setSelected(false);
			mShoppingImageView.setSelected(false);
			mServiceImageView.setSelected(false);
			mToiletImageView.setSelected(false);
			
			
			mBottomScrollView.scrollTo(0, 0);
			mCurTabId = 2;
			break;
		case R.id.rl_entertainment:
			mHotelLayout.setBackgroundColor(mTabColorGrey);
			mFoodLayout.setBackgroundColor(mTabColorGrey);
			mScenicLayout.setBackgroundColor(mTabColorGrey);
			mEntertainmentLayout.setBackgroundColor(mTabColorBlue);
			mShoppingLayout.setBackgroundColor(mTabColorGrey);
			mServiceLayout.setBackgroundColor(mTabColorGrey);
			mToiletLayout.setBackgroundColor(mTabColorGrey);
			
			mHotelTextView.setSelected(false);
			mFoodTextView.setSelected(false);
			mScenicTextView.setSelected(false);
			mEntertainmentTextView.setSelected(true);
			mShoppingTextView.setSelected(false);
			mServiceTextView.setSelected(false);
			mToiletTextView.setSelected(false);

			mHotelImageView.setSelected(false);
			mFoodImageView.setSelected(false);
			mScenicImageView.setSelected(false);
			mEntertainmentImageView.setSelected(true);
			mShoppingImageView.setSelected(false);
			mServiceImageView.setSelected(false);
			mToiletImageView.setSelected(false);

			
			mBottomScrollView.scrollTo(200, 0);
			mCurTabId = 3;
			
			break;
		case R.id.rl_shopping:
			mHotelLayout.setBackgroundColor(mTabColorGrey);
			mFoodLayout.setBackgroundColor(mTabColorGrey);
			mScenicLayout.setBackgroundColor(mTabColorGrey);
			mEntertainmentLayout.setBackgroundColor(mTabColorGrey);
			mShoppingLayout.setBackgroundColor(mTabColorBlue);
			mServiceLayout.setBackgroundColor(mTabColorGrey);
			mToiletLayout.setBackgroundColor(mTabColorGrey);
			
			mHotelTextView.setSelected(false);
			mFoodTextView.setSelected(false);
			mScenicTextView.setSelected(false);
			mEntertainmentTextView.setSelected(false);
			mShoppingTextView.setSelected(true);
			mServiceTextView.setSelected(false);
			mToiletTextView.setSelected(false);

			mHotelImageView.setSelected(false);
			mFoodImageView.setSelected(false);
			mScenicImageView.setSelected(false);
			mEntertainmentImageView.setSelected(false);
			mShoppingImageView.setSelected(true);
			mServiceImageView.setSelected(false);
			mToiletImageView.setSelected(false);

			
			mBottomScrollView.scrollTo(400, 0);
			mCurTabId = 4;
			
			break;
		case R.id.rl_service:
			mHotelLayout.setBackgroundColor(mTabColorGrey);
			mFoodLayout.setBackgroundColor(mTabColorGrey);
			mScenicLayout.setBackgroundColor(mTabColorGrey);
			mEntertainmentLayout.setBackgroundColor(mTabColorGrey);
			mShoppingLayout.setBackgroundColor(mTabColorGrey);
			mServiceLayout.setBackgroundColor(mTabColorBlue);
			mToiletLayout.setBackgroundColor(mTabColorGrey);
			
			mHotelTextView.setSelected(false);
			mFoodTextView.setSelected(false);
			mScenicTextView.setSelected(false);
			mEntertainmentTextView.setSelected(false);
			mShoppingTextView.setSelected(false);
			mServiceTextView.setSelected(true);
			mToiletTextView.setSelected(false);

			mHotelImageView.setSelected(false);
			mFoodImageView.setSelected(false);
			mScenicImageView.setSelected(false);
			mEntertainmentImageView.setSelected(false);
			mShoppingImageView.setSelected(false);
			mServiceImageView.setSelected(true);
			mToiletImageView.setSelected(false);

			
			mCurTabId = 5;
			
			break;
		case R.id.rl_toilet:
			mHotelLayout.setBackgroundColor(mTabColorGrey);
			mFoodLayout.setBackgroundColor(mTabColorGrey);
			mScenicLayout.setBackgroundColor(mTabColorGrey);
			mEntertainmentLayout.setBackgroundColor(mTabColorGrey);
			mShoppingLayout.setBackgroundColor(mTabColorGrey);
			mServiceLayout.setBackgroundColor(mTabColorGrey);
			mToiletLayout.setBackgroundColor(mTabColorBlue);
			
			mHotelTextView.setSelected(false);
			mFoodTextView.setSelected(false);
			mScenicTextView.setSelected(false);
			mEntertainmentTextView.setSelected(false);
			mShoppingTextView.setSelected(false);
			mServiceTextView.setSelected(false);
			mToiletTextView.setSelected(true);

			mHotelImageView.setSelected(false);
			mFoodImageView.setSelected(false);
			mScenicImageView.setSelected(false);
			mEntertainmentImageView.setSelected(false);
			mShoppingImageView.setSelected(false);
			mServiceImageView.setSelected(false);
			mToiletImageView.setSelected(true);

			
			mCurTabId = 6;
			
			break;
		default:
			break;
		}

		// 切换搜索类型
		AroundTask task = new AroundTask(ARActivity.this,
				ConstantData.ARTypeId[mCurTabId],
				MyLocation.mdLongitude + "," + MyLocation.mdLatitude);
			task.execute();
	}
	
	 /**
	  * Returns the straight-line distance in degrees, scaled by 100000 and truncated, treating
	  * longitude and latitude degrees alike. For spans of 0.003 and 0.004 degrees, span is 0.005
	  * and the result is 500.
	  */
	 public int getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
	      double spanLongitude = Math.abs(longitude1 - longitude2);
	      double spanLatitude = Math.abs(latitude1 - latitude2);
	      double span = Math.sqrt(spanLongitude * spanLongitude + spanLatitude * spanLatitude);
	      return (int)(Math.pow(10.0, 5.0) * span);
	}
	
	

	/**
	 * 搜索任务
	 */
	private class AroundTask extends
			AsyncTask<Void, WebServiceError, NearbyEntity> {
		
		/**
		 * Holds the activity for startProgress, stopProgress and the toasts; the search results
		 * are written to the enclosing activity's fields.
		 */
		private ARActivity mActivity;
		private int mPoiType;
		private String mLonLatStr;
		private int mRange;

		public AroundTask(ARActivity activity, int poiType, String lonLatStr) {
			mActivity = activity;
			mPoiType = poiType;
			mLonLatStr = lonLatStr;
		}

		@Override
		protected void onPreExecute() {
			mActivity.startProgress();
		}

		@Override
		protected NearbyEntity doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			NearbyEntity nearby = null;
			try {
				// The scenic category (ARTypeId[2], the tab with mCurTabId 2) asks for a range of
				// 3000, and every other category asks for 50; the value goes to searchNearbyList
				// unchanged.
				if (mPoiType == ConstantData.ARTypeId[2]) {
					mRange = 3000;
				} else {
					mRange = 50;
				}
				nearby = service.searchNearbyList(mPoiType, mLonLatStr,
						mRange);
			} catch (WebServiceError e) {
				e.printStackTrace();
				this.publishProgress(e);
			}

			return nearby;
		}

		@Override
		protected void onPostExecute(NearbyEntity result) {
			mActivity.stopProgress();
			// The dialog is dismissed first so it closes even when the activity is finishing and
			// the result is dropped.
			if (mActivity.isFinishing()) {
				return;
			}
			if (result != null) {
				Bitmap markerBG = BitmapFactory.decodeResource(mActivity.getResources(),
						R.drawable.ar_label_line);
				mMarkerList = new ArrayList<Marker>();
				
				mPoiList = result.getNearbyPoiList();
				float mMaxDistance = 0;
				for (int i = 0; i < mPoiList.size(); i++) {

					// res[0] receives the distance in meters from Location.distanceBetween.
					float[] res = new float[3];
					
					double longitude = 0;
					double latitude = 0;
					String lonlat = mPoiList.get(i).getLonlat();
					// An empty lonlat leaves the point at 0,0; otherwise the string is split into
					// longitude, then latitude.
					if (!lonlat.equals("")) {
						String[] ll = lonlat.split(",");
						longitude = Double.valueOf(ll[0]);
						latitude = Double.valueOf(ll[1]);
					}
					
					FPoint64 degreep1 = new FPoint64(longitude, latitude);
					// Only points that isInSpcArea accepts become markers, but each marker keeps
					// its index i into the full mPoiList, so skipped points leave gaps in the
					// indexes.
					if (CjtFactory.jni.isInSpcArea(degreep1.mLng,degreep1.mLat)) {
						if (mCurLocation == null ) {
							Toast.makeText(ARActivity.this, "您还没有定位，请稍后再试", Toast.LENGTH_SHORT).show();
							
							// The old markers are cleared before returning, because their indexes
							// refer to the previous POI list.
							ARData.clearMarkers();
							return;
						}
						Location.distanceBetween(mCurLocation.getLatitude(), mCurLocation.getLongitude(), latitude, longitude, res);
						if (res[0] > mMaxDistance) {
							mMaxDistance = res[0];
						}
						Marker mMarker = new IconMarker(mPoiList.get(i)
						.getTitle(), latitude, longitude, 0,
						Color.argb(255, 65, 105, 225), markerBG);
						mMarker.setIndex(i);
						mMarkerList.add(mMarker);
					} 
				}
				

				
				// The radius becomes the farthest marker's distance divided by 1000 and multiplied
				// by 1.2. For example, a farthest point 2500 m away gives 2.5 * 1.2 = 3.0. With no
				// markers the radius becomes 0.
				ARData.setRadius(mMaxDistance / 1000 * 1.2f);

				// Old markers are cleared before the new ones are added, so markers from the
				// previous category never point into the new mPoiList.
				ARData.clearMarkers();
				ARData.addMarkers(mMarkerList);
				
			} else {
				Toast.makeText(mActivity, "搜索失败,请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			// Only the first error is shown; doInBackground publishes at most one per run.
			Toast.makeText(mActivity, values[0].getMessage(), Toast.LENGTH_SHORT)
					.show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// AsyncTask calls this instead of onPostExecute when the task is cancelled, so without
			// it the dialog would stay open.
			mActivity.stopProgress();
			super.onCancelled();
		}
	}



	

	@Override
	public void onResume() {
		super.onResume();
		// The page start here and the page end in onPause use the same name, so the analytics
		// library can pair them.
		MobclickAgent.onPageStart("Ar_Activity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Ar_Activity");
	}


}
