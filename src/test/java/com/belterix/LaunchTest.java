/*
 * Two launch checks, each calling AppRun.start first so the app talks to the local servers: one
 * opens the taxi login screen directly and checks its login button shows; the other opens the
 * splash screen, lets five seconds of main-looper time pass, and follows the activity it starts to
 * the PTT login screen.
 */
package com.belterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belterix.common.PubApp;
import com.belterix.main.LoginActivity;
import com.belterix.main.SplashActivity;
import com.belterix.taxi.TLogingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start (J1), and the README's start commands: each starts the stand-in servers, points the app
 * at them, opens a launcher and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void taxi() throws Exception {
		// start() must run before any screen is built, because it sets the MyHttp addresses and
		// the "share" prefs that the screens read.
		AppRun.start();
		assertTrue(PubApp.getInstance() != null);
		Activity login = Robolectric.buildActivity(TLogingActivity.class).setup().get();
		System.out.println(AppRun.screen(login));
		assertTrue(login.findViewById(com.belterix.taxi.R.id.button1).isShown());
	}

	@Test
	public void ptt() throws Exception {
		AppRun.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println(AppRun.screen(splash));
		// idleFor moves the looper's clock 5 s ahead and runs the splash's delayed posts without
		// real waiting; the next started activity must then be LoginActivity.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		System.out.println(AppRun.screen(login));
	}
}
