/*
 * Signs a driver in by chaining two logins: an HTTP request that checks the account and its review
 * state, then a TSP login over the link that SendRealize opens. The TSP result comes back as
 * messages to mHandler, which onCreate hands to ReceiveRealize. The two flags isHTTPLoging and
 * isTSPLoging record each success, and loginSucc opens the main screen only when both are set. The
 * screen also offers links to registration and to password recovery.
 */
package com.belterix.taxi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belterix.common.Log;
import com.belterix.common.Netwok;
import com.belterix.common.UpdateAPP;
import com.belterix.common.WaitingActivity;
import com.belterix.db.Table_Name;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TLogingActivity extends WaitingActivity implements View.OnClickListener {
	private String TAG = "TLogingActivity";
	private EditText account = null;
	private EditText password = null;
	private Button logingBtn = null;
	/**
	 * Each login() clears both flags, so a success left over from an earlier attempt cannot
	 * complete a new one.
	 */
	private boolean isTSPLoging = false;
	private boolean isHTTPLoging = false;
	private TextView findPWD = null;
	private TextView creatACC = null;
	private HttpResp logingResp = null;
	Netwok netwok;

	// Handles login results reported by ReceiveRealize
	private Handler mHandler = new Handler() {

		// Maps TSP result codes to user feedback. Only LOGIN_OK moves the login forward. Most
		// errors close the waiting indicator and show a reason.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case StaticMsg.LOGIN_OK:
				Log.e(TAG, "LOGIN_OK~~~~~~~~~~~~~~");
				isTSPLoging = true;
				loginSucc();
				break;
			case StaticMsg.LOGIN_ERROR:
				Log.e(TAG, "LOGIN_error~~~~~~~~~~~~~~");
				Toast.makeText(TLogingActivity.this, "网络或者服务器错误,请稍后再试...", Toast.LENGTH_SHORT)
						.show();
				waitClose();
				break;
			case StaticMsg.CONN_NO_MSID:
			case StaticMsg.CONN_MS_WRONG:
				waitClose();
				Toast.makeText(TLogingActivity.this, "您输入的账户不存在或在审核中！", Toast.LENGTH_SHORT)
						.show();
				break;
			case StaticMsg.CONN_PW_WRONG:
				waitClose();
				Toast.makeText(TLogingActivity.this, "密码错误！", Toast.LENGTH_SHORT).show();
				break;
			case StaticMsg.CONN_MS_FROZEN:
				// A frozen account gets a blocking dialog instead of a toast, and that dialog ends
				// the activity.
				closeLogin("你使用的账户已被冻结。");
				break;
			case StaticMsg.LOGIN_FALL:
				Toast.makeText(TLogingActivity.this, "此号码已经作为乘客使用，司机不能使用!", Toast.LENGTH_SHORT)
						.show();
				break;
			// These two codes are left unhandled here, so the waiting indicator stays open.
			case StaticMsg.CONN_MS_GROUP0:
			case StaticMsg.NET_DISCONN:
				break;
			default:
				waitClose();
			}
		}
	};

	/**
	 * The dialog cannot be dismissed by back or outside taps; its only button finishes the
	 * activity.
	 */
	private void closeLogin(String msg) {
		AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setCancelable(false);
		mDialog.setMessage(msg);
		mDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TLogingActivity.this.finish();
					}
				});
		mDialog.create().show();

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_loging);
		PrefsSetting.getServer();
		PrefsSetting.getLastGrp();
		PrefsSetting.getLocked();
		PrefsSetting.setContext(this);
		// Sets mHandler as the handler for ReceiveRealize, which is where the TSP login results in
		// mHandler come from.
		ReceiveRealize.setHandler(mHandler);
		PrefsSetting.getSavedAccount();
		init();
		new UpdateAPP(this).execute();
	
	}

	private void init() {
		findPWD = (TextView) findViewById(R.id.textView3);
		creatACC = (TextView) findViewById(R.id.textView2);

		findPWD.setOnClickListener(this);
		creatACC.setOnClickListener(this);

		findPWD.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		creatACC.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		account = (EditText) findViewById(R.id.editText1);
		password = (EditText) findViewById(R.id.editText2);
		logingBtn = (Button) findViewById(R.id.button1);
		logingBtn.setOnClickListener(this);

		// Prefills the form from the CurrentStatus account and password; the + "" converts each
		// value to a String.
		account.setText(CurrentStatus.web_account + "");
		password.setText(CurrentStatus.ms_password + "");
		
		netwok=new Netwok(this);
		if(!netwok.isNetworkConnected()){
			
			Toast.makeText(this, "您的网络出错啦！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Called from both login paths, so whichever finishes second is the one that moves on to
	 * TMainActivity.
	 */
	private void loginSucc() {
		if (isHTTPLoging && isTSPLoging) {
			waitClose();
			Toast.makeText(TLogingActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(TLogingActivity.this,
					TMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks the network first. When it is up, it saves the typed password to
	 * CurrentStatus.ms_password, which the later TSP login sends.
	 */
	private void login() {
		isHTTPLoging = false;
		isTSPLoging = false;
		if(!netwok.isNetworkConnected()){
			
			Toast.makeText(this, "您的网络出错啦！", Toast.LENGTH_SHORT).show();
			waitClose();
		}else{
		showWait("正在登录...", 30000, false);
		Log.e(TAG, "<<<>>>" + HttpTaxiUrl.LOGING);
		CurrentStatus.ms_password = password.getText().toString();// 保存密码

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// 初始化IP
				SendRealize.setNetWork(0, CurrentStatus.serverIP,
						CurrentStatus.serverPort);
				// setNetWork just above points the TSP link at the configured server before the
				// HTTP request, so it is ready by the time sendLogin runs in onPostExecute.
				String result = HttpUtils.doPost(HttpTaxiUrl.LOGING, "phone="
						+ encodeParam(account.getText().toString()) + "&pwd="
						+ encodeParam(password.getText().toString()));
				Log.e(TAG, "<<<>>>" + HttpTaxiUrl.LOGING);
				// Stored in a field because this task returns Void; onPostExecute reads the parsed
				// response from here.
				logingResp = ResolveJson.parseLoginResp(result);
				return null;

			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Branches on the response: null fails, "true" continues, "false" shows the
				// server's message, and any other flag counts as a connection error.
				if (logingResp == null) {
					waitClose();
					Toast.makeText(TLogingActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				} else if (logingResp.getFlag() != null && logingResp.getFlag().equals("true")) {// success
					// 登录成功
					CurrentStatus.driverPhone = account.getText().toString();
					// Builds a per-account folder on external storage; for account "abc" the path
					// ends in "/DH/abc/".
					Table_Name.User_path = Environment
							.getExternalStorageDirectory().getPath() + "/DH/"
							+ account.getText().toString() + "/";
					// mkdirs is skipped only when a plain file already sits at that path.
					if (!new File(Table_Name.User_path).isFile()) {
						new File(Table_Name.User_path).mkdirs();
					}
					
					
					PrefsSetting.saveAccount(account.getText().toString(),
							password.getText().toString());
					ConstanTaxi.checkRegistration(TLogingActivity.this);
					// isCheck "0" means still under review and "1" means rejected; any other value
					// lets the login go on.
					if (CurrentStatus.isLoginOver) {
						if (CurrentStatus.driver_Info.getIsCheck().equals("0")) {
							Toast.makeText(TLogingActivity.this, "请耐心等待审核!", Toast.LENGTH_SHORT).show();
							waitClose();
						} else if (CurrentStatus.driver_Info.getIsCheck().equals("1")) {
							Toast.makeText(TLogingActivity.this, "审核不通过!", Toast.LENGTH_SHORT).show();
							waitClose();
						} else {
							isHTTPLoging = true;
							// At this point the TSP flag is still false unless an earlier LOGIN_OK
							// arrived, so this call usually does nothing. The switch to the main
							// screen then happens when LOGIN_OK reaches mHandler.
							loginSucc();// 跳转
							// 登录TSP
							CurrentStatus.client_id = CurrentStatus.driver_Info.getMsId();
							CurrentStatus.ms_id = CurrentStatus.driver_Info.getMsId();
							// The msId from the driver info is used as the client id, the ms id
							// and the TSP login id.
							SendRealize.sendLogin(CurrentStatus.driver_Info.getMsId(), CurrentStatus.ms_password, "btn_login");
						}

					}else{
						Toast.makeText(TLogingActivity.this, "注册未完成,请继续注册!", Toast.LENGTH_SHORT).show();
					}
				} else if (logingResp.getFlag() != null && logingResp.getFlag().equals("false")) {// false
					waitClose();
					Toast.makeText(TLogingActivity.this,
							logingResp.getJsonStr() + "", Toast.LENGTH_SHORT).show();
				}else{//连接错误
					waitClose();
					Toast.makeText(TLogingActivity.this,
							"连接失败，请稍后再试!", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView2:// 注册
			Intent intent1 = new Intent(TLogingActivity.this,
					TRegisteredActivity.class);
			startActivity(intent1);

			break;
		case R.id.textView3:// 忘记密码
			Intent intent2 = new Intent(TLogingActivity.this,
					TFindPwdActivity.class);
			startActivity(intent2);

			break;
		case R.id.button1:// 登录
			login();

			break;

		default:
			break;
		}
	}

}
