package com.pelmelin.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.belterix.AppRun;
import com.belterix.audio.HostAudio;
import com.belterix.call.CallActivity;
import com.belterix.ptt.Member;
import com.belterix.ptt.SendRealize;
import com.belterix.struct.NotifyPassenger;
import com.belterix.taxi.TMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.Dispatch;

/**
 * J27 headset key and SCO on the taxi main screen, which registers AudioBroadcast (the vendor headset event) and
 * BluetoothBroadcast (SCO and connection state) for the logged-in driver.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetAndScoTest {
	static final String DRIVER = "860311000013800000071", OTHER = "860311000000123456772", GROUP = "71";
	Dispatch dispatch;

	TMainActivity login() throws Exception {
		// a microphone at a real one's pace (each test starts with Robolectric's, which reads at once without end)
		HostAudio.speak();
		TMainActivity main = AppRun.loginDriver("13800000071");
		dispatch = AppRun.server.dispatch;
		return main;
	}

	@After
	public void logout() throws Exception {
		SendRealize.sendQuit();
		AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline(DRIVER));
	}

	/** The headset's TALK key as the system hands it on (company id 85). */
	static Intent talk(int value) {
		return new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
				.addCategory("android.bluetooth.headset.intent.category.companyid.85")
				.putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[] { "TALK", value });
	}

	/** lets AudioBroadcast's 600 ms release delay pass */
	static boolean idle600() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return true;
	}

	@Test
	public void headsetKeyTalksOrAnswersACall() throws Exception {
		TMainActivity main = login();
		main.sendBroadcast(talk(1));
		AppRun.waitFor("the floor", () -> DRIVER.equals(dispatch.talker(GROUP)));
		assertNotNull(dispatch.await(DRIVER, 0x50, 5000)); // recording, as the floor's answer started it
		main.sendBroadcast(talk(0));
		AppRun.waitFor("the release", () -> idle600() && dispatch.talker(GROUP) == null);

		// a single call rings (the call screen is up, with the phone's ringtone): the key answers it, its release hangs up
		Uri ring = Uri.parse("content://media/internal/audio/media/1");
		Settings.System.putString(main.getContentResolver(), Settings.System.RINGTONE, ring.toString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, ring), new ShadowMediaPlayer.MediaInfo(1000, 0));
		dispatch.startSingleCall(OTHER, DRIVER);
		CallActivity.mNotify = new NotifyPassenger();
		CallActivity.mNotify.setDriverMsId(OTHER);
		CallActivity.mNotify.setDriver_Name("蓝牙二号");
		ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class,
				new Intent().putExtra("CallType", CallActivity.TYPE_INCOMING_CALL)).setup();
		main.sendBroadcast(talk(1));
		AppRun.waitFor("answered", () -> AppRun.screen(call.get()).contains("单呼已接通"));
		assertNotNull(dispatch.await(DRIVER, 0x80000113, 5000));
		main.sendBroadcast(talk(0));
		AppRun.waitFor("hung up", () -> idle600() && dispatch.received(DRIVER).stream().anyMatch(f -> Dispatch.cmd(f) == 0x114));
		call.pause().stop().destroy();
	}

	@Test
	public void scoCarriesTalkAndListenWhileTheHeadsetIsThere() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		TMainActivity main = login();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
		assertFalse(audio.isBluetoothScoOn());

		main.sendBroadcast(talk(1));
		AppRun.waitFor("talk over SCO", () -> audio.isBluetoothScoOn() && DRIVER.equals(dispatch.talker(GROUP)));
		main.sendBroadcast(talk(0));
		AppRun.waitFor("the release", () -> idle600() && dispatch.talker(GROUP) == null);

		// the headset goes: SCO stops
		assertTrue(audio.isBluetoothScoOn());
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(audio.isBluetoothScoOn());

		// it is back and another member talks: the app listens over SCO
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		try (Member other = new Member(OTHER)) {
			other.send(0x04, (byte) 0, OTHER, GROUP, (byte) 0, new byte[8]);
			AppRun.waitFor("listen over SCO", audio::isBluetoothScoOn);
			other.send(0x07, OTHER, GROUP);
		}
	}
}
