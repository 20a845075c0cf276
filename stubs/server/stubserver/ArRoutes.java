/*
 * Part of the back-end stand-in (see TourServer): the places of one type around a point, within a
 * range in metres (0: at any distance), nearest first, from the search data
 * (data/search_pois.json, see SearchRoutes). The AR view asks for them by category.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ArRoutes {

	static void register(final TourServer server) {
		server.route("/rest/search/nearby", request -> {
			int type = request.getInt("poiType", 0);
			int range = request.getInt("range", 0);
			String[] lonlat = request.get("lonlat").split(",");
			final double lon;
			final double lat;
			try {
				lon = Double.parseDouble(lonlat[0]);
				lat = Double.parseDouble(lonlat[1]);
			} catch (RuntimeException e) {
				return new JSONObject().put("result", false).toString();
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject poi : SearchRoutes.pois()) {
				if (poi.getInt("type") == type && (range <= 0 || SearchRoutes.distance(lon, lat, poi) <= range)) {
					found.add(poi);
				}
			}
			found.sort(Comparator.comparingDouble((JSONObject p) -> SearchRoutes.distance(lon, lat, p)));
			JSONArray array = new JSONArray();
			for (JSONObject poi : found) {
				JSONObject row = SearchRoutes.row(server, poi, Math.round(SearchRoutes.distance(lon, lat, poi)));
				row.remove("position");
				array.put(row.put("lonlat", poi.getDouble("x") + "," + poi.getDouble("y")).put("poiType", type));
			}
			return new JSONObject().put("result", true).put("poiType", type).put("count", found.size())
					.put("array", array).toString();
		});
	}
}
