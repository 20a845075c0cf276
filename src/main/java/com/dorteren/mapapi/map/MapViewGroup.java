/*
 * Holds the map view, the label buttons and the built-in back-to-car and zoom buttons. Changes go
 * through the engine, and refreshMap then redraws the engine frame, invalidates the map view and
 * requests a layout so onLayout places the labels again. The marks list pairs labels with engine
 * marks; because the engine clears marks a whole layer at a time, removals send it the remaining
 * marks of each affected layer again. While the view is attached, a one-second tick on the main
 * thread fetches navigation info, steps a simulated run and checks for street view.
 */
package com.dorteren.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;
import com.dorteren.mapapi.core.MarkType;
import com.dorteren.mapapi.core.NaviInfo;
import com.dorteren.mapapi.core.PathDetailsResult;
import com.dorteren.mapapi.poi.PoiPoint;
import com.dorteren.mapapi.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控件：包含地图画面（MapView）、标注按钮（PoiButton）和自带的回车、缩放按钮。
 * 第一次创建时初始化地图（CjtFactory.init）。坐标除 encrypt/decryptD 的参数外都是地图坐标，
 * 标注坐标为地图坐标乘以1e7。
 */
public class MapViewGroup extends ViewGroup {

	/**
	 * Set by the host before inflation: whether the map is meant to lie over a media surface. The
	 * map draws inside the view hierarchy, so it keeps the order of the layout.
	 */
	public static boolean isSetZOrderMediaOverlay;
	/**
	 * Static, so setting it through any instance replaces it for all; setZoomLevel notifies it
	 * with the ruler text.
	 */
	public static OnZoomLevelChangeListener onZoomLevelChangeListener;

	// Engine config slot for day (0) or night (1) colours, and the remote-sensing map mode.
	private static final int CONFIG_DAY_NIGHT = 1;
	private static final int MAP_MODE_AERIAL = 1;
	// Navigation info is refreshed, and a simulated run moves one step, once a second, as the
	// GPS position is fed.
	private static final int TICK = 1000;
	// Search gap, in pixels, around the car for a street-view point.
	private static final int STREET_VIEW_GAP = 50;

	/**
	 * Called from the click listener that addLabel sets on each label, with the label that was
	 * tapped.
	 */
	public interface LabelClickListener {
		void LabelClick(PoiButton bt);
	}

	/**
	 * poiPoint is null for a tap on an empty part of the map.
	 */
	public interface OnSingleClickListener {
		void OnSingleClick(PoiPoint poiPoint);
	}

	/**
	 * type 0 long press, 1 single tap.
	 */
	public interface MapClickListener {
		void clickType(int type, int x, int y);
	}

	/** A label on the map with the engine mark drawn under it (null for a label alone). */
	private static class Mark {
		final PoiButton label;
		final MarkType mark;

		Mark(PoiButton label, MarkType mark) {
			this.label = label;
			this.mark = mark;
		}

		/**
		 * A label without an engine mark counts as layer 0, so clearMarks(0) and
		 * removeMarkbyId(id, 0) also remove such labels.
		 */
		int markType() {
			return mark == null ? 0 : mark.getMarkType();
		}
	}

	private MapView mapView;
	private ImageButton backToCarButton;
	private ZoomControls zoomControls;
	/**
	 * Insertion order matters: engineIndex replays it to find a mark's position in the engine's
	 * list.
	 */
	private final ArrayList<Mark> marks = new ArrayList<Mark>();

	private LabelClickListener labelClickListener;
	private OnSingleClickListener onSingleClickListener;
	private MapClickListener mapClickListener;
	private NaviInfoListener naviInfoListener;
	private HasStreetViewListener hasStreetViewListener;

	private boolean isShowPop;
	private boolean singleClickable = true;

