/*
 * Writes a bitmap as a JPEG at quality 90 into the named file, creating the folder first if
 * needed; any failure is printed and swallowed.
 */
package com.belterix.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

	/**
	 * 保存图片到 dir 目录（不存在则创建），文件名 name
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String name) {
		File path = new File(dir);
		if (!path.exists()) {
			path.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(path, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
