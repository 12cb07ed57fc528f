package com.example.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 蓝牙耳机 SCO 音频通道: PubApp.onCreate 调用 init 后，其余方法均为静态调用。
 */
public class Bluetooth {

	private static AudioManager mAudioManager;
	private static BluetoothAdapter mAdapter;

	/**
	 * true while the talk press came from the headset key (AudioBroadcast); the talk buttons on
	 * screen set it back to false, so AudioRecorder starts SCO only for headset presses.
	 */
	public static boolean isNOT_BT = false;

	public static void init(Context context) {
		mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	// 开启SCO
	public static void startSco() {
		mAudioManager.startBluetoothSco();
		mAudioManager.setBluetoothScoOn(true);
	}

	// 关闭SCO
	public static void stopSco() {
		mAudioManager.setBluetoothScoOn(false);
		mAudioManager.stopBluetoothSco();
	}

	public static boolean isBluetoothSco() {
		return mAudioManager.isBluetoothScoOn();
	}

	/**
	 * Same check as db/Constant, except that no adapter, or a call that throws, counts as not
	 * connected.
	 */
	public static boolean isBlueToothHeadsetConnected() {
		try {
			return mAdapter != null
					&& mAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothHeadset.STATE_DISCONNECTED;
		} catch (Exception e) {
			return false;
		}
	}

	// 蓝牙已打开且可用于SCO
	public static boolean isBluetoothAvailable() {
		return mAdapter != null && mAdapter.isEnabled() && mAudioManager.isBluetoothScoAvailableOffCall();
	}

	// 设置音频模式, 如 AudioManager.MODE_NORMAL(0), MODE_IN_CALL(2)
	public static void InMode(int mode) {
		mAudioManager.setMode(mode);
	}

	// 耳机已连接而SCO未开启时开启SCO
	public static void NeedstartSco() {
		if (isBlueToothHeadsetConnected() && !isBluetoothSco() && isBluetoothAvailable()) {
			startSco();
		}
	}

	// 通话结束，恢复蓝牙耳机通道
	public static void BluetootEnable() {
		NeedstartSco();
	}

	// 来电或去电时，把蓝牙耳机让给电话
	public static void BluetootDisable() {
		stopSco();
	}

	/**
	 * The actions that pelmelin/receiver/BluetoothBroadcast handles: SCO audio state, adapter
	 * on/off and connection state.
	 */
	public static IntentFilter getBluetootFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		return filter;
	}
}
