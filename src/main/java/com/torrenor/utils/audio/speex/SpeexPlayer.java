package com.torrenor.utils.audio.speex;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放语音: plays a recording written by SpeexRecorder (16-bit mono PCM after a 44-byte WAV
 * header) through AudioTrack on its own thread, and tells the listener on the main thread when
 * it ends.
 */
public class SpeexPlayer {

	public interface AudioPlayEndListener {
		/** @param isPlayEnd true when the recording played to its end, false when it was stopped */
		void onPlayEnd(boolean isPlayEnd);
	}

	private final String filePath;
	private volatile boolean playing;
	private volatile boolean stopped;
	private AnimationDrawable drawable;
	private ImageView audioImgNor;
	private AudioPlayEndListener playEndListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SpeexPlayer(String filePath) {
		this.filePath = filePath;
	}

	public static SpeexPlayer getSpeexPlayer(String filePath) {
		return new SpeexPlayer(filePath);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void startPlay(AnimationDrawable drawable, ImageView audioImgNor, AudioPlayEndListener playEndListener) {
		this.drawable = drawable;
		this.audioImgNor = audioImgNor;
		this.playEndListener = playEndListener;
		playing = true;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				play();
			}
		}, "SpeexPlayer");
		thread.setDaemon(true);
		thread.start();
	}

	private void play() {
		AudioTrack track = null;
		boolean toEnd = false;
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			in.skip(44);
			int bufferSize = Math.max(AudioTrack.getMinBufferSize(SpeexRecorder.SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexRecorder.SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
			track.play();
			byte[] buffer = new byte[bufferSize];
			int read;
			while (!stopped && (read = in.read(buffer)) > 0) {
				track.write(buffer, 0, read);
			}
			toEnd = !stopped;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// no audio output
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (track != null) {
				try {
					track.stop();
				} catch (IllegalStateException e) {
				}
				track.release();
			}
			playing = false;
		}
		if (!stopped) {
			notifyEnd(toEnd);
		}
	}

	private void notifyEnd(final boolean isPlayEnd) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (drawable != null) {
					drawable.stop();
				}
				if (audioImgNor != null) {
					audioImgNor.setVisibility(View.VISIBLE);
				}
				if (playEndListener != null) {
					playEndListener.onPlayEnd(isPlayEnd);
				}
			}
		});
	}

	/**
	 * Stops playing; the listener hears of it (isPlayEnd false) only when isEnd is true.
	 */
	public void close(boolean isEnd) {
		stopped = true;
		if (isEnd) {
			notifyEnd(false);
		}
	}

	/**
	 * Stops playing because the proximity sensor starts the recording anew; the listener is not
	 * told, the next playback takes over the views.
	 */
	public void closeBySensor() {
		stopped = true;
	}
}
