package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;

import com.minovik.jiuzhai.util.net.Caller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's cards, from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

	private static String ask(String path) throws Exception {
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
		JSONArray days = new JSONObject(ask("/rest/weather")).getJSONArray("days");
		assertTrue(AppRun.text(forecast.findViewById(R.id.txt_temperature)).contains(days.getJSONObject(0).getString("w_name1")));
		Adapter rows = list.getAdapter();
		assertEquals(days.length() - 1, rows.getCount());
		for (int i = 1; i < days.length(); i++) {
			assertTrue(AppRun.text(rows.getView(i - 1, null, list)).contains(days.getJSONObject(i).getString("w_name1")));
		}
	}

	@Test
	public void splashHandsTheServersRemainingTicketsToTheHome() throws Exception {
		AppRun.launch();
		assertEquals(new JSONObject(ask("/rest/statistic/solded")).getString("remain"), MainActivity_New.m_strTickets);
	}
}
