/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: the
 * parameter names the app sets on a recognizer.
 */
package com.iflytek.cloud;

public class SpeechConstant {

	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	/** Milliseconds of silence at the start after which the session ends with "no speech". */
	public static final String VAD_BOS = "vad_bos";
	/** Milliseconds of silence after speech that end the speech. */
	public static final String VAD_EOS = "vad_eos";
	/** "1" keeps punctuation in the result, "0" drops it. */
	public static final String ASR_PTT = "asr_ptt";
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
