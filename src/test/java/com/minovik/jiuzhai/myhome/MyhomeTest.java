/*
 * Covers the "my home" screens: push notices, feedback, favourites and the order list. mine
 * reaches any row by going through the home screen's control and then my home, returning the
 * activity that row starts. collect and count open the app's SQLite file on external storage
 * directly, so favourites are seeded as the app stores them and rows can be checked after a
 * delete. The feedback tests read what the test server recorded through MyhomeRoutes.suggestions,
 * comparing sizes before and after, because recorded entries stay there across tests.
 */
package com.minovik.jiuzhai.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.ticket.OrderListActivity;
import com.minovik.jiuzhai.ticket.SearchResultDetailsActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.MyhomeRoutes;

@RunWith(RobolectricTestRunner.class)
public class MyhomeTest {

	/**
	 * Relative to the external storage root; collect creates the folder first.
	 */
	private static final String DB = "/jiuzhai/data.db";

	@Test
	public void pushNoticeIsStoredShownListedAndCleared() throws Exception {
		Activity home = AppRun.launch();
		// the notice as the push service hands it over when the user opens it
		Intent notice = new Intent(home, PushDetailActivity.class)
				.putExtra(JPushInterface.EXTRA_MSG_ID, "m1")
				.putExtra(JPushInterface.EXTRA_ALERT, "日则沟暂停通行")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "道路临时管制")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"datetime\":\"2024-05-01 08:00\",\"url\":\"road_closed\"}");
		// Starting the detail stores the notice and loads its page.
		Activity detail = AppRun.start(notice);
		// the page address is the one the weather answer gave, and the server serves that page
		String page = shadowOf((WebView) detail.findViewById(R.id.wv_push)).getLastLoadedUrl();
		// The page sits under the server's base address, then /html/notify/, then the extra's url
		// field with .html; the message of a failed assertion is the page address itself.
		assertTrue(page, page.startsWith(System.getProperty("jiuzhai.server") + "/html/notify/road_closed.html"));
		// A real request to the test server checks that the page it serves carries the notice
		// title.
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("道路临时管制"));
		}
		// A copy of the notice with its own id, title and extra, so a second row exists.
		AppRun.start(new Intent(notice).putExtra(JPushInterface.EXTRA_MSG_ID, "m2")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "开放时间调整")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"datetime\":\"2024-05-02 08:00\",\"url\":\"open_hours\"}"));
		AppRun.start(notice); // the same notice again is stored once

		Activity list = mine(home, R.id.rl_notification);
		ListView lv = (ListView) list.findViewById(R.id.lv_push_info);
		// Two rows, the notice started later first, each numbered with its title and time; the
		// repeated m1 added no row.
		assertEquals("1、\n开放时间调整\n2024-05-02 08:00\n2、\n道路临时管制\n2024-05-01 08:00\n", AppRun.text(lv));
		// Position 1 is the older notice, whose page ends in road_closed.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity opened = AppRun.next(list);
		assertTrue(shadowOf((WebView) opened.findViewById(R.id.wv_push)).getLastLoadedUrl().endsWith("/road_closed.html"));

		// edit: delete the first row, then clear the rest
		list.findViewById(R.id.done).performClick();
		AppRun.idle();
		// In edit mode a row's checkbox deletes that row at once, as the count of 1 below shows.
		lv.getChildAt(0).findViewById(R.id.cb_select).performClick();
		AppRun.idle();
		assertEquals(1, lv.getCount());
		assertEquals("道路临时管制", ((PushPoi) lv.getItemAtPosition(0)).getTitle());
		list.findViewById(R.id.text_del).performClick();
		// Clearing the rest needs the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(0, lv.getCount());
		// The push table is read straight from the database, so the removal reached storage and
		// not just the list.
		assertEquals(0, count("SELECT count(*) FROM push"));
	}

	@Test
	public void feedbackIsSentAndCountedByTheServer() throws Exception {
		Activity home = AppRun.launch();
		int before = MyhomeRoutes.suggestions().size();
		final Activity suggest = mine(home, R.id.pulldown);
		((EditText) suggest.findViewById(R.id.et_suggest)).setText("观光车 & 站牌=少");
		suggest.findViewById(R.id.done).performClick();
		// The screen finishes only after sending, so the toast and the recorded entry are checked
		// after this.
		AppRun.waitFor(suggest::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, MyhomeRoutes.suggestions().size());
		assertEquals("观光车 & 站牌=少", MyhomeRoutes.suggestions().get(before).get("content"));
		// The imei field carries the device id the test environment reports.
		assertEquals("864000000000001", MyhomeRoutes.suggestions().get(before).get("imei"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		Activity home = AppRun.launch();
		int before = MyhomeRoutes.suggestions().size();
		Activity suggest = mine(home, R.id.pulldown);
		EditText text = (EditText) suggest.findViewById(R.id.et_suggest);
		text.setText("x");
		// Setting then clearing leaves an empty field that has been edited, not one untouched
		// since start.
		text.setText("");
		suggest.findViewById(R.id.done).performClick();
		// Real time passes before idling so any work from other threads can post its result to the
		// looper.
		Thread.sleep(300);
		AppRun.idle();
		assertEquals("请填写您的意见！", ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
		// Nothing reached the server.
		assertEquals(before, MyhomeRoutes.suggestions().size());
	}

	@Test
	public void favouritesAreListedOpenedRenamedAndDeleted() throws Exception {
		Activity home = AppRun.launch();
		// Inserted as p1, p2, p3; the list shows them in reverse insertion order.
		collect("p1", "诺日朗瀑布");
		collect("p2", "五花海");
		collect("p3", "长海");
		Activity list = mine(home, R.id.rl_collect);
		ListView lv = (ListView) list.findViewById(R.id.lv_collect);
		assertEquals("1、长海\n日则沟\n2、五花海\n日则沟\n3、诺日朗瀑布\n日则沟\n", AppRun.text(lv));
		// Position 1 is the second favourite, which opens its place detail.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity place = AppRun.next(list);
		assertTrue(place instanceof SearchResultDetailsActivity);
		assertTrue(AppRun.text(place.getWindow().getDecorView()), AppRun.text(place.getWindow().getDecorView()).contains("五花海"));

		// manage: rename the third, the list shows the new name
		list.findViewById(R.id.nav_right).performClick();
		AppRun.idle();
		// The third row is the first favourite stored.
		lv.getChildAt(2).findViewById(R.id.tv_change_name).performClick();
		Activity rename = AppRun.next(list);
		EditText name = (EditText) rename.findViewById(R.id.et_change_name);
		assertEquals("诺日朗瀑布", name.getText().toString());
		name.setText("诺日朗");
		rename.findViewById(R.id.nav_right).performClick();
		assertTrue(rename.isFinishing());
		// Robolectric does not deliver results by itself, so the rename's result code is handed to
		// the list with the intent the list started.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(rename).getResultCode(), null);
		AppRun.idle();
		// The renamed row keeps its position.
		assertEquals("诺日朗", ((CollectPoi) lv.getItemAtPosition(2)).getName());

		// check the first, select all, invert (nothing left), check the second, delete it
		lv.getChildAt(0).findViewById(R.id.cb_select).performClick();
		// The first row was checked, select all checks every row and invert then unchecks all
		// three, so the delete below opens no dialog.
		list.findViewById(R.id.btn_pick_all).performClick();
		list.findViewById(R.id.btn_reverse).performClick();
		AppRun.idle();
		list.findViewById(R.id.btn_delete_all).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// Row 1 is now the p2 favourite, the one deleted.
		lv.getChildAt(1).findViewById(R.id.cb_select).performClick();
		list.findViewById(R.id.btn_delete_all).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// In manage mode each row also shows the rename label, and the remaining rows are
		// renumbered.
		assertEquals("1、长海\n日则沟\n修改名称\n2、诺日朗\n日则沟\n修改名称\n", AppRun.text(lv));
		assertEquals(0, count("SELECT count(*) FROM collect WHERE poiid='p2'"));
	}

	@Test
	public void myHomeOpensTheOrderList() throws Exception {
		assertTrue(mine(AppRun.launch(), R.id.rl_ticket) instanceof OrderListActivity);
	}

	/** Opens my home through the home screen's "mine" control, then the given row of it. */
	private static Activity mine(Activity home, int row) throws Exception {
		home.findViewById(R.id.rl_mine).performClick();
		Activity myhome = AppRun.next(home);
		assertTrue(myhome instanceof MyhomeActivity);
		myhome.findViewById(row).performClick();
		return AppRun.next(myhome);
	}

	/** Stores a favourite the way the place-detail screen does. */
	private static void collect(String poiId, String name) {
		// openOrCreateDatabase cannot create a missing parent folder, so the folder is made first.
		new java.io.File(Environment.getExternalStorageDirectory(), "jiuzhai").mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory() + DB, null);
		// IF NOT EXISTS keeps a table the app already made, and the column list matches what the
		// insert fills.
		db.execSQL("CREATE TABLE IF NOT EXISTS collect (id INTEGER PRIMARY KEY AUTOINCREMENT, poiid TEXT,poitype TEXT,name TEXT,address TEXT,phone TEXT,pictures TEXT,sid TEXT,tcbook TEXT,lonlat TEXT,introduce TEXT)");
		db.execSQL("insert into collect(poiid,poitype,name,address,phone,pictures,sid,tcbook,lonlat,introduce) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { poiId, "1", name, "日则沟", "", "[]", "", "", "103.91,33.16", "" });
		db.close();
	}

	private static int count(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory() + DB, null);
		// The cursor closes before the finally block closes the database.
		try (Cursor c = db.rawQuery(sql, null)) {
			// A count query always yields exactly one row.
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
