/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: dictation.
 * There is no recognition engine or microphone here, so what the user says comes in as text
 * through speech(words), the device's part, which only a test plays (src/test/java/com/iflytek/cloud). A listening session follows the parameters set on it: if
 * nothing is heard within vad_bos ms it ends with a "no speech" error; speech ends after vad_eos
 * ms of silence and is then given as one result in the service's JSON form, without punctuation
 * unless asr_ptt is "1". Callbacks come on the main thread. One session listens at a time.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	static final int ERROR_NOT_INITIALIZED = 20001;
	static final int ERROR_BUSY = 20002;
	static final int ERROR_NO_SPEECH = 20003;

	static SpeechRecognizer sListening;

	final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParams = new HashMap<String, String>();
	private final boolean mReady;
	private RecognizerListener mListener;
	private final StringBuilder mHeard = new StringBuilder();

	private final Runnable mNoSpeech = new Runnable() {
		@Override
		public void run() {
			RecognizerListener listener = mListener;
			if (end()) {
				listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
			}
		}
	};

	private final Runnable mEndOfSpeech = new Runnable() {
		@Override
		public void run() {
			RecognizerListener listener = mListener;
			String heard = mHeard.toString();
			if (end()) {
				listener.onEndOfSpeech();
				listener.onResult(new RecognizerResult(toJson(heard)), true);
			}
		}
	};

	private SpeechRecognizer(boolean ready) {
		mReady = ready;
	}

	/** A recognizer; the listener hears whether the service was set up (SpeechUtility) first. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer(SpeechUtility.getUtility() != null);
		if (listener != null) {
			recognizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(recognizer.mReady ? ErrorCode.SUCCESS : ERROR_NOT_INITIALIZED);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	/** Starts a session; the result code says whether it could start. */
	public int startListening(RecognizerListener listener) {
		if (!mReady) {
			return ERROR_NOT_INITIALIZED;
		}
		synchronized (SpeechRecognizer.class) {
			if (sListening != null && sListening != this) {
				return ERROR_BUSY;
			}
			sListening = this;
		}
		mHandler.removeCallbacks(mNoSpeech);
		mHandler.removeCallbacks(mEndOfSpeech);
		mListener = listener;
		mHeard.setLength(0);
		listener.onBeginOfSpeech();
		mHandler.postDelayed(mNoSpeech, millis(SpeechConstant.VAD_BOS, 4000));
		return ErrorCode.SUCCESS;
	}

	/** Ends the session without a result. */
	public void cancel() {
		end();
	}

	/** Releases the recognizer; a session still listening ends without a result. */
	public boolean destroy() {
		end();
		return true;
	}

	/** Words the microphone picks up while a session listens (the device's part). */
	void speech(String words) {
		if (mListener == null) {
			return;
		}
		mHandler.removeCallbacks(mNoSpeech);
		mHandler.removeCallbacks(mEndOfSpeech);
		mHeard.append(words).append(' ');
		mHandler.postDelayed(mEndOfSpeech, millis(SpeechConstant.VAD_EOS, 1000));
	}

	private boolean end() {
		mHandler.removeCallbacks(mNoSpeech);
		mHandler.removeCallbacks(mEndOfSpeech);
		synchronized (SpeechRecognizer.class) {
			if (sListening == this) {
				sListening = null;
			}
		}
		boolean listening = mListener != null;
		mListener = null;
		return listening;
	}

	private long millis(String key, long def) {
		try {
			return Long.parseLong(mParams.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** One word entry per word heard, in the service's result form. */
	private String toJson(String heard) {
		boolean punctuation = "1".equals(mParams.get(SpeechConstant.ASR_PTT));
		try {
			JSONArray ws = new JSONArray();
			for (String word : heard.trim().split("\\s+")) {
				if (!punctuation) {
					word = word.replaceAll("\\p{P}", "");
				}
				if (word.length() > 0) {
					ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
				}
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
