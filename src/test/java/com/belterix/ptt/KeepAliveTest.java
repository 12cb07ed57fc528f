package com.belterix.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belterix.AppRun;
import com.belterix.main.OnLineActivity;
import com.belterix.setting.CurrentStatus;
import com.belterix.tcp.TCPSocket;
import com.belterix.tcp.TimerThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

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

	/** A server's own heartbeat (a bare 12-byte header) is answered at once; a connection the server ends, here in
	 *  the middle of a frame, ends the session, and the next one reads its frames from their start. */
	@Test
	public void serverHeartbeatAndEndOfStream() throws Exception {
		AppRun.start();
		CurrentStatus.ms_id = A;
		byte[] hb = { 12, 0, 0, 0, 0x0F, 0, 0, 0, 1, 0, 0, 0 };
		TCPSocket tcp = TCPSocket.getInstance();
		Field run = TCPSocket.class.getDeclaredField("runTread");
		run.setAccessible(true);
		try (ServerSocket s = new ServerSocket(0)) {
			s.setSoTimeout(3000);
			tcp.setServer("127.0.0.1", s.getLocalPort());
			for (int i = 0; i < 2; i++) {
				tcp.startRun();
				try (Socket c = s.accept()) {
					c.setSoTimeout(3000);
					c.getOutputStream().write(hb);
					DataInputStream in = new DataInputStream(c.getInputStream());
					byte[] f;
					do { // up to the app's HB
						f = new byte[Integer.reverseBytes(in.readInt()) - 4];
						in.readFully(f);
					} while (f[0] != 0x0F);
					c.getOutputStream().write(hb, 0, 6);
				}
				((Thread) run.get(tcp)).join(3000);
			}
		}
	}
}
