/*
 * Drives the settings screen through the main screen's menu under Robolectric and checks what each
 * setting does against the dispatch server that AppRun runs. openSettings reaches the screen
 * through the more button's popup. chooseInterval picks a GPS upload interval from its list dialog
 * and moves the main looper past the 5 s start delay. reports and reportsIn count the GPS frames
 * (cmd 0x13) the server logged for ME. One test changes every setting, exits, overwrites the
 * values in memory and logs in again to see them restored; the other counts how many position
 * reports go out at each interval.
 */
package com.belterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.belterix.unlock.ZdLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.Dispatch;

/** J21: the PTT settings screen, reached from the main screen's menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PttSettingsTest {
	/**
	 * The member id the server logs this account's frames under; after logging in with 00000000611
	 * the settings screen must show exactly this id.
	 */
	static final String ME = "860311000000000000611";

	static SettingActivity openSettings(OnLineActivity main) throws Exception {
		// The popup this click shows must be the latest one the shadow application saw, because
		// the next line takes its settings entry from there.
		main.findViewById(R.id.btn_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popmenu_setting).performClick();
		return AppRun.opened();
	}

	static boolean on(Activity a, int id) {
		// The lookup runs inside the row with the given id, since the switch rows share the
		// switch_text_true child id; a row counts as on when that child is visible.
		return a.findViewById(id).findViewById(R.id.switch_text_true).getVisibility() == View.VISIBLE;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** MO_GPS frames the stand-in got from me. */
	static long reports() {
		// Counts over everything received from ME since login, so callers compare against an
		// earlier count rather than an absolute number.
		return AppRun.server.dispatch.received(ME).stream().filter(f -> Dispatch.cmd(f) == 0x13).count();
	}

	static void chooseInterval(SettingActivity s, int item) {
		s.findViewById(R.id.setting_gpsUpload).performClick();
		// Picks a row of the interval dialog by position; for example, item 1 is the interval that
		// the first test then reads back as 15 s.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// the chosen location source starts 5 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Reports over this much (virtual) time, once they have reached the stand-in. */
	static long reportsIn(Duration d, long atLeast) throws Exception {
		long before = reports();
		// Moves the main looper's virtual clock forward by d at once and runs every timed post due
		// in it; the reports still travel over a real socket, hence the wait below.
		shadowOf(Looper.getMainLooper()).idleFor(d);
		AppRun.waitFor(atLeast + " reports", () -> reports() >= before + atLeast);
		// The 200 ms pause lets extra reports land before counting, which is why callers check the
		// result against an upper bound.
		Thread.sleep(200);
		return reports() - before;
	}

	@Test
	public void savedSettingsComeBackAtTheNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		OnLineActivity main = AppRun.loginPtt("00000000611", 1);
		// getNextStartedService consumes the start that login made with the lock switch on, so the
		// assertNull further down sees only starts made after the switch is clicked.
		assertEquals(ZdLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		SettingActivity s = openSettings(main);
		assertEquals(ME, text(s, R.id.txtms_id));
		// Each click flips one of the four switches; the checks after relogin expect all four off,
		// so all four begin on.
		for (int id : new int[] { R.id.isLocked, R.id.isAutoGps, R.id.isAutoReConn, R.id.isAutoLogin })
			s.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the lock switch stops the lock service, which then stays stopped
		assertEquals(ZdLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Robolectric.buildService(ZdLockService.class).create().destroy();
		// and the phone's own lock screen is back
		assertTrue(shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t")).isEnabled());
		// With the lock switch off, nothing starts the lock service again.
		assertNull(shadowOf(app).getNextStartedService());
		((Spinner) s.findViewById(R.id.spinner1)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// the volume popup sets the music stream when it closes
		s.findViewById(R.id.setting_speaker).performClick();
		PopupWindow volume = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((SeekBar) volume.getContentView().findViewById(R.id.volume)).setProgress(9);
		volume.dismiss();
		assertEquals(9, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("9", text(s, R.id.speaker_volume));
		chooseInterval(s, 1);
		assertEquals("15秒", text(s, R.id.gps_interval));

		// the next start (nothing left in memory) and login
		main.SystemExit();
		// Overwrites the in-memory interval and volume with other values, so the checks after the
		// relogin pass only if the values come back from saved settings.
		CurrentStatus.gps_update = 300;
		CurrentStatus.cur_volume = 5;
		main = AppRun.loginPtt("00000000611", 1);
		SettingActivity again = openSettings(main);
		for (int id : new int[] { R.id.isLocked, R.id.isAutoGps, R.id.isAutoReConn, R.id.isAutoLogin })
			assertFalse(on(again, id));
		// The spinner position 2 chosen before the exit comes back.
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals("9", text(again, R.id.speaker_volume));
		assertEquals("15秒", text(again, R.id.gps_interval));
		// Turning the lock switch back on must start ZdLockService again, which leaves the switch
		// on as it was at the start.
		again.findViewById(R.id.isLocked).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(on(again, R.id.isLocked));
		assertEquals(ZdLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		main.SystemExit();
	}

	@Test
	public void gpsIntervalSetsHowOftenThePositionGoesOut() throws Exception {
		// auto GPS is on: the position goes out from the login on
		OnLineActivity main = AppRun.loginPtt("00000000611", 1);
		// Auto GPS was on at login, so a report arrives without opening any setting.
		AppRun.waitFor("first report", () -> reports() > 0);
		// The first report carries the fixed position the host supplies, compared within 1e-5
		// degrees.
		assertEquals(23.129110, AppRun.server.dispatch.lastGps(ME)[0], 1e-5);
		assertEquals(113.264385, AppRun.server.dispatch.lastGps(ME)[1], 1e-5);
		SettingActivity s = openSettings(main);
		chooseInterval(s, 0);
		// At 5 s, 60 virtual seconds give 12 reports; the assertion below allows one more, and 4
		// (plus one) for the 15 s interval.
		long every5s = reportsIn(Duration.ofSeconds(60), 12);
		chooseInterval(s, 1);
		long every15s = reportsIn(Duration.ofSeconds(60), 4);
		assertTrue(every5s + " / " + every15s, every5s <= 13 && every15s <= 5);
		// 3 minutes: TimerThread starts the location after 5 s (real time), then a report every 3 minutes
		chooseInterval(s, 3);
		long before = reports();
		// The 3 minute interval starts on a real-time delay, so this waits on the wall clock for
		// its first report before running 3 virtual minutes.
		AppRun.waitFor("timer's report", () -> reports() > before);
		assertEquals(1, reportsIn(Duration.ofMinutes(3), 1));
		main.SystemExit();
		// After SystemExit, ten virtual minutes produce no report; with atLeast 0 the wait returns
		// at once and only the 200 ms pause remains.
		assertEquals(0, reportsIn(Duration.ofMinutes(10), 0));
	}
}
