package com.belterix.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belterix.AppRun;
import com.belterix.main.OnLineActivity;
import com.belterix.setting.CurrentStatus;
import com.belterix.tcp.TimerThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Dispatch;

/** J26 keep-alive: a heartbeat every 20 s; unanswered heartbeats end in 393217 and a relogin 5 s later. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
	static final String A = "860311000000000000514";

	@After
	public void logout() throws Exception {
		AppRun.server.dispatch.stopHeartbeats(false);
		SendRealize.sendQuit();
		AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline(A));
	}

	@Test
	public void heartbeatEvery20Seconds() throws Exception {
		AppRun.loginPtt("00000000514", 1);
		// the login's heartbeat, answered
		long beats = Member.count(A, 0x0F), from = CurrentStatus.lastHB;
		assertTrue(beats >= 1);
		while (Member.count(A, 0x0F) == beats && System.currentTimeMillis() - from < 30000)
			Thread.sleep(50);
		long gap = System.currentTimeMillis() - from;
		assertTrue("heartbeat after " + gap + " ms", gap > 19000 && gap < 25000);
	}

	@Test
	public void lostHeartbeatRelogsIn() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000514", 1);
		Dispatch d = AppRun.server.dispatch;
		// the app's own setting: a heartbeat every 1.5 s, given up after 9 s unanswered (AppRun.start() puts back the app's)
		TimerThread.setHB_Interval(2);
		d.stopHeartbeats(true);
		AppRun.waitFor("disconnected", () -> "网络连接断开".equals(TalkListenTest.callIn(main)));
		long lost = System.currentTimeMillis(), logins = Member.count(A, 0x02);
		d.stopHeartbeats(false);
		AppRun.toast("重连成功！");
		assertEquals(logins + 1, Member.count(A, 0x02));
		assertTrue(System.currentTimeMillis() - lost > 4000);
		assertNull(TalkListenTest.callIn(main));
	}
}
