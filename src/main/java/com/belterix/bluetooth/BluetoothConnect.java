/*
 * Finds the Bluetooth device named "DH-916" and connects to it through HandMewService, reporting
 * each outcome to a BlueToothConnectResult. connectBluetooth starts and binds the service. Once it
 * is bound, the binder receives this object's handler and is asked to refresh, and service
 * messages arriving on that handler drive the search, connect, retry and close callbacks. The
 * binder reference is the shared state: Destory and closeBluetooth act only while it is non-null.
 */
package com.belterix.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BluetoothConnect {
	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that creates this object.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandMewService.START_QUREY_BT:// 蓝牙搜索完成
				// Clears the binder's device list and then reads it back; the first matching
				// device is connected and the handler returns at once.
				mLBinder.clearListDevice();
				mDevices = mLBinder.getDevice();
				boolean b = false;
				for (int i = 0; i < mDevices.size(); i++) {
					// Calling equals on the constant means a device with a null name simply fails
					// to match.
					if (mDevices != null
							&& BlueToothName.equals(mDevices.get(i).getName()) ) {
						connectBT(mDevices.get(i));
						return;
					}
				}
				// Reached only when no device matched, because a match returns early.
				if (!b) {
					blueToothConnectResult.bluetoothfind(false);
				}
				break;
			case HandMewService.SOCKET_CONNECTION_SUCCEED:// 连接成功
				Log.e("BlueTooth", "蓝牙连接成功");
				blueToothConnectResult.connectSuccess(true);
				break;
			case HandMewService.SOCKET_CONNECTION_FAIL:// 连接失败
				Log.e("BlueTooth", "蓝牙连接失败");
				blueToothConnectResult.connectSuccess(false);
				failCount++;
				Log.e("BlueTooth", "蓝牙连接>>>>"+failCount);
				// failCount counts failures for the life of this object. The first two failures start a
				// new search, and the third reports connect3Loser.
				if (failCount < 3) {
					// Destory unbinds the service, so it is bound again, and onServiceConnected
					// asks for the new search (START_QUREY_BT).
					Destory();
					ServiceStart();
				} else {
					blueToothConnectResult.connect3Loser("连接失败3次,放弃连接!");
				}
				break;
			case HandMewService.SOCKET_CONNECTION_CLOSE:
				blueToothConnectResult.closeBluetooth();
				break;
			default:
				break;
			}
		}
	};
	private HandMewService.LocalBinder mLBinder;
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private BlueToothConnectResult blueToothConnectResult;

	private Context mContext;
	/**
	 * This counter is never reset, so after three failures every later failure goes straight to
	 * connect3Loser.
	 */
	private int failCount = 0;

	private String BlueToothName = "DH-916";

	public BluetoothConnect(Context context,
			BlueToothConnectResult blueToothConnectResult) {
		super();
		mContext = context;
		this.blueToothConnectResult = blueToothConnectResult;
	}

	/**
	 *	调用此方法连接蓝牙
	 */
	public void connectBluetooth() {
		ServiceStart();
	}

	/**
	 * 停止蓝牙服务
	 */
	public void Destory() {
		// Does nothing when the service is not bound, so a second call in a row does nothing.
		if (mLBinder != null) {
			mLBinder.setStop();
			Intent intent = new Intent(mContext, HandMewService.class);
			mContext.stopService(intent);
			mContext.unbindService(conn);
			mLBinder = null;
		}
	}
	
	public void closeBluetooth(){
		if (mLBinder != null) {
			mLBinder.CloceSocket();
		}
	}

	private void ServiceStart() {
		Intent intent = new Intent(mContext, HandMewService.class);
		mContext.startService(intent);
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// Records in the application-wide flag that the service has been started.
		ClientApplication.isBtService = true;
	}

	private void connectBT(final BluetoothDevice device) {
		// ConnectSocket runs on a new thread, so it does not hold up the handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mLBinder.ConnectSocket(device);
			}
		}).start();
	}

	private ServiceConnection conn = new ServiceConnection() {// 连接蓝牙服务

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With the binder cleared, Destory and closeBluetooth do nothing until the service
			// binds again.
			mLBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mLBinder = (HandMewService.LocalBinder) service;
			mLBinder.setHandler(mHandler);
			mLBinder.onRefresh();
		}
	};
}
