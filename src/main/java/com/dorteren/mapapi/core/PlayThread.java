/*
 * Plays the engine's synthesized speech on a daemon thread. setPlay copies each chunk into an
 * unbounded queue, and run takes chunks in order and writes them to one streaming AudioTrack. The
 * track is created when the first chunk arrives. An interrupt while the thread waits for a chunk
 * stops and releases the track and ends the thread.
 */
package com.dorteren.mapapi.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放线程：播放地图核心合成的语音（JniCross_TTSPlayer 传入的PCM数据，16kHz单声道16位）
 */
public class PlayThread extends Thread {

	/**
	 * PCM is 16-bit mono, so one second of speech is 16000 × 2 = 32000 bytes.
	 */
	private static final int SAMPLE_RATE = 16000;

	private final Jni_Core jni;
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	private AudioTrack track;

	public PlayThread(Jni_Core jni) {
		this.jni = jni;
		setDaemon(true);
	}

	/**
	 * Queues size bytes of data for playing; with play false the data is dropped.
	 */
	public void setPlay(byte[] data, int size, boolean play) {
		if (play && data != null && size > 0) {
			// The chunk is copied, so the caller may reuse its buffer. Math.min keeps a size
			// larger than the array from reading past its end, e.g. size 5000 with a 4096-byte
			// array queues 4096 bytes.
			queue.offer(Arrays.copyOf(data, Math.min(size, data.length)));
		}
	}

	@Override
	public void run() {
		while (true) {
			byte[] pcm;
			try {
				pcm = queue.take();
			} catch (InterruptedException e) {
				// Only reached from take(), so the track is torn down while no write is in
				// progress.
				if (track != null) {
					track.stop();
					track.release();
					track = null;
				}
				return;
			}
			if (track == null) {
				int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// The buffer is the larger of the platform minimum and the first chunk, e.g. a
				// first chunk of 32000 bytes gives a buffer of at least 32000 bytes.
				track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
						Math.max(size, pcm.length), AudioTrack.MODE_STREAM);
				track.play();
			}
			// In stream mode this blocks until the chunk is handed to the track, so chunks play
			// back to back in queue order.
			track.write(pcm, 0, pcm.length);
		}
	}
}
