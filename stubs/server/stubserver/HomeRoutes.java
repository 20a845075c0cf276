/*
 * Part of the back-end stand-in (see TourServer): the home screen's requests.
 */
package stubserver;

import org.json.JSONObject;

class HomeRoutes {

	static void register(final TourServer server) {
		// 7-day forecast; the notice page address points at this server
		server.route("/rest/weather", request -> {
			JSONObject weather = new JSONObject(TourServer.text("weather.json"));
			weather.put("notifyurl", server.url + "/html/notify/");
			return weather.toString();
		});
	}
}
