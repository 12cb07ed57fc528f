package com.belterix.ptt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.audio.AudioPlayer;
import com.belterix.audio.AudioRecordPlayer;
import com.belterix.audio.HostAudio;
import com.belterix.db.Table_Name;
import com.belterix.main.OnLineActivity;
import com.belterix.main.SettingActivity;
import com.belterix.taxi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Dispatch;

/**
 * J20 talk and listen: the talk button records the host's microphone, Speex frames go out as MO_VOICE over TCP
 * or UDP and another member hears them; another member's voice comes back through the decoder to the AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkListenTest {
	static final String A = "860311000000000000511", B = "860311000000000000512", GROUP = "51";

	OnLineActivity main;
	Member b;

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	/** What the talk dialog says, without the name field's zero padding; null when it is closed. */
	static String callIn(OnLineActivity main) {
		return main.findViewById(R.id.ptt_dialog).isShown() ? ((TextView) main.findViewById(R.id.txtCallIn)).getText().toString().replace("\0", "") : null;
	}

	void login() throws Exception {
		main = AppRun.loginPtt("00000000511", 1);
		b = new Member(B);
	}

	@After
	public void logout() throws Exception {
		if (b != null)
			b.close();
		SendRealize.sendQuit();
		AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline(A));
	}

	/** A talks for about 1.5 s: B hears every recorded frame, in packets of perPacket frames, then HUPIN. */
	void talk(int perPacket) throws Exception {
		Dispatch d = AppRun.server.dispatch;
		int before = d.received(A).size();
		HostAudio.speak();
		View talk = main.findViewById(R.id.btn_startTalk);
		touch(talk, MotionEvent.ACTION_DOWN);
		AppRun.waitFor("B hears A", () -> b.heard(0x51).size() >= 3);
		assertEquals("", callIn(main));
		touch(talk, MotionEvent.ACTION_UP);
		AppRun.waitFor("HUPIN to B", () -> b.heard(0x08).size() == 1 && !main.findViewById(R.id.ptt_dialog).isShown());
		// the recorded Speex frames are kept in the user's folder; B heard exactly those
		File file = new File(Table_Name.Audio_Name);
		assertTrue(file.getPath().startsWith(Table_Name.User_path));
		AppRun.waitFor("the file", () -> file.length() == b.voice().length);
		assertArrayEquals(Files.readAllBytes(file.toPath()), b.voice());
		assertEquals(0, file.length() % 15);
		assertEquals(Table_Name.Audio_Name, Table_Name.Audio_LastName);
		// MO_VOICE of perPacket frames, the rest in one at release, then HUP (-1) and nothing after it
		List<Integer> packets = new ArrayList<>();
		for (byte[] f : d.received(A).subList(before, d.received(A).size()))
			if (Dispatch.cmd(f) == 0x50 || Dispatch.cmd(f) == 0x07)
				packets.add(Dispatch.cmd(f) == 0x07 ? -1 : (f.length - 41) / 15);
		assertEquals(-1, (int) packets.remove(packets.size() - 1));
		int frames = (int) file.length() / 15;
		assertEquals(frames / perPacket, packets.stream().filter(n -> n == perPacket).count());
		assertEquals(frames, packets.stream().mapToInt(n -> n).sum());
	}

	/** B talks: A shows the talker, plays the decoded voice and closes the dialog at HUPIN. */
	void listen() throws Exception {
		HostAudio.played();
		b.send(0x04, (byte) 0, B, GROUP, (byte) 0, new byte[8]);
		AppRun.waitFor("talker shown", () -> "话务乙 正在讲话".equals(callIn(main)));
		byte[] speech = HostAudio.speex(50);
		for (int i = 0; i < 5; i++)
			b.send(0x50, B, Arrays.copyOfRange(speech, 150 * i, 150 * (i + 1)), new byte[8]);
		assertTrue(HostAudio.rms(HostAudio.awaitPlayed(50 * 160)) > 2000);
		long answered = Member.count(A, 0x80000008);
		b.send(0x07, B, GROUP);
		AppRun.waitFor("dialog closed", () -> !main.findViewById(R.id.ptt_dialog).isShown() && Member.count(A, 0x80000008) > answered);
	}

	/** The settings' voice protocol list (0 TCP, 1 UDP); the server is told (SET_PTT_TYPE 1 for UDP). */
	static void chooseVoice(int which) throws Exception {
		long told = Member.count(A, 0x101);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.setting_voice).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		assertEquals(which == 1 ? "UDP" : "TCP", ((TextView) s.findViewById(R.id.voice_proc)).getText().toString());
		AppRun.waitFor("SET_PTT_TYPE", () -> Member.count(A, 0x101) > told);
		assertEquals(which, AppRun.server.dispatch.await(A, 0x101, 0)[33]);
	}

	@Test
	public void talkAndListenOverTcp() throws Exception {
		login();
		talk(20);
		listen();
		// talking again lets the first talk's microphone go
		AudioRecord first = HostAudio.mic;
		long hups = Member.count(A, 0x07);
		touch(main.findViewById(R.id.btn_startTalk), MotionEvent.ACTION_DOWN);
		AppRun.waitFor("a new microphone", () -> HostAudio.mic != first);
		touch(main.findViewById(R.id.btn_startTalk), MotionEvent.ACTION_UP);
		AppRun.waitFor("HUP", () -> Member.count(A, 0x07) > hups);
		assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
		// each player, started again right after a stop, plays on a new track and lets both go
		BooleanSupplier letGo = () -> HostAudio.tracks.stream().allMatch(t -> t.getState() == AudioTrack.STATE_UNINITIALIZED);
		AppRun.waitFor("the voice's track let go", letGo);
		HostAudio.tracks.clear();
		AudioPlayer.getInstance().startPlaying();
		AudioRecordPlayer.getInstance().startPlaying();
		AppRun.waitFor("playing", () -> HostAudio.tracks.size() == 2);
		AudioPlayer.getInstance().stopPlaying();
		AudioPlayer.getInstance().startPlaying();
		AudioPlayer.getInstance().stopPlaying();
		AudioRecordPlayer.getInstance().stopPlaying();
		AudioRecordPlayer.getInstance().startPlaying();
		AudioRecordPlayer.getInstance().stopPlaying();
		AppRun.waitFor("four tracks let go", () -> HostAudio.tracks.size() == 4 && letGo.getAsBoolean());
	}

	@Test
	public void talkAndListenOverUdp() throws Exception {
		login();
		long beats = Member.count(A, 0x96);
		chooseVoice(1);
		// the UDP heartbeat tells the server where A listens
		AppRun.waitFor("UDP heartbeat", () -> Member.count(A, 0x96) > beats);
		// TCP, then UDP again: the UDP sender and receiver come back up
		chooseVoice(0);
		chooseVoice(1);
		talk(10);
		listen();
		chooseVoice(0);
	}

	@Test
	public void busyFloorIsRefused() throws Exception {
		login();
		b.send(0x04, (byte) 0, B, GROUP, (byte) 0, new byte[8]);
		AppRun.waitFor("talker shown", () -> "话务乙 正在讲话".equals(callIn(main)));
		HostAudio.speak();
		View talk = main.findViewById(R.id.btn_startTalk);
		touch(talk, MotionEvent.ACTION_DOWN);
		AppRun.waitFor("refused", () -> "群组在通话中".equals(callIn(main)));
		long hups = Member.count(A, 0x07);
		touch(talk, MotionEvent.ACTION_UP);
		AppRun.waitFor("HUP", () -> Member.count(A, 0x07) > hups);
		assertEquals(B, AppRun.server.dispatch.talker(GROUP));
		b.send(0x07, B, GROUP);
	}
}
