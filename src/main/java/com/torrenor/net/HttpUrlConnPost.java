/*
 * post builds a UTF-8 form body and registers the connection under its request code while it runs,
 * so disconnect can abort it from another thread; finally always unregisters and closes it.
 * getImageLong does a plain GET without registering. Both read the reply through readBody and turn
 * any exception into null.
 */
package com.torrenor.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于HttpURLConnection的请求：按请求码提交表单并返回应答文本，按请求码断开进行中的请求
 */
public class HttpUrlConnPost {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 进行中的请求，按请求码登记，供BaseAsyncTask.onDiaLogClose断开
	 */
	private static final Map<String, HttpURLConnection> CONNECTIONS = new ConcurrentHashMap<String, HttpURLConnection>();

	/**
	 * 以application/x-www-form-urlencoded (UTF-8)提交参数，返回应答文本；网络失败或非200时返回null
	 */
	public static String post(String url, String requestCode, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Example: {a=1, b=x y} gives a=1&b=x+y, and a null value is sent as b=. Map iteration
			// order decides the order of the pairs. A null params map or a null key throws inside
			// the try and ends as a null result.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A second post with the same request code replaces the map entry, so disconnect then
			// aborts only the newer request. The two-argument remove in finally leaves that newer
			// entry in place.
			if (requestCode != null) {
				CONNECTIONS.put(requestCode, conn);
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Uses the byte count of the encoded body, not its character count, so non-ASCII text
			// is sized correctly.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				if (requestCode != null) {
					CONNECTIONS.remove(requestCode, conn);
				}
				conn.disconnect();
			}
		}
	}

	/**
	 * GET请求，返回应答文本（如图片地址加"?imageInfo"得到{"width":..,"height":..}）；失败时返回null
	 */
	public static String getImageLong(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 断开以该请求码登记的进行中的请求
	 */
	public static void disconnect(String requestCode) {
		if (requestCode == null) {
			return;
		}
		// Removing before disconnecting means the aborted post's finally finds no entry and only
		// calls disconnect again on its own connection.
		HttpURLConnection conn = CONNECTIONS.remove(requestCode);
		if (conn != null) {
			conn.disconnect();
		}
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// Any status other than 200, including 201 or 204, returns null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			// The whole reply is buffered and decoded as UTF-8, whatever charset the response
			// declares.
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
