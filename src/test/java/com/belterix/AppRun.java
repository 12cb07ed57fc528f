package com.belterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belterix.common.MyHttp;
import com.belterix.main.CrashHandler;
import com.belterix.main.LoginActivity;
import com.belterix.main.OnLineActivity;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.belterix.taxi.TLogingActivity;
import com.belterix.taxi.TMainActivity;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.tcp.QueryGrpThread;
import com.belterix.tcp.TimerThread;
import com.example.util.MyLocationClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Runs the app against the stand-in servers (stubs/java/standin) on this machine: starts them once, and
 * points the app at them through its own settings (the MyHttp fields before taxi/http/HttpTaxiUrl and
 * db/Constant load, and the server that prefs "share" keeps for the TSP login).
 */
public final class AppRun {
	public static StandIn server;
	/** the Application of the test now running, and the activities opened since it began */
	private static Application app;
	private static final List<Activity> open = new ArrayList<>();
	/** the values of the static fields that newProcess() puts back, as the app starts with them */
	private static Object[] first;

	public static synchronized StandIn start() throws Exception {
		if (app != RuntimeEnvironment.getApplication())
			newProcess();
		if (server == null) {
			server = StandIn.start(0, 0, 0);
			String web = "127.0.0.1:" + server.httpPort();
			MyHttp.CONNECT_IP = MyHttp.TAXI_IP = "127.0.0.1";
			MyHttp.TAXI_PORT = "" + server.httpPort();
			MyHttp.TAXI_CONNECT = MyHttp.HTTP_CONNECT = web;
			MyHttp.HTTP_PROJECT_CONNECT = web + MyHttp.PROJECT;
			MyHttp.UPDATE = "http://" + web + "/TSCWEB/zbcz/sj/version.xml";
			MyHttp.TSC_TCP_PORT = server.tcpPort();
			MyHttp.TSC_UDP_PORT = server.udpPort();
			MyHttp.TSC_TCP_CONNECT = "127.0.0.1:" + server.tcpPort();
			MyHttp.TSC_UDP_CONNECT = "127.0.0.1:" + server.udpPort();
			MyHttp.FTP_IP = "127.0.0.1";
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putString("ServerIP", "127.0.0.1").putInt("ServerPort", server.tcpPort())
				.putInt("ServerUdpPort", server.udpPort()).commit();
		// BizSingleCall keeps the Application it was made with; each test has a new one, as a new process would
		com.belterix.call.BizSingleCall.bizSingleCall = null;
		return server;
	}

	/**
	 * Before each test, as Robolectric sets it up: the activities that the tests before it left open are destroyed
	 * and their views taken off their windows (their timers stop and nothing of theirs lays out any more, as in the
	 * old process's end), so that they neither draw nor talk during the next test. Named in META-INF/services.
	 */
	public static class Leftovers implements TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			for (Activity a : new ArrayList<>(open)) {
				try {
					new Instrumentation().callActivityOnDestroy(a);
				} catch (RuntimeException e) {
					System.out.println("destroying " + a + ": " + e);
				}
				((ViewGroup) a.getWindow().getDecorView()).removeAllViews();
			}
			open.clear();
		}
	}

	/**
	 * What a new process of the app starts with, once at each test's first start(): the location device and timer, the
	 * trip screen's handler and the group queries still queued from earlier sessions let go; TimerThread's heartbeat
	 * timing, the GPS interval and the busy flag as the app starts with them (tests and sessions change them);
	 * CrashHandler not its own next handler (each test's Application inits it once more); the test's activities
	 * kept for Leftovers.
	 */
	private static void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { open.add(a); }
			public void onActivityDestroyed(Activity a) { open.remove(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		});
		MyLocationClient.getInstance(app).StopRequest();
		field(MyLocationClient.class, "mInstance").set(null, null);
		com.example.util.TimerThread.newInstance(app).LocationStop();
		ReceiveRealize.setOverhHandler(null);
		((List<?>) field(QueryGrpThread.class, "querylist").get(QueryGrpThread.getInstance())).clear();
		QueryGrpThread.getInstance().setFlag(0);
		Field[] kept = { field(TimerThread.class, "HB_SEND_TIME"), field(TimerThread.class, "HB_TIME_OUT"),
				field(CurrentStatus.class, "gps_update"), field(ConstanTaxi.class, "isBusy") };
		if (first == null) {
			first = new Object[kept.length];
			for (int i = 0; i < kept.length; i++)
				first[i] = kept[i].get(null);
		}
		for (int i = 0; i < kept.length; i++)
			kept[i].set(null, first[i]);
		Field next = field(CrashHandler.class, "mDefaultHandler");
		if (next.get(CrashHandler.getInstance()) == CrashHandler.getInstance())
			next.set(CrashHandler.getInstance(), null);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper (where the app's handlers live) until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Logs a seed driver in on TLogingActivity (password 123456) and opens the TMainActivity it starts. */
	public static TMainActivity loginDriver(String phone) throws Exception {
		start();
		Activity login = Robolectric.buildActivity(TLogingActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(phone);
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.button1).performClick();
		Intent[] main = new Intent[1];
		waitFor("login of " + phone, () -> {
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(TMainActivity.class.getName()))
				main[0] = next;
			return main[0] != null;
		});
		return Robolectric.buildActivity(TMainActivity.class, main[0]).setup().get();
	}

	/** Logs a seed PTT account in on LoginActivity's form (password 123456), opens the OnLineActivity it starts and
	 *  waits for its groups and their members. */
	public static OnLineActivity loginPtt(String account, int groups) throws Exception {
		return loginPtt(account, groups, "123456");
	}

	/** The same with this password typed in the form. */
	public static OnLineActivity loginPtt(String account, int groups, String password) throws Exception {
		start();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_account)).setText(account);
		((EditText) login.findViewById(R.id.txt_pw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("PTT login of " + account, login::isFinishing);
		OnLineActivity main = Robolectric.buildActivity(OnLineActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		waitFor("groups of " + account, () -> CurrentStatus.groups.size() == groups
				&& CurrentStatus.groups.stream().allMatch(g -> !g.isQuerying && !g.members.isEmpty()));
		return main;
	}

	/** Opens (sets up) the activity that the app started last, e.g. after a click, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T opened() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Waits until the latest toast says this. */
	public static void toast(String text) throws InterruptedException {
		waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The first view of this class under root (e.g. a page of a ViewPager), or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The visible texts and controls of a screen, one a line, as a person reads them. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), out);
	}
}
