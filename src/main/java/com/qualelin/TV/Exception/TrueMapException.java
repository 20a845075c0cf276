package com.qualelin.TV.Exception;

/**
 * Failure of a street-view data request. The code tells the kind, so a view can show the
 * matching message.
 */
public class TrueMapException extends Exception {
	public static final int NOT_FIND_DB = 1;
	public static final int NETWORK_ERROR = 2;
	public static final int AUTHENTICATION_FAILED = 3;
	public static final int NO_DATA = 4;

	private final int code;

	public TrueMapException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static void throwNotFindDB() throws TrueMapException {
		throw new TrueMapException(NOT_FIND_DB, "offline database not found");
	}
}
