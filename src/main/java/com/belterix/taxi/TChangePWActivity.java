/*
 * Password change screen. submitPWD checks that the new password is non-empty and equals the
 * confirmation, then POSTs the old and new passwords URI-encoded. It parses the reply with
 * ResolveJson.parseLoginResp on the background thread and toasts the server's message, and the
 * screen stays open whatever the outcome.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

/**
 * 更改密码界面
 *
 */
public class TChangePWActivity extends Activity implements OnClickListener {
	private TextView back = null;
	private Context mContext = this;// 保存上下文
	private EditText oldPassWord = null;// 旧密码
	private EditText passWord = null;// 新密码
	private EditText passWordVerify = null;// 新密码确认
	private Button nextBtn = null;// 确认按钮
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
	 * first.
	 */
	private HttpResp httpResp = null;// 服务器返回数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化组件
	 */
	private void init() {
		setContentView(R.layout.activity_t_changepw);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		oldPassWord = (EditText) findViewById(R.id.editText1);
		passWord = (EditText) findViewById(R.id.editText2);
		passWordVerify = (EditText) findViewById(R.id.editText3);
		nextBtn = (Button) findViewById(R.id.button2);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.button2:
			submitPWD();
			break;
		}
	}

	/**
	 * 提交个人密码
	 */
	private void submitPWD() {
		// Only the new password is checked, and the old one may be empty; entering "abc" and "abd"
		// fails the match and shows the mismatch toast.
		if (((passWord.getText().toString() != null) && !passWord.getText()
				.toString().equals(""))
				&& passWord.getText().toString()
						.equals(passWordVerify.getText().toString())) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					String str = HttpUtils.doPost(
							HttpTaxiUrl.MODIFY_PWD,
							"oldPwd=" + Uri.encode(oldPassWord.getText().toString())
									+ "&newPwd="
									+ Uri.encode(passWord.getText().toString()));
					// Parsed on the background thread, so onPostExecute only reads the prepared
					// result.
					httpResp = ResolveJson.parseLoginResp(str);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// Both branches toast the server's message, and neither one finishes the
					// screen.
					if ("true".equals(httpResp.getFlag())) {
						Toast.makeText(mContext, httpResp.getJsonStr(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, httpResp.getJsonStr(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		} else {
			Toast.makeText(mContext, "两次密码必须一致且不为空!", Toast.LENGTH_SHORT).show();
		}
	}
}
