/*
 * Follows Bluetooth SCO audio state, adapter on/off state and adapter connection state, and starts
 * or stops SCO to match. onReceive reads each intent's state extra, defaulting to -1, and hands it
 * to one of three private handlers. The on/off handler only logs. The connection handler starts
 * SCO after a one-second sleep when a headset is connected and Bluetooth is available, and stops
 * it while connecting, disconnecting or disconnected. The SCO handler restarts SCO on a
 * disconnect, but only the first time per receiver instance, using isFirst. showToast has an empty
 * body, so every branch otherwise only logs.
 */
package com.pelmelin.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.example.util.Bluetooth;

public class BluetoothBroadcast extends BroadcastReceiver {
	private Context mContext;
	/**
	 * These keys are the same strings as the framework constants
	 * AudioManager.EXTRA_SCO_AUDIO_STATE, BluetoothAdapter.EXTRA_STATE and
	 * BluetoothAdapter.EXTRA_CONNECTION_STATE.
	 */
	private final String EXTRA_SCO_AUDIO_STATE = "android.media.extra.SCO_AUDIO_STATE"; // SCO Audio 状态值
	private final String EXTRA_STATE = "android.bluetooth.adapter.extra.STATE"; // 蓝牙 Adapter 状态值
	private final String EXTRA_CONNECTION_STATE = "android.bluetooth.adapter.extra.CONNECTION_STATE"; // 蓝牙 Connection 状态值
	/**
	 * Set true in the constructor and cleared on the first SCO disconnect, so that restart runs
	 * once per receiver instance.
	 */
	private boolean isFirst = false;

	public BluetoothBroadcast(Context mContext) {
		isFirst = true;
		this.mContext = mContext;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int myState;

		// 当SCO状态改变时
		if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action)) {
			// An intent without this extra yields -1, which matches no case in ReceiveSCO, so
			// nothing happens.
			myState = intent.getIntExtra(EXTRA_SCO_AUDIO_STATE, -1);
			ReceiveSCO(myState);

			// 当手机蓝牙状态改变时
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			myState = intent.getIntExtra(EXTRA_STATE, -1);
			ReceiveBT_CHANGED(myState);
			// 蓝牙连接状态改变时
		} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
			myState = intent.getIntExtra(EXTRA_CONNECTION_STATE, -1);
			ReceiveBT_CONNECTION(myState);
		}
	}

	// SCO状态改变时，首次断开后重新开启SCO
	private void ReceiveSCO(int scoState) {

		// Only the connected and disconnected states are handled; any other SCO state, such as
		// connecting, is ignored.
		switch (scoState) {
		case AudioManager.SCO_AUDIO_STATE_CONNECTED:

			showToast("SCO已连接");
			Log.e("btstate", "SCO已连接");

			break;
		case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
			
			showToast("SCO已断开");
			Log.e("btstate", "SCO已断开");
			if (isFirst) {
				isFirst = false;
				if (Bluetooth.isBlueToothHeadsetConnected() && Bluetooth.isBluetoothAvailable()) {
					try {
						// This sleep blocks onReceive for one second before SCO is started, and an
						// interrupt is swallowed.
						Thread.sleep(1000);
					} catch (Exception e) {
					}
					Bluetooth.startSco();
				}
			}
			break;
		}

	}

	// 手机蓝牙打开或关闭时
	private void ReceiveBT_CHANGED(int btState) {

		// Each adapter power state is only logged; none of them touches SCO.
		switch (btState) {

		case BluetoothAdapter.STATE_ON:
			showToast("蓝牙处于开启状态");
			Log.e("btstate", "蓝牙处于开启状态");

			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			showToast("蓝牙正在打开");
			Log.e("btstate", "蓝牙正在打开");
			break;

		case BluetoothAdapter.STATE_OFF:

			showToast("蓝牙处于关闭状态");
			Log.e("btstate", "蓝牙处于关闭状态");

			break;
		case BluetoothAdapter.STATE_TURNING_OFF:

			showToast("蓝牙正在关闭");
			Log.e("btstate", "蓝牙正在关闭");
			break;
		}
	}

	// 蓝牙连接或断开
	private void ReceiveBT_CONNECTION(int btState) {
		switch (btState) {

		// Stops SCO only if it is currently on, so an idle link is left alone.
		case BluetoothAdapter.STATE_CONNECTING:
			showToast("蓝牙打开");
			Log.e("btstate", "蓝牙打开");
			if (Bluetooth.isBluetoothSco()) {
				// 关闭SCO
				Bluetooth.stopSco();
			}
			break;

		case BluetoothAdapter.STATE_CONNECTED:
			showToast("蓝牙已连接");
			Log.e("btstate", "蓝牙已连接");
			// Starts SCO only when a headset is connected and Bluetooth is available, after the
			// same one-second blocking sleep used in ReceiveSCO.
			if (Bluetooth.isBlueToothHeadsetConnected() && Bluetooth.isBluetoothAvailable()) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				Bluetooth.startSco();
			}
			break;
		case BluetoothAdapter.STATE_DISCONNECTING:
			showToast("蓝牙断开连接");
			Log.e("btstate", "蓝牙断开连接");
			if (Bluetooth.isBluetoothSco()) {
				// 关闭SCO
				Bluetooth.stopSco();
			}

			break;
		case BluetoothAdapter.STATE_DISCONNECTED:
			showToast("蓝牙关闭...");
			Log.e("btstate", "蓝牙关闭");
			// 关闭SCO
			Bluetooth.stopSco();
			break;

		}
	}

	/**
	 * The body is empty, so none of the messages passed in are shown.
	 */
	private void showToast(String info) {
	}

}
