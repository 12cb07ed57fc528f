/*
 * Android Handler that, for every message delivered on its looper's thread, makes the session
 * process its receive list through transRlist.
 */
package com.belterix.sess;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class RecvHandler extends Handler {

	private static final String TAG = "RecvHandler";

	MsNetSession mnsess;
		
	public RecvHandler(MsNetSession s){
		super();
		mnsess = s;		 
	}
	
	@Override
	public void handleMessage(Message msg) {
		Log.d(TAG, "handleMessage");
		mnsess.transRlist();
		super.handleMessage(msg);
	}

}
