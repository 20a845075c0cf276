/*
 * Stand-in for the app's back-end server (which can't be had here): a small HTTP server on a free
 * loopback port that answers exactly the requests the app makes, from the data files in
 * stubs/server/data, computing each answer from the request. start() sets the system property
 * jiuzhai.server, the base URL the app's TourHttpApi and its fixed addresses use.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class TourServer {

	/** One request: its path, and the query and form parameters, decoded. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** Answers one path: a String is sent as JSON text, a byte[] as it is, null as 404. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	private static TourServer sRunning;

	public static final File DATA = new File(System.getProperty("user.dir"), "stubs/server/data");

	public final String url;
	private final HttpServer mServer;
	private final Map<String, Route> mRoutes = new LinkedHashMap<String, Route>();

	/** Starts the server once per process and points the app at it. */
	public static synchronized TourServer start() throws IOException {
		if (sRunning == null) {
			sRunning = new TourServer();
		}
		System.setProperty("jiuzhai.server", sRunning.url);
		return sRunning;
	}

	private TourServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		url = "http://127.0.0.1:" + mServer.getAddress().getPort();
		HomeRoutes.register(this);
		MyhomeRoutes.register(this);
		HomeListRoutes.register(this);
		StatisticRoutes.register(this);
		TicketRoutes.register(this);
		SearchRoutes.register(this);
		SettingRoutes.register(this);
		StreetViewRoutes.register(this);
		MapRoutes.register(this);
		ArRoutes.register(this);
		JourneyRoutes.register(this);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Adds a route for a path; a path ending in "/" answers every path below it. */
	public void route(String path, Route route) {
		mRoutes.put(path, route);
	}

	/** An answer with no body and the given HTTP status. */
	public static Object status(int code) {
		return code;
	}

	/** A picture of one colour, encoded as "png" or "jpg". */
	public static byte[] image(int width, int height, Color color, String format) throws IOException {
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, format, out);
		return out.toByteArray();
	}

	/** Half a second of silence as a WAV file (8 kHz, 8 bit, mono). */
	public static byte[] silentWav() {
		int samples = 4000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		le(out, 36 + samples, 4);
		out.writeBytes("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2);
		le(out, 1, 2);
		le(out, 8000, 4);
		le(out, 8000, 4);
		le(out, 1, 2);
		le(out, 8, 2);
		out.writeBytes("data".getBytes());
		le(out, samples, 4);
		for (int i = 0; i < samples; i++) {
			out.write(128);
		}
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write(value >> (8 * i) & 0xff);
		}
	}

	public static String text(String file) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Request request = new Request(path);
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		if ("POST".equals(exchange.getRequestMethod())) {
			parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
		}
		Object answer = null;
		int status = 200;
		try {
			Route route = mRoutes.get(path);
			for (Map.Entry<String, Route> e : mRoutes.entrySet()) {
				if (route == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
					route = e.getValue();
				}
			}
			answer = route == null ? null : route.answer(request);
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e);
		}
		byte[] body;
		if (answer instanceof Integer) {
			status = (Integer) answer;
			body = new byte[0];
		} else if (answer instanceof byte[]) {
			body = (byte[]) answer;
		} else {
			if (answer == null) {
				status = 404;
				answer = "not found";
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		// a file asked for from a byte on (resumed download): that part only
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (status == 200 && answer instanceof byte[] && range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] ends = range.substring(6).split("-", -1);
			int from = Integer.parseInt(ends[0]);
			int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			body = java.util.Arrays.copyOfRange(body, from, Math.max(from, to + 1));
			status = 206;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		// large files come at a phone network's pace (16 KB every 20 ms), small answers at once
		for (int off = 0; off < body.length; off += 16384) {
			out.write(body, off, Math.min(16384, body.length - off));
			if (body.length > 65536) {
				out.flush();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		out.close();
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
