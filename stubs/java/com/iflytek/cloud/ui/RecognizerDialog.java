/*
 * Stand-in for the speech service SDK (com.iflytek.cloud), which can't be had here: the dictation
 * dialog. Shown, it runs one session of its own SpeechRecognizer and tells its state; a result is
 * passed on and closes it, an error is passed on and shown. Closing it ends the session.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

	private final SpeechRecognizer mRecognizer;
	private final TextView mState;
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, InitListener listener) {
		super(context);
		mRecognizer = SpeechRecognizer.createRecognizer(context, listener);
		mState = new TextView(context);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		mState.setPadding(pad, pad, pad, pad);
		mState.setTextSize(18);
		setContentView(mState);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		int code = mRecognizer.startListening(new RecognizerListener() {
			@Override
			public void onBeginOfSpeech() {
				mState.setText("请说话…");
			}

			@Override
			public void onError(SpeechError error) {
				mState.setText(error.getPlainDescription(true));
				if (mListener != null) {
					mListener.onError(error);
				}
			}

			@Override
			public void onEndOfSpeech() {
				mState.setText("识别中…");
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				if (mListener != null) {
					mListener.onResult(results, isLast);
				}
				if (isLast) {
					dismiss();
				}
			}

			@Override
			public void onVolumeChanged(int volume) {
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
		if (code != ErrorCode.SUCCESS) {
			SpeechError error = new SpeechError(code, "听写无法开始");
			mState.setText(error.getPlainDescription(true));
			if (mListener != null) {
				mListener.onError(error);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mRecognizer.cancel();
	}
}
