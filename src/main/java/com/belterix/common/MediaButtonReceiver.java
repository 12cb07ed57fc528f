/*
 * Broadcast receiver for media button key events that only logs the key code when a key is
 * released; it ignores the Bluetooth ACL-disconnected broadcast.
 */
package com.belterix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("MediaButtonReceiver", "onReceive!!!!!!!!!!!!!!!!!!");
		if (!intent.getAction().equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {

			// Any intent other than ACL_DISCONNECTED is read as carrying a KeyEvent extra.
			KeyEvent  keyEvent  = (KeyEvent)intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
			if  (keyEvent.getAction() == KeyEvent.ACTION_UP)  {
				int keycode = keyEvent.getKeyCode();
				Log.e("MediaButtonReceiver", "key up,key code:" + keycode);
			}          
		}
	}
}
