/*
 * Screen that binds a payout account. On create it inflates the layout, wires the back and submit
 * buttons and both spinners, then fetches the bank list in the background to fill the bank
 * spinner. The two spinner listeners write accType and bankId, and send() later reads those fields
 * together with the account and name text to build a form-encoded POST. parseResp turns the
 * server's JSON array into a flag and a message; on "true" the message is toasted and the screen
 * closes, and on "false" the message is only shown.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.taxi.data.BankList;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包绑定界面
 *
 */
public class TBindCardActivity extends Activity implements OnClickListener {
	@SuppressWarnings("unused")
	private String TAG = "TBindCardActivity";// 调试用标签
	private Context mContext = this;// 保存上下文
	// 控件
	private TextView back = null;
	private RelativeLayout banks = null;
	private Spinner spinner = null;
	private Spinner bankSpinner = null;
	private EditText card_add = null;
	private EditText card_account = null;// 银行账号
	private EditText name = null;// 姓名
	private EditText idCardNo = null;// 身份证号
	private Button submit = null;// 数据提交按钮
	// 数据
	private BankList bankList = null;
	/**
	 * Row 0 holds the labels for the type spinner, in position order; the listener below maps
	 * positions 0 and 1 to the codes "1" and "2".
	 */
	private String[][] types = { { "银行卡", "支付宝" }, { "1", "2" } };
	/**
	 * Null until the bank request returns and parseBankList fills it; only bankArr[0][0] is read,
	 * as the bank spinner's labels.
	 */
	private String[][][] bankArr = null;// 银行列表
	// 数据
	private String accType = "1";
	/**
	 * Holds the 1-based spinner position and stays 1 until a selection event fires; it is sent
	 * even when the second account type hides the bank row.
	 */
	private int bankId = 1;
	private HttpResp httpResp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		setContentView(R.layout.activity_t_bindcard);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.card_type);
		spinner.setAdapter(get_SpinnerAdapter(types[0]));
		card_add = (EditText) findViewById(R.id.card_add);
		card_account = (EditText) findViewById(R.id.card_account);
		name = (EditText) findViewById(R.id.name);
		idCardNo = (EditText) findViewById(R.id.design);
		submit = (Button) findViewById(R.id.button2);
		submit.setOnClickListener(this);
		banks = (RelativeLayout) findViewById(R.id.banks);
		bankSpinner = (Spinner) findViewById(R.id.bankList);
		// 选择银行
		bankSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are 0-based and the sent id is 1-based, so picking the third bank
				// (position 2) sends bankId=3; this relies on the server's list order matching its
				// ids.
				bankId = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// 选择账户类型
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 shows the bank row and position 1 hides it; any other position would
				// leave both accType and visibility unchanged.
				switch (position) {
				case 0:
					accType = "1";
					banks.setVisibility(View.VISIBLE);
					break;
				case 1:
					accType = "2";
					banks.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Requested last, after bankSpinner is bound, because onPostExecute sets the adapter on
		// it.
		getBankList();// 获取银行列表
	}

	/**
	 * 提交钱包绑定信息
	 */
	private void send() {
		// 判断卡号合法性
		if (card_account.getText().toString() == null
				|| card_account.getText().toString().equals("")
				|| card_account.getText().toString().length() < 8) {
			Toast.makeText(mContext, "账号有误!", Toast.LENGTH_SHORT).show();
		} else {
			// 判断姓名合法性
			if (name.getText().toString() == null
					|| name.getText().toString().equals("")) {
				Toast.makeText(mContext, "姓名不能为空!", Toast.LENGTH_SHORT).show();
			} else {// post数据
				Toast.makeText(mContext, "正在提交,请稍后...", Toast.LENGTH_SHORT)
						.show();
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						// The field text is read on the background thread when the task runs,
						// giving a body such as accType=1&account=...&realName=...&bankId=3.
						String str = HttpUtils.doPost(
								HttpTaxiUrl.BIND,
								"accType=" + accType
										+ "&account="
										+ card_account.getText().toString()
										+ "&realName="
										+ name.getText().toString() + "&bankId="
										+ bankId);
						return str;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Only the flags "true" and "false" get a message; any other flag value
						// shows nothing.
						httpResp = parseResp(result);
						if (httpResp.getFlag().equals("true")) {
							Toast.makeText(mContext,
									"" + httpResp.getJsonStr(),
									Toast.LENGTH_SHORT).show();
							TBindCardActivity.this.finish();
						} else if (httpResp.getFlag().equals("false")) {
							Toast.makeText(mContext,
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

	/**
	 * 获取银行列表
	 */
	private void getBankList() {
		// Created before the task starts so onPostExecute can call parseBankList on it.
		bankList = new BankList();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {// 发送数据
				String str = HttpUtils.doPost(HttpTaxiUrl.GET_BANK, "");
				return str;
			};

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				bankArr = bankList.parseBankList(result);
				// The array order sets the spinner positions, and bankId is derived from those
				// positions.
				bankSpinner.setAdapter(get_SpinnerAdapter(bankArr[0][0]));
			};
		}.execute();
	}

	/**
	 * 设置一个下拉框的数据适配器
	 */
	private ArrayAdapter<String> get_SpinnerAdapter(String[] str) {
		// Uses the stock spinner item and dropdown layouts; each label's array index becomes its
		// spinner position.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, str);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id: back closes the screen and button2 validates and submits.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.button2:
			send();
			break;
		}

	}

}
