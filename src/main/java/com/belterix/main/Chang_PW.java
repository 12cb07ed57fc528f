/*
 * Screen for changing the account password. The confirm button checks that the new password is
 * non-empty and matches the confirmation field, then calls changePassword. changePassword shows a
 * progress dialog and runs an AsyncTask that sends the request through Constant.get_jobData. The
 * result is handled on the UI thread, where the dialog is dismissed first. The back and cancel
 * buttons both open OnLineActivity and finish this screen.
 */
package com.belterix.main;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belterix.common.MyHttp;
import com.belterix.db.Constant;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Chang_PW extends Activity implements View.OnClickListener{

	private Button back = null;
	private Button yes = null;
	private Button no = null;
	private EditText txtNewPw = null;
	private EditText txtConfirmPw = null;
	Dialog_login dialog_login = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pw);
		init();
	}

	private void init() {
		back = (Button) findViewById(R.id.btn_goback);
		yes= (Button) findViewById(R.id.button1);
		no= (Button) findViewById(R.id.button2);
		txtNewPw = (EditText) findViewById(R.id.editText1);
		txtConfirmPw = (EditText) findViewById(R.id.editText2);
		back.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}
	
	private void changePassword(String new_pw) {
		dialog_login = new Dialog_login(Chang_PW.this, "正在修改,请稍后...");
		dialog_login.show();
       
       // The request runs off the UI thread. onPostExecute runs back on the UI thread, where it
       // can show toasts and finish the activity.
       new AsyncTask<Void, Void, String>(){

		@Override
		protected String doInBackground(Void... arg0) {
			String password = txtNewPw.getText().toString();
			try {
				// Encoding keeps characters such as "&" or a space from breaking the query string,
				// so "a&b" is sent as "a%26b". If encoding throws, the raw text is sent instead.
				password = URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The account code comes from CurrentStatus.web_account, which must already be set.
			return Constant.get_jobData("http://" + MyHttp.HTTP_PROJECT_CONNECT + "/dster/changePassword?code="+CurrentStatus.web_account+"&password="+password);
		}
		
		@Override
	 	protected void onPostExecute(String result) {
	 		super.onPostExecute(result);
	 		
	 		    dialog_login.dismiss();
			    	// Only the exact response "true" counts as success and closes the screen. Any
			    	// other text shows a retry toast and leaves the fields as they are.
			    	if (result.equals("true")) {
			    		Toast.makeText(Chang_PW.this, "修改成功", Toast.LENGTH_SHORT).show();
			    		finish();
					} else {
						Toast.makeText(Chang_PW.this, "修改失败,请重试...", Toast.LENGTH_SHORT).show();
			    	}			
	 		
	 		}
       }.execute();
       
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		
		switch (v.getId()) {
		case R.id.btn_goback:
			 intent = new Intent(Chang_PW.this, OnLineActivity.class);
			startActivity(intent);
	     	finish();
			break;
		case R.id.button1:
			if(txtNewPw.getText().toString()==null| txtNewPw.getText().toString().equals("")){
				Toast.makeText(Chang_PW.this,"不能输入为空", Toast.LENGTH_SHORT).show();
			}else {
				// The match is checked before any request is made, so mismatched input never
				// reaches the server.
				if(!txtNewPw.getText().toString().equals(txtConfirmPw.getText().toString())){
					Toast.makeText(Chang_PW.this,"两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					changePassword(txtNewPw.getText().toString());
				}
			}
			break;
		case R.id.button2:
			 intent = new Intent(Chang_PW.this, OnLineActivity.class);
			startActivity(intent);
	     	finish();
			break;

		default:
			break;
		}
		
	}

	
}
