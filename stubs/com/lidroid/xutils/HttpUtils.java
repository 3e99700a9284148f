// Stand-in for xUtils' HttpUtils (not served): downloads a URL to a file over HttpURLConnection on a
// thread of its own and tells the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url to target, replacing what is there. The app passes false for autoResume and
	 * autoRename, which the stand-in does not do.
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread("xutils-download") {
			@Override
			public void run() {
				try {
					final File file = fetch(url, target);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
									e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private static File fetch(String url, String target) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new HttpException("HTTP " + code + " for " + url);
			}
			File file = new File(target);
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
