/*
 * Turns headset push-to-talk button events into press and release calls on PPTHandler.setPPT. Two
 * kinds of intent are handled: the headset vendor-specific event carrying a "TALK" argument, and
 * the HandMewService down/up actions. A press sets the recorder's Bluetooth-audio flag and posts
 * ACTION_DOWN at once. A release waits 600 ms on a Handler, then clears that flag and posts
 * ACTION_UP.
 */
package com.pelmelin.receiver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.example.util.Bluetooth;
import com.belterix.bluetooth.HandMewService;

public class AudioBroadcast extends BroadcastReceiver{
private final static String TALK_STRING   = "TALK";
	
	/**
	 * The context argument is ignored; the receiver keeps no state of its own.
	 */
	public AudioBroadcast(Context mContext){
		
	}
	
	@SuppressLint("InlinedApi") 
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT.equals(action)) {
			    Bundle bundle = intent.getExtras();
			    // The vendor event extras are an Object array: index 0 holds the event name as a
			    // String, and index 1 holds its Integer value.
			    Object []args = (Object [])bundle.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
	            
			    String eventName = (String)args[0];
	            // Vendor events other than "TALK" are dropped here, before index 1 is read.
	            if (!eventName.equals(TALK_STRING)) {
	            	return;
	            }
	    
	            Integer eventValue = (Integer)args[1];
	            // A value of 1 means pressed and 0 means released; any other value falls through
	            // and does nothing.
	            if (eventValue.intValue() == 1) {
	            	com.belterix.audio.AudioRecorder.isBluetoothAudio = true;
	            	// This flag is set only on the vendor-event press path, not on the
	            	// HandMewService press path.
	            	Bluetooth.isNOT_BT = true;
	            	PPTHandler.setPPT(PPTHandler.ACTION_DOWN);
	            } else if (eventValue.intValue() == 0){
	            	// The Handler is bound to the thread that runs onReceive, so the release runs
	            	// on that thread's looper 600 ms after this event.
	            	new Handler().postDelayed(new Runnable() {
						public void run() {
							com.belterix.audio.AudioRecorder.isBluetoothAudio = false;
							PPTHandler.setPPT(PPTHandler.ACTION_UP);
							Log.e("Audio", "挂断PTTeventValue == 0");
						}
					}, 600);
	            	
	            }
	           
		} else if (HandMewService.BT_ACTION_DOWN.equals(action)) {
			com.belterix.audio.AudioRecorder.isBluetoothAudio = true;
			PPTHandler.setPPT(PPTHandler.ACTION_DOWN);
		} else if (HandMewService.BT_ACTION_UP.equals(action)) {
			// This release has the same 600 ms delay as the vendor-event release, so both sources
			// post ACTION_UP on the same timing.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					com.belterix.audio.AudioRecorder.isBluetoothAudio = false;
					PPTHandler.setPPT(PPTHandler.ACTION_UP);
					Log.e("Audio", "挂断PTTHandMewService.BT_ACTION_UP");
				}
			}, 600);
		}
	}
	
}
