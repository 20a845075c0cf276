package com.minovik.jiuzhai.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.util.net.TourHttpApi;
import com.zenbetra.augmented_reality.data.ARData;
import com.zenbetra.augmented_reality.ui.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARTest {

	// by the Shuzheng guesthouse: one hotel within 50 m, four scenic spots within 3 km
	private static final double LON = 103.9003, LAT = 33.2077;
	// 火花海, a scenic spot 1.3 km to the north-north-east
	private static final double SPOT_LON = 103.904, SPOT_LAT = 33.219;

	/** The AR screen is in the build once the place detail it opens is. */
	@Before
	public void arScreenBuilt() {
		boolean built = true;
		try {
			Class.forName("com.minovik.jiuzhai.ar.ARActivity");
		} catch (ClassNotFoundException e) {
			built = false;
		}
		assumeTrue(built);
	}

	/** The home's AR control, on a phone with a compass standing at lon, lat; waits for the first search. */
	private static Activity open(double lon, double lat) throws Exception {
		Activity home = AppRun.launch();
		SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lon);
		here.setLatitude(lat);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AppRun.idle();
		home.findViewById(R.id.ar_imbtn).performClick();
		Activity ar = AppRun.next(home);
		searched();
		return ar;
	}

	private static void searched() throws Exception {
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void tab(Activity ar, int id) throws Exception {
		ar.findViewById(id).performClick();
		searched();
	}

	/** Holds the phone upright, its camera facing the given compass bearing. */
	private static void face(float bearing) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		double b = Math.toRadians(bearing);
		// the earth's field points north and down; the camera looks along the phone's -z axis
		float[] field = {(float) (-30 * Math.sin(b)), -40, (float) (-30 * Math.cos(b))};
		for (Sensor s : sensors.getSensorList(Sensor.TYPE_ALL)) {
			float[] values = s.getType() == Sensor.TYPE_ACCELEROMETER ? new float[] {0, 9.81f, 0} : field;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
					.setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		}
	}

	/** The lowest point of the screen's middle column on a marker's label (the nearest place's), or null. */
	private static float[] labelInMiddle(Activity ar) {
		DisplayMetrics screen = ar.getResources().getDisplayMetrics();
		for (float y = screen.heightPixels; y > 0; y -= 2) {
			for (Marker m : ARData.getMarkers()) {
				if (m.handleClick(screen.widthPixels / 2f, y)) {
					return new float[] {screen.widthPixels / 2f, y};
				}
			}
		}
		return null;
	}

	private static float bearingTo(double lon, double lat) {
		float[] r = new float[2];
		Location.distanceBetween(LAT, LON, lat, lon, r);
		return r[1];
	}

	@Test
	public void tabsShowTheServersPlacesAsMarkersAroundTheUser() throws Exception {
		Activity ar = open(LON, LAT);
		assertEquals(1, ARData.getMarkers().size());
		tab(ar, R.id.rl_scenic);
		List<Marker> markers = ARData.getMarkers();
		assertEquals(4, markers.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(i, markers.get(i).getIndex());
		}
		face(bearingTo(SPOT_LON, SPOT_LAT));
		assertTrue(labelInMiddle(ar) != null);
		face(bearingTo(SPOT_LON, SPOT_LAT) + 180);
		assertEquals(null, labelInMiddle(ar));
		// the service and toilet tabs: two of each within 50 m here
		tab(ar, R.id.rl_service);
		assertEquals(2, ARData.getMarkers().size());
		tab(ar, R.id.rl_toilet);
		assertEquals(2, ARData.getMarkers().size());
	}

	@Test
	public void placesOutsideTheScenicAreaGetNoMarker() throws Exception {
		// by the Five-Colour Pool of the data, 21.8 km from the area's centre: two spots within 3 km
		Activity ar = open(103.923, 33.073);
		assertEquals(2, new TourHttpApi().searchNearbyList(1, "103.923,33.073", 3000).getNearbyPoiList().size());
		tab(ar, R.id.rl_scenic);
		assertTrue(ARData.getMarkers().isEmpty());
	}

	@Test
	public void touchingALabelOpensThePlacesDetail() throws Exception {
		Activity ar = open(LON, LAT);
		tab(ar, R.id.rl_scenic);
		View view = ar.findViewById(R.id.augmented_view);
		face(bearingTo(SPOT_LON, SPOT_LAT));
		float[] at = labelInMiddle(ar);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		Intent detail = shadowOf(ar).getNextStartedActivity();
		assertEquals("com.minovik.jiuzhai.ticket.SearchResultDetailsActivity", detail.getComponent().getClassName());
		assertEquals("火花海", detail.getStringExtra("title"));
		assertEquals("103.904,33.219", detail.getStringExtra("lonlat"));
		assertEquals(1, detail.getIntExtra("poiType", 0));
	}
}
