/*
 * Shared static state for the app: service URLs built on MyHttp.HTTP_PROJECT_CONNECT, handlers and
 * user info, and tables of video sizes. It also has helpers for an HTTP GET, dp-to-pixel
 * conversion and a Bluetooth headset check. Both Update_Video variants scan a directory for video
 * files on a background AsyncTask. They join the names and byte sizes into comma lists and send
 * them through get_jobData.
 */
package com.belterix.db;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.belterix.bean.Login;
import com.belterix.common.MyHttp;
import com.belterix.setting.CurrentStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class Constant {
	public static String FileName;
	public static boolean isIMG = true;
	/**
	 * Five distinct int codes, 1 through 5; no behavior is attached to them here.
	 */
	public final static int TASK = 1;
	public final static int GROUPS = 2;
	public final static int MESSAGE = 3;
	public final static int RECORD = 4;
	public final static int STARTALK = 5;
	// 服务地址
	public static final String driverLoginOut = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/driverLoginOut?";
	/**
	 * Each of these URLs ends in a slash, so a value appended directly becomes the last path
	 * segment.
	 */
	public static final String newtask = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/newtasks/";
	public static final String doingtask = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/doingtasks/";
	public static final String histask = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/histasks/";
	public static final String canceltask = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/canceltasks/";
	public static final String task_value = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/taskDetail/";

	// dictionary
	public static final String dictionary = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/dictionary/0";
	public static final String dictionary_erro = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/dictionary/1";

	public static final String newtask_value = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/newtask/";
	public static final String doingtask_value = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/doingtask/";
	public static final String histask_value = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/histask/";
	public static final String canceltask_value = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/canceltask/";
	/**
	 * Ends with "msId=", so the id is appended as the query value; it is not final and can be
	 * reassigned.
	 */
	public static String pic_update = "http://"
			+ MyHttp.HTTP_PROJECT_CONNECT + "/dster/messageinfo?msId=";

	public static String user1 = null;

	public static Map<String, Integer> files1 = new HashMap<String, Integer>();
	public static String updateAsked = "0";
	public static Handler handler = null;
	public static Handler Map_Handler = null;
	public static ArrayList<Login> user_info = null;

	/**
	 * Blocking GET with a new DefaultHttpClient per call; it returns the response body whatever
	 * the status code. Any exception, such as a network failure or a malformed URL, yields null.
	 * On Android it must run off the main thread, as the Update_Video tasks do.
	 */
	public static String get_jobData(String path_url) {
		String retSrc = null;
		try {
			HttpGet mHttpGet = new HttpGet(path_url);
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

			retSrc = EntityUtils.toString(mHttpResponse.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retSrc;
	}

	// 上报相机目录中的视频
	public static void Update_Video() {
		// Runs the scan and the request off the UI thread; the result is ignored.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				// 查找视频名称及大小
				File f = new File("/mnt/sdcard/DCIM/Camera/");
				// listFiles returns null for a missing directory. files.length then throws inside
				// the try, and the request still goes out with empty lists.
				File[] files = f.listFiles();
				String VideoName = "";
				String VideoLen = "";
				try {
					for (int i = 0; i < files.length; i++) {
						// Extension matching is case-sensitive, so "clip.MP4" is skipped; the
						// non-short-circuit | still gives a plain "any of four" test.
						if ((files[i] + "").endsWith(".mp4")
								| (files[i] + "").endsWith(".3gp")
								| (files[i] + "").endsWith(".avi")
								| (files[i] + "").endsWith(".rmvb")) {
							VideoName = VideoName + files[i].getName() + ",";
							VideoLen = VideoLen + files[i].length() + ",";
						}
					}
					// VideoName stays the same "" literal until a match appends to it, so this
					// reference test skips trimming when no videos were found. Example: a.mp4 (100
					// bytes) and b.3gp (250 bytes) give "a.mp4,b.3gp" and "100,250".
					if (VideoName != null && "" != VideoName) {
						VideoName = VideoName.substring(0,
								VideoName.length() - 1);
						VideoLen = VideoLen.substring(0, VideoLen.length() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新视频
				get_jobData("http://" + MyHttp.HTTP_PROJECT_CONNECT
						+ "/dster/videos?msId=" + CurrentStatus.ms_id
						+ "&video=" + VideoName + "&len=" + VideoLen);
				return null;
			}

		}.execute();
	}

	// 上报用户目录中的视频，附带标记
	public static void Update_Video(final String Type) {
		// Same scan and report as the no-argument version, but over Table_Name.User_path, and Type
		// is sent as the flag parameter.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				// 查找视频名称及大小
				File f = new File(Table_Name.User_path);
				File[] files = f.listFiles();
				String VideoName = "";
				String VideoLen = "";
				try {
					for (int i = 0; i < files.length; i++) {
						if ((files[i] + "").endsWith(".mp4")
								| (files[i] + "").endsWith(".3gp")
								| (files[i] + "").endsWith(".avi")
								| (files[i] + "").endsWith(".rmvb")) {
							VideoName = VideoName + files[i].getName() + ",";
							VideoLen = VideoLen + files[i].length() + ",";
						}
					}
					if (VideoName != null && "" != VideoName) {
						VideoName = VideoName.substring(0,
								VideoName.length() - 1);
						VideoLen = VideoLen.substring(0, VideoLen.length() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新视频
				get_jobData("http://" + MyHttp.HTTP_PROJECT_CONNECT
						+ "/dster/videos?msId=" + CurrentStatus.ms_id
						+ "&video=" + VideoName + "&len=" + VideoLen + "&flag="
						+ Type);

				return null;
			}

		}.execute();
	}

	// 定义一组字符串，对应视频大小项
	public static final String[] videoSizeString = { "176 x 144", "320 x 240（默认）",
			"352 x 288", "640 x 480", "720 x 480", "1280 x 720", };

	// 定义一组值，代表支持的视频宽度

	public static final int[] videoWidthValue = new int[] { 176, 320, 352, 640,
			720, 1280 };

	// 定义一组值，代表支持的视频高度

	public static final int[] videoHeightValue = new int[] { 144, 240, 288, 480,
			480, 720 };

	/**
	 * Adding 0.5 before truncation rounds non-negative results to the nearest pixel: 3dp at
	 * density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * retval starts true, so any exception, such as a null default adapter, reports a connection.
	 * Connecting and disconnecting states also count as connected, because only STATE_DISCONNECTED
	 * gives false.
	 */
	public static boolean isBlueToothHeadsetConnected() {
		boolean retval = true;
		try {
			retval = BluetoothAdapter
					.getDefaultAdapter()
					.getProfileConnectionState(BluetoothHeadset.HEADSET) != BluetoothHeadset.STATE_DISCONNECTED;
		} catch (Exception e) {
		}
		return retval;
	}
}
