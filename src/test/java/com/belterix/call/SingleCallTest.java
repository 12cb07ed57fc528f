package com.belterix.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.audio.HostAudio;
import com.belterix.db.Call_Note;
import com.belterix.db.NoteService;
import com.belterix.db.Table_Name;
import com.belterix.ptt.Member;
import com.belterix.ptt.SendRealize;
import com.belterix.taxi.R;
import com.belterix.taxi.TMainActivity;
import com.belterix.taxi.TTaskInfoActivity;
import com.belterix.taxi.view.TTaskLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.TimerTask;

import standin.Dispatch;

/**
 * J20 single call between the driver and the passenger of his order: an incoming call (15001) rings and is answered,
 * both talk, it is hung up; an outgoing one (15002) from the trip screen; the 60 s no-answer cancel; the records
 * of the call in its list and their replay.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleCallTest {
	static final String D = "860311000013800000051", P = "860311000000000000519";

	TMainActivity main;
	Member p;
	Dispatch d;

	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** The next activity of this class the app starts. */
	static Intent started(Class<?> c) throws Exception {
		Intent[] got = new Intent[1];
		AppRun.waitFor(c.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(c.getName()))
				got[0] = i;
			return got[0] != null;
		});
		return got[0];
	}

	static String state(Activity call) {
		return ((TextView) call.findViewById(R.id.Tv_State)).getText().toString();
	}

	/** The driver's main screen with the passenger's order on it, and the passenger online. */
	@Before
	public void order() throws Exception {
		// the device's ringtone
		Context app = RuntimeEnvironment.getApplication();
		Uri ring = Uri.parse("content://media/internal/audio/media/1");
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ring);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
		System.setProperty("standin.location", "31.230416,121.473701,12,8");
		main = AppRun.loginDriver("13800000051");
		d = AppRun.server.dispatch;
		p = new Member(P);
		// the driver takes orders (an earlier trip may have left him busy)
		main.findViewById(R.id.imageButton3).performClick();
		AppRun.waitFor("empty car", () -> "2".equals(AppRun.server.store.get(AppRun.server.store.account(D), "driverStatus")));
		d.placeOrder(P, "人民广场", 31.2320, 121.4750, "外滩", 31.2400, 121.4900, 3.2, 25, 0);
	}

	@After
	public void logout() throws Exception {
		System.clearProperty("standin.location");
		p.close();
		SendRealize.sendQuit();
		AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline(D));
	}

	@Test
	public void incomingCall() throws Exception {
		Robolectric.buildActivity(TTaskLayout.class, started(TTaskLayout.class)).setup();
		d.startSingleCall(P, D);
		Activity call = Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).setup().get();
		assertEquals("周女士", ((TextView) call.findViewById(R.id.Tv_Name)).getText().toString());
		assertEquals("单呼呼入中...", state(call));
		Field ringing = CallActivity.class.getDeclaredField("mMediaPlayer");
		ringing.setAccessible(true);
		assertTrue(((MediaPlayer) ringing.get(null)).isPlaying());
		// answer
		call.findViewById(R.id.LAnswer).performClick();
		assertEquals("单呼已接通", state(call));
		assertTrue(!((MediaPlayer) ringing.get(null)).isPlaying());
		assertEquals(0, p.await(0x80000113, 5000)[54]);
		// the driver talks: the passenger hears every recorded frame
		HostAudio.speak();
		// the record (at the press) and the recorder (a moment later) both name the file by the second
		while (System.currentTimeMillis() % 1000 > 300)
			Thread.sleep(10);
		touch(call.findViewById(R.id.Iv_Call), MotionEvent.ACTION_DOWN);
		AppRun.waitFor("P hears D", () -> p.heard(0x06).size() == 1 && p.heard(0x51).size() >= 2);
		touch(call.findViewById(R.id.Iv_Call), MotionEvent.ACTION_UP);
		AppRun.waitFor("HUPIN", () -> p.heard(0x08).size() == 1);
		File file = new File(Table_Name.Audio_Name);
		AppRun.waitFor("the file", () -> file.length() > 0 && file.length() == p.voice().length);
		assertArrayEquals(Files.readAllBytes(file.toPath()), p.voice());
		// the passenger talks: the driver plays it
		HostAudio.played();
		int answers = p.heard(0x80000113).size();
		p.send(0x113, P, D, new byte[8]);
		AppRun.waitFor("the floor", () -> p.heard(0x80000113).size() > answers);
		p.send(0x50, P, HostAudio.speex(20), new byte[8]);
		assertTrue(HostAudio.rms(HostAudio.awaitPlayed(20 * 160)) > 2000);
		long answered = Member.count(D, 0x80000008);
		p.send(0x114, P, new byte[8]);
		AppRun.waitFor("HUPIN", () -> Member.count(D, 0x80000008) > answered);
		// two records of today, the driver's talk and the passenger's; the driver's replays his voice
		ListView records = call.findViewById(R.id.Iv_Ico);
		AppRun.waitFor("records", () -> records.getAdapter().getCount() == 2);
		List<Call_Note> notes = new NoteService(call).getScrollData_ByName(P, Table_Name.CallContent_Table);
		int mine = notes.get(0).getCall_type().equals("1") ? 0 : 1;
		assertEquals(file.getPath(), notes.get(mine).getCall_audio());
		HostAudio.played();
		records.getAdapter().getView(mine, null, records).findViewById(R.id.msg_context).performClick();
		short[] replayed = HostAudio.awaitPlayed((int) file.length() / 15 * 160);
		assertTrue(HostAudio.rms(replayed) > 2000);
		// hang up
		hangUp(call);
	}

	/** With the ringtone silent the call comes in without ringing; back declines it. */
	@Test
	public void silentIncomingCallDeclinedWithBack() throws Exception {
		RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE, null);
		Robolectric.buildActivity(TTaskLayout.class, started(TTaskLayout.class)).setup();
		d.startSingleCall(P, D);
		Activity call = Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).setup().get();
		assertEquals("单呼呼入中...", state(call));
		call.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		call.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, p.await(0x80000113, 5000)[54]);
		assertTrue(call.isFinishing());
	}

	/** Reopened by the system without its call (the app's process having ended), the call screen just closes. */
	@Test
	public void callScreenWithoutItsCallCloses() throws Exception {
		CallActivity.mNotify = null;
		Intent again = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class).putExtra("CallType", CallActivity.TYPE_INCOMING_CALL);
		assertTrue(Robolectric.buildActivity(CallActivity.class, again).setup().get().isFinishing());
	}

	/** A passenger whose msId is shorter than its 21-byte field calls in all the same. */
	@Test
	public void incomingCallFromShortMsId() throws Exception {
		// an order an earlier test grabbed is resumed at login (J9): its answer comes first
		AppRun.waitFor("the resume", () -> ReflectionHelpers.getField(main, "unfinishOrder") != null);
		started(TTaskLayout.class);
		d.placeOrder("13900000001", "人民广场", 31.2320, 121.4750, "外滩", 31.2400, 121.4900, 3.2, 25, 0);
		started(TTaskLayout.class);
		d.startSingleCall("13900000001", D);
		Activity call = Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).setup().get();
		assertEquals("李女士", ((TextView) call.findViewById(R.id.Tv_Name)).getText().toString());
	}

	/** The driver hangs up: ASPTT_CLER to the passenger, who confirms it as the app does. */
	void hangUp(Activity call) throws Exception {
		call.findViewById(R.id.LRingOff).performClick();
		assertTrue(p.await(0x115, 5000) != null);
		p.send(0x80000115, (short) 0);
		assertTrue(call.isFinishing());
	}

	/** The trip screen's call button, after the driver grabs the order: the call screen calls the passenger. */
	Activity callOut() throws Exception {
		TTaskLayout offer = Robolectric.buildActivity(TTaskLayout.class, started(TTaskLayout.class)).setup().get();
		offer.findViewById(R.id.button1).performClick();
		TTaskInfoActivity trip = Robolectric.buildActivity(TTaskInfoActivity.class, started(TTaskInfoActivity.class)).setup().get();
		trip.findViewById(R.id.ptt).performClick();
		Activity call = Robolectric.buildActivity(CallActivity.class, started(CallActivity.class)).setup().get();
		assertEquals("周女士", ((TextView) call.findViewById(R.id.Tv_Name)).getText().toString());
		assertEquals(D, new String(p.await(0x113, 5000), 12, 21).trim());
		AppRun.waitFor("calling", () -> "正在单呼呼叫...".equals(state(call)));
		return call;
	}

	@Test
	public void outgoingCall() throws Exception {
		Activity call = callOut();
		p.send(0x80000113, P, D, (short) 0);
		AppRun.waitFor("answered", () -> "单呼已接通".equals(state(call)));
		hangUp(call);
	}

	@Test
	public void unansweredCallIsCancelledAfter60Seconds() throws Exception {
		Activity call = callOut();
		// the call's 60 s timer fires
		Field timer = CallActivity.class.getDeclaredField("UpTask");
		timer.setAccessible(true);
		((TimerTask) timer.get(call)).run();
		assertTrue(p.await(0x116, 5000) != null);
		AppRun.waitFor("closed", call::isFinishing);
	}
}
