/*
 * Drives the app's Bluetooth screen against Robolectric's Bluetooth shadows: bond() registers two
 * bonded devices and makes the RFCOMM socket for the second ahead of time, and the shadows hand
 * that socket to the app when it connects. Tests tap rows through the ListView's adapter, read
 * each row's name and state back with rows(), and poll the main looper with AppRun.waitFor. Bytes
 * written to the socket's input feeder are what the app reads from the device; closing the feeder
 * or the socket acts as a switched-off or unreachable device.
 */
package com.belterix.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.audio.HostAudio;
import com.belterix.main.BlueToothActivity;
import com.belterix.main.OnLineActivity;
import com.belterix.ptt.SendRealize;
import com.belterix.taxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/**
 * J27 Bluetooth PTT device: PopMenu -> BlueToothActivity lists the bonded devices; choosing "DH-916" connects it
 * over SPP (HandMewService, a real bound service here), and its "+PTT=P" / "+PTT=R" take and free the group's floor.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPttTest {
	/**
	 * The msId that the dispatch server must report as the talker of group "71" while the device's
	 * key is held.
	 */
	static final String MS = "860311000000123456771";
	BluetoothDevice kit, ptt;
	/** the one RFCOMM socket the shadows hand out; its input stream is what the device says */
	BluetoothSocket socket;

	@Before
	public void bond() throws Exception {
		// Makes Robolectric bind the app's real service, so the link runs through HandMewService;
		// unbond() clears it so later tests get the default again.
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		kit = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
		shadowOf(kit).setName("车载蓝牙");
		ptt = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02");
		shadowOf(ptt).setName("DH-916");
		// LinkedHashSet keeps the order kit, ptt, which the tests rely on: row 0 is kit and row 1
		// is ptt in tap() and in the row strings they assert.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(List.of(kit, ptt)));
		// Made before the app connects, so this is the socket the shadow hands out for ptt and the
		// test can reach its streams.
		socket = ptt.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	@After
	public void unbond() {
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void pttDeviceTalksToTheGroup() throws Exception {
		HostAudio.speak(); // a microphone at a real one's pace
		OnLineActivity main = AppRun.loginPtt("00123456771", 1);
		main.findViewById(R.id.btn_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popmenu_bluetooth).performClick();
		BlueToothActivity screen = AppRun.opened();
		ListView list = screen.findViewById(R.id.lv_bluetooth);
		assertEquals("[车载蓝牙 已配对, DH-916 已配对]", rows(list));
		tap(list, 1);
		AppRun.waitFor("connected", () -> rows(list).endsWith("DH-916 已连接]"));

		// The feeder writes into the socket's input stream, which the app reads as the device's
		// words.
		OutputStream device = shadowOf(socket).getInputStreamFeeder();
		device.write("+PTT=P".getBytes());
		AppRun.waitFor("the floor", () -> MS.equals(AppRun.server.dispatch.talker("71")));
		device.write("+PTT=R".getBytes());
		// idle600 moves the looper 600 ms ahead on each poll and always returns true, so the
		// condition only waits for the talker to be cleared.
		AppRun.waitFor("the key's release", () -> idle600() && AppRun.server.dispatch.talker("71") == null);

		tap(list, 1);
		AppRun.waitFor("closed", () -> rows(list).endsWith("DH-916 已断开]"));
		// Ends the PTT session that loginPtt opened.
		SendRealize.sendQuit();
	}

	@Test
	public void deviceSwitchedOff() throws Exception {
		AppRun.start();
		ListView list = Robolectric.buildActivity(BlueToothActivity.class).setup().get().findViewById(R.id.lv_bluetooth);
		tap(list, 1);
		AppRun.waitFor("connected", () -> rows(list).endsWith("DH-916 已连接]"));
		// the device ends the link: its stream ends
		shadowOf(socket).getInputStreamFeeder().close();
		AppRun.waitFor("closed", () -> rows(list).endsWith("DH-916 已断开]"));
	}

	@Test
	public void notFoundOrRefused() throws Exception {
		AppRun.start();
		// the shadow's connect fails once its socket is closed
		socket.close();
		ListView list = Robolectric.buildActivity(BlueToothActivity.class).setup().get().findViewById(R.id.lv_bluetooth);
		tap(list, 1);
		// The app retries on its own; the expected row text only appears after its third failure,
		// all within waitFor's 20 s limit.
		AppRun.waitFor("three failures", () -> rows(list).endsWith("DH-916 连接失败3次,放弃连接!]"));

		// With only kit bonded, a new screen lists one row; kit never got a socket here, and the
		// expected state is the not-found text.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(List.of(kit)));
		ListView other = Robolectric.buildActivity(BlueToothActivity.class).setup().get().findViewById(R.id.lv_bluetooth);
		tap(other, 0);
		AppRun.waitFor("not found", () -> rows(other).equals("[车载蓝牙 未找到该设备]"));
	}

	/** lets AudioBroadcast's 600 ms release delay pass */
	static boolean idle600() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return true;
	}

	static void tap(ListView list, int row) {
		// getView builds a fresh row for the click; the row index is passed as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/**
	 * Joins each row as "name state" in List.toString form, so two rows give "[name1 state1, name2
	 * state2]". The tests match the whole string or, with endsWith, only the last row.
	 */
	static String rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_btname);
			TextView state = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_btstate);
			rows.add(name.getText() + " " + state.getText());
		}
		return rows.toString();
	}
}
