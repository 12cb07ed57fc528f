/*
 * Withdrawal screen. On create it fetches the user's bound accounts and appends the first
 * account's type, name and number to the label text from the layout. It keeps the list in
 * arraylist, so submit() can reuse the first entry's id. Submitting checks that an amount was
 * typed and that the list has an entry, then POSTs the amount with that id. The JSON reply is
 * parsed by parseResp and its message is toasted, and the screen closes when the flag is "true".
 */
package com.belterix.taxi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.taxi.data.GetBind;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现界面
 * 
 */
public class TCashMoneryActivity extends Activity implements OnClickListener {
	// 控件
	private TextView back = null;// 返回按钮
	private TextView accType = null;// 卡类型
	private TextView btName = null;// 卡标识
	private TextView account = null;// 卡号
	/**
	 * The amount is only checked for being non-empty and is sent as typed.
	 */
	private EditText money = null;// 提现金额
	private Button submit = null;// 提交
	/**
	 * Shown or hidden by getType according to the bound account's type.
	 */
	private RelativeLayout bankName = null;// 银行卡布局
	// 数据

	private ArrayList<GetBind> arraylist = null;
	private HttpResp httpResp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		setContentView(R.layout.activity_t_cashmonery);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		submit = (Button) findViewById(R.id.button2);
		submit.setOnClickListener(this);
		accType = (TextView) findViewById(R.id.accType);
		btName = (TextView) findViewById(R.id.btName);
		account = (TextView) findViewById(R.id.account);
		money = (EditText) findViewById(R.id.monery);
		bankName = (RelativeLayout) findViewById(R.id.bankName);
		getBind();
	}

	/**
	 * 获取绑定钱包信息
	 */
	private void getBind() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String str = HttpUtils.doPost(HttpTaxiUrl.GET_BIND, "");
				return str;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only element 0 is used, both for display here and for the id in submit().
				arraylist = GetBind.parseBindList(result);

				if ((arraylist == null) || (arraylist.size() < 1))
					Toast.makeText(TCashMoneryActivity.this, "获取绑定账号信息失败!",
							Toast.LENGTH_SHORT).show();
				else {
					// Appending keeps the layout's label text as a prefix in front of the value.
					accType.setText(accType.getText().toString()
							+ getType(arraylist.get(0).getAccType()));
					btName.setText(btName.getText().toString()
							+ arraylist.get(0).getBtName());
					account.setText(account.getText().toString()
							+ arraylist.get(0).getAccount());
				}
			}
		}.execute();
	}

	/**
	 * Maps "1" to the bank-card label and shows the bank row, and maps "2" to the second label and
	 * hides it; any other code returns "" and leaves the row's visibility unchanged.
	 */
	private String getType(String accType) {
		String str = "";
		if (accType.equals("1")) {
			str = "银行卡";
			bankName.setVisibility(View.VISIBLE);
		} else if (accType.equals("2")) {
			str = "支付宝";
			bankName.setVisibility(View.GONE);
		}
		return str;
	}

	/**
	 * 提交信息
	 */
	private void submit() {
		// Checks the amount first and the bound account second, so each failure shows its own
		// toast and no request is sent.
		if ((money.getText().toString() == null)
				|| (money.getText().toString().equals("")))
			Toast.makeText(this, "金额不能为空!", Toast.LENGTH_SHORT).show();
		else {
			if ((arraylist == null) || (arraylist.size() < 1)) {
				Toast.makeText(this, "获取绑定账号信息失败!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "正在提交,请稍后...", Toast.LENGTH_SHORT).show();
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// Builds a body such as money=50&accountId= followed by the id of the
						// first bound account, reading the amount text when the background task
						// runs.
						String str = HttpUtils.doPost(HttpTaxiUrl.CASH_WHITDRAWAL,
								"money=" + money.getText().toString()
										+ "&accountId="
										+ arraylist.get(0).getId());
						return str;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						httpResp = parseResp(result);
						// parseResp leaves the flag unset when the reply can't be parsed as an
						// array with a flag, so that case shows the retry message instead of
						// throwing.
						if (httpResp.getFlag() == null) {
							Toast.makeText(TCashMoneryActivity.this,
									"提交失败,请尝试重新提交...", Toast.LENGTH_SHORT)
									.show();
						} else if (httpResp.getFlag().equals("true")) {
							Toast.makeText(TCashMoneryActivity.this,
									"" + httpResp.getJsonStr(),
									Toast.LENGTH_SHORT).show();
							TCashMoneryActivity.this.finish();
						} else if (httpResp.getFlag().equals("false")) {
							Toast.makeText(TCashMoneryActivity.this,
									"" + httpResp.getJsonStr(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		}
	}

	/**
	 * 解析服务器返回数据
	 */
	public static HttpResp parseResp(String strResult) {
		HttpResp Resp = new HttpResp();
		JSONArray jsonObjs;
		try {
			jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				Resp.setFlag(jsonObj.getString("flag"));
				Resp.setJsonStr(jsonObj.getString("jsonStr"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Resp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.button2:
			submit();
			break;
		}

	}

}
