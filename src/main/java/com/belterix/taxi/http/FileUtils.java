package com.belterix.taxi.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写 (HttpDownloader 下载用)。path 是目录, 以 "/" 结尾, 与文件名直接相接。
 */
public class FileUtils {

	public boolean isFileExist(String fileName) {
		return new File(fileName).exists();
	}

	/**
	 * Creates the folder path and writes the whole stream to path + fileName. Returns the file,
	 * or null when it could not be written.
	 */
	public File writeToSDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			new File(path).mkdirs();
			file = new File(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// a partial file would pass isFileExist next time
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
			}
		}
		return file;
	}
}
