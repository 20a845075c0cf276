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
		Activity detail = AppRun.start(notice);
		// the page address is the one the weather answer gave, and the server serves that page
		String page = shadowOf((WebView) detail.findViewById(R.id.wv_push)).getLastLoadedUrl();
		assertTrue(page, page.startsWith(System.getProperty("jiuzhai.server") + "/html/notify/road_closed.html"));
		try (InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("道路临时管制"));
		}
		AppRun.start(new Intent(notice).putExtra(JPushInterface.EXTRA_MSG_ID, "m2")
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "开放时间调整")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"datetime\":\"2024-05-02 08:00\",\"url\":\"open_hours\"}"));
		AppRun.start(notice); // the same notice again is stored once

		Activity list = AppRun.start(new Intent(home, PushInfoActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.lv_push_info);
		assertEquals("1、\n开放时间调整\n2024-05-02 08:00\n2、\n道路临时管制\n2024-05-01 08:00\n", AppRun.text(lv));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity opened = AppRun.next(list);
		assertTrue(shadowOf((WebView) opened.findViewById(R.id.wv_push)).getLastLoadedUrl().endsWith("/road_closed.html"));

		// edit: delete the first row, then clear the rest
		list.findViewById(R.id.done).performClick();
		AppRun.idle();
		lv.getChildAt(0).findViewById(R.id.cb_select).performClick();
		AppRun.idle();
		assertEquals(1, lv.getCount());
		assertEquals("道路临时管制", ((PushPoi) lv.getItemAtPosition(0)).getTitle());
		list.findViewById(R.id.text_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(0, lv.getCount());
		assertEquals(0, count("SELECT count(*) FROM push"));
	}

	@Test
	public void feedbackIsSentAndCountedByTheServer() throws Exception {
		Activity home = AppRun.launch();
		int before = MyhomeRoutes.suggestions().size();
		final Activity suggest = AppRun.start(new Intent(home, YourSuggestionActivity.class));
		((EditText) suggest.findViewById(R.id.et_suggest)).setText("观光车 & 站牌=少");
		suggest.findViewById(R.id.done).performClick();
		AppRun.waitFor(suggest::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, MyhomeRoutes.suggestions().size());
		assertEquals("观光车 & 站牌=少", MyhomeRoutes.suggestions().get(before).get("content"));
		assertEquals("864000000000001", MyhomeRoutes.suggestions().get(before).get("imei"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		Activity home = AppRun.launch();
		int before = MyhomeRoutes.suggestions().size();
		Activity suggest = AppRun.start(new Intent(home, YourSuggestionActivity.class));
		EditText text = (EditText) suggest.findViewById(R.id.et_suggest);
		text.setText("x");
		text.setText("");
		suggest.findViewById(R.id.done).performClick();
		Thread.sleep(300);
		AppRun.idle();
		assertEquals("请填写您的意见！", ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
		assertEquals(before, MyhomeRoutes.suggestions().size());
	}

	@Test
	public void favouriteIsRenamed() throws Exception {
		Activity home = AppRun.launch();
		collect("p1", "诺日朗瀑布");
		// the rename link's intent
		Activity rename = AppRun.start(new Intent(home, MyCollectChangeNameActivity.class)
				.putExtra("poiid", "p1").putExtra("name", "诺日朗瀑布"));
		EditText name = (EditText) rename.findViewById(R.id.et_change_name);
		assertEquals("诺日朗瀑布", name.getText().toString());
		name.setText("诺日朗");
		rename.findViewById(R.id.nav_right).performClick();
		assertEquals(MyCollectChangeNameActivity.mResultCode, shadowOf(rename).getResultCode());
		assertTrue(rename.isFinishing());
		assertEquals(1, count("SELECT count(*) FROM collect WHERE name='诺日朗'"));
	}

	/** Stores a favourite the way the place-detail screen does. */
	private static void collect(String poiId, String name) {
		new java.io.File(Environment.getExternalStorageDirectory(), "jiuzhai").mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory() + DB, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS collect (id INTEGER PRIMARY KEY AUTOINCREMENT, poiid TEXT,poitype TEXT,name TEXT,address TEXT,phone TEXT,pictures TEXT,sid TEXT,tcbook TEXT,lonlat TEXT,introduce TEXT)");
		db.execSQL("insert into collect(poiid,poitype,name,address,phone,pictures,sid,tcbook,lonlat,introduce) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { poiId, "1", name, "日则沟", "", "[]", "", "", "103.91,33.16", "" });
		db.close();
	}

	private static int count(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory() + DB, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
