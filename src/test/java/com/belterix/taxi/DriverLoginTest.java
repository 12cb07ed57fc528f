/*
 * Drives TLogingActivity through the app's own clicks, with open() building a fresh screen and
 * login() typing into it, and checks each outcome by what the app leaves behind. The evidence is
 * the latest toast, the next started intent, the server store's online list, shared preferences
 * and the user folder. AppRun.waitFor polls until each condition holds, so the checks tolerate the
 * app's background threads. Tests that log in call SendRealize.sendQuit to log out again.
 */
package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belterix.AppRun;
import com.belterix.db.Table_Name;
import com.belterix.ptt.SendRealize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J2: driver login from TLogingActivity, HTTP login/driver then TSP CONN, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DriverLoginTest {

	/** The login screen, as the launcher opens it. */
	static TLogingActivity open() throws Exception {
		// AppRun.start runs before the activity is built, so the screen is created with
		// AppRun.server already set up.
		AppRun.start();
		// Clearing the latest toast keeps toast() from matching an earlier attempt's toast. In
		// refusedLogins, two logins in a row expect "账号不存在"; without this reset, the second wait
		// would pass at once on the first toast.
		ShadowToast.reset();
		return Robolectric.buildActivity(TLogingActivity.class).setup().get();
	}

	/** Types the account and password on a fresh login screen and presses the login button. */
	static TLogingActivity login(String account, String password) throws Exception {
		// Each call builds a new activity, so the fields start empty and its started intents
		// cannot mix with those of an earlier screen.
		TLogingActivity a = open();
		((EditText) a.findViewById(R.id.editText1)).setText(account);
		((EditText) a.findViewById(R.id.editText2)).setText(password);
		a.findViewById(R.id.button1).performClick();
		return a;
	}

	/**
	 * Waits until the latest toast equals the text exactly; it relies on open() having reset the
	 * toasts.
	 */
	static void toast(String text) throws InterruptedException {
		AppRun.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginReachesMainScreenOnce() throws Exception {
		TLogingActivity a = login("13800000021", "123456");
		// The login screen finishing is the sign that it handed over to the next screen.
		AppRun.waitFor("main screen", a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TMainActivity.class.getName(), next.getComponent().getClassName());
		// Waits, then runs pending main-thread work, so a second start of the main screen would
		// show up; the null check after it proves the main screen was started only once.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		// After login the server's store lists the driver's id as online.
		assertTrue(AppRun.server.store.isOnline("860311000013800000021"));
		// remembered for the next start, and the driver's folder made
		assertEquals("13800000021", RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).getString("account", ""));
		assertTrue(new File(Table_Name.User_path).isDirectory());
		// Logs out and waits until the store drops the id, so the next test does not start with
		// this driver online.
		SendRealize.sendQuit();
		AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline("860311000013800000021"));
	}

	@Test
	public void refusedLogins() throws Exception {
		login("13800000021", "654321");
		toast("密码错误");
		login("13800000003", "123456");
		toast("请耐心等待审核!");
		login("13899999999", "123456");
		toast("账号不存在");
		TLogingActivity empty = login("", ""); // empty fields go to the server as typed: no such account
		toast("账号不存在");
		assertNull(shadowOf(empty).getNextStartedActivity());
		// frozen: told in a dialog, and the login closes
		TLogingActivity a = login("13800000004", "123456");
		AppRun.waitFor("frozen dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "你使用的账户已被冻结。".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the dialog's positive button closes the login screen without starting another
		// activity, and the driver never went online.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(AppRun.server.store.isOnline("860311000013800000004"));
		SendRealize.sendQuit();
	}

	@Test
	public void unfinishedRegistrationOpensItsPage() throws Exception {
		TLogingActivity a = login("13800000023", "123456");
		toast("注册未完成,请继续注册!");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TRegisteredActivity.class.getName(), next.getComponent().getClassName());
		// The unfinished-registration reply starts TRegisteredActivity with "item" 1, and the
		// wizard built from that intent is expected to show page 3.
		assertEquals(1, next.getIntExtra("item", -1));
		TRegisteredActivity reg = Robolectric.buildActivity(TRegisteredActivity.class, next).setup().get();
		// Runs posted main-thread work before the pager's current page is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, ((android.support.v4.view.ViewPager) reg.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
