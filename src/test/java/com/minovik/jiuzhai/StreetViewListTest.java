package com.minovik.jiuzhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minovik.jiuzhai.map.entity.ViewPotEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("犀牛海", rows(openMore(home)).split(" ")[0]);
		assertEquals("金铃海 盆景滩 扎如寺", rows(openMore(home)));
		// after the last page there is nothing more to ask for: the last page stays
		assertEquals("金铃海 盆景滩 扎如寺", rows(openMore(home)));
	}
}
