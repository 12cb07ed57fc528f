/*
 * Declares a broadcast receiver whose onReceive is empty, so any broadcast it receives is ignored.
 */
package com.belterix.main;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The platform's boot-completed intent action.
	 */
	static final String action_boot = "android.intent.action.BOOT_COMPLETED";
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
