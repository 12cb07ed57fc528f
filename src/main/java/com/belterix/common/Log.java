/*
 * Forwards error-level messages to the platform log under the given tag.
 */
package com.belterix.common;

/**
 * 日志输出，转到 android.util.Log
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
