/*
 * Runs one background loop that wakes every 200 ms and does timed work by comparing timestamps
 * with the clock. This work covers TCP and UDP heartbeats, the heartbeat and voice timeouts, login
 * retries, delayed byte sends and a periodic group query. Each check is gated by a static flag
 * that the public start and stop methods set or clear, and several timestamps live in
 * CurrentStatus. Nothing runs until startTimer starts the loop, and stopTimer ends it after the
 * current pass.
 */
package com.belterix.tcp;

import com.belterix.common.Log;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.ptt.SendRealize;
import com.belterix.setting.CurrentStatus;

import java.util.List;
import java.util.Vector;

/**
 * 定时器,包括心跳,语音处理超时,登录超时等
 */
public class TimerThread implements Runnable {
	private static TimerThread timerThread;
	//心跳请求超时时间
	private static int HB_TIME_OUT = 80 * 1000;
	//心跳请求间隔
	private static int HB_SEND_TIME = 20 * 1000;

	//查询群，重新加载组忙闲状态时间间隔
	private static int QUERY_GROUP_TIMEOUT = 30 * 60 * 1000;

	//上次发送心跳时间
	private static long lastSendHBTime = 0;
	//语音超时
	private int VOICE_TIME_OUT = 30 * 1000;
	//是否处于心跳检测状态
	private static boolean isHB = false;

	/**
	 * Set by startUdpHB and cleared by stopUdpHB; sendUdpHB does nothing while it is false.
	 */
	private static boolean isUdpHB = false;
	//定时器线程启动标志
	private static boolean isTimer = false;
	//强制关闭标志
	private static boolean isForcedStop = false;
	//是否处于录音状态
	private static boolean isVoice = false;
	//是否重连
	private static boolean isReLogin = false;
	//重连间隔
	private long RELOGTIN_TIME_OUT = 5 * 1000;
	/**
	 * A Vector, so that adds from other threads and removals by the timer loop are each
	 * synchronized.
	 */
	private List<DelayData> delayDatas = new Vector<DelayData>();

	public static TimerThread getInstance() {
		if (timerThread == null) {
			timerThread = new TimerThread();
		}

		return timerThread;
	}

	/**
	 * overTime is an absolute time in milliseconds. The bytes go out on the first tick after it
	 * has passed, so they can be up to about 200 ms late.
	 */
	public void addDelayData(byte[] bits, long overTime) {
		DelayData delayData = new DelayData();
		delayData.sendBytes = bits;
		delayData.overTime = overTime;
		delayDatas.add(delayData);
	}

	private void sendUdpHB() {
		if (isUdpHB) {
			// The interval is measured from CurrentStatus.lastUDPHBTime, which this class does not
			// set.
			long elapsed = System.currentTimeMillis() - CurrentStatus.lastUDPHBTime;
			if (elapsed >= HB_SEND_TIME) {
				SendRealize.sendUdp_HB();
			}
		}
	}

	public static void startUdpHB() {
		isUdpHB = true;
	}

	public static void stopUdpHB() {
		isUdpHB = false;
	}

	//检查是否需要重新查询组状态
	private void checkQueryGroup() {
		// A zero value means unset, so the first tick starts the 30-minute count instead of
		// querying at once.
		if (CurrentStatus.lastQueryGroup == 0) {
			CurrentStatus.lastQueryGroup = System.currentTimeMillis();
		}
		long elapsed = System.currentTimeMillis() - CurrentStatus.lastQueryGroup;
		if (elapsed > QUERY_GROUP_TIMEOUT) {
			SendRealize.queryAllGroup();
		}
	}

