// Stand-in for the Baidu map SDK's SDKInitializer: there is no map engine to load, it only notes that the
// app initialised the SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static boolean sInitialized = false;

	public static void initialize(Context context) {
		sInitialized = true;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}
}
