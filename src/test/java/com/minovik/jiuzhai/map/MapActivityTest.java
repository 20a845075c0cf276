/*
 * Exercises the map screen under Robolectric. openMap launches the home screen, clicks its map
 * control, and waits until the position panel holds a place name. The tests then drive zoom,
 * category searches, refresh and clear, a result list handed over through ConstantData's cache,
 * label taps, long presses, the card pager's actions, and sharing. They read back what the map
 * shows: PoiButton children of the map group, the visible card's text, the scale label and the map
 * centre. Positions cross between plain lon,lat and map coordinates through mMapview.encrypt and
 * decryptD, so every position pressed or compared goes through that pair.
 */
package com.minovik.jiuzhai.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.mapapi.map.GeoPoint;
import com.dorteren.mapapi.map.MapController;
import com.dorteren.mapapi.map.MapViewGroup;
import com.dorteren.mapapi.map.PoiButton;
import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.map.entity.NearbyPoiEntity;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	/** The home screen's map control, then the map at my position (the gate). */
	private static MapActivity openMap() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.rl_map).performClick();
		final MapActivity map = (MapActivity) AppRun.next(home);
		// A non-empty position label marks the end of the first location lookup. The tests that
		// follow start from that state.
		AppRun.waitFor(() -> text(map, R.id.tv_position_value).length() > 0);
		return map;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts only PoiButton children, one per place mark. Other children of the group, such as the
	 * map surface, add nothing.
	 */
	private static int marks(MapActivity map) {
		MapViewGroup group = (MapViewGroup) map.findViewById(R.id.mapview);
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			n += group.getChildAt(i) instanceof PoiButton ? 1 : 0;
		}
		return n;
	}

	/** The card the pager shows. */
	private static String card(MapActivity map) {
		ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
		return AppRun.text(pager.getChildAt(pager.getCurrentItem()));
	}

	@Test
	public void homeMapControlShowsTheMapAtMyPosition() throws Exception {
		MapActivity map = openMap();
		assertEquals("景区入口", text(map, R.id.tv_position_value));
		assertEquals(View.VISIBLE, map.findViewById(R.id.position_view).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapview).getVisibility());
		// "+" shows more detail: the scale shrinks; the other button does the opposite
		assertEquals("50m", text(map, R.id.tv_scale));
		// The scale starts at 50m. One zoom in gives 20m, and two zoom outs then go back through
		// 50m to 100m, so each button press moves one level.
		map.findViewById(R.id.ib_zoom_in).performClick();
		assertEquals("20m", text(map, R.id.tv_scale));
		map.findViewById(R.id.ib_zoom_out).performClick();
		map.findViewById(R.id.ib_zoom_out).performClick();
		assertEquals("100m", text(map, R.id.tv_scale));
		// the bar under the label spans that distance on the map: 100 m is 0.0009 degrees north
		View bar = ((ViewGroup) map.findViewById(R.id.ll_scale)).getChildAt(1);
		// 0.0009 degrees of latitude is about 100 m, at roughly 111 km per degree. Both points are
		// converted to map coordinates and then to pixels, and north has the smaller y, hence
		// south minus north.
		double[] north = map.mMapview.encrypt(103.9, 33.2009);
		double[] south = map.mMapview.encrypt(103.9, 33.2);
		// The pixel gap must match the bar's width within 2 pixels.
		assertEquals(bar.getWidth(), MapController.toPixels(new GeoPoint(south[0], south[1])).y
				- MapController.toPixels(new GeoPoint(north[0], north[1])).y, 2);

		// moved away, then back to my position
		map.mLdMapView.setMapCenter(new GeoPoint(103.9, 33.2));
		map.findViewById(R.id.my_location).performClick();
		// the panel asks the server for the place name again
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The centre, decoded to plain lon,lat, must be back on the configured position within
		// 1e-4 degrees, about 11 m.
		double[] plain = centre(map);
		assertEquals(AppRun.LONGITUDE, plain[0], 1e-4);
		assertEquals(AppRun.LATITUDE, plain[1], 1e-4);
	}

	@Test
	public void categoryShowsTheServersPlacesAsMarksAndCards() throws Exception {
		final MapActivity map = openMap();
		map.findViewById(R.id.poi_food).performClick();
		AppRun.waitFor(() -> map.mIsViewPagerPoiInfoViewShow);
		// Three results give three cards and three marks, one mark per card.
		assertEquals(3, ((ViewPager) map.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertTrue(card(map).startsWith("沟口餐厅\n"));
		assertEquals(3, marks(map));
		// the scale follows the level the search set
		assertEquals("2km", text(map, R.id.tv_scale));

		// the refresh searches again at the map's centre, moved to the second place
		map.mLdMapView.setMapCenter(new GeoPoint(103.9165, 33.2660));
		map.findViewById(R.id.ib_refresh).performClick();
		AppRun.waitFor(() -> card(map).startsWith("藏家小吃\n"));
		// Refreshing replaces the marks instead of adding to them, so there are still three.
		assertEquals(3, marks(map));

		// The clear button must remove every mark. The looper is idled first so the removal has
		// run before counting.
		map.findViewById(R.id.ib_clear).performClick();
		AppRun.idle();
		assertEquals(0, marks(map));
	}

	@Test
	public void givenResultListIsShownOnTheMap() throws Exception {
		// Two scenic spots are built by hand with poiType 1. The cache key must be the same string
		// the activity reads.
		ArrayList<NearbyPoiEntity> list = new ArrayList<NearbyPoiEntity>();
		for (String[] p : new String[][] { { "翠湖", "103.9096,33.2431" }, { "镜海", "103.882809,33.242065" } }) {
			NearbyPoiEntity poi = new NearbyPoiEntity();
			poi.setTitle(p[0]);
			poi.setLonlat(p[1]);
			poi.setSubType("风景点");
			poi.setPoiType(1);
			list.add(poi);
		}
		AppRun.device();
		// The list is cached before the activity starts, because the activity takes it from
		// ConstantData on creation rather than from the Intent.
		ConstantData.addCache("ArrayList<NearbyPoi>", list);
		// With poitag 2 and a title, the screen shows the given list, and the category bar must be
		// GONE.
		final MapActivity map = (MapActivity) AppRun.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				MapActivity.class).putExtra("title", "搜索结果").putExtra("poitag", 2));
		AppRun.waitFor(() -> map.mIsViewPagerPoiInfoViewShow);
		assertEquals(View.GONE, map.findViewById(R.id.poi).getVisibility());
		assertEquals(2, marks(map));
		assertTrue(card(map).startsWith("翠湖\n"));
		// as leaving the map does (onDestroy)
		ConstantData.addCache("ArrayList<NearbyPoi>", null);
	}

	/** The map's centre, plain lon,lat. */
	private static double[] centre(MapActivity map) {
		// The centre is read in map coordinates and decoded back to plain lon,lat for comparison.
		GeoPoint centre = map.mLdMapView.getMapCenterByScreen();
		return map.mMapview.decryptD(centre.getLng(), centre.getLat());
	}

	@Test
	public void tappedLabelCentresTheMapOnItsPlace() throws Exception {
		final MapActivity map = openMap();
		map.findViewById(R.id.poi_attractions).performClick();
		AppRun.waitFor(() -> map.mIsViewPagerPoiInfoViewShow);
		MapViewGroup group = (MapViewGroup) map.findViewById(R.id.mapview);
		// 翠湖's label, then the gate's: the pager's neighbours are built by then
		double[][] places = { { 1, 103.9096, 33.2431 }, { 0, AppRun.LONGITUDE, AppRun.LATITUDE } };
		// Each row holds a poi id, a longitude and a latitude. The gate comes last so the card
		// check after the loop sees it.
		for (double[] place : places) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View label = group.getChildAt(i);
				// A label matches when its getPoiId equals the row's first number cast to int.
				// After the click, the centre must equal that place within 1e-4 degrees.
				if (label instanceof PoiButton && ((PoiButton) label).getPoiId() == (int) place[0]) {
					label.performClick();
				}
			}
			AppRun.idle();
			assertEquals(place[1], centre(map)[0], 1e-4);
			assertEquals(place[2], centre(map)[1], 1e-4);
		}
		assertTrue(card(map).startsWith("景区入口\n"));
	}

	/** Presses the map at the place (plain lon,lat), held for a long press or not. */
	private static void press(MapActivity map, double lon, double lat, boolean hold) {
		// encrypt and then toPixels give the place's screen point. The touch goes to the map
		// view's first child, the drawing surface.
		double[] m = map.mMapview.encrypt(lon, lat);
		Point p = MapController.toPixels(new GeoPoint(m[0], m[1]));
		View surface = map.mMapview.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// The main looper's clock is advanced by the hold between DOWN and UP. 1000 ms passes the
		// long-press timeout, while 50 ms stays well under it and counts as a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 50));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + (hold ? 1000 : 50), MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	@Test
	public void longPressAndLabelTapShowThePlaceCard() throws Exception {
		final MapActivity map = openMap();
		final View card = map.findViewById(R.id.poi_view);
		// Holding at this point must fill the place card with the nearby toilet and show its call
		// row.
		press(map, 103.9175, 33.2672, true);
		AppRun.waitFor(() -> map.mIsPoiLayoutShow);
		assertEquals("沟口公厕", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(R.id.ll_call).getVisibility());

		// the map's label of the gate
		press(map, AppRun.LONGITUDE, AppRun.LATITUDE, false);
		// A tap at the gate hits its label, and the card must switch to the gate and show the
		// voice row.
		AppRun.waitFor(() -> "景区入口".equals(((TextView) card.findViewById(R.id.tv_title)).getText().toString()));
		assertEquals(View.VISIBLE, card.findViewById(R.id.ll_voice).getVisibility());
	}

	/** The page on screen: the pager keeps its neighbours built beside it. */
	private static View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen starts exactly at the pager's scrollX, and its neighbours sit a
			// page width to either side. If no child matches, an AssertionError is thrown.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page on screen");
	}

	@Test
	public void cardActionsOpenRouteStreetViewDetailsAudioAndCall() throws Exception {
		final MapActivity map = openMap();
		map.findViewById(R.id.poi_attractions).performClick();
		AppRun.waitFor(() -> map.mIsViewPagerPoiInfoViewShow);
		ViewPager pager = (ViewPager) map.findViewById(R.id.viewPager);
		// Before any swipe, child 0 is the first card, the gate.
		View page = pager.getChildAt(0);
		assertTrue(card(map).startsWith("景区入口\n"));

		page.findViewById(R.id.ll_nav).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(LineSchemeActivity.class.getName(), route.getComponent().getClassName());
		// endPos carries longitude then latitude, so index 1 is the gate's latitude.
		assertEquals(AppRun.LATITUDE, route.getDoubleArrayExtra("endPos")[1], 1e-9);
		page.findViewById(R.id.ll_streetview).performClick();
		Intent street = shadowOf(map).getNextStartedActivity();
		assertEquals(ScenicSpotStreetViewActivity.class.getName(), street.getComponent().getClassName());
		// The street-view Intent carries the gate's station id as the ssid extra.
		assertEquals("000076-0-201201260612420101", street.getStringExtra("ssid"));
		page.findViewById(R.id.rl_top).performClick();
		Intent details = shadowOf(map).getNextStartedActivity();
		assertEquals(SearchResultDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("景区入口", details.getStringExtra("title"));

		// the audio guide plays the spot's audio from the server
		page.findViewById(R.id.ll_voice).performClick();
		AppRun.idle();
		// Playing audio binds exactly one service connection on the application, and the voice URL
		// is left in ConstantData's cache.
		assertEquals(1, shadowOf(map.getApplication()).getBoundServiceConnections().size());
		assertTrue(((String) ConstantData.getCache("voiceUrl")).endsWith("/media/voice/1.wav"));

		// swiped to other cards, the pager building the next one ahead: each acts on its own place
		String[][] places = { { "翠湖", "/media/voice/2.wav" }, { "镜海", "/media/voice/5.wav" } };
		// k runs over 1 and 2, with places[k-1] naming what card k shows. Each card's route,
		// detail and audio must use that card's own place, not the first card's.
		for (int k = 1; k <= places.length; k++) {
			pager.setCurrentItem(k, false);
			AppRun.idle();
			View shown = shown(pager);
			String name = places[k - 1][0];
			assertTrue(AppRun.text(shown).startsWith(name + "\n"));
			shown.findViewById(R.id.ll_nav).performClick();
			assertEquals(name, shadowOf(map).getNextStartedActivity().getStringExtra("endPosName"));
			shown.findViewById(R.id.rl_top).performClick();
			assertEquals(name, shadowOf(map).getNextStartedActivity().getStringExtra("title"));
			// its audio plays, and its own icon turns to the stop icon
			final ImageView voice = (ImageView) shown.findViewById(R.id.iv_voice);
			shown.findViewById(R.id.ll_voice).performClick();
			// The icon is checked by the resource it was created from, so the test passes only for
			// the stop drawable.
			AppRun.waitFor(() -> shadowOf(voice.getDrawable()).getCreatedFromResId() == R.drawable.ico_yydl_stop);
			assertTrue(((String) ConstantData.getCache("voiceUrl")).endsWith(places[k - 1][1]));
		}

		// restaurants around the card's place: the second card calls its own
		map.findViewById(R.id.poi_food).performClick();
		// The food search runs around the card's place, so the first card becomes 湖畔茶社.
		AppRun.waitFor(() -> card(map).startsWith("湖畔茶社\n"));
		pager.setCurrentItem(1, false);
		AppRun.idle();
		assertTrue(AppRun.text(shown(pager)).startsWith("藏家小吃\n"));
		shown(pager).findViewById(R.id.ll_call).performClick();
		// The latest dialog is the call dialog, and it must show the second card's number.
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("0837-0000102", ((TextView) call.findViewById(R.id.tv_phone)).getText().toString());
	}

	@Test
	public void sharesMyPosition() throws Exception {
		MapActivity map = openMap();
		map.findViewById(R.id.btn_share_position).performClick();
		// The share button opens a dialog. Clicking the ll_weixin option and idling must close it.
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// to WeChat: sent, and the dialog closes
		share.findViewById(R.id.ll_weixin).performClick();
		AppRun.idle();
		assertTrue(!share.isShowing());
	}
}
