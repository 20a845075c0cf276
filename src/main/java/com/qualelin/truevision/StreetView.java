package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qualelin.R;
import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Station.Camera;
import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.TrueVision.DMIOnline;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.TrueVision.TrueVision;
import com.qualelin.entity.LDPoint;
import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.io.panoramaDataIO;
import com.qualelin.panorama.io.panoramaDataIOOffLine;
import com.qualelin.panorama.structs.LDMarkerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The street view: loads a station (by id or nearest to a position) from the server and shows its
 * panorama in a GL view, or its front camera image for camera (DMI) stations. Dragging turns the
 * view; a tap walks to the neighbouring station in the tapped direction. Markers of an adapter
 * are listed as rows over the view and labelled in the panorama at their direction.
 * Positions are in the coordinates of the station data. Loading runs on a worker thread; the
 * listeners are called on the main thread.
 */
public class StreetView extends FrameLayout {
	public static boolean isSetZOrderMediaOverlay = false;

	/** radius (degrees) in which loadStreetViewByPosition looks for a station */
	private static final double LOAD_RADIUS = 0.01;
	/** a tap picks a neighbour lying at most this many degrees off the tapped direction */
	private static final double WALK_TOLERANCE = 30;
	/** level of the panorama tiles drawn over the base faces */
	private static final int TILE_LEVEL = 4;
	/** level of the camera image of a DMI station */
	private static final int DMI_LEVEL = 2;

	public interface OnFirstDMIPictureLoadListener {
		void picLoad();
	}

	public interface OnFirstPanoPicLoadListener {
		void picLoad();
	}

	private final GLSurfaceView mPanoramaView;
	private final DMIOnline mDmiView;
	private final LinearLayout mMarkerRows;
	private final PanoramaRenderer mRenderer;
	private final Bitmap mArrowBitmap;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private ExecutorService mLoader = Executors.newSingleThreadExecutor();
	private volatile int mLoadGeneration;

	private StationInfoEx mStation;
	private List<StationRelation> mRelations = new ArrayList<StationRelation>();
	/** view direction, degrees clockwise from the station heading */
	private float mViewYaw;
	private float mPitch;
	private LDMarkerAdapter mAdapter;

	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	private StreetViewFirstLoadListener mFirstLoadListener;
	private OnNoTrueVisionListener mNoTrueVisionListener;
	private YawChangeListener mYawChangeListener;
	private WalkToAnotherStationListener mWalkListener;
	private OnFirstDMIPictureLoadListener mDmiPicListener;
	private OnFirstPanoPicLoadListener mPanoPicListener;

