/*
 * Pauses the app's audio side during phone calls. An outgoing call or a ringing phone sets
 * ZdLockService.isCalling, clears AudioPlayer.isPaly, disables Bluetooth and sends MSG_LOCK_SUCESS
 * to the handler registered by setHandle. A return to idle reverses these flags and enables
 * Bluetooth again. isCalling is what keeps ZdLockService from showing the lock screen during a
 * call.
 */
package com.belterix.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.util.Bluetooth;
import com.belterix.audio.AudioPlayer;

public class PhoneStatReceiver extends BroadcastReceiver {

	private static final String TAG = "PhoneStatReceiver";
	private static boolean incomingFlag = false;
	private static String incoming_number = null;
	public static Handler mHandler = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
	
			incomingFlag = false;
			//获取去电号码
			String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			Log.i(TAG, "call OUT:" + phoneNumber);
			ZdLockService.isCalling = true;
			
			if (mHandler != null) {
				mHandler.sendEmptyMessage(LockLayer_Activity.MSG_LOCK_SUCESS);
			}
			
			AudioPlayer.isPaly = false;
			
			// 断开蓝牙连接
			Bluetooth.BluetootDisable();
		} else {
			// For any other broadcast the state is read from TelephonyManager, not from the
			// intent, so the current call state decides the branch.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:	// 电话等待接听
				incomingFlag = true;

				if (mHandler != null) {
					mHandler.sendEmptyMessage(LockLayer_Activity.MSG_LOCK_SUCESS);
				}
				
				ZdLockService.isCalling = true;
				AudioPlayer.isPaly = false;
				
				// 断开蓝牙连接
				Bluetooth.BluetootDisable();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:	// 电话接听，摘机
				// incomingFlag is static, so it survives between broadcasts, and that is how an
				// earlier ringing is known here.
				if(incomingFlag){
					Log.e(TAG, "incoming ACCEPT :" + incoming_number);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:	// 电话机待机，无来电
				
				// 连接蓝牙
				Bluetooth.BluetootEnable();
				
				if(incomingFlag){
					Log.e(TAG, "incoming IDLE");
				}
				ZdLockService.isCalling = false;
				AudioPlayer.isPaly = true;
				
				Log.e(TAG,"可以开启锁屏");
				break;
			}
		}
	}

	public static void setHandle(Handler handler)
	{
		mHandler = handler;
	}
}
