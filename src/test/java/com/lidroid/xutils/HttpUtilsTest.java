package com.lidroid.xutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import server.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {

	@After
	public void stopBackend() {
		Backend.stop();
	}

	@Test
	public void downloadWritesTheServedFileToTheTargetPath() throws Exception {
		Backend backend = Backend.start(0, null);
		byte[] audio = "speex audio bytes".getBytes("UTF-8");
		backend.store.putFile("audio/20261216/a1", audio);
		File target = new File(Files.createTempDirectory("xutils").toFile(), "voice/a1.spx");

		final boolean[] started = new boolean[1];
		final File[] result = new File[1];
		final String[] failure = new String[1];
		new HttpUtils().download("http://127.0.0.1:" + backend.port() + "/gamepro/fileserver/get/audio/20261216/a1",
				target.getAbsolutePath(), false, false, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						started[0] = true;
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						result[0] = responseInfo.result;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						failure[0] = String.valueOf(msg);
					}
				});
		long deadline = System.currentTimeMillis() + 10000;
		while (result[0] == null && failure[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertNull(failure[0]);
		assertTrue(started[0]);
		assertArrayEquals(audio, Files.readAllBytes(result[0].toPath()));
		assertArrayEquals(audio, Files.readAllBytes(target.toPath()));
	}
}
