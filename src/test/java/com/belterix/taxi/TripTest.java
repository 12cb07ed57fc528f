/*
 * Plays a grabbed trip through the driver's trip screen, with the passenger's actions sent from
 * AppRun.server's dispatch: pickup, route markers, start, an end that is refused and then
 * accepted, fare entry and payment. Other tests cover the call buttons with a passenger cancel,
 * and an unfinished order resumed on start and after a relogin. Each test logs in first and waits
 * for the empty-car status. grab builds the order screen and then the trip screen as the system
 * would. Cleanup resumes heartbeats, quits the session and empties the static order list in
 * ConstanTaxi, so one test's orders do not reach the next.
 */
package com.belterix.taxi;

import static com.belterix.taxi.OrderGrabTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.belterix.AppRun;
import com.belterix.call.CallActivity;
import com.belterix.ptt.SendRealize;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.taxi.view.TTaskLayout;
import com.belterix.tcp.TimerThread;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.Dispatch;

/**
 * J8, J9 and J17: the trip screen after a grab, the passenger's side played by the stand-in; an unfinished order
 * resumed on start and on relogin; the spoken prompts in order. Seed driver 13800000081, passenger 13900000081.
 */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	/**
	 * The driver and passenger ids are shared with OrderGrabTest, whose started helper finds the
	 * intents opened here.
	 */
	static final String ME = OrderGrabTest.ME, PASSENGER = OrderGrabTest.PASSENGER;
	Dispatch d;
	Map<String, String> account;

	@Before
	public void login() throws Exception {
		// Fixed device position for the markers and reports; quit removes it.
		System.setProperty("standin.location", "31.230416,121.473701,12,8");
		AppRun.loginDriver("13800000081");
		d = AppRun.server.dispatch;
		account = AppRun.server.store.account(ME);
		// Waiting for status 2 lets the login settle before any order is placed. The trip test
		// later sees status 1 and then 2 again.
		AppRun.waitFor("empty car", () -> "2".equals(AppRun.server.store.get(account, "driverStatus")));
		// Cleared after the login's prompts so the trip test can compare the whole list exactly.
		SpeechSynthesizer.clearSpokenTexts();
	}

	@After
	public void quit() {
		System.clearProperty("standin.location");
		// Heartbeats are turned back on in case a test stopped them. The static order list is
		// cleared because it otherwise outlives the test.
		AppRun.server.dispatch.stopHeartbeats(false);
		SendRealize.sendQuit();
		ConstanTaxi.driverStructsList.clear();
	}

	/** Pushes a real-time order from 人民广场 to 外滩 and grabs it: the trip screen it opens. */
	private TTaskInfoActivity grab(long[] num) throws Exception {
		// The order number goes into num[0] because the caller needs it later while the method
		// returns the trip screen.
		num[0] = d.placeOrder(PASSENGER, "人民广场", 31.232, 121.475, "外滩", 31.24, 121.49, 3.2, 25, 0);
		// The order screen is built from the intent most recently started for it, and its button1
		// grabs the order.
		ActivityController<TTaskLayout> task = Robolectric.buildActivity(TTaskLayout.class, started(null, TTaskLayout.class)).setup();
		task.get().findViewById(R.id.button1).performClick();
		Intent trip = started(task.get(), TTaskInfoActivity.class);
		// Pausing, stopping and destroying the order screen mimics the system after that screen
		// finishes itself. Only then is the trip screen built from the intent it started.
		task.pause().stop().destroy(); // finished after the grab: the system destroys it
		return Robolectric.buildActivity(TTaskInfoActivity.class, trip).setup().get();
	}

	@Test
	public void tripFromPickupToPayment() throws Exception {
		long[] num = new long[1];
		TTaskInfoActivity trip = grab(num);
		assertTrue(AppRun.screen(trip).contains("人民广场") && AppRun.screen(trip).contains("外滩"));
		// Status 1 marks the driver busy once the grab is confirmed.
		AppRun.waitFor("busy", () -> "1".equals(AppRun.server.store.get(account, "driverStatus")));

		// the route from start to end, and the passenger where GET_MS_GPS finds him
		d.movePassenger(PASSENGER, 31.233, 121.476);
		BaiduMap map = ((MapView) trip.findViewById(R.id.mv_map)).getMap();
		// Three overlays means the start, end and passenger markers are all drawn, in that order
		// in the list.
		AppRun.waitFor("passenger marker", () -> map.getOverlays().size() == 3);
		List<Overlay> marks = map.getOverlays();
		assertPosition(31.232, 121.475, marks.get(0));
		assertPosition(31.24, 121.49, marks.get(1));
		assertPosition(31.233, 121.476, marks.get(2));
		assertEquals(R.drawable.ico_passenger, ((Marker) marks.get(2)).getIcon().getResId());
		assertNotNull(d.await(ME, 0x211, 0));

		// passenger in car; 10 s later the end button; passenger out -> fare -> FOR_PRICE
		trip.findViewById(R.id.onCar).performClick();
		// The order's state on the server turns to aboard once the pickup is accepted.
		AppRun.waitFor("aboard", () -> "aboard".equals(d.order(num[0]).get("state")));
		// The end button appears only after the trip has started, about 10 s later, so waitFor
		// polls until it is shown.
		AppRun.waitFor("end button", () -> trip.findViewById(R.id.jiedan).isShown());
		assertTrue(AppRun.screen(trip).contains("行程开始"));
		assertEquals(View.GONE, trip.findViewById(R.id.onCar).getVisibility());
		// the server refuses the end of the trip (answers 1): the button can be pressed again
		AppRun.server.store.set(d.order(num[0]), "driverMsId", "");
		trip.findViewById(R.id.jiedan).performClick();
		AppRun.waitFor("end button again", () -> trip.findViewById(R.id.jiedan).isEnabled());
		AppRun.server.store.set(d.order(num[0]), "driverMsId", ME);
		trip.findViewById(R.id.jiedan).performClick();
		// The fare dialog opens only after the end is accepted, and by then the order is in the
		// arrived state.
		AppRun.waitFor("fare dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("arrived", d.order(num[0]).get("state"));
		Dialog fare = ShadowDialog.getLatestDialog();
		((EditText) fare.findViewById(R.id.editText1)).setText(".");
		fare.findViewById(R.id.button2).performClick();
		assertEquals("输入金额过小!", ShadowToast.getTextOfLatestToast());
		((EditText) fare.findViewById(R.id.editText1)).setText("32.5");
		fare.findViewById(R.id.button2).performClick();
		AppRun.waitFor("priced", () -> !fare.isShowing());
		// The fare is stored at ten times the typed amount, so 32.5 becomes 325.
		assertEquals("325", d.order(num[0]).get("fare"));
		assertTrue(AppRun.screen(trip).contains("等待对方支付..."));

		// the passenger pays: PAY_OK answered, spoken, the trip closes and the car is empty again
		d.pay(num[0]);
		// The payment finishes the trip screen. The reply frame is then awaited for up to 5000 ms,
		// and the car returns to status 2.
		AppRun.waitFor("back to the main screen", trip::isFinishing);
		assertNotNull(d.await(ME, 0x80000210, 5000));
		AppRun.waitFor("empty car", () -> "2".equals(AppRun.server.store.get(account, "driverStatus")));
		// This is the whole spoken list since login, in order. The payment prompt names the
		// passenger's last four digits, 0081, and the typed 32.5.
		assertEquals(List.of("新订单,从人民广场到外滩", "抢单成功", "设置收车模式", "恭喜您!收到手机尾号0081支付的32.5元!"),
				SpeechSynthesizer.spokenTexts());
	}

	@Test
	public void callButtonsAndPassengerCancel() throws Exception {
		long[] num = new long[1];
		TTaskInfoActivity trip = grab(num);
		// The phone button starts a direct call intent to the passenger's number.
		trip.findViewById(R.id.phone).performClick();
		Intent phone = shadowOf(trip).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, phone.getAction());
		assertEquals("tel:" + PASSENGER, phone.getDataString());
		trip.findViewById(R.id.ptt).performClick();
		Intent ptt = shadowOf(trip).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), ptt.getComponent().getClassName());
		// The talk button opens CallActivity with a CallType of 15002, and the passenger is set as
		// the target in its static mNotify.
		assertEquals(15002, ptt.getIntExtra("CallType", 0));
		assertEquals(PASSENGER, CallActivity.mNotify.getDriverMsId());

		d.cancelOrder(num[0]);
		AppRun.waitFor("trip closed", trip::isFinishing);
		// Idling the main looper runs any queued handling before counting, so the check shows that
		// the cancel was spoken once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Collections.frequency(SpeechSynthesizer.spokenTexts(), "订单已被乘客取消!")); // handled once
	}

	@Test
	public void unfinishedOrderResumesOnStartAndRelogin() throws Exception {
		// an order this driver took before: the next start of the main screen finds it (HTTP dz/search)
		long num = d.placeOrder(PASSENGER, "人民广场", 31.232, 121.475, "外滩", 31.24, 121.49, 3.2, 25, 0);
		assertTrue(AppRun.server.store.grab("" + num, ME));
		TMainActivity main = Robolectric.buildActivity(TMainActivity.class).setup().get();
		// Starting the main screen must open the trip screen with the found order serialized under
		// values.
		NotifyDriverStruct order = (NotifyDriverStruct) started(main, TTaskInfoActivity.class).getSerializableExtra("values");
		assertEquals(num, (long) order.getOrder());
		assertEquals("外滩", order.getEnd_Site());
		// Coordinates come back as integers in millionths of a degree: 31.24 becomes 31240000.
		assertEquals(31240000, order.getEnd_lt());
		assertEquals(PASSENGER, order.getPassenger_MsId());

		// heartbeats lost -> relogin -> 131072 -> the search again
		TimerThread.setHB_Interval(1); // AppRun.start() puts back the app's own
		// While heartbeats are stopped the app reports the link down. Once they resume it logs in
		// again and repeats the search, opening the trip screen again.
		d.stopHeartbeats(true);
		AppRun.waitFor("connection lost", () -> ShadowToast.showedToast("网络连接断开，正在重连..."));
		d.stopHeartbeats(false);
		AppRun.waitFor("relogin", () -> ShadowToast.showedToast("重连成功！"));
		assertEquals(num, (long) ((NotifyDriverStruct) started(main, TTaskInfoActivity.class).getSerializableExtra("values")).getOrder());
		// Cancelling closes the order so later logins do not find it.
		d.cancelOrder(num);
	}

	/**
	 * Fails unless the overlay is a Marker at the given position to within 1e-6 degrees.
	 */
	static void assertPosition(double lat, double lon, Overlay marker) {
		assertEquals(lat, ((Marker) marker).getPosition().latitude, 1e-6);
		assertEquals(lon, ((Marker) marker).getPosition().longitude, 1e-6);
	}
}
