/*
 * Part of the back-end stand-in (see TourServer): street-view stations and their image tiles.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;

class StreetViewRoutes {

	/** The key the street-view library sends with each request. */
	static final String KEY = "D41D8CD98F00B204E9800998ECF8427E";

	static void register(TourServer server) {
		// one station by its id, or the nearest inside the square +-radius around lon/lat
		server.route("/streetview/station", request -> {
			if (!KEY.equals(request.get("key"))) {
				return TourServer.status(401);
			}
			JSONArray stations = new JSONArray(TourServer.text("stations.json"));
			JSONObject found = null;
			double best = Double.MAX_VALUE;
			for (int i = 0; i < stations.length(); i++) {
				JSONObject s = stations.getJSONObject(i);
				if (!request.get("stationId").isEmpty()) {
					if (s.getString("StationID").equals(request.get("stationId"))) {
						found = s;
					}
					continue;
				}
				double dx = Math.abs(s.getDouble("L") - Double.parseDouble(request.get("lon")));
				double dy = Math.abs(s.getDouble("B") - Double.parseDouble(request.get("lat")));
				double radius = Double.parseDouble(request.get("radius"));
				if (dx <= radius && dy <= radius && dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					found = s;
				}
			}
			return found == null ? null : found.toString();
		});
		// a square tile of one colour for each face and quarter
		server.route("/streetview/tiles/", request -> {
			String[] parts = request.path.replace(".jpg", "").split("-");
			int face = Integer.parseInt(parts[parts.length - 3]);
			int quarter = Integer.parseInt(parts[parts.length - 2]);
			return TourServer.image(256, 256, Color.getHSBColor(face / 6f, 0.4f + quarter * 0.1f, 0.9f), "jpg");
		});
	}
}
