/*
 * Part of the back-end stand-in (see TourServer): the home screen's lists, paged from the data
 * files (street-view spots viewpots.json, food articles foods.json, questions questions.json), the
 * article and question web pages, and placeholder pictures for every picture address they name.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class HomeListRoutes {

	static void register(final TourServer server) {
		// spots: pageNum from 1, dataNum rows a page
		server.route("/rest/viewpot/list", request -> page(server, "viewpots.json",
				request.getInt("pageNum", 0), request.getInt("dataNum", 0), "pageNum", "dataNum"));
		// food articles: page from 1, limit rows a page
		server.route("/rest/food/list", request -> page(server, "foods.json",
				request.getInt("page", 0), request.getInt("limit", 0), "page", "limit"));
		server.route("/rest/question/list", request -> page(server, "questions.json",
				request.getInt("page", 0), request.getInt("limit", 0), "page", "limit"));

		server.route("/html/food/", request -> {
			JSONObject food = item("foods.json", request.path);
			if (food == null) {
				return null;
			}
			StringBuilder body = new StringBuilder("<p>" + food.getString("summary") + "</p>");
			JSONArray recs = food.getJSONArray("recommendations");
			for (int i = 0; i < recs.length(); i++) {
				body.append("<p>推荐：").append(recs.getJSONObject(i).getString("name")).append("</p>");
			}
			return page(food.getString("title"), body.toString());
		});
		server.route("/html/question/", request -> {
			JSONObject question = item("questions.json", request.path);
			return question == null ? null : page(question.getString("q"), "<p>" + question.getString("a") + "</p>");
		});

		TourServer.Route picture = request -> picture(request.path);
		server.route("/img/spot/", picture);
		server.route("/img/food/", picture);
		server.route("/img/question/", picture);
	}

	/** One page of a data file's rows, with the picture and page addresses on this server. */
	private static String page(TourServer server, String file, int page, int size, String pageKey, String sizeKey)
			throws Exception {
		JSONObject answer = new JSONObject();
		if (page < 1 || size < 1) {
			return answer.put("result", false).toString();
		}
		JSONArray all = new JSONArray(TourServer.text(file));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, all.length()); i++) {
			rows.put(onServer(server, all.getJSONObject(i)));
		}
		return answer.put("result", true).put("total", all.length()).put(pageKey, page).put(sizeKey, size)
				.put("rows", rows).toString();
	}

	/** Turns every address in a row ("/...") into one on this server, nested rows included. */
	private static Object onServer(TourServer server, Object value) throws Exception {
		if (value instanceof String && ((String) value).startsWith("/")) {
			return server.url + value;
		} else if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			JSONArray keys = o.names();
			for (int i = 0; keys != null && i < keys.length(); i++) {
				o.put(keys.getString(i), onServer(server, o.get(keys.getString(i))));
			}
		} else if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.length(); i++) {
				a.put(i, onServer(server, a.get(i)));
			}
		}
		return value;
	}

	/** The row of a data file whose page address is the requested path, e.g. /html/food/2.html. */
	private static JSONObject item(String file, String path) throws Exception {
		JSONArray all = new JSONArray(TourServer.text(file));
		for (int i = 0; i < all.length(); i++) {
			JSONObject row = all.getJSONObject(i);
			if (path.equals(row.optString("detail", row.optString("url")))) {
				return row;
			}
		}
		return null;
	}

	private static byte[] page(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A plain PNG whose colour follows the picture's address. */
	private static byte[] picture(String path) throws Exception {
		BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
