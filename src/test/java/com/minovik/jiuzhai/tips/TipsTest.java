package com.minovik.jiuzhai.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

	@Test
	public void phoneControlListsTheHotlinesAndARowDials() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.phone_imbtn).performClick();
		Activity service = AppRun.next(home);
		assertTrue(AppRun.text(service.getWindow().getDecorView()).contains("景区服务\n"));

		service.findViewById(R.id.rl_service_3).performClick();
		Intent call = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000-0000003", call.getDataString());
	}

	@Test
	public void overviewShowsTheBundledPage() throws Exception {
		AppRun.device();
		Activity overview = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GeneralSituationActivity.class));
		assertEquals("九寨沟概况", ((android.widget.TextView) overview.findViewById(R.id.title)).getText().toString());
		WebView wv = (WebView) overview.findViewById(R.id.wv);
		assertEquals("file:///android_asset/intro.html", shadowOf(wv).getLastLoadedUrl());
		try (InputStream page = overview.getAssets().open("intro.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("树正沟"));
		}
	}

	/**
	 * The home's QR card control. The card is copied out for sharing (to a path the screen fixes
	 * once per process, so one test only opens it), saved to the gallery, and shared.
	 */
	@Test
	public void qrCardIsSavedToTheGalleryAndShared() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.investGames_imbtn).performClick();
		Activity card = AppRun.next(home);
		File copy = new File(Environment.getExternalStorageDirectory(), "jiuzhai/jiuzhai.jpg");
		try (InputStream art = card.getResources().openRawResource(R.drawable.erweima)) {
			assertTrue(java.util.Arrays.equals(art.readAllBytes(), Files.readAllBytes(copy.toPath())));
		}

		card.findViewById(R.id.img_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tips_txt_title).performClick();
		// the gallery has it as a picture file, named in the message
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("保存二维码到/"));
		Bitmap picture = BitmapFactory.decodeFile(toast.substring("保存二维码到".length()));
		Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_logo)).getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), picture.getWidth());
		assertEquals(shown.getPixel(10, 10), picture.getPixel(10, 10));

		card.findViewById(R.id.share_game).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// to WeChat: sent, and the dialog closes
		share.findViewById(R.id.ll_weixin).performClick();
		AppRun.idle();
		assertTrue(!share.isShowing());
	}
}
