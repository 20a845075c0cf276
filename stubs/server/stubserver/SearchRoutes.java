/*
 * Part of the back-end stand-in (see TourServer): search by category and by keyword over the
 * places around the scenic area (data/search_pois.json), ordered by the distance from the point asked
 * for and paged; the places' pictures, audio guides and hotel booking pages as placeholders.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class SearchRoutes {

	static void register(final TourServer server) {
		// places of a type (poiType), optionally of a subtype and little type
		server.route("/rest/search/classify", request -> {
			int type = request.getInt("poiType", 0);
			String subtype = request.get("subtype");
			String littletype = request.get("littletype");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject poi : pois()) {
				if (poi.getInt("type") == type && (subtype.isEmpty() || subtype.equals(poi.getString("subtype")))
						&& (littletype.isEmpty() || littletype.equals(poi.getString("littletype")))) {
					found.add(poi);
				}
			}
			JSONObject answer = page(server, request, found);
			if (answer.getBoolean("result")) {
				answer.put("poiType", type);
			}
			return answer.toString();
		});
		// places whose name, pinyin, subtype or little type holds the keyword
		server.route("/rest/search/keyword", request -> {
			String keyword = request.get("keyword").trim().toLowerCase(Locale.ROOT);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject poi : pois()) {
				for (String key : new String[] {"name", "pinyin", "subtype", "littletype"}) {
					if (!keyword.isEmpty() && poi.getString(key).toLowerCase(Locale.ROOT).contains(keyword)) {
						found.add(poi);
						break;
					}
				}
			}
			return page(server, request, found).toString();
		});
		server.route("/picture/poi/", request -> Files.readAllBytes(new java.io.File(TourServer.DATA, "search_poi.png").toPath()));
		server.route("/picture/jiuzhaigou/viewspot/",
				request -> Files.readAllBytes(new java.io.File(TourServer.DATA, "search_poi.png").toPath()));
		server.route("/audio/poi/", request -> TourServer.silentWav());
		// a hotel's booking page
		server.route("/html/hotel/", request -> {
			String id = request.path.substring("/html/hotel/".length());
			for (JSONObject poi : pois()) {
				if (poi.getString("id").equals(id)) {
					return ("<html><head><meta charset=\"utf-8\"><title>" + poi.getString("name") + "</title></head><body><h3>"
							+ poi.getString("name") + "</h3><p>" + poi.getString("address") + "</p><p>预订电话："
							+ poi.getString("phone") + "</p></body></html>").getBytes("UTF-8");
				}
			}
			return null;
		});
	}

	static List<JSONObject> pois() throws Exception {
		JSONArray all = new JSONArray(TourServer.text("search_pois.json"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return list;
	}

	/** The page asked for (pageNum from 1, dataNum rows) of the places, nearest to lonlat first. */
	private static JSONObject page(TourServer server, TourServer.Request request, List<JSONObject> found)
			throws Exception {
		String[] lonlat = request.get("lonlat").split(",");
		int pageNum = request.getInt("pageNum", 1);
		int dataNum = request.getInt("dataNum", 10);
		if (lonlat.length != 2 || pageNum < 1 || dataNum < 1) {
			return new JSONObject().put("result", false);
		}
		final double lon = Double.parseDouble(lonlat[0]);
		final double lat = Double.parseDouble(lonlat[1]);
		found.sort(Comparator.comparingDouble((JSONObject p) -> distance(lon, lat, p)));
		JSONArray rows = new JSONArray();
		for (int i = (pageNum - 1) * dataNum; i < found.size() && i < pageNum * dataNum; i++) {
			rows.put(row(server, found.get(i), Math.round(distance(lon, lat, found.get(i)))));
		}
		return new JSONObject().put("result", true).put("total", found.size()).put("pageNum", pageNum)
				.put("dataNum", dataNum).put("rows", rows);
	}

	static JSONObject row(TourServer server, JSONObject poi, long distance) throws Exception {
		String id = poi.getString("id");
		JSONArray pictures = new JSONArray();
		for (int i = 1; i <= poi.optInt("pictures"); i++) {
			pictures.put(server.url + "/picture/poi/" + id + "_" + i + ".png");
		}
		JSONObject row = new JSONObject()
				.put("_id", new JSONObject().put("$oid", id))
				.put("name", poi.getString("name"))
				.put("pinyin", poi.getString("pinyin"))
				.put("type", String.valueOf(poi.getInt("type")))
				.put("subtype", poi.getString("subtype"))
				.put("littletype", poi.getString("littletype"))
				.put("position", new JSONObject().put("x", poi.getDouble("x")).put("y", poi.getDouble("y")))
				.put("address", poi.getString("address"))
				.put("phone", poi.getString("phone"))
				.put("introduce", poi.getString("introduce"))
				.put("logo", server.url + "/picture/poi/" + id + "_logo.png")
				.put("picture", pictures)
				.put("audio", poi.optBoolean("audio") ? server.url + "/audio/poi/" + id + ".wav" : "")
				.put("sid", poi.optString("sid"))
				.put("tcbook", poi.optBoolean("tcbook") ? server.url + "/html/hotel/" + id : "")
				.put("scenicarea", "九寨沟")
				.put("remarks", "")
				.put("comment", "")
				.put("districtId", 513225)
				.put("distance", distance);
		if (poi.has("rank")) {
			row.put("rank", poi.getInt("rank"));
		}
		return row;
	}

	/** Metres between a point and a place (haversine). */
	static double distance(double lon, double lat, JSONObject poi) {
		double p1 = Math.toRadians(lat);
		double p2 = Math.toRadians(poi.optDouble("y"));
		double dp = p2 - p1;
		double dl = Math.toRadians(poi.optDouble("x") - lon);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6378137.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
