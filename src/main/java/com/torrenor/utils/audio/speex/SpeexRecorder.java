package com.torrenor.utils.audio.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.torrenor.utils.audio.SpeexAudioUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音: records the microphone through AudioRecord (8 kHz, 16-bit mono) into a WAV file at the
 * given path, reporting the loudness of each buffer while recording. It runs on its own thread
 * (see SpeexAudioUtils.startRecord); setRecording(false, ...) ends it.
 */
public class SpeexRecorder implements Runnable {

	static final int SAMPLE_RATE = 8000;

	public interface MaxAmplitudeListener {
		/** @param maxAmplitude the buffer's level in dB over one sample step, 0 for silence */
		void onMaxAmplitude(double maxAmplitude);
	}

	public interface OnSpeexWriteCloseListener {
		/** @param timeSize the length of the recording in whole seconds */
		void onWriteClose(String filePath, int timeSize);
	}

	private final String filePath;
	private volatile boolean recording;
	private volatile boolean started;
	private MaxAmplitudeListener maxAmplitudeListener;
	private OnSpeexWriteCloseListener onSpeexWriteCloseListener;

	private SpeexRecorder(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @param filePath the chat's name for the recording ("10002/X.spx"): it is kept where the chat
	 *                 screens look for recordings, SpeexAudioUtils.getChatAudioPath(filePath)
	 */
	public static SpeexRecorder getSpeexRecorder(String filePath) {
		return new SpeexRecorder(SpeexAudioUtils.getChatAudioPath(filePath));
	}

	public void setMaxAmplitudeListener(MaxAmplitudeListener maxAmplitudeListener) {
		this.maxAmplitudeListener = maxAmplitudeListener;
	}

	public void setOnSpeexWriteCloseListener(OnSpeexWriteCloseListener onSpeexWriteCloseListener) {
		this.onSpeexWriteCloseListener = onSpeexWriteCloseListener;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * Starts or stops the recording; a stop returns the file's path. isFinish tells that the
	 * time limit ended it; the file is closed the same way.
	 */
	public String setRecording(boolean recording, boolean isFinish) {
		if (recording) {
			started = true;
		}
		this.recording = recording;
		return filePath;
	}

	@Override
	public void run() {
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
		AudioRecord audioRecord = null;
		long samples = 0;
		try {
			// The caller sets recording right after starting this thread.
			while (!started) {
				Thread.sleep(10);
			}
			File file = new File(filePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(new byte[44]); // WAV header, filled in at the end
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
				audioRecord.startRecording();
				long start = System.currentTimeMillis();
				short[] buffer = new short[bufferSize / 2];
				byte[] bytes = new byte[bufferSize];
				while (recording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					if (read <= 0) {
						Thread.sleep(20);
						continue;
					}
					double sum = 0;
					for (int i = 0; i < read; i++) {
						bytes[2 * i] = (byte) buffer[i];
						bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
						sum += (double) buffer[i] * buffer[i];
					}
					out.write(bytes, 0, read * 2);
					samples += read;
					// A read that returns ahead of real time (no device behind it) is held back
					// to it, so a recording's length stays the time it took.
					long ahead = samples * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - start);
					if (ahead > 0) {
						Thread.sleep(ahead);
					}
					if (maxAmplitudeListener != null) {
						double rms = Math.sqrt(sum / read);
						maxAmplitudeListener.onMaxAmplitude(rms > 1 ? 20 * Math.log10(rms) : 0);
					}
				}
			} finally {
				out.close();
			}
			writeWavHeader(file, samples);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// no microphone
			e.printStackTrace();
		} finally {
			recording = false;
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (IllegalStateException e) {
				}
				audioRecord.release();
			}
		}
		if (onSpeexWriteCloseListener != null) {
			onSpeexWriteCloseListener.onWriteClose(filePath, (int) (samples / SAMPLE_RATE));
		}
	}

	private static void writeWavHeader(File file, long samples) throws IOException {
		long dataSize = samples * 2;
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			raf.writeBytes("RIFF");
			raf.writeInt(Integer.reverseBytes((int) (36 + dataSize)));
			raf.writeBytes("WAVEfmt ");
			raf.writeInt(Integer.reverseBytes(16));
			raf.writeShort(Short.reverseBytes((short) 1)); // PCM
			raf.writeShort(Short.reverseBytes((short) 1)); // mono
			raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
			raf.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
			raf.writeShort(Short.reverseBytes((short) 2));
			raf.writeShort(Short.reverseBytes((short) 16));
			raf.writeBytes("data");
			raf.writeInt(Integer.reverseBytes((int) dataSize));
		} finally {
			raf.close();
		}
	}
}
