package com.minovik.jiuzhai.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.AppRun;
import com.minovik.jiuzhai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopUpVoiceActivityTest {

	@Test
	public void audioGuideShowsTheSpotsIntroAndPlaysItsAudio() throws Exception {
		AppRun.device();
		final Activity voice = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PopUpVoiceActivity.class)
				.putExtra("voiceName", "翠湖"));
		final TextView intro = (TextView) voice.findViewById(R.id.introl);
		AppRun.waitFor(() -> intro.length() > 0);
		assertEquals("　　湖水清澈见底，四周林木倒映其中。\n", intro.getText().toString());
		// playing: the icon turns to stop
		final ImageView icon = (ImageView) voice.findViewById(R.id.iv_voice);
		AppRun.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.v_stop);
	}
}
