/*
 * The password step of registration. A password and its confirmation must match and be non-empty
 * before anything is sent. The next button then posts the password for CurrentStatus.driverPhone
 * to UPPWD. A "true" flag shows a success toast and finishes the hosting Activity; any other reply
 * shows the server's text.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

public class TRegister_PassWord extends RelativeLayout implements View.OnClickListener {

	private Context mContext = null;
	private LinearLayout layout = null;

	private Handler mHandler = null;

	private HttpResp httpResp = null;

	private EditText passWord = null;
	private EditText passWordVerify = null;

	private Button nextBtn = null;

	public TRegister_PassWord(Context context, Handler mHandler) {
		super(context);
		this.mContext = context;
		this.mHandler = mHandler;
		init();
	}

	private void init() {
		// The cast requires the context to be an Activity; the same cast is used later to call
		// finish.
		layout = (LinearLayout) ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.register_possword, null);

		this.addView(layout);

		passWord = (EditText) layout.findViewById(R.id.editText2);
		passWordVerify = (EditText) layout.findViewById(R.id.editText3);

		nextBtn = (Button) layout.findViewById(R.id.button2);
		
		nextBtn.setOnClickListener(this);
	}

	private void submitPWD() {

		// For example, "abc" and "abd" fail the equality test, so only the toast appears and no
		// request is made.
		if (passWord.getText().toString() == null
				|| passWord.getText().toString().equals("")
				|| !passWord.getText().toString()
						.equals(passWordVerify.getText().toString())) {
			Toast.makeText(mContext, "两次密码必须一致且不为空!", Toast.LENGTH_SHORT).show();
		} else {

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					
					// Only the password goes through Uri.encode, so characters such as "&" or "="
					// in it do not split the form body. The phone number is the one the phone step
					// stored after a successful verification.
					String content = "phone=" + CurrentStatus.driverPhone
							+ "&pwd=" + Uri.encode(passWord.getText().toString());

					String str = HttpUtils.doPost(HttpTaxiUrl.UPPWD, content);

					httpResp = ResolveJson.parseLoginResp(str);

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// Comparing from the literal means a null flag falls to the else branch
					// instead of throwing.
					if ("true".equals(httpResp.getFlag())) {
						Toast.makeText(mContext, "注册成功,请登录!", Toast.LENGTH_SHORT)
								.show();
						((Activity)mContext).finish();
					}else {
						Toast.makeText(mContext, httpResp.getJsonStr(), Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			submitPWD();
			break;
		}
	}
}
