package com.belterix.bluetooth;

/**
 * 
 * 把蓝牙的一些消息传出去
 *
 */
public interface BlueToothConnectResult {
	//是否找到目标蓝牙设备
	void bluetoothfind(boolean flag);

	//true成功false失败
	void connectSuccess(boolean flag);
	//连接三次失败
	void connect3Loser(String string);
	//关闭蓝牙
	void closeBluetooth();
	
}
