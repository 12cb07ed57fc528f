package com.example.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.belterix.AppRun;
import com.belterix.audio.HostAudio;
import com.belterix.common.PttTimer;
import com.belterix.db.Table_Name;
import com.belterix.main.OnLineActivity;
import com.belterix.ptt.Member;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GpsDataStruct;
import com.belterix.struct.MSStruct;
import com.belterix.taxi.R;
import com.belterix.taxi.RegistrationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import standin.Dispatch;

/** J23: the map of a group or a member, from the main screen's map icons, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	static final String ME = "860311000000000000613";
	static final String OTHER = "860311000000000000614";
	/** the stand-in location device's fix */
	static final double LAT = 23.129110, LON = 113.264385;

	/** The other member's MO_GPS as a phone sends it: $GPRMC text, lat/lon as ddmm.mmmm. */
	static void gps(Member other, double lat, double lon) throws Exception {
		byte[] text = ("$GPRMC,120000.000,A," + GpsDataStruct.degree2DM(lat) + ",N," + GpsDataStruct.degree2DM(lon)
				+ ",E,30.0,10.0,A*60,").getBytes();
		other.send(0x13, (byte) 0, OTHER, new byte[17], (short) text.length, (byte) 0, text);
	}

	static MSStruct member(String msId) {
		return CurrentStatus.getGroup(CurrentStatus.Last_GRP_ID).members.stream().filter(m -> m.ms_id.equals(msId))
				.findFirst().get();
	}

	static Marker markerAt(BaiduMap map, double lat, double lon) {
		for (Overlay o : map.getOverlays())
			if (Math.abs(((Marker) o).getPosition().latitude - lat) < 1e-5
					&& Math.abs(((Marker) o).getPosition().longitude - lon) < 1e-5)
				return (Marker) o;
		return null;
	}

	static void press(LocationActivity map, int action) {
		map.findViewById(R.id.btn_startTalk).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void groupAndMemberMaps() throws Exception {
		HostAudio.speak(); // a microphone at a real one's pace
		OnLineActivity main = AppRun.loginPtt("00000000613", 1);
		// the other member logs in on its own and reports its position, which the server forwards
		Member other = new Member(OTHER);
		AppRun.waitFor("other online", () -> member(OTHER).ms_online_status == 1);
		gps(other, 23.1, 113.3);
		AppRun.waitFor("other's address", () -> !member(OTHER).position.address.isEmpty());
		// the own position, from the location device's next fix (a second later) now that the members are known
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppRun.waitFor("own position", () -> member(ME).position.lat_baidu != 0);

		// the group's map icon: the last own fix centres it, then the members and the own position show
		ExpandableListView list = main.findViewById(R.id.group_list);
		list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.group_map).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<LocationActivity> opened = Robolectric.buildActivity(LocationActivity.class, open).create();
		LocationActivity map = opened.get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.mv_map)).getMap();
		assertEquals(LAT, baidu.getMapStatus().target.latitude, 1e-5);
		opened.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LAT, baidu.getMyLocationData().latitude, 1e-5);
		assertTrue(markerAt(baidu, 23.1, 113.3) != null && markerAt(baidu, LAT, LON) != null);
		// a new position moves the member's marker, also on a phone whose language writes a decimal comma
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		gps(other, 23.2, 113.4);
		BaiduMap shown = baidu;
		AppRun.waitFor("marker moved", () -> markerAt(shown, 23.2, 113.4) != null);
		Locale.setDefault(locale);
		assertEquals(2, baidu.getOverlays().size());

		// talk: the PTT dialog shows who talks, then our own talk
		TextView callIn = map.findViewById(R.id.txtCallIn);
		other.send(0x04, (byte) 0, OTHER, "63", new byte[9]);
		AppRun.waitFor("talker shown", () -> callIn.isShown() && callIn.getText().toString().startsWith("地图乙"));
		other.send(0x07, new byte[52]);
		LocationActivity shownMap = map;
		AppRun.waitFor("dialog closed", () -> !shownMap.findViewById(R.id.ptt_dialog).isShown());
		press(map, MotionEvent.ACTION_DOWN);
		AppRun.waitFor("floor", () -> ME.equals(AppRun.server.dispatch.talker("63")));
		assertTrue(map.findViewById(R.id.ptt_dialog).isShown() && !callIn.isShown());
		press(map, MotionEvent.ACTION_UP);
		AppRun.waitFor("floor free", () -> AppRun.server.dispatch.talker("63") == null);
		// the release stops the talk time limit that the press started
		Field timing = PttTimer.class.getDeclaredField("isRuning");
		timing.setAccessible(true);
		assertTrue(!timing.getBoolean(null));

		// satellite toggle, kept for the next opening
		map.findViewById(R.id.Tv_SatelliteMap).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baidu.getMapType());
		// photo and video capture into the user's folder (on the SD card)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(RegistrationTest.MediaScanner.class, MediaStore.AUTHORITY);
		map.findViewById(R.id.camera).performClick();
		Intent photo = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
		String path = ((Uri) photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertTrue(path, path.startsWith(Table_Name.User_path) && path.endsWith(".jpg") && new File(path).exists());
		map.findViewById(R.id.video).performClick();
		Intent video = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
		assertTrue(((Uri) video.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(".mp4"));
		map.findViewById(R.id.GoBack).performClick();
		assertTrue(map.isFinishing());
		opened.pause().stop().destroy();

		// the member's map icon (shown once it has an address): its position, and talk to it alone
		int item = CurrentStatus.getGroup(CurrentStatus.Last_GRP_ID).members.indexOf(member(OTHER));
		View row = list.getExpandableListAdapter().getChildView(0, item, false, null, list);
		assertEquals("纬度23.200000经度113.400000", ((TextView) row.findViewById(R.id.member_status)).getText());
		row.findViewById(R.id.member_getloc).performClick();
		opened = Robolectric.buildActivity(LocationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		LocationActivity one = opened.get();
		BaiduMap oneMap = ((MapView) one.findViewById(R.id.mv_map)).getMap();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, oneMap.getMapType());
		assertEquals(23.2, oneMap.getMyLocationData().latitude, 1e-5);
		assertEquals(1, oneMap.getOverlays().size());
		assertEquals("[地图乙]", CurrentStatus.Last_MS_NAME.toString().replace("\0", ""));
		press(one, MotionEvent.ACTION_DOWN);
		AppRun.waitFor("SPTT", () -> AppRun.server.dispatch.received(ME).stream().anyMatch(f -> Dispatch.cmd(f) == 0x16));
		press(one, MotionEvent.ACTION_UP);
		// closing it ends the single-member talk
		opened.pause().stop().destroy();
		assertTrue(!CurrentStatus.isSptt && CurrentStatus.Last_MS_NAME.isEmpty());
		other.close();
		main.SystemExit();
	}
}
