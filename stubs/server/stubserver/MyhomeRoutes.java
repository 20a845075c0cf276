/*
 * Part of the back-end stand-in (see TourServer): my home's requests, the feedback (stored here
 * and counted) and the notice pages a push notice points at.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyhomeRoutes {

	private static final List<Map<String, String>> sSuggestions = new ArrayList<Map<String, String>>();

	/** The feedback received so far, oldest first. */
	public static List<Map<String, String>> suggestions() {
		synchronized (sSuggestions) {
			return new ArrayList<Map<String, String>>(sSuggestions);
		}
	}

	static void register(TourServer server) {
		// feedback: stored with the sender's device, version and model; empty text is refused
		server.route("/rest/suggest", request -> {
			JSONObject answer = new JSONObject();
			if (request.get("content").trim().isEmpty()) {
				return answer.put("result", 400).put("msg", "content is empty").toString();
			}
			synchronized (sSuggestions) {
				sSuggestions.add(new HashMap<String, String>(request.params));
				return answer.put("result", 200).put("count", sSuggestions.size()).toString();
			}
		});
		// a notice's page: /html/notify/<name>.html, from the notices data file
		server.route("/html/notify/", request -> {
			String name = request.path.substring("/html/notify/".length());
			if (!name.endsWith(".html")) {
				return null;
			}
			JSONObject notice = new JSONObject(TourServer.text("notices.json")).optJSONObject(name.substring(0, name.length() - 5));
			if (notice == null) {
				return null;
			}
			String page = "<html><head><meta charset=\"utf-8\"><title>" + escape(notice.getString("title")) + "</title></head><body><h3>"
					+ escape(notice.getString("title")) + "</h3><p>" + escape(notice.getString("body")) + "</p></body></html>";
			return page.getBytes("UTF-8");
		});
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
