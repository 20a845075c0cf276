package com.minovik.jiuzhai.util.net;

import static org.junit.Assert.assertEquals;

import com.minovik.jiuzhai.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.TourServer;

/** The request cache the app sets up at start. */
@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

	@Test
	public void repeatedGetIsServedFromTheCache() throws Exception {
		AppRun.launch();
		final AtomicInteger asked = new AtomicInteger();
		TourServer server = TourServer.start();
		server.route("/rest/test/counted", request -> String.valueOf(asked.incrementAndGet()));
		String url = server.url + "/rest/test/counted";
		assertEquals("1\n", Caller.doGet(url));
		assertEquals("1\n", Caller.doGet(url));
		assertEquals(1, asked.get());
	}
}
