package com.belterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.belterix.AppRun;
import com.belterix.ptt.SendRealize;
import com.belterix.taxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** J18: PTT login from SplashActivity, by SIM or by the account form, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PttLoginTest {

	/** The launcher's splash, then the login screen it opens. */
	static LoginActivity openLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(((AnimationDrawable) splash.findViewById(R.id.imageView1).getBackground()).isRunning());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	/** Types the account on the login form and presses btn_login. */
	static LoginActivity formLogin(String account) throws Exception {
		return formLogin(account, "123456");
	}

	/** The same with this password typed. */
	static LoginActivity formLogin(String account, String password) throws Exception {
		LoginActivity a = openLogin();
		((EditText) a.findViewById(R.id.txt_account)).setText(account);
		((EditText) a.findViewById(R.id.txt_pw)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	/** A form login that the server refuses: the CONN goes out, and the form stays. */
	static void refused(String account, String password) throws Exception {
		String msId = "8603110000" + account;
		int conns = AppRun.server.dispatch.received(msId).size();
		LoginActivity a = formLogin(account, password);
		AppRun.waitFor("CONN", () -> AppRun.server.dispatch.received(msId).size() > conns);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());
	}

	/** Waits for the login screen to hand over to the main screen. */
	static void reachesMainScreen(LoginActivity a, String msId) throws Exception {
		AppRun.waitFor("main screen", a::isFinishing);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OnLineActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(AppRun.server.store.isOnline(msId));
		// once: the login reply is posted once
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Points the saved TSP server at a port where nothing listens; returns the port. */
	static int noServer() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putInt("ServerPort", closed.getLocalPort()).commit();
		return closed.getLocalPort();
	}

	static void logout(String msId) throws Exception {
		SendRealize.sendQuit();
		AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline(msId));
	}

	@Test
	public void simLogsInByItself() throws Exception {
		AppRun.start();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460000000004110");
		LoginActivity a = openLogin();
		assertNull(a.findViewById(R.id.btn_login));
		reachesMainScreen(a, "860311000000000000411");
		logout("860311000000000000411");
		// auto-login switched off in the settings: the form instead
		RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).edit().putBoolean("isAutoLogin", false).commit();
		assertNotNull(openLogin().findViewById(R.id.btn_login));
	}

	@Test
	public void accountFormLogsIn() throws Exception {
		AppRun.start();
		LoginActivity a = formLogin("00000000411");
		reachesMainScreen(a, "860311000000000000411");
		assertEquals("00000000411", RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).getString("account", ""));
		logout("860311000000000000411");
	}

	/** Paused and resumed, the splash opens the login once; left by back, not at all. */
	@Test
	public void splashOpensLoginOnce() throws Exception {
		AppRun.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotNull(shadowOf(splash).getNextStartedActivity());
		assertNull(shadowOf(splash).getNextStartedActivity());
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	/** Opens the settings dialog and gives it this password; the server dialog that follows, if any. */
	static AlertDialog settings(LoginActivity a, String password) {
		a.findViewById(R.id.loginSetting).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog next = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return next == d ? null : next;
	}

	static void save(AlertDialog server, String ip, int port) {
		((EditText) server.findViewById(R.id.txt_servip)).setText(ip);
		((EditText) server.findViewById(R.id.txt_servport)).setText("" + port);
		server.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void serverSettingsDialog() throws Exception {
		AppRun.start();
		int nothing = noServer();
		LoginActivity a = openLogin();
		assertNull(settings(a, "123"));
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		AlertDialog server = settings(a, "CONFIG_PASSWORD");
		assertEquals("" + nothing, ((EditText) server.findViewById(R.id.txt_servport)).getText().toString());
		save(server, "256.1.1.1", AppRun.server.tcpPort());
		assertEquals("地址或者端口输入不正确！", ShadowToast.getTextOfLatestToast());
		save(settings(a, "CONFIG_PASSWORD"), "127.0.0.1", AppRun.server.tcpPort());
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(AppRun.server.tcpPort(), RuntimeEnvironment.getApplication().getSharedPreferences("share", 0).getInt("ServerPort", 0));
		// the next login goes to the saved server
		((EditText) a.findViewById(R.id.txt_account)).setText("00000000411");
		((EditText) a.findViewById(R.id.txt_pw)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		reachesMainScreen(a, "860311000000000000411");
		logout("860311000000000000411");
	}

	@Test
	public void refusedLogins() throws Exception {
		AppRun.start();
		// no account: told, nothing sent
		formLogin("");
		assertEquals("账户不能为空，请输入账号！", ShadowToast.getTextOfLatestToast());
		// unknown account: the form again
		LoginActivity a = formLogin("00000009999");
		View form = a.findViewById(R.id.txt_account);
		AppRun.waitFor("form again", () -> a.findViewById(R.id.txt_account) != form);
		assertFalse(a.isFinishing());
		// wrong password: the one typed is sent, refused, and the form stays
		refused("00000000411", "654321");
		// frozen: told, and the login closes
		LoginActivity frozen = formLogin("00000000413");
		AppRun.waitFor("frozen dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你使用的账户已被冻结。", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(frozen.isFinishing());
		// no group: this (unofficial) build says nothing and stays on the form
		refused("00000000414", "123456");
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		// no server: the network error
		noServer();
		LoginActivity noServer = formLogin("00000000411");
		AppRun.waitFor("toast", () -> "网络或者服务器错误,请稍后再试...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(noServer.isFinishing());
	}
}
