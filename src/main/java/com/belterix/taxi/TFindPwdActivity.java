/*
 * Lets a user reset a forgotten password by phone number, in two steps that must happen in order.
 * Tapping the code button sends the phone number to the server to request a verification code and
 * starts a 60-second countdown that blocks a repeat request until it ends. Tapping the submit
 * button posts the phone number, the new password and the code. Both requests run in AsyncTasks
 * and share the httpResp field. The activity closes once the server reports success.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class TFindPwdActivity extends Activity implements View.OnClickListener {
	
	private EditText phone = null;
	private EditText code = null;
	private EditText password = null;
	private EditText passWordVerify = null;
	private Button codeBtn = null;
	private Button sendBtn = null;
	private HttpResp httpResp = null;
	
	// Counts down the resend button once per second
	private Handler countdownHandler = new Handler(){
		// Runs on the main thread, so the timer thread posts messages here instead of touching the
		// button itself.
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// At zero the click listener is put back and the label reset. Any later ticks
				// repeat this same restore.
				if(TimeSum <= 0){
					codeBtn.setOnClickListener(TFindPwdActivity.this);					
					codeBtn.setText("验证");
				}else {
					// Post-decrement shows the value before lowering it: the first tick shows 60
					// and the tick at 60 seconds shows 1. The next tick finds 0 and restores the
					// button.
					codeBtn.setText("验证("+TimeSum--+")");
				}
				break;
			default:
				break;
			}
		}
	};
	private Timer timer = null;
	/**
	 * Seconds left before another code can be requested. The handler reads and lowers it, and
	 * timing() sets it back to 60.
	 */
	private int TimeSum = 60;
	private TimerTask task = null;
	
	/**
	 * Cancels any earlier timer and task so that two countdowns never tick at once, then restarts
	 * from 60.
	 */
	private void timing(){
		TimeSum = 60;
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 3;
				countdownHandler.sendMessage(message);
			}
		};
		timer = new Timer(true);
		// The first tick comes after one second and the rest follow every second. Passing true
		// makes the timer thread a daemon.
		timer.schedule(task, 1000, 1000);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_findpwd);
		init();
	}
	
	private void init(){
		phone = (EditText)findViewById(R.id.editText1);
		code = (EditText)findViewById(R.id.editText2);
		password = (EditText)findViewById(R.id.editText3);
		passWordVerify = (EditText)findViewById(R.id.editText4);
		codeBtn = (Button)findViewById(R.id.button1);
		sendBtn = (Button)findViewById(R.id.button2);
		
		codeBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			get_Code(phone.getText().toString());
			break;
		case R.id.button2:
			// Submits only when the new password is non-empty and matches the confirmation field;
			// otherwise it shows a toast and sends nothing.
			if(password.getText().toString() == null 
			|| password.getText().toString().equals("")
			|| !password.getText().toString().equals(passWordVerify.getText().toString())){
				Toast.makeText(this, "两次密码必须一致且不为空!", Toast.LENGTH_SHORT).show();
			} else {
				changePW(phone.getText().toString(), password.getText().toString(), code.getText().toString());
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Starts the countdown before the request is sent, so the button stays blocked whether or not
	 * the request succeeds.
	 */
	private void get_Code(final String phone){
		Toast.makeText(this, "正在获取验证码...", Toast.LENGTH_SHORT).show();
		// Removing the listener is what stops repeat taps during the countdown.
		codeBtn.setOnClickListener(null);
		timing();
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				String result = HttpUtils.doPost(HttpTaxiUrl.PWD_CODE, "phone="+encodeParam(phone));
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A flag of "true" means success. Otherwise the server's message is shown, or a
				// generic failure text when there is none.
				httpResp = ResolveJson.parseLoginResp(result);
				if(httpResp.getFlag() != null && httpResp.getFlag().equals("true")){
					Toast.makeText(TFindPwdActivity.this, "获取验证码成功!", Toast.LENGTH_SHORT).show();
				} else {
					if(httpResp.getJsonStr() == null){
						Toast.makeText(TFindPwdActivity.this, "获取验证码失败!", Toast.LENGTH_SHORT).show();
					} else {
					Toast.makeText(TFindPwdActivity.this, httpResp.getJsonStr()+"", Toast.LENGTH_SHORT).show();						
					}
				}
			}
	    }.execute();		
	}
	/**
	 * URL-encodes values so that characters such as & or = cannot split the form body. UTF-8 is
	 * always supported, so the catch only turns a checked exception into an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Sends the form fields phone, newPwd and code.
	 */
	private void changePW(final String phone, final String newPW, final String code ){
		Toast.makeText(this, "正在提交...", Toast.LENGTH_SHORT).show();
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				String result = HttpUtils.doPost(HttpTaxiUrl.SET_NEW_PWD, "phone="+encodeParam(phone)+"&newPwd="+encodeParam(newPW)+"&code="+encodeParam(code));
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				httpResp = ResolveJson.parseLoginResp(result);
				if(httpResp.getFlag() != null && httpResp.getFlag().equals("true")){
					Toast.makeText(TFindPwdActivity.this, "修改密码成功!", Toast.LENGTH_SHORT).show();
					// Closes the screen only on success, so the user can correct the input after a
					// failure.
					finish();
				} else {
					Toast.makeText(TFindPwdActivity.this, httpResp.getJsonStr()+"", Toast.LENGTH_SHORT).show();	
				}
			}
	    }.execute();		
	}
}
