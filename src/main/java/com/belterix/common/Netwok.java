/*
 * Tells whether the device has an active, connected network, using the context given at
 * construction.
 */
package com.belterix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class Netwok {

	private Context mContext;

	public Netwok(Context context) {
		this.mContext = context;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
