/*
 * Opens the map from the home screen, waits for the position label and the attractions pager, then
 * taps the first page's street-view control. On the panorama screen it checks the marker rows for
 * the gate and its two nearest spots, that each distance line has room, and the view's mode.
 */
package com.minovik.jiuzhai.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.widget.LDMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScenicSpotStreetViewTest {

	@Test
	public void spotsStreetViewShowsItselfAndTheTwoNearestSpots() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.rl_map).performClick();
		final MapActivity map = (MapActivity) AppRun.next(home);
		AppRun.waitFor(() -> ((TextView) map.findViewById(R.id.tv_position_value)).getText().length() > 0);
		map.findViewById(R.id.poi_attractions).performClick();
		// The pager only has pages once this flag turns true.
		AppRun.waitFor(() -> map.mIsViewPagerPoiInfoViewShow);
		((ViewPager) map.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.ll_streetview).performClick();

		final Activity spot = AppRun.next(map);
		final LDMapView view = (LDMapView) spot.findViewById(R.id.ldmapvew);
		// the panorama of the gate, with the gate and the two nearest spots as markers
		AppRun.waitFor(() -> AppRun.text(view.getStreetView()).contains("镜海"));
		String markers = AppRun.text(view.getStreetView());
		assertEquals("景区入口\n路线\n语音导览\n翠湖\n2853米\n路线\n语音导览\n镜海\n4341米\n路线\n语音导览\n", markers);
		// each row has room for its distance line
		ViewGroup rows = (ViewGroup) view.getStreetView().findViewById(R.id.rl_markers);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView distance = (TextView) rows.getChildAt(i).findViewById(R.id.tv_distance);
			// A distance view shorter than one line of text would clip its distance.
			assertTrue(distance.getHeight() >= distance.getLineHeight());
		}
		// The panorama screen is expected in the eagle state.
		assertEquals(view.SHOW_STATE_EAGLE, view.getMapMode());
	}
}
