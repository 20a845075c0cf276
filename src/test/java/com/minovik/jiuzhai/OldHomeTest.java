package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old home: the altitude of a GPS fix, and the four-spot gallery. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

	@Test
	public void altitudeShownAfterAFix() throws Exception {
		Activity home = AppRun.launch();
		Activity old = AppRun.start(new Intent(home, MainActivity.class));
		TextView altitude = (TextView) old.findViewById(R.id.txt_altitude);
		assertEquals("海拔：--", altitude.getText().toString());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(AppRun.LONGITUDE + 0.001);
		fix.setLatitude(AppRun.LATITUDE);
		fix.setAltitude(2365.7);
		fix.setTime(System.currentTimeMillis() + 5000);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppRun.idle();
		assertEquals("海拔：2365米", altitude.getText().toString());
	}
}
