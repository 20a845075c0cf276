package com.minovik.jiuzhai.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.mapapi.core.CjtFactory;
import com.dorteren.mapapi.core.FPoint64;
import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopUpVoiceActivityTest {

	private static final double[] FALLS = { 103.902816, 33.203099 }, MIRROR = { 103.882809, 33.242065 };

	/** A GPS fix at the spot, once the map engine has it (its feed runs each second): the activity it started. */
	private static Intent fix(double[] spot) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		RouteTest.gps(spot[0], spot[1]);
		final FPoint64 car = CjtFactory.getJniCore().encryptD(spot[0], spot[1]);
		AppRun.waitFor(() -> {
			FPoint64 at = CjtFactory.getJniCore().getLastGpsPos();
			return at.mLng == car.mLng && at.mLat == car.mLat;
		});
		AppRun.idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void nearASpotTheMapOpensItsAudioGuideWhileTheSwitchIsOn() throws Exception {
		Activity home = AppRun.launch();
		home.findViewById(R.id.rl_map).performClick();
		AppRun.next(home);

		// the switch is on, as on a first start
		Intent falls = fix(FALLS);
		assertEquals(PopUpVoiceActivity.class.getName(), falls.getComponent().getClassName());
		ActivityController<PopUpVoiceActivity> popUp = Robolectric.buildActivity(PopUpVoiceActivity.class, falls).setup();
		final Activity voice = popUp.get();
		assertEquals("诺日朗瀑布", text(voice, R.id.voice_name));
		AppRun.waitFor(() -> text(voice, R.id.introl).contains("宽阔的瀑布从林间层层跌落"));
		// playing: the icon turns to stop
		final ImageView icon = (ImageView) voice.findViewById(R.id.iv_voice);
		AppRun.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.v_stop);
		// the next spot reaches the open pop-up (singleTop)
		popUp.newIntent(fix(MIRROR));
		assertEquals("镜海", text(voice, R.id.voice_name));
		AppRun.waitFor(() -> text(voice, R.id.introl).contains("无风时湖面平静如镜"));

		// switched off in the settings, the same fixes open nothing
		home.findViewById(R.id.setting_imbtn).performClick();
		AppRun.next(home).findViewById(R.id.tb_auto_play).performClick();
		assertNull(fix(FALLS));
		assertNull(fix(MIRROR));
	}
}
