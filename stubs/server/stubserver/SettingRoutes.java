/*
 * Part of the back-end stand-in (see TourServer): settings and app update. The update information
 * (the version published is update.json's, or the system property stubserver.version when set), the
 * offline voice pack (a zip the server makes of the guide audio its data names) and the new
 * app package (a small apk-like zip) are made here.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SettingRoutes {

	static void register(final TourServer server) {
		// newest version of the app; the package is offered from this server
		server.route("/rest/app/update", request -> {
			JSONObject update = new JSONObject(TourServer.text("update.json")).put("version", version());
			update.put("result", true);
			update.put("download_url", server.url + "/download/app/jiuzhai-" + update.getString("version") + ".apk");
			return update.toString();
		});
		// the app package of the newest version
		server.route("/download/app/", request -> {
			String version = version();
			if (!request.path.equals("/download/app/jiuzhai-" + version + ".apk")) {
				return null;
			}
			Map<String, byte[]> files = new TreeMap<String, byte[]>();
			files.put("AndroidManifest.xml", ("<manifest package=\"com.minovik.jiuzhai\" android:versionName=\""
					+ version + "\"/>").getBytes(StandardCharsets.UTF_8));
			byte[] dex = new byte[48 * 1024];
			System.arraycopy("dex\n035\0".getBytes(StandardCharsets.ISO_8859_1), 0, dex, 0, 8);
			files.put("classes.dex", dex);
			files.put("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n".getBytes(StandardCharsets.UTF_8));
			return zip(files);
		});
		// offline voice pack: <md5 of the audio address>.mp3 for every guide audio in the data
		server.route("/download/mp3.zip", request -> {
			TreeSet<String> audio = new TreeSet<String>();
			for (File file : TourServer.DATA.listFiles()) {
				if (file.getName().endsWith(".json")) {
					String text = TourServer.text(file.getName()).trim();
					collectMp3(text.startsWith("[") ? new JSONArray(text) : new JSONObject(text), audio);
				}
			}
			Map<String, byte[]> files = new TreeMap<String, byte[]>();
			for (String url : audio) {
				files.put(md5(url) + ".mp3", silentMp3(100));
			}
			return zip(files);
		});
	}

	private static String version() throws Exception {
		return System.getProperty("stubserver.version", new JSONObject(TourServer.text("update.json")).getString("version"));
	}

	private static void collectMp3(Object value, TreeSet<String> into) throws Exception {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (java.util.Iterator<String> keys = object.keys(); keys.hasNext();) {
				collectMp3(object.get(keys.next()), into);
			}
		} else if (value instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				collectMp3(((JSONArray) value).get(i), into);
			}
		} else if (value instanceof String && ((String) value).endsWith(".mp3")) {
			into.add((String) value);
		}
	}

	/** The name the app gives a saved audio: MD5 of the address (UTF-8), lower-case hex. */
	private static String md5(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, hash));
	}

	/** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono) holding silence, 26 ms each. */
	private static byte[] silentMp3(int frames) {
		byte[] mp3 = new byte[frames * 417];
		for (int i = 0; i < frames; i++) {
			mp3[i * 417] = (byte) 0xFF;
			mp3[i * 417 + 1] = (byte) 0xFB;
			mp3[i * 417 + 2] = (byte) 0x90;
			mp3[i * 417 + 3] = (byte) 0xC0;
		}
		return mp3;
	}

	/** A zip of the files, stored as they are (audio and packages don't compress). */
	private static byte[] zip(Map<String, byte[]> files) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				ZipEntry entry = new ZipEntry(file.getKey());
				CRC32 crc = new CRC32();
				crc.update(file.getValue());
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(file.getValue().length);
				entry.setCrc(crc.getValue());
				zip.putNextEntry(entry);
				zip.write(file.getValue());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
