package com.torrenor.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrenor.utils.audio.speex.SpeexRecorder;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Voice messages: a recording (Robolectric's AudioRecord stands in for the microphone) ends in a
 * file whose length in seconds the close listener is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeexAudioUtilsTest {

	@Test
	public void recordingEndsInAFileAndTellsItsLength() throws Exception {
		final BlockingQueue<Integer> seconds = new LinkedBlockingQueue<Integer>();
		final CountDownLatch recording = new CountDownLatch(1);
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audio/a.spx").getPath();
		SpeexAudioUtils.startRecord(path, new SpeexRecorder.MaxAmplitudeListener() {
			public void onMaxAmplitude(double maxAmplitude) {
				recording.countDown();
			}
		}, new SpeexRecorder.OnSpeexWriteCloseListener() {
			public void onWriteClose(String filePath, int timeSize) {
				seconds.add(timeSize);
			}
		});
		assertTrue(SpeexAudioUtils.isRecording());
		// held about 1.5 s from the first sound taken, a buffer in (under load the recorder's thread starts late)
		assertTrue(recording.await(60, TimeUnit.SECONDS));
		Thread.sleep(1400);
		assertEquals(path, SpeexAudioUtils.stopRecord());
		assertEquals(Integer.valueOf(1), seconds.poll(60, TimeUnit.SECONDS));
		long length = new File(path).length();
		assertTrue(String.valueOf(length), length > 44 + 2 * 8000 && length < 44 + 2 * 8000 * 2);
	}

	@Test
	public void aRecordingStoppedAtOnceStillEndsAndTellsTheListener() throws Exception {
		final BlockingQueue<Integer> seconds = new LinkedBlockingQueue<Integer>();
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "audio/b.spx").getPath();
		// a press released at once, before the recorder's thread looks
		SpeexAudioUtils.startRecord(path, null, new SpeexRecorder.OnSpeexWriteCloseListener() {
			public void onWriteClose(String filePath, int timeSize) {
				seconds.add(timeSize);
			}
		});
		SpeexAudioUtils.stopRecord();
		assertEquals(Integer.valueOf(0), seconds.poll(30, TimeUnit.SECONDS));
	}
}
