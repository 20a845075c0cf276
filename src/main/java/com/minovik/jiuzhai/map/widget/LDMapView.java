/*
 * Combines a tile map and a panoramic street view in one layout and switches between three
 * arrangements: a full map, a half screen with the street view above a shorter map, and an eagle
 * mode where the street view fills the view and the map shrinks to a corner square. SHOW_STATE
 * records the arrangement and steers touch handling, the compass sensor and what a street-view
 * point lookup does with its result. A touch that lifts over the map reads the map's pixel center,
 * looks up the nearest street-view point on a worker thread and hands the result to the handler on
 * the view's thread, which loads the panorama, fills the address bubble or starts a nearby POI
 * search. Plain coordinates from callers pass through mapview.encrypt before they reach the map,
 * and marker coordinates are further scaled into ints. initialMapView wires the listeners and sets
 * mCentergp, which every mode layout recenters on, and destroy releases the street view, the
 * sensor and the location updates.
 */
package com.minovik.jiuzhai.map.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;
import com.dorteren.mapapi.core.Jni_Core;
import com.dorteren.mapapi.core.MarkType;
import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.MapController;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.map.OnZoomLevelChangeListener;
import com.dorteren.mapapi.map.PoiButton;
import com.dorteren.mapapi.poi.PoiItem;
import com.dorteren.mapapi.poisearch.PoiSearch;
import com.dorteren.mapapi.route.Route;
import com.qualelin.entity.LDPoint;
import com.qualelin.truevision.OnNoTrueVisionListener;
import com.qualelin.truevision.StreetView;
import com.qualelin.truevision.StreetViewFirstLoadListener;
import com.qualelin.truevision.WalkToAnotherStationListener;
import com.qualelin.truevision.YawChangeListener;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.MyLocation;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.PopUpVoiceActivity;
import com.minovik.jiuzhai.map.entity.LocationEntity;
import com.minovik.jiuzhai.map.entity.MyLocationEntity;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.map.util.CommonUtil;
import com.minovik.jiuzhai.map.util.LocationUtil;
import com.minovik.jiuzhai.util.ContextUtils;
import com.minovik.jiuzhai.util.net.CheckConnection;
import com.minovik.jiuzhai.util.net.WebServiceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields below hold the inflated child views, the sizes that drive the three layouts, and
 * listener slots that callers fill through the set...Listener methods; every call site of those
 * listeners checks for null first, so none of them has to be set.
 */
public class LDMapView extends RelativeLayout {
	private RelativeLayout ld_mapview;
	// 地图
	private StreetView streetView;
	private MapViewGroup mapview;
	public ImageView PoiRefresh;
	public ImageView PoiClear;
	private ImageButton ib_zoom_in;
	private ImageButton ib_zoom_out;
	/**
	 * Last return code of navigation(), kept so navigationLine can pass it to
	 * mIsRouteIsNavSuccessListener together with the success flag.
	 */
	private int num;

	private LinearLayout ll_zoom;
	private LinearLayout ll_scale;
	private LinearLayout ll_exit;

	private TextView tv_scale;

	private Context mContext;
	/**
	 * Angle the compass animation last ended at, already negated; the next RotateAnimation starts
	 * from here, so the needle turns from the angle it shows instead of jumping.
	 */
	private float mCurrentDegree;
	// 地图
	private FPoint64[] pts;
	private SensorManager mSensorManager;
	private PoiButton ptn0;
	private MyLocationOnClickListener myLocationOnClickListener;
	// ----------------AsyncTask定义常量-------------------------
	private final int FIND_NEAREST_LDPOINT = 0x012c;
	/**
	 * What-code for the no-network case, so the toast is shown through the handler;
	 * FIND_NEAREST_LDPOINT above carries the lookup result, and the two only need to differ from
	 * each other.
	 */
	private final int CHECK_NET_CONNECTION = 0x012d;
	// -------------显示状态定义变量----------------------
	public int SHOW_STATE;// 显示状态
	/**
	 * SHOW_STATE starts at 0, so the view counts as map mode until a show method runs; these three
	 * constants are the only values the show methods assign to it.
	 */
	public final int SHOW_STATE_MAP = 0; // 地图模式
	public final int SHOW_STATE_HALF_SCREEN = 1;// 半景模式
	public final int SHOW_STATE_EAGLE = 2;// 鹰眼模式
	/**
	 * Map center most recently pushed to mapview, in the coordinates mapview is given; the mode
	 * layouts recenter on it, the street-view and bubble callbacks move it, saveInstanceState
	 * writes it out, and setCommonMapCenter replaces it without moving the map.
	 */
	private GeoPoint mCentergp;

	/**
	 * Size the layouts are computed from: it starts at the attribute values (defaults 480 by 800),
	 * is replaced by a positive width or height passed to initialMapView, and is replaced again by
	 * the map view's measured size when its first global layout arrives, so whichever of the last
	 * two happens later wins.
	 */
	private int fullMapWidth;
	private int fullMapHeight;
	/**
	 * Size of the map area in the current mode; dispatchTouchEvent halves it to get the pixel
	 * center it converts to a map point for the street-view lookup.
	 */
	private int curMapWidth;
	private int curMapHeight;
	private ProgressDialog mProgressDialog;

	// -------------------Views------------------
	private MapBubbleOnClickListener myMapBubbleOnClickListener;
	private ImageView smallMonkey;
	private ImageView mmapStreetviewPointer;
	private ImageView map_angle;
	private ImageButton close_streetView_ib;
	private ImageButton mIbStreetview;
	private ImageButton switch_to_eagle_ib;
	private Button map_bubble;
	private ImageButton my_location;
	private Button map_overlay_layout;
	private RelativeLayout mapview_frame;
	private RelativeLayout contoll;
	private ImageButton mCompass;
	// -----------------快速导航-----------------------------
	private Button ibExitNav;
	private ImageButton ibAerialView;

	/**
	 * 判断街景是否初始化过
	 **/
	private boolean isStreetViewInit = false;
	private float _decDegree = 0;
	private StreetViewLDPointListener streetViewLDPointListener;
	private LDPoint ldpoint;
	private StreetViewLonLatListener mstreetViewLonLatListener;
	private LDMapClickListener mLDMapClickListener;
	private LDMapActivityInitialListener ldActivityIniLis;
	/**
	 * Side of the square map in eagle mode, in pixels; the 160 default is replaced by
	 * getEagleWidth each time an eagle layout is applied.
	 */
	private int EagleWidth = 160;
	/**
	 * 定位工具类
	 */
	private LocationUtil mLocationUtil;
	/**
	 * 判断是发起了路径点到路径点规划
	 */
	private boolean isRouteCalculateSuc = false;
	private ContextUtils cu;
	private int countResume = 0;

	private GetStreetViewPoiItemListener getStreetViewPoiItemListener;

	/**
	 * Marker width and height in pixels, computed once in the constructor from 28 and 35 dp and
	 * set on every MarkType built in this view.
	 */
	private int iwidth;
	private int iheight;

	private List<NearbyPoiEntity> nearbyPoiList;

	// 周边搜索的Entity对象
	private NearbyPoiEntity nearbyPoi;

	// 周边搜索的景点类型列表
	private List<NearbyPoiEntity> scenicSpotList = new ArrayList<NearbyPoiEntity>();

	/** 标注字符串 **/
	private String _message;

	/**
	 * 判断街景内容是否已近加载完毕
	 */
	private boolean isWatedStreetViewLoadOver = false;
	private boolean mRegisteredSensor;

	/**
	 * Activity passed to initialMapView; it supplies the sensor service, and the exit-navigation
	 * button finishes it, so that button needs initialMapView to have received a non-null
	 * activity.
	 */
	private Activity hostActivity;

	private Route mRoute;

	private String mainClassName = "";

	private HashMap<Integer, List<NearbyPoiEntity>> searchPoiMap = new HashMap<Integer, List<NearbyPoiEntity>>();
	private int mMapMode;
	/**
	 * Set on ACTION_DOWN when the touch starts within the map's vertical span and cleared on every
	 * ACTION_UP; only a gesture that started there triggers a street-view lookup when the finger
	 * lifts.
	 */
	boolean isDownInMap = false;

	private RelativeLayout streetview_bubble_rl;

	private boolean isScenicBubbleViewClicked = false;

	private boolean isPoiBubbleViewClicked = false;

	private String mPoiName;

	private boolean isSearch_llViewClicked = false;
	private final int ScenicViewBubble_GetValues_TAG = 400;

	private IsWatedStreetViewLoadOverListener mIsWatedStreetViewLoadOverListener;

	private boolean mRouteIsNavSuccess = false;

