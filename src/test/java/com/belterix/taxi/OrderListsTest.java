package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.belterix.AppRun;
import com.belterix.ptt.SendRealize;
import com.belterix.struct.NotifyDriverStruct;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** A logged-in driver's booked orders (J13), order history and road info (J14), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

	private static final String MS_ID = "860311000013800000031";

	@After
	public void logout() {
		SendRealize.sendQuit();
	}

	/** An order of the seed passenger grabbed by the driver: type 0 now, 2 booked for tomorrow. */
	private static Map<String, String> grabbed(String from, int type) throws Exception {
		Store store = AppRun.start().store;
		Map<String, String> o = store.newOrder("13900000001", from, 23.13, 113.26, "终点" + from, 23.14, 113.28, 5, 20, type,
				type == 2 ? System.currentTimeMillis() + 86400000L : 0);
		store.grab(o.get("num"), MS_ID);
		return o;
	}

	/** J13: yuyue_list page by page as the list scrolls to its end; a tap opens the trip as a booked order (type 2). */
	@Test
	public void bookedOrders() throws Exception {
		for (int i = 1; i <= 12; i++)
			grabbed("预约起点" + i, 2);
		TMainActivity main = AppRun.loginDriver("13800000031");
		DriverAccountScreensTest.userInfo(main).findViewById(R.id.imageView2).performClick();
		TUnfinishOrderActivity booked = AppRun.opened();
		ListView list = booked.findViewById(R.id.listView1);
		AppRun.waitFor("the first page", () -> list.getCount() == 10);
		list.setSelection(9);
		AppRun.waitFor("the list's end", () -> list.getLastVisiblePosition() == 9);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.waitFor("the second page", () -> list.getCount() == 12);
		list.performItemClick(null, 11, 11); // the oldest: 预约起点1
		TTaskInfoActivity trip = AppRun.opened();
		NotifyDriverStruct order = (NotifyDriverStruct) trip.getIntent().getSerializableExtra("values");
		assertEquals(2, order.getType());
		assertEquals("预约起点1", order.getStart_Site());
		assertTrue(AppRun.screen(trip), AppRun.screen(trip).contains("预约起点1"));
		// back from the trip: the list starts again from the first page
		new Instrumentation().callActivityOnStop(booked);
		new Instrumentation().callActivityOnRestart(booked);
		new Instrumentation().callActivityOnStart(booked);
		AppRun.waitFor("the first page again", () -> list.getCount() == 10);
	}

	/** J14: the history lists the driver's paid orders (dz/list). */
	@Test
	public void history() throws Exception {
		for (int i = 1; i <= 3; i++)
			AppRun.start().store.set(grabbed("历史起点" + i, 0), "state", "paid");
		TMainActivity main = AppRun.loginDriver("13800000031");
		DriverAccountScreensTest.userInfo(main).findViewById(R.id.imageView3).performClick();
		TLsOrderActivity history = AppRun.opened();
		AppRun.waitFor("the history", () -> AppRun.screen(history).contains("历史起点1"));
		String screen = AppRun.screen(history);
		assertTrue(screen, screen.contains("历史起点3") && screen.contains("终点历史起点2") && screen.contains("20.00元"));
	}

	/** J14: road info shows the map with traffic on at the own position. */
	@Test
	public void roadInfo() throws Exception {
		DriverAccountScreensTest.more(AppRun.loginDriver("13800000031")).performItemClick(null, 0, 0);
		TRoadInfoActivity road = AppRun.opened();
		BaiduMap map = ((MapView) road.findViewById(R.id.bmapView)).getMap();
		assertTrue(map.isTrafficEnabled());
		assertEquals(23.129110, map.getMapStatus().target.latitude, 1e-6); // the stand-in location's fix
		assertEquals(113.264385, map.getMapStatus().target.longitude, 1e-6);
	}
}
