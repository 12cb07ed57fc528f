/*
 * Holds an application-wide flag, set by BluetoothConnect when it starts the service and reset to
 * false at each application start.
 */
package com.belterix.bluetooth;

import android.app.Application;

public class ClientApplication extends Application {
	public static boolean isBtService = false;// 蓝牙服务是否已启动

	@Override
	public void onCreate() {
		super.onCreate();
		isBtService = false;
	}

}
