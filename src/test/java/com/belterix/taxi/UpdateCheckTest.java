/*
 * Checks the update prompt on the login screen. With a newer version set on the web server, it
 * waits for the offer, accepts it and expects an APK install intent named after the version. With
 * an equal version, it polls for about two seconds and expects no dialog.
 */
package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.belterix.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J28: the login screen reads version.xml; a newer version is offered and fetched, the same one is not. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void newerVersionIsOfferedEqualIsNot() throws Exception {
		// Version code 2, named 2.0, is newer than the app's own, so the offer must appear.
		AppRun.start().web.setUpdateVersion(2, "2.0");
		TLogingActivity a = Robolectric.buildActivity(TLogingActivity.class).setup().get();
		AppRun.waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", "" + shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor("apk install", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("taxi_2.0.apk", install.getData().getLastPathSegment());

		AppRun.server.web.setUpdateVersion(1, "1.0");
		// reset clears the recorded latest dialog, so the null check only sees dialogs from the
		// second login screen.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(TLogingActivity.class).setup();
		// Runs 100 rounds of idling and a 20 ms sleep, about 2 s, because the absence of a dialog
		// gives no event to wait for.
		for (int i = 0; i < 100; i++) { // the check's round trip, 2 s at most
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
