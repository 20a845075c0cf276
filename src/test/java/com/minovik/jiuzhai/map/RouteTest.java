/*
 * Drives route planning, the step list and the navigation screen under Robolectric, feeding GPS
 * fixes and advancing the main looper's clock by hand. setUp puts the device at AppRun's
 * coordinates before each test, and the tests treat that point as the gate. goHere builds the
 * bundle a "go here" control sends and lets the plan settle before any label is read. gps hands
 * each fix to the location manager of the application and to that of the map engine's context,
 * because the engine listens on its own. distance polls the navigation screen until the remaining
 * distance it shows matches.
 */
package com.minovik.jiuzhai.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.mapapi.core.CjtFactory;
import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Route plan, step list and navigation, from the intent a "go here" button sends; the device is at the gate. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	/**
	 * The target for most tests: planned from the gate it reads 2.9 km, as the distance assertions
	 * below expect.
	 */
	private static final double[] LAKE = { 103.9096, 33.2431 }; // about 2.9 km from the gate

	@Before
	public void setUp() throws Exception {
		// The device setup runs first, so the fix that follows reaches a prepared environment
		// before any screen starts.
		AppRun.device();
		gps(AppRun.LONGITUDE, AppRun.LATITUDE);
	}

	/** The intent of a "go here" control (SearchResultDetailsActivity.navigation, CustomMarkerAdapter with a start). */
	private static Activity goHere(String name, double[] end, double[] start) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineSchemeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("endPosName", name);
		// A null start is stored as it is; tests that pass null expect the plan to begin at the
		// current fix, labelled as the own position.
		bundle.putDoubleArray("startPos", start);
		bundle.putDoubleArray("endPos", end);
		intent.putExtras(bundle);
		Activity scheme = AppRun.start(intent);
		// Lets 1.5 s of looper time run so the plan, distance and time labels are filled before
		// the caller reads them.
		pass(1500);
		return scheme;
	}

	/** A GPS fix, also on the location manager the map engine listens to (it is set up once per run). */
	static void gps(double lon, double lat) {
		// The engine's context is null until the engine has been set up, so it is skipped then and
		// only the application receives the fix.
		for (Context c : new Context[] { RuntimeEnvironment.getApplication(), CjtFactory.context }) {
			if (c != null) {
				Location location = new Location(LocationManager.GPS_PROVIDER);
				location.setLongitude(lon);
				location.setLatitude(lat);
				location.setTime(System.currentTimeMillis());
				shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
			}
		}
	}

	private static void pass(long ms) {
		// Moves the main looper's virtual clock forward by ms, running every task due in that
		// span; other threads still run on real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Home, search, a famous spot's detail, its navigation control. */
	@Test
	public void planShowsDistanceAndTime() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.seach_imbtn).performClick();
		Activity search = AppRun.next(home);
		search.findViewById(R.id.txt_wuhuahai).performClick();
		Activity detail = AppRun.next(search);
		detail.findViewById(R.id.txt_navigation).performClick();
		Activity scheme = AppRun.next(detail);
		pass(1500);
		assertEquals("我的位置", text(scheme, R.id.tv_start_position_value));
		assertEquals("五花海", text(scheme, R.id.tv_end_position_value));
		assertEquals("(12.4千米)", text(scheme, R.id.tv_distance));
		assertEquals("约24分钟", text(scheme, R.id.tv_time));
	}

	@Test
	public void startOutsideTheAreaBecomesTheGateAndOnlySimulates() throws Exception {
		// The given start lies far outside the scenic area, so the screen swaps in the gate
		// station and measures gate to lake, which gives 2.9 km.
		Activity scheme = goHere("翠湖", LAKE, new double[] { 104.0665, 30.5723 });
		assertEquals("沟口站", text(scheme, R.id.tv_start_position_value));
		assertEquals("(2.9千米)", text(scheme, R.id.tv_distance));
		scheme.findViewById(R.id.btn_start_animation).performClick();
		// Real navigation is refused with a toast, and no navigation screen is started.
		assertEquals("您当前不在景区，无法为您提供导航", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(scheme).getNextStartedActivity());
		scheme.findViewById(R.id.btn_simulate_animation).performClick();
		Intent nav = shadowOf(scheme).getNextStartedActivity();
		assertTrue(nav.getBooleanExtra("isNavSimulate", false));
		// Simulation starts from the gate station's coordinates, not from the start that was
		// passed in.
		assertEquals("[103.917873, 33.267779]", Arrays.toString(nav.getDoubleArrayExtra("startPos")));
	}

	@Test
	public void tooCloseShowsMessageAndCloses() throws Exception {
		// The end lies about 25 m from the gate station coordinates asserted above, close enough
		// to be refused at once.
		Activity scheme = goHere("近处", new double[] { 103.9180, 33.2680 }, null);
		assertEquals("距离太近了，亲~，建议步行前往。", ShadowToast.getTextOfLatestToast());
		assertEquals("目标就在附近，无需导航。", text(scheme, R.id.tv_time));
		// The screen closes itself within 4 s of looper time after showing the message.
		pass(4000);
		assertTrue(scheme.isFinishing());
	}

	@Test
	public void stepListOpens() throws Exception {
		Activity scheme = goHere("翠湖", LAKE, null);
		scheme.findViewById(R.id.pulldown).performClick();
		Activity detail = AppRun.next(scheme);
		// Three rows: start, a single straight step and the end.
		assertEquals(3, ((ListView) detail.findViewById(R.id.listView)).getCount());
		assertEquals("返回\n线路方案\n我的位置\n翠湖\n约5分钟\n(2.9千米)\n起\n我的位置\n前方直行到下一条路\n2.9km\n终\n翠湖\n开始导航\n模拟导航\n",
				AppRun.text(detail.getWindow().getDecorView()));
		detail.findViewById(R.id.btn_start_animation).performClick();
		// The default is true, so only an extra that is present and false passes: the step list
		// starts real navigation.
		assertFalse(shadowOf(detail).getNextStartedActivity().getBooleanExtra("isNavSimulate", true));
	}

	@Test
	public void simulatedNavigationRunsToArrival() throws Exception {
		// A target near the gate keeps the simulated drive short.
		Activity scheme = goHere("日则沟口", new double[] { 103.9179, 33.2732 }, null);
		scheme.findViewById(R.id.btn_simulate_animation).performClick();
		Activity nav = AppRun.next(scheme);
		pass(2000);
		assertTrue(text(nav, R.id.tv_dist).matches("\\d+米"));
		assertEquals("前方直行到下一条路", text(nav, R.id.tv_road_name));
		// A minute of looper time is enough for the simulation to reach the end and report
		// arrival.
		pass(60000);
		assertEquals("到达目的地", text(nav, R.id.tv_road_name));
		// Arrival clears the engine's simulation flag and closes the screen.
		assertFalse(CjtFactory.isSim);
		assertTrue(nav.isFinishing());
	}

	@Test
	public void realNavigationStartsAndStops() throws Exception {
		Activity scheme = goHere("翠湖", LAKE, null);
		scheme.findViewById(R.id.btn_start_animation).performClick();
		Activity nav = AppRun.next(scheme);
		distance(nav, "2.9千米");
		// A fix part way to the lake should bring the remaining distance down to 801 m.
		gps(103.9120, 33.2500);
		distance(nav, "801米");
		// The engine stays in real mode while following the fixes.
		assertFalse(CjtFactory.isSim);
		gps(AppRun.LONGITUDE, AppRun.LATITUDE);
		// Going back to the gate restores the full distance, so the figure is recomputed from each
		// fix.
		distance(nav, "2.9千米");
		nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(nav.isFinishing());
	}

	/** Waits for the GPS fix to reach the engine (its feed runs each second of real time). */
	private static void distance(Activity nav, String shown) throws InterruptedException {
		// Each attempt also lets one second of looper time pass, so the screen can show what the
		// engine picked up on real time in between.
		AppRun.waitFor(() -> {
			pass(1000);
			return text(nav, R.id.tv_dist).equals(shown);
		});
	}
}
