/*
 * Sends blocking form POST requests and keeps the session cookies between them. doPost loads the
 * cookies stored for the URL into the request headers and writes the UTF-8 form body. It then
 * stores any cookies from the reply headers and reads the body only on 200. The CookieManager is
 * static, so every caller shares one session.
 */
package com.belterix.taxi.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 同步表单 POST。登录时服务器下发的会话 cookie 保存在这里，之后每次请求都带上，
 * 所以登录后的接口不再传司机编号。
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static final CookieManager cookieManager = new CookieManager();

	/**
	 * Posts formBody (already url-encoded, may be "") and returns the reply body as UTF-8 text,
	 * or null when the server cannot be reached or does not answer 200. Blocks: call it off the
	 * main thread.
	 */
	public static String doPost(String url, String formBody) {
		HttpURLConnection conn = null;
		try {
			// The URI is the key of the cookie store; a malformed url throws here and doPost
			// returns null.
			URI uri = new URI(url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			Map<String, List<String>> cookies = cookieManager.get(uri,
					Collections.<String, List<String>> emptyMap());
			for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
				for (String value : entry.getValue()) {
					conn.addRequestProperty(entry.getKey(), value);
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(formBody.getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			// Cookies are saved even for a non-200 reply, because the header fields are stored
			// before the status check.
			cookieManager.put(uri, conn.getHeaderFields());
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " -> " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns and exceptions.
				conn.disconnect();
			}
		}
	}
}
