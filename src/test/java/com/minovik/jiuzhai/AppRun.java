package com.minovik.jiuzhai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.minovik.jiuzhai.tips.util.MusicService;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.TourServer;

/** Runs the app as Android would: the stub server, a device, the launcher, and the screens it starts. */
public class AppRun {

	public static final double LONGITUDE = 103.917873;
	public static final double LATITUDE = 33.267779;

	/** Starts the stub server and gives the device what a phone would: ids, permissions, a location. */
	public static void device() throws Exception {
		TourServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864000000000001");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(LONGITUDE);
		location.setLatitude(LATITUDE);
		location.setAltitude(2000);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
		// the phone's storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// audio plays (two seconds for any source), and the audio guide's music service runs
		// when it is bound, created then, as on a phone
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
				new ComponentName(app, MusicService.class), Robolectric.buildService(MusicService.class).get().new MusicBinder() {
					@Override
					public MusicService getService() {
						return Robolectric.buildService(MusicService.class).create().get();
					}
				});
	}

	/** Launches the MAIN/LAUNCHER activity of the manifest and lets the splash pass to the home screen. */
	public static Activity launch() throws Exception {
		device();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity welcome = start(launcher);
		waitFor(() -> !welcome.getSharedPreferences("weatherData", Context.MODE_PRIVATE).getString("m_strWeatherName", "").isEmpty());
		// the splash's other task (run after the weather, one at a time) ends within its second, as on a phone
		CountDownLatch tasks = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
		tasks.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return next(welcome);
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Follows the activity that the given one started last. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		}
		return start(intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the app's tasks work on real threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * The visible text of a view tree, one line per text view; none from a view whose layout gives it no
	 * room (a 0dp side laid out at 0, as a button's word while the button is gone).
	 */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		ViewGroup.LayoutParams size = view.getLayoutParams();
		if (view.getVisibility() != View.VISIBLE || size != null && view.isLaidOut() && !view.isLayoutRequested()
				&& (size.width == 0 && view.getWidth() == 0 || size.height == 0 && view.getHeight() == 0)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
