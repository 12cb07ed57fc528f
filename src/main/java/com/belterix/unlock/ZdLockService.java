/*
 * Replaces the system keyguard with the app's own lock screen. On create it disables the keyguard
 * and registers a receiver that starts LockLayer_Activity each time the screen turns off, unless
 * isCalling shows a call in progress. On destroy it unregisters the receiver, restores the
 * keyguard and, while PrefsSetting.isLocked is set, starts itself again.
 */
package com.belterix.unlock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.belterix.setting.PrefsSetting;

public class ZdLockService extends Service {

	private Intent zdLockIntent = null;
	private BroadcastReceiver mScreenOffReceiver;
	private KeyguardManager.KeyguardLock lock;
	public static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	public static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";

	static public boolean isCalling = false;

	private static String TAG = "ZdLockService";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		lock = keyguardManager.newKeyguardLock("KeyguardLock");

		// 禁用系统屏幕锁
		lock.disableKeyguard();

		zdLockIntent = new Intent(this, LockLayer_Activity.class);
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 注册广播,屏幕变化时接收通知
		mScreenOffReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ACTION_SCREEN_OFF)) {
					// 启动锁屏Activity
					if (!isCalling)
						startActivity(zdLockIntent);
				}
			}
		};
		IntentFilter mScreenOffFilter = new IntentFilter();
		// Screen on and off broadcasts are only delivered to receivers registered at run time like
		// this one; screen on is received but ignored.
		mScreenOffFilter.addAction(ACTION_SCREEN_ON);
		mScreenOffFilter.addAction(ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onDestroy");
		// START_STICKY asks the system to recreate the service after its process is killed.
		return START_STICKY;

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 不再接受广播
		unregisterReceiver(mScreenOffReceiver);
		// 恢复系统屏幕锁
		lock.reenableKeyguard();
		Log.i(TAG, "onDestroy");
		// 锁屏开关仍开着时重新启动
		if (PrefsSetting.isLocked)
			startService(new Intent(this, ZdLockService.class));
	}

}
