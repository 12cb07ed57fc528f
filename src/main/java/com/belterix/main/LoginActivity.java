/*
 * Runs login: onCreate shows an animated splash, derives a subscriber id from the intent's session
 * id or from the SIM, and logs in at once when an id exists and auto-login is on. Otherwise it
 * shows the account form or, in the official build, a dialog that ends the activity. login() sends
 * the request on a background thread through SendRealize, taking server, id and password from
 * CurrentStatus static fields. Replies arrive as messages on mHandler, which is registered with
 * ReceiveRealize first; success opens OnLineActivity and finishes this screen. A dialog behind a
 * configuration password edits and saves the server address, ports and client id.
 */
package com.belterix.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.belterix.bean.Login;
import com.belterix.common.Log;
import com.belterix.common.Netwok;
import com.belterix.common.PubApp;
import com.belterix.common.WaitingActivity;
import com.belterix.db.Back_Activity;
import com.belterix.db.Table_Name;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;
import com.belterix.taxi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends WaitingActivity implements View.OnClickListener {

	private final String TAG = "LoginActivity";

	int login_num = 0;

	int REQUEST_OPEN_BT_CODE = 3;// 请求传递参数，请求打开蓝牙时用

	/**
	 * The handler is bound to the looper of the thread that builds the activity, which is the main
	 * thread, so each case can show toasts and dialogs directly; ReceiveRealize posts the server's
	 * replies here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			/** 发送登录，登录回应 */
			case StaticMsg.LOGIN_OK:
				Log.e(TAG, "LOGIN_OK~~~~~~~~~~~~~~");
				Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
				showTalkActivity();
				break;

			case StaticMsg.LOGIN_ERROR:// 登陆错误
				Log.e(TAG, "LOGIN_error~~~~~~~~~~~~~~");
				Toast.makeText(LoginActivity.this, "网络或者服务器错误,请稍后再试...", Toast.LENGTH_SHORT).show();
				waitClose();
				break;
			/** 发送登录，登录回应结束 */

			case StaticMsg.NET_DISCONN:
				// A disconnect is ignored here, so the waiting indicator and the current view stay
				// as they are.
				break;

			// An unknown id is handled like a wrong account below: the official build ends through
			// a dialog, and any other build falls back to the form so the user can type another
			// account.
			case StaticMsg.CONN_NO_MSID:
				waitClose();
				if (isOfficial) {
					CloseLogin("您的号码尚未注册,请联系运营商。");
				} else {
					initAllView();
				}

				break;

			// A wrong password only dismisses the waiting indicator and keeps whatever view is
			// showing, which is still the splash when the attempt came from auto-login.
			case StaticMsg.CONN_PW_WRONG:
				waitClose();
				break;

			case StaticMsg.CONN_MS_WRONG:
				waitClose();
				if (isOfficial) {
					CloseLogin("您的号码尚未注册,请联系运营商。");
				} else {
					initAllView();
				}
				break;

			case StaticMsg.CONN_MS_FROZEN: // 账户被冻结
				// A frozen account ends the activity whatever isOfficial is, because the dialog's
				// only button finishes it.
				CloseLogin("你使用的账户已被冻结。");
				break;

			case StaticMsg.CONN_MS_GROUP0: // 无群组列表信息
				// Outside the official build an empty group list is ignored here.
				if (isOfficial) {
					CloseLogin("您的帐户内暂无群组列表信息,请联系运营商。");
				}
				break;

			default:
				// Any other reply code just dismisses the waiting indicator.
				waitClose();
				break;
			}

		}

	};

	@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Extras are read only in iswipai mode, where the session id then replaces the SIM
		// subscriber id below.
		if (iswipai) {
			Intent intent = this.getIntent();
			if (intent != null) {
				appID = intent.getStringExtra("appID");
				sessionID = intent.getStringExtra("sid");
				contactName = intent.getStringExtra("contactName");
				contactPhone = intent.getStringExtra("contactPhone");
			}
		}

		Back_Activity.activities.add(this);
		setContentView(R.layout.splash_activity);

		loadingImageView = (ImageView) findViewById(R.id.imageView1);
		// The splash image's background has to be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) loadingImageView.getBackground();
		anim.start();

		pubApp = (PubApp) getApplication();

		netwok = new Netwok(this);
		// This only warns; login() checks the network again, and that check is what stops a
		// request.
		if (!netwok.isNetworkConnected()) {
			Toast.makeText(LoginActivity.this, "您的网络出错啦！", Toast.LENGTH_SHORT).show();
		}

		String mScriberId = "";
		if (iswipai) {

			mScriberId = sessionID;

		} else {

			// getSubscriberId can return null, for example without a SIM. TextUtils.isEmpty treats
			// null as empty, so such a value skips both the prefix and the auto-login branch.
			TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mScriberId = mTelephony.getSubscriberId();

			// 如果sim卡号码位数超过12 取后12位

			if (!TextUtils.isEmpty(mScriberId)) {
				// Keeps the last 12 digits, and the next step adds a fixed ten-digit prefix. For
				// example, a 15-digit subscriber id gives substring(3, 15), which is 12
				// characters, and then 22 characters once the prefix is added.
				if (mScriberId.length() > 12) {
					mScriberId = mScriberId.substring(
							mScriberId.length() - 12, mScriberId.length());
				}

				mScriberId = "8603110000" + mScriberId;
			}

		}

		// 配置用的ip、port
		PrefsSetting.getServer();
		PrefsSetting.getLastGrp();
		PrefsSetting.getLocked();

		PrefsSetting.setContext(LoginActivity.this);

		// This has to run before login(), or the reply messages would not reach this activity's
		// handler.
		ReceiveRealize.setHandler(mHandler);

		Log.e(TAG, mScriberId + "<<<<<<<<<<<<<SIM卡IMSI");
		// Auto-login needs both a non-empty id and the stored auto-login flag; otherwise the form
		// or the closing dialog is shown.
		if (!TextUtils.isEmpty(mScriberId) && PrefsSetting.getAutoLogin()) {

			// Caps the id at 21 characters, so the 22-character SIM example loses its last digit,
			// while a shorter session id passes unchanged.
			if (mScriberId.length() > 21) {
				mScriberId = mScriberId.substring(0, 21);
			}

			CurrentStatus.ms_id = mScriberId;
			CurrentStatus.ms_password = "123456"; // the SIM login has no form: it sends the built-in password
			login();

		} else {

			if (isOfficial) {
				CloseLogin("您的号码尚未注册,请联系运营商。");
			} else {
				Log.e(TAG, "SIM卡不存在,程序禁止运行");
				initAllView();
			}

		}

		PrefsSetting.getSavedAccount();
	}

	private boolean iswipai = false;

	private boolean isOfficial = false; // 是否是正式版(true = 是,false = 否)

	private ImageView loadingImageView;

	private AnimationDrawable anim;

	private String appID = "";
	private String sessionID = "";
	private String contactName = "";
	private String contactPhone = "";

	/**
	 * The dialog can't be dismissed with back or an outside touch, and its only button finishes
	 * the activity, so it is used where login can't go on.
	 */
	private void CloseLogin(String tips) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(tips);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * 进入到对讲界面
	 */
	private void showTalkActivity() {

		// Builds a per-account folder on external storage, named after the id that login() stored
		// in txt_acountString.
		Table_Name.User_path = Environment.getExternalStorageDirectory()
				.getPath() + "/翼对讲/" + txt_acountString + "/";

		// mkdirs is skipped only when a plain file already has this path; for an existing
		// directory it just returns false.
		if (!new File(Table_Name.User_path).isFile()) {
			new File(Table_Name.User_path).mkdirs();
		}

		// 设置当前的账号信息
		pubApp.setMs_id(CurrentStatus.client_id);

		// Opens OnLineActivity and finishes this screen, so back doesn't return to login.
		Intent mIntent = new Intent();
		mIntent.setClass(LoginActivity.this, OnLineActivity.class);

		LoginActivity.this.startActivity(mIntent);
		waitClose();
		LoginActivity.this.finish();

	}

	/**
	 * 解析Login的JSON数据，返回Login对象集合
	 */
	private ArrayList<Login> parseJsonLogin(String strResult) {

		// Each array element needs driverName, vehiclePlateNum and id. The first failure stops the
		// loop and returns the entries built so far, so the list can be partial or empty but is
		// never null.
		ArrayList<Login> login_Values = new ArrayList<Login>();
		try {
			JSONArray jsonObjs = new JSONArray(strResult);
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				Login login_Value = new Login();
				login_Value.setDriverName(jsonObj.getString("driverName"));
				login_Value.setVehiclePlateNum(jsonObj
						.getString("vehiclePlateNum"));
				login_Value.setId(jsonObj.getInt("id"));
				login_Values.add(login_Value);
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		} catch (NullPointerException e) {
			System.out.println("数据为空!");
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return login_Values;

	}

	private EditText txt_account;
	private EditText txt_pw;
	CheckBox isRememberPWD, isAutoLogin;
	private Button btn_login;
	private ImageButton loginSetting, delAccount, delPW;
	Netwok netwok;
	PubApp pubApp;

	private void initAllView() {
		// Swaps the splash for the account form. The watchers show each clear button whenever its
		// field has text, and the focus listeners hide it when focus leaves.
		setContentView(R.layout.login_activity);
		loginSetting = (ImageButton) findViewById(R.id.loginSetting);

		loginSetting.setOnClickListener(this);

		txt_account = (EditText) findViewById(R.id.txt_account);
		txt_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (txt_account.getText().toString().equals("")) {
					delAccount.setVisibility(View.INVISIBLE);
				} else {
					delAccount.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		txt_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// 判断焦点
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String txtString = txt_account.getText().toString();
				if (!txt_account.hasFocus()) {
					delAccount.setVisibility(View.INVISIBLE);
				} else {
					if (!txtString.equals(""))
						delAccount.setVisibility(View.VISIBLE);
				}
			}
		});

		txt_pw = (EditText) findViewById(R.id.txt_pw);
		txt_pw.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				if (txt_pw.getText().toString().equals("")) {
					delPW.setVisibility(View.INVISIBLE);
				} else {
					delPW.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		txt_pw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// 判断焦点
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String txtString = txt_pw.getText().toString();
				if (!txt_pw.hasFocus()) {
					delPW.setVisibility(View.INVISIBLE);
				} else {
					if (!txtString.equals(""))
						delPW.setVisibility(View.VISIBLE);
				}
			}
		});

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		delAccount = (ImageButton) findViewById(R.id.delAccount);
		delAccount.setOnClickListener(this);

		delPW = (ImageButton) findViewById(R.id.delPW);
		delPW.setOnClickListener(this);

		PrefsSetting.getSavedAccount();
		// setText fires the watchers, which would show both clear buttons, so the next two lines
		// hide them again.
		txt_account.setText(CurrentStatus.web_account);
		txt_pw.setText(CurrentStatus.ms_password);
		delAccount.setVisibility(View.INVISIBLE);
		delPW.setVisibility(View.INVISIBLE);

	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginSetting:
			showSettingPWD();
			break;
		case R.id.delAccount:
			txt_account.setText("");
			break;
		case R.id.delPW:
			txt_pw.setText("");
			break;
		case R.id.btn_login:
			// An empty field stays empty, so login() rejects it; any other input gets the same
			// ten-digit prefix as the SIM path, so "12345" becomes the prefix followed by 12345.
			CurrentStatus.ms_id = txt_account.getText().toString().equals("") ? "" : "8603110000" + txt_account.getText().toString();
			CurrentStatus.ms_password = txt_pw.getText().toString();
			// The raw field text is saved, not the prefixed id, and it is saved before the login
			// result is known.
			PrefsSetting.saveAccount(txt_account.getText().toString(),
					CurrentStatus.ms_password);

			login();
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}

	String txt_acountString = "", txt_pwString = "";

	private void login() {
		// Kept so that showTalkActivity can name the user folder after the id that was sent.
		txt_acountString = CurrentStatus.ms_id;
		txt_pwString = CurrentStatus.ms_password;

		if (!netwok.isNetworkConnected()) {
			Toast.makeText(LoginActivity.this, "您的网络出错啦！", Toast.LENGTH_SHORT)
					.show();
			waitClose();
		} else {

			// Groups from an earlier session are cleared before a new login, but only when
			// web_account is not null.
			if (CurrentStatus.web_account != null)
				CurrentStatus.groups.clear();

			if (txt_acountString.equals("")) {
				Toast.makeText(LoginActivity.this, "账户不能为空，请输入账号！",
						Toast.LENGTH_SHORT).show();
				waitClose();
			} else {

				// The send runs on a worker thread, and its reply comes back through mHandler
				// rather than this thread.
				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SendRealize.setNetWork(0, CurrentStatus.serverIP, CurrentStatus.serverPort);
						// client_id and isQuit are set before sendLogin, so they are already in
						// place when a LOGIN_OK reply leads to showTalkActivity.
						CurrentStatus.client_id = CurrentStatus.ms_id;
						CurrentStatus.isQuit = false;
						SendRealize.sendLogin(CurrentStatus.ms_id, txt_pwString, "btn_login");

					}
				}).start();

			}
		}
	}

	/**
	 * 弹出输入配置密码的对话框，密码正确后进入服务器设置
	 */
	private void showSettingPWD() {

		final EditText pwd = new EditText(this);
		// The field masks its input. On confirm, the text is compared with a fixed string: a match
		// opens the server dialog, and a miss clears the field and shows a toast.
		pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle("请输入配置密码：")
				.setIcon(android.R.drawable.ic_dialog_info).setView(pwd)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (pwd.getText().toString().equals("CONFIG_PASSWORD")) {
							showInputServer();
						} else {
							Toast.makeText(LoginActivity.this, "密码错误！",
									Toast.LENGTH_SHORT).show();
							pwd.setText("");
							pwd.setFocusable(true);
						}
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * 弹出对话框，输入服务器ip和端口号
	 */
	private void showInputServer() {
		View view = LayoutInflater.from(this).inflate(R.layout.setting_server,
				null);
		final EditText txtServIP = (EditText) view
				.findViewById(R.id.txt_servip);
		final EditText txtServPort = (EditText) view
				.findViewById(R.id.txt_servport);

		final EditText txtServUdpPort = (EditText) view
				.findViewById(R.id.txt_servudpport);
		final EditText client_id = (EditText) view
				.findViewById(R.id.client_id1);

		// The fields are prefilled with the current values, so confirming without edits saves them
		// unchanged if they pass the checks.
		txtServIP.setText(CurrentStatus.serverIP);
		txtServPort.setText(String.valueOf(CurrentStatus.serverPort));
		txtServUdpPort.setText(String.valueOf(CurrentStatus.serverUdpPort));
		client_id.setText(String.valueOf(CurrentStatus.client_id));

		new AlertDialog.Builder(this).setTitle("请输入服务器IP和端口号：")
				.setIcon(android.R.drawable.ic_dialog_info).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String serip = txtServIP.getText().toString();
						int port;
						int udpport;
						// If either port fails to parse, both become -1 and the whole entry is
						// rejected; for example, port "8080" with UDP port "" fails.
						try {
							port = Integer.parseInt(txtServPort.getText()
									.toString());

							udpport = Integer.parseInt(txtServUdpPort
									.getText().toString());
						} catch (NumberFormatException e) {
							// 端口不是数字时按无效端口处理
							port = -1;
							udpport = -1;
						}
						Log.e("showInputServer", "serip:" + serip + "port:"
								+ port);

						// Only a dotted IPv4 address with positive ports is saved; the client id
						// is stored as typed.
						if (isIPAddress(serip) && port > 0 && udpport > 0) {
							PrefsSetting.saveServer(serip, port, udpport,
									client_id.getText().toString());
							Toast.makeText(LoginActivity.this, "保存成功！",
									Toast.LENGTH_SHORT).show();
						} else {

							Toast.makeText(LoginActivity.this, "地址或者端口输入不正确！",
									Toast.LENGTH_SHORT).show();

						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 判断ip地址是否合法
	 */
	public static boolean isIPAddress(String ipaddr) {
		Pattern pattern = Pattern
				.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
		Matcher m = pattern.matcher(ipaddr);
		return m.matches();
	}

}
