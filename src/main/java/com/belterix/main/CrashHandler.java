/*
 * A singleton that init installs as the process-wide handler for uncaught exceptions. It logs the
 * failing thread's name and the stack, then passes the throwable to the handler that was in place
 * before.
 */
package com.belterix.main;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录崩溃日志后交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// The previous handler is saved before it is replaced, so the platform's usual crash
		// handling still runs afterwards. init must run before any crash, because
		// uncaughtException reads mContext.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, mContext.getPackageName() + " crash in thread " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
