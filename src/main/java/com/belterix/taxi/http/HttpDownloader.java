/*
 * Fetches web resources over HttpURLConnection. download returns a whole text body, downFile saves
 * a body to a file through FileUtils unless the file is already there, and getInputStreamFromUrl
 * opens the raw stream that downFile writes from. The url field only holds the address of the most
 * recent call.
 */
package com.belterix.taxi.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;

		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream(), "UTF-8"));

			// Lines are joined without their line breaks, so a multi-line body comes back as one
			// line. On any failure, the text read so far is returned, which may be an empty
			// string.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns 1 when path + fileName already exists, 0 after a successful write, and -1 when the
	 * write returns null or any exception occurs. path must end with a separator, because the two
	 * parts are joined directly.
	 */
	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			// 如果文件不存在才下载
			if (fileUtils.isFileExist(path + fileName)) {
				return 1;
			} else {
				inputStream = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.writeToSDFromInput(path, fileName,
						inputStream);
				if (resultFile == null) {
					return -1;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// The caller owns the returned stream and must close it.
		InputStream inputStream = urlConn.getInputStream();
		return inputStream;
	}
}
