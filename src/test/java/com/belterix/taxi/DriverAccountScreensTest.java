package com.belterix.taxi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.ptt.SendRealize;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;
import com.belterix.taxi.http.UploadImageDao;
import com.belterix.taxi.view.TMore_Layout;
import com.belterix.taxi.view.TUserInfoLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A logged-in driver's settings (J10), driver info (J11) and password change (J12), against the stand-in web API. */
@RunWith(RobolectricTestRunner.class)
public class DriverAccountScreensTest {

	@After
	public void logout() {
		SendRealize.sendQuit();
	}

	/** The driver panel (TUserInfoLayout) of a driver logged in on TLogingActivity. */
	static View userInfo(TMainActivity main) {
		return AppRun.find(main.getWindow().getDecorView(), TUserInfoLayout.class);
	}

	/** The icons of the "more" page (TMore_Layout), reached by the panel's "more". */
	static GridView more(TMainActivity main) throws Exception {
		userInfo(main).findViewById(R.id.more).performClick();
		AppRun.waitFor("the more page", () -> AppRun.find(main.getWindow().getDecorView(), TMore_Layout.class) != null);
		return AppRun.find(main.getWindow().getDecorView(), TMore_Layout.class).findViewById(R.id.gridView1);
	}

	/** Logs the driver in and opens the settings icon of the "more" page. */
	static TSettingActivity openSettings(String phone) throws Exception {
		more(AppRun.loginDriver(phone)).performItemClick(null, 1, 1);
		return AppRun.opened();
	}

	/** J10: the navigation switch is saved and read at the next start; the version is the manifest's; each row opens its screen. */
	@Test
	public void settings() throws Exception {
		GridView more = more(AppRun.loginDriver("13800000031"));
		more.performItemClick(null, 1, 1);
		TSettingActivity settings = AppRun.opened();
		assertEquals("(1.0)", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		settings.findViewById(R.id.isDH).performClick();
		assertEquals("默认提示导航!", ShadowToast.getTextOfLatestToast());
		ConstanTaxi.isDH = false; // a new process starts with the default, and TMainActivity reads the saved one
		ConstanTaxi.getDH();
		assertTrue(ConstanTaxi.isDH);
		more.performItemClick(null, 1, 1);
		TSettingActivity again = AppRun.opened();
		assertTrue(again.findViewById(R.id.switch_text_true).isShown());
		again.findViewById(R.id.isDH).performClick();
		ConstanTaxi.getDH();
		assertFalse(ConstanTaxi.isDH);
		Map<Integer, Class<?>> rows = Map.of(R.id.driver_info, TDriverInfoActivity.class, R.id.changPW, TChangePWActivity.class,
				R.id.lsOrder, TLsOrderActivity.class, R.id.UnFinishOrder, TUnfinishOrderActivity.class,
				R.id.cashMonery, TCashMoneryActivity.class, R.id.bindCard, TBindCardActivity.class);
		for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
			settings.findViewById(row.getKey()).performClick();
			assertEquals(row.getValue().getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** J11: get_info fills the texts; the head and document photos uploaded at registration load from the stand-in. */
	@Test
	public void driverInfo() throws Exception {
		TMainActivity main = AppRun.loginDriver("13800000031");
		String[] kinds = { "head", "jsz", "xsz", "jdk", "rchy" };
		for (int i = 0; i < kinds.length; i++) { // as the registration uploads them
			File png = File.createTempFile(kinds[i], ".png");
			ImageIO.write(new BufferedImage(41 + i, 30, BufferedImage.TYPE_INT_RGB), "png", png);
			assertTrue(UploadImageDao.ImagePost(png, kinds[i]));
		}
		userInfo(main).findViewById(R.id.imageView1).performClick();
		TDriverInfoActivity info = AppRun.opened();
		AppRun.waitFor("get_info", () -> ((TextView) info.findViewById(R.id.name)).getText().toString().endsWith("孙师傅"));
		String screen = AppRun.screen(info);
		for (String shown : new String[] { "13800000031", "示例路31号", "沪A00031", "JD0031", "第一出租汽车公司" })
			assertTrue(screen, screen.contains("\t\t" + shown));
		AppRun.waitFor("the head photo", () -> width(info.findViewById(R.id.head)) == 41);
		GridView photos = info.findViewById(R.id.gridView1);
		AppRun.waitFor("the document photos", () -> {
			for (int i = 0; i < photos.getChildCount(); i++)
				if (width(photos.getChildAt(i).findViewById(R.id.imageView1)) != 42 + i)
					return false;
			return photos.getChildCount() > 0;
		});
	}

	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** J12: a mismatch and a wrong old password are refused; modify_pwd's message shows; the new password logs in. */
	@Test
	public void changePassword() throws Exception {
		TSettingActivity settings = openSettings("13800000032");
		settings.findViewById(R.id.changPW).performClick();
		TChangePWActivity pw = AppRun.opened();
		submit(pw, "123456", "654321", "654320");
		assertEquals("两次密码必须一致且不为空!", ShadowToast.getTextOfLatestToast());
		submit(pw, "111111", "654321", "654321");
		AppRun.toast("原密码错误");
		submit(pw, "123456", "65+4&321", "65+4&321");
		AppRun.toast("密码修改成功");
		assertEquals("true", login("13800000032", "65+4&321").getFlag());
		assertEquals("密码错误", login("13800000032", "123456").getJsonStr());
	}

	private static void submit(TChangePWActivity pw, String old, String pwd, String again) {
		((EditText) pw.findViewById(R.id.editText1)).setText(old);
		((EditText) pw.findViewById(R.id.editText2)).setText(pwd);
		((EditText) pw.findViewById(R.id.editText3)).setText(again);
		pw.findViewById(R.id.button2).performClick();
	}

	/** The app's HTTP login call, as TLogingActivity makes it. */
	private static HttpResp login(String phone, String pwd) {
		return ResolveJson.parseLoginResp(HttpUtils.doPost(HttpTaxiUrl.LOGING, "phone=" + phone + "&pwd=" + URLEncoder.encode(pwd, UTF_8)));
	}
}
