// Stand-in for the old Qiniu Android SDK's upload (not served): a small working replacement that posts the
// file's bytes to the backend stand-in's file server at UP_URL + key (the app sets UP_URL to
// HttpUser.URL_UPLOAD_IMG), with the upload token in the Authorization header, and calls JSONObjectRet back
// on the main thread: progress while sending, then the server's JSON answer (with the key) or the failure.
package com.qiniu.io;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IO {

	/** Where uploads go; the key is appended. */
	public static volatile String UP_URL;

	public static void putFile(final String uptoken, final String key, final File file, PutExtra extra,
			final JSONObjectRet ret) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("qiniu-upload") {
			@Override
			public void run() {
				try {
					final JSONObject answer = upload(uptoken, key, file, ret, main);
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onSuccess(answer);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onFailure(e);
						}
					});
				}
			}
		}.start();
	}

	private static JSONObject upload(String uptoken, String key, File file, final JSONObjectRet ret, Handler main)
			throws Exception {
		if (UP_URL == null) {
			throw new IOException("no upload address");
		}
		final long total = file.length();
		HttpURLConnection conn = (HttpURLConnection) new URL(UP_URL + key).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", "UpToken " + uptoken);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(file);
			try {
				OutputStream out = conn.getOutputStream();
				byte[] buf = new byte[8192];
				long sent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					final long current = sent;
					main.post(new Runnable() {
						@Override
						public void run() {
							ret.onProcess(current, total);
						}
					});
				}
				out.close();
			} finally {
				in.close();
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("upload failed: HTTP " + code);
			}
			InputStream body = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = body.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			body.close();
			String text = bytes.toString("UTF-8").trim();
			JSONObject answer = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
			if (!answer.has("key")) {
				answer.put("key", key);
			}
			return answer;
		} finally {
			conn.disconnect();
		}
	}
}
