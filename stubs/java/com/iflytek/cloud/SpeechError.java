/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: an error of a
 * dictation session, with its code and description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mCode;

	public SpeechError(int code, String description) {
		super(description);
		mCode = code;
	}

	/** The description, followed by the error code when asked for. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "（错误码：" + mCode + "）" : getMessage();
	}
}
