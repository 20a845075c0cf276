/*
 * Drives the app's update check end to end under Robolectric, with the stub server's published
 * version chosen through the "stubserver.version" system property before the app launches.
 * updateDialog walks from the home screen's new-version mark through settings and about to the
 * offer dialog, and two tests share it. The other tests compare versions by the home mark and the
 * "已是最新版本" toast. The download test plays the system's part by binding and starting the download
 * service by hand, then checks the progress broadcasts and the install intent.
 */
package com.minovik.jiuzhai.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;
import com.minovik.jiuzhai.setting.update.AppDownloadIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@After
	public void publishedVersionBack() {
		// System properties outlive each Robolectric application, so a version set by one test
		// would otherwise reach the next; with it cleared, the server's default applies.
		System.clearProperty("stubserver.version");
	}

	/** Home (new-version mark) → settings → about → "check for update": the new-version dialog. */
	static AlertDialog updateDialog() throws Exception {
		Activity home = AppRun.launch();
		// The home screen's check answers asynchronously; waiting for the mark makes sure the
		// server has replied before navigating, so the later screens see the same result.
		AppRun.waitFor(() -> home.findViewById(R.id.im_redpoint_2).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.setting_imbtn).performClick();
		Activity settings = AppRun.next(home);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.img_redpoint).getVisibility());
		settings.findViewById(R.id.rl_about).performClick();
		Activity about = AppRun.next(settings);
		// The installed version, 1.0.0, is the one every update test compares against unless a
		// test overrides it.
		assertEquals("版本号： V1.0.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.img_redpoint).getVisibility());
		about.findViewById(R.id.rl_update).performClick();
		// getLatestDialog stays null until the about screen's check has answered and shown the
		// dialog.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void updateCheckMarksAndOffersTheNewVersion() throws Exception {
		// the server publishes the next patch release of the installed 1.0.0
		System.setProperty("stubserver.version", "1.0.1");
		AlertDialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1.0.1", ((TextView) dialog.findViewById(R.id.tv_remote_version)).getText().toString());
		// The update notes are newline-separated; three entries give three parts after the split.
		assertEquals(3, ((TextView) dialog.findViewById(R.id.update_content)).getText().toString().split("\n").length);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
	}

	@Test
	public void minorTenIsNewerThanMinorNine() throws Exception {
		// The installed versionName is rewritten in the shadow package manager. Compared as plain
		// strings, "1.10.0" sorts below "1.9.0" because '1' < '9', so the mark appears only if the
		// version parts are compared as numbers.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.minovik.jiuzhai").versionName = "1.9.0";
		System.setProperty("stubserver.version", "1.10.0");
		Activity home = AppRun.launch();
		AppRun.waitFor(() -> home.findViewById(R.id.im_redpoint_2).getVisibility() == View.VISIBLE);
	}

	@Test
	public void installedVersionGetsNoMarkAndNoOffer() throws Exception {
		// The server publishes exactly the installed version, so neither the home check nor the
		// about check may offer anything.
		System.setProperty("stubserver.version", "1.0.0");
		Activity home = AppRun.launch();
		home.findViewById(R.id.setting_imbtn).performClick();
		Activity settings = AppRun.next(home);
		settings.findViewById(R.id.rl_about).performClick();
		Activity about = AppRun.next(settings);
		about.findViewById(R.id.rl_update).performClick();
		// the checks run one after the other: the about screen's answer comes after the home's
		AppRun.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Read only after the toast, so the home screen's earlier check has surely finished.
		assertEquals(View.GONE, home.findViewById(R.id.im_redpoint_2).getVisibility());
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void packageDownloadReportsProgressThenInstalls() throws Exception {
		AlertDialog dialog = updateDialog();
		// the system's part: the download service the app binds and starts
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric does not start services on its own; building the controller here gives a
		// real service instance whose binder the app's bindService receives.
		ServiceController<AppDownloadIntentService> service = Robolectric.buildService(AppDownloadIntentService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AppDownloadIntentService.class), service.get().onBind(null));
		dialog.findViewById(R.id.btn_sure).performClick();
		// Idling runs the work the click posted, so the start request is recorded before it is
		// read.
		AppRun.idle();
		Intent start = shadowOf(app).getNextStartedService();
		// No version property is set in this test, so the file name shows the version the server
		// offers by default.
		assertEquals("九寨沟导游1.1.0.apk", start.getStringExtra("apkName"));
		// create() must come before startCommand, as the system would order them; startId 1 stands
		// for the first start.
		service.withIntent(start).create().startCommand(0, 1);

		// The install activity is started only when the download has finished.
		AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		AppRun.idle();
		List<Intent> progress = shadowOf(app).getBroadcastIntents();
		assertTrue(progress.size() > 2);
		// More than two broadcasts show intermediate progress; the last one must report 100
		// percent.
		assertEquals(100, progress.get(progress.size() - 1).getIntExtra("curPercent", 0));
		assertFalse(dialog.isShowing());

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// More than 48 KiB (49152 bytes) on disk shows that package bytes were written, not just
		// an empty file.
		assertTrue(new File(install.getData().getPath()).length() > 48 * 1024);
	}
}
