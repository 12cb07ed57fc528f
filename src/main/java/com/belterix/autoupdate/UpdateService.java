/*
 * Runs an UpdateAPP check but moves the download progress out of a dialog and into an ongoing
 * notification. The notification is built once and then updated in place. The service stops itself
 * when UpdateAPP reports that the check or the download has ended.
 */
package com.belterix.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.belterix.common.UpdateAPP;
import com.belterix.taxi.R;

/**
 * 程序更新服务，started from PopMenu's update item: the check of common/UpdateAPP, with the
 * download progress in a notification (layout autoupdate_notification).
 */
public class UpdateService extends Service {

	/**
	 * The same id is used for every progress update, so notify replaces a single notification
	 * instead of stacking new ones, and cancel removes it.
	 */
	private static final int NOTIFY_ID = 1002;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews contentView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		new UpdateAPP(this) {
			@Override
			protected void showProgress(int progress) {
				// The notification and its RemoteViews are built on the first progress value and
				// then reused; each later call only updates the bar and the text and posts it
				// again.
				if (mNotification == null) {
					contentView = new RemoteViews(getPackageName(), R.layout.autoupdate_notification);
					mNotification = new Notification.Builder(UpdateService.this)
							.setSmallIcon(R.drawable.logo)
							.setTicker("正在下载")
							.setContent(contentView)
							.setOngoing(true)
							.build();
				}
				contentView.setProgressBar(R.id.progressbar, 100, progress, false);
				contentView.setTextViewText(R.id.tv_progress, progress + "%");
				mNotificationManager.notify(NOTIFY_ID, mNotification);
			}

			@Override
			protected void closeProgress() {
				mNotificationManager.cancel(NOTIFY_ID);
			}

			@Override
			protected void onEnd() {
				// UpdateAPP calls onEnd on each path that finishes, so one check is all this
				// service runs before stopping.
				stopSelf();
			}
		}.execute();
		// Not sticky: if the process is killed, the system does not restart the service to check
		// again.
		return START_NOT_STICKY;
	}
}
