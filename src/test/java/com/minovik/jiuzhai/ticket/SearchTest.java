/*
 * Exercises the search screens reached from the home's search control, against the stub server. It
 * covers keyword and category searches with paging, the category filter and rank sort, storing a
 * favourite in the app's SQLite database, a famous-spot shortcut, calling a result, voice
 * dictation fed through Microphone.hear, and the search history. The helper search() launches the
 * home only once per test, so a second call reopens search from the same home and shows the
 * history the earlier keywords wrote. Every test is skipped, not failed, when SearchResultActivity
 * is not on the classpath.
 */
package com.minovik.jiuzhai.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Activity home;

	/** The search screens are in the build once the map screens they open are. */
	@Before
	public void searchScreensBuilt() {
		// Through assumeTrue, a missing class turns every test here into a skipped test instead of
		// a failure.
		boolean built = true;
		try {
			Class.forName("com.minovik.jiuzhai.ticket.SearchResultActivity");
		} catch (ClassNotFoundException e) {
			built = false;
		}
		assumeTrue(built);
	}

	private Activity search() throws Exception {
		// JUnit makes a new instance for each test, so this field only carries the home over
		// between calls within one test.
		if (home == null) {
			home = AppRun.launch();
		}
		home.findViewById(R.id.seach_imbtn).performClick();
		return AppRun.next(home);
	}

	private static void keyword(Activity search, String word) {
		EditText box = (EditText) search.findViewById(R.id.edit_condition);
		box.setText(word);
		// Sending IME_ACTION_SEARCH runs the same handler as the keyboard's search key.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static ListView results(Activity result, final int rows) throws Exception {
		final ListView list = (ListView) result.findViewById(R.id.lv_result);
		// Equality, not at-least, so waiting for the next count also waits for a later page to
		// arrive.
		AppRun.waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static ClassifyPoi row(ListView list, int i) {
		return (ClassifyPoi) list.getAdapter().getItem(i);
	}

	@Test
	public void keywordFromTheHomeSearchListsServerResultsPageByPage() throws Exception {
		Activity search = search();
		keyword(search, "酒店");
		Activity result = AppRun.next(search);
		assertEquals("酒店", ((TextView) result.findViewById(R.id.txt_title)).getText().toString());
		ListView list = results(result, 10);
		// Results come nearest first; only the first and tenth rows are compared.
		assertTrue(row(list, 0).getDistance() <= row(list, 9).getDistance());
		// flung to the end, the next page comes
		list.fling(50000);
		results(result, 12);
		assertTrue(row(list, 10).getTitle().contains("酒店"));
	}

	@Test
	public void categoryShortcutListsTheCategoryFilteredAndSorted() throws Exception {
		Activity search = search();
		search.findViewById(R.id.txt_hotal).performClick();
		Activity result = AppRun.next(search);
		results(result, 10);
		result.findViewById(R.id.txt_classify).performClick();
		AppRun.idle();
		ListView subjects = (ListView) result.findViewById(R.id.lv_subject);
		// Subject 1 followed by menu item 0 picks the "星级酒店" category, which cuts the list to 7
		// rows.
		subjects.performItemClick(null, 1, 1);
		((ListView) result.findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
		ListView list = results(result, 7);
		assertEquals("星级酒店", ((TextView) result.findViewById(R.id.txt_classify)).getText().toString());
		result.findViewById(R.id.txt_sort).performClick();
		AppRun.idle();
		((ListView) result.findViewById(R.id.lv_menu)).performItemClick(null, 1, 1);
		for (int i = 0; i < 7; i++) {
			assertEquals("星级酒店", row(list, i).getSubType());
			assertTrue(i == 0 || row(list, i - 1).getRank() >= row(list, i).getRank());
		}
		assertEquals(3, row(list, 6).getRank());
	}

	@Test
	public void resultDetailFavouriteIsStoredInCollect() throws Exception {
		Activity search = search();
		search.findViewById(R.id.txt_scenic).performClick();
		Activity result = AppRun.next(search);
		ListView list = results(result, 10);
		ClassifyPoi first = row(list, 0);
		list.getChildAt(0).findViewById(R.id.one_level).performClick();
		Activity detail = AppRun.next(result);
		assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		detail.findViewById(R.id.img_collect).performClick();
		// The favourite goes into the collect table of jiuzhai/data.db on external storage, opened
		// read-only here and looked up by the result's poiid.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory() + "/jiuzhai/data.db",
				null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT name, lonlat FROM collect WHERE poiid=?", new String[] {first.getPoiId()});
		assertTrue(c.moveToFirst());
		assertEquals(first.getTitle(), c.getString(0));
		assertEquals(first.getLonlat(), c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void famousSpotOpensItsDetailWithPictures() throws Exception {
		Activity search = search();
		search.findViewById(R.id.txt_wuhuahai).performClick();
		Activity detail = AppRun.next(search);
		assertEquals("五花海", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
		// The spot's picture pager holds three pictures.
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.img_picture)).getAdapter().getCount());
	}

	@Test
	public void callOnAResultIsConfirmedThenDialled() throws Exception {
		Activity search = search();
		keyword(search, "沟口川菜馆");
		Activity result = AppRun.next(search);
		ListView list = results(result, 1);
		// the label beside the call icon has room to show
		TextView label = (TextView) list.getChildAt(0).findViewById(R.id.tv_voice);
		assertEquals("打电话", label.getText().toString());
		// A non-zero width shows the label beside the call icon got room in the row's layout.
		assertTrue(label.getWidth() > 0);
		list.getChildAt(0).findViewById(R.id.ll_voice).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("0837-7731001", ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString());
		// Confirming dials the number the dialog showed, as a tel: URI with ACTION_CALL, and
		// closes the dialog.
		dialog.findViewById(R.id.btn_sure).performClick();
		Intent call = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0837-7731001", call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void voiceDictationFillsTheSearchBox() throws Exception {
		Activity search = search();
		search.findViewById(R.id.img_voicesearch).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Microphone.hear("诺日朗 瀑布。");
		// Two seconds of main-looper time let the delayed recognition handling run. The box then
		// holds the heard text with the space and the trailing full stop removed, and the dialog
		// has closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("诺日朗瀑布", ((EditText) search.findViewById(R.id.edit_condition)).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void historyKeepsTheElevenNewestSearchesOnceEach() throws Exception {
		Activity search = search();
		keyword(search, "a");
		keyword(search, "b");
		keyword(search, "a");
		// After a, b, a and c1 to c10 there are 12 distinct keywords. The repeated "a" does not
		// move up, so "a" is the oldest and drops out, leaving c10 first and b at index 10 of the
		// 11 kept.
		for (int i = 1; i <= 10; i++) {
			keyword(search, "c" + i);
		}
		// Opening search again from the same home shows the history list built from the keywords
		// above.
		ListAdapter history = ((ListView) search().findViewById(R.id.list_history)).getAdapter();
		assertEquals(11, history.getCount());
		assertEquals("c10", history.getItem(0));
		assertEquals("b", history.getItem(10));
	}
}
