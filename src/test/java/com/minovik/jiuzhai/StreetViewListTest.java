package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minovik.jiuzhai.map.entity.ViewPotEntity;
import com.qualelin.TV.Http.GetInfoByHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StreetViewListTest {

	/** The names of the spots the list holds, in order. */
	private static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(((ViewPotEntity) adapter.getItem(i)).getTitle()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Opens the full-screen list once the page it asks for has come (the rows of every list are one
	 * shared list, so they are read before the next page), adding its rows' station ids to stations.
	 */
	private static ListView openMore(Activity home, List<String> stations) throws Exception {
		home.findViewById(R.id.more).performClick();
		Activity more = AppRun.next(home);
		CountDownLatch asked = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(asked::countDown);
		asked.await(10, TimeUnit.SECONDS);
		final ListView list = (ListView) more.findViewById(R.id.list_streetview);
		AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			stations.add(((ViewPotEntity) list.getAdapter().getItem(i)).getStationId());
		}
		more.finish();
		return list;
	}

	@Test
	public void homeListsTheServersSpotsAndMorePagesThemUpToTheLastPage() throws Exception {
		// in the build when the street-view screen its rows open is
		assumeTrue(FoodArticleTest.built("More_StreetView"));
		Activity home = AppRun.launch();
		final ListView homeList = (ListView) home.findViewById(R.id.list_food);
		AppRun.waitFor(() -> homeList.getAdapter().getCount() > 0);
		assertTrue(rows(homeList), rows(homeList).matches("(沟口|犀牛海|金铃海) .*"));

		// each time the full-screen list opens it shows the next page of 10
		List<String> stations = new ArrayList<String>(Arrays.asList(StreetViewData.m_strSsid));
		ListView page1 = openMore(home, stations);
		assertEquals(10, page1.getAdapter().getCount());
		assertTrue(rows(page1), rows(page1).startsWith("沟口 五花海 镜海"));
		assertEquals("犀牛海", rows(openMore(home, stations)).split(" ")[0]);
		assertEquals("金铃海 盆景滩 扎如寺", rows(openMore(home, stations)));
		// after the last page there is nothing more to ask for: the last page stays
		assertEquals("金铃海 盆景滩 扎如寺", rows(openMore(home, stations)));

		// each spot listed, and each page of the old home's gallery, opens a station the server has
		GetInfoByHttp.setKey("D41D8CD98F00B204E9800998ECF8427E");
		for (String station : stations) {
			assertNotNull(station, GetInfoByHttp.getStationById(station));
		}
	}
}
