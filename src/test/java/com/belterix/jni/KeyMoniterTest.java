package com.belterix.jni;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import com.belterix.AppRun;
import com.belterix.audio.HostAudio;
import com.belterix.ptt.SendRealize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J27 key monitor: the device's native monitor (the stand-in libkeymoniter.so) hooks the keys and calls
 * getKeyEvent(code, value); the talk keys take and free the group's floor on the dispatch server, and the
 * volume keys step the voice's volume.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyMoniterTest {
	static final String MS = "860311000000123456773";
	final KeyMoniter keys = new KeyMoniter();

	void press(int code, int... values) throws Exception {
		for (int value : values)
			keys.getKeyEvent(code, value);
	}

	void talking(boolean on) throws Exception {
		AppRun.waitFor(on ? "the floor" : "the release",
				() -> on == MS.equals(AppRun.server.dispatch.talker("71")));
	}

	@Test
	public void talkKeys() throws Exception {
		HostAudio.speak(); // a microphone at a real one's pace
		AppRun.loginPtt("00123456773", 1);
		KeyMoniter.showCall();
		assertEquals(0, KeyMoniter.addMonitorKey(226));
		// 200 press, 201 release
		press(200, 1);
		talking(true);
		press(201, 0);
		talking(false);
		// 164: one release starts, the next ends
		press(164, 1, 0);
		talking(true);
		press(164, 1, 0);
		talking(false);
		// 226: a short press (under 100 ms) starts, a long one ends at its release
		press(226, 1, 0);
		talking(true);
		press(226, 1);
		Thread.sleep(150);
		press(226, 0);
		talking(false);
		// 228 raises and 227 lowers the music stream the voice plays on, one step a press
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		press(228, 1);
		AppRun.waitFor("louder", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6);
		press(227, 1);
		AppRun.waitFor("softer", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5);
		SendRealize.sendQuit();
	}
}
