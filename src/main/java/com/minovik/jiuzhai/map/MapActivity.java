/*
 * Runs a map screen: once the map widget has been laid out, the map is initialized at its measured
 * size. One of three bottom panels is then shown: a my-position panel, a single-POI info panel, or
 * a pager of nearby POIs. Category buttons in a pull-down menu start a background POI search
 * around the stored lon/lat. A long-press on the map starts a lookup of the pressed point, and the
 * results of both requests land in the bottom panels. The mIs...Show flags track which panel is
 * up; popup/popDown read them and the callers update them on success. The map center and zoom are
 * saved in onPause and restored from the second onResume on.
 */
package com.minovik.jiuzhai.map;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.poi.PoiItem;
import com.umeng.analytics.MobclickAgent;
import com.minovik.jiuzhai.BaseActivity;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.MyLocation;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.entity.MyLocationEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.map.widget.LDMapView;
import com.minovik.jiuzhai.map.widget.MyPositionView;
import com.minovik.jiuzhai.map.widget.PoiInfoView;
import com.minovik.jiuzhai.map.widget.ViewPagerPoiInfoView;
import com.minovik.jiuzhai.ticket.MapSearchActivity;
import com.minovik.jiuzhai.util.Animator_utils;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity {

	public MapViewGroup mMapview;
	private GeoPoint mGPMapCenter;

	private NearbyPoiEntity cfp;
	private List<NearbyPoiEntity> list;

	/**
	 * Filled with the screen x and y by the long-press branch of MyMapClickListener.
	 */
	private int[] longpress = new int[2];// 长按的位置

	/**
	 * True while the my-position panel is raised; set by initialMode(MYLOCATION) and cleared when
	 * a popDown of that panel returns true.
	 */
	private boolean mIsMyLocLayoutShow = false;
	private int locationLayoutHeight;
	private int poiLayoutHeight;
	/**
	 * Duration in milliseconds shared by the translate animations and every Animator_utils up/down
	 * call in this class.
	 */
	private final long ANIMATION_TIME = 400;
	/**
	 * Stays 0 until the first onResume finishes, then 1, so the saved center and zoom are applied
	 * only on later resumes and not over what initMap has just set.
	 */
	private int mIsFirstIn = 0;
	/**
	 * Starting zoom passed to initialMapView; onPause overwrites it with the current zoom so
	 * onResume can restore it.
	 */
	private int mZoomLevel = 12;
	private int mMapMode = 0;

	/**
	 * Measured size of the map widget, zero until the global-layout callback fires; onResume skips
	 * resizing while it is zero, and PoiRefresh uses it to find the screen center.
	 */
	private int mMapWidth;
	private int mMapHeight;

	private SharedPreferences preferen;
	private MyMapClickListener mapLintener;

	private View test;

	/**
	 * Control strip taken from the map widget in initialMode and null before that. Its bottom
	 * margin is set to the height of the panel being shown: 80 dp for my-position, 110 dp for
	 * either POI panel.
	 */
	private View contoll;

	private ImageButton back, ib_search, ibVoiceInput;

	private TextView mTitle;
	public String title;

	private FrameLayout search;
	private EditText etSearch;
	private LinearLayout pulldown;
	private LinearLayout ll_poi;
	private ImageView jiantou;

	private TextView textico;
	private ImageView poiico;
	private LinearLayout bus;
	private LinearLayout attractions;
	private LinearLayout food;
	private LinearLayout hotel;
	private LinearLayout parking;
	private LinearLayout toilet;
	private LinearLayout shopping;
	private LinearLayout entertainment;

	private ImageView imbus;
	private ImageView imattractions;
	private ImageView imfood;
	private ImageView imhotel;
	private ImageView imparking;
	private ImageView imtoilet;
	private ImageView imshopping;
	private ImageView imentertainment;

	private TextView tvbus;
	private TextView tvattractions;
	private TextView tvfood;
	private TextView tvhotel;
	private TextView tvparking;
	private TextView tvtoilet;
	private TextView tvshopping;
	private TextView tventertainment;

	public LDMapView mLdMapView;// 地图控件
	public MyPositionView mRlPosition;

	private PoiInfoView mPoiView;

	private Button share;

	/**
	 * Value of the "poitag" extra, 0 when absent; passed as the style to the pager list and reset
	 * in onDestroy.
	 */
	private int poisytle;

	/**
	 * Together with lon, the point that category searches center on; set by initMyPosition, by
	 * PoiRefresh from the decrypted map center, and from the pager's getlonlat.
	 */
	public double lat;

	public double lon;

	/**
	 * Tag 1 to 8 of the highlighted category, 0 before any category is chosen; restorePoiImage
	 * uses it to undo the highlight.
	 */
	private int poiMenuTag;

	private Animator_utils animatorUtils;
	private boolean isshow;
	private ProgressDialog mProgressDialog;
	private ContextUtils cu;

	private ViewPagerPoiInfoView mViewPagerPoiInfoView;

	/**
	 * Set equal to poiLayoutHeight in initData, so the pager and the single-POI panel slide by the
	 * same distance.
	 */
	private int mViewPagerHeight;
	private MapActivity mActivity;

	/**
	 * Panel flags that popup/popDown callers keep in step with what is on screen; mIsPoiLayoutShow
	 * and mIsViewPagerPoiInfoViewShow are never set true together by the code here.
	 */
	public boolean mIsPoiLayoutShow = false;
	public boolean mIsViewPagerPoiInfoViewShow = false;
	public boolean isLongPress;
	public boolean isSinglePress;
	private double[] lonlats;
	/**
	 * Coordinates of the last long-pressed point as the map returns them, before decryptD; used
	 * for the marker only.
	 */
	public double[] encrypts;
	/**
	 * View id of the last category button pressed, reused by PoiRefresh to rerun that search at
	 * the new center.
	 */
	private int poiId;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: click() needs the views bound by findId, and the intent branch reads
		// locationLayoutHeight and animatorUtils, which initData sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		preferen = getSharedPreferences("jiuzhai", MODE_PRIVATE);
		mActivity = this;
		findId();
		click();
		initData();

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// With a title extra, the title, the POI menu and the search bar stay hidden, the poitag
		// extra is read, and the "frommap" preference is set. Without one, the search box and the
		// pull-down tab are shown and the menu starts 800 px above its place. animatorUtils.tagb
		// is set false and the arrow icon is updated so that the menu counts as closed.
		if (!CommonUtil.checkIsEmpty(title)) {
			mTitle.setVisibility(View.GONE);
			poisytle = intent.getIntExtra("poitag", 0);
			Animator_utils.down(mRlPosition, locationLayoutHeight, 100);
			ll_poi.setVisibility(View.GONE);
			getSharedPreferences("jiuzhai", Context.MODE_PRIVATE).edit()
					.putBoolean("frommap", true).commit();
		} else {
			mTitle.setVisibility(View.GONE);
			etSearch.setVisibility(View.VISIBLE);
			search.setVisibility(View.VISIBLE);
			pulldown.setVisibility(View.VISIBLE);
			ll_poi.setTranslationY(-800);
			animatorUtils.tagb = false;
			jiantou.setImageResource(R.drawable.rightshow1);
		}
		// Map setup waits for layout because the map needs a nonzero width and height.
		calculateMapHeight(mLdMapView);
	}

	private void initData() {

		// Pixel heights come from dp: 80 dp for the my-position panel and 110 dp for the POI
		// panels.
		locationLayoutHeight = ContextUtils.dip2px(mActivity, 80);
		poiLayoutHeight = ContextUtils.dip2px(mActivity, 110);
		mViewPagerHeight = poiLayoutHeight;
		animatorUtils = new Animator_utils();
	}

	/**
	 * The first time, while the "poitime" preference is still false, the menu is scheduled to
	 * slide open after 3000 ms and the preference is set. After that, the menu is parked closed at
	 * -800 px with the closed-arrow icon.
	 */
	@SuppressLint("NewApi")
	private void initPoiMenuTime() {
		boolean falg = getSharedPreferences("jiuzhai", Context.MODE_PRIVATE)
				.getBoolean("poitime", false);
		if (falg == false) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					animatorUtils.animatorUp(ll_poi, jiantou, 600);
				}
			}, 3000);
			getSharedPreferences("jiuzhai", Context.MODE_PRIVATE).edit()
					.putBoolean("poitime", true).commit();
		} else {
			ll_poi.setTranslationY(-800);
			animatorUtils.tagb = false;
			jiantou.setImageResource(R.drawable.rightshow1);
		}
	}

	private void findId() {
		bus = (LinearLayout) findViewById(R.id.poi_bus);
		attractions = (LinearLayout) findViewById(R.id.poi_attractions);
		food = (LinearLayout) findViewById(R.id.poi_food);
		hotel = (LinearLayout) findViewById(R.id.poi_hotel);
		parking = (LinearLayout) findViewById(R.id.poi_parking);
		toilet = (LinearLayout) findViewById(R.id.poi_toilet);
		shopping = (LinearLayout) findViewById(R.id.poi_shopping);
		entertainment = (LinearLayout) findViewById(R.id.poi_entertainment);
		ll_poi = (LinearLayout) findViewById(R.id.poi);

		imbus = (ImageView) findViewById(R.id.im_poi_bus);
		imattractions = (ImageView) findViewById(R.id.im_poi_attractions);
		imfood = (ImageView) findViewById(R.id.im_poi_food);
		imhotel = (ImageView) findViewById(R.id.im_poi_hotel);
		imparking = (ImageView) findViewById(R.id.im_poi_parking);
		imtoilet = (ImageView) findViewById(R.id.im_poi_toilet);
		imshopping = (ImageView) findViewById(R.id.im_poi_shopping);
		imentertainment = (ImageView) findViewById(R.id.im_poi_entertainment);

		jiantou = (ImageView) findViewById(R.id.jiantou);
		textico = (TextView) findViewById(R.id.Text_ioc);
		poiico = (ImageView) findViewById(R.id.poi_ioc);

		tvbus = (TextView) findViewById(R.id.tv_poi_bus);
		tvattractions = (TextView) findViewById(R.id.tv_poi_attractions);
		tvfood = (TextView) findViewById(R.id.tv_poi_food);
		tvhotel = (TextView) findViewById(R.id.tv_poi_hotel);
		tvparking = (TextView) findViewById(R.id.tv_poi_parking);
		tvtoilet = (TextView) findViewById(R.id.tv_poi_toilet);
		tvshopping = (TextView) findViewById(R.id.tv_poi_shopping);
		tventertainment = (TextView) findViewById(R.id.tv_poi_entertainment);

		search = (FrameLayout) findViewById(R.id.ll);
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		pulldown = (LinearLayout) findViewById(R.id.pull);
		back = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title);
		etSearch = (EditText) findViewById(R.id.et_search);
		ibVoiceInput = (ImageButton) findViewById(R.id.nav_right);
		mLdMapView = (LDMapView) findViewById(R.id.ldmapvew);
		mRlPosition = (MyPositionView) findViewById(R.id.position_view);
		mPoiView = (PoiInfoView) findViewById(R.id.poi_view);
		test = findViewById(R.id.test);
		mViewPagerPoiInfoView = (ViewPagerPoiInfoView) findViewById(R.id.infoViewPages);
		share = (Button) findViewById(R.id.btn_share_position);
	}

    private void calculateMapHeight(final View mapView) {
        Display disp = getWindow().getWindowManager().getDefaultDisplay();
        int mScreenWidth = disp.getWidth();
        int mScreenHeight = disp.getHeight();
        ViewTreeObserver vto2 = mapView.getViewTreeObserver();  
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
        	@Override  
            public void onGlobalLayout() {  
        	// The listener removes itself on its first callback, so initMap runs only once even
        	// though layout passes repeat.
        	mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
        	mMapWidth = mapView.getWidth();  
        	mMapHeight = mapView.getHeight();
        		initMap(mMapWidth, mMapHeight);
	        	mMapview.cancelMapSelected();              
            }  
        });  
    }

	private void initMap(int width, int height) {
		// initMap must run after getMapViewGroup binds mMapview, since initBottomBar and the
		// listeners below use it; the center is fixed, and mZoomLevel and the measured size are
		// passed in.
		mGPMapCenter = new GeoPoint(103.917873, 33.267779);
		mapLintener = new MyMapClickListener();
		mMapview = mLdMapView.getMapViewGroup();
		MapViewGroup.setMapRegion("九寨沟");
		mLdMapView.initialMapView(mActivity, mGPMapCenter, mZoomLevel, null,
				mMapMode, width, height);
		mMapview.refreshMap();
		mMapview.cancelRoute();
		mLdMapView.setMyLocationOnClickListener(new LocationOnClickListener());
		mLdMapView.setLDMapClickListener(mapLintener);
		mLdMapView.setMapBubbleOnClickListener(new MyMapBubbleOnClickListener());
		initBottomBar();
	}

	private ArrayList<NearbyPoiEntity> nearbyPoiList;

	/** 初始化底部控件 */
	private void initBottomBar() {
		mViewPagerPoiInfoView.initViewPager();
		// A cached nearby list left under this key chooses pager mode: the list is shown, single
		// taps on the map are disabled, the clear and refresh buttons are hidden, and the zoom is
		// 12 when the list has at most one entry. When CommonUtil.checkIsEmpty reports the cache
		// empty, my-position mode is used instead; onDestroy clears the key.
		nearbyPoiList = (ArrayList<NearbyPoiEntity>) ConstantData
				.getCache("ArrayList<NearbyPoi>");
		if (CommonUtil.checkIsEmpty(nearbyPoiList)) {
			initialMode(MapBarShowMode.MYLOCATION);
			// initialMode(MYLOCATION) has just set this flag true, so initMyPosition runs here.
			if (mIsMyLocLayoutShow) {
				initMyPosition();
			}
		} else {
			initialMode(MapBarShowMode.VIEWPAGER);
			initMyPosition();
			mMapview.setMapSingleClickable(false);
			mViewPagerPoiInfoView.setListData(nearbyPoiList, poisytle);
			mLdMapView.PoiClear.setVisibility(View.GONE);
			mLdMapView.PoiRefresh.setVisibility(View.GONE);
			if (nearbyPoiList.size() <= 1) {
				mMapview.setZoomLevel(12);
			}
		}
	}

	/** 定位自己位置 */

	@SuppressLint("ResourceAsColor")
	private void initMyPosition() {
		// The local lon/lat shadow the fields and are copied into them at the end. The source is
		// chosen in this order: the map's own location, then the MyLocation statics when their
		// longitude is nonzero, else a fixed fallback point with sharing disabled.
		double lon, lat;
		String detailLoc = "";
		boolean isGetPos = false;
		Location location = mMapview.getLocation();
		if (CommonUtil.checkIsEmpty(location)) {
			if (MyLocation.mdLongitude != 0) {
				lon = MyLocation.mdLongitude;
				lat = MyLocation.mdLatitude;
				isGetPos = true;
			} else {
				Toast.makeText(mActivity, "获取位置失败", Toast.LENGTH_SHORT).show();
				lon = 103.91015;
				lat = 33.16402;
				detailLoc = "不在九寨沟";
				isGetPos = false;
				share.setEnabled(false);
				share.setBackgroundResource(R.drawable.btn_lead_no);
				share.setTextColor(getResources().getColor(R.color.sharebuttontext));
			}
		} else {
			lon = location.getLongitude();
			lat = location.getLatitude();
			isGetPos = true;
		}
		// An out-of-area point is replaced by the fallback at zoom 7 with sharing disabled. An
		// in-area real fix recenters through backToCar. An in-area point without a fix, which can
		// only be the fallback, is centered at zoom 7.
		if (!mLdMapView.isInSpcArea(lon, lat)) {
			Toast.makeText(mActivity, "您当前位置不在景区内", Toast.LENGTH_SHORT).show();
			lon = 103.91015;
			lat = 33.16402;
			detailLoc = "不在九寨沟";
			share.setEnabled(false);
			share.setBackgroundResource(R.drawable.btn_lead_no);
			share.setTextColor(getResources().getColor(R.color.sharebuttontext));
			mMapview.setMapCenter(new GeoPoint(lon, lat));
			mMapview.setZoomLevel(7);
		} else if (isGetPos) {
			mMapview.backToCar();
		} else {
			lon = 103.91015;
			lat = 33.16402;
			mMapview.setMapCenter(new GeoPoint(lon, lat));
			mMapview.setZoomLevel(7);
		}
		// These fields become the center for later category searches, and the panel shows the same
		// point.
		this.lon = lon;
		this.lat = lat;
		MyLocationEntity mLocationEntity = new MyLocationEntity();
		mLocationEntity.setLongitude(lon);
		mLocationEntity.setLatitude(lat);
		mLocationEntity.setDetailLoc(detailLoc + "");
		mRlPosition.loadDataToMyPosView(mLocationEntity);
	}

	private void click() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		ib_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three search entries open MapSearchActivity; only the "voice" extra differs,
				// and it is true only for the right-hand nav button.
				Intent intent = new Intent(mActivity, MapSearchActivity.class);
				intent.putExtra("voice", false);
				startActivity(intent);
			}
		});

		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MapSearchActivity.class);
				intent.putExtra("voice", false);
				startActivity(intent);
			}
		});

		ibVoiceInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, MapSearchActivity.class);
				intent.putExtra("voice", true);
				startActivity(intent);
			}
		});

		pulldown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animatorUtils.animator(ll_poi, jiantou);
			}
		});

		mLdMapView.PoiClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearPois();
			}
		});

		mLdMapView.PoiRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen center goes through decryptD so the stored lon/lat are in the same
				// space as other search inputs. The last category is then repeated; with poiId
				// still 0 no case in poiClick matches, so its defaults of type 1 and the current
				// poiMenuTag are used.
				GeoPoint p = mMapview.getMapCenter(mMapWidth, mMapHeight);
				double[] dgp = mMapview.decryptD(p.getLng(),p.getLat());
				GeoPoint gp = new GeoPoint(dgp[0], dgp[1]);
				lon = gp.getLng();
				lat = gp.getLat();
				poiClick(poiId);
			}
		});

		MyPoiOnClickLintener mPoiListener = new MyPoiOnClickLintener();
		bus.setOnClickListener(mPoiListener);
		attractions.setOnClickListener(mPoiListener);
		food.setOnClickListener(mPoiListener);
		hotel.setOnClickListener(mPoiListener);
		parking.setOnClickListener(mPoiListener);
		toilet.setOnClickListener(mPoiListener);
		shopping.setOnClickListener(mPoiListener);
		entertainment.setOnClickListener(mPoiListener);
	}

	/** Poi点击监听 */
	private class MyPoiOnClickLintener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing is sent offline, apart from a toast. A non-null pair from the pager
			// overrides lon/lat, index 0 being longitude and index 1 latitude; Double.parseDouble
			// throws NumberFormatException on text that is not a number.
			if (isNetworkConnected(MapActivity.this)) {
				String[] lonlat = mViewPagerPoiInfoView.getlonlat();
				if (lonlat != null) {
					lon = Double.parseDouble(lonlat[0]);
					lat = Double.parseDouble(lonlat[1]);
				}
				int id = v.getId();
				poiId = id;
				poiClick(id);
			} else {
				Toast.makeText(MapActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void clearPois() {
		// Returns the menu icon, the long and single press flags, the markers and all panels to
		// their starting state, and removes the highlight from the category chosen last. Also run
		// from onDestroy.
		textico.setVisibility(View.VISIBLE);
		poiico.setVisibility(View.GONE);
		mViewPagerPoiInfoView.isPoiPress = false;
		isLongPress = false;
		isSinglePress = false;
		mLdMapView.PoiClear.setVisibility(View.GONE);
		mLdMapView.PoiRefresh.setVisibility(View.GONE);
		mViewPagerPoiInfoView.removeAllMark(true);
		outAllView();
		mMapview.cancelMapSelected();
		restorePoiImage(poiMenuTag);

	}

	@SuppressWarnings("deprecation")
	private void poiClick(int id) {
		// Defaults of image show2 and search type 1 apply when the id matches no case below.
		int imageId = R.drawable.show2;
		int poiUrlTag = 1;
		int color = getResources().getColor(R.color.poi_textcolor_press);
		// Reuses the type-1 map click handling, which opens the POI menu and lowers the
		// my-position panel before the new search.
		mapLintener.clickType(1, 0, 0);
		// The old highlight is cleared before poiMenuTag is overwritten by the switch.
		restorePoiImage(poiMenuTag);
		textico.setVisibility(View.GONE);
		poiico.setVisibility(View.VISIBLE);
		isLongPress = false;
		isSinglePress = false;
		mMapview.setZoomLevel(7);
		// Each case sets a menu tag for restorePoiImage and a separate search type; for example,
		// food gives poiMenuTag 3 and poiUrlTag 2, so the task runs with type 2 and key 3.
		switch (id) {
		case R.id.poi_bus: {
			poiMenuTag = 1;
			poiUrlTag = 8;
			imageId = R.drawable.show1;
			imbus.setImageResource(R.drawable.map1_hover);
			tvbus.setTextColor(color);
			break;
		}
		case R.id.poi_attractions: {
			poiMenuTag = 2;
			poiUrlTag = 1;
			imageId = R.drawable.show2;
			imattractions.setImageResource(R.drawable.map2_hover);
			tvattractions.setTextColor(color);
			break;
		}
		case R.id.poi_food: {
			poiMenuTag = 3;
			poiUrlTag = 2;
			imageId = R.drawable.show3;
			imfood.setImageResource(R.drawable.map3_hover);
			tvfood.setTextColor(color);
			break;
		}
		case R.id.poi_hotel: {
			poiMenuTag = 4;
			poiUrlTag = 4;
			imageId = R.drawable.show4;
			imhotel.setImageResource(R.drawable.map4_hover);
			tvhotel.setTextColor(color);
			break;
		}
		case R.id.poi_parking: {
			poiMenuTag = 5;
			poiUrlTag = 7;
			imageId = R.drawable.show5;
			imparking.setImageResource(R.drawable.map5_hover);
			tvparking.setTextColor(color);
			break;
		}
		case R.id.poi_toilet: {
			poiMenuTag = 6;
			poiUrlTag = 6;
			imageId = R.drawable.show6;
			imtoilet.setImageResource(R.drawable.map6_hover);
			tvtoilet.setTextColor(color);
			break;
		}
		case R.id.poi_shopping: {
			poiMenuTag = 7;
			poiUrlTag = 5;
			imageId = R.drawable.show7;
			imshopping.setImageResource(R.drawable.map7_hover);
			tvshopping.setTextColor(color);
			break;
		}
		case R.id.poi_entertainment: {
			poiMenuTag = 8;
			poiUrlTag = 3;
			imageId = R.drawable.show8;
			imentertainment.setImageResource(R.drawable.map8_hover);
			tventertainment.setTextColor(color);
			break;
		}
		}
		poiico.setImageResource(imageId);
		// The search uses lon/lat as they stand when the button is pressed.
		new PoiSearchTask(lon, lat, poiUrlTag, poiMenuTag).execute();
	}

	/**
	 * Requests page mPageNum, which is 1, holding up to mDataNum (50) nearby results of type mType
	 * around "lon,lat"; mKey is the category tag handed to the pager with the results.
	 */
	class PoiSearchTask extends AsyncTask<Void, WebServiceError, List<NearbyPoiEntity>> {
		private int mType;
		private int mDataNum = 50;
		private int mPageNum = 1;

		private double mLongitude;
		Map<String, List<NearbyPoiEntity>> map = new HashMap<String, List<NearbyPoiEntity>>();
		private double mLatitude;
		private int mKey;

		public PoiSearchTask(double longitude, double latitude, int type, int key) {
			mLongitude = longitude;
			mLatitude = latitude;
			mType = type;
			mKey = key;
		}

		@Override
		protected void onPreExecute() {
			// Skips the dialog once the activity is finishing.
			if (!mActivity.isFinishing()) {
				mActivity.startProgress();
			}
		}

		@Override
		protected List<NearbyPoiEntity> doInBackground(Void... arg0) {
			// Stays null on a WebServiceError; the error is printed and published, and
			// onProgressUpdate shows a message for it.
			List<NearbyPoiEntity> nearbyPoiList = null;
			try {
				// 类型 7 为停车场，需带关键字查询
				if (mType == 7) {
					nearbyPoiList = new TourHttpApi().searchNearbyList(mType, mLongitude + "," + mLatitude, mPageNum,
							mDataNum, "停车场").getNearbyPoiList();
				} else {
					nearbyPoiList = new TourHttpApi().searchNearbyList(mType, mLongitude + "," + mLatitude, mPageNum,
							mDataNum, "").getNearbyPoiList();
				}
			} catch (final WebServiceError e) {
				e.printStackTrace();
				publishProgress(e);
			}
			return nearbyPoiList;
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			super.onProgressUpdate(values);
			Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(List<NearbyPoiEntity> result) {
			// Only a non-empty result replaces the pager list, so a failed or empty search leaves
			// the old list shown. The cast requires the service to return an ArrayList.
			mActivity.stopProgress();
			if (result != null && result.size() > 0) {
				mapLintener.clickType(1, 0, 0);
				mViewPagerPoiInfoView.setListData((ArrayList<NearbyPoiEntity>) result, mKey);
			}
		}

		@Override
		protected void onCancelled() {
			// Dismisses the dialog on cancel as well, so it is not left on screen.
			mActivity.stopProgress();
			super.onCancelled();
		}
	}

	/** 清除poi前回复原样 */
	private void restorePoiImage(int num) {
		int color = getResources().getColor(R.color.poi_textcolor);
		// num follows the poiMenuTag order set in poiClick, 1 bus through 8 entertainment; 0 or
		// any other value changes nothing.
		if (num > 0) {
			switch (num) {
			case 1: {
				imbus.setImageResource(R.drawable.map1);
				tvbus.setTextColor(color);
				break;
			}
			case 2: {
				imattractions.setImageResource(R.drawable.map2);
				tvattractions.setTextColor(color);
				break;
			}
			case 3: {
				imfood.setImageResource(R.drawable.map3);
				tvfood.setTextColor(color);
				break;
			}
			case 4: {
				imhotel.setImageResource(R.drawable.map4);
				tvhotel.setTextColor(color);
				break;
			}
			case 5: {
				imparking.setImageResource(R.drawable.map5);
				tvparking.setTextColor(color);
				break;
			}
			case 6: {
				imtoilet.setImageResource(R.drawable.map6);
				tvtoilet.setTextColor(color);
				break;
			}
			case 7: {
				imshopping.setImageResource(R.drawable.map7);
				tvshopping.setTextColor(color);
				break;
			}
			case 8: {
				imentertainment.setImageResource(R.drawable.map8);
				tventertainment.setTextColor(color);
				break;
			}
			}
		}

	}

	/** 将所有view都隐藏起来 */
	public void outAllView() {
		// With all three click flags false, popDown only lowers a panel and opens nothing after
		// it. Each flag is cleared only when its panel was actually up.
		boolean loc = popDown(false, false, false, mIsMyLocLayoutShow,
				mRlPosition, locationLayoutHeight);
		if (loc) {
			mIsMyLocLayoutShow = false;
		}
		boolean poi = popDown(false, false, false, mIsPoiLayoutShow, mPoiView,
				poiLayoutHeight);
		if (poi) {
			mIsPoiLayoutShow = false;
		}

		boolean viewPager = popDown(false, false, false,
				mIsViewPagerPoiInfoViewShow, mViewPagerPoiInfoView,
				mViewPagerHeight);
		if (viewPager) {
			mIsViewPagerPoiInfoViewShow = false;
		}

	}

	/**
	 * 长按获取POI信息
	 **/
	private void getMapPoiInfo(int x, int y) {
		// A null or empty point does nothing. Otherwise a marker is placed at the raw point, and
		// the decrypted "lng,lat" is looked up by coordinate with style 0, reaching
		// loadDataToPage.
		GeoPoint geoPoint = mLdMapView.getGeoPointByScreenXY(x, y);
		if (!CommonUtil.checkIsEmpty(geoPoint)) {
			encrypts = new double[] { geoPoint.getLng(), geoPoint.getLat() };
			mLdMapView.addSingleMarkToMap(encrypts,
					10003, 10003);
			double[] dgp = mMapview.decryptD(geoPoint.getLng(),geoPoint.getLat());
			getDataFromNet(new StringBuilder(String.valueOf(dgp[0])).append(",").append(dgp[1]).toString(), false, null, 0);
		}
	}

	private boolean popup(boolean tag, final ViewGroup rl,
			final int LayoutHeight) {
		// Only when tag is false (panel hidden) does this slide the panel and control strip up by
		// LayoutHeight and play the in-animation on test. It then returns true, and the caller
		// sets its own flag; an already shown panel gives false and nothing moves.
		boolean boo = false;
		if (!tag) {
			Animation ta = getTransInAnim(LayoutHeight);
			Animator_utils.up(rl, LayoutHeight, ANIMATION_TIME);
			if (test != null) {
				test.startAnimation(ta);
			}

			if (contoll != null) {
				Animator_utils.up(contoll, LayoutHeight, ANIMATION_TIME);
			}
			boo = true;

		}
		return boo;
	}

	private boolean popDown(final boolean isMyPositionClick,
			final boolean isLongClick, final boolean isPoiMarkClick, boolean tag,
			final ViewGroup rl, final int LayoutHeight) {
		// Returns true as soon as the slide-down starts, not when it ends. The three click flags
		// pick which panel rises in onAnimationEnd, so the next panel comes up only after this one
		// is down. The listener is on the animation played by test; with test null it never runs
		// and no follow-up panel opens.
		boolean boo = false;
		if (tag) {
			Animation ta = getTransOutAnim(LayoutHeight);
			Animator_utils.down(rl, LayoutHeight, ANIMATION_TIME);
			if (test != null) {
				test.startAnimation(ta);
			}

			if (contoll != null) {
				Animator_utils.down(contoll, LayoutHeight, ANIMATION_TIME);
			}

			ta.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Long-press follow-up: margin 110 dp and the single-POI panel rises, unless
					// it is already up.
					if (isLongClick && !mIsPoiLayoutShow) {
						cu = new ContextUtils();
						int bottom = ContextUtils
								.dip2px(mActivity, 110);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contoll
								.getLayoutParams();
						lp.setMargins(0,0,0,bottom);
						contoll.setLayoutParams(lp);
						mPoiView.setVisibility(View.VISIBLE);
						boolean boo = popup(mIsPoiLayoutShow, mPoiView,
								poiLayoutHeight);
						if (boo) {
							mIsPoiLayoutShow = true;
							mIsViewPagerPoiInfoViewShow = false;
							mPoiView.setPoiViewIsOpen(mIsPoiLayoutShow);
						}
					}

					// My-position follow-up: margin 80 dp and the position panel rises and is
					// brought to the front.
					if (isMyPositionClick && !mIsMyLocLayoutShow) {
						mRlPosition.setVisibility(View.VISIBLE);
						cu = new ContextUtils();
						int bottom = ContextUtils
								.dip2px(mActivity, 80);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contoll
								.getLayoutParams();
						lp.setMargins(0,0,0,bottom);
						contoll.setLayoutParams(lp);
						boolean boo = popup(mIsMyLocLayoutShow,
								mRlPosition, locationLayoutHeight);
						if (boo) {
							mIsMyLocLayoutShow = true;
							mRlPosition.setPoiViewIsOpen(mIsMyLocLayoutShow);
							mRlPosition.bringToFront();
						}
					}

					// Marker follow-up: margin 110 dp and the pager rises, clearing the single-POI
					// flag.
					if (isPoiMarkClick && !mIsViewPagerPoiInfoViewShow) {
						cu = new ContextUtils();
						int bottom = ContextUtils
								.dip2px(mActivity, 110);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contoll
								.getLayoutParams();
						lp.setMargins(0,0,0,bottom);
						contoll.setLayoutParams(lp);
						mPoiView.setVisibility(View.VISIBLE);
						boolean boo = popup(mIsViewPagerPoiInfoViewShow,
								mViewPagerPoiInfoView, mViewPagerHeight);
						if (boo) {
							mIsViewPagerPoiInfoViewShow = true;
							mIsPoiLayoutShow = false;
							mPoiView.setPoiViewIsOpen(mIsPoiLayoutShow);
							mViewPagerPoiInfoView.bringToFront();
						}
					}
				}
			});
			boo = true;
		}
		return boo;
	}

	/** 获取附近poi数据 */
	private void getDataPoiFromNet(String lonlat, int PoiSytle) {
		QueryTask query = new QueryTask(mActivity, lonlat, PoiSytle);
		query.execute();
	}

	/** Activity加载数据 */
	public void loadDataToPage(NearbyPoiEntity nearbyPoi, int poiSytle) {
		// A null result, such as a failed request, changes nothing. If the position panel or pager
		// is up, it is lowered with isLongClick true so the POI panel rises after its animation.
		// If nothing is up, the POI panel rises at once; if the POI panel is already up, only its
		// content changes.
		if (nearbyPoi != null) {
			mTitle.setText(nearbyPoi.getResult());
			mPoiView.loadDataToPoiInfoView(nearbyPoi);
			mPoiView.setPoiSytle(poiSytle);
			if (mIsMyLocLayoutShow) {
				boolean visible = popDown(false, true, false,
						mIsMyLocLayoutShow, mRlPosition, locationLayoutHeight);
				if (visible) {
					mIsMyLocLayoutShow = false;
					mRlPosition.setPoiViewIsOpen(mIsMyLocLayoutShow);
				}
			} else if (mIsViewPagerPoiInfoViewShow) {
				boolean visible = popDown(false, true, false,
						mIsViewPagerPoiInfoViewShow, mViewPagerPoiInfoView,
						mViewPagerHeight);
				if (visible) {
					mIsViewPagerPoiInfoViewShow = false;
				}
			} else if (!mIsPoiLayoutShow) {
				int bottom = ContextUtils
						.dip2px(mActivity, 110);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contoll
						.getLayoutParams();
				lp.setMargins(0,0,0,bottom);
				contoll.setLayoutParams(lp);
				mPoiView.setVisibility(View.VISIBLE);
				boolean boo = popup(mIsPoiLayoutShow, mPoiView, poiLayoutHeight);
				// Set before checking boo because this branch requires the flag to be false, so
				// popup here always returns true.
				mIsPoiLayoutShow = true;
				if (boo) {
					mIsViewPagerPoiInfoViewShow = false;
					mPoiView.setPoiViewIsOpen(mIsPoiLayoutShow);
					mPoiView.bringToFront();
				}
			}
		}

	}

	/** 开启ViewPage */
	public void popupViewPager() {
		// The other panels are lowered with isPoiMarkClick true, but the pager is raised right
		// away below; its flag is then already true, so the follow-up in onAnimationEnd skips it.
		if (mIsMyLocLayoutShow) {
			boolean visibleMyPosition = popDown(false, false, true,
					mIsMyLocLayoutShow, mRlPosition, locationLayoutHeight);
			if (visibleMyPosition) {
				mIsMyLocLayoutShow = false;
			}
		}
		if (mIsPoiLayoutShow) {
			boolean visiblePoi = popDown(false, false, true, mIsPoiLayoutShow,
					mPoiView, poiLayoutHeight);
			if (visiblePoi) {
				mIsPoiLayoutShow = false;
			}
		}
		if (!mIsViewPagerPoiInfoViewShow) {
			int bottom = ContextUtils
					.dip2px(mActivity, 110);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contoll
					.getLayoutParams();
			lp.setMargins(0, 0, 0, bottom);
			contoll.setLayoutParams(lp);
			mViewPagerPoiInfoView.setVisibility(View.VISIBLE);
			boolean boo = popup(mIsViewPagerPoiInfoViewShow,
					mViewPagerPoiInfoView, mViewPagerHeight);
			if (boo) {
				mIsViewPagerPoiInfoViewShow = true;
				mViewPagerPoiInfoView.bringToFront();
			}
		}

	}

	/**
	 * Looks up a single POI by "lng,lat"; errors are printed only, and a null result is passed on
	 * to loadDataToPage, which ignores it.
	 */
	public class QueryTask extends
			AsyncTask<Void, WebServiceError, NearbyPoiEntity> {
		private MapActivity mActivity;
		private String lonlat;
		private int PoiSytle;

		public QueryTask(MapActivity activity, String lonlat, int PoiSytle) {
			this.mActivity = activity;
			this.lonlat = lonlat;
			this.PoiSytle = PoiSytle;
		}

		@Override
		protected void onPreExecute() {
			mActivity.startProgress();
		}

		@Override
		protected NearbyPoiEntity doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			NearbyPoiEntity nearbyPoi = null;
			try {
				nearbyPoi = service.queryNearbyPoi(lonlat);
			} catch (WebServiceError e) {
				e.printStackTrace();
				publishProgress(e);
			}
			return nearbyPoi;
		}

		@Override
		protected void onPostExecute(NearbyPoiEntity result) {
			mActivity.stopProgress();
			loadDataToPage(result, PoiSytle);

		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			mActivity.stopProgress();
			super.onCancelled();
		}

	}

	protected void startProgress() {
		// All three tasks share one lazily built dialog; the first task to finish dismisses it and
		// nulls it, so the next start builds a new one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mActivity);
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

	/**
	 * Moves the view from its place down by absoluteToYValue pixels with X unchanged; fillAfter
	 * keeps it at the end position. getTransInAnim is the reverse, from that offset back to 0.
	 */
	public TranslateAnimation getTransOutAnim(float absoluteToYValue) {
		final TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.ABSOLUTE, absoluteToYValue);
		ta.setDuration(ANIMATION_TIME);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setFillAfter(true);
		return ta;
	}

	public TranslateAnimation getTransInAnim(float absoluteToYValue) {
		final TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.RELATIVE_TO_PARENT, 0,
				TranslateAnimation.ABSOLUTE, absoluteToYValue,
				TranslateAnimation.RELATIVE_TO_PARENT, 0);
		ta.setDuration(ANIMATION_TIME);
		ta.setInterpolator(new DecelerateInterpolator());
		ta.setFillAfter(true);

		return ta;
	}

	/**
	 * Selects which bottom panel initialMode shows first.
	 */
	public enum MapBarShowMode {
		MYLOCATION, SINGLEPOI, VIEWPAGER
	}

	/** 初始化控件状态 */

	private void initialMode(MapBarShowMode mapBarShowMode) {
		// contoll is bound here, before popup/popDown can reach it. The chosen panel is made
		// visible and its flag set, and the strip's bottom margin is set to 80 dp for my-position
		// or 110 dp for either POI panel.
		contoll = mLdMapView.getContoll();
		cu = new ContextUtils();
		int bottom = 0;
		switch (mapBarShowMode) {
			case MYLOCATION: {
				mRlPosition.setVisibility(View.VISIBLE);
				mIsMyLocLayoutShow = true;
				bottom = ContextUtils.dip2px(
						mActivity, 80);
				break;
			}
	
			case SINGLEPOI: {
				mPoiView.setVisibility(View.VISIBLE);
				mIsPoiLayoutShow = true;
				bottom = ContextUtils.dip2px
						(mActivity, 110);
				break;
			}
	
			case VIEWPAGER: {
				mViewPagerPoiInfoView.setVisibility(View.VISIBLE);
				mIsViewPagerPoiInfoViewShow = true;
				bottom = ContextUtils.dip2px
						(mActivity, 110);
				break;
			}
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contoll.getLayoutParams();
		lp.setMargins(0, 0, 0, bottom);
		contoll.setLayoutParams(lp);

        // Passes the current panel flags and the host activity to the panel views.
        initViewsWidget();
	}
	/** 初始化底部控件 */
	private void initViewsWidget() {
		mRlPosition.setPoiViewIsOpen(mIsMyLocLayoutShow);
		mPoiView.setPoiViewIsOpen(mIsPoiLayoutShow);
		mPoiView.setHostActivity(mActivity);
		mViewPagerPoiInfoView.setHostActivity(mActivity);
	}

	/** 地图气泡点击 */
	public class MyMapBubbleOnClickListener implements LDMapView.MapBubbleOnClickListener {
		@Override
		public void setMapBubbleOnClickListener(String stationId, GeoPoint gp,
				String detail) {
			// Opens the street-view screen with the bubble's detail as "name" and the point as
			// "lng,lat".
			Intent intent = new Intent(mActivity,
					ScenicSpotStreetViewActivity.class);
			intent.putExtra("name", detail);
			intent.putExtra("lonlat", gp.getLng()+","+gp.getLat());
			mActivity.startActivity(intent);
		}
	}

	/** 地图点击事件 */
	public class MyMapClickListener implements LDMapView.LDMapClickListener {
		@Override
		public void clickType(int type, int x, int y) {
			// Type 1, which poiClick and PoiSearchTask also call directly, opens the POI menu,
			// lowers the position panel and clears isLongPress. Type 0 starts a lookup and stores
			// the press point. Any other type is ignored.
			switch (type) {
			case 1: {
				animatorUtils.animatorUp(ll_poi, jiantou, 600);
				boolean visible = popDown(false, false, false,
						mIsMyLocLayoutShow, mRlPosition, locationLayoutHeight);
				if (visible) {
					mIsMyLocLayoutShow = false;
				}
				isLongPress = false;
				break;
			}

			// 长按
			case 0: {
				getMapPoiInfo(x, y);
				isLongPress = true;
				longpress[0] = x;
				longpress[1] = y;
				animatorUtils.animatorUp(ll_poi, jiantou, 600);
				break;
			}

			}
		}
	}

	/** 获取数据 */
	public class QueryNearbyTask extends
			AsyncTask<Void, WebServiceError, NearbyPoiEntity> {
		/**
		 * With isName true the POI is looked up by name and the caller's lonlat is copied onto the
		 * result; otherwise it is looked up by coordinate. A null result leaves the page
		 * unchanged.
		 */
		private MapActivity mActivity;
		private String lonlat;
		private int PoiSytle;
		private boolean isName;
		private String name;
	
		public QueryNearbyTask(MapActivity activity, String lonlat,
				boolean isName, String poiname, int PoiSytle) {
			this.mActivity = activity;
			this.lonlat = lonlat;
			this.isName = isName;
			this.name = poiname;
			this.PoiSytle = PoiSytle;
		}
	
		@Override
		protected void onPreExecute() {
			if (!mActivity.isFinishing()) {
				mActivity.startProgress();
			}
		}
	
		@Override
		protected NearbyPoiEntity doInBackground(Void... params) {
			TourHttpApi service = new TourHttpApi();
			NearbyPoiEntity nearbyEntity = null;
			try {
				if (isName) {
					nearbyEntity = service.queryPoiDetails(name);
				} else {
					nearbyEntity = service.queryNearbyPoi(lonlat);
				}
			} catch (WebServiceError e) {
				e.printStackTrace();
				publishProgress(e);
			}
			return nearbyEntity;
		}
	
		@Override
		protected void onPostExecute(NearbyPoiEntity result) {
			mActivity.stopProgress();
			if (result != null) {
				if (isName) {
					result.setLonlat(lonlat);
				}
				loadDataToPage(result, PoiSytle);
			}
		}
	
		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			super.onProgressUpdate(values);
		}
	
		@Override
		protected void onCancelled() {
			mActivity.stopProgress();
			super.onCancelled();
		}
	}

	/** 获取数据 */
	public void getDataFromNet(String lonlat, boolean isName, String poiname, int PoiSytle) {
		// Public entry for a lookup; results are shown through loadDataToPage with the given
		// style.
		QueryNearbyTask query = new QueryNearbyTask(mActivity, lonlat, isName, poiname, PoiSytle);
		query.execute();
	}

	/** 我的位置点击 */
	public class LocationOnClickListener implements LDMapView.MyLocationOnClickListener {
		@Override
		public void setMyLocationOnClickListener(
				MyLocationEntity mLocationEntity) {
			// If a POI panel or the pager is up, it is lowered with isMyPositionClick true so the
			// position panel rises after it. Otherwise the position panel rises now with an 80 dp
			// margin; if it is already up, popup returns false and nothing moves.
			mRlPosition.loadDataToMyPosView(mLocationEntity);
			if (mIsPoiLayoutShow) {
				boolean boo = popDown(true, false, false, mIsPoiLayoutShow,
						mPoiView, poiLayoutHeight);
				if (boo) {
					mIsPoiLayoutShow = false;
					mPoiView.setPoiViewIsOpen(mIsPoiLayoutShow);
				}
			} else if (mIsViewPagerPoiInfoViewShow) {
				boolean popDown = popDown(true, false, false,
						mIsViewPagerPoiInfoViewShow, mViewPagerPoiInfoView,
						mViewPagerHeight);
				if (popDown) {
					mIsViewPagerPoiInfoViewShow = false;
				}
			} else {
				int bottom = ContextUtils
						.dip2px(mActivity, 80);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contoll
						.getLayoutParams();
				lp.setMargins(0,0,0,bottom);
				contoll.setLayoutParams(lp);
				boolean boo = popup(mIsMyLocLayoutShow, mRlPosition,
						locationLayoutHeight);
				if (boo) {
					mIsMyLocLayoutShow = true;
				}
			}
		}
	}

	/** 街景点获取监听 */
	public class MyGetStreetViewLDPointListener implements
			LDMapView.GetStreetViewPoiItemListener {

		@Override
		public void getStreetViewPoiItemListener(PoiItem poiItem, GeoPoint gp) {
		}
	}

	/** 网络判断 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns NetworkInfo.isAvailable.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Map_Activity"); // 统计页面
		
		int[] location = new int[2];
		mLdMapView.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

		// The screen coordinates replace the window ones and are what reSetMapSize receives.
		mLdMapView.getLocationOnScreen(location);

		if (mLdMapView != null && mMapview != null) {
			// Resizing waits until layout has measured the map; before that both sizes are 0.
			if (mMapWidth != 0 && mMapHeight != 0) {
				mMapview.reSetMapSize(location[0], location[1],
						mMapWidth, mMapHeight,
						mMapMode);
				mMapview.requestLayout();
				mMapview.cancelRoute();
			}
			mMapview.refreshMap();
		}

		// From the second resume on, restores the zoom and center saved in onPause and resumes
		// panel playback.
		if (mIsFirstIn == 1) {
			mLdMapView.setZoomLevel(mZoomLevel);
			mLdMapView.setZoomLevelString(mLdMapView.getMapViewGroup()
					.getZoomLevelString());
			mPoiView.goOnPlay();

			mViewPagerPoiInfoView.onResume();
			if (mGPMapCenter != null && mMapview != null) {
				mMapview.setMapCenter(mGPMapCenter);
			}
		}
		mIsFirstIn = 1;

		if (mLdMapView != null) {
			mLdMapView.setZoomLevelChangeListener();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Map_Activity"); // 统计页面
		// Saved so onResume can put the map back where the user left it.
		mGPMapCenter = mLdMapView.getMapCenterByScreen();
		mZoomLevel = mLdMapView.getZoomLevel();
		mPoiView.pausePlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLdMapView.destroy();
		poisytle = 0;
		clearPois();
		mPoiView.stopVoicePlay();
		mViewPagerPoiInfoView.onDestroy();
		// Clearing the cached list makes the next instance start in my-position mode rather than
		// pager mode.
		ConstantData.addCache("ArrayList<NearbyPoi>", null);
	}

}
