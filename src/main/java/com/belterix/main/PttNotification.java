/*
 * Keeps one ongoing status-bar notification under a single fixed id, held in static fields shared
 * by the whole process. setupNotification must run first. It builds the notification with a custom
 * layout showing the user's name and an online status, then turns on the green light. The light
 * setters and the name and status updates change the same Notification and RemoteViews objects and
 * re-post them under that id, replacing the one on screen. cancelNotification removes it and
 * clears the notified flag.
 */
package com.belterix.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;

public class PttNotification {

	private static final int NOTIFY_ID = 1001; 
	/**
	 * True only between setupNotification and cancelNotification; setMsName checks it before
	 * updating.
	 */
	static boolean isNotified = false;
	private static Context mContext;
	static NotificationManager mNotificationManager;
	static Notification mNotification;
	static RemoteViews contentView;
	//默认闪烁灯参数
	private static int mLedColorRed = 0xFFFF0000;
	private static int mLedColorGreen = 0xFF00FF00;
	private static int mLedColorBlue = 0xFF0000FF;

	public static void setupNotification(Context context)
	{
		mContext = context;
		mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);		
		int icon = R.drawable.logo;
		CharSequence tickerText = "";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// Assigned rather than OR-ed, so the notification starts with only the ongoing flag, and
		// setPttLight_Normal then adds the light flag.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
		contentView.setTextViewText(R.id.ms_name,getName());
		contentView.setTextViewText(R.id.ms_status, "在线");
		contentView.setTextColor(R.id.ms_status, mContext.getResources().getColor(R.color.member_online));
		mNotification.contentView = contentView;
		// the screen that set it up (TMainActivity, or the PTT OnLineActivity) opens again
		Intent intent = new Intent(mContext,mContext.getClass());
		intent.setPackage(mContext.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT means running setup again reuses the same
		// PendingIntent and updates it instead of creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		setPttLight_Normal();
		isNotified = true;


	}
	public static void setPttLight_Busy(){
		if(mNotification != null && mNotificationManager != null)
		{
			// An on time of 1 ms with an off time of 0 keeps the light lit steadily instead of
			// blinking. Here the light is red; the Normal setter uses the same timing in green.
			mNotification.ledOnMS = 1;
			mNotification.ledOffMS = 0;
			mNotification.ledARGB = mLedColorRed;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS ;			
			mNotificationManager.notify(NOTIFY_ID, mNotification);		
		}
	}
	
	public static void setPttLight_Closed(){
		if(mNotification != null && mNotificationManager != null)
		{
			mNotification.ledOnMS = 0;
			mNotification.ledOffMS = 1;
			mNotification.ledARGB = mLedColorRed;
			// Clearing all flags also drops FLAG_ONGOING_EVENT. The Busy and Normal setters OR
			// back only FLAG_SHOW_LIGHTS, not the ongoing flag.
			mNotification.flags = 0;			
			mNotificationManager.notify(NOTIFY_ID, mNotification);		
		}
	}


	public static void setPttLight_Normal(){
		if(mNotification != null && mNotificationManager != null)
		{
			mNotification.ledOnMS = 1;
			mNotification.ledOffMS = 0;
			mNotification.ledARGB = mLedColorGreen;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS ;			
			mNotificationManager.notify(NOTIFY_ID, mNotification);		
		}
	}

	public static void setMsName(){
		if(contentView!=null&&isNotified){
			contentView.setTextViewText(R.id.ms_name,getName());
			mNotificationManager.notify(NOTIFY_ID, mNotification);
		}
	}

	// the driver's name in the taxi app; the PTT app has no driver, only its member name
	private static String getName(){
		// Uses the driver's name when driver info is set, otherwise falls back to ms_name.
		return CurrentStatus.driver_Info != null ? CurrentStatus.driver_Info.getName() : CurrentStatus.ms_name;
	}
	/**
	 * Status 0 shows offline and 1 online; 0 and 2 use the offline colour, with 2 showing
	 * disconnected. Any other value changes nothing. It uses contentView and the manager directly,
	 * so setupNotification must have run first.
	 */
	public static void setPttStatus(int status){
		switch (status) {
		case 0:
			contentView.setTextViewText(R.id.ms_status, "离线");
			contentView.setTextColor(R.id.ms_status, mContext.getResources().getColor(R.color.member_offline));
			mNotificationManager.notify(NOTIFY_ID, mNotification);
			break;
		case 1:
			contentView.setTextViewText(R.id.ms_status, "在线");
			contentView.setTextColor(R.id.ms_status, mContext.getResources().getColor(R.color.member_online));
			mNotificationManager.notify(NOTIFY_ID, mNotification);
			break;
		case 2:
			contentView.setTextViewText(R.id.ms_status, "断线");
			contentView.setTextColor(R.id.ms_status, mContext.getResources().getColor(R.color.member_offline));
			mNotificationManager.notify(NOTIFY_ID, mNotification);
			break;

		default:
			break;
		}
		
	}

	public static void cancelNotification()
	{
		// The flag is cleared even when no manager was ever set up, so setMsName stops updating in
		// every case.
		isNotified = false;
		if(mNotificationManager != null)
		{
			mNotificationManager.cancel(NOTIFY_ID);		
		}
	}
}
