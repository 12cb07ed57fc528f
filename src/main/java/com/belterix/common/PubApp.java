/*
 * Application subclass that sets up process-wide services when the app starts: crash handling,
 * speech, Bluetooth, stored preferences, a background audio task and the Baidu map SDK. It keeps a
 * static handle to itself and a static id, and owns a fixed thread pool shared by the app.
 */
package com.belterix.common;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.example.util.Bluetooth;
import com.example.util.ThreadDelAuido;
import com.iflytek.cloud.SpeechUtility;
import com.belterix.main.CrashHandler;
import com.belterix.main.PttNotification;
import com.belterix.setting.PrefsSetting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
public class PubApp extends Application {

	public boolean m_bKeyRight=true;

	private static PubApp mInstance = null;
	private  static int size =5;
	/**
	 * Five threads, created when the class loads and never shut down here.
	 */
	public  static ExecutorService sys_executorTh = Executors.newFixedThreadPool(size);
	
	private static String ms_id = null;
	@Override
	public void onCreate() {
		super.onCreate();
		
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		
		SpeechUtility.createUtility(this,"appid=YOUR_IFLYTEK_APPID");

		// getInstance returns null until this assignment has run.
		mInstance = this;
		Bluetooth.init(this);
		// PrefsSetting gets its context before getAllPrefs is called.
		PrefsSetting.setContext(getApplicationContext());
		PrefsSetting.getAllPrefs();		
		

		// Runs on the shared pool, so it holds one of the five threads while it runs.
		sys_executorTh.execute(new ThreadDelAuido(this));
		
		//初始化百度地图SDK
		SDKInitializer.initialize(this);
	}
	public static String getMs_id() {
		return ms_id;
	}

	/**
	 * An instance method that writes the static field, so the value is shared by the whole
	 * process.
	 */
	public void setMs_id(String ms_id) {
		PubApp.ms_id = ms_id;
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android does not call onTerminate on production devices, so this cleanup cannot be
		// counted on.
		Bluetooth.stopSco();
		
		PttNotification.cancelNotification();
		
	}

	public static PubApp getInstance() {
		return mInstance;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("PubApp","onLowMemory~~~~~~~~~~~~~~~~~~~~~~`");
		Log.e("PubApp","onLowMemory~~~~~~~~~~~~~~~~~~~~~~`");
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only logs the trim level; no memory is released.
		Log.e("PubApp","onTrimMemory,"+level+"~~~~~~~~~~~~~~~~~~~~~~`");
	}

}
