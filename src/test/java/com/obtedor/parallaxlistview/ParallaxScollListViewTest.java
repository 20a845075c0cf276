package com.obtedor.parallaxlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovik.jiuzhai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The parallax list with the views a host gives it: pull at the top, release, spring back. */
@RunWith(RobolectricTestRunner.class)
public class ParallaxScollListViewTest {

	@Test
	public void pullStretchesTheHeaderThenRefreshesAndSpringsBack() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		ParallaxScollListView list = new ParallaxScollListView(activity);
		root.addView(list);
		list.setTopView(new View(activity));
		list.setmiddleView(new View(activity));
		list.setViewIcon(new View(activity));
		list.setViewBar(new View(activity));
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
		list.setViewsBounds(ParallaxScollListView.ZOOM_X2);
		final AtomicReference<Handler> refresh = new AtomicReference<Handler>();
		list.setRefreshListener(handler -> refresh.set(handler));
		ImageView image = (ImageView) list.findViewById(R.id.layout_header_image);
		TextView text = (TextView) list.findViewById(R.id.refresh_text);
		int rest = image.getHeight();

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y < 800; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(image.getHeight() > rest);
		assertEquals("松开刷新", text.getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.refresh).getVisibility());

		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		assertNotNull(refresh.get());
		assertEquals("努力加载ing...", text.getText().toString());
		refresh.get().sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(rest, image.getHeight());
		assertEquals(View.GONE, list.findViewById(R.id.refresh).getVisibility());
	}
}
