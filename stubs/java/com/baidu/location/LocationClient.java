// Stand-in for the Baidu location SDK's LocationClient, the phone's location device. While started it reports,
// on the main looper, a BDLocation to every registered listener: at once, then every scan span (ms) of its
// LocationClientOption (a span under 1000 ms reports once). The position is read at each report from the system
// property "standin.location" = "lat,lon[,speed[,radius]]" (degrees, km/h, metres); unset, it is
// DEFAULT_LOCATION, a fixed point in Guangzhou's city centre standing still with 10 m accuracy.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String LOCATION_PROPERTY = "standin.location";
	public static final String DEFAULT_LOCATION = "23.129110,113.264385,0,10";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			report();
			if (mStarted && mOption.getScanSpan() >= 1000) {
				mHandler.postDelayed(this, mOption.getScanSpan());
			}
		}
	};

	private final Runnable mOnce = new Runnable() {
		@Override
		public void run() {
			report();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mOnce);
	}

	/** 请求一次定位，仅在已启动时有效 */
	public void requestLocation() {
		if (mStarted) {
			mHandler.post(mOnce);
		}
	}

	private void report() {
		if (!mStarted) {
			return;
		}
		String[] v = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		BDLocation location = new BDLocation(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()),
				v.length > 2 ? Float.parseFloat(v[2].trim()) : 0f, v.length > 3 ? Float.parseFloat(v[3].trim()) : 10f);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
