package com.belterix.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;
import com.belterix.struct.Sms;
import com.belterix.taxi.R;
import com.belterix.tcp.TimerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.Dispatch;

/** J25: texts from the dispatcher and the PTT status notification, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	static final String ME = "860311000000000000615";

	/** The packet ids of the GPS_POINT acks the stand-in got from me. */
	static boolean acked(int id) {
		return AppRun.server.dispatch.received(ME).stream()
				.anyMatch(f -> Dispatch.cmd(f) == 0x80000099 && ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN).getInt(12) == id);
	}

	/** The status line of the notification. */
	static String status() {
		Application app = RuntimeEnvironment.getApplication();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
		return ((TextView) n.contentView.apply(app, null).findViewById(R.id.ms_status)).getText().toString();
	}

	@Test
	public void textsAreAcknowledgedAndShown() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000615", 1);
		int sms = AppRun.server.dispatch.sendSms(ME, "调度台", "今晚八点集合");
		AppRun.toast("调度台: 今晚八点集合");
		AppRun.waitFor("SMS ack", () -> acked(sms));
		Sms kept = CurrentStatus.smsList.get(CurrentStatus.smsList.size() - 1);
		assertEquals("今晚八点集合", kept.context);
		int navi = AppRun.server.dispatch.sendNavigation(ME, "调度台", "前往示例路1号");
		AppRun.toast("(TNC,024,前往示例路1号)");
		AppRun.waitFor("navigation ack", () -> acked(navi));
		AppRun.server.dispatch.sendWlPublic(ME, "NOTICE|明天休息");
		AppRun.toast("NOTICE 明天休息");
		// with no screen's handler set (as after its onDestroy) a broadcast is dropped and texts still come in
		ReceiveRealize.removeHandler();
		AppRun.server.dispatch.sendWlPublic(ME, "NOTICE|后天休息");
		int later = AppRun.server.dispatch.sendSms(ME, "调度台", "收到");
		AppRun.waitFor("SMS ack with no screen", () -> acked(later));
		main.SystemExit();
	}

	@Test
	public void notificationSaysOnlineDisconnectedOffline() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000615", 1);
		assertEquals("在线", status());
		Dispatch d = AppRun.server.dispatch;
		try {
			// the app's own setting: a heartbeat every 0.5 s, given up after 3 s unanswered (AppRun.start() puts back the app's)
			TimerThread.setHB_Interval(1);
			d.stopHeartbeats(true);
			AppRun.waitFor("disconnected", () -> "断线".equals(status()));
			d.stopHeartbeats(false);
			AppRun.waitFor("online again", () -> "在线".equals(status()));
			// with reconnecting switched off, a lost connection leaves it offline
			PrefsSetting.setAutoReConn(false);
			d.stopHeartbeats(true);
			AppRun.waitFor("offline", () -> "离线".equals(status()));
		} finally {
			d.stopHeartbeats(false);
		}
		main.SystemExit();
	}
}
