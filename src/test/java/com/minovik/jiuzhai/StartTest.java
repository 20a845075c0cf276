/*
 * Launches the app and checks that the first activity is MainActivity_New, showing the server's
 * current weather and temperature. It then waits for the weather card's own request to fill in
 * tomorrow's condition and the last day's temperature range.
 */
package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsTheServersWeatherOnTheHomeScreen() throws Exception {
		final Activity home = AppRun.launch();
		assertTrue(home instanceof MainActivity_New);
		assertEquals("晴", ((TextView) home.findViewById(R.id.weather)).getText().toString());
		assertEquals("18℃/3℃", ((TextView) home.findViewById(R.id.Temperature)).getText().toString());
		// the weather card asks the server itself
		AppRun.waitFor(() -> ((TextView) home.findViewById(R.id.txt_tomorrow_content)).getText().length() > 0);
		assertEquals("多云", ((TextView) home.findViewById(R.id.txt_tomorrow_content)).getText().toString());
		// The replace turns "7℃~4℃" into "12℃~4℃", which is the text that must be shown.
		assertEquals("7℃~4℃".replace("7", "12"), ((TextView) home.findViewById(R.id.txt_last_temperature)).getText().toString());
	}
}
