package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.belterix.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Store;

/**
 * J3: a new driver registers from the login screen: code, check_code, set_pwd; then logs in, is sent
 * back to the wizard, sets the info with a head photo, uploads the four document photos and submits for review.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	static final String PHONE = "13800000029";

	@Test
	public void newDriverRegistersAndSubmits() throws Exception {
		TLogingActivity login = DriverLoginTest.open();
		login.findViewById(R.id.textView2).performClick();
		TRegisteredActivity reg = Robolectric.buildActivity(TRegisteredActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		View phone = page(reg, 0);
		type(phone, R.id.editText1, PHONE);
		phone.findViewById(R.id.button1).performClick();
		DriverLoginTest.toast("验证码已发送");
		type(phone, R.id.editText2, AppRun.server.web.lastCode(PHONE));
		phone.findViewById(R.id.button2).performClick();
		AppRun.waitFor("password page", () -> pager(reg).getCurrentItem() == 1);
		View pwd = page(reg, 1);
		type(pwd, R.id.editText2, "abc+12&3");
		type(pwd, R.id.editText3, "abc+12&3");
		pwd.findViewById(R.id.button2).performClick();
		DriverLoginTest.toast("注册成功,请登录!");
		assertTrue(reg.isFinishing());

		// logging in goes on with the registration, at the info page
		login = DriverLoginTest.login(PHONE, "abc+12&3");
		DriverLoginTest.toast("注册未完成,请继续注册!");
		TRegisteredActivity reg2 = Robolectric.buildActivity(TRegisteredActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		AppRun.waitFor("info page", () -> pager(reg2).getCurrentItem() == 2);
		View info = page(reg2, 2);
		pick(reg2, info.findViewById(R.id.imageView1), AlertDialog.BUTTON_NEUTRAL);
		Store store = AppRun.server.store;
		Map<String, String> d = store.find("driver", "phone", PHONE);
		AppRun.waitFor("head photo", () -> store.get(d, "head") != null);
		type(info, R.id.editText1, "陈师傅");
		type(info, R.id.editText2, "示例路9号");
		type(info, R.id.editText4, "沪A00029");
		type(info, R.id.editText5, "JD0029");
		info.findViewById(R.id.button2).performClick();
		AppRun.waitFor("document page", () -> pager(reg2).getCurrentItem() == 3);
		assertEquals("陈师傅", store.get(d, "name"));

		// the four documents: three from the gallery, one from the camera (then cropped)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		GridView slots = (GridView) page(reg2, 3).findViewById(R.id.gridView1);
		for (int i = 0; i < 3; i++)
			pick(reg2, slots.getChildAt(i).findViewById(R.id.imageView1), AlertDialog.BUTTON_NEUTRAL);
		// a camera photo whose crop is cancelled is not chosen: the submit still asks for the fourth
		slots.getChildAt(3).findViewById(R.id.imageView1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		answer(reg2);
		shadowOf(reg2).receiveResult(shadowOf(reg2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		page(reg2, 3).findViewById(R.id.button2).performClick();
		DriverLoginTest.toast("请上传全部资料");
		pick(reg2, slots.getChildAt(3).findViewById(R.id.imageView1), AlertDialog.BUTTON_POSITIVE);
		AppRun.waitFor("document photos", () -> store.get(d, "rchy") != null && store.get(d, "jsz") != null
				&& store.get(d, "xsz") != null && store.get(d, "jdk") != null);
		page(reg2, 3).findViewById(R.id.button2).performClick();
		DriverLoginTest.toast("已提交审核,请耐心等待!");
		assertTrue(reg2.isFinishing());
		assertEquals("2", store.get(d, "infoIntegrity"));
		assertEquals("0", store.get(d, "isCheck"));

		// the operator turns it down: the next login says so
		AppRun.server.web.rejectDriver(PHONE);
		DriverLoginTest.login(PHONE, "abc+12&3");
		DriverLoginTest.toast("审核不通过!");
	}

	/** The media scanner the system asks for a camera's file Uri (targetSdk 22): it answers with the file's Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.viewpager);
	}

	/** The wizard's page at this step (the pager holds the pages next to the one shown). */
	static View page(TRegisteredActivity a, int step) {
		Class<?> c = new Class<?>[] { com.belterix.taxi.view.TRegister_Phone.class, com.belterix.taxi.view.TRegister_PassWord.class,
				com.belterix.taxi.view.TRegister_Info.class, com.belterix.taxi.view.TRegister_Submit.class }[step];
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < pager(a).getChildCount(); i++)
			if (c.isInstance(pager(a).getChildAt(i)))
				return pager(a).getChildAt(i);
		throw new AssertionError("no page " + step);
	}

	static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Taps the photo, chooses gallery or camera in Helper's dialog, and answers as the system does. */
	static void pick(Activity a, View photo, int choice) throws Exception {
		photo.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(choice).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		answer(a);
		if (choice == AlertDialog.BUTTON_POSITIVE)
			answer(a); // the crop of the camera's photo
	}

	/** The picker, camera or crop writes the photo where the request asks (EXTRA_OUTPUT) and returns OK. */
	static void answer(Activity a) throws Exception {
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(out));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
