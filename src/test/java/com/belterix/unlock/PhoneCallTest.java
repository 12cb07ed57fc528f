package com.belterix.unlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belterix.AppRun;
import com.belterix.audio.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J27 phone calls: PhoneStatReceiver, declared in the manifest for the phone-state broadcasts, pauses playback and
 * takes the headset's SCO off while a phone call rings, runs or goes out, and gives both back when the phone is idle.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {
	Application app;
	AudioManager audio;

	/** playback on?, SCO on?, a call going on? */
	String ptt() {
		return AudioPlayer.isPaly + " " + audio.isBluetoothScoOn() + " " + ZdLockService.isCalling;
	}

	void phone(int state) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void phoneCallPausesPtt() throws Exception {
		AppRun.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET,
				BluetoothProfile.STATE_CONNECTED);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
		audio.setBluetoothScoOn(true);
		assertEquals("true true false", ptt());

		phone(TelephonyManager.CALL_STATE_RINGING);
		assertEquals("false false true", ptt());
		phone(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals("false false true", ptt());
		phone(TelephonyManager.CALL_STATE_IDLE);
		assertEquals("true true false", ptt());

		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false false true", ptt());
		phone(TelephonyManager.CALL_STATE_IDLE);
		assertEquals("true true false", ptt());
	}
}
