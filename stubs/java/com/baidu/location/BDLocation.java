// Stand-in for the Baidu location SDK's BDLocation: one fix as the LocationClient stand-in reports it
// (position, speed in km/h, accuracy radius in metres, and an address text made from the coordinates).
package com.baidu.location;

import java.util.Locale;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mSpeed;
	private final float mRadius;

	public BDLocation(double latitude, double longitude, float speed, float radius) {
		mLatitude = latitude;
		mLongitude = longitude;
		mSpeed = speed;
		mRadius = radius;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public float getRadius() {
		return mRadius;
	}

	/** e.g. "纬度23.129110经度113.264385" */
	public String getAddrStr() {
		return String.format(Locale.US, "纬度%.6f经度%.6f", mLatitude, mLongitude);
	}
}