	//检查延迟任务
	private void checkDelayData() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < delayDatas.size(); i++) {
			DelayData delayData = delayDatas.get(i);
			if (now > delayData.overTime) {
				SendRealize.sendBytes(delayData.sendBytes);
				Log.e("TimerThread", "sendBytes~~~~~~~");
				// Decrementing i keeps the loop on the element that moved into the removed slot.
				delayDatas.remove(i--);
			}
		}
	}

	//设置心跳间隔
	public static void setHB_Interval(int sec) {
		// For example, sec 20 gives a 19500 ms send interval and a 117000 ms timeout. lastHB is
		// reset so the timeout counts from now.
		HB_SEND_TIME = sec * 1000 - 500;
		HB_TIME_OUT = HB_SEND_TIME * 6;

		CurrentStatus.lastHB = System.currentTimeMillis();
	}

	public void run() {
		isTimer = true;

		while (!isForcedStop) {
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			//检查当前状态,应该发心跳,检查心跳,检查语音等超时状态
			sendHB();

			sendUdpHB();

			chechHB();

			checkVoice();

			checkReLogin();

			checkDelayData();

			checkQueryGroup();
		}

		// Cleared after the loop ends, so startTimer can start a new thread.
		isHB = false;
		isTimer = false;
	}

	public void startPttErr() {
		long lastPttPress = System.currentTimeMillis();
	}

	/**
	 * 停止定时器
	 */
	public void stopTimer() {
		Log.e("TimerThread", "stopTimer called~~~~~~~");
		isForcedStop = true;
		isHB = false;
		isVoice = false;
	}

	/**
	 * 启动定时器
	 */
	public void startTimer() {
		// Clearing the flag before the check lets a loop that has not yet exited after stopTimer
		// keep running, instead of a second thread starting.
		isForcedStop = false;
		if (!isTimer) {
			new Thread(this).start();
		}
	}

	/**
	 * 开启心跳
	 */
	public void startHB() {
		Log.e("TimerThread", "startHB....");
		isHB = true;
		// Setting both timestamps to the moment of this send makes sendHB wait a full interval and
		// makes chechHB count its timeout from now.
		lastSendHBTime = System.currentTimeMillis();
		CurrentStatus.lastHB = lastSendHBTime;
		SendRealize.sendHB();
	}

	/**
	 * 开启重连检查
	 */
	public void startRelogin() {
		isReLogin = true;
		CurrentStatus.lastLogin = System.currentTimeMillis();
	}

	//停止重连检查
	public void stopReLogin() {
		isReLogin = false;
	}

	//检查登录状态,需要登录则调用登录操作
	private void checkReLogin() {
		if (isReLogin) {
			long elapsed = System.currentTimeMillis() - CurrentStatus.lastLogin;
			Log.e("checkReLogin", "now:" + elapsed + ",currentTime:" + System.currentTimeMillis() + ",lastLogin:" + CurrentStatus.lastLogin);
			// For example, if the last attempt was 5001 ms ago, the timestamp is reset and a new
			// login is sent. The next try then comes about 5 s later.
			if (elapsed > RELOGTIN_TIME_OUT) {
				CurrentStatus.lastLogin = System.currentTimeMillis();
				Log.e("checkReLogin", "sendLogin~~~~~~~~~~~~~~~~~~~~");
				SendRealize.setNetWork(0, CurrentStatus.serverIP, CurrentStatus.serverPort);
				SendRealize.sendLogin(CurrentStatus.ms_id, CurrentStatus.ms_password, "checkReLogin");
			}
		}
	}

	/**
	 * 停止心跳
	 */
	public void stopHB() {
		isHB = false;
	}

	/**
	 * 开始处理语音超时
	 */
	public void startVoice() {
		isVoice = true;
	}


	/**
	 * 停止处理语音超时
	 */
	public void stopVoice() {
		isVoice = false;
	}


	//发送心跳包
	private void sendHB() {
		if (isHB) {
			// Zero means no heartbeat has been sent yet, so one goes out on this tick.
			if (lastSendHBTime == 0) {
				lastSendHBTime = System.currentTimeMillis();
				SendRealize.sendHB();
			} else {
				long elapsed = System.currentTimeMillis() - lastSendHBTime;
				if (elapsed > HB_SEND_TIME) {
					Log.e("sendHB", "now:" + elapsed + ",HB_SEND_TIME:" + HB_SEND_TIME);
					SendRealize.sendHB();
					lastSendHBTime = System.currentTimeMillis();
				}
			}
		}
	}

	//检查语音超时状态
	private void checkVoice() {
		if (isVoice) {
			long elapsed = System.currentTimeMillis() - CurrentStatus.lastVoice;
			// isVoice is not cleared here, so the error repeats on every tick until stopVoice is
			// called or lastVoice moves.
			if (elapsed > VOICE_TIME_OUT) {
				Log.e("TimerThread", "语音超时");
				ReceiveRealize.receiveErrorMessage(VOICE_TIME_OUT, "语音超时");
			}
		}
	}

	//检查心跳超时状态
	private void chechHB() {
		if (isHB) {
			if (CurrentStatus.lastHB == 0) {
				CurrentStatus.lastHB = System.currentTimeMillis();
			} else {
				long elapsed = System.currentTimeMillis() - CurrentStatus.lastHB;
				if (elapsed > HB_TIME_OUT) {
					// Clearing isHB makes the timeout report only once, until startHB turns
					// checking back on.
					isHB = false;
					isVoice = false;
					//心跳超时
					ReceiveRealize.receiveErrorMessage(StaticMsg.NET_DISCONN, "网络心跳超时");
					Log.e("TimerThread", "网络心跳超时");
				}
			}
		}
	}

	private class DelayData {
		long overTime;
		byte[] sendBytes;
	}
}
