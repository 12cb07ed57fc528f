package com.belterix.tcp;

import android.util.Log;

import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.StaticMsg;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

//发送线程
public class SendThread implements Runnable {
	private static SendThread sendThread;
	private OutputStream outStream;
	//线程运行标志
	private static boolean isRunning = false;
	//强制关闭标志
	private static boolean isForcedStop = false;

	//待发送数据缓存,集合
	private static Vector<byte[]> sendData = new Vector<byte[]>();
	private Object wlock = new Object();
	private String TAG = "SendThread";

	Socket mSocket;

	//发送线程的单实例线程
	public static SendThread getInstance() {
		if (sendThread == null) {
			sendThread = new SendThread();
		}
		return sendThread;
	}

	public void clearSendList() {
		synchronized (wlock) {
			Log.e("startSend", "clearSendList, sendData.clear();!!!!!!!!");
			sendData.clear();
		}
	}

	/**
	 * Frames go out in the order they are added.
	 */
	public void addData(byte[] sData) {
		synchronized (wlock) {
			sendData.add(sData);
			wlock.notify();
		}
	}

	/**
	 * Waits, at most 1 s, until the running thread has written the queued frames (the last one is
	 * written under wlock).
	 */
	public void waitSent() {
		for (int i = 0; i < 50 && isRunning && !isForcedStop && sendData.size() > 0; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		synchronized (wlock) {
		}
	}

	/**
	 * A stopped loop that is still ending is waited for first (at most 1 s). A new thread starts
	 * only when none is running.
	 */
	public void startSend(Socket sc) {
		Log.e("startSend", "isSending," + isRunning);
		mSocket = sc;
		// A stopped thread still ending (it polls every 20 ms) must not be taken for the new one.
		for (int i = 0; i < 50 && isRunning && isForcedStop; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		isForcedStop = false;
		if (!isRunning) {
			new Thread(this).start();
		}


	}

	/**
	 * Queued frames are thrown away, not sent. The loop sees isForcedStop on its next pass and
	 * ends.
	 */
	public void stopSend() {
		Log.e("startSend", "stopSend called!");
		isForcedStop = true;
		outStream = null;
		mSocket = null;
		synchronized (wlock) {
			Log.e("startSend", "stopSend, sendData.clear();!!!!!!!!");
			sendData.clear();
			wlock.notify();
		}
	}

	@Override
	public void run() {
		isRunning = true;
		Log.e("startSend", "SendThread started");
		try {
			outStream = mSocket.getOutputStream();
		} catch (Exception e1) {
			e1.printStackTrace();
			isRunning = false;
			if (outStream != null) {
				outStream = null;
			}
			Log.e(TAG, "网络断开");
			ReceiveRealize.receiveErrorMessage(StaticMsg.NET_DISCONN, "网络断开");
			return;
		}

		sendData();
		Log.e("startSend", "SendThread stop!!");
		isRunning = false;
	}

	/**
	 * Polls every 20 ms while the queue is empty. A failed write sets isForcedStop, so the thread
	 * ends and the frames still queued stay until the queue is cleared.
	 */
	private void sendData() {
		boolean isError = false;
		byte[] tmpData;

		while (!isForcedStop) {

			if (sendData.size() <= 0) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					Log.e("startSend", "wlock.wait(20) error");
					return;
				}

			}

			while (sendData.size() > 0) {
				if (isForcedStop) {
					break;
				}

				synchronized (wlock) {
					// Taking from the head under wlock writes each frame once and in order.
					tmpData = sendData.isEmpty() ? null : sendData.remove(0);
					if (tmpData == null) {
						continue;
					}
					try {
						outStream.write(tmpData);
						outStream.flush();
					} catch (Exception e) {
						e.printStackTrace();
						isError = true;
						Log.e("startSend", "outStream.write, Exception;");
						isForcedStop = true;
						break;
					}
				}
			}
			if (isError) {
				break;
			}
		}
	}

}
