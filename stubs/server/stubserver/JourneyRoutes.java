/*
 * Part of the back-end stand-in (see TourServer): the recommended journeys. The lines come from
 * data/journeys.json; the day count, the number of spots, the day's spot list and each point's
 * distance and time from the point before are computed here. Pictures and guide audio are
 * placeholders served by this server.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

class JourneyRoutes {

	static final String MEDIA = "/journey/media/";

	static void register(final TourServer server) {
		server.route("/rest/journeys", request -> {
			JSONArray data = new JSONArray(TourServer.text("journeys.json"));
			JSONArray lines = new JSONArray();
			for (int i = 0; i < data.length(); i++) {
				lines.put(line(server.url, i + 1, data.getJSONObject(i)));
			}
			return new JSONObject().put("result", true).put("lines", lines).toString();
		});
		server.route(MEDIA, request -> {
			String name = request.path.substring(MEDIA.length());
			if (name.endsWith(".wav")) {
				return TourServer.silentWav();
			}
			if (name.endsWith(".jpg") || name.endsWith(".png")) {
				return TourServer.image(240, 160, new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.8f)),
						name.endsWith(".jpg") ? "jpg" : "png");
			}
			return null;
		});
	}

	private static JSONObject line(String url, int num, JSONObject data) throws Exception {
		JSONArray days = new JSONArray();
		Set<String> spots = new LinkedHashSet<String>();
		JSONArray dataDays = data.getJSONArray("days");
		for (int d = 0; d < dataDays.length(); d++) {
			JSONObject day = dataDays.getJSONObject(d);
			JSONArray points = new JSONArray();
			StringBuilder viewpots = new StringBuilder();
			JSONArray dataPoints = day.getJSONArray("day_points");
			for (int p = 0; p < dataPoints.length(); p++) {
				JSONObject point = dataPoints.getJSONObject(p);
				String dist = "";
				String timecost = "";
				if (p > 0) {
					double km = km(dataPoints.getJSONObject(p - 1).getString("lonlat"), point.getString("lonlat"));
					// walking 4 km/h; longer stretches by sightseeing bus, 30 km/h
					double speed = point.getInt("v_type") == 1 || km < 1.5 ? 4 : 30;
					dist = String.format(Locale.ROOT, "%.1f公里 ", km);
					timecost = "约" + Math.max(1, Math.round(km / speed * 60)) + "分钟";
				}
				if (point.getInt("v_type") == 2) {
					spots.add(point.getString("point_name"));
				}
				viewpots.append(p > 0 ? "-->" : "").append(point.getString("point_name"));
				String id = point.getString("id");
				points.put(new JSONObject()
						.put("lonlat", point.getString("lonlat"))
						.put("point_name", point.getString("point_name"))
						.put("station_id", point.getString("station_id"))
						.put("audio", point.getBoolean("audio") ? url + MEDIA + id + ".wav" : "")
						.put("v_type", point.getInt("v_type"))
						.put("title", point.getString("title"))
						.put("dist", dist)
						.put("timecost", timecost)
						.put("picture", point.getBoolean("picture") ? url + MEDIA + id + ".jpg" : "")
						.put("desc", point.getString("desc")));
			}
			days.put(new JSONObject()
					.put("day_viewpots", viewpots.toString())
					.put("day_detail", day.getString("day_detail"))
					.put("day_points", points));
		}
		return new JSONObject()
				.put("num", num)
				.put("scenicarea", "九寨沟")
				.put("title", data.getString("title"))
				.put("type", dataDays.length())
				.put("introduce", data.getString("introduce"))
				.put("logo", url + MEDIA + "line" + num + ".png")
				.put("prompt", data.getString("prompt"))
				.put("count", spots.size())
				.put("days", days);
	}

	/** Distance in km between two "lon,lat" points. */
	static double km(String from, String to) throws Exception {
		String[] a = from.split(",");
		String[] b = to.split(",");
		JSONObject place = new JSONObject().put("x", Double.parseDouble(b[0])).put("y", Double.parseDouble(b[1]));
		return SearchRoutes.distance(Double.parseDouble(a[0]), Double.parseDouble(a[1]), place) / 1000;
	}
}
