/*
 * Places orders through the server's Dispatch and follows them into the app. Each pushed order
 * makes the app start TTaskLayout from the Application; started() catches that intent and the test
 * builds the screen from it. Screen text is read with AppRun.screen, and spoken text with
 * SpeechSynthesizer.spokenTexts through last(). login() sets the location property and waits for
 * the driver's status before any order is placed. quit() undoes that property, logs out and
 * empties ConstanTaxi.driverStructsList, which push() counts.
 */
package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.belterix.AppRun;
import com.belterix.ptt.SendRealize;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.taxi.view.TTaskLayout;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import standin.Dispatch;

/**
 * J6 and J7: orders the stand-in pushes reach TMainActivity, pass the settings panel's filters, open the new-order
 * screen, which speaks them; grab, lose the grab race, passenger cancel. Seed driver 13800000081, rival 13800000082.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderGrabTest {

	static final String ME = "860311000013800000081", RIVAL = "860311000013800000082", PASSENGER = "13900000081";
	Dispatch d;
	TMainActivity main;

	@Before
	public void login() throws Exception {
		// The property is set before loginDriver so the app starts with this location, and quit()
		// clears it so other tests do not inherit it.
		System.setProperty("standin.location", "31.230416,121.473701,12,8");
		main = AppRun.loginDriver("13800000081");
		d = AppRun.server.dispatch;
		// Orders are placed only once the store holds driverStatus "2" for this driver.
		AppRun.waitFor("empty car", () -> "2".equals(AppRun.server.store.get(AppRun.server.store.account(ME), "driverStatus")));
	}

	@After
	public void quit() {
		System.clearProperty("standin.location");
		SendRealize.sendQuit();
		// driverStructsList is static and outlives the test, and push() compares its size before
		// and after each order.
		ConstanTaxi.driverStructsList.clear();
	}

	@Test
	public void pushGrabRaceAndCancel() throws Exception {
		// a real-time order: shown and spoken; grab -> DRIVER_JIEDAN -> the reply opens the trip
		long a = d.placeOrder(PASSENGER, "人民广场", 31.232, 121.475, "外滩", 31.24, 121.49, 3.2, 25, 0);
		// Passing null looks for the start on the Application, because the push arrives outside
		// any activity.
		TTaskLayout task = Robolectric.buildActivity(TTaskLayout.class, started(null, TTaskLayout.class)).setup().get();
		String screen = AppRun.screen(task);
		assertTrue(screen, screen.contains("实时") && screen.contains("人民广场") && screen.contains("外滩")
				&& screen.contains("距您215米") && screen.contains("预估25元"));
		assertEquals("新订单,从人民广场到外滩", last(1).get(0));
		task.findViewById(R.id.button1).performClick();
		Intent trip = started(task, TTaskInfoActivity.class);
		// The order number handed to the trip screen must equal the number Dispatch returned for
		// order a.
		assertEquals(a, (long) ((NotifyDriverStruct) trip.getSerializableExtra("values")).getOrder());
		assertEquals(ME, d.order(a).get("driverMsId"));
		assertEquals("抢单成功", last(1).get(0));

		// a booked order another driver grabs first: the grab fails
		Calendar at = Calendar.getInstance();
		// The booking is set for tomorrow at 9:30 so it lies in the future. `when` uses the app's
		// own transferLongToDate with "MM-dd HH:mm", so the expected speech text is formatted
		// exactly as the app formats it.
		at.add(Calendar.DAY_OF_MONTH, 1);
		at.set(Calendar.HOUR_OF_DAY, 9);
		at.set(Calendar.MINUTE, 30);
		long b = d.placeOrder(PASSENGER, "虹桥站", 31.194, 121.320, "静安寺", 31.223, 121.445, 12.5, 60, at.getTimeInMillis());
		TTaskLayout booked = Robolectric.buildActivity(TTaskLayout.class, started(null, TTaskLayout.class)).setup().get();
		String when = TMainActivity.transferLongToDate("MM-dd HH:mm", at.getTimeInMillis());
		assertTrue(AppRun.screen(booked).contains("预约"));
		assertEquals("预约新订单,从虹桥站到静安寺,时间" + when, last(1).get(0));
		// The rival takes the order in the store before the tap, so the driver's grab arrives
		// second and is refused.
		assertTrue(AppRun.server.store.grab("" + b, RIVAL));
		booked.findViewById(R.id.button1).performClick();
		AppRun.waitFor("lost grab", () -> AppRun.screen(booked).contains("抢单失败，订单已被其他司机抢走"));
		assertEquals("抢单失败", last(1).get(0));
		assertEquals(RIVAL, d.order(b).get("driverMsId"));

		// the passenger cancels an order on the screen: it closes
		long c = d.placeOrder(PASSENGER, "人民广场", 31.232, 121.475, "南京西路", 31.229, 121.459, 2, 15, 0);
		TTaskLayout cancelled = Robolectric.buildActivity(TTaskLayout.class, started(null, TTaskLayout.class)).setup().get();
		// The cancel comes after the screen is built, so the screen has to close itself.
		d.cancelOrder(c);
		AppRun.waitFor("closed", cancelled::isFinishing);
		assertEquals("订单已被乘客取消!", last(1).get(0));
		d.cancelOrder(a);
		d.cancelOrder(b);
		// each order lit the screen, for a while only
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Each order's wake lock is held after the pushes; advancing the clock by 11 seconds
		// releases it, so it is held for no longer than that.
		assertTrue(lock.isHeld());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
		assertFalse(lock.isHeld());
	}

	@Test
	public void settingsPanelFiltersPushes() throws Exception {
		SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
		// empty car opens the panel: browse/listen, real-time only, within 1 km, booked between 8:00 and 20:00
		main.findViewById(R.id.imageButton3).performClick();
		// The settings panel is part of TMainActivity's layout, so its views are looked up on
		// main.
		Activity panel = main;
		assertTrue(panel.findViewById(R.id.setting).isShown());
		panel.findViewById(R.id.lookOrder).performClick();
		assertFalse(share.getBoolean("taskType", true));
		panel.findViewById(R.id.textView2).performClick();
		panel.findViewById(R.id.realTime).performClick();
		((Spinner) panel.findViewById(R.id.spinner1)).setSelection(1);
		// The window's hours are saved as hour:minute without zero padding, so 8:00 becomes "8:0".
		pickTime(R.id.editText1, 8, 0);
		pickTime(R.id.editText2, 20, 0);
		panel.findViewById(R.id.over).performClick();
		AppRun.waitFor("panel closed", () -> main.findViewById(R.id.statusLayout).isShown());
		assertEquals("real", share.getString("orderType", ""));
		assertEquals(1, share.getInt("range", 0));
		assertEquals("8:0", share.getString("startTime", ""));
		assertEquals("20:0", share.getString("endTime", ""));
		assertTrue(share.getBoolean("taskType", false));

		long at10 = today(10, 0), at21 = today(21, 0);
		assertFalse(push(at10, 31.232, 121.475)); // booked, but real-time only
		assertTrue(push(0, 31.232, 121.475)); // 215 m away
		assertFalse(push(0, 31.260, 121.4737)); // 3.3 km away

		// booked only, in the time window (bounds excluded)
		main.findViewById(R.id.imageButton3).performClick();
		panel.findViewById(R.id.reseTime).performClick();
		panel.findViewById(R.id.over).performClick();
		assertEquals("rese", share.getString("orderType", ""));
		// With booked-only on, a real-time order is refused. 10:00 lies inside 8:00–20:00, while
		// 21:00 is after the end and 8:00 sits on the start bound.
		assertFalse(push(0, 31.232, 121.475));
		assertTrue(push(at10, 31.232, 121.475));
		assertFalse(push(at21, 31.232, 121.475));
		assertFalse(push(today(8, 0), 31.232, 121.475));

		// clear the window, range automatic: any time, any distance
		main.findViewById(R.id.imageButton3).performClick();
		panel.findViewById(R.id.clear).performClick();
		panel.findViewById(R.id.automatic).performClick();
		panel.findViewById(R.id.over).performClick();
		// The default "x" tells a cleared, empty start time apart from a missing key.
		assertEquals("", share.getString("startTime", "x"));
		// After clearing, the same 21:00 order 3.3 km away that the window and range refused now
		// opens the screen.
		assertTrue(push(at21, 31.260, 121.4737));
		assertEquals("完成设置", last(1).get(0));
	}

	/** The time picker the panel opens on a time field, set and confirmed. */
	private void pickTime(int field, int hour, int minute) {
		// Focusing the field is what opens the time picker, which is then found as the latest
		// dialog.
		EditText text = main.findViewById(field);
		text.requestFocus();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Focus moves away afterwards so the field can gain focus again and reopen the picker on a
		// later call.
		main.findViewById(R.id.statusLayout).requestFocus();
	}

	/** Pushes an order from the given start (bookTime 0: real-time); true when the new-order screen opened. */
	private boolean push(long bookTime, double lat, double lon) throws Exception {
		// Waiting for the list to grow shows the order reached the app even when a filter stops
		// the screen. getNextStartedActivity consumes the intent, so each push sees only its own
		// start, or null when the order was filtered.
		int n = ConstanTaxi.driverStructsList.size();
		d.placeOrder(PASSENGER, "起点", lat, lon, "终点", 31.24, 121.49, 5, 20, bookTime);
		AppRun.waitFor("push", () -> ConstanTaxi.driverStructsList.size() > n);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(TTaskLayout.class.getName());
	}

	static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	/** The last n texts spoken. */
	static List<String> last(int n) {
		// If fewer than n texts were spoken, subList throws IndexOutOfBoundsException.
		List<String> all = SpeechSynthesizer.spokenTexts();
		return all.subList(all.size() - n, all.size());
	}

	/** The next activity of that class started from the activity (null: from the Application). */
	static Intent started(Activity from, Class<?> c) throws Exception {
		// A one-slot array lets the lambda store the match it finds.
		Intent[] got = new Intent[1];
		// Each poll takes one started intent off the queue. Intents of other classes are dropped,
		// and the first match is kept.
		AppRun.waitFor(c.getSimpleName(), () -> {
			Intent i = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
					: shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(c.getName()))
				got[0] = i;
			return got[0] != null;
		});
		return got[0];
	}
}
