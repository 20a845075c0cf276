/*
 * Checks each home card against what the server named by the jiuzhai.server system property
 * returns: the forecast screen, a two-day forecast, pull-to-refresh, the tab pager, the visitor
 * ring with ticket buying, and the last-week chart. Expected values are mostly fetched from that
 * same server through ask, so the assertions follow its data instead of fixed numbers. One test
 * reroutes /rest/weather on a TourServer and puts back the full response in a finally block, so
 * later tests see the normal forecast.
 */
package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dacer.androidcharts.LineView;
import com.minovik.jiuzhai.ticket.CreateOrderActivity;
import com.minovik.jiuzhai.util.net.Caller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import stubserver.TourServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The home screen's cards, from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

	private static String ask(String path) throws Exception {
		// Prefixes the path with the base address from the jiuzhai.server system property, which
		// the run must set.
		return Caller.doGet(System.getProperty("jiuzhai.server") + path);
	}

	@Test
	public void sevenDaysOpensTheForecastOfTheServersDays() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.txt_seven).performClick();
		Activity forecast = AppRun.next(home);
		assertTrue(forecast instanceof WeatherActivity);
		ListView list = (ListView) forecast.findViewById(R.id.list_weather);
		AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
		// Day 0 of the server's days array goes to the temperature header and the remaining days
		// become list rows. That is why there are length - 1 rows and row i-1 is matched against
		// day i.
		JSONArray days = new JSONObject(ask("/rest/weather")).getJSONArray("days");
		assertTrue(AppRun.text(forecast.findViewById(R.id.txt_temperature)).contains(days.getJSONObject(0).getString("w_name1")));
		Adapter rows = list.getAdapter();
		// For example, a response with 7 days must give 6 rows.
		assertEquals(days.length() - 1, rows.getCount());
		for (int i = 1; i < days.length(); i++) {
			assertTrue(AppRun.text(rows.getView(i - 1, null, list)).contains(days.getJSONObject(i).getString("w_name1")));
		}
	}

	@Test
	public void aForecastOfTwoDaysFillsTodayAndTomorrow() throws Exception {
		final TourServer server = TourServer.start();
		// The route body is rebuilt from weather.json on each request, so the cut below applies
		// afresh every time.
		server.route("/rest/weather", request -> {
			JSONObject weather = new JSONObject(TourServer.text("weather.json"));
			JSONArray days = weather.getJSONArray("days");
			// Each remove(2) shifts later entries down, so repeating at index 2 leaves only days 0
			// and 1. An array of two or fewer days passes through unchanged.
			while (days.length() > 2) {
				days.remove(2);
			}
			// notifyurl is pointed at this server's own address so the app's follow-up requests
			// come back here.
			weather.put("notifyurl", server.url + "/html/notify/");
			return weather.toString();
		});
		try {
			Activity home = AppRun.launch();
			final TextView tomorrow = (TextView) home.findViewById(R.id.txt_tomorrow_content);
			AppRun.waitFor(() -> tomorrow.length() > 0);
			assertEquals("多云", tomorrow.getText().toString());
			assertEquals("18℃~3℃", ((TextView) home.findViewById(R.id.txt_today_temperature)).getText().toString());
		} finally {
			server.route("/rest/weather", request -> {
				JSONObject weather = new JSONObject(TourServer.text("weather.json"));
				weather.put("notifyurl", server.url + "/html/notify/");
				return weather.toString();
			});
		}
	}

	@Test
	public void pullingTheHomeScreenDownReloadsTheCards() throws Exception {
		Activity home = AppRun.launch();
		final TextView tomorrow = (TextView) home.findViewById(R.id.txt_tomorrow_content);
		AppRun.waitFor(() -> tomorrow.length() > 0);
		// The text is cleared so the wait below can pass only after the reload writes it again.
		// Without this, the old value would satisfy the wait at once.
		tomorrow.setText("");
		// A positive dy drags down 600 pixels on the pull-to-refresh scroll view.
		FoodArticleTest.pull(home.findViewById(R.id.pullsv), 600);
		AppRun.waitFor(() -> tomorrow.getText().toString().equals("多云"));
	}

	@Test
	public void situationTabsSwitchPages() throws Exception {
		Activity home = AppRun.launch();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
		TextView week = (TextView) home.findViewById(R.id.tv_tab_recentlyweek);
		// The pager starts on page 0. The week tab moves it to page 1 and turns that tab's text to
		// the details colour, and the tourist tab moves it back.
		assertEquals(0, pager.getCurrentItem());
		week.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(home.getResources().getColor(R.color.details_text_color), week.getCurrentTextColor());
		home.findViewById(R.id.tv_tab_todaytourist).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void todaysVisitorsCountUpToTheServersCountReplayOnTapAndBuyTickets() throws Exception {
		Activity home = AppRun.launch();
		JSONObject solded = new JSONObject(ask("/rest/statistic/solded"));
		// The remaining-ticket count from the server must already sit in MainActivity_New's static
		// m_strTickets once launch returns.
		assertEquals(solded.getString("remain"), MainActivity_New.m_strTickets);
		int count = Integer.parseInt(solded.getString("count"));
		TextView number = (TextView) home.findViewById(R.id.txt_touristnumber);
		// the ring counts in steps of 41000/360 visitors and stops one step below the count
		double twoSteps = 2 * 41000 / 360.0;
		// 41000/360 is about 113.9, so twoSteps is about 227.8 visitors. A shown value above count
		// - 227.8 means the ring has reached its last step or so.
		AppRun.waitFor(() -> shown(number) > count - twoSteps);
		// a tap while the ring still turns is ignored: let its last step end
		Thread.sleep(300);
		// The tap restarts the count, so the number must first drop below the margin and then
		// climb back above it. It still ends below count, by the step the ring stops short.
		home.findViewById(R.id.progressBar).performClick();
		AppRun.waitFor(() -> shown(number) < count - twoSteps);
		AppRun.waitFor(() -> shown(number) > count - twoSteps);
		assertTrue(shown(number) < count);
		home.findViewById(R.id.rl_buytickets).performClick();
		assertTrue(AppRun.next(home) instanceof CreateOrderActivity);
	}

	/**
	 * Returns -1 while the view is empty so the waits keep comparing numbers instead of failing to
	 * parse. Otherwise it strips the 人 suffix, so "45210人" gives 45210.
	 */
	private static int shown(TextView number) {
		String text = number.getText().toString();
		return text.isEmpty() ? -1 : Integer.parseInt(text.replace("人", ""));
	}

	@Test
	public void lastWeekChartDrawsTheServersSevenDaysOldestFirst() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.tv_tab_recentlyweek).performClick();
		JSONArray days = new JSONArray(ask("/rest/statistic/seven"));
		List<String> expected = new ArrayList<String>();
		// Both loops run from the last index down because the chart draws oldest first, the
		// reverse of the server's array. All x-axis dates are drawn before all point values, so
		// the dates are listed first.
		for (int i = days.length() - 1; i >= 0; i--) {
			// utime is epoch milliseconds held as a string. It is formatted as MM-dd in the
			// default time zone, so 0 becomes 01-01 under UTC.
			expected.add(new SimpleDateFormat("MM-dd").format(new Date(Long.parseLong(days.getJSONObject(i).getString("utime")))));
		}
		for (int i = days.length() - 1; i >= 0; i--) {
			expected.add(days.getJSONObject(i).getString("count"));
		}
		LineView chart = (LineView) home.findViewById(R.id.line_view);
		AppRun.waitFor(() -> drawnText(chart).equals(expected));
	}

	private static List<String> drawnText(LineView chart) {
		// A fresh 400x200 canvas is used on each call. The comparison uses the drawText calls that
		// Robolectric's ShadowCanvas records in order, not the pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
