/*
 * The phone verification step of registration. The user enters an 11-digit number, requests a code
 * through GETCODE, and then submits the number and code to SENDCODE. Requesting a code removes the
 * code button's listener and starts a one-second Timer. Its ticks reach countdownHandler, which
 * counts TimeSum down from 60 and restores the listener when the count reaches zero. On a "true"
 * reply, the number goes into CurrentStatus.driverPhone, the host's handler gets SETPWD, and a
 * per-phone folder is set as Table_Name.User_path and created.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belterix.db.Table_Name;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.belterix.taxi.TRegisteredActivity;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class TRegister_Phone extends RelativeLayout implements View.OnClickListener {

	private Context mContext = null;
	private LinearLayout layout = null;
	private Button codeBtn = null;
	private Button nextBtn = null;

	private EditText phone = null;
	private EditText code = null;

	private HttpResp httpResp = null;
	private Handler mHandler = null;

	// Countdown ticks for the code button; re-enables it once the count runs out
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// TimeSum is decremented after it is shown. The first tick shows 60, and the
				// sixtieth tick shows 1 and leaves 0. The sixty-first tick, about 61 seconds after
				// the request, restores the button.
				if (TimeSum <= 0) {
					codeBtn.setOnClickListener(TRegister_Phone.this);
					codeBtn.setText("验证");
				} else {
					codeBtn.setText("验证(" + (TimeSum--) + ")");
				}
				break;
			}
		}

	};

	/**
	 * The timer and task are kept so that timing can cancel the previous countdown before it
	 * starts a new one.
	 */
	private Timer timer = null;
	private int TimeSum = 60;
	private TimerTask task = null;

	public TRegister_Phone(Context context, Handler mHandler) {
		super(context);
		this.mContext = context;
		this.mHandler = mHandler;
		init();
	}

	private void init() {
		layout = (LinearLayout) ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.register_phone, null);
		addView(layout);

		codeBtn = (Button) layout.findViewById(R.id.button1);
		nextBtn = (Button) layout.findViewById(R.id.button2);

		codeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		phone = (EditText) layout.findViewById(R.id.editText1);
		code = (EditText) layout.findViewById(R.id.editText2);
	}

	private void timing() {
		// The count restarts at 60 on every code request.
		TimeSum = 60;

		// Cancelling any old timer and task stops two countdowns from both decrementing TimeSum.
		if (timer != null) {
			timer.cancel();
		}

		if (task != null) {
			task.cancel();
		}

		task = new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so button changes go through
				// countdownHandler, which was created on the thread that built this view.
				Message message = new Message();
				message.what = 3;
				countdownHandler.sendMessage(message);
			}
		};

		// Passing true makes the timer a daemon thread. The schedule call gives a first tick after
		// one second and one every second after that.
		timer = new Timer(true);

		timer.schedule(task, 1000, 1000);
	}

	private void getCode() {
		// An empty entry and one not exactly 11 characters long, such as a 10-digit number, get
		// the same error toast.
		if (phone.getText().toString() == null
				|| phone.getText().toString().equals("")) {
			Toast.makeText(mContext, "手机号输入错误!", Toast.LENGTH_SHORT).show();
		} else if (phone.getText().toString().length() != 11) {

			Toast.makeText(mContext, "手机号输入错误!", Toast.LENGTH_SHORT).show();

		} else {

			// With the listener removed, taps during the countdown do nothing until
			// countdownHandler sets it again.
			codeBtn.setOnClickListener(null);

			timing();

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					String str = HttpUtils.doPost(HttpTaxiUrl.GETCODE,
							"phone=" + phone.getText().toString());

					httpResp = ResolveJson.parseLoginResp(str);

					Log.e("TRegister", str + "<<<<获取验证码返回！");

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// The server's text is shown whatever the outcome.
					Toast.makeText(mContext, httpResp.getJsonStr(),
							Toast.LENGTH_SHORT).show();
				}

			}.execute();

		}
	}

	private void verificationCode() {
		// Both the phone number and the code must be non-empty before SENDCODE is called.
		if (phone.getText().toString() == null
				|| phone.getText().toString().equals("")) {
			Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (code.getText().toString() == null
				|| code.getText().toString().equals("")) {
			Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					String str = HttpUtils.doPost(HttpTaxiUrl.SENDCODE,
							"phone=" + phone.getText().toString() + "&code="
									+ code.getText().toString());

					httpResp = ResolveJson.parseLoginResp(str);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (httpResp.getFlag().equals("true")) {
						// driverPhone is set before SETPWD is sent, because the password step
						// posts this number.
						CurrentStatus.driverPhone = phone.getText().toString();
						mHandler.sendEmptyMessage(TRegisteredActivity.SETPWD);

						// For example, phone 12345678901 gives User_path "<external
						// storage>/DH/12345678901/".
						Table_Name.User_path = Environment
								.getExternalStorageDirectory().getPath()
								+ "/DH/"
								+ phone.getText().toString() + "/";

						File file = new File(Table_Name.User_path);
						// mkdirs also creates the DH parent folder if it is missing.
						if (!file.isFile()) {
							file.mkdirs();
						}
					} else {
						// A reply without text shows a generic failure message instead of a blank
						// toast.
						if (httpResp.getJsonStr() == null) {
							Toast.makeText(mContext, "获取验证码失败!",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, httpResp.getJsonStr(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			}.execute();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			getCode();
			break;
		case R.id.button2:
			verificationCode();
			break;
		}
	}
}