	private IsRouteIsNavSuccessListener mIsRouteIsNavSuccessListener;

	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the view,
	 * normally the UI thread; results posted from findNearestLDPoint's worker thread are therefore
	 * handled where views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Results are dropped in eagle mode; otherwise the point is loaded into the street
			// view in half screen, shown in the bubble in map mode, or used as the position of a
			// nearest-POI search for any other state value.
			case FIND_NEAREST_LDPOINT:
				if (SHOW_STATE != SHOW_STATE_EAGLE) {
					ldpoint = (LDPoint) msg.obj;
					if (ldpoint != null) {
						if (SHOW_STATE == SHOW_STATE_HALF_SCREEN) {
							// In half screen the panorama follows the point; when a
							// StreetViewLonLatListener is set it receives decryptD's coordinates
							// and the map is not recentered here, otherwise the map centers on the
							// point itself.
							streetView.loadStreetViewByPosition(ldpoint.getLongitude(), ldpoint.getLatitude());
							if (mstreetViewLonLatListener != null) {
								double[] decryptLonlat = mapview.decryptD(ldpoint.getLongitude(), ldpoint.getLatitude());
								mstreetViewLonLatListener.streetViewLonLat(decryptLonlat[0], decryptLonlat[1], ldpoint);
							} else {
								mCentergp = new GeoPoint(ldpoint.getLongitude(), ldpoint.getLatitude());
								mapview.setMapCenter(mCentergp);
							}
						} else if (SHOW_STATE == SHOW_STATE_MAP) {
							setBubbleMsg(ldpoint);
						} else {
							GetNearestTask task = new GetNearestTask(ldpoint.getLongitude(), ldpoint.getLatitude());
							task.execute();
						}
					} else {
						// No point was found within the tolerance: the bubble gets a fixed text, a
						// null tag and is made non-clickable, and it stays on screen only while
						// the street-view pointer is visible.
						map_bubble.setVisibility(View.VISIBLE);
						map_bubble.setText("此处无实景");
						map_bubble.setTag(ldpoint);
						map_bubble.setClickable(false);
						if (mmapStreetviewPointer.getVisibility() != View.VISIBLE) {
							map_bubble.setVisibility(View.GONE);
						}
					}
				}
				break;
			case CHECK_NET_CONNECTION:
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Centers the map on the found point, shows its address in the clickable bubble with the point
	 * as tag and passes the point to streetViewLDPointListener; if the pointer is hidden the
	 * bubble is hidden again, but the recentering and the listener call have already run. A null
	 * argument does nothing.
	 */
	private void setBubbleMsg(LDPoint ldPoint) {
		if (ldPoint != null) {
			mCentergp = new GeoPoint(ldpoint.getLongitude(), ldpoint.getLatitude());
			mapview.setMapCenter(mCentergp);
			map_bubble.setClickable(true);
			map_bubble.setVisibility(View.VISIBLE);
			map_bubble.setText(" " + ldPoint.getAddress() + "    > ");
			map_bubble.setTag(ldpoint);
			if (streetViewLDPointListener != null) {
				streetViewLDPointListener.getStreetViewLDPoint(ldpoint);
			}
			if (mmapStreetviewPointer.getVisibility() != View.VISIBLE) {
				map_bubble.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads five styleable values by index: 0 whether the map is drawn over the street view
	 * (default true), 1 isWatedStreetViewLoadOver, 2 and 3 the initial full width and height, and
	 * 4 the mode used when initialMapView is given -1.
	 */
	public LDMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// 加载view
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mapview);
		boolean isMapOnTop = typedArray.getBoolean(0, true);
		// The static z-order flags are set before inflate, so they are already in place when the
		// layout creates both surfaces; exactly one of the two is marked as media overlay.
		if (isMapOnTop) {
			StreetView.isSetZOrderMediaOverlay = false;
			MapViewGroup.isSetZOrderMediaOverlay = true;
		} else {
			StreetView.isSetZOrderMediaOverlay = true;
			MapViewGroup.isSetZOrderMediaOverlay = false;
		}
		StreetView.isSetZOrderMediaOverlay = !isMapOnTop;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches ld_mapview as a child, which findId needs
		// before it can look up any id.
		mInflater.inflate(R.layout.ld_mapview, this);
		isWatedStreetViewLoadOver = typedArray.getBoolean(1, false);
		fullMapWidth = typedArray.getInteger(2, 480);
		fullMapHeight = typedArray.getInteger(3, 800);
		curMapWidth = fullMapWidth;
		curMapHeight = fullMapHeight;
		mMapMode = typedArray.getInteger(4, SHOW_STATE_MAP);
		// recycle releases the TypedArray, so every attribute must be read above this line.
		typedArray.recycle();
		// 初始化各view
		findId();
		// 地图引擎已随mapview启动：把当前景点名称交给语音讲解弹窗
		listenSceneryAudio(mContext.getApplicationContext());
		// 计算mapview高度
		calculateMapHeight(mapview);
		// Created here, so getLocation and destroy can use it without a null check.
		mLocationUtil = new LocationUtil(mContext);
		// 标注尺寸
		iwidth = ContextUtils.dip2px(mContext, 28);
		iheight = ContextUtils.dip2px(mContext, 35);

	}

	/**
	 * 景点语音监听：引擎在车位进入景点范围时回调景点名称（在它的定位线程上），
	 * 设置中开启自动弹出语音讲解时，在主线程打开PopUpVoiceActivity（已打开时由onNewIntent换成新景点）
	 */
	private static void listenSceneryAudio(final Context app) {
		// The engine's callback arrives on its own thread, so it is posted to a main-looper
		// handler; the activity is started from the application context, which Android allows only
		// together with FLAG_ACTIVITY_NEW_TASK.
		final Handler main = new Handler(Looper.getMainLooper());
		CjtFactory.getJniCore().setPlaySceneryAudioListener(new Jni_Core.PlaySceneryAudioListener() {
			@Override
			public void playSceneryAudioName(final String sceneryname) {
				main.post(new Runnable() {
					@Override
					public void run() {
						// The setting is read each time a callback runs, so switching it takes
						// effect for the next announced scenery name without re-registering.
						if (ConstantData.IS_SHOW_POPUPVOICE) {
							app.startActivity(new Intent(app, PopUpVoiceActivity.class).putExtra("voiceName", sceneryname)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					}
				});
			}
		});
	}

	/**
	 * 初始化地图和街景，mode为-1时使用布局中配置的模式
	 */
	public void initialMapView(Activity activity, GeoPoint gp, int zoomLevel, String stationId, int mode, int width, int height) {
		// A null center only shows a toast and leaves the view unwired. Width or height that is
		// zero or negative keeps the current full size, and mode -1 falls back to the layout
		// attribute.
		if (gp == null) {
			Toast.makeText(mContext, "没有设置地图中心点", Toast.LENGTH_SHORT).show();
		} else {
			if (width > 0) {
				fullMapWidth = width;
			}
			if (height > 0) {
				fullMapHeight = height;
			}
			if (mode == -1) {
				mode = mMapMode;
			}
			if (activity != null) {
				hostActivity = activity;
				mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			}
			// Order matters: the sensor manager set above must exist before setListener registers
			// the compass listener, and the private initialMapView must set mCentergp before
			// showMapStreetMode, whose layouts recenter on it.
			setListener();
			initialMapView(gp, zoomLevel);
			initialStreetViem(gp, stationId);
			showMapStreetMode(gp, stationId, mode);
			click();
		}
	}

	/**
	 * 按模式显示地图或街景
	 */
	private void showMapStreetMode(GeoPoint gp, String stationId, int mode) {
		// A mode other than 0, 1 or 2 leaves the layout as inflated and SHOW_STATE unchanged;
		// eagle passes isLoad true, so the street view loads at gp or at stationId.
		switch (mode) {
		case SHOW_STATE_MAP:
			showMap();
			break;
		case SHOW_STATE_HALF_SCREEN:
			showHalfScreen();
			break;
		case SHOW_STATE_EAGLE:
			showEagle(gp, stationId, true);
			break;
		}
	}

	private void findId() {
		// Binds every child used later; an id missing from R.layout.ld_mapview yields null and
		// fails on first use of that field.
		ld_mapview = (RelativeLayout) findViewById(R.id.ld_mapview);
		streetView = (StreetView) findViewById(R.id.streetview);
		mapview = (MapViewGroup) findViewById(R.id.mapview);
		mmapStreetviewPointer = (ImageView) findViewById(R.id.map_streetview_pointer);
		smallMonkey = (ImageView) findViewById(R.id.map_smallmonkey);
		map_angle = (ImageView) findViewById(R.id.map_angle);
		close_streetView_ib = (ImageButton) findViewById(R.id.close_streetView);
		switch_to_eagle_ib = (ImageButton) findViewById(R.id.switch_to_eagle);
		map_bubble = (Button) findViewById(R.id.map_bubble);
		my_location = (ImageButton) findViewById(R.id.my_location);
		map_overlay_layout = (Button) findViewById(R.id.map_overlay_layout);
		mapview_frame = (RelativeLayout) findViewById(R.id.mapview_frame);
		ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
		ll_zoom = (LinearLayout) findViewById(R.id.ll_zoom);
		ib_zoom_out = (ImageButton) findViewById(R.id.ib_zoom_out);
		ib_zoom_in = (ImageButton) findViewById(R.id.ib_zoom_in);
		contoll = (RelativeLayout) findViewById(R.id.contoll);
		ll_scale = (LinearLayout) findViewById(R.id.ll_scale);
		tv_scale = (TextView) findViewById(R.id.tv_scale);
		PoiClear = (ImageView) findViewById(R.id.ib_clear);
		PoiRefresh = (ImageView) findViewById(R.id.ib_refresh);
		mCompass = (ImageButton) findViewById(R.id.ib_compass);
		mIbStreetview = (ImageButton) findViewById(R.id.ib_streetview);
		ibAerialView = (ImageButton) findViewById(R.id.ib_aerial_road);
		ibExitNav = (Button)findViewById(R.id.ib_exit_nav);
	}
	
	private void click() {
		// 气泡点击
		map_bubble.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击气泡回调
				LDPoint ldpoint = (LDPoint) map_bubble.getTag();
				if (mapview == null) {
					Toast.makeText(mContext, "解密坐标失败，mapview对象为空", Toast.LENGTH_SHORT).show();
				} else {
					double[] decryptLonlat = mapview.decryptD(ldpoint.getLongitude(), ldpoint.getLatitude());
					GeoPoint mgp = new GeoPoint(decryptLonlat[0], decryptLonlat[1]);
					if (myMapBubbleOnClickListener != null) {
						myMapBubbleOnClickListener.setMapBubbleOnClickListener("", mgp, ldpoint.getAddress() + "");
					}
				}
			}
		});

		switch_to_eagle_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching from this button reuses the current center and passes isLoad false, so
				// the street view keeps the panorama it already shows.
				showEagle(mCentergp, "", false);
			}
		});

		close_streetView_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap();
			}
		});

		my_location.setOnClickListener(new OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				String detailLoc = "";
				double lon = 0;
				double lat = 0;
				/**
				 * 初始位置变量,是否取到了精确位置
				 */
				boolean isGetPos = true;
				// Location fallbacks in order: mapview's location, then MyLocation's stored
				// coordinates when its longitude is non-zero, then the fixed fallback point with
				// its detail text; only the last case clears isGetPos.
				Location location = mapview.getLocation();
				if (CommonUtil.checkIsEmpty(location)) {
					if (MyLocation.mdLongitude != 0) {
						lon = MyLocation.mdLongitude;
						lat = MyLocation.mdLatitude;
					} else {
						isGetPos = false;
						Toast.makeText(mContext, "获取位置失败,定位到沟口", Toast.LENGTH_SHORT).show();
						lon = 103.917873;
						lat = 33.267779;
						detailLoc = "不在九寨沟";
					}
				} else {
					lon = location.getLongitude();
					lat = location.getLatitude();
				}
				// A point outside the fence is replaced by the fallback point and the map is
				// centered there; inside the fence backToCar runs only for a real position, so the
				// no-position case neither recenters nor calls backToCar when the fallback lies
				// inside the fence.
				if (!isInSpcArea(lon, lat)) {
					Toast.makeText(mContext, "您当前位置不在景区内,将你的起点位置设置为沟口", Toast.LENGTH_SHORT).show();
					lon = 103.917873;
					lat = 33.267779;
					detailLoc = "不在九寨沟";
					setMapCenter(new GeoPoint(lon, lat));
				} else if (isGetPos) {
					mapview.backToCar();
				}
				// 封装定位信息
				MyLocationEntity mLocationEntity = new MyLocationEntity();
				mLocationEntity.setLongitude(lon);
				mLocationEntity.setLatitude(lat);
				mLocationEntity.setDetailLoc(detailLoc + "");
				// 返回点击的经纬度
				if (myLocationOnClickListener != null) {
					myLocationOnClickListener.setMyLocationOnClickListener(mLocationEntity);
				}
			}
		});

		ib_zoom_in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapview.zoomIn();
				mapview.invalidate();
				mapview.requestLayout();
			}
		});

		ib_zoom_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapview.zoomOut();
				mapview.invalidate();
				mapview.requestLayout();
			}
		});

		mIbStreetview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pointer's visibility also gates the lookup on ACTION_UP, so this button
				// turns the street-view point search on and off; hiding the pointer hides the
				// bubble as well.
				if (mmapStreetviewPointer.getVisibility() == View.VISIBLE) {
					mmapStreetviewPointer.setVisibility(View.INVISIBLE);
					map_bubble.setVisibility(View.INVISIBLE);
				} else {
					mmapStreetviewPointer.setVisibility(View.VISIBLE);
				}
			}
		});

		/** 鸟瞰视图 */
		ibAerialView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MapViewGroup.routeOverView();
			}
		});
		
		ibExitNav.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// hostActivity is only set when initialMapView received an activity, and this
				// handler calls finish on it.
				mapview.stopSimulateNavi();
				hostActivity.finish();
			}
		});

	}

	private void setListener() {
		setZoomLevelChangeListener();
		registerSensorListener();
		// Returning false leaves the event unconsumed, so StreetView's own touch handling still
		// runs.
		streetView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		streetView.setOnNoTrueVisionListener(new OnNoTrueVisionListener() {
			@Override
			public void noTrueVision(boolean flag) {
				// Shows the view-angle icon rotated by the street view's current yaw, only while
				// the street view is on screen in half screen or eagle mode.
				if (!flag && (SHOW_STATE == SHOW_STATE_HALF_SCREEN || SHOW_STATE == SHOW_STATE_EAGLE)) {
					map_angle.setVisibility(View.VISIBLE);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.angle);
					Matrix rotateMatrix = new Matrix();
					rotateMatrix.postRotate((float) streetView.getYaw());
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
					map_angle.setImageBitmap(bitmap);
				}
			}
		});

		streetView.setYawChangeListener(new YawChangeListener() {
			@Override
			public void yawChange(float yaw) {
				if (SHOW_STATE == SHOW_STATE_HALF_SCREEN || SHOW_STATE == SHOW_STATE_EAGLE) {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.angle);
					Matrix rotateMatrix = new Matrix();
					// Unlike the other two redraws, this one adds the reported yaw to getYaw and
					// rotates about a fixed pivot; the angle bitmap is decoded afresh on every
					// callback.
					rotateMatrix.setRotate((float) (yaw + streetView.getYaw()), 53f, 53f);
					Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
					map_angle.setImageBitmap(bitmap1);
				}
			}
		});

		streetView.setWalkToAnotherStationListener(new WalkToAnotherStationListener() {
			@Override
			public void walkToAnotherStation(double longitude, double latitude) {
				if (mapview == null) {
					Toast.makeText(mContext, "mapview对象为空", Toast.LENGTH_SHORT).show();
				} else {
					// Street-view coordinates pass through encrypt before centering the map, so
					// the map follows each move the panorama makes.
					double[] lonlat = mapview.encrypt(longitude, latitude);
					mCentergp = new GeoPoint(lonlat[0], lonlat[1]);
					mapview.setMapCenter(mCentergp);
					if (SHOW_STATE == SHOW_STATE_HALF_SCREEN || SHOW_STATE == SHOW_STATE_EAGLE) {
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.angle);
						Matrix rotateMatrix = new Matrix();
						rotateMatrix.postRotate((float) streetView.getYaw());
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
						map_angle.setImageBitmap(bitmap);
					}
				}
			}
		});

		streetView.setOnFirstDMIPictureLoadListener(new StreetView.OnFirstDMIPictureLoadListener() {
			@Override
			public void picLoad() {
				// Reports the point found by the last lookup once its first picture has drawn,
				// then clears ldpoint so the same point is not reported again by the next picture
				// load.
				if (ldpoint != null && streetViewLDPointListener != null) {
					if (streetViewLDPointListener != null) {
						streetViewLDPointListener.getStreetViewLDPoint(ldpoint);
					}
					ldpoint = null;
				}
			}
		});
		streetView.setOnFirstPanoPicLoadListener(new StreetView.OnFirstPanoPicLoadListener() {
			@Override
			public void picLoad() {
				if (ldpoint != null && streetViewLDPointListener != null) {
					if (streetViewLDPointListener != null) {
						streetViewLDPointListener.getStreetViewLDPoint(ldpoint);
					}
					ldpoint = null;
				}
			}
		});
		/**
		 * 地图点击监听器类型0为中心点标注，1为pois，2为路线
		 */
		mapview.setMapClickListener(new MapViewGroup.MapClickListener() {

			@Override
			public void clickType(int type, int x, int y) {
				switch (type) {
				case 0:
					if (mLDMapClickListener != null) {
						mLDMapClickListener.clickType(0, x, y);
					}
					break;
				case 1:
					if (mLDMapClickListener != null) {
						mLDMapClickListener.clickType(1, x, y);
					}
					break;
				}

			}
		});
	}

	/** 注册感应器监听 */
	public void registerSensorListener() {
		// Does nothing until initialMapView has supplied an activity and with it the sensor
		// manager; it listens to the orientation sensor at game rate.
		if (mSensorManager != null) {
			mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 解除感应器监听
	 */
	public void unregisterSensorListener() {
		if (mSensorManager != null && mSensorEventListener != null) {
			mSensorManager.unregisterListener(mSensorEventListener);

		}
	}

	/* 方向感应器监听器，旋转指南针 */
	SensorEventListener mSensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			// values[0] is the azimuth in degrees and the compass turns by its negative; example:
			// a previous reading of 30 and a new one of 45 animate from -30 to -45 about the view
			// center for 200 ms, and fillAfter keeps the final angle shown.
			float degree = event.values[0];
			RotateAnimation ra = new RotateAnimation(mCurrentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(200);
			ra.setFillAfter(true);
			if (isShowCompass) {
				mCompass.startAnimation(ra);
			}
			// Updated even while the compass is hidden, so the first animation after it reappears
			// starts from the latest angle.
			mCurrentDegree = -degree;
		}
	};

	/**
	 * True only after the map-mode frame reset; the half-screen and eagle frame resets set it
	 * false together with hiding the compass.
	 */
	private boolean isShowCompass;

	/**
	 * 隐藏自带回车按钮
	 */
	private void hideBackCar() {
		mapview.setBuiltInBackToCar(false);
	}

	/**
	 * 打开自带回车按钮
	 */
	private void showBackCar() {
		mapview.setBuiltInBackToCar(true);
	}

	/**
	 * 隐藏自带放大缩小按钮
	 */
	private void hideZoomControls() {
		mapview.setBuiltInZoomControls(false);
	}

	/**
	 * 显示自带放大缩小按钮
	 */
	private void showZoomControls() {
		mapview.setBuiltInZoomControls(false);
		mapview.setBuiltInZoomControls(true);
	}

	/**
	 * 初始化街景
	 */
	private void initialStreetViem(final GeoPoint center, final String stationId) {
		// Runs on each initialMapView call; once the street view reports its first load, the
		// listener loads by station id when one is given, otherwise at the encrypted center.
		streetView.init("D41D8CD98F00B204E9800998ECF8427E");
		streetView.setStreetViewFirstLoadListener(new StreetViewFirstLoadListener() {
			public void firstLoad() {
				if (stationId != null && stationId.length() > 0) {
					streetView.loadStreetViewByStationId(stationId);
				} else {
					double[] mLonlat = mapview.encrypt(center.getLng(), center.getLat());
					streetView.loadStreetViewByPosition(mLonlat[0], mLonlat[1]);
				}
			}
		});
		streetView.setOnFirstPanoPicLoadListener(new StreetView.OnFirstPanoPicLoadListener() {
			public void picLoad() {
				if (mIsWatedStreetViewLoadOverListener != null) {
					mIsWatedStreetViewLoadOverListener.streetViewLoadOver();
				}
			}
		});
	}

	/**
	 * 初始化地图
	 */
	private void initialMapView(GeoPoint center, int level) {
		// A level of -1 selects the default zoom 10; with a null center or map view nothing is
		// set, and mCentergp stays as it was.
		if (level == -1) {
			level = 10;
		}
		if (center != null && mapview != null) {
			double[] encryptLonlat = mapview.encrypt(center.getLng(), center.getLat());
			mCentergp = new GeoPoint(encryptLonlat[0], encryptLonlat[1]);
			mapview.setMapCenter(mCentergp);
			mapview.setZoomLevel(level);
			mapview.setIsShowPop(false);
			mapview.setTtsRole(false);
			// setDayOrNight is static, so it applies to MapViewGroup as a whole; the scale text is
			// filled once here and afterwards kept current by the zoom-level listener.
			MapViewGroup.setDayOrNight(0);
			tv_scale.setText(MapViewGroup.getZoomLevelString());
		}
	}

	/**
	 * 设置mapview地图中心
	 */
	public void setMapCenter(GeoPoint center) {
		// Takes plain coordinates, encrypts them and remembers the result as mCentergp;
		// setCommonMapCenter by contrast stores a point without encrypting it or moving the map.
		double[] encryptLonlat = mapview.encrypt(center.getLng(), center.getLat());
		mCentergp = new GeoPoint(encryptLonlat[0], encryptLonlat[1]);
		mapview.setMapCenter(mCentergp);
	}

	/**
	 * 查询经纬度最近的实景点
	 * 
	 * @param longitude
	 * @param latitude
	 * @param tolerance
	 */
	private void findNearestLDPoint(final double longitude, final double latitude, final double tolerance) {
		// Without a network only the toast message is sent. Otherwise each call starts its own
		// thread that runs the blocking lookup and posts the result, possibly null, to the
		// handler; overlapping calls can arrive in any order and the last one handled overwrites
		// ldpoint. The lon and lat bundle travels with the message, but the handler reads only
		// obj.
		boolean boo = CheckConnection.isNetworkConnected(mContext);
		if (!boo) {
			handler.sendEmptyMessage(CHECK_NET_CONNECTION);
		} else {
			new Thread() {
				@Override
				public void run() {
					LDPoint ldpoint = streetView.findNearestLDPoint(longitude, latitude, tolerance);
					Message message = Message.obtain();
					message.what = FIND_NEAREST_LDPOINT;
					message.obj = ldpoint;
					Bundle bundle = new Bundle();
					bundle.putDouble("lon", longitude);
					bundle.putDouble("lat", latitude);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watches touches before children receive them and always passes them on through super, so
		// map and street-view gestures keep working unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (SHOW_STATE == SHOW_STATE_MAP || SHOW_STATE == SHOW_STATE_HALF_SCREEN) {
				if (ll_zoom.getVisibility() == View.VISIBLE) {
					// The touch y is shifted by mapview_frame's top before it is compared with
					// ll_zoom's bounds; a down on the zoom buttons breaks out before isDownInMap
					// is set, so tapping them never triggers a lookup.
					int mapTop = mapview_frame.getTop();
					int x = ll_zoom.getLeft();
					int y = ll_zoom.getTop();
					int width = ll_zoom.getWidth();
					int height = ll_zoom.getHeight();
					int ex = (int) ev.getX();
					int ey = (int) ev.getY() - mapTop;
					if (ex > x && ex < x + width && ey > y && ey < y + height) {
						break;
					}
				}
			}
			if (mapview != null) {
				int top = mapview.getTop();
				int bottom = mapview.getBottom();
				int downY = (int) ev.getY();
				if (downY >= top && downY <= bottom) {
					isDownInMap = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mmapStreetviewPointer.getVisibility() == VISIBLE) {
				if (SHOW_STATE != SHOW_STATE_EAGLE && isDownInMap) {
					// The pixel center comes from curMapWidth and curMapHeight, which the map and
					// half-screen layouts keep equal to the visible map area.
					GeoPoint encryptCP = MapController.fromPixels(curMapWidth / 2, curMapHeight / 2);
					double tolerance = 0.01;
					if (SHOW_STATE == SHOW_STATE_MAP || SHOW_STATE == SHOW_STATE_HALF_SCREEN) {
						// The tolerance shrinks as the zoom grows: level 12 or more uses 0.0005,
						// levels 10 and 11 use 0.002, 8 and 9 use 0.004, and anything lower 0.01.
						if (mapview.getZoomLevel() > 11) {
							tolerance = 0.0005;
						} else if (mapview.getZoomLevel() > 9) {
							tolerance = 0.002;
						} else if (mapview.getZoomLevel() > 7) {
							tolerance = 0.004;
						} else {
							tolerance = 0.01;
						}
						findNearestLDPoint(encryptCP.getLng(), encryptCP.getLat(), tolerance);
					}
				}
			}
			// Reset on every up, so the next gesture must start inside the map again to trigger a
			// lookup.
			isDownInMap = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any drag hides the bubble; the lookup on the following up may show it again.
			map_bubble.setVisibility(View.GONE);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 地图模式
	 */
	public void showMap() {
		// Restores the full-size map, hides the street view and resets curMapWidth and
		// curMapHeight to the full size, which the half-screen and eagle layouts had changed.
		this.reSetMap2MapState();
		this.reSetMapFrame2MapState();
		this.setStreetViewVisible(false);
		this.close_streetView_ib.setVisibility(View.INVISIBLE);
		SHOW_STATE = SHOW_STATE_MAP;
		curMapWidth = fullMapWidth;
		curMapHeight = fullMapHeight;
	}

	/**
	 * 半景模式
	 */
	public void showHalfScreen() {
		// Map below and street view above, split 1.6 to 1 of fullMapHeight; example: with 800 the
		// street view gets (int)(800 * 1.6 / 2.6) = 492 px and the map 308 px.
		this.reSetMap2HalfScreenState();
		this.reSetMapFrame2HalfScreenState();
		this.reSetStreetView2HalfScreenState();
		this.close_streetView_ib.setVisibility(View.INVISIBLE);
		SHOW_STATE = SHOW_STATE_HALF_SCREEN;
	}

	/**
	 * 鹰眼模式
	 */
	public void showEagle() {
		// Shrinks the map to the corner square and lets the street view fill the view without
		// loading a new panorama.
		this.reSetMap2EagleState();
		this.reSetMapFrame2EagleState();
		this.reSetStreetView2EagleState();
		this.close_streetView_ib.setVisibility(View.INVISIBLE);
		SHOW_STATE = SHOW_STATE_EAGLE;
	}

	/**
	 * 鹰眼模式
	 */
	public void showEagle(GeoPoint gp, String stationId, boolean isLoad) {
		// Unlike showEagle(), the map and its frame are hidden entirely and the street view is
		// raised above them; with isLoad true it also loads the panorama at stationId or, when
		// that is null or empty, at the encrypted gp.
		mapview.setVisibility(View.GONE);
		mapview.invalidate();
		mapview_frame.setVisibility(View.GONE);
		streetView.setVisibility(View.VISIBLE);
		streetView.bringToFront();
		if (isLoad) {
			this.reSetStreetView2EagleState(gp, stationId);
		} else {
			this.reSetStreetView2EagleState();
		}
		this.close_streetView_ib.setVisibility(View.INVISIBLE);
		SHOW_STATE = SHOW_STATE_EAGLE;
	}

	/**
	 * 初始化地图-地图模式
	 */
	private void reSetMap2MapState() {
		int[] location = new int[2];
		// getLocationOnScreen overwrites what getLocationInWindow wrote, so the map size is reset
		// at the view's screen position.
		this.getLocationInWindow(location);
		this.getLocationOnScreen(location);
		mapview.setVisibility(View.VISIBLE);
		mapview.reSetMapSize(location[0], location[1], fullMapWidth, fullMapHeight, SHOW_STATE_MAP);
		// Recenters on mCentergp, so initialMapView must have set it before a mode switch reaches
		// this line.
		mapview.setMapCenter(mCentergp);
		LayoutParams mapParams = (LayoutParams) mapview.getLayoutParams();
		mapParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapview.setLayoutParams(mapParams);
	}

	/**
	 * 初始化地图框-地图模式
	 */
	private void reSetMapFrame2MapState() {
		LayoutParams mapParams = (LayoutParams) mapview_frame.getLayoutParams();
		mapParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapview_frame.setLayoutParams(mapParams);
		mapview_frame.setVisibility(View.VISIBLE);
		map_bubble.setVisibility(View.INVISIBLE);
		switch_to_eagle_ib.setVisibility(View.GONE);
		map_overlay_layout.setVisibility(View.GONE);
		close_streetView_ib.setVisibility(View.GONE);
		my_location.setVisibility(View.VISIBLE);
		// Map mode registers the compass sensor and shows the compass; the half-screen and eagle
		// frame resets unregister and hide it again.
		registerSensorListener();
		mCompass.setVisibility(View.VISIBLE);
		isShowCompass = true;
		ll_scale.setVisibility(View.VISIBLE);
		mIbStreetview.setVisibility(View.GONE);
		ll_zoom.setVisibility(View.VISIBLE);
		map_bubble.setVisibility(View.GONE);
		smallMonkey.setVisibility(View.INVISIBLE);
		map_angle.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化地图-半景模式
	 */
	private void reSetMap2HalfScreenState() {
		int[] location = new int[2];
		this.getLocationInWindow(location);
		this.getLocationOnScreen(location);
		// The same split is recomputed in reSetMapFrame2HalfScreenState and
		// reSetStreetView2HalfScreenState, so the map, its frame and the street view line up;
		// changing the ratio means changing it in all three places.
		int mStreetViewHeightInHalf = (int) (fullMapHeight * 1.6f / 2.6f);
		int mMapHeightInHalf = fullMapHeight - mStreetViewHeightInHalf;
		mapview.reSetMapSize(location[0], location[1], fullMapWidth, mMapHeightInHalf, SHOW_STATE_HALF_SCREEN);
		LayoutParams mapviewParams = (LayoutParams) mapview.getLayoutParams();
		mapviewParams.addRule(RelativeLayout.BELOW, R.id.streetview);
		mapviewParams.height = mMapHeightInHalf;
		mapviewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapview.setLayoutParams(mapviewParams);
		mapview.setMapCenter(mCentergp);
		curMapWidth = fullMapWidth;
		curMapHeight = mMapHeightInHalf;
	}

	/**
	 * 初始化地图框-半景模式
	 */
	private void reSetMapFrame2HalfScreenState() {
		int mStreetViewHeightInHalf = (int) (fullMapHeight * 1.6f / 2.6f);
		int mMapHeightInHalf = fullMapHeight - mStreetViewHeightInHalf;
		LayoutParams mapviewParams = (LayoutParams) mapview_frame.getLayoutParams();
		mapviewParams.addRule(RelativeLayout.BELOW, R.id.streetview);
		mapviewParams.height = mMapHeightInHalf;
		mapviewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mapview_frame.setLayoutParams(mapviewParams);
		map_overlay_layout.setVisibility(View.GONE);
		switch_to_eagle_ib.setVisibility(View.VISIBLE);
		map_bubble.setVisibility(View.GONE);
		mmapStreetviewPointer.setVisibility(View.VISIBLE);
		unregisterSensorListener();
		mCompass.setVisibility(View.GONE);
		isShowCompass = false;
		setZoomInvisible(false);
	}

	/**
	 * 初始化地图-鹰眼模式
	 */
	private void reSetMap2EagleState() {
		int[] location = new int[2];
		this.getLocationInWindow(location);
		this.getLocationOnScreen(location);
		// curMapWidth and curMapHeight become fullMapWidth / 3.4 (480 gives 141) while the view
		// itself is an EagleWidth square; in eagle mode ACTION_UP performs no lookup, so these
		// values are not read by it.
		int width = (int) (fullMapWidth / 3.4f);
		int height = width;
		EagleWidth = getEagleWidth();
		mapview.reSetMapSize(location[0], location[1], EagleWidth, EagleWidth, SHOW_STATE_EAGLE);
		LayoutParams mapviewParams = new LayoutParams(EagleWidth, EagleWidth);
		mapviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mapviewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mapview.setLayoutParams(mapviewParams);
		mapview.setVisibility(View.VISIBLE);
		curMapWidth = width;
		curMapHeight = height;
		mapview.requestLayout();
		mapview.setMapCenter(mCentergp);
	}

	/**
	 * 初始化地图框-鹰眼模式
	 */
	private void reSetMapFrame2EagleState() {
		int i = (int) (fullMapWidth / 3.4f);
		EagleWidth = getEagleWidth();
		LayoutParams mapviewParams = new LayoutParams(EagleWidth, EagleWidth);
		mapviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mapviewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mapview_frame.setLayoutParams(mapviewParams);
		mapview_frame.setVisibility(View.VISIBLE);
		map_overlay_layout.setVisibility(View.VISIBLE);
		switch_to_eagle_ib.setVisibility(View.INVISIBLE);
		my_location.setVisibility(View.INVISIBLE);
		unregisterSensorListener();
		mCompass.setVisibility(View.GONE);
		isShowCompass = false;
		ll_scale.setVisibility(View.GONE);
		mIbStreetview.setVisibility(View.INVISIBLE);
		ll_zoom.setVisibility(View.INVISIBLE);
		map_bubble.setVisibility(View.GONE);
		smallMonkey.setVisibility(View.VISIBLE);
		mmapStreetviewPointer.setVisibility(View.GONE);
		map_angle.setVisibility(View.VISIBLE);
		setZoomInvisible(false);
		// The overlay button covers the small map, so a tap anywhere on it returns to half screen;
		// each eagle frame reset installs a fresh listener, replacing the previous one.
		map_overlay_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHalfScreen();
			}
		});
		hideBackCar();
		hideZoomControls();
	}

	/**
	 * 初始化街景-半景模式
	 */
	private void reSetStreetView2HalfScreenState() {
		int mStreetViewHeightInHalf = (int) (fullMapHeight * 1.6f / 2.6f);
		int i = fullMapHeight - mStreetViewHeightInHalf;
		LayoutParams streetViewParams = (LayoutParams) streetView.getLayoutParams();
		streetViewParams.height = mStreetViewHeightInHalf;
		streetViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		streetView.setLayoutParams(streetViewParams);
		streetView.setLayoutParams(streetViewParams);
		streetView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化街景-鹰眼模式画面充满整个屏幕
	 */
	private void reSetStreetView2EagleState(GeoPoint gp, String stationId) {
		streetView.setVisibility(View.VISIBLE);
		if (stationId != null && stationId.length() > 0) {
			streetView.loadStreetViewByStationId(stationId);
		} else {
			// When stationId is null or empty this path needs gp to be non-null.
			double[] mLonlat = mapview.encrypt(gp.getLng(), gp.getLat());
			streetView.loadStreetViewByPosition(mLonlat[0], mLonlat[1]);
		}
		LayoutParams streetViewParams = (LayoutParams) streetView.getLayoutParams();
		streetViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		streetViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		streetView.setLayoutParams(streetViewParams);
	}

	/**
	 * 初始化街景-鹰眼模式画面充满整个屏幕
	 */
	private void reSetStreetView2EagleState() {
		streetView.setVisibility(View.VISIBLE);
		LayoutParams streetViewParams = (LayoutParams) streetView.getLayoutParams();
		streetViewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		streetViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		streetView.setLayoutParams(streetViewParams);
	}

	/**
	 * 根据点画线
	 * 
	 * @param gps
	 */
	private void drawLine(GeoPoint[] gps) {
		// Wraps all points into one polyline, drawn 10 px wide in opaque red following the color
		// format noted below.
		ArrayList<FPoint64[]> array = new ArrayList<FPoint64[]>();
		// GeoPoint[]转FPoint64[]
		FPoint64[] fps = new FPoint64[gps.length];
		for (int i = 0; i < gps.length; i++) {
			FPoint64 fp = new FPoint64(gps[i].getLat(), gps[i].getLng());
			fps[i] = fp;
		}
		array.add(fps);
		/**
		 * 
		 * 参数列表1.线上的点[][]
		 * 
		 * 2.线的宽度
		 * 
		 * 3.颜色值 0xAARRGGBB
		 */
		mapview.drawUserLine(array, 10, 0xFFFF0000);
	}

	/**
	 * 画线和点
	 * 
	 * @param gps
	 * @return
	 */
	public FPoint64[] drawLinesAndPoints(GeoPoint[] gps) {
		// Points are used as given, without encrypt, and labelled 1, 2, 3 and so on; a start
		// marker with id 10002 goes on the first point, and the green line replaces earlier lines
		// cleared with clearUserLine(false). An empty array throws at pts[0], after the empty mark
		// list has already been added.
		ArrayList<FPoint64[]> FParrayList = new ArrayList<FPoint64[]>();
		pts = new FPoint64[gps.length];
		final int number = 10000000;
		MarkType[] marks = new MarkType[gps.length];
		ArrayList<PoiButton> poiBtnArrayList = new ArrayList<PoiButton>();
		for (int i = 0; i < gps.length; i++) {
			pts[i] = new FPoint64(gps[i].getLng(), gps[i].getLat());

			// Marker coordinates are degrees times 10^7 truncated to int; example: 103.917873
			// becomes 1039178730, which fits because values up to about 214.7 stay below 2^31.
			int ilongitude = (int) (gps[i].getLng() * number);
			int ilatitude = (int) (gps[i].getLat() * number);
			Resources res = mContext.getResources();
			Drawable drawable = res.getDrawable(R.drawable.spot);
			PoiButton pb = new PoiButton(mContext, pts[i], i, drawable, (i + 1) + "", 16, Color.parseColor("#FFFFFF"), 10001);
			MarkType markType = new MarkType();
			markType.setWidth(iwidth);
			markType.setHeight(iheight);
			markType.setLongitude(ilongitude);
			markType.setLatitude(ilatitude);
			markType.setStyle(76);
			markType.setStylesSelected(77);

			marks[i] = markType;
			poiBtnArrayList.add(pb);
		}
		FParrayList.add(pts);

		List<Integer> typeList = new ArrayList<Integer>();
		typeList.add(1);

		mapview.addMark(poiBtnArrayList, typeList, marks);
		// The start marker is added with its own id, separately from the numbered buttons above.
		PoiButton anmationBt = new PoiButton(mContext, pts[0], 10002, getResources().getDrawable(R.drawable.journey_start));
		mapview.addMark(anmationBt, 1);

		mapview.clearUserLine(false);
		mapview.drawUserLine(FParrayList, 8, 0xFF00FF00);
		return pts;
	}

	/**
	 * 画线和点
	 * 
	 * @param gps
	 * @param drawableRes
	 * @param titles
	 * @param textSize
	 * @param hexTextColor
	 * @param hexLineColor
	 * @param lineWidth
	 * @return
	 */
	public FPoint64[] drawLinesAndPoints(GeoPoint[] gps, Drawable[] drawableRes, int[] drawablePoi, String[] titles, int textSize, String hexTextColor,
			int hexLineColor, int lineWidth) {
		// Each point passes through encrypt first; titles and drawablePoi need at least gps.length
		// entries, or the loop throws partway through. The current route and user lines are
		// cleared before the marks are added, and the first mark is selected afterwards.
		ArrayList<FPoint64[]> FParrayList = new ArrayList<FPoint64[]>();
		pts = new FPoint64[gps.length];
		final int number = 10000000;
		MarkType[] marks = new MarkType[gps.length];
		ArrayList<PoiButton> poiBtnArrayList = new ArrayList<PoiButton>();
		List<Integer> listarray = new ArrayList<Integer>();

		for (int i = 0; i < gps.length; i++) {
			double[] encrypt = mapview.encrypt(gps[i].getLng(), gps[i].getLat());
			int ilongitude = (int) (encrypt[0] * number);
			int ilatitude = (int) (encrypt[1] * number);
			MarkType markType = new MarkType();

			markType.setLongitude(ilongitude);
			markType.setLatitude(ilatitude);

			markType.setWidth(iwidth);
			markType.setHeight(iheight);
			markType.setStyle(78);
			markType.setStylesSelected(79);

			marks[i] = markType;

			pts[i] = new FPoint64(encrypt[0], encrypt[1]);

			Resources res = getResources();
			Drawable drawable = res.getDrawable(R.drawable.transparent);

			PoiButton pb = new PoiButton(mContext, pts[i], i, drawable, titles[i], textSize, Color.parseColor(hexTextColor), 10001);
			poiBtnArrayList.add(pb);
			listarray.add(drawablePoi[i]);
		}

		FParrayList.add(pts);
		mapview.cancelRoute();
		clearMap();
		mapview.addMark(poiBtnArrayList, listarray, marks);

		mapview.clearUserLine(false);
		mapview.drawUserLine(FParrayList, lineWidth, hexLineColor);
		mapview.selectMark(0);
		return pts;
	}

	/**
	 * GeoPoint类型的gp
	 * 
	 * @param gp
	 */
	public void addSingleMarkToMap(GeoPoint gp, int poiId, int drawableId, String title, int textSize, int color, int type) {
		// Removing by poiId from list 0 first makes repeated calls with the same id replace the
		// marker rather than stack copies.
		mapview.removeMarkbyId(poiId, 0);
		double[] encrypt = mapview.encrypt(gp.getLng(), gp.getLat());
		FPoint64 fp = new FPoint64(encrypt[0], encrypt[1]);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(drawableId);
		PoiButton button = new PoiButton(mContext, fp, poiId, drawable, title, textSize, color, type);
		mapview.addMark(button, 1);
	}

	/**
	 * 单个marker方法 double[]encrypt解析过的double数组 type参数类型0为中心点标注，1为pois，2为路线
	 */
	public void addSingleMarkToMap(double[] encrypt, int poiId, int type) {
		// This variant works on list 1 and takes coordinates that are already encrypted; the
		// button is disabled, and the map recenters on the point.
		mapview.removeMarkbyId(poiId, 1);
		final int number = 10000000;
		MarkType[] marks = new MarkType[1];
		int ilongitude = (int) (encrypt[0] * number);
		int ilatitude = (int) (encrypt[1] * number);
		MarkType markType = new MarkType();
		markType.setLongitude(ilongitude);
		markType.setLatitude(ilatitude);

		markType.setWidth(iwidth);
		markType.setHeight(iheight);
		markType.setStyle(92);
		markType.setStylesSelected(92);
		markType.setXOffsetRatio(0.5);
		markType.setYOffsetRatio(0.85f);
		markType.setMarkType(1);

		marks[0] = markType;
		FPoint64 fp = new FPoint64(encrypt[0], encrypt[1]);
		Resources res = getResources();
		Drawable drawable = res.getDrawable(R.drawable.transparent);

		PoiButton button = new PoiButton(mContext, fp, poiId, drawable, type);
		button.setEnabled(false);
		List<Integer> listarray = new ArrayList<Integer>();
		ArrayList<PoiButton> poiBtnArrayList = new ArrayList<PoiButton>();
		poiBtnArrayList.add(button);
		listarray.add(10003);
		mapview.addMark(poiBtnArrayList, listarray, marks);
		mapview.setMapCenter(new GeoPoint(encrypt[0], encrypt[1]));
	}

	/**
	 * 给图片添加标注
	 * 
	 * @param gpArray
	 * @param drawable
	 */
	public void addMarkToMap(Context context, ArrayList<GeoPoint> gpArray, int drawable, int poiType, int from, int to) {
		// Out-of-range bounds are clamped: a bad from becomes 0 and a bad to becomes size, and to
		// is exclusive. Example with 5 points: from 2 and to 9 gives to 5 and marks points 2, 3
		// and 4 into marks[0..2]; from 2 and to 4 marks points 2 and 3. An empty list or from
		// above to adds nothing and ends with the failure toast.
		if (from < 0 || from > gpArray.size() - 1) {
			from = 0;
		}
		if (to < 0 || to > gpArray.size() - 1) {
			to = gpArray.size();
		}
		final int number = 10000000;
		MarkType[] marks = new MarkType[Math.max(to - from, 0)];
		ArrayList<PoiButton> arrayBtn = new ArrayList<PoiButton>();
		List<Integer> listarray = new ArrayList<Integer>();
		for (int i = from; i < to; i++) {
			double[] encrypt = mapview.encrypt(gpArray.get(i).getLng(), gpArray.get(i).getLat());

			int ilongitude = (int) (encrypt[0] * number);
			int ilatitude = (int) (encrypt[1] * number);

			MarkType markType = new MarkType();
			markType.setLongitude(ilongitude);
			markType.setLatitude(ilatitude);

			markType.setWidth(iwidth);
			markType.setHeight(iheight);
			markType.setStyle(76);
			markType.setStylesSelected(77);

			marks[i - from] = markType;

			FPoint64 fp = new FPoint64(encrypt[0], encrypt[1]);
			PoiButton button = new PoiButton(context, fp, i, getResources().getDrawable(drawable), poiType);
			arrayBtn.add(button);
			listarray.add(1);
		}
		mapview.addMark(arrayBtn, listarray, marks);

		if (arrayBtn.size() == 0) {
			Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
		} else {
			// ptn0 keeps the first button of the last batch that added any marks.
			ptn0 = arrayBtn.get(0);
		}
	}

	/**
	 * 给多张图添加标注
	 * 
	 * @param context
	 *            上下文
	 * @param gpArray
	 *            坐标数组
	 * @param drawables
	 *            图片数组
	 * @param poiTypes
	 *            图片类型
	 * @param titles
	 *            标题
	 * @param textSize
	 *            字体大小
	 * @param hexTextColor
	 *            图片文字颜色
	 */
	public void addMarkToMap(Context context, ArrayList<GeoPoint> gpArray, int[] drawables, int[] poiTypes, String[] titles, int textSize, String hexTextColor) {
		// When CommonUtil.checkIsEmpty flags the list nothing is added; drawables and poiTypes
		// must match the point count or only a toast appears, and titles is indexed per point as
		// well, so it needs at least as many entries.
		if (!CommonUtil.checkIsEmpty(gpArray, "添加标注失败，标注点", mContext)) {
			if (drawables.length == gpArray.size() && poiTypes.length == gpArray.size()) {
				final int number = 10000000;
				MarkType[] marks = new MarkType[gpArray.size()];

				ArrayList<PoiButton> arrayBtn = new ArrayList<PoiButton>();
				List<Integer> markPostionList = new ArrayList<Integer>();
				for (int i = 0; i < gpArray.size(); i++) {
					double[] encrypt = mapview.encrypt(gpArray.get(i).getLng(), gpArray.get(i).getLat());
					int ilongitude = (int) (encrypt[0] * number);
					int ilatitude = (int) (encrypt[1] * number);
					FPoint64 fp = new FPoint64(encrypt[0], encrypt[1]);

					PoiButton button = new PoiButton(context, fp, i, getResources().getDrawable(drawables[i]), titles[i], textSize, Color.parseColor(hexTextColor),
							poiTypes[i]);

					arrayBtn.add(button);
					// 需要指定标注点的大小
					MarkType markType = new MarkType();

					markType.setWidth(iwidth);
					markType.setHeight(iheight);
					markType.setLongitude(ilongitude);
					markType.setLatitude(ilatitude);
					markType.setStyle(76);
					markType.setStylesSelected(77);
					marks[i] = markType;
					markPostionList.add(1);
				}

				mapview.addMark(arrayBtn, markPostionList, marks);
			} else {
				Toast.makeText(mContext, "要添加标注用的图片或类型数组长度与标注点的数量不一致！！！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// ----------adj设置方法--------------------------------------------------------------------
	/**
	 * 设置关闭streetview图标是否可见
	 */
	public void setCloseStreetViewBtnVisible(boolean visible) {
		// The visibility setters use GONE for false, so a hidden control frees its layout space;
		// setMapAngleVisible uses INVISIBLE instead and keeps the space.
		if (visible) {
			close_streetView_ib.setVisibility(View.VISIBLE);// 关闭按钮可见
		} else {
			close_streetView_ib.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置streetView是否可见
	 */
	public void setStreetViewVisible(boolean visible) {
		// Only changes visibility; the street view keeps its layout parameters and loaded
		// panorama.
		if (visible) {
			streetView.setVisibility(View.VISIBLE);
		} else {
			streetView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否显示mapview框
	 */
	public void setMapviewFrameVisible(boolean visible) {
		if (visible) {
			mapview_frame.setVisibility(View.VISIBLE);
		} else {
			mapview_frame.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置地图小猴子是否可见
	 */
	public void setMapSmallmonkeyVisible(boolean visible) {
		if (visible) {
			smallMonkey.setVisibility(View.VISIBLE);
		} else {
			smallMonkey.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置地图视角图标是否可见
	 */
	public void setMapAngleVisible(boolean visible) {
		if (visible) {
			map_angle.setVisibility(View.VISIBLE);
		} else {
			map_angle.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置地图气泡是否可见
	 */
	public void setMapBubbleVisible(boolean visible) {
		if (visible) {
			map_bubble.setVisibility(View.VISIBLE);
		} else {
			map_bubble.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置地图切换到鹰眼是否可见
	 */
	public void setSwitchToEagleVisible(boolean visible) {
		if (visible) {
			switch_to_eagle_ib.setVisibility(View.VISIBLE);
		} else {
			switch_to_eagle_ib.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置地图框全屏点击覆盖可见
	 */
	public void setMapOverlayLayoutVisible(boolean visible) {
		if (visible) {
			map_overlay_layout.setVisibility(View.VISIBLE);
		} else {
			map_overlay_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置我得位置是否可见
	 */
	public void setMyLocationVisible(boolean visible) {
		if (visible) {
			my_location.setVisibility(View.VISIBLE);
		} else {
			my_location.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置控件包含的项是否全部不可见状态
	 */
	public void setMapFrameChildsInvisible() {
		// Hides each child of the frame but not the frame itself; the mode resets later restore
		// only the children they name.
		int count = mapview_frame.getChildCount();
		for (int i = 0; i < count; i++) {
			mapview_frame.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置地图放大缩小可见
	 */
	public void setZoomInvisible(boolean visible) {
		// Whatever the name says, true shows the zoom buttons and false removes them with GONE;
		// the same holds for the scale, aerial-view, exit and street-view setters below.
		if (visible) {
			ll_zoom.setVisibility(View.VISIBLE);
		} else {
			ll_zoom.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置地图比例尺可见
	 */
	public void setScaleInvisible(boolean visible) {
		if (visible) {
			ll_scale.setVisibility(View.VISIBLE);
		} else {
			ll_scale.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置鸟瞰视图可见性
	 */
	public void setIbAerialViewInvisible(boolean visible) {
		if (visible) {
			ibAerialView.setVisibility(View.VISIBLE);
		} else {
			ibAerialView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置退出导航可见性
	 */
	public void setIbExitNavInvisible(boolean visible) {
		if (visible) {
			ll_exit.setVisibility(View.VISIBLE);
		} else {
			ll_exit.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置切换到实景可见性
	 */
	public void setmIbStreetviewInvisible(boolean visible) {
		if (visible) {
			mIbStreetview.setVisibility(View.VISIBLE);
		} else {
			mIbStreetview.setVisibility(View.GONE);
		}
	}

	// ----------get方法--------------------------------------------------------------------
	/**
	 * 获取比例尺按钮
	 */
	public View getLlScale() {
		return ll_scale != null ? ll_scale : null;
	}

	/**
	 * 获取放大缩小按钮
	 */
	public View getLLzoom() {
		return ll_zoom != null ? ll_zoom : null;
	}

	/**
	 * 我得位置按钮
	 */
	public View getMYlocation() {
		return my_location != null ? my_location : null;
	}

	/**
	 * 窗口控制组
	 * 
	 * @return
	 */
	public View getContoll() {
		return contoll != null ? contoll : null;
	}

	// ---------------响应进度框-----------------------------------------
	protected void startProgress() {
		// The dialog is reused while it exists and dropped on stop, so the next start builds a new
		// one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("正在查询...");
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
	 * 用poitype来移除poibutton，通过更改添加时候的type
	 */
	public void removePoiButtonByPoiType(int poiType) {
		mapview.removeMarkbyType(poiType);
	}

	/**
	 * 用id来移除markTye为0的poibutton，中心点图标
	 * 
	 * @param id
	 */
	public void removePoiButtonById(int id) {
		mapview.removeMarkbyId(id, 0);
	}

	/**
	 * 移除所有标注
	 */
	public void removeAllMark() {
		// Removes the type 10001 marks, the type given to the drawLinesAndPoints buttons, then
		// empties mark lists 0, 1 and 2.
		mapview.removeMarkbyType(10001);
		mapview.clearMarks(0);
		mapview.clearMarks(1);
		mapview.clearMarks(2);

	}

	/**
	 * 移除标注
	 * 
	 * @param id
	 */
	public void removeMark(int id) {
		mapview.removeMarkbyId(id, 0);
	}

	/**
	 * 移除路线
	 */
	public void clearUserLine(boolean boo) {
		mapview.clearUserLine(boo);
	}

	/**
	 * 移除地图上的路线
	 */
	public void clearMap() {
		// Passes true, unlike the clearUserLine(false) calls made just before drawing new lines.
		clearUserLine(true);
	}

	/**
	 * 内含类 获取MapViewGroup
	 */
	public MapViewGroup getMapViewGroup() {
		return mapview;
	}

	/**
	 * 获取街景
	 */
	public StreetView getStreetView() {
		return streetView;
	}

	/**
	 * 获取当前地图模式
	 */
	public int getMapMode() {
		return SHOW_STATE;
	}

	/**
	 * 点击我得位置
	 */
	public void perforMyLocationClick() {
		// Runs the same handler as a user tap, including its toasts and the location listener
		// callback.
		if (my_location != null) {
			my_location.performClick();
		}
	}

	/**
	 * 设置高度宽度
	 * 
	 */
	private void calculateMapHeight(final View mapView) {
		// Runs once: the listener removes itself on the first global layout and replaces
		// fullMapWidth and fullMapHeight with the map view's measured size.
		ViewTreeObserver vto2 = mapView.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				fullMapWidth = mapView.getWidth();
				fullMapHeight = mapView.getHeight();
			}
		});
	}

	/**
	 * 计算ElegWidth
	 * 
	 * @return
	 */
	private int getEagleWidth() {
		// A quarter of the stored screen width rounded down to a multiple of 10; example: 1080
		// gives 270, 1070 gives 260, and the 480 default gives 120.
		int width = mContext.getSharedPreferences("device_info", Context.MODE_PRIVATE).getInt("screenWidth", 480);
		// 屏幕宽度的四分之一，取整到10
		return width / 4 / 10 * 10;
	}

	/**
	 * 获取屏幕中心经纬度
	 * 
	 * @return
	 */
	public GeoPoint getMapCenterByScreen() {
		// Uses the map view's current size, so before layout both are 0 and the result is the
		// world point at pixel (0, 0); the coordinates are returned as view2world gives them,
		// without decrypting.
		int width = mapview.getWidth();
		int height = mapview.getHeight();
		FPoint64 fp = mapview.view2world(new Point(width / 2, height / 2));
		return new GeoPoint(fp.mLng, fp.mLat);
	}

	/**
	 * 根据xy坐标获取地图上的点
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public GeoPoint getGeoPointByScreenXY(int x, int y) {
		// x and y are pixel positions in the map view's own coordinate space.
		FPoint64 fp = mapview.view2world(new Point(x, y));
		return new GeoPoint(fp.mLng, fp.mLat);
	}

	/**
	 * 获取当前位置，判断是否在景区范围
	 * 
	 * @return 经纬度数组
	 */
	public double[] getMyLocation() {
		double lon;
		double lat;
		double[] loc = new double[2];
		boolean isInSpot = false;
		// With a map-view location, a zero longitude or latitude or a point outside the fence
		// yields the fixed fallback point. Without one, ConstantData's position is returned even
		// when it lies outside the fence, with only a toast, and a zero longitude yields the fixed
		// fallback point.
		Location location = mapview.getLocation();

		if (location != null) {
			lon = location.getLongitude();
			lat = location.getLatitude();
			if (lon != 0 && lat != 0) {
				isInSpot = isInSpcArea(lon, lat);
			}
			if (!isInSpot) {
				Toast.makeText(mContext, "不在景区内", Toast.LENGTH_SHORT).show();
				lon = 103.917873;
				lat = 33.267779;
			}
		} else {
			// This branch reads ConstantData's current position, whereas the my-location button
			// falls back to MyLocation's stored values.
			lon = ConstantData.currentLongitude;
			lat = ConstantData.currentLatitude;
			if (lon == 0) {
				Toast.makeText(mContext, "无法获取当前位置", Toast.LENGTH_LONG).show();
				String[] sstartPos = mContext.getSharedPreferences("scenic_info", Context.MODE_PRIVATE).getString("lonlat", "").split(",");
				if (sstartPos.length > 1) {
					lon = Double.valueOf(sstartPos[0]);
					lat = Double.valueOf(sstartPos[1]);
				}
				lon = 103.917873;
				lat = 33.267779;
			} else {
				if (!isInSpcArea(lon, lat)) {
					Toast.makeText(mContext, "不在景区内", Toast.LENGTH_SHORT).show();
				}
			}
		}
		loc[0] = lon;
		loc[1] = lat;
		return loc;
	}

	/**
	 * 关闭时记录上次地图中心点
	 */
	public void saveInstanceState(Bundle outState) {
		// mCentergp must be non-null here, which holds after initialMapView with a center or after
		// setCommonMapCenter with a non-null point.
		outState.putDouble("lon", mCentergp.getLng());
		outState.putDouble("lat", mCentergp.getLat());
	}

	/**
	 * 设置公共地图中心点
	 */
	public void setCommonMapCenter(GeoPoint mCentergp) {
		// Stores the point as given, with no encrypt and no map move; later mode switches will
		// recenter on it.
		this.mCentergp = mCentergp;
	}

	/**
	 * 获取公共地图中心点
	 */
	public GeoPoint getCommonMapCenter() {
		return mCentergp;
	}

	/**
	 * 判断点是否在景区围栏内
	 */
	public boolean isInSpcArea(double lon, double lat) {
		FPoint64 pt = new FPoint64(lon, lat);
		// The fence test is done by MapViewGroup's static isInSpcArea with the point built in
		// longitude, latitude order.
		return MapViewGroup.isInSpcArea(pt);
	}

	/**
	 * 获取街景点位置信息
	 * 
	 * @param getStreetViewPoiItemListener
	 *            获取对象
	 */
	public void setGetStreetViewPoiItemListener(GetStreetViewPoiItemListener getStreetViewPoiItemListener) {
		this.getStreetViewPoiItemListener = getStreetViewPoiItemListener;
	}

	/**
	 * 获取最近的实景点坐标
	 * 
	 * @param streetViewLDPointListener
	 *            获取对象
	 */
	public void setStreetViewLDPointListener(StreetViewLDPointListener streetViewLDPointListener) {
		this.streetViewLDPointListener = streetViewLDPointListener;
	}

	/**
	 * 设置我得位置监听器
	 * 
	 * @param myLocationOnClickListener
	 */
	public void setMyLocationOnClickListener(MyLocationOnClickListener myLocationOnClickListener) {
		this.myLocationOnClickListener = myLocationOnClickListener;
	}

	/**
	 * 地图气泡点击回调函数
	 * 
	 * @param myMapBubbleOnClickListener
	 *            回调对象
	 */
	public void setMapBubbleOnClickListener(MapBubbleOnClickListener myMapBubbleOnClickListener) {
		this.myMapBubbleOnClickListener = myMapBubbleOnClickListener;
	}

	/**
	 * 获取街景加载完成监听器
	 * 
	 * @param isWatedStreetViewLoadOverListener
	 *            回调对象
	 */
	public void setIsWatedStreetViewLoadOverListener(IsWatedStreetViewLoadOverListener isWatedStreetViewLoadOverListener) {
		mIsWatedStreetViewLoadOverListener = isWatedStreetViewLoadOverListener;
	}

	/**
	 * 获取路线导航是否成功监听器
	 * 
	 * @param isRouteNavSuccessListener
	 *            回调对象
	 */
	public void setIsRouteIsNavSuccessListener(IsRouteIsNavSuccessListener isRouteNavSuccessListener) {
		mIsRouteIsNavSuccessListener = isRouteNavSuccessListener;
	}

	/**
	 * When set, half-screen lookups report their coordinates through this listener instead of
	 * recentering the map.
	 */
	public void setStreetViewLonLatListener(StreetViewLonLatListener streetViewLonLatListener) {
		this.mstreetViewLonLatListener = streetViewLonLatListener;
	}

	public void setLDMapClickListener(LDMapClickListener mapClickListener) {
		this.mLDMapClickListener = mapClickListener;
	}

	public void setZoomLevelChangeListener() {
		// Keeps tv_scale in step with every zoom change, using the text that MapViewGroup reports.
		mapview.setOnZoomLevelChangeListener(new OnZoomLevelChangeListener() {
			@Override
			public void onZoomLevelChange(String zoomLevel) {
				tv_scale.setText(zoomLevel);
			}
		});
	}

	/**
	 * 获取缩放级别
	 * 
	 * @return
	 */
	public int getZoomLevel() {
		// Returns -1 when there is no map view.
		return mapview == null ? -1 : mapview.getZoomLevel();
	}

	/**
	 * 设置缩放级别
	 */
	public void setZoomLevel(int level) {
		if (mapview != null) {
			mapview.setZoomLevel(level);
		}
	}

	/**
	 * 设置缩放级别字符串
	 */
	public void setZoomLevelString(String szoomLevel) {
		if (tv_scale != null && szoomLevel != null) {
			tv_scale.setText(szoomLevel);
		}
	}

	/**
	 * 导航路线
	 */
	public void navigationLine(GeoPoint gpStartPos, GeoPoint gpEndPos) {
		// The Route is created once, lazily. Earlier user lines are cleared, then navigation
		// returns a code; only 1 counts as success and triggers aerialView, and the listener
		// receives both the flag and the raw code, so a return of 0 gives false with num 0.
		if (mRoute == null) {
			mRoute = new Route(mContext);
		}
		clearMap();
		num = navigation(gpStartPos, gpEndPos);
		mRouteIsNavSuccess = num != 1 ? false : true;
		if (mRouteIsNavSuccess) {
			mapview.aerialView();
		}
		if (mIsRouteIsNavSuccessListener != null) {// 传递状态，判断路线规划是否成功
			mIsRouteIsNavSuccessListener.isRouteNavSuccess(mRouteIsNavSuccess, num);
		}
	}

	/**
	 * 导航计算路线
	 * 
	 * @param gpStartPos
	 *            开始位置
	 * @param gpEndPos
	 *            结束位置
	 * @return 是否成功
	 */
	public int navigation(GeoPoint gpStartPos, GeoPoint gpEndPos) {
		// Start and end are encrypted and scaled by 10^7 into ints before findRoud, the same
		// scaling as the marker coordinates.
		double slon = gpStartPos.getLng();
		double slat = gpStartPos.getLat();
		double[] encryptStart = mapview.encrypt(slon, slat);

		double elon = gpEndPos.getLng();
		double elat = gpEndPos.getLat();
		double[] encryptEnd = mapview.encrypt(elon, elat);

		return mapview.findRoud((int) (encryptStart[0] * 1E7), (int) (encryptStart[1] * 1E7), (int) (encryptEnd[0] * 1E7), (int) (encryptEnd[1] * 1E7));
	}

	/**
	 * 设置路线导航是否完成的监听
	 * 
	 * @param route
	 *            路径
	 */
	@SuppressWarnings("unused")
	private void setNavigationOverListener(Route route) {
		route.setRouteStateListener(new Route.RouteStateListener() {
			@Override
			public void isRouteEnd(boolean isEnd) {
				mRouteIsNavSuccess = isEnd;
				if (mRouteIsNavSuccess) {
					mapview.aerialView();
				}
				if (mIsRouteIsNavSuccessListener != null) {// 传递状态，判断路线规划是否成功
					mIsRouteIsNavSuccessListener.isRouteNavSuccess(isEnd, num);
				}
			}
		});
	}

	/**
	 * 获取定位信息
	 * 
	 * @return LocationEntity对象
	 */
	public LocationEntity getLocation() {
		// exec runs before the location is read; a disabled util and a null result both show a
		// toast, and the caller gets null in both cases.
		if (mLocationUtil.isEnbled()) {
			mLocationUtil.exec();
			LocationEntity myLocation = mLocationUtil.getMyLocation();
			if (myLocation == null) {
				Toast.makeText(mContext, "无法获取当前位置", Toast.LENGTH_LONG).show();
			}
			return myLocation;
		} else {
			Toast.makeText(mContext, "无法获取当前位置", Toast.LENGTH_LONG).show();
			return null;
		}
	}

	// 获取最近POI的异步类
	public class GetNearestTask extends AsyncTask<Void, WebServiceError, PoiItem> {
		/**
		 * The coordinates are those of the found street-view point as handed over by the handler.
		 */
		private double mlon;
		private double mlat;

		public GetNearestTask(double lon, double lat) {
			mlon = lon;
			mlat = lat;
		}

		@Override
		protected void onPreExecute() {
			startProgress();
		}

		@Override
		protected PoiItem doInBackground(Void... params) {
			PoiItem pi = null;
			PoiSearch ps = new PoiSearch();
			// The search takes degrees times 10^5 as ints; example: 103.917873 becomes 10391787.
			pi = ps.getNearest((int) (mlon * 100000), (int) (mlat * 100000));
			return pi;
		}

		@Override
		protected void onPostExecute(PoiItem pi) {
			// Runs on the UI thread: closes the dialog, centers on the point, shows the POI title
			// in the bubble with the shared ldpoint as tag, and informs both listeners; the bubble
			// is hidden again when the pointer is off.
			stopProgress();
			mCentergp = new GeoPoint(mlon, mlat);
			mapview.setMapCenter(mCentergp);
			map_bubble.setClickable(true);
			map_bubble.setVisibility(View.VISIBLE);
			map_bubble.setText(" " + pi.title + "  > ");
			map_bubble.setTag(ldpoint);
			mPoiName = pi.title;
			GeoPoint gp = new GeoPoint(mlon, mlat);
			if (getStreetViewPoiItemListener != null) {
				getStreetViewPoiItemListener.getStreetViewPoiItemListener(pi, gp);
			}
			if (mmapStreetviewPointer.getVisibility() != View.VISIBLE) {
				map_bubble.setVisibility(View.GONE);
			}
			 if (streetViewLDPointListener != null) {
				 streetViewLDPointListener.getStreetViewLDPoint(ldpoint);
			 }
		}

		@Override
		protected void onProgressUpdate(WebServiceError... values) {
			// Only the first error of each update batch is shown.
			Toast.makeText(mContext, values[0].getMessage(), Toast.LENGTH_SHORT).show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			// Closes the dialog when the task is cancelled, so it does not stay on screen.
			stopProgress();
			super.onCancelled();
		}
	}

	// --------------销毁时调用-----------------------------------------
	public void destroy() {
		// Call this when the host is destroyed. It releases the street view, stops the
		// orientation sensor and the location updates.
		if (streetView != null) {
			streetView.finish();
		}
		unregisterSensorListener();
		// mLocationUtil is created in the constructor, so it needs no null check here.
		mLocationUtil.stop();
	}

	// ------------------地图点击回调监听器-------------------------------
	/**
	 * 地图点击回调
	 */
	@SuppressWarnings("unused")
	public interface LDMapClickListener {
		/**
		 * markType is 0 or 1, as forwarded by the map click listener in setListener, with the x
		 * and y the map reported.
		 */
		void clickType(int markType, int x, int y);
	}

	public interface LDMapActivityInitialListener {
		void initialed(LDMapView ldmapView);
	}

	// ---------------街景位置回调监听器-------------------------
	/**
	 * 获取街景点位置信息
	 */

	public interface GetStreetViewPoiItemListener {
		/**
		 * Called from GetNearestTask with the found POI and the point it was searched around.
		 */
		void getStreetViewPoiItemListener(PoiItem pi, GeoPoint gp);
	}

	/**
	 * 获取街景点的标注信息的回调
	 * 
	 */

	public interface StreetViewLDPointListener {
		/**
		 * Called with the found street-view point from setBubbleMsg, from the first-picture
		 * callbacks and from GetNearestTask.
		 */
		void getStreetViewLDPoint(LDPoint ldPoint);
	}

	/**
	 * 我的位置点击回调
	 */
	public interface MyLocationOnClickListener {
		/**
		 * Receives the final coordinates chosen by the my-location handler, which may be the
		 * fallback point.
		 */
		void setMyLocationOnClickListener(MyLocationEntity locationEntity);
	}

	/**
	 * 街景加载完成监听
	 */
	public interface IsWatedStreetViewLoadOverListener {
		/**
		 * Called when the first panorama picture loads, through the listener registered in
		 * initialStreetViem.
		 */
		void streetViewLoadOver();
	}

	/**
	 * 路线导航是否完成
	 * 
	 */
	public interface IsRouteIsNavSuccessListener {
		/**
		 * isSuccess is true only when the route code is 1; num is that code.
		 */
		void isRouteNavSuccess(boolean isSuccess, int num);
	}

	/**
	 * 地图气泡点击监听器
	 * 
	 */
	public interface MapBubbleOnClickListener {
		/**
		 * name is always empty when called from the bubble click; gp holds the decrypted point and
		 * address the point's address.
		 */
		void setMapBubbleOnClickListener(String name, GeoPoint gp, String address);
	}

	public interface StreetViewLonLatListener {
		/**
		 * lon and lat come from decryptD, while ldPoint is the point as the lookup returned it.
		 */
		void streetViewLonLat(double lon, double lat, LDPoint ldPoint);
	}
}
