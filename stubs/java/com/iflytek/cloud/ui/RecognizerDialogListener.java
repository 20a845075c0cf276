/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: what the
 * dictation dialog reports.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
