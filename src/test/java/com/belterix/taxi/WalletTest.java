package com.belterix.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belterix.AppRun;
import com.belterix.ptt.SendRealize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** A logged-in driver's cash withdrawal (J15) and withdrawal account (J16), against the stand-in web API. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@After
	public void logout() {
		SendRealize.sendQuit();
	}

	private static String text(TCashMoneryActivity cash, int id) {
		return ((TextView) cash.findViewById(id)).getText().toString();
	}

	/** J15: get_bind shows the bound account; an empty amount and more than the balance are refused; an amount is withdrawn. */
	@Test
	public void cashWithdrawal() throws Exception {
		TMainActivity main = AppRun.loginDriver("13800000033");
		DriverAccountScreensTest.userInfo(main).findViewById(R.id.relativeLayout1).performClick();
		TCashMoneryActivity cash = AppRun.opened();
		AppRun.waitFor("get_bind", () -> text(cash, R.id.account).endsWith("6222020200133333333"));
		assertEquals("账户类型:银行卡", text(cash, R.id.accType));
		assertEquals("开户银行:中国建设银行", text(cash, R.id.btName));
		EditText money = cash.findViewById(R.id.monery);
		cash.findViewById(R.id.button2).performClick();
		assertEquals("金额不能为空!", ShadowToast.getTextOfLatestToast());
		money.setText("500");
		cash.findViewById(R.id.button2).performClick();
		AppRun.toast("余额不足");
		assertFalse(cash.isFinishing());
		money.setText("50");
		cash.findViewById(R.id.button2).performClick();
		AppRun.toast("提现申请已提交");
		assertTrue(cash.isFinishing());
		Store store = AppRun.server.store;
		assertEquals(150.0, store.balance(store.find("driver", "phone", "13800000033")), 0.001);
	}

	/** J16: a short account is refused; get_bank fills the banks; a card, then an Alipay account is bound and get_bind returns it. */
	@Test
	public void bindAccount() throws Exception {
		TSettingActivity settings = DriverAccountScreensTest.openSettings("13800000034");
		TBindCardActivity bind = bind(settings, 0, "1234567");
		assertEquals("账号有误!", ShadowToast.getTextOfLatestToast());
		Spinner banks = bind.findViewById(R.id.bankList);
		assertEquals("中国建设银行", banks.getItemAtPosition(1));
		banks.setSelection(1);
		AppRun.waitFor("the bank", () -> banks.getSelectedItemPosition() == 1);
		send(bind, "6217000000343434");
		TCashMoneryActivity cash = shown(settings, "6217000000343434");
		assertEquals("开户银行:中国建设银行", text(cash, R.id.btName));
		send(bind(settings, 1, "chen34@example.com"), "chen34@example.com");
		cash = shown(settings, "chen34@example.com");
		assertEquals("账户类型:支付宝", text(cash, R.id.accType));
		assertFalse(cash.findViewById(R.id.bankName).isShown());
	}

	/** Opens the bind screen once get_bank has filled the banks, picks the account type and types account and name. */
	private static TBindCardActivity bind(TSettingActivity settings, int type, String account) throws Exception {
		settings.findViewById(R.id.bindCard).performClick();
		TBindCardActivity bind = AppRun.opened();
		AppRun.waitFor("get_bank", () -> ((Spinner) bind.findViewById(R.id.bankList)).getCount() >= 3);
		((Spinner) bind.findViewById(R.id.card_type)).setSelection(type);
		AppRun.waitFor("the account type", () -> bind.findViewById(R.id.banks).getVisibility() == (type == 0 ? View.VISIBLE : View.GONE));
		((EditText) bind.findViewById(R.id.card_account)).setText(account);
		((EditText) bind.findViewById(R.id.name)).setText("陈师傅");
		bind.findViewById(R.id.button2).performClick();
		return bind;
	}

	private static void send(TBindCardActivity bind, String account) throws Exception {
		((EditText) bind.findViewById(R.id.card_account)).setText(account);
		bind.findViewById(R.id.button2).performClick();
		AppRun.toast("绑定成功");
		assertTrue(bind.isFinishing());
	}

	/** The withdrawal screen once get_bind shows this account. */
	private static TCashMoneryActivity shown(TSettingActivity settings, String account) throws Exception {
		settings.findViewById(R.id.cashMonery).performClick();
		TCashMoneryActivity cash = AppRun.opened();
		AppRun.waitFor("get_bind", () -> text(cash, R.id.account).equals("账号:" + account));
		return cash;
	}
}
