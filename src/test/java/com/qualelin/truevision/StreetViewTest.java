package com.qualelin.truevision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreetViewTest {
	private static final String KEY = "D41D8CD98F00B204E9800998ECF8427E";
	private static final String STATION = "{\"StationID\":\"000073-0-201201260312420232\",\"L\":103.9,\"B\":33.2,"
			+ "\"Yaw\":30,\"Next\":\"000073-0-201201260312430338\",\"Previous\":null,\"Address\":\"诺日朗\","
			+ "\"CityCode\":\"513225\",\"DataType\":\"G\",\"JunctionItems\":[{\"L\":103.901,\"B\":33.2,"
			+ "\"RoadName\":\"S301\",\"StationID\":\"000073-0-201201260312440342\",\"Yaw\":120}]}";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/streetview/station", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			requests.add(query);
			if (!query.contains("key=" + KEY))
				reply(exchange, 401, new byte[0]);
			else
				reply(exchange, 200, STATION.getBytes("UTF-8"));
		});
		server.createContext("/streetview/tiles/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			reply(exchange, 200, PNG);
		});
		server.start();
		System.setProperty("jiuzhai.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("jiuzhai.server");
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	@Test
	public void loadsNearestPanoramaThenTurnsToward() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final StreetView view = new StreetView(activity, null);
		final boolean[] noStreetView = { true };
		final int[] pictures = { 0 };
		final float[] yaw = { -1 };
		view.setOnNoTrueVisionListener(flag -> noStreetView[0] = flag);
		view.setOnFirstPanoPicLoadListener(() -> pictures[0]++);
		view.setYawChangeListener(y -> yaw[0] = y);
		view.init(KEY);
		view.setStreetViewFirstLoadListener(() -> view.loadStreetViewByPosition(103.9001, 33.2001));
		for (int i = 0; i < 500 && pictures[0] == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertFalse(noStreetView[0]);
		assertEquals(1, pictures[0]);
		assertEquals(30.0, view.getYaw(), 1e-9);
		assertTrue(requests.contains("lon=103.9001&lat=33.2001&radius=0.01&key=" + KEY));
		// the panorama camera "V" of the station, its six level-0 faces
		assertTrue(requests.contains("/streetview/tiles/000073-V-201201260312420232-B-0-5-0-0.jpg"));

		// due east of the station: 90 degrees from north, 60 to the right of its heading
		view.aimToLocation(103.91, 33.2);
		assertEquals(60f, yaw[0], 0.01f);
		view.finish();
	}
}
