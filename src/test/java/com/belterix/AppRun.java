package com.belterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belterix.common.MyHttp;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Runs the app against the stand-in servers (stubs/java/standin) on this machine: starts them once, and
 * points the app at them through its own settings (the MyHttp fields before taxi/http/HttpTaxiUrl and
 * db/Constant load, and the server that prefs "share" keeps for the TSP login).
 */
public final class AppRun {
	public static StandIn server;

	public static synchronized StandIn start() throws Exception {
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
		return server;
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
