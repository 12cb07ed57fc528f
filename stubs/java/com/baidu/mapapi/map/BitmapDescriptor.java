// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, kept as the drawable resource id it came from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	private final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}

	public int getResId() {
		return mResId;
	}
}
