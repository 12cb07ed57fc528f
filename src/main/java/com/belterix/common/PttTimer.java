package com.belterix.common;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/* 控制释放Talk request 的时间
 * 
 */
public class PttTimer extends Timer{
	 				
	public static final int TASK_TIMER_UP = 205461;
	private static PttTimer mTimer;
	private static Handler mHandler;
	private static final int TIME_LIMIT_SECONDS = 60; 
	private static Object object = new Object();
	private static boolean isRuning = false;
	private static int tickCount = 0;
	
	/**
	 * Only the first call creates the timer; each call hands it the handler of the screen now shown.
	 */
	public static PttTimer newInstance(Handler handler) {
		
		if(mTimer == null) {
			isRuning = false;
			tickCount = 0;
			mTimer = new PttTimer();
			// Ticks every second after 100 ms; 60 running ticks (about 60 s) post TASK_TIMER_UP
			// once and stop counting.
			mTimer.schedule(new TimerTask() { public void run() { task.run(); } }, 100, 1000);
		}
		mHandler = handler;
		
		return mTimer;
	}
	
	/**
	 * A TimerTask can be scheduled only once, so each PttTimer schedules a new task that runs
	 * this one.
	 */
	private static TimerTask task = new TimerTask(){
		public void run() {
			if (!isRuning) {
				tickCount = 0;
				return;
			}
			tickCount ++;

			if(tickCount >= TIME_LIMIT_SECONDS) {
				isRuning = false;
				tickCount = 0;
				Message message = new Message();
				message.what = TASK_TIMER_UP;
				mHandler.sendMessage(message);
			}
		}
		
	};
	
	/* 开始计时
	 * 
	 */
	public void startTimer() {		
		synchronized (object) {
			// Resetting the count gives each start a full 60 ticks.
			isRuning = true;
			tickCount = 0;
		}
		
	}
	
	public void stopTimer() {
		synchronized (object) {
			isRuning = false;
			tickCount = 0;
		}
		
	}
	
	public void exitTimer() {
		mTimer.cancel();
		mTimer = null;
	}
}
