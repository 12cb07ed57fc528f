/*
 * Drives one driver's main screen end to end under Robolectric. A paid trip is seeded through
 * AppRun.server's dispatch and store before the login. Each later step then waits on one effect:
 * the screen text, the account's driverStatus field, the notification, the frames the dispatch
 * received, or the spoken texts. AppRun.waitFor polls these conditions because the replies arrive
 * asynchronously. The steps depend on each other in order: status buttons come after login, and
 * exit comes last. A system property fixes the device position and is cleared after the test.
 */
package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belterix.AppRun;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;
import java.util.Map;

import standin.Dispatch;

/** J5: the driver's main screen against the stand-ins, from a login of the seed driver 13800000083. */
@RunWith(RobolectricTestRunner.class)
public class TaxiMainTest {

	/**
	 * Full id of the driver as the store and dispatch key it. Its last eleven digits are the phone
	 * number that loginDriver uses.
	 */
	static final String ME = "860311000013800000083";

	/**
	 * Runs even when the test fails, so the fixed position does not carry over to later tests in
	 * the same JVM.
	 */
	@After
	public void restoreLocation() {
		System.clearProperty("standin.location");
	}

	@Test
	public void mainScreenStatusPositionAndExit() throws Exception {
		// Position read by the app's location source. The MO_GPS check below expects this latitude
		// and longitude back within 1e-5.
		System.setProperty("standin.location", "31.230416,121.473701,12,8");
		AppRun.start();
		// a trip of this driver paid today, before this login
		Dispatch d = AppRun.server.dispatch;
		// The trip is placed, grabbed for this driver and paid before loginDriver runs, so today's
		// figures exist when the main screen opens. With a fare of 25 the takings read 25.00 and
		// the count reads 1.
		long num = d.placeOrder("13900000081", "人民广场", 31.232, 121.475, "外滩", 31.24, 121.49, 3.2, 25, 0);
		AppRun.server.store.grab("" + num, ME);
		d.pay(num);
		TMainActivity main = AppRun.loginDriver("13800000083");
		// The two texts come from separate loads, so both are awaited before the single snapshot
		// below is checked.
		AppRun.waitFor("the three pages' data", () -> AppRun.screen(main).contains("175.00元")
				&& AppRun.screen(main).contains("今日流水:25.00"));
		String screen = AppRun.screen(main);
		assertTrue(screen, screen.contains("今日单数:1") && screen.contains("恭喜您!收到手机尾号0081支付的25.00元!"));
		assertTrue(screen, screen.contains("郑师傅") && screen.contains("49") && screen.contains("共1单"));
		Map<String, String> account = AppRun.server.store.account(ME);
		// Status 2 after login is the starting value that the status button checks below return
		// to.
		AppRun.waitFor("empty car", () -> "2".equals(AppRun.server.store.get(account, "driverStatus")));

		// the online notification
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ongoing notification with id 1001 carries a RemoteViews layout. Applying it builds
		// real views so its status text can be read.
		View note = shadowOf(nm).getNotification(1001).contentView.apply(main, null);
		assertEquals("在线", ((TextView) note.findViewById(R.id.ms_status)).getText().toString());

		// own position from the location stand-in, as MO_GPS every 3 s
		AppRun.waitFor("MO_GPS", () -> d.lastGps(ME) != null);
		// Counts the frames already received, so only frames sent during the window below add to
		// the difference.
		int sent = count(d, 0x13);
		long end = System.currentTimeMillis() + 6500;
		// Waits on wall-clock time. With one frame every 3 s, 6.5 s covers at least two sends, for
		// example at 3 s and 6 s.
		AppRun.waitFor("6.5 s", () -> System.currentTimeMillis() > end);
		int more = count(d, 0x13) - sent;
		assertTrue("MO_GPS in 6.5 s: " + more, more >= 2);
		double[] gps = d.lastGps(ME);
		assertEquals(31.230416, gps[0], 1e-5);
		assertEquals(121.473701, gps[1], 1e-5);

		// passenger aboard: DRIVER_STATUS 3, the busy reply is shown; empty car: status 2, spoken
		main.findViewById(R.id.imageButton2).performClick();
		// The toast is the visible sign that the status change was answered, and the store's
		// status is checked only after it.
		AppRun.waitFor("busy reply", () -> "设置收车!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", AppRun.server.store.get(account, "driverStatus"));
		assertEquals("收车中", ((Button) main.findViewById(R.id.imageButton1)).getText().toString());
		main.findViewById(R.id.imageButton3).performClick();
		AppRun.waitFor("empty car", () -> "2".equals(AppRun.server.store.get(account, "driverStatus")));
		assertEquals("听单中", ((Button) main.findViewById(R.id.imageButton1)).getText().toString());
		List<String> spoken = SpeechSynthesizer.spokenTexts();
		// Only the last three spoken texts are compared, because earlier prompts remain in the
		// shared list. The busy-mode prompt is expected twice, before the empty-car one.
		assertEquals(List.of("设置收车模式", "设置收车模式", "设置空车模式"), spoken.subList(spoken.size() - 3, spoken.size()));

		// "more" page: the grid's last item asks, and yes quits: TERM, no notification
		main.findViewById(R.id.more).performClick();
		AppRun.waitFor("more page", () -> main.findViewById(R.id.gridView1) != null);
		GridView grid = main.findViewById(R.id.gridView1);
		assertEquals(3, grid.getAdapter().getCount());
		// Clicks the third of the three items (position 2), which opens the exit confirmation.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The replacement manager turns System.exit into a SecurityException so the test JVM keeps
		// running. Its empty checkPermission lets every other check pass.
		SecurityManager was = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Here the negative button confirms the exit. waitFor is given a condition that never
			// holds, so the exit's exception is what is expected to end the wait.
			ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			AppRun.waitFor("exit", () -> false);
		} catch (SecurityException e) {
			// 0 is the status the app passes to System.exit on a normal quit.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring the previous manager in finally keeps exits working for anything that runs
			// after this test.
			System.setSecurityManager(was);
		}
		// Waits up to 5000 ms for a frame with command 0x03 from this driver after the exit, and
		// then expects the notification to be gone.
		assertNotNull(d.await(ME, 0x03, 5000));
		assertNull(shadowOf(nm).getNotification(1001));
	}

	/**
	 * Counts the frames from ME whose command equals cmd, out of everything the dispatch has
	 * received. It is used as a before-and-after difference.
	 */
	static int count(Dispatch d, int cmd) {
		int n = 0;
		for (byte[] f : d.received(ME))
			if (Dispatch.cmd(f) == cmd)
				n++;
		return n;
	}
}
