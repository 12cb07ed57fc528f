/*
 * Turns key events from the native "keymoniter" library into push-to-talk actions. showCall sets
 * up monitoring, and getKeyEvent takes each key code and value. It starts or stops talking,
 * picking the SPTT calls when CurrentStatus.isSptt is set and otherwise the group PTT calls for
 * CurrentStatus.Last_GRP_ID. The static fields downTime, upTime and isPtt keep key state between
 * callbacks, and finalize removes the monitor.
 */
package com.belterix.jni;

import android.util.Log;

import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.setting.CurrentStatus;

public class KeyMoniter {
	
	static long downTime = 0;
	static long upTime = 0;
	/**
	 * Toggle state for key 164, shared by every instance because it is static.
	 */
	static boolean isPtt=false;

	static {
		// Runs when the class loads, so the library is present before any native method is called.
		System.loadLibrary("keymoniter");
	}

	public static void showCall() {
		// initMoniter runs before setMoniter. Both return values are ignored.
		initMoniter();
		setMoniter();
	}

	// 监听
	public static native int initMoniter();

	public static native int setMoniter();

	public static native int addMonitorKey(int keyCode);

	public static native void removeMonitor();

	public static native void removeMonitorKey(int keyCode);

	// 回调
	public void getKeyEvent(int code, int value) {
		Log.e("call me", "callback code:" + code + ",value:" + value);
		// Keys 200 and 201 start and stop talking regardless of value, while 227 and 228 change
		// volume only on value 1.
		if (code == 200) {
			if (CurrentStatus.isSptt) {
				SendRealize.sendSPTT(null);
			} else {
				SendRealize.sendPtt(CurrentStatus.Last_GRP_ID);
			}
		} else if (code == 201) {
			if (CurrentStatus.isSptt) {
				SendRealize.sendSptt_Hup();
			} else {
				Log.e("KeyMoniter", "stopPtt停止录音1");
				SendRealize.sendPTTHangup(CurrentStatus.Last_GRP_ID);
			}
		} else if (code == 227 && value == 1) {
			ReceiveRealize.volumeReduced();
		} else if (code == 228 && value == 1) {
			ReceiveRealize.volumeRaised();
		} else if (code == 164) {
			// 松开一次开始讲话，再松开一次结束
			if (value == 0 && isPtt==false) {
				isPtt=true;
				if (CurrentStatus.isSptt) {
					SendRealize.sendSPTT(null);
				} else {
					SendRealize.sendPtt(CurrentStatus.Last_GRP_ID);
				}
			} else if (value==0) {
				isPtt=false;
				if (CurrentStatus.isSptt) {
					SendRealize.sendSptt_Hup();
				} else {
					Log.e("KeyMoniter", "stopPtt停止录音2");
					SendRealize.sendPTTHangup(CurrentStatus.Last_GRP_ID);
			}
			}
		} else if (code == 226) {

			if (value == 1) {
				downTime = System.currentTimeMillis();
			} else {

				upTime = System.currentTimeMillis();

				Log.e("call me", "code:" + code + ",value:" + value + ",time:"
						+ (upTime - downTime));

				// 短按开始讲话，长按松开结束
				if ((upTime - downTime) < 100) {
					if (CurrentStatus.isSptt) {
						SendRealize.sendSPTT(null);
					} else {
						SendRealize.sendPtt(CurrentStatus.Last_GRP_ID);
					}
				} else {
					if (CurrentStatus.isSptt) {
						SendRealize.sendSptt_Hup();
					} else {
						Log.e("KeyMoniter", "stopPtt停止录音3");
						SendRealize.sendPTTHangup(CurrentStatus.Last_GRP_ID);
					}
				}
			}
		} else {

			// Any other key starts talking on value 1 and stops on value 0. Other values are
			// ignored.
			if (value == 1) {// ptt
				if (CurrentStatus.isSptt) {
					SendRealize.sendSPTT(null);
				} else {
					SendRealize.sendPtt(CurrentStatus.Last_GRP_ID);
				}
			} else if (value == 0) {// ptt up
				if (CurrentStatus.isSptt) {
					SendRealize.sendSptt_Hup();
				} else {
					Log.e("KeyMoniter", "stopPtt停止录音4");
					SendRealize.sendPTTHangup(CurrentStatus.Last_GRP_ID);
				}
			}

		}

	}

	@Override
	protected void finalize() {
		removeMonitor();// 释放 监听按键，钩子
	}

}
