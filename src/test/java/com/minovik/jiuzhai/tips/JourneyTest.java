/*
 * Walks the trip feature from the home's trip control. journeys() opens the journey list and waits
 * for the server's two lines; the tests then check one row's labels, its itinerary screen with
 * navigation and guide audio, and the journey's map. For the map, marks() reads the PoiButton
 * children of the map's view group and converts each point with decryptD into plain lon,lat text,
 * so the spots shown for the first and second day can be compared as strings.
 */
package com.minovik.jiuzhai.tips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.map.PoiButton;
import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.LineSchemeActivity;
import com.minovik.jiuzhai.map.widget.LDMapView;
import com.minovik.jiuzhai.map.widget.VoiceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

	/** The home's trip control, with the server's lines loaded. */
	private static ListView journeys() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.rl_trip).performClick();
		final ListView list = (ListView) AppRun.next(home).findViewById(R.id.listView);
		// Exactly two journeys must arrive before any row is read.
		AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tripControlListsTheJourneysAndARowOpensItsItinerary() throws Exception {
		ListView list = journeys();
		// getView builds a fresh row for position 1, so the test does not depend on which rows the
		// list has laid out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("九寨沟二日游", text(row, R.id.line_title));
		assertEquals("二日游", text(row, R.id.days));
		assertEquals("6个景点", text(row, R.id.spot_num));

		list.performItemClick(row, 1, 1);
		// The list's context is the journey-list activity, which started the itinerary screen.
		Activity itinerary = AppRun.next((Activity) list.getContext());
		assertEquals("九寨沟二日游", text(itinerary.getWindow().getDecorView(), R.id.title));
		ListView days = (ListView) itinerary.findViewById(R.id.listView);
		// day 1's five points, the tip, day 2's four points
		assertEquals(10, days.getAdapter().getCount());
		View first = days.getAdapter().getView(0, null, days);
		assertEquals("DAY 1", text(first, R.id.day_num));
		// The distance text ends with a space, and the comparison includes it.
		assertEquals("4.9公里 ", text(first, R.id.kilometer));
		assertEquals("约10分钟", text(first, R.id.time));
		View tip = days.getAdapter().getView(5, null, days);
		assertEquals("小贴士", text(tip, R.id.spot_introl_title));

		View spot = days.getAdapter().getView(1, null, days);
		assertEquals("芦苇海", text(spot, R.id.spot_introl_title));
		spot.findViewById(R.id.btn_nav).performClick();
		Intent nav = shadowOf(itinerary).getNextStartedActivity();
		assertEquals(LineSchemeActivity.class.getName(), nav.getComponent().getClassName());
		assertEquals("芦苇海", nav.getStringExtra("endPosName"));
		// endPos holds longitude then latitude, compared to within 1e-9.
		assertArrayEquals(new double[] {103.9023, 33.2261}, nav.getDoubleArrayExtra("endPos"), 1e-9);

		// the spot's guide audio plays from the server: the icon turns to the stop icon
		final ImageView voice = (ImageView) spot.findViewById(R.id.iv_voice);
		spot.findViewById(R.id.ll_voice).performClick();
		AppRun.waitFor(() -> shadowOf(voice.getDrawable()).getCreatedFromResId() == R.drawable.ico_yydl_stop);
	}

	/** The spots marked on the map, as plain coordinates "lon,lat". */
	private static List<String> marks(LDMapView map) {
		MapViewGroup group = map.getMapViewGroup();
		List<String> marks = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof PoiButton) {
				PoiButton mark = (PoiButton) group.getChildAt(i);
				double[] plain = group.decryptD(mark.getFpoint().mLng, mark.getFpoint().mLat);
				// Four decimal places, matching the coordinates expected in the map test.
				marks.add(String.format("%.4f,%.4f", plain[0], plain[1]));
			}
		}
		return marks;
	}

	/** The pager's current page (the first one the pager adds). */
	private static View page(Activity map) {
		return ((ViewGroup) map.findViewById(R.id.guidePages)).getChildAt(0);
	}

	/** The two-day journey's map, from its row's map button. */
	private static Activity journeyMap() throws Exception {
		ListView list = journeys();
		list.getAdapter().getView(1, null, list).findViewById(R.id.map).performClick();
		return AppRun.next((Activity) list.getContext());
	}

	@Test
	public void mapButtonDrawsTheJourneyAndSwitchesDays() throws Exception {
		Activity map = journeyMap();
		LDMapView ldMap = (LDMapView) map.findViewById(R.id.ldmapvew);
		// the first day's points are marked (the line through them is the engine's)
		assertEquals("[103.9179,33.2678, 103.9023,33.2261, 103.9028,33.2031, 103.9045,33.2005, 103.9304,33.0559]",
				marks(ldMap).toString());
		assertEquals("景区入口", text(page(map), R.id.tv_title));

		page(map).findViewById(R.id.btn_secondday).performClick();
		AppRun.idle();
		assertEquals("[103.8828,33.2421, 103.8931,33.1718, 103.8878,33.1621, 103.8785,33.1502]", marks(ldMap).toString());
		assertEquals("镜海", text(page(map), R.id.tv_title));
		// After switching, the page's day button shows the second-day label.
		assertEquals(map.getString(R.string.second_day), text(page(map), R.id.btn_secondday));
	}

	@Test
	public void guideAudioOfDayOneEndsQuietlyAfterTheSwitchToDayTwo() throws Exception {
		Activity map = journeyMap();
		ViewPager pager = (ViewPager) map.findViewById(R.id.guidePages);
		// The fifth page is selected, and the pager's children are then searched by title, because
		// a child's index need not match its page position.
		pager.setCurrentItem(4);
		AppRun.idle();
		View lake = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.tv_title).equals("长海")) {
				lake = pager.getChildAt(i);
			}
		}
		lake.findViewById(R.id.ll_voice).performClick();
		final ImageView voice = ((VoiceView) lake.findViewById(R.id.voice)).getIvVoiceView();
		AppRun.waitFor(() -> shadowOf(voice.getDrawable()).getCreatedFromResId() == R.drawable.ico_yydl_stop);

		// day 2 has four spots: the fifth spot's audio ending must not touch its list
		lake.findViewById(R.id.btn_secondday).performClick();
		// Three seconds of main-looper time let the first-day audio finish. The test passes only
		// if the pager still shows day 2's first spot, "镜海".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("镜海", text(page(map), R.id.tv_title));
	}
}
