/*
 * Starts MainActivity under Robolectric and checks two things. In the first, a GPS fix is pushed
 * through the LocationManager shadow and the altitude label must change from its placeholder to
 * whole metres. In the second, the four-page street-view gallery is paged to spot 1, its page is
 * clicked, and the started Intent must carry that spot's name, coordinates and three pictures from
 * StreetViewData.
 */
package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.minovik.jiuzhai.map.ScenicSpotStreetViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old home: the altitude of a GPS fix, and the four-spot gallery. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

	@Test
	public void altitudeShownAfterAFix() throws Exception {
		Activity home = AppRun.launch();
		Activity old = AppRun.start(new Intent(home, MainActivity.class));
		TextView altitude = (TextView) old.findViewById(R.id.txt_altitude);
		// Before any fix, the label shows dashes.
		assertEquals("海拔：--", altitude.getText().toString());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(AppRun.LONGITUDE + 0.001);
		fix.setLatitude(AppRun.LATITUDE);
		// 2365.7 m must show as 2365, so the fraction is dropped rather than rounded.
		fix.setAltitude(2365.7);
		fix.setTime(System.currentTimeMillis() + 5000);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppRun.idle();
		assertEquals("海拔：2365米", altitude.getText().toString());
	}

	@Test
	public void galleryPageOpensItsSpotsStreetView() throws Exception {
		AppRun.device();
		Activity old = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ViewPager pager = (ViewPager) old.findViewById(R.id.truemap_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// The pager moves to page 1 without animation and keeps its neighbours built. The loop
		// therefore clicks whichever child holds spot 1's name, not child 1.
		pager.setCurrentItem(1, false);
		AppRun.idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (AppRun.text(page).contains(StreetViewData.m_strName[1])) {
				page.performClick();
			}
		}
		// getNextStartedActivity returns the Intent recorded for the click. The name and lonlat
		// extras must equal index 1 of StreetViewData's arrays.
		Intent street = shadowOf(old).getNextStartedActivity();
		assertEquals(ScenicSpotStreetViewActivity.class.getName(), street.getComponent().getClassName());
		assertEquals(StreetViewData.m_strName[1], street.getStringExtra("name"));
		assertEquals(StreetViewData.m_strLonLat[1], street.getStringExtra("lonlat"));
		assertEquals(3, street.getStringArrayListExtra("pics").size());
	}
}
