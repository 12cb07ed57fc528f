package com.belterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.autoupdate.UpdateService;
import com.belterix.ptt.SendRealize;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.ConnStruct;
import com.belterix.taxi.R;
import com.belterix.tcp.TimerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.Socket;
import java.util.List;

import standin.Dispatch;

/** J19: the PTT main screen after login: groups and members from TSP QUERY, the group choice, the menu, exit. */
@RunWith(RobolectricTestRunner.class)
public class OnLineTest {
	static final String ME = "860311000000000000411", MATE = "860311000000000000412";

	/** Clicks the header of group g as a finger would, and lets the list lay out again. */
	static void clickGroup(ExpandableListView list, int g) {
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The member row that shows this name, among the list's rows on screen. */
	static View row(ExpandableListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.member_name);
			if (t != null && t.getText().toString().startsWith(name))
				return list.getChildAt(i);
		}
		return null;
	}

	/** Opens the main menu and clicks one of its items. */
	static void menu(OnLineActivity main, int item) {
		main.findViewById(R.id.btn_more).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(item).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void groupsMembersChoiceMenuAndExit() throws Exception {
		AppRun.start();
		Socket mate = new Socket("127.0.0.1", AppRun.server.tcpPort());
		mate.getOutputStream().write(new ConnStruct(MATE, "123456").toByteArray());
		AppRun.waitFor("mate online", () -> AppRun.server.store.isOnline(MATE));
		OnLineActivity main = AppRun.loginPtt("00000000411", 2);
		ExpandableListView list = main.findViewById(R.id.group_list);
		String screen = AppRun.screen(main);
		assertTrue(screen, screen.contains("对讲一组") && screen.contains("对讲二组") && screen.contains("(2/3)"));

		// the first group opened: me and the mate online, the third member offline
		clickGroup(list, 0);
		assertTrue(list.isGroupExpanded(0));
		assertEquals("41", CurrentStatus.Last_GRP_ID.trim());
		TextView mateStatus = row(list, "对讲乙").findViewById(R.id.member_status);
		TextView offStatus = row(list, "对讲丙").findViewById(R.id.member_status);
		assertEquals("[在线]", mateStatus.getText().toString());
		assertEquals("[离线]", offStatus.getText().toString());
		assertEquals(main.getColor(R.color.member_online), mateStatus.getCurrentTextColor());
		assertEquals(main.getColor(R.color.member_offline), offStatus.getCurrentTextColor());
		assertEquals(View.VISIBLE, row(list, "对讲甲").findViewById(R.id.member_isself).getVisibility());

		// the second group chosen: only it open, it is the talk group, kept for the next login, listened to
		clickGroup(list, 1);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));
		assertEquals("42", CurrentStatus.Last_GRP_ID.trim());
		assertEquals("对讲二组", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString().trim());
		assertEquals(CurrentStatus.Last_GRP_ID, main.getSharedPreferences("share", 0).getString("lastGrpID", ""));
		AppRun.waitFor("SET_BLOCK 42", () -> {
			List<byte[]> got = AppRun.server.dispatch.received(ME);
			for (int i = got.size() - 1; i >= 0; i--)
				if (Dispatch.cmd(got.get(i)) == 0x15)
					return new String(got.get(i), 37, 3).equals("42\0");
			return false;
		});

		// the menu's screens
		int[] items = { R.id.popmenu_me, R.id.popmenu_change_pw, R.id.popmenu_help, R.id.popmenu_videocamera,
				R.id.popmenu_bluetooth, R.id.popmenu_setting };
		Class<?>[] screens = { UserInfoActivity.class, Chang_PW.class, TermsServiceActivity.class,
				QureyVideoCameraActivity.class, BlueToothActivity.class, SettingActivity.class };
		for (int i = 0; i < items.length; i++) {
			menu(main, items[i]);
			Activity opened = AppRun.opened();
			assertEquals(screens[i], opened.getClass());
			opened.finish();
		}
		menu(main, R.id.popmenu_record);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.list).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		menu(main, R.id.popmenu_groups);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getVisibility());
		menu(main, R.id.popmenu_update);
		AppRun.waitFor("update service", () -> {
			for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
				if (s.getComponent().getClassName().equals(UpdateService.class.getName()))
					return true;
			return false;
		});
		menu(main, R.id.popmenu_about1);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.company), ((TextView) about.findViewById(R.id.about_company)).getText().toString());
		assertEquals(main.getString(R.string.copyright), ((TextView) about.findViewById(R.id.about_copyright)).getText().toString());
		about.dismiss();

		// exit: TERM reaches the server and the screen closes
		int before = AppRun.server.dispatch.received(ME).size();
		menu(main, R.id.popmenu_exit);
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		AppRun.waitFor("TERM", () -> AppRun.server.dispatch.received(ME).stream().skip(before)
				.anyMatch(f -> Dispatch.cmd(f) == 0x03));
		AppRun.waitFor("offline", () -> !AppRun.server.store.isOnline(ME));
		// the connection's end was asked for: no loss is reported, the notification stays gone
		assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		mate.close();

		// in again while the process lives on
		AppRun.loginPtt("00000000411", 2);
		// the full group query goes out again 30 minutes after the last one, and once
		long sent = queries();
		CurrentStatus.lastQueryGroup = System.currentTimeMillis() - 31 * 60000L;
		AppRun.waitFor("group query", () -> queries() > sent);
		Thread.sleep(1000);
		assertEquals(sent + 1, queries());
		// a lost heartbeat relogs in
		TimerThread.setHB_Interval(2); // AppRun.start() puts back the app's own
		AppRun.server.dispatch.stopHeartbeats(true);
		AppRun.toast("网络连接断开，正在重连...");
		AppRun.server.dispatch.stopHeartbeats(false);
		AppRun.toast("重连成功！");
		SendRealize.sendQuit();
	}

	/** The full group queries (QUERY operation 1) the server got from me. */
	static long queries() {
		return AppRun.server.dispatch.received(ME).stream().filter(f -> Dispatch.cmd(f) == 0x0C && f[34] == 1).count();
	}
}
