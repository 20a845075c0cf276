package com.minovik.jiuzhai.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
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
}
