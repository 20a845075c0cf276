package com.dorteren.mapapi.route;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.utils.NetWorkUtil;

/**
 * Runs route calculation on a worker thread and reports the result through a handler to the thread
 * that built this Route.
 */
public class Route {
	public static final int RECOMMENDATION = 1;
	public static final int MORE_HIGHWAY = 2;
	public static final int LESS_HIGHWAY = 3;

	private Context ctx;
	private FromAndTo mfat;
	private int viaX, viaY;
	private int mMode;
	/**
	 * Static, so it is shared by every Route. A worker sets it true when it starts running and
	 * false after posting its result if no other worker is still running.
	 */
	public static volatile boolean RouteState = false;
	private static int runningCount = 0;

	public interface RouteStateListener {
		void isRouteEnd(boolean isEndRoute);
	}

	private RouteStateListener routeStateListener;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            context
	 */
	public Route(Context context) {
		this.ctx = context;
	}

	/**
	 * 算路
	 * 
	 * @param fat
	 *            FromAndTo对象
	 * @param mode
	 *            Route.RECOMMENDATION 或者 Route.MORE_HIGHWAY 或者
	 *            Route.LESS_HIGHWAY
	 */
	public void calculateRoute(final FromAndTo fat, GeoPoint via, int mode,
			final int angle) {
		this.mfat = fat;
		// With no via point, 0,0 is sent instead.
		if (via != null) {
			this.viaX = via.getLongitudeE6();
			this.viaY = via.getLatitudeE6();
		} else {
			this.viaX = 0;
			this.viaY = 0;
		}
		// Any mode outside 1..3 is sent as 0.
		if (mode >= RECOMMENDATION && mode <= LESS_HIGHWAY)
			this.mMode = mode;
		else
			this.mMode = 0;
		// The worker uses the values of mfat, viaX, viaY and mMode as they are when this method is
		// called.
		final FromAndTo rFat = this.mfat;
		final int rViaX = this.viaX, rViaY = this.viaY, rMode = this.mMode;
		new Thread(new Runnable() {
			public void run() {
				synchronized (Route.class) {
					runningCount++;
					RouteState = true;
				}
				byte[] bytes = NetWorkUtil
						.getRouteData(
								"abc",
								CjtFactory.uid,
								rFat.getStartPoint().getLongitudeE5(), rFat
										.getStartPoint().getLatitudeE5(), rViaX,
								rViaY, rFat.getEndPoint().getLongitudeE5(),
								rFat.getEndPoint().getLatitudeE5(), angle, rMode,
								0);
				// Message codes: 2 means no data, 1 means the road book was rejected, 3 means it
				// was accepted. Only 3 reports success.
				if (bytes == null || bytes.length == 0) {
					handler.sendMessage(handler.obtainMessage(2));
				} else {
					boolean isRoad = CjtFactory.jni.updateRoadBook(bytes);
					if (!isRoad) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
				synchronized (Route.class) {
					runningCount--;
					RouteState = runningCount > 0;
				}
			}
		}).start();
	}

	/**
	 * 全览模式
	 */
	public void routeOverView() {
		CjtFactory.jni.routeOverView();
	}

	/**
	 * 退出算路
	 */
	public void routeCancel() {
		CjtFactory.jni.routeCancel();
	}

	public void setRouteStateListener(RouteStateListener routeStateListener) {
		this.routeStateListener = routeStateListener;
	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so a Route must be
	 * created on a thread that has one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// With no listener set, every result is dropped.
			switch (msg.what) {
			case 1:
				if (routeStateListener != null) {
					routeStateListener.isRouteEnd(false);
				}
				break;
			case 2:
				if (routeStateListener != null) {
					routeStateListener.isRouteEnd(false);
				}
				break;
			case 3:
				if (routeStateListener != null) {
					routeStateListener.isRouteEnd(true);
				}
				break;
			}

		}
	};
}
