// Stand-in for the Baidu search SDK's GeoCoder, the geocoding server: a reverse geocode answers, posted on the
// main looper, NO_ERROR with an address made from the coordinates (e.g. "纬度23.129110经度113.264385", the same
// text as BDLocation.getAddrStr). After destroy() no answer is delivered.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, String.format(
				Locale.US, "纬度%.6f经度%.6f", option.mLocation.latitude, option.mLocation.longitude));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
	}
}
