package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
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

	private static ListView openMore(Activity home) throws Exception {
		home.findViewById(R.id.more).performClick();
		Activity more = AppRun.next(home);
		final ListView list = (ListView) more.findViewById(R.id.list_streetview);
		AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
		more.finish();
		return list;
	}

	@Test
	public void homeListsTheServersSpotsAndMorePagesThemUpToTheLastPage() throws Exception {
		// in the build when the street-view screen its rows open is (issue 7)
		assumeTrue(FoodArticleTest.built("More_StreetView"));
		Activity home = AppRun.launch();
		final ListView homeList = (ListView) home.findViewById(R.id.list_food);
		AppRun.waitFor(() -> homeList.getAdapter().getCount() > 0);
		assertTrue(rows(homeList), rows(homeList).matches("(沟口|犀牛海|金铃海) .*"));

		// each time the full-screen list opens it shows the next page of 10
		ListView page1 = openMore(home);
		assertEquals(10, page1.getAdapter().getCount());
		assertTrue(rows(page1), rows(page1).startsWith("沟口 五花海 镜海"));
		ListView page2 = openMore(home);
		assertEquals("犀牛海", rows(page2).split(" ")[0]);
		ListView page3 = openMore(home);
		assertEquals("金铃海 盆景滩 扎如寺", rows(page3));
		// after the last page there is nothing more to ask for: the last page stays
		assertEquals("金铃海 盆景滩 扎如寺", rows(openMore(home)));

		// each spot listed, and each page of the old home's gallery, opens a station the street-view server has
		List<String> stations = new ArrayList<String>(Arrays.asList(StreetViewData.m_strSsid));
		for (ListView page : new ListView[] {page1, page2, page3}) {
			for (int i = 0; i < page.getAdapter().getCount(); i++) {
				stations.add(((ViewPotEntity) page.getAdapter().getItem(i)).getStationId());
			}
		}
		GetInfoByHttp.setKey("D41D8CD98F00B204E9800998ECF8427E");
		for (String station : stations) {
			assertNotNull(station, GetInfoByHttp.getStationById(station));
		}
	}
}