	/**
	 * Bound to the main looper, so onTick and its listeners run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	// the map whose simulateNavi started the run; other maps (of screens behind it) tick too
	private static MapViewGroup simMap;
	/**
	 * The tick reposts itself after each run, so it repeats every TICK ms until
	 * onDetachedFromWindow removes it.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			onTick();
			handler.postDelayed(this, TICK);
		}
	};

	public MapViewGroup(Context context) {
		this(context, null);
	}

	public MapViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Runs on every construction with the application context and the full screen size in
		// pixels.
		CjtFactory.init(context.getApplicationContext(), dm.widthPixels, dm.heightPixels);
		new MapController(this);
		mapView = new MapView(context, this);
		// Child order is map, then labels (inserted before the back-to-car button by addLabel),
		// then the buttons, so the buttons draw on top.
		addView(mapView);
		backToCarButton = new ImageButton(context);
		backToCarButton.setImageResource(android.R.drawable.ic_menu_mylocation);
		backToCarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToCar();
			}
		});
		// Both built-in buttons stay hidden until setBuiltInBackToCar or setBuiltInZoomControls
		// shows them.
		backToCarButton.setVisibility(View.GONE);
		addView(backToCarButton);
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomIn();
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomOut();
			}
		});
		zoomControls.setVisibility(View.GONE);
		addView(zoomControls);
	}

	// ---------------- static ----------------

	/**
	 * 设置显示的地图包（打包的地图包的显示名称）
	 */
	public static void setMapRegion(String region) {
		CjtFactory.jni.setMapRegion(region);
	}

	public static void resetGLContent() {
		CjtFactory.jni.resetGLContent();
	}

	/**
	 * 路线全览
	 */
	public static void routeOverView() {
		CjtFactory.jni.routeOverView();
		// Only the group held by MapController is redrawn.
		if (MapController.mapViewGroup != null) {
			MapController.mapViewGroup.refreshMap();
		}
	}

	/**
	 * 当前缩放级别的比例尺文字，如 "200m"
	 */
	public static String getZoomLevelString() {
		return CommonUtil.getZoomLevel(CjtFactory.jni.getZoomLevel());
	}

	/**
	 * 比例尺的长度文字，由地图核心给出的米数
	 */
	public static String getZoomLevelRuler() {
		int meters = CjtFactory.jni.getZoomRuler();
		// Integer division drops the remainder: 1500 gives "1km" and 800 gives "800m".
		return meters >= 1000 ? meters / 1000 + "km" : meters + "m";
	}

	/**
	 * 0白天，1夜晚
	 */
	public static void setDayOrNight(int mode) {
		CjtFactory.jni.setConfig(CONFIG_DAY_NIGHT, mode);
	}

	/**
	 * 点（经纬度）是否在景区范围内
	 */
	public static boolean isInSpcArea(FPoint64 point) {
		return CjtFactory.jni.isInSpcArea(point.getLng(), point.getLat());
	}

	// ---------------- size, centre, zoom ----------------

	/**
	 * mode 0 地图，1 半屏，2 鹰眼
	 */
	public void reSetMapSize(int x, int y, int width, int height, int mode) {
		// The bitmap field is read after the adjust call, so resetMapSize receives whatever bitmap
		// the field holds at that point.
		CjtFactory.jni.jniCross_AdjustBitmap(width, height, mode);
		CjtFactory.jni.resetMapSize(width, height, x, y, CjtFactory.jni.g_MapBitmap);
		refreshMap();
	}

	public void setMapCenter(GeoPoint center) {
		CjtFactory.jni.setWorldCenter(center.getLng(), center.getLat());
		refreshMap();
	}

	public GeoPoint getMapCenter(int width, int height) {
		// Integer halves of the given size, e.g. 1080 × 1920 asks the engine for the point at view
		// pixel (540, 960).
		FPoint64 p = CjtFactory.jni.view2World(width / 2, height / 2);
		return new GeoPoint(p.getLng(), p.getLat());
	}

	public FPoint64 view2world(Point p) {
		return CjtFactory.jni.view2World(p.x, p.y);
	}

	public void zoomIn() {
		MapController.zoomIn();
		refreshMap();
	}

	public void zoomOut() {
		MapController.zoomOut();
		refreshMap();
	}

	public void setZoomLevel(int level) {
		CjtFactory.jni.setZoomLevel(level);
		// The zoom-level listener hears of it, as after MapController.zoomIn and zoomOut.
		if (onZoomLevelChangeListener != null) {
			onZoomLevelChangeListener.onZoomLevelChange(getZoomLevelRuler());
		}
		refreshMap();
	}

	public int getZoomLevel() {
		return CjtFactory.jni.getZoomLevel();
	}

	/**
	 * 遥感图模式
	 */
	public void aerialView() {
		CjtFactory.jni.setMapMode(MAP_MODE_AERIAL);
		refreshMap();
	}

	/**
	 * 重画地图，重新摆放标注
	 */
	public void refreshMap() {
		// With testFlag false no new frame is drawn, but the view is still invalidated and shows
		// the previous bitmap.
		if (MapView.testFlag) {
			CjtFactory.jni.drawFrame(0);
		}
		mapView.invalidate();
		// The layout pass runs onLayout, which moves every label to its point for the new frame.
		requestLayout();
	}

