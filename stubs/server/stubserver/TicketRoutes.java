/*
 * Part of the back-end stand-in (see TourServer): tickets and orders. Ticket types and prices for a
 * day come from data/tickets.json (peak or low season by the day); a submitted order is checked,
 * priced from those prices and kept in memory with new trade and order numbers. The payment page
 * stands for a billing service that can't be had here: it answers every order unpaid and never
 * marks one paid; only test code can (src/test/java/stubserver/Billing.java).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TicketRoutes {

	/** One stored order. */
	static class Order {
		String tradeno, orid, b2borid;
		double total;
		boolean paid;
	}

	static final Map<String, Order> ORDERS = new LinkedHashMap<String, Order>();
	private static int sNext = 100001;

	static void register(final TourServer server) {
		server.route("/rest/ticket/info", request -> {
			JSONArray nodes = new JSONArray();
			JSONObject data = new JSONObject(TourServer.text("tickets.json"));
			String date = request.get("date");
			if (bookable(date, data.getInt("days"))) {
				String season = peak(date, data.getJSONObject("peak")) ? "peak" : "low";
				JSONArray types = data.getJSONArray("types");
				for (int i = 0; i < types.length(); i++) {
					JSONObject type = types.getJSONObject(i);
					nodes.put(new JSONObject().put("sztickettypename", type.getString("sztickettypename"))
							.put("szcrowdkindname", type.getString("szcrowdkindname"))
							.put("mactualsaleprice", type.getString(season))
							.put("itickettypeid", type.getString("itickettypeid"))
							.put("icrowdkindid", type.getString("icrowdkindid")));
				}
			}
			return new JSONObject().put("ticketbook", new JSONObject().put("nodes", nodes)).toString();
		});

		server.route("/rest/ticket/order/submit", request -> {
			JSONObject data = new JSONObject(TourServer.text("tickets.json"));
			if (request.get("username").trim().isEmpty() || request.get("idnum").trim().isEmpty()
					|| request.get("phone").trim().isEmpty()) {
				throw new IllegalArgumentException("visitor missing");
			}
			JSONArray tickets = new JSONArray(request.get("tickets"));
			if (tickets.length() == 0) {
				throw new IllegalArgumentException("no tickets");
			}
			JSONArray nodes = new JSONArray();
			double total = 0;
			for (int i = 0; i < tickets.length(); i++) {
				JSONObject ticket = tickets.getJSONObject(i);
				String date = ticket.getString("date");
				int num = Integer.parseInt(ticket.getString("num"));
				JSONObject type = type(data, ticket.getString("tickettypeid"), ticket.getString("icrowdkindid"));
				if (num < 1 || type == null || !bookable(date, data.getInt("days"))
						|| !data.getString("scenicid").equals(ticket.getString("scenicid"))) {
					throw new IllegalArgumentException("bad ticket " + ticket);
				}
				total += num * Double.parseDouble(type.getString(peak(date, data.getJSONObject("peak")) ? "peak" : "low"));
				nodes.put(new JSONObject().put("icrowdkindid", type.getString("icrowdkindid"))
						.put("iscenicid", ticket.getString("scenicid")).put("itickettypeid", type.getString("itickettypeid"))
						.put("num", String.valueOf(num)).put("playtime", date));
			}
			Order order = new Order();
			synchronized (ORDERS) {
				int number = sNext++;
				order.orid = String.valueOf(number);
				order.b2borid = "B" + number;
				order.tradeno = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + number;
				order.total = total;
				ORDERS.put(order.tradeno, order);
			}
			return new JSONObject().put("username", request.get("username")).put("usid", request.get("idnum"))
					.put("tradeno", order.tradeno).put("orid", order.orid).put("b2borid", order.b2borid)
					.put("nodes", nodes)
					.put("members", new JSONArray().put(new JSONObject().put("username", request.get("username"))
							.put("phone", request.get("phone"))))
					.toString();
		});

		// the order's paid amount
		server.route("/rest/ticket/order", request -> {
			Order order = byOrid(request.get("orid"));
			if (order == null) {
				return new JSONObject().toString();
			}
			return new JSONObject().put("morder", new JSONObject().put("orid", order.orid).put("tradeno", order.tradeno)
					.put("pmva", String.valueOf(order.paid ? order.total : 0.0))).toString();
		});

		// the billing service's page for an order; a paid order leads back to the shop's call_back_url
		server.route("/rest/ticket/pay", request -> {
			Order order = ORDERS.get(request.get("tradeno"));
			String body;
			if (order == null) {
				body = "<p>没有这个订单</p>";
			} else if (order.paid) {
				body = "<p>订单 " + order.tradeno + " 已支付 ￥" + order.total + "</p><a href=\"" + server.url
						+ "/rest/ticket/call_back_url?tradeno=" + order.tradeno + "\">返回</a>";
			} else {
				body = "<p>订单 " + order.tradeno + " 应付 ￥" + order.total + "</p><p>未支付：支付服务不可用</p>";
			}
			return page(body);
		});
		server.route("/rest/ticket/call_back_url", request -> page("<p>支付完成</p>"));
	}

	/** The stored order's total, as the server computed it. */
	public static double total(String tradeno) {
		return ORDERS.get(tradeno).total;
	}

	private static Order byOrid(String orid) {
		synchronized (ORDERS) {
			for (Order order : ORDERS.values()) {
				if (order.orid.equals(orid)) {
					return order;
				}
			}
		}
		return null;
	}

	private static JSONObject type(JSONObject data, String typeId, String crowdId) throws JSONException {
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			if (type.getString("itickettypeid").equals(typeId) && type.getString("icrowdkindid").equals(crowdId)) {
				return type;
			}
		}
		return null;
	}

	/** A day from today on, within the bookable days. */
	private static boolean bookable(String date, int days) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		fmt.setLenient(false);
		try {
			Date day = fmt.parse(date);
			Calendar first = Calendar.getInstance();
			first.setTime(fmt.parse(fmt.format(new Date())));
			Calendar last = (Calendar) first.clone();
			last.add(Calendar.DAY_OF_MONTH, days);
			return !day.before(first.getTime()) && day.before(last.getTime());
		} catch (ParseException e) {
			return false;
		}
	}

	private static boolean peak(String date, JSONObject peak) throws JSONException {
		String monthDay = date.substring(5);
		return monthDay.compareTo(peak.getString("from")) >= 0 && monthDay.compareTo(peak.getString("to")) <= 0;
	}

	private static byte[] page(String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