	public StreetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.qualelin_streetview_truevision, this);
		mPanoramaView = (GLSurfaceView) findViewById(R.id.panorama);
		mDmiView = (DMIOnline) findViewById(R.id.dmi);
		mMarkerRows = (LinearLayout) findViewById(R.id.rl_markers);
		mArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qualelin_streetview_arrow);
		mRenderer = new PanoramaRenderer(
				BitmapFactory.decodeResource(getResources(), R.drawable.qualelin_streetview_true_map_logo),
				BitmapFactory.decodeResource(getResources(), R.drawable.qualelin_streetview_icon_label));
		mPanoramaView.setZOrderMediaOverlay(isSetZOrderMediaOverlay);
		mPanoramaView.setRenderer(mRenderer);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets up the data source with the key that goes with every request; the first-load listener
	 * is told afterwards, on the main thread.
	 */
	public void init(String key) {
		GetInfoByHttp.setKey(key);
		if (mLoader.isShutdown())
			mLoader = Executors.newSingleThreadExecutor();
		try {
			new TrueVision(getContext()).ldTVInit(DataTypeEnum.onLine_Type,
					Environment.getExternalStorageDirectory().getPath() + "/TrueMapCache");
		} catch (TrueMapException e) {
			showError(e);
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mFirstLoadListener != null)
					mFirstLoadListener.firstLoad();
			}
		});
	}

	public void loadStreetViewByStationId(String stationId) {
		load(stationId, 0, 0, false);
	}

	public void loadStreetViewByPosition(double lon, double lat) {
		load(null, lon, lat, false);
	}

	/**
	 * The station nearest to the position within tolerance degrees, or null. Blocks on the
	 * network: call it off the main thread.
	 */
	public LDPoint findNearestLDPoint(double lon, double lat, double tolerance) {
		try {
			StationInfoEx station = LDViewManager.getStationInfoExByPosition(lon, lat, tolerance);
			return station == null ? null : new LDPoint(station.getLon(), station.getLat(), station.getAddress());
		} catch (TrueMapException e) {
			Log.w("StreetView", "nearest station: " + e.getMessage());
			return null;
		}
	}

	/** heading of the current station, degrees clockwise from north; 0 before a load */
	public double getYaw() {
		return mStation == null ? 0 : mStation.getYaw();
	}

	/** turns the view toward a position */
	public void aimToLocation(double lon, double lat) {
		if (mStation == null)
			return;
		turnTo(normalize(bearing(mStation, lon, lat) - mStation.getYaw()));
	}

	public void setMarkerAdapter(LDMarkerAdapter adapter) {
		mAdapter = adapter;
		mMarkerRows.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			mMarkerRows.addView(adapter.getView(i, null, mMarkerRows));
		updateLabels();
	}

	public void clearMarker() {
		mAdapter = null;
		mMarkerRows.removeAllViews();
		updateLabels();
	}

	/** stops loading and lets go of the GL context */
	public void finish() {
		mLoadGeneration++;
		mLoader.shutdownNow();
		clearMarker();
		mPanoramaView.onPause();
	}

	public void setStreetViewFirstLoadListener(StreetViewFirstLoadListener listener) {
		mFirstLoadListener = listener;
	}

	public void setOnNoTrueVisionListener(OnNoTrueVisionListener listener) {
		mNoTrueVisionListener = listener;
	}

	public void setYawChangeListener(YawChangeListener listener) {
		mYawChangeListener = listener;
	}

	public void setWalkToAnotherStationListener(WalkToAnotherStationListener listener) {
		mWalkListener = listener;
	}

	public void setOnFirstDMIPictureLoadListener(OnFirstDMIPictureLoadListener listener) {
		mDmiPicListener = listener;
	}

	public void setOnFirstPanoPicLoadListener(OnFirstPanoPicLoadListener listener) {
		mPanoPicListener = listener;
	}

	/**
	 * Loads a station by id, or the one nearest to lon/lat, with its neighbours, then its images;
	 * a later load makes an earlier one stop.
	 */
	private void load(final String stationId, final double lon, final double lat, final boolean walk) {
		final int generation = ++mLoadGeneration;
		mLoader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					StationInfoEx station = stationId != null
							? LDViewManager.getStationInfoExByStationId(stationId, DataTypeEnum.onLine_Type)
							: LDViewManager.getStationInfoExByPosition(lon, lat, LOAD_RADIUS);
					if (station == null)
						throw new TrueMapException(TrueMapException.NO_DATA, "no station near " + lon + "," + lat);
					List<StationRelation> relations = LDViewManager.getStationRelationByStationEx(station,
							DataTypeEnum.onLine_Type);
					onMain(generation, showStation(station, relations, walk));
					List<Camera> cameras = station.getCameras();
					if (station.getDataType() == 2 && cameras != null && !cameras.isEmpty())
						loadDmi(generation, station, cameras.get(0));
					else
						loadPanorama(generation, station);
				} catch (final TrueMapException e) {
					onMain(generation, new Runnable() {
						@Override
						public void run() {
							showError(e);
						}
					});
				}
			}
		});
	}

	private void loadDmi(int generation, StationInfoEx station, Camera camera) throws TrueMapException {
		String imageId = LDViewManager.getImageIDByStationID(station.getStationId(), camera.getCameraNo());
		final Bitmap image = LDViewManager.searchImagebyid(imageId, DMI_LEVEL, 0, 0, DataTypeEnum.onLine_Type);
		onMain(generation, new Runnable() {
			@Override
			public void run() {
				mDmiView.setImage(image);
				mDmiView.setVisibility(View.VISIBLE);
				mPanoramaView.setVisibility(View.INVISIBLE);
				if (mDmiPicListener != null)
					mDmiPicListener.picLoad();
			}
		});
	}

	/** the six base faces first, then the tiles of each face as they come */
	private void loadPanorama(int generation, StationInfoEx station) throws TrueMapException {
		String imageId = LDViewManager.getImageIDByStationID(station.getStationId(), "V");
		Bitmap[] faces = panoramaDataIO.getZeroLevelImgById(imageId);
		if (faces == null || faces.length < 6)
			throw new TrueMapException(TrueMapException.NO_DATA, "no panorama " + imageId);
		if (generation != mLoadGeneration)
			return;
		mRenderer.setZeroImages(faces);
		onMain(generation, new Runnable() {
			@Override
			public void run() {
				mPanoramaView.setVisibility(View.VISIBLE);
				mDmiView.setVisibility(View.GONE);
				if (mPanoPicListener != null)
					mPanoPicListener.picLoad();
			}
		});
		panoramaDataIOOffLine.TileFileInfo info = new panoramaDataIOOffLine.TileFileInfo(imageId);
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 4; col++) {
				if (generation != mLoadGeneration)
					return;
				Bitmap tile = panoramaDataIO.getTileImg(info, row, col, TILE_LEVEL);
				if (tile != null)
					mRenderer.addTile(tile, row, col);
			}
		}
	}

	private Runnable showStation(final StationInfoEx station, final List<StationRelation> relations,
			final boolean walk) {
		return new Runnable() {
			@Override
			public void run() {
				mStation = station;
				mRelations = relations;
				mViewYaw = 0;
				mPitch = 0;
				mRenderer.setYaw(0);
				mRenderer.setPitch(0);
				List<PanoramaMarker> arrows = new ArrayList<PanoramaMarker>();
				for (StationRelation r : relations)
					arrows.add(new PanoramaMarker(-0.7f, 1.2f, 0.6f, 0.3f, normalize(r.getYaw() - station.getYaw()),
							mArrowBitmap));
				mRenderer.setArrows(arrows);
				updateLabels();
				if (mNoTrueVisionListener != null)
					mNoTrueVisionListener.noTrueVision(false);
				if (walk && mWalkListener != null)
					mWalkListener.walkToAnotherStation(station.getLon(), station.getLat());
			}
		};
	}

	/** labels of the adapter's markers at their direction and distance from the station */
	private void updateLabels() {
		List<Double> angles = new ArrayList<Double>();
		List<Double> radii = new ArrayList<Double>();
		List<String> names = new ArrayList<String>();
		List<Marker> markers = mAdapter == null ? null : mAdapter.getMarkerList();
		if (mStation != null && markers != null) {
			double cos = Math.cos(Math.toRadians(mStation.getLat()));
			for (Marker m : markers) {
				angles.add((double) normalize(bearing(mStation, m.getLongitude(), m.getLatitude()) - mStation.getYaw()));
				radii.add(Math.hypot((m.getLongitude() - mStation.getLon()) * cos, m.getLatitude() - mStation.getLat()));
				names.add(m.getName());
			}
		}
		mRenderer.setLabels(angles, radii, names);
	}

	private void showError(TrueMapException e) {
		Log.w("StreetView", e.getMessage());
		if (e.getCode() == TrueMapException.AUTHENTICATION_FAILED)
			Toast.makeText(getContext(), R.string.authentication_failed, Toast.LENGTH_SHORT).show();
		else if (e.getCode() == TrueMapException.NETWORK_ERROR)
			Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
		if (mNoTrueVisionListener != null)
			mNoTrueVisionListener.noTrueVision(true);
	}

	/** runs on the main thread unless another load has started since */
	private void onMain(final int generation, final Runnable task) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation == mLoadGeneration)
					task.run();
			}
		});
	}

	private void turnTo(float viewYaw) {
		mViewYaw = viewYaw;
		mRenderer.setYaw(viewYaw);
		if (mYawChangeListener != null)
			mYawChangeListener.yawChange(viewYaw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop)
				mDragging = true;
			if (mDragging && mPanoramaView.getVisibility() == View.VISIBLE && getWidth() > 0 && getHeight() > 0) {
				mPitch = Math.max(-80, Math.min(80, mPitch + (y - mLastY) * PanoramaRenderer.FOV_Y / getHeight()));
				mRenderer.setPitch(mPitch);
				turnTo(normalize(mViewYaw - (x - mLastX) * fovX() / getWidth()));
			}
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging)
				walkToward(x);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** loads the neighbour lying nearest to the direction tapped at x, if one is close enough */
	private void walkToward(float x) {
		if (mStation == null || getWidth() == 0)
			return;
		double direction = mStation.getYaw() + mViewYaw + (x - getWidth() / 2f) / getWidth() * fovX();
		StationRelation best = null;
		double bestDiff = WALK_TOLERANCE;
		for (StationRelation r : mRelations) {
			double diff = angleBetween(r.getYaw(), direction);
			if (diff <= bestDiff) {
				bestDiff = diff;
				best = r;
			}
		}
		if (best != null) {
			load(best.getStationID(), 0, 0, true);
		} else {
			boolean behind = angleBetween(direction, mStation.getYaw()) > 90;
			Toast.makeText(getContext(), behind ? R.string.no_streetview_behind : R.string.no_streetview_in_this_direction,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** horizontal field of view, degrees */
	private float fovX() {
		double half = Math.toRadians(PanoramaRenderer.FOV_Y / 2);
		return (float) Math.toDegrees(2 * Math.atan(Math.tan(half) * getWidth() / Math.max(1, getHeight())));
	}

	/** direction from the station to a position, degrees clockwise from north */
	private static double bearing(StationInfoEx station, double lon, double lat) {
		double dx = (lon - station.getLon()) * Math.cos(Math.toRadians(station.getLat()));
		return Math.toDegrees(Math.atan2(dx, lat - station.getLat()));
	}

	private static float normalize(double degrees) {
		return (float) (((degrees % 360) + 360) % 360);
	}

	private static double angleBetween(double a, double b) {
		double d = Math.abs(a - b) % 360;
		return d > 180 ? 360 - d : d;
	}
}
