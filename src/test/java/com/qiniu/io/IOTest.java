package com.qiniu.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import server.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IOTest {

	@After
	public void stopBackend() {
		Backend.stop();
	}

	@Test
	public void putFileStoresTheFileOnTheFileServerAndAnswersItsKey() throws Exception {
		Backend backend = Backend.start(0, null);
		IO.UP_URL = "http://127.0.0.1:" + backend.port() + "/gamepro/fileserver/put/";
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		File file = File.createTempFile("upload", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();

		final String[] key = new String[1];
		final Exception[] failure = new Exception[1];
		final long[] progress = new long[2];
		IO.putFile("token", "ABC123", file, new PutExtra(), new JSONObjectRet() {
			@Override
			public void onProcess(long current, long total) {
				progress[0] = current;
				progress[1] = total;
			}

			@Override
			public void onSuccess(JSONObject obj) {
				key[0] = obj.optString("key", "");
			}

			@Override
			public void onFailure(Exception ex) {
				failure[0] = ex;
			}
		});
		long deadline = System.currentTimeMillis() + 10000;
		while (key[0] == null && failure[0] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertNull(failure[0]);
		assertEquals("ABC123", key[0]);
		assertEquals(data.length, progress[0]);
		assertEquals(data.length, progress[1]);
		assertArrayEquals(data, backend.store.getFile("ABC123"));
	}
}
