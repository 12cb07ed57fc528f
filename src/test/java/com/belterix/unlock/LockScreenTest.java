package com.belterix.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.audio.HostAudio;
import com.belterix.main.OnLineActivity;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.List;

import standin.Dispatch;

/** J24: the lock screen that the lock service opens over a logged-in PTT session, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	static final String ME = "860311000000000000612";
	static final String TASK = "CPTRD-2015-006101", TASK2 = "CPTRD-2015-006102";

	LockLayer_Activity activity;
	/** the lock layer that LockLayer puts over the activity's content */
	View lock;

	/** The lock is on by default: the service the login started opens the lock screen when the screen goes off. */
	void screenOff() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(ZdLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(ZdLockService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LockLayer_Activity.class.getName(), next.getComponent().getClassName());
		activity = Robolectric.buildActivity(LockLayer_Activity.class, next).setup().get();
		lock = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
	}

	String text(int id) {
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	/** Slides the door (the PullDoorView under the lock layer's views) up: it unlocks and the lock screen closes. */
	void slideUp() {
		View door = (View) lock.findViewById(R.id.groups).getParent();
		long now = SystemClock.uptimeMillis();
		door.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
		door.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
		door.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(lock.getParent());
	}

	/** The WL_PUBLIC texts the stand-in got from me. */
	static List<String> wl() {
		return AppRun.server.dispatch.received(ME).stream().filter(f -> Dispatch.cmd(f) == 0x103)
				.map(f -> new String(f, 33, f.length - 33, Charset.forName("GBK"))).toList();
	}

	static long reports() {
		return AppRun.server.dispatch.received(ME).stream().filter(f -> Dispatch.cmd(f) == 0x13).count();
	}

	@Test
	public void groupsTalkReplayAndSlideToUnlock() throws Exception {
		HostAudio.speak(); // a microphone at a real one's pace
		OnLineActivity main = AppRun.loginPtt("00000000612", 2);
		screenOff();
		assertTrue(text(R.id.group_name), text(R.id.group_name).contains(CurrentStatus.Last_GRP_NAME));
		// the group picker: the other group becomes the talk group (SET_BLOCK through the main screen)
		lock.findViewById(R.id.groups).performClick();
		ListView groups = lock.findViewById(R.id.groups_list);
		assertEquals(View.VISIBLE, groups.getVisibility());
		int other = CurrentStatus.groups.get(0).isSeled ? 1 : 0;
		groups.performItemClick(null, other, other);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CurrentStatus.groups.get(other).group_id, CurrentStatus.Last_GRP_ID);
		assertTrue(text(R.id.group_name).contains(CurrentStatus.Last_GRP_NAME));
		String group = CurrentStatus.Last_GRP_ID.trim();
		AppRun.waitFor("SET_BLOCK", () -> AppRun.server.dispatch.received(ME).stream().filter(f -> Dispatch.cmd(f) == 0x15)
				.reduce((a, b) -> b).map(f -> new String(f, 37, 21).trim().equals(group)).orElse(false));
		// lock_talk talks in it, and lock_sound replays what was said (not while talking)
		View talk = lock.findViewById(R.id.lock_talk);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		AppRun.waitFor("floor", () -> ME.equals(AppRun.server.dispatch.talker(group)));
		Thread.sleep(100);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		AppRun.waitFor("floor free", () -> AppRun.server.dispatch.talker(group) == null);
		shadowOf(Looper.getMainLooper()).idle();
		lock.findViewById(R.id.lock_sound).performClick();
		assertTrue(((AnimationDrawable) lock.findViewById(R.id.lock_sound).getBackground()).isRunning());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lock.findViewById(R.id.lock_sound).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前正在通话...\r", text(R.id.toast));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// a press that the system cancels ends the talk as a release does
		AppRun.waitFor("floor free", () -> AppRun.server.dispatch.talker(group) == null);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		AppRun.waitFor("floor", () -> ME.equals(AppRun.server.dispatch.talker(group)));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		AppRun.waitFor("floor free", () -> AppRun.server.dispatch.talker(group) == null);
		// the Bluetooth button binds the Bluetooth service, and unlocking lets it go
		Application app = RuntimeEnvironment.getApplication();
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		lock.findViewById(R.id.lock_voice).performClick();
		AppRun.waitFor("bound", () -> !shadowOf(app).getBoundServiceConnections().isEmpty());
		slideUp();
		System.clearProperty("robolectric.bindRealServices");
		assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
		main.SystemExit();
	}

	@Test
	public void dispatcherTaskAndGpsCommands() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000612", 2);
		// the main screen's task page lists my tasks not yet accepted
		main.findViewById(R.id.tab_task).performClick();
		AppRun.waitFor("task page", () -> AppRun.screen(main).contains("任务编号:" + TASK2));
		assertTrue(AppRun.screen(main).contains("任务编号:" + TASK));
		screenOff();
		// a new task: fetched over HTTP and shown in the task panel; a second one waits behind it
		AppRun.server.dispatch.sendWlPublic(ME, "NEWTASK|" + TASK);
		AppRun.waitFor("task panel", () -> lock.findViewById(R.id.tasks_info).getVisibility() == View.VISIBLE);
		ShadowNotificationManager notes = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification first = notes.getNotification(-1);
		AppRun.server.dispatch.sendWlPublic(ME, "NEWTASK|" + TASK2);
		AppRun.waitFor("second task told", () -> notes.getNotification(-1) != first);
		assertEquals("编号:" + TASK, text(R.id.textView1));
		assertEquals("名称:水果", text(R.id.textView6));
		assertEquals("未接受", text(R.id.task_type));
		assertEquals("接受", text(R.id.button1));
		// button1 answers with the next step; the dispatcher's reply closes the panel
		lock.findViewById(R.id.button1).performClick();
		AppRun.waitFor("accepted", () -> "接受任务成功\r".equals(text(R.id.toast)));
		assertEquals("ACCEPTTASK|" + TASK, wl().get(0));
		assertEquals("1", AppRun.server.store.find("task", "transportTaskCode", TASK).get("taskStatus"));
		// then the second task's panel, and its step names it
		AppRun.waitFor("second panel", () -> ("编号:" + TASK2).equals(text(R.id.textView1)));
		lock.findViewById(R.id.button1).performClick();
		AppRun.waitFor("second accepted", () -> wl().contains("ACCEPTTASK|" + TASK2));
		AppRun.waitFor("panel closed", () -> lock.findViewById(R.id.tasks_info).getVisibility() == View.GONE);
		// two at once, before the first is fetched: the first one's panel, then the second's
		AppRun.server.dispatch.sendWlPublic(ME, "NEWTASK|" + TASK);
		AppRun.server.dispatch.sendWlPublic(ME, "NEWTASK|" + TASK2);
		Thread.sleep(200);
		AppRun.waitFor("task panel", () -> lock.findViewById(R.id.tasks_info).getVisibility() == View.VISIBLE);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("编号:" + TASK, text(R.id.textView1));
		lock.findViewById(R.id.button2).performClick();
		AppRun.waitFor("second panel", () -> ("编号:" + TASK2).equals(text(R.id.textView1)));
		lock.findViewById(R.id.button2).performClick();

		// GPS switch off: answered, and the reports stop
		AppRun.waitFor("reports", () -> reports() > 0);
		AppRun.server.dispatch.sendWlPublic(ME, "SETGPSSWITCH|0|0|7");
		AppRun.waitFor("switch answered", () -> wl().contains("REQSETGPSSWITCH|7"));
		long off = reports();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Thread.sleep(300);
		assertEquals(off, reports());
		// on again, then every 30 s (kept as the settings' interval)
		AppRun.server.dispatch.sendWlPublic(ME, "SETGPSSWITCH|1|0|8");
		AppRun.waitFor("reports again", () -> reports() > off);
		AppRun.server.dispatch.sendWlPublic(ME, "GPSINTERVALTIME|30|0|9");
		AppRun.waitFor("interval answered", () -> wl().contains("REQGPSINTERVALTIME|9"));
		assertEquals(30000, RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).getInt("gps_upload", 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(300);
		long before = reports();
		// a second more than 4 spans: each report may land a frame's time after its 30 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));
		AppRun.waitFor("reports in 2 minutes", () -> reports() >= before + 4);
		Thread.sleep(300);
		assertEquals(before + 4, reports());
		slideUp();
		main.SystemExit();
	}
}
