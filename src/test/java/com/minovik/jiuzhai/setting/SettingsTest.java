/*
 * Exercises the settings screen: the auto-voice switch and where it is kept, the voice pack's
 * download with pause, resume and delete, a voice-pack delete that leaves the map download's
 * record alone, and cache clearing. settingsIntent takes the intent from the home screen's
 * control, so each test opens settings as the app does. confirm presses the positive button of the
 * latest dialog and idles so the confirmed work runs. Tests that rebuild the screen use an
 * ActivityController with the same intent, so the new screen must read its state back from
 * storage.
 */
package com.minovik.jiuzhai.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.ConstantData;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.tips.util.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The home screen's settings control opens the settings. */
	static Intent settingsIntent() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.setting_imbtn).performClick();
		// The intent is captured, not started, so callers can start it once or build several
		// activities from it.
		return shadowOf(home).getNextStartedActivity();
	}

	static Activity openSettings() throws Exception {
		return AppRun.start(settingsIntent());
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the press lets the work the dialog confirmed run before the caller checks
		// its effects.
		AppRun.idle();
	}

	@Test
	public void autoVoiceSwitchIsKept() throws Exception {
		Activity settings = openSettings();
		ToggleButton auto = (ToggleButton) settings.findViewById(R.id.tb_auto_play);
		// On with a fresh install.
		assertTrue(auto.isChecked());
		auto.performClick();
		// The default here is true, so reading false proves the value was written; the shared flag
		// changes at the same time.
		assertFalse(settings.getSharedPreferences("voice_auto", Context.MODE_PRIVATE).getBoolean("isAuto", true));
		assertFalse(ConstantData.IS_SHOW_POPUPVOICE);

		// A new screen from the same intent must read the stored value back.
		Activity again = AppRun.start(settings.getIntent());
		assertFalse(((ToggleButton) again.findViewById(R.id.tb_auto_play)).isChecked());
	}

	@Test
	public void voicePackDownloadsPausesResumesAndIsDeleted() throws Exception {
		Intent intent = settingsIntent();
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		Activity settings = screen.get();
		final TextView progress = (TextView) settings.findViewById(R.id.tv_voice_progress);
		File voice = new File(Environment.getExternalStorageDirectory(), "jiuzhai/voice");
		File zip = new File(voice, "voice.zip");

		settings.findViewById(R.id.ib_start).performClick();
		// Waits until the zip has bytes, so the pause below hits a download already under way.
		AppRun.waitFor(() -> zip.length() > 0);
		settings.findViewById(R.id.ib_pause).performClick();
		// Real time lets the download thread stop and post its last progress before the looper is
		// idled.
		Thread.sleep(600);
		AppRun.idle();
		String paused = progress.getText().toString();
		// The progress short of full shows the pause took effect before the end; the failure
		// message is that progress text.
		assertFalse(paused, paused.equals("100%"));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ib_play).getVisibility());

		settings.findViewById(R.id.ib_play).performClick();
		View complete = settings.findViewById(R.id.btn_complete);
		AppRun.waitFor(() -> complete.getVisibility() == View.VISIBLE);
		// After completion the zip is removed, leaving its unpacked files.
		AppRun.waitFor(() -> !zip.exists());
		assertEquals("100%", progress.getText().toString());
		// the guide audio is now played from the phone
		String audio = "http://media.example/video/jiuzhaigou/mp3/五花海.mp3";
		// Each guide audio file is kept as the MD5 of its URL plus .mp3 in the voice folder.
		assertTrue(new File(voice, MusicService.md5(audio) + ".mp3").length() > 0);

		// leaving and coming back shows the pack as downloaded (table download)
		screen.pause().stop().destroy();
		settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_complete).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.ib_start).getVisibility());

		settings.findViewById(R.id.ib_del).performClick();
		confirm();
		// Deleting removes the whole voice folder and empties the download table, as checked next.
		assertFalse(voice.exists());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ib_start).getVisibility());
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				new File(Environment.getExternalStorageDirectory(), "jiuzhai/data.db").getPath(), null);
		try (Cursor rows = db.rawQuery("SELECT * FROM download", null)) {
			assertEquals(0, rows.getCount());
		}
		db.close();
	}

	@Test
	public void deletingTheVoicePackKeepsTheMapProgress() throws Exception {
		Intent intent = settingsIntent();
		new File(Environment.getExternalStorageDirectory(), "jiuzhai").mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				new File(Environment.getExternalStorageDirectory(), "jiuzhai/data.db").getPath(), null);
		// Both rows are complete, size equal to loaded size, and differ only in their data ids.
		db.execSQL("CREATE TABLE IF NOT EXISTS download(id INTEGER PRIMARY KEY AUTOINCREMENT,data_id INTEGER,name VARCHAR,url VARCHAR,size INTEGER,loaded_size INTEGER)");
		db.execSQL("INSERT INTO download(data_id, name, url, size, loaded_size) VALUES (100,null,'http://download.example/download/mp3.zip',4000,4000)");
		db.execSQL("INSERT INTO download(data_id, name, url, size, loaded_size) VALUES (101,null,'http://download.example/download/mp3.zip',4000,4000)");
		db.close();
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		screen.get().findViewById(R.id.ib_del).performClick();
		confirm();
		screen.pause().stop().destroy();
		Activity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ib_start).getVisibility());
		// After the voice pack is deleted the map download still reads as complete, so only the
		// voice row was removed.
		assertEquals("完成", ((TextView) again.findViewById(R.id.btn_map_download)).getText().toString());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolders() throws Exception {
		Activity settings = openSettings();
		// One file in a subfolder of the internal cache and one in the external cache's root.
		File internal = new File(settings.getCacheDir(), "uil-images/a.jpg");
		File external = new File(settings.getExternalCacheDir(), "b.tmp");
		internal.getParentFile().mkdirs();
		assertTrue(internal.createNewFile() && external.createNewFile());

		settings.findViewById(R.id.rl_clearcache).performClick();
		confirm();
		// Polled because clearing runs asynchronously; both folders must end empty, the subfolder
		// included.
		AppRun.waitFor(() -> settings.getCacheDir().list().length == 0
				&& settings.getExternalCacheDir().list().length == 0);
	}
}
