// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK's registration with the app id. There is no
// speech cloud to register with, so it only makes the one utility object.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility sUtility = null;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (sUtility == null) {
			sUtility = new SpeechUtility();
		}
		return sUtility;
	}
}
