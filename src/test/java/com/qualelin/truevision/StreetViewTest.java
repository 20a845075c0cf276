package com.qualelin.truevision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.minovik.jiuzhai.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreetViewTest {

	@Test
	public void loadsNearestPanoramaThenTurnsToward() throws Exception {
		AppRun.device();
		Activity activity = Robolectric.setupActivity(Activity.class);
		final StreetView view = new StreetView(activity, null);
		final boolean[] noStreetView = { true };
		final int[] pictures = { 0 };
		final float[] yaw = { -1 };
		view.setOnNoTrueVisionListener(flag -> noStreetView[0] = flag);
		view.setOnFirstPanoPicLoadListener(() -> pictures[0]++);
		view.setYawChangeListener(y -> yaw[0] = y);
		view.init("D41D8CD98F00B204E9800998ECF8427E");
		view.setStreetViewFirstLoadListener(() -> view.loadStreetViewByPosition(103.9051, 33.2011));
		AppRun.waitFor(() -> pictures[0] > 0);

		assertFalse(noStreetView[0]);
		assertEquals(1, pictures[0]);
		// the nearest station of the server, and its heading
		assertEquals(30.0, view.getYaw(), 1e-9);

		// due east of the station: 90 degrees from north, 60 to the right of its heading
		view.aimToLocation(103.915, 33.2010);
		assertEquals(60f, yaw[0], 0.01f);
		view.finish();
	}
}
