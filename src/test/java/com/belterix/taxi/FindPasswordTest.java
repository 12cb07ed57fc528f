/*
 * Resets a driver's password from the login screen's "forgot" link and then logs in with it.
 * TFindPwdActivity is built from the intent the login screen started. The code is read back from
 * AppRun.server.web, and a mismatched confirmation is refused before the good one is sent.
 */
package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.belterix.AppRun;
import com.belterix.ptt.SendRealize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J4: reset the password from the login screen with a code (pwd_code, set_new_pwd), then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	@Test
	public void resetThenLoginWithNewPassword() throws Exception {
		// open() also resets toasts, so each toast() below matches only this run's messages.
		TLogingActivity login = DriverLoginTest.open();
		login.findViewById(R.id.textView3).performClick();
		TFindPwdActivity a = Robolectric.buildActivity(TFindPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(a, R.id.editText1, "13800000022");
		a.findViewById(R.id.button1).performClick();
		DriverLoginTest.toast("获取验证码成功!");
		// Reads the code the server issued for this phone after the request above, as the driver
		// would read it from a text message.
		type(a, R.id.editText2, AppRun.server.web.lastCode("13800000022"));
		type(a, R.id.editText3, "new789");
		type(a, R.id.editText4, "new788");
		a.findViewById(R.id.button2).performClick();
		DriverLoginTest.toast("两次密码必须一致且不为空!");
		// The refused attempt must leave the stored password at its seed value of "123456".
		Map<String, String> d = AppRun.server.store.find("driver", "phone", "13800000022");
		assertEquals("123456", AppRun.server.store.get(d, "password"));
		type(a, R.id.editText4, "new789");
		a.findViewById(R.id.button2).performClick();
		DriverLoginTest.toast("修改密码成功!");
		assertTrue(a.isFinishing());

		TLogingActivity again = DriverLoginTest.login("13800000022", "new789");
		AppRun.waitFor("main screen", again::isFinishing);
		assertEquals(TMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Logs out and waits until the store shows the driver offline.
		SendRealize.sendQuit();
		AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline("860311000013800000022"));
	}

	static void type(TFindPwdActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
