/*
 * Turns push-to-talk press and release events into actions run on a single static Handler. setPPT
 * wraps ACTION_DOWN or ACTION_UP in a Message under a lock and sends it to mHandler, which runs
 * DownPPT or UpPPT on that Handler's looper thread. isDown records whether the last event
 * processed was a press. DownPPT prepares the recorder, picks the audio source when a Bluetooth
 * headset is connected, notifies the screen handler, and then answers a call, starts SPTT or
 * starts group PTT. UpPPT ends whichever of those three is active and then calls
 * SendRealize.PttInVoice.
 */
package com.pelmelin.receiver;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.util.Bluetooth;
import com.belterix.call.CallActivity;
import com.belterix.call.SysConstant;
import com.belterix.db.Constant;
import com.belterix.ptt.SendRealize;
import com.belterix.setting.CurrentStatus;

public class PPTHandler {
	/**
	 * Guards building and sending the message, so concurrent setPPT callers send one message at a
	 * time.
	 */
	private static Object lock = new Object();
	/**
	 * These codes are used as Message.what values for mHandler; any other code is ignored in
	 * handleMessage.
	 */
	public static final int ACTION_DOWN = 1001;
	public static final int ACTION_UP = 1002;
	/**
	 * Set via setHandle by the taxi main screen; DownPPT tells it Constant.STARTALK when it is set.
	 */
	public static  Handler handler;

	public static void setPPT(int what) {
		try {
			synchronized (lock) {
				Message msg = getMessage(what);
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			// Any exception is swallowed; the value returned by getMessage() is discarded.
			e.getMessage();
		}

	}

	public static void setHandle(Handler handl) {
		handler = handl;
	}

	private static Message getMessage(int what) {
		Message message = new Message();
		message.what = what;
		return message;
	}

	private static boolean isDown = false;
	// 处理按键消息
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_DOWN:
				// When a second press arrives without a release, CallActivity.UpPPT is called
				// first; this class's UpPPT is not, so isDown is simply set true again by DownPPT.
				if (isDown) {// 假如还是Down状态的话，先释放一次
					Log.e("PttHandle", "ACTION_UP1");
					CallActivity.UpPPT();
				}
				DownPPT();
				Log.e("PttHandle", "ACTION_DOWN");
				break;
			case ACTION_UP:
				Log.e("PttHandle", "ACTION_UP2");
				UpPPT();
				break;
			}
		};
	};

	private static void DownPPT() {
		isDown = true;
		// The returned instance is unused.
		com.belterix.audio.AudioRecorder.getInstance();

		if(Bluetooth.isBlueToothHeadsetConnected()){
//			通过系统不同型号手机确定使用VOICE_COMMUNICATION模式
			String MODEL = Build.MODEL;
			// A connected headset on a device whose model matches one of these substrings gets
			// VOICE_COMMUNICATION; any other device gets MIC. Without a headset, no source is set
			// here.
			if(MODEL.contains("HUAWEI GRA") || MODEL.contains("HUAWEI ALE") || MODEL.contains("HUAWEI MT7")
					|| MODEL.contains("HUAWEI SOPHIA") || MODEL.contains("HUAWEI CHM") || MODEL.contains("HUAWEI NXT")
					|| MODEL.contains("ATH")){
				 com.belterix.audio.AudioRecorder.setAudioSource( MediaRecorder.AudioSource.VOICE_COMMUNICATION);
			}else{
				com.belterix.audio.AudioRecorder.setAudioSource( MediaRecorder.AudioSource.MIC);
			}

		}

		Message msg = new Message();
		msg.what = Constant.STARTALK;
		// The screen is notified only after setHandle has supplied a handler; until then, the
		// message is dropped.
		if (handler != null)
			handler.sendMessage(msg);
		
		// 单呼振铃或通话中时接听，否则对组讲话
		if (SysConstant.isCalling) {
			CallActivity.DownPPT();
		} else if (CurrentStatus.isSptt) {
			SendRealize.sendSPTT(null);
		} else {
			SendRealize.sendPtt(CurrentStatus.Last_GRP_ID);
		}
	}

	private static void UpPPT() {
		Log.e("PttHandle", "stopPtt停止录制");
		isDown = false;
		if (Bluetooth.isBlueToothHeadsetConnected()) {
			// Runs only while a headset is connected, before the release is routed.
			Bluetooth.InMode(2);
		}
		if (SysConstant.isCalling) {
			CallActivity.UpPPT();
		} else if (CurrentStatus.isSptt) {
			SendRealize.sendSptt_Hup();
		} else {
			SendRealize.sendPTTHangup(CurrentStatus.Last_GRP_ID);
		}
		// Runs after every release, whichever of the three routes was taken.
		SendRealize.PttInVoice();
	}
}
