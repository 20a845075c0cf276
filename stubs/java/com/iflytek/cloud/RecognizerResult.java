/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: one
 * dictation result, a JSON text {"sn":n,"ls":last,"ws":[{"cw":[{"w":"word"}]},...]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String mJson;

	public RecognizerResult(String json) {
		mJson = json;
	}

	public String getResultString() {
		return mJson;
	}
}
