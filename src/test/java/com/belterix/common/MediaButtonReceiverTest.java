/*
 * Sends a headset-hook press and then its release as two media-button broadcasts, runs the main
 * looper, and checks the receiver's log lines. The expected list shows one onReceive line per
 * broadcast and a single key line naming code 79 (KEYCODE_HEADSETHOOK), so the key is logged only
 * on ACTION_UP.
 */
package com.belterix.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

/** J27 MediaButtonReceiver (declared in the manifest) logs the media key when it is released. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {

	@Test
	public void logsTheReleasedKey() {
		Application app = RuntimeEnvironment.getApplication();
		// Down goes first, so the one key line comes after both onReceive lines.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// logs are read. Without it the tag's log list would be empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[onReceive!!!!!!!!!!!!!!!!!!, onReceive!!!!!!!!!!!!!!!!!!, key up,key code:79]",
				ShadowLog.getLogsForTag("MediaButtonReceiver").stream().map(l -> l.msg).collect(Collectors.toList()).toString());
	}
}
