/*
 * A settings screen that shows the saved values from PrefsSetting and CurrentStatus and lets the
 * user change them. Each switch sends a message to mHandler, which saves the new flag through
 * PrefsSetting and shows a toast. The voice protocol and GPS interval are picked from
 * single-choice dialogs. A GPS change stops both location mechanisms and restarts one of them five
 * seconds later. The video size spinner keeps its index in the "perference" SharedPreferences file
 * under the key "vedioitem", separately from PrefsSetting.
 */
package com.belterix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.MyLocationClient;
import com.example.util.TimerThread;
import com.belterix.common.Log;
import com.belterix.common.SwitchButton;
import com.belterix.db.Constant;
import com.belterix.ptt.PTTVolume;
import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;
import com.belterix.taxi.R;
import com.belterix.unlock.ZdLockService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingActivity extends Activity implements View.OnClickListener {
	Button btn_goback;// 返回按钮
	RelativeLayout setting_speaker;
	RelativeLayout setting_gpsUpload;
	RelativeLayout setting_voice;
	TextView voice_proc;
	TextView gps_interval;
	TextView txtms_id;
	TextView speaker_volume;

	SwitchButton isAutoGPS;
	SwitchButton isAutoReConn;
	SwitchButton isAutoLogin;
	SwitchButton isLocked;

	PTTVolume pttVolume;

	/**
	 * Each switch has an ON and OFF message code. The high nibble tells the switches apart and the
	 * low digit gives the new state. mHandler is the only consumer.
	 */
	private final int MSG_AUTOGPS_ON = 0x1001;
	private final int MSG_AUTOGPS_OFF = 0x1002;
	private final int MSG_AUTORECONN_ON = 0x2001;
	private final int MSG_AUTORECONN_OFF = 0x2002;
	private final int MSG_AUTOLOGIN_ON = 0x3001;
	private final int MSG_AUTOLOGIN_OFF = 0x3002;
	private final int MSG_Locked_ON = 0x4001;
	private final int MSG_Locked_OFF = 0x4002;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity. Switch
	 * callbacks only post messages, so saving, starting the service and showing the toast happen
	 * in a later pass of that loop, not inside the callback.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int code = msg.what;

			switch (code) {
			case MSG_AUTOGPS_ON:
				PrefsSetting.setAutoGPS(true);
				Toast.makeText(SettingActivity.this, "自动定位开启.", Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTOGPS_OFF:
				PrefsSetting.setAutoGPS(false);
				Toast.makeText(SettingActivity.this, "自动定位关闭.", Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTORECONN_ON:
				PrefsSetting.setAutoReConn(true);
				Toast.makeText(SettingActivity.this, "断开自动连接开启.", Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTORECONN_OFF:
				PrefsSetting.setAutoReConn(false);
				Toast.makeText(SettingActivity.this, "断开自动连接关闭.", Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTOLOGIN_ON:
				PrefsSetting.setAutoLogin(true);
				Toast.makeText(SettingActivity.this, "自动登录打开.", Toast.LENGTH_SHORT).show();
				break;
			case MSG_AUTOLOGIN_OFF:
				PrefsSetting.setAutoLogin(false);
				Toast.makeText(SettingActivity.this, "自动登录关闭.", Toast.LENGTH_SHORT).show();
				break;
			// The flag is saved before ZdLockService starts or stops, so the service and the next
			// launch see the same choice.
			case MSG_Locked_ON:
				PrefsSetting.setLocked(true);
				startService(new Intent(SettingActivity.this, ZdLockService.class));
				Toast.makeText(SettingActivity.this, "锁屏页面打开.", Toast.LENGTH_SHORT).show();
				break;
			case MSG_Locked_OFF:
				PrefsSetting.setLocked(false);
				stopService(new Intent(SettingActivity.this, ZdLockService.class));
				// Turning the lock off only stops the service, and the toast says it takes full
				// effect after logging in again.
				Toast.makeText(SettingActivity.this, "锁屏页面关闭,重登生效.", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_main);
		btn_goback = (Button) findViewById(R.id.btn_goback);
		btn_goback.setOnClickListener(this);

		setting_speaker = (RelativeLayout) findViewById(R.id.setting_speaker);
		setting_speaker.setOnClickListener(this);
		setting_voice = (RelativeLayout) findViewById(R.id.setting_voice);
		setting_voice.setOnClickListener(this);
		voice_proc = (TextView) findViewById(R.id.voice_proc);
		// CurrentStatus.voiceUdp_Tcp is used directly as an index into PrefsSetting.voice_proc, so
		// it must lie in that array's range.
		voice_proc.setText(PrefsSetting.voice_proc[CurrentStatus.voiceUdp_Tcp]);

		setting_gpsUpload = (RelativeLayout) findViewById(R.id.setting_gpsUpload);
		setting_gpsUpload.setOnClickListener(this);
		gps_interval = (TextView) findViewById(R.id.gps_interval);
		// The label is derived from the current interval in milliseconds, so it follows whatever
		// interval is in force, not a stored label.
		gps_interval.setText(PrefsSetting.getGps_Str_Interval(CurrentStatus.gps_update));

		txtms_id = (TextView) findViewById(R.id.txtms_id);
		txtms_id.setText(CurrentStatus.ms_id);

		// PTTVolume reads the saved volume into CurrentStatus.cur_volume first
		pttVolume = new PTTVolume(this);
		speaker_volume = (TextView) findViewById(R.id.speaker_volume);
		speaker_volume.setText(String.valueOf(CurrentStatus.cur_volume));

		// /////////////// 视频缩放 ////////////////////////
		final SharedPreferences share = SettingActivity.this.getSharedPreferences("perference", Context.MODE_PRIVATE);
		// One editor is created here and captured by the spinner listener. Each selection calls
		// commit(), which writes synchronously.
		final SharedPreferences.Editor editor = share.edit();

		spinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Constant.videoSizeString);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// With no stored value the spinner starts at index 1 of Constant.videoSizeString.
		spinner.setSelection(share.getInt(
				"vedioitem", 1));

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				editor.putInt("vedioitem", position);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		isLocked = (SwitchButton) findViewById(R.id.isLocked);
		// The saved state is applied before any listener is attached, so loading it sends no
		// message and changes no setting.
		isLocked.setChecked(PrefsSetting.getLocked());
		isLocked.setOnCheckedChangeListener(new SwitchButton.OnSwitchButtonChecked() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					mHandler.obtainMessage(MSG_Locked_ON).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_Locked_OFF).sendToTarget();
				}
			}
		});
		isAutoGPS = (SwitchButton) findViewById(R.id.isAutoGps);
		isAutoGPS.setChecked(PrefsSetting.getAutoGPS());
		isAutoGPS.setOnCheckedChangeListener(new SwitchButton.OnSwitchButtonChecked() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					mHandler.obtainMessage(MSG_AUTOGPS_ON).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_AUTOGPS_OFF).sendToTarget();
				}
			}
		});
		isAutoReConn = (SwitchButton) findViewById(R.id.isAutoReConn);
		isAutoReConn.setChecked(PrefsSetting.getAutoReConn());
		isAutoReConn.setOnCheckedChangeListener(new SwitchButton.OnSwitchButtonChecked() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					mHandler.obtainMessage(MSG_AUTORECONN_ON).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_AUTORECONN_OFF).sendToTarget();
				}
			}
		});
		isAutoLogin = (SwitchButton) findViewById(R.id.isAutoLogin);
		isAutoLogin.setChecked(PrefsSetting.getAutoLogin());
		isAutoLogin.setOnCheckedChangeListener(new SwitchButton.OnSwitchButtonChecked() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				if (isChecked) {
					mHandler.obtainMessage(MSG_AUTOLOGIN_ON).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_AUTOLOGIN_OFF).sendToTarget();
				}
			}
		});

	}

	/**
	 * Assigned in onCreate. It is a field only because it is declared after the method that fills
	 * it.
	 */
	Spinner spinner;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		case R.id.setting_voice:
			showVoiceProc();
			break;
		case R.id.setting_gpsUpload:
			showGPSUp_Interval();
			break;
		case R.id.setting_speaker:
			// PopSettingVolume opens at the current level. The override receives the chosen level,
			// shows it in speaker_volume and passes it to pttVolume.
			PopSettingVolume sp = new PopSettingVolume(this, CurrentStatus.cur_volume) {
				protected void OnGetProc(int proc) {
					super.OnGetProc(proc);
					Log.e("SettingActivity", "OnGetProc ret:" + proc);
					speaker_volume.setText(String.valueOf(proc));
					pttVolume.setVolume(proc);
				}
			};
			sp.showSetting(setting_speaker);
			break;
		}

	}

	public static boolean isIPAddress(String ipaddr) {
		Pattern pattern = Pattern
				.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
		Matcher m = pattern.matcher(ipaddr);
		return m.matches();
	}

	private void showGPSUp_Interval() {
		// PrefsSetting.gpsIntervalNames and PrefsSetting.gpsIntervalMillis are parallel arrays, so the same index gives
		// both the label and the stored interval.
		new AlertDialog.Builder(this)
				.setTitle("选择GPS上传间隔")
				.setSingleChoiceItems(
						PrefsSetting.gpsIntervalNames,
						PrefsSetting.getGps_index(CurrentStatus.gps_update),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								gps_interval.setText(PrefsSetting.gpsIntervalNames[which]);
								PrefsSetting.saveGps_Upload(PrefsSetting.gpsIntervalMillis[which]);
								// The value is read back after saving, so CurrentStatus holds the
								// stored interval rather than the raw array entry.
								CurrentStatus.gps_update = PrefsSetting
										.getGps_Upload();
								// Both the timer-based and the client-based location are stopped,
								// whichever was running, so only one runs after the restart.
								TimerThread.newInstance(SettingActivity.this)
										.LocationStop();
								MyLocationClient
										.getInstance(getApplicationContext())
										.StopRequest();
								// restart location after a delay with the mechanism matching the new interval
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// The runnable reads CurrentStatus.gps_update when it
										// runs, not when it is posted. An interval above 60000 ms,
										// such as 120000, uses TimerThread, while 30000 uses
										// MyLocationClient's continuous requests.
										if (CurrentStatus.gps_update > 60000) {
											TimerThread.newInstance(
													SettingActivity.this)
													.LocationStart();
										} else {
											MyLocationClient
													.getInstance(
															getApplicationContext())
													.StartRequest(true);
										}
									}
								}, 5000);
								Toast.makeText(SettingActivity.this,
										PrefsSetting.gpsIntervalNames[which],
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						}).show();

	}

	private void showVoiceProc() {
		new AlertDialog.Builder(this)
				.setTitle("选择语音传输协议")
				.setSingleChoiceItems(PrefsSetting.voice_proc,
						CurrentStatus.voiceUdp_Tcp,
						new DialogInterface.OnClickListener() {
							// The chosen index is shown and passed to PrefsSetting.saveVoice_Proc.
							// The dialog opens on CurrentStatus.voiceUdp_Tcp.
							public void onClick(DialogInterface dialog, int which) {
								voice_proc.setText(PrefsSetting.voice_proc[which]);
								PrefsSetting.saveVoice_Proc(which);
								Toast.makeText(
										SettingActivity.this,
										"语音传输协议切换到"
												+ PrefsSetting.voice_proc[which]
												+ "模式", Toast.LENGTH_SHORT)
										.show();
								dialog.dismiss();
							}
						}).show();
	}
}
