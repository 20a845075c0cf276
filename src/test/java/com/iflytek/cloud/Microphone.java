package com.iflytek.cloud;

/** Test code only: the device's microphone for the speech stand-in. */
public class Microphone {

	/** Words said while a session listens; unheard otherwise. */
	public static void hear(final String words) {
		final SpeechRecognizer recognizer;
		synchronized (SpeechRecognizer.class) {
			recognizer = SpeechRecognizer.sListening;
		}
		if (recognizer != null) {
			recognizer.mHandler.post(() -> recognizer.speech(words));
		}
	}
}
