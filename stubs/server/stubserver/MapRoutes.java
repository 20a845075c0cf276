/*
 * Part of the back-end stand-in (see TourServer): the map's place requests, answered from
 * data/pois.json (places around the scenic area, plain "lon,lat" positions), with distances
 * computed from the asked point, plus the places' placeholder pictures and audio guides.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

class MapRoutes {

	static void register(final TourServer server) {
		// places of a type (and keyword) around a point, nearest first, within range metres
		// (0: any), one page of dataNum
		server.route("/rest/poi/nearby", request -> {
			double[] at = lonlat(request.get("lonlat"));
			int type = request.getInt("poitype", 0);
			String keyword = request.get("keyword");
			int range = request.getInt("range", 0);
			int pageNum = Math.max(1, request.getInt("pageNum", 1));
			int dataNum = Math.max(1, request.getInt("dataNum", 10));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject poi : pois(server)) {
				if (poi.getInt("poitype") != type) {
					continue;
				}
				if (!keyword.isEmpty() && !poi.getString("name").contains(keyword)
						&& !poi.getString("subtype").contains(keyword)) {
					continue;
				}
				double d = SearchRoutes.distance(at[0], at[1], poi.getJSONObject("position"));
				if (range > 0 && d > range) {
					continue;
				}
				poi.put("distance", d);
				found.add(poi);
			}
			found.sort((a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
			JSONArray rows = new JSONArray();
			for (int i = (pageNum - 1) * dataNum; i < found.size() && i < pageNum * dataNum; i++) {
				rows.put(found.get(i));
			}
			return new JSONObject().put("result", true).put("count", found.size()).put("pageNum", pageNum)
					.put("dataNum", dataNum).put("lonlat", request.get("lonlat")).put("range", range)
					.put("poitype", type).put("rows", rows).toString();
		});

		// what is at a point: the nearest place, its name as "result"
		server.route("/rest/poi/at", request -> {
			double[] at = lonlat(request.get("lonlat"));
			JSONObject nearest = null;
			for (JSONObject poi : pois(server)) {
				poi.put("distance", (int) Math.round(SearchRoutes.distance(at[0], at[1], poi.getJSONObject("position"))));
				if (nearest == null || poi.getInt("distance") < nearest.getInt("distance")) {
					nearest = poi;
				}
			}
			return nearest.put("result", nearest.getString("name")).toString();
		});

		// a place by name
		server.route("/rest/poi/detail", request -> {
			JSONObject poi = byName(server, request.get("name"), 0);
			return poi == null ? null : poi.put("result", poi.getString("name")).toString();
		});

		// a scenic spot by name: its introduction and audio guide
		server.route("/rest/viewspot", request -> {
			JSONObject poi = byName(server, request.get("name"), 1);
			return poi == null ? null : poi.put("result", poi.getString("name")).toString();
		});

		// placeholder media: a picture per place, a short silent audio guide per spot
		server.route("/media/poi/", request -> TourServer.image(160, 120, new Color(0x7FA37F), "png"));
		server.route("/media/voice/", request -> TourServer.silentWav());
	}

	/** The places, with their media addresses pointing at this server. */
	private static List<JSONObject> pois(TourServer server) throws Exception {
		JSONArray all = new JSONArray(TourServer.text("pois.json"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject poi = all.getJSONObject(i);
			if (poi.has("audio")) {
				poi.put("audio", server.url + poi.getString("audio"));
			}
			JSONArray pictures = poi.getJSONArray("picture");
			for (int k = 0; k < pictures.length(); k++) {
				pictures.put(k, server.url + pictures.getString(k));
			}
			if (poi.getString("image").length() > 0) {
				poi.put("image", server.url + poi.getString("image"));
			}
			list.add(poi);
		}
		return list;
	}

	/** The place of that name (of that type, 0: any), or null. */
	private static JSONObject byName(TourServer server, String name, int type) throws Exception {
		for (JSONObject poi : pois(server)) {
			if (poi.getString("name").equals(name) && (type == 0 || poi.getInt("poitype") == type)) {
				return poi;
			}
		}
		return null;
	}

	private static double[] lonlat(String s) {
		String[] p = s.split(",");
		return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
	}

}
