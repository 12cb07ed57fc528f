/*
 * Keeps the keyguard disabled while running and opens CallActivity as an incoming call when a
 * BROADCAST_INCOMING_CALL carries the "msid" of CallActivity.mNotify's driver. OpenLockService
 * records the calling BaseActivity and starts the service; CloseLockService sets isClose and stops
 * it. onDestroy restarts the service unless isClose is set, so only CloseLockService stops it for
 * good.
 */
package com.belterix.call;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.belterix.chat.BaseActivity;
import com.belterix.common.PubApp;
import com.belterix.struct.NotifyPassenger;

/**
* 锁屏服务
*/
public class LockServices extends Service{
	
	public static  final  String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	public static  final  String ACTION_SCREEN_OFF="android.intent.action.SCREEN_OFF";
	/**
	 * The cast means OpenLockService must be given a BaseActivity, or it throws
	 * ClassCastException.
	 */
	private static  BaseActivity mContext;
	/**
	 * Read in onDestroy to tell a requested stop from any other destroy.
	 */
	private static boolean isClose=false;
	private KeyguardManager.KeyguardLock mKeyguardLock;
 	 public static void OpenLockService(Context context){
		    isClose=false;
		    mContext=(BaseActivity)context;
			Intent intent=new Intent(context,LockServices.class);
			context.startService(intent);
	 }
	 
	 public static  void CloseLockService(Context context)   {
		 isClose=true;
		 Intent intent=new Intent(context,LockServices.class);
		 context.stopService(intent);
			
	 } 
	 
 
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 服务开始时，在这里注册广播接收器
		super.onCreate();
		 KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);   
		  mKeyguardLock = mKeyguardManager.newKeyguardLock("KeyguardLock");
		 // Held until reenableKeyguard in onDestroy.
		 mKeyguardLock.disableKeyguard();
		 IntentFilter  Action=new IntentFilter();
		 Action.addAction(ACTION_SCREEN_ON);
		 Action.addAction(ACTION_SCREEN_OFF);
		 Action.addAction(SysConstant.BROADCAST_INCOMING_CALL);
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			 registerReceiver(mLockReceiver, Action, Context.RECEIVER_NOT_EXPORTED);
		 } else {
			 registerReceiver(mLockReceiver, Action);
		 }
	 
	}
	
	
	private BroadcastReceiver mLockReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored until an MS id has been set.
			if(PubApp.getMs_id()==null)return;
			String action = intent.getAction();
			
			if(action.equals(ACTION_SCREEN_ON)){
				 
			}else if(action.equals(ACTION_SCREEN_OFF)){
				 
			}
			else if(action.equals(SysConstant.BROADCAST_INCOMING_CALL)){
				String msId=intent.getStringExtra("msid");
				// the passenger of the current order, as the order screens set it for the call screen
				NotifyPassenger mNotify=CallActivity.mNotify;
				// A null mNotify or a different caller id opens nothing.
				if(mNotify!=null&&mNotify.getDriverMsId().equals(msId)){
				Intent call=new Intent();
					// NEW_TASK is required for the launch from the service's own context below.
					call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					call.putExtra("CallType", CallActivity.TYPE_INCOMING_CALL);
				// Prefers the activity recorded by OpenLockService, falling back to the service
				// itself.
				if(mContext!=null)
				{ 
					call.setClass(mContext, CallActivity.class);
					mContext.startActivity(call);
				}
				else {
					call.setClass(context, CallActivity.class);
					LockServices.this.startActivity(call);
				}
				}
			}
			
		}
		
	};

	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mLockReceiver);
		mKeyguardLock.reenableKeyguard();
		// Any destroy not requested through CloseLockService starts the service again.
		if(!isClose)
		startService(new Intent(this,LockServices.class));
		
		super.onDestroy();
	}

}
