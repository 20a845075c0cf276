/*
 * Part of the back-end stand-in (see TourServer): visitor statistics. A day's visitors follow its
 * weekday (tourists.json, Sunday first); the day's tickets are the capacity, so what remains is the
 * capacity less the visitors.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

class StatisticRoutes {

	static void register(final TourServer server) {
		// today's visitors and remaining tickets
		server.route("/rest/statistic/solded", request -> {
			JSONObject data = new JSONObject(TourServer.text("tourists.json"));
			int count = visitors(data, Calendar.getInstance());
			return new JSONObject().put("count", String.valueOf(count))
					.put("remain", String.valueOf(data.getInt("capacity") - count)).toString();
		});
		// the seven days before today, newest first, each day as its local midnight in epoch ms
		server.route("/rest/statistic/seven", request -> {
			JSONObject data = new JSONObject(TourServer.text("tourists.json"));
			Calendar day = Calendar.getInstance();
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			JSONArray days = new JSONArray();
			for (int i = 0; i < 7; i++) {
				day.add(Calendar.DAY_OF_MONTH, -1);
				days.put(new JSONObject().put("utime", String.valueOf(day.getTimeInMillis()))
						.put("count", String.valueOf(visitors(data, day))));
			}
			return days.toString();
		});
	}

	private static int visitors(JSONObject data, Calendar day) throws Exception {
		return data.getJSONArray("weekday").getInt(day.get(Calendar.DAY_OF_WEEK) - 1);
	}
}