	// ---------------- coordinates ----------------

	/**
	 * 经纬度转地图坐标，返回 {经度, 纬度}
	 */
	public double[] encrypt(double lon, double lat) {
		FPoint64 p = CjtFactory.jni.encryptD(lon, lat);
		return new double[] { p.getLng(), p.getLat() };
	}

	/**
	 * 地图坐标转经纬度，返回 {经度, 纬度}
	 */
	public double[] decryptD(double lon, double lat) {
		FPoint64 p = CjtFactory.jni.decryptD(lon, lat);
		return new double[] { p.getLng(), p.getLat() };
	}

	// ---------------- position ----------------

	/**
	 * GPS位置，没有定位时为null
	 */
	public Location getLocation() {
		// Null when no locator exists; otherwise whatever the locator reports.
		return CjtFactory.loc == null ? null : CjtFactory.loc.getLocate();
	}

	public void backToCar() {
		MapController.backToCar();
		refreshMap();
	}

	public void setBuiltInBackToCar(boolean show) {
		backToCarButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setBuiltInZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setIsShowPop(boolean show) {
		isShowPop = show;
		// Hiding dismisses a popup that is showing; showing waits for the next tap on a POI.
		if (!show && MapView.pop != null && MapView.pop.isShowing()) {
			MapView.pop.dismiss();
		}
	}

	public void setTtsRole(boolean male) {
		CjtFactory.jni.setTtsRole(male);
	}

	public void setMapSingleClickable(boolean clickable) {
		singleClickable = clickable;
	}

	// ---------------- marks ----------------

	/**
	 * 添加标注：labels[i] 画在 marks[i] 上（i 超出 marks 时只加标注按钮）。
	 * 标注的层（clearMarks、removeMarkbyId）为 MarkType.getMarkType()，单独的按钮为0。
	 */
	public void addMark(ArrayList<PoiButton> labels, List<Integer> types, MarkType[] markTypes) {
		// Labels and mark types pair up by index. For example, 3 labels with 2 mark types add
		// labels 0 and 1 with marks and label 2 alone, and the engine gets both marks in one
		// addMarks call after all labels are added.
		ArrayList<MarkType> added = new ArrayList<MarkType>();
		for (int i = 0; i < labels.size(); i++) {
			MarkType mark = markTypes != null && i < markTypes.length ? markTypes[i] : null;
			addLabel(labels.get(i), mark);
			if (mark != null) {
				added.add(mark);
			}
		}
		if (!added.isEmpty()) {
			CjtFactory.jni.addMarks(added.toArray(new MarkType[added.size()]));
		}
		refreshMap();
	}

	public void addMark(PoiButton label, int type) {
		// No engine mark, so this label belongs to layer 0 for removal.
		addLabel(label, null);
		refreshMap();
	}

	private void addLabel(final PoiButton label, MarkType mark) {
		marks.add(new Mark(label, mark));
		// This replaces any click listener already set on the label.
		label.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (labelClickListener != null) {
					labelClickListener.LabelClick(label);
				}
			}
		});
		// Labels go above the map and below the built-in buttons.
		addView(label, indexOfChild(backToCarButton));
	}

	/**
	 * 移除层为 markType、id 为 id 的标注
	 */
	public void removeMarkbyId(int id, int markType) {
		// Every entry matching both the poi id and the layer is removed, not only the first.
		ArrayList<Mark> gone = new ArrayList<Mark>();
		for (Mark m : marks) {
			if (m.label.getPoiId() == id && m.markType() == markType) {
				gone.add(m);
			}
		}
		remove(gone);
	}

	/**
	 * 移除按钮类型（PoiButton.getType()）为 type 的标注
	 */
	public void removeMarkbyType(int type) {
		ArrayList<Mark> gone = new ArrayList<Mark>();
		for (Mark m : marks) {
			if (m.label.getType() == type) {
				gone.add(m);
			}
		}
		remove(gone);
	}

	/**
	 * 清除一层标注：0、1、2
	 */
	public void clearMarks(int layer) {
		// Label-only entries count as layer 0, so they are removed with that layer. The engine
		// then drops the whole layer.
		ArrayList<Mark> gone = new ArrayList<Mark>();
		for (Mark m : marks) {
			if (m.markType() == layer) {
				gone.add(m);
			}
		}
		for (Mark m : gone) {
			marks.remove(m);
			removeView(m.label);
		}
		CjtFactory.jni.clearMarks(layer);
		refreshMap();
	}

	/**
	 * Removes the given marks and hands the engine the marks of the affected layers again.
	 */
	private void remove(ArrayList<Mark> gone) {
		// Nothing matched, so there is no engine call and no redraw.
		if (gone.isEmpty()) {
			return;
		}
		ArrayList<Integer> layers = new ArrayList<Integer>();
		for (Mark m : gone) {
			marks.remove(m);
			removeView(m.label);
			// Only entries with an engine mark add a layer; removing a label alone needs no engine
			// update.
			if (m.mark != null && !layers.contains(m.mark.getMarkType())) {
				layers.add(m.mark.getMarkType());
			}
		}
		for (int layer : layers) {
			// The engine clears a whole layer, so the layer's remaining marks are sent again in
			// list order. This keeps the engine's order matching engineIndex.
			CjtFactory.jni.clearMarks(layer);
			ArrayList<MarkType> keep = new ArrayList<MarkType>();
			for (Mark m : marks) {
				if (m.mark != null && m.mark.getMarkType() == layer) {
					keep.add(m.mark);
				}
			}
			if (!keep.isEmpty()) {
				CjtFactory.jni.addMarks(keep.toArray(new MarkType[keep.size()]));
			}
		}
		refreshMap();
	}

	/**
	 * 选中 id 的标注（画成选中样式）
	 */
	public void selectMark(int id) {
		for (Mark m : marks) {
			// The first entry with an engine mark and this id wins. Label-only ids, or no match,
			// leave the selection unchanged.
			if (m.mark != null && m.label.getPoiId() == id) {
				CjtFactory.jni.selectMark(engineIndex(m));
				refreshMap();
				return;
			}
		}
	}

	/**
	 * Position of a mark in the engine's list, which holds the marks layer by layer in the order
	 * they were added.
	 */
	private int engineIndex(Mark target) {
		// Layers are ordered by their first appearance in marks. For example, marks A (layer 1), B
		// (layer 2), C (layer 1) give layers [1, 2], so A is 0, C is 1 and B is 2. The result is
		// -1 for a target without a mark.
		ArrayList<Integer> layers = new ArrayList<Integer>();
		for (Mark m : marks) {
			if (m.mark != null && !layers.contains(m.mark.getMarkType())) {
				layers.add(m.mark.getMarkType());
			}
		}
		int index = 0;
		for (int layer : layers) {
			for (Mark m : marks) {
				if (m.mark != null && m.mark.getMarkType() == layer) {
					if (m == target) {
						return index;
					}
					index++;
				}
			}
		}
		return -1;
	}

	public void cancelMapSelected() {
		// Index -1 clears the engine's selection.
		CjtFactory.jni.selectMark(-1);
		if (MapView.pop != null && MapView.pop.isShowing()) {
			MapView.pop.dismiss();
		}
		refreshMap();
	}

	// ---------------- lines ----------------

	public void drawUserLine(ArrayList<FPoint64[]> lines, int width, int color) {
		for (FPoint64[] pts : lines) {
			// Each polyline is a separate engine line with the same width and colour; the map is
			// redrawn once at the end.
			CjtFactory.jni.addUserLine(pts, pts.length, width, color);
		}
		refreshMap();
	}

	/**
	 * 清除自绘线；withRoute 为 true 时也清除路线
	 */
	public void clearUserLine(boolean withRoute) {
		CjtFactory.jni.clearUserLine();
		if (withRoute) {
			// cancelRoute redraws the map itself, so only the other branch needs a refresh.
			cancelRoute();
		} else {
			refreshMap();
		}
	}

	// ---------------- route and navigation ----------------

	/**
	 * 算路，坐标为地图坐标乘以1e7。返回1成功，9距离太近，其它失败
	 */
	public int findRoud(int startLon, int startLat, int endLon, int endLat) {
		int result = CjtFactory.jni.findRoute(startLon, startLat, endLon, endLat);
		refreshMap();
		return result;
	}

	public PathDetailsResult getPathDetails() {
		return CjtFactory.jni.getPathDetails();
	}

	/**
	 * 模拟导航：沿路线每秒走一步，导航信息交给 NaviInfoListener
	 */
	public void simulateNavi() {
		// Without a route nothing starts. With one, the first step is taken on the next tick, not
		// here.
		if (CjtFactory.jni.getHasRoute()) {
			CjtFactory.isSim = true;
			simMap = this;
		}
	}

	public void stopSimulateNavi() {
		CjtFactory.isSim = false;
		CjtFactory.jni.stopSimu();
	}

	public void cancelRoute() {
		stopSimulateNavi();
		CjtFactory.jni.routeCancel();
		refreshMap();
	}

	private void onTick() {
		NaviInfo info = null;
		// While simulating, only the instance that started the run steps it; other instances get
		// no info and do not call their listener. A null step means the run has ended.
		if (CjtFactory.isSim) {
			if (simMap == this) {
				info = CjtFactory.jni.moveOneJump(0);
				if (info == null) {
					CjtFactory.isSim = false;
				}
			}
		} else if (CjtFactory.jni.getHasRoute()) {
			info = CjtFactory.jni.getNaviInfo();
		}
		if (info != null && naviInfoListener != null) {
			naviInfoListener.getNaviInfo(info);
		}
		if (hasStreetViewListener != null) {
			// Checked on every tick, with or without a route. A null result is reported as (0, 0),
			// since the listener reads latitude 0 as no point.
			FPoint64 car = CjtFactory.jni.getLastGpsPos();
			FPoint64 pt = CjtFactory.jni.getViewPtByRect(car.getLng(), car.getLat(), STREET_VIEW_GAP);
			hasStreetViewListener.hasStreetView(pt != null ? pt : new FPoint64(0, 0));
		}
		// Each attached instance redraws once per tick.
		refreshMap();
	}

	// ---------------- listeners ----------------

	public void setLabelClickListener(LabelClickListener listener) {
		labelClickListener = listener;
	}

	public void setOnSingleClickListener(OnSingleClickListener listener) {
		onSingleClickListener = listener;
	}

	public void setMapClickListener(MapClickListener listener) {
		mapClickListener = listener;
	}

	public void setNaviInfoListener(NaviInfoListener listener) {
		naviInfoListener = listener;
	}

	public void setOnZoomLevelChangeListener(OnZoomLevelChangeListener listener) {
		onZoomLevelChangeListener = listener;
	}

	public void setHasStreetViewListener(HasStreetViewListener listener) {
		hasStreetViewListener = listener;
	}

	void onMapSingleTap(int x, int y) {
		// When single taps are disabled, neither listener hears of the tap and the popup does not
		// open.
		if (!singleClickable) {
			return;
		}
		PoiPoint poi = CjtFactory.jni.pointSelectPOI(x, y);
		if (onSingleClickListener != null) {
			onSingleClickListener.OnSingleClick(poi);
		}
		if (mapClickListener != null) {
			mapClickListener.clickType(1, x, y);
		}
		// The popup needs both setIsShowPop(true) and a POI under the tap; it opens at the tap's
		// view coordinates.
		if (isShowPop && poi != null) {
			((TextView) MapView.pop.getContentView()).setText(poi.name);
			MapView.pop.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
		}
		refreshMap();
	}

	/**
	 * Long presses only reach mapClickListener, as type 0, and are not affected by
	 * setMapSingleClickable.
	 */
	void onMapLongPress(int x, int y) {
		if (mapClickListener != null) {
			mapClickListener.clickType(0, x, y);
		}
	}

	// ---------------- view ----------------

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a repeated attach from starting a second tick chain.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, TICK);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		// A run whose map goes away stops; no other map moves it.
		if (simMap == this) {
			simMap = null;
			if (CjtFactory.isSim) {
				stopSimulateNavi();
			}
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The map fills the group exactly; the buttons and labels are measured with no limit, at
		// their own size.
		mapView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		backToCarButton.measure(wrap, wrap);
		zoomControls.measure(wrap, wrap);
		for (Mark m : marks) {
			m.label.measure(wrap, wrap);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mapView.layout(0, 0, width, height);
		for (Mark m : marks) {
			// Labels without a point keep their last position.
			if (m.label.getFpoint() != null) {
				m.label.setPostion(m.label.getFpoint());
			}
		}
		int bw = backToCarButton.getMeasuredWidth();
		int bh = backToCarButton.getMeasuredHeight();
		// Back-to-car sits at the bottom-left and the zoom controls at the bottom-right.
		backToCarButton.layout(0, height - bh, bw, height);
		int zw = zoomControls.getMeasuredWidth();
		int zh = zoomControls.getMeasuredHeight();
		zoomControls.layout(width - zw, height - zh, width, height);
	}
}
