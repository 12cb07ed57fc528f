// Stand-in for the Baidu location SDK's LocationClientOption: the settings handed to the LocationClient stand-in.
// Only the scan span changes what the stand-in does; GPS and coordinate type are kept as given.
package com.baidu.location;

public class LocationClientOption {

	private boolean mOpenGps;
	private String mCoorType = "gcj02";
	private int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** 定位间隔(毫秒)，小于1000只定位一次 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}
}
