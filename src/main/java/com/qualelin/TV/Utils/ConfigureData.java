package com.qualelin.TV.Utils;

import java.net.URI;

/**
 * Address of the image tile server: host, port and the directory holding the tiles. Built from the
 * server's base URL, e.g. "http://127.0.0.1:8080/api" gives 127.0.0.1, 8080 and
 * "api/streetview/tiles".
 */
public class ConfigureData {
	private String picIpAddress;
	private int tile_Port;
	private String tile_Dir;

	public ConfigureData(String baseUrl) {
		URI uri = URI.create(baseUrl);
		picIpAddress = uri.getHost();
		tile_Port = uri.getPort() != -1 ? uri.getPort() : 80;
		String path = uri.getPath() == null ? "" : uri.getPath();
		while (path.startsWith("/"))
			path = path.substring(1);
		if (path.length() > 0 && !path.endsWith("/"))
			path += "/";
		tile_Dir = path + "streetview/tiles";
	}

	public String getPicIpAddress() {
		return picIpAddress;
	}

	public int getTile_Port() {
		return tile_Port;
	}

	public String getTile_Dir() {
		return tile_Dir;
	}
}
