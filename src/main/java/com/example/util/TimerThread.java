package com.example.util;

import android.content.Context;
import android.content.Intent;

import com.belterix.setting.CurrentStatus;

import java.util.Timer;
import java.util.TimerTask;

public class TimerThread extends Timer{

	private Context mContext;
	private static TimerThread mTimer;
	private static boolean isRuning=false;
	
	private TimerTask task=new TimerTask() {
		
		@Override
		public void run() {
			Intent intent=getLocationIntent();
			mContext.sendBroadcast(intent);
			
		}
	};
	

	/**
	 * Returns the shared timer, creating it on first use; cancel() clears it, so the next call
	 * builds a new one.
	 */
	public static TimerThread newInstance(Context context){
		
		if (mTimer==null) {
		   mTimer=new TimerThread(context);
		}
		return mTimer;
	}
	
	public TimerThread(Context context) {
		if (mContext==null) {
			mContext=context;
		}
	}
		
	public void LocationStart(){
		if (mTimer!=null) {
			// A java.util.Timer cannot be scheduled again once cancelled, so a running timer is
			// replaced by a new instance.
			if(isRuning&&mContext!=null){
				// cancel() clears mContext, so keep it for the new timer
				Context context=mContext;
				cancel();
				mTimer=new TimerThread(context);
			}
			//启动定位
			isRuning=true;
			//读取定位周期
			long period=CurrentStatus.gps_update;
			// First broadcast after 5 seconds (5*1000 ms), then every gps_update ms;
			// Timer.schedule throws if the period is zero or negative.
			mTimer.schedule(mTimer.task,5*1000,period);
			
		}

	}
	
	public void LocationStop(){
		// The running timer, which a restart may have put in place of this instance.
		if (mTimer!=null)
			mTimer.cancel();

	}

	/**
	 * 给定是时间
	 * @param task
	 * @param delay
	 * @param period
	 */
	@Override
	public void schedule(TimerTask task, long delay,long period) {
	super.schedule(task, delay, period);
	}


	@Override
	public void cancel() {
		super.cancel();
		// Resets the static state so LocationStart treats the next start as fresh.
		isRuning=false;
		mTimer=null;
		mContext=null;
		
	}
	
	/**
	 * 获取广播
	 * @return
	 */
	public Intent getLocationIntent(){
		Intent intent=new Intent();
		intent.setAction("com.broadcast.DH.start.location");
		
		return intent;
	}


}
