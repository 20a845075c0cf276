/*
 * Drives the map view inside a Robolectric activity, with the engine reached through CjtFactory
 * and Jni_Core. setUp builds a fresh view for each test and sizes it. Routes are planned through
 * the route helper, which converts both ends with encrypt before calling findRoud. The navigation
 * test registers its listeners, starts a simulated run and advances the main looper in simulated
 * time. The last test checks that encrypt and decryptD reverse each other, and checks pixel
 * conversions and the scenic-area test at the gate.
 */
package com.dorteren.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;
import com.dorteren.mapapi.core.Jni_Core;
import com.dorteren.mapapi.core.NaviInfo;
import com.dorteren.mapapi.core.PathDetailsResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The map view as the app uses it, with the engine loaded through CjtFactory and Jni_Core.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewGroupTest {

	// the scenic-area gate, plain coordinates
	private static final double LON = 103.917873, LAT = 33.267779;

	private MapViewGroup map;

	@Before
	public void setUp() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		map = new MapViewGroup(controller.get(), null);
		controller.get().setContentView(map);
		controller.start().resume().visible();
		// The 480 by 800 size set here is the same one coordinatesAndScenicArea passes to
		// getMapCenter.
		map.reSetMapSize(0, 0, 480, 800, 0);
		map.cancelRoute();
	}

	/** Plans a route the way LDMapView.navigation does: map coordinates times 1e7. */
	private int route(double lon, double lat, double lon2, double lat2) {
		double[] s = map.encrypt(lon, lat);
		double[] e = map.encrypt(lon2, lat2);
		// Scaling by 1E7 keeps seven decimals, so a value of 103.917873 would become 1039178730;
		// the int cast only fits values below about 214.7 in magnitude.
		return map.findRoud((int) (s[0] * 1E7), (int) (s[1] * 1E7), (int) (e[0] * 1E7), (int) (e[1] * 1E7));
	}

	@Test
	public void routePlanningGivesPathOrTooClose() {
		assertEquals(9, route(LON, LAT, LON, LAT + 0.0003));
		// 0.009 degrees of latitude is about 0.009 × 111 km ≈ 1000 m, which is why the last entry
		// of mDistance is checked as 1000 within 20.
		assertEquals(1, route(LON, LAT, LON, LAT + 0.009));
		PathDetailsResult path = map.getPathDetails();
		assertEquals(1000, path.mDistance[path.mDistance.length - 1], 20);
		assertTrue(path.mTotalTime > 0);
	}

	@Test
	public void simulatedRunEndsOnArrival() {
		assertEquals(1, route(LON, LAT, LON, LAT + 0.009));
		final List<NaviInfo> infos = new ArrayList<NaviInfo>();
		final boolean[] over = new boolean[1];
		map.setNaviInfoListener(new NaviInfoListener() {
			public void getNaviInfo(NaviInfo naviInfo) {
				infos.add(naviInfo);
			}
		});
		CjtFactory.getJniCore().setNavigationOverListener(new Jni_Core.NavigationOverListener() {
			public void navigationOver() {
				over[0] = true;
			}
		});
		map.simulateNavi();
		// idleFor advances the main looper's clock, so five simulated seconds pass without real
		// waiting; by then the run must not be over, but the remaining length must have shrunk.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(over[0]);
		int left = infos.get(infos.size() - 1).m_leftLength;
		assertTrue(left > 0 && left < infos.get(0).m_leftLength);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(over[0]);
		assertEquals(0, infos.get(infos.size() - 1).m_leftLength);
	}

	@Test
	public void coordinatesAndScenicArea() {
		double[] m = map.encrypt(LON, LAT);
		assertTrue(Math.abs(m[0] - LON) + Math.abs(m[1] - LAT) > 1e-3);
		double[] back = map.decryptD(m[0], m[1]);
		assertEquals(LON, back[0], 1e-7);
		assertEquals(LAT, back[1], 1e-7);
		map.setMapCenter(new GeoPoint(m[0], m[1]));
		GeoPoint c = map.getMapCenter(480, 800);
		assertEquals(m[0], c.getLng(), 1e-7);
		assertEquals(m[1], c.getLat(), 1e-7);
		Point p = MapController.toPixels(MapController.fromPixels(10, 20));
		assertEquals(new Point(10, 20), p);
		assertTrue(MapViewGroup.isInSpcArea(new FPoint64(LON, LAT)));
		assertFalse(MapViewGroup.isInSpcArea(new FPoint64(104.0665, 30.5723)));
	}
}
