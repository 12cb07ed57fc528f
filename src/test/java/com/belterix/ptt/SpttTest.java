/*
 * Logs in as A, connects members B and C over plain sockets, opens B's map page as the members
 * list would, then presses and releases its talk button. It checks that only B gets the talk start
 * (0x06) and the voice frames (0x51). A's SPTT_HUP (0x64) and then its CLR_SPTT (0x65) must reach
 * the server, and C must hear nothing.
 */
package com.belterix.ptt;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.belterix.AppRun;
import com.belterix.audio.HostAudio;
import com.belterix.struct.GroupStruck;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.example.baidumap.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J20 single-member talk: from one member's map page (LocationActivity type 1002, as a member's map icon opens
 * it) the talk button sends SPTT to that member only, then SPTT_HUP and, 500 ms later, CLR_SPTT.
 */
@RunWith(RobolectricTestRunner.class)
public class SpttTest {
	/**
	 * A and B are the same ids TalkListenTest uses; C is a third member of that group.
	 */
	static final String A = TalkListenTest.A, B = TalkListenTest.B, C = "860311000000000000513";

	@Test
	public void talksToTheChosenMemberOnly() throws Exception {
		AppRun.loginPtt("00000000511", 1);
		try (Member b = new Member(B); Member c = new Member(C)) {
			GroupStruck group = CurrentStatus.groups.get(0);
			// Waiting for three online members also makes sure B is in the list before the search
			// below.
			AppRun.waitFor("B and C shown online", () -> group.members.stream().filter(m -> m.ms_online_status == 1).count() == 3);
			int item = 0;
			// The loop takes for granted that B is listed; ids are compared trimmed.
			while (!group.members.get(item).ms_id.trim().equals(B))
				item++;
			LocationActivity.mGroupID = group.group_id;
			Intent open = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("item", item).putExtra("type", 1002);
			LocationActivity map = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
			HostAudio.speak();
			View talk = map.findViewById(R.id.btn_startTalk);
			TalkListenTest.touch(talk, MotionEvent.ACTION_DOWN);
			AppRun.waitFor("B hears A", () -> b.heard(0x06).size() == 1 && b.heard(0x51).size() >= 2);
			// Counts taken before the release, so the waits below look only for frames sent after
			// it.
			long hups = Member.count(A, 0x64), clears = Member.count(A, 0x65), up = System.currentTimeMillis();
			TalkListenTest.touch(talk, MotionEvent.ACTION_UP);
			AppRun.waitFor("SPTT_HUP", () -> Member.count(A, 0x64) > hups && b.heard(0x08).size() == 1);
			AppRun.waitFor("CLR_SPTT", () -> Member.count(A, 0x65) > clears);
			// the recorder's tail (about 150 ms) and the 500 ms delay
			assertTrue(System.currentTimeMillis() - up >= 600);
			// C joined the same group yet got neither the talk start nor any voice.
			assertTrue(c.heard(0x06).isEmpty() && c.heard(0x51).isEmpty());
		} finally {
			SendRealize.sendQuit();
			AppRun.waitFor("logged out", () -> !AppRun.server.store.isOnline(A));
		}
	}
}
