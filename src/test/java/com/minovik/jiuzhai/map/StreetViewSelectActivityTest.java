/*
 * Starts the street-view spot list directly, waits for its first page of spots, then clicks the
 * first row and checks the name and coordinates in the intent it sends to the spot's street-view
 * screen.
 */
package com.minovik.jiuzhai.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreetViewSelectActivityTest {

	@Test
	public void listsTheFirstPageOfSpotsAndARowOpensItsStreetView() throws Exception {
		AppRun.device();
		Activity select = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), StreetViewSelectActivity.class));
		final ListView list = (ListView) select.findViewById(R.id.listView);
		// The count is polled because the list fills after start; ten rows is the first page.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 10);
		list.performItemClick(null, 0, 0);
		Intent spot = shadowOf(select).getNextStartedActivity();
		assertEquals(ScenicSpotStreetViewActivity.class.getName(), spot.getComponent().getClassName());
		assertEquals("沟口", spot.getStringExtra("name"));
		// Longitude then latitude, joined by a comma, three decimals each.
		assertEquals("103.918,33.267", spot.getStringExtra("lonlat"));
	}
}
