/*
 * Drives the screens behind the main screen's popup menu, with AppRun.server as the server. Each
 * test logs in with AppRun.loginPtt and clicks a menu item through OnLineTest.menu. It then takes
 * the activity that opened from AppRun.opened and asserts on its views, toasts, started intents or
 * the server's state. The tests cover user info and the password change, the help page, the photo
 * and video list, and the update offer.
 */
package com.belterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.autoupdate.UpdateService;
import com.belterix.common.MyDate;
import com.belterix.db.Table_Name;
import com.belterix.ptt.SendRealize;
import com.belterix.taxi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** J22 and J28: the screens of the main menu (PopMenu), each reached from the logged-in main screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Runs after every test, including a failed one, so the next test's login does not find this
	 * session still running.
	 */
	@After
	public void logout() {
		SendRealize.sendQuit();
	}

	@Test
	public void userInfoAndPassword() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000415", 1);
		OnLineTest.menu(main, R.id.popmenu_me);
		UserInfoActivity info = AppRun.opened();
		// The shown id is the typed 11-digit account behind the prefix "8603110000", the same form
		// PttLoginTest.refused builds.
		assertEquals("860311000000000000415", ((TextView) info.findViewById(R.id.txt_ms_id)).getText().toString());
		assertEquals("改密用户", ((TextView) info.findViewById(R.id.txt_ms_name)).getText().toString().trim());
		info.findViewById(R.id.btn_goback).performClick();
		assertTrue(info.isFinishing());

		OnLineTest.menu(main, R.id.popmenu_change_pw);
		Chang_PW pw = AppRun.opened();
		((EditText) pw.findViewById(R.id.editText1)).setText("654321");
		((EditText) pw.findViewById(R.id.editText2)).setText("654320");
		// The two entries differ, so the mismatch toast is expected and the screen stays open.
		pw.findViewById(R.id.button1).performClick();
		AppRun.toast("两次输入的密码不一致");
		((EditText) pw.findViewById(R.id.editText2)).setText("654321");
		pw.findViewById(R.id.button1).performClick();
		AppRun.toast("修改成功");
		assertTrue(pw.isFinishing());
		// after exit, the new password logs in on the form and the old one is refused
		exit(main);
		// Logging in again with the changed password, and then exiting, shows that the server kept
		// the new password.
		exit(AppRun.loginPtt("00000000415", 1, "654321"));
		PttLoginTest.refused("00000000415", "123456");
	}

	/** Menu 退出 -> 确定, until the server has the account offline. */
	private static void exit(OnLineActivity main) throws Exception {
		OnLineTest.menu(main, R.id.popmenu_exit);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Exit is confirmed asynchronously. Waiting until the server has the account offline keeps
		// the next login of the same account from overlapping the old session.
		AppRun.waitFor("offline", () -> !AppRun.server.store.isOnline("860311000000000000415"));
	}

	@Test
	public void help() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000411", 2);
		OnLineTest.menu(main, R.id.popmenu_help);
		TermsServiceActivity help = AppRun.opened();
		WebView page = help.findViewById(R.id.Wv_service);
		// Besides the URL the page loaded, the asset itself is read to check that it holds the
		// help title.
		assertEquals("file:///android_asset/PocHelp/PocHelp.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream in = help.getAssets().open("PocHelp/PocHelp.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("使用帮助"));
		}
	}

	@Test
	public void photosAndVideos() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000411", 2);
		// two photos and a video in the user's folder, named by their time in ms as the list reads them, and a voice record
		long t = 1433118600000L;
		// The three media files are one minute apart: a photo at t, a video at t+60000 and a photo
		// at t+120000. The fourth name has no extension, and only the three media files become
		// list entries.
		String[] names = { t + ".jpg", (t + 60000) + ".mp4", (t + 120000) + ".jpg", "20150601083000" };
		for (String n : names)
			try (FileOutputStream out = new FileOutputStream(Table_Name.User_path + n)) {
				out.write(1);
			}
		String video = Table_Name.User_path + names[1];
		// MediaMetadataRetriever keys 18, 19 and 9 give the video a 96 by 96 size and a 2000 ms
		// duration. The frame is given at 1000000 µs, so the shadow has a bitmap to make the
		// thumbnail from.
		ShadowMediaMetadataRetriever.addMetadata(video, 18, "96");
		ShadowMediaMetadataRetriever.addMetadata(video, 19, "96");
		ShadowMediaMetadataRetriever.addMetadata(video, 9, "2000");
		ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));

		OnLineTest.menu(main, R.id.popmenu_videocamera);
		QureyVideoCameraActivity vc = AppRun.opened();
		ListView list = vc.findViewById(R.id.LstContent);
		// The adapter is filled off the click path, so the test waits for its count to reach 2
		// before reading any rows.
		AppRun.waitFor("two rows", () -> list.getAdapter().getCount() == 2);
		// Idling lays out the ListView. Without it, getChildAt returns null.
		shadowOf(Looper.getMainLooper()).idle();
		View first = list.getChildAt(0), second = list.getChildAt(1);
		// The list runs newest first, two entries to a row. Row one shows the t+120000 photo on
		// the left and the video on the right. Row two shows the t photo alone, with its right
		// half hidden.
		assertEquals(MyDate.getStrTime_ymd_hms("" + (t + 120000)), ((TextView) first.findViewById(R.id.tv_time_left)).getText().toString());
		assertEquals(MyDate.getStrTime_ymd_hms("" + (t + 60000)), ((TextView) first.findViewById(R.id.tv_time_right)).getText().toString());
		assertEquals(MyDate.getStrTime_ymd_hms("" + t), ((TextView) second.findViewById(R.id.tv_time_left)).getText().toString());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.item_right).getVisibility());
		// the video's thumbnail is cached, under the name the list reads it by
		assertTrue(new File(Table_Name.User_path + "cache/" + (t + 60000) + ".jpg").isFile());

		first.findViewById(R.id.img_right).performClick();
		Intent view = shadowOf(vc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(video)), view.getData());
		assertEquals("video/*", view.getType());
		first.findViewById(R.id.img_left).performClick();
		assertEquals("image/*", shadowOf(vc).getNextStartedActivity().getType());
	}

	@Test
	public void updateOffersNewerVersion() throws Exception {
		OnLineActivity main = AppRun.loginPtt("00000000411", 2);
		// The server advertises version 2 ("2.0") here, and the finally block puts back 1 so other
		// tests see no update.
		AppRun.server.web.setUpdateVersion(2, "2.0");
		try {
			OnLineTest.menu(main, R.id.popmenu_update);
			Intent[] started = new Intent[1];
			// Started services are drained until the UpdateService intent turns up. The one-slot
			// array carries that intent out of the lambda.
			AppRun.waitFor("update service", () -> {
				for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
					if (s.getComponent().getClassName().equals(UpdateService.class.getName()))
						started[0] = s;
				return started[0] != null;
			});
			// Robolectric does not run a started service by itself, so the service is built and
			// given its start command by hand with the captured intent.
			Robolectric.buildService(UpdateService.class, started[0]).create().startCommand(0, 1);
			AppRun.waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 2.0", shadowOf(offer).getTitle().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Accepting the offer is expected to start an activity with the APK MIME type.
			AppRun.waitFor("install", () -> {
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return i != null && "application/vnd.android.package-archive".equals(i.getType());
			});
		} finally {
			AppRun.server.web.setUpdateVersion(1, "1.0");
		}
		// The main screen stays open through the whole update flow.
		assertFalse(main.isFinishing());
	}
}
