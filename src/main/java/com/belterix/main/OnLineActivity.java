/*
 * Drives the talk screen through one main-thread Handler. The handler takes messages from
 * ReceiveRealize, SendRealize, PopMenu and the talk timer and turns them into page switches, group
 * selection, talk and error banners, reconnects, volume changes and toasts. Pressing the talk
 * button starts the timer, sends a group or selective call request and logs the call; releasing it
 * sends the matching hangup. The handler is attached in onResume and removed in onDestroy and
 * SystemExit. While the screen exists, a broadcast receiver reports the device's own position.
 */
package com.belterix.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baidumap.LocationActivity;
import com.example.util.Bluetooth;
import com.example.util.MyLocationClient;
import com.example.util.ThreadBDADDRES;
import com.example.util.TimerThread;
import com.belterix.audio.AudioRecorder;
import com.belterix.bean.New_task;
import com.belterix.call.SysConstant;
import com.belterix.common.PttTimer;
import com.belterix.common.PullfreshExpandView;
import com.belterix.db.Call_Note;
import com.belterix.db.Constant;
import com.belterix.db.NoteService;
import com.belterix.db.Table_Name;
import com.belterix.json.ParserJson;
import com.belterix.map.BaiduPoi;
import com.belterix.ptt.PTTVolume;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.Sms;
import com.belterix.taxi.R;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.unlock.ZdLockService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 对讲主界面：群组和成员、通话记录、任务三页，按住说话，显示谁在讲话。
 * 显示期间它是 ReceiveRealize 和 SendRealize 的 handler。
 */
public class OnLineActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and kept, so PopMenu and LocationActivity reach the running screen.
	 */
	public static OnLineActivity mActivity;
	/**
	 * While true, back sends the screen to the background; PopMenu clears it before SystemExit.
	 */
	public boolean isExit = true;
	/**
	 * Started on press and stopped on release and in SystemExit; its TASK_TIMER_UP message forces
	 * a hangup.
	 */
	public PttTimer mPttTimer;

	private TextView txtTitle;
	private Button btn_more;
	private PullfreshExpandView groupList;
	private ListView recordList;
	private ListView jobList;
	private ExpandAda expandAda;
	private PopMenu popMenu;

	/**
	 * Created on the main thread, so every message runs there and may touch views. When
	 * LocationActivity.isSendB is set, each message is first copied into a broadcast, with its
	 * extras and what stored as msg, before the normal handling.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// LocationActivity registers no handler; it shows the talk dialog from this broadcast.
			if (LocationActivity.isSendB) {
				Intent intent = new Intent(SysConstant.BROADCAST_LOCATION_DIALOG);
				intent.putExtras(msg.getData());
				intent.putExtra("msg", msg.what);
				sendBroadcast(intent);
			}
			switch (msg.what) {
			// The bundle value groupID is used as an index into CurrentStatus.groups.
			case StaticMsg.SET_GROUPS_ID:
				selectGroup(msg.getData().getInt("groupID"));
				break;
			case StaticMsg.SHOW_GROUPS:
			case StaticMsg.SHOW_RECORD:
			case StaticMsg.SHOW_TASK:
				showPage(msg.what);
				break;
			case StaticMsg.LOGIN_OK:
				Toast.makeText(OnLineActivity.this, "重连成功！", Toast.LENGTH_SHORT).show();
				PttNotification.setPttStatus(1);
				// A successful reconnect also clears any error banner left over from the
				// disconnect.
				if (ptt_error) {
					closePTT_Error();
				}
				refreshGroups();
				break;
			case StaticMsg.ON_RECEIVE_TALKING:
			case StaticMsg.ON_RECEIVE_PTT_RESP:
				// ON_RECEIVE_TALKING also follows an incoming ON_RECEIVE_PTTIN; the talker stays shown then.
				if (isButtonDown)
					showTalkingDialog();
				break;
			case StaticMsg.ON_RECEIVE_PTTIN:
				// The bundle carries the talker's name under pttmsname.
				showPTTin(msg.getData().getString("pttmsname"));
				break;
			case StaticMsg.ON_RECEIVE_TALKING_OVER:
				if (ptt_error) {
					closePTT_Error();
				}
				closeDialog();
				break;
			case StaticMsg.ON_RECEIVE_PTT_RESP_ERROR:
				// StaticMsg.getMsg turns the error id into text; an empty result shows the generic
				// error text.
				showPTT_Error(StaticMsg.getMsg(msg.getData().getInt("errid")));
				break;
			case PttTimer.TASK_TIMER_UP:
				// 讲话超过60秒，释放话权
				showPTT_Error("呼叫超时");
				hangup();
				break;
			case StaticMsg.GROUP_CHANGED:
				refreshGroups();
				break;
			case StaticMsg.NET_DISCONN:
				showPTT_Error("网络连接断开");
				// 断线后重连; 关了断线重连就离线
				PttNotification.setPttStatus(PrefsSetting.getAutoReConn() ? 2 : 0);
				// relogin itself checks the quit state, how recent the last login was and the
				// reconnect setting, so this call may do nothing.
				relogin();
				break;
			case StaticMsg.GET_GPS_SHOW_MEMBER:
				// 组员的位置 (GPS): 记下并查地址, 地图页收到上面的广播后重画
				Bundle p = msg.getData();
				// The plain and the converted coordinates are both kept on the same BaiduPoi,
				// which is keyed by the member's msid.
				BaiduPoi poi = new BaiduPoi(p.getDouble("lat"), p.getDouble("lon"), p.getFloat("speed"), p.getString("msid"));
				poi.lat_baidu = p.getDouble("lat_baidu");
				poi.lon_baidu = p.getDouble("lon_baidu");
				// run is called directly, so the address lookup runs on this thread before the
				// next message is handled.
				new ThreadBDADDRES(OnLineActivity.this, poi.ms_id, poi).run();
				break;
			case StaticMsg.SMS_DATA:
				// 短信, 已存入 CurrentStatus.smsList
				Sms sms = CurrentStatus.smsList.get(CurrentStatus.smsList.size() - 1);
				// Reads the last list entry, so the receiver must have appended this message's SMS
				// before posting it; trim removes padding around the sender.
				Toast.makeText(OnLineActivity.this, sms.sender.trim() + ": " + sms.context, Toast.LENGTH_LONG).show();
				break;
			case StaticMsg.DongNavi:
				// 导航信息
				Toast.makeText(OnLineActivity.this, msg.getData().getString("Data"), Toast.LENGTH_LONG).show();
				break;
			case StaticMsg.VOLUME_REDUCED:
				new PTTVolume(OnLineActivity.this).reducedVolume();
				break;
			case StaticMsg.VOLUME_RAISED:
				new PTTVolume(OnLineActivity.this).raisedVolume();
				break;
			case StaticMsg.WL_PUBLIC:
				// 组权限广播 (锁屏未打开时)
				Toast.makeText(OnLineActivity.this, TextUtils.join(" ", msg.getData().getStringArray("wlmsg")),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mActivity = this;
		// mHandler is a field and already exists here, and init hands the same handler to PopMenu,
		// so timer and menu messages arrive in one place.
		mPttTimer = PttTimer.newInstance(mHandler);
		init();
		// 锁屏开关在重新登录时生效
		if (PrefsSetting.getLocked())
			startService(new Intent(this, ZdLockService.class));
		PttNotification.setupNotification(this);
		IntentFilter gps = new IntentFilter(SysConstant.BROADCAST_START_LOCATION);
		gps.addAction(SysConstant.BROADCAST_LOCATION_REFRESH);
		// Unregistered in onDestroy, which finishing through SystemExit also leads to.
		registerReceiver(gpsReceiver, gps);
		// 自动上传GPS: 按保存的间隔上报本机位置, 长间隔用定时器, 短的用定位
		PrefsSetting.getGps_Upload();
		// This check happens after getGps_Upload, before CurrentStatus.gps_update is read.
		if (PrefsSetting.getAutoGPS()) {
			// Above 60000 ms the timer path is used: an interval of 300000 goes through
			// TimerThread, whose broadcast starts each fix, while 30000 starts the location client
			// directly with true.
			if (CurrentStatus.gps_update > 60000)
				TimerThread.newInstance(this).LocationStart();
			else
				MyLocationClient.getInstance(this).StartRequest(true);
		}
	}

	/**
	 * Own position reports: TimerThread's broadcast starts the location, and each fix of
	 * MyLocationClient goes to the server.
	 */
	private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action registered here, that is the refresh, sends the latest fix held in
			// ConstanTaxi.
			if (SysConstant.BROADCAST_START_LOCATION.equals(intent.getAction()))
				MyLocationClient.getInstance(context).StartRequest();
			else
				SendRealize.sendLoc(ConstanTaxi.lat, ConstanTaxi.lon, ConstanTaxi.speed, ConstanTaxi.radius);
		}
	};

	private void init() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		findViewById(R.id.tab_groups).setOnClickListener(this);
		findViewById(R.id.tab_record).setOnClickListener(this);
		findViewById(R.id.tab_task).setOnClickListener(this);
		popMenu = new PopMenu(this, mHandler);

		groupList = (PullfreshExpandView) findViewById(R.id.group_list);
		expandAda = new ExpandAda(this, groupList);
		// refreshGroups redraws through this adapter whenever the groups change.
		expandAda.setArraylist(CurrentStatus.groups);
		groupList.setAdapter(expandAda);
		groupList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				selectGroup(groupPosition);
				// false lets the list open or close the group as well
				return false;
			}
		});
		recordList = (ListView) findViewById(R.id.list);
		jobList = (ListView) findViewById(R.id.job_list);

		ptt_dialog = (LinearLayout) findViewById(R.id.ptt_dialog);
		dialog_img = (ImageView) findViewById(R.id.dialog_img);
		txtCallIn = (TextView) findViewById(R.id.txtCallIn);
		btn_startTalk = (Button) findViewById(R.id.btn_startTalk);
		btn_startTalk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Runs on every down event, before the repeat check, and names the audio file
					// as the user path plus the press time in yyyyMMddHHmmss.
					SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
					Table_Name.Audio_Name = Table_Name.User_path + df1.format(new Date());
					// Ignores repeated down events: only the first one starts a call, and
					// ACTION_UP clears the flag.
					if (!isButtonDown) {
						isButtonDown = true;
						// Switches to normal audio mode only when the headset is connected and
						// available with SCO on; on release, in-call mode is set when the headset
						// is connected and available with SCO off.
						if (Bluetooth.isBlueToothHeadsetConnected() && Bluetooth.isBluetoothSco()
								&& Bluetooth.isBluetoothAvailable()) {
							Bluetooth.InMode(AudioManager.MODE_NORMAL);
						}
						Bluetooth.isNOT_BT = false;
						AudioRecorder.getInstance();
						mPttTimer.startTimer();
						// A selective call goes to the last chosen members and is logged with all
						// their names and ids, joined by commas, and id type 1; otherwise the
						// current group is called and logged with id type 0.
						if (CurrentStatus.isSptt) {
							SendRealize.sendSPTT(null);
							save_CallNote("1", TextUtils.join(",", CurrentStatus.Last_MS_NAME),
									TextUtils.join(",", CurrentStatus.Last_MS_ID), "1");
						} else {
							SendRealize.sendPtt(CurrentStatus.Last_GRP_ID);
							save_CallNote("1", CurrentStatus.Last_GRP_NAME, CurrentStatus.Last_GRP_ID, "0");
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (Bluetooth.isBlueToothHeadsetConnected() && !Bluetooth.isBluetoothSco()
							&& Bluetooth.isBluetoothAvailable()) {
						Bluetooth.InMode(AudioManager.MODE_IN_CALL);
					}
					mPttTimer.stopTimer();
					isButtonDown = false;
					if (ptt_error) {
						closePTT_Error();
					}
					hangup();
					break;
				}
				// Returning false leaves the button's normal touch handling in place.
				return false;
			}
		});
		refreshGroups();
		showPage(StaticMsg.SHOW_GROUPS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on each resume and removed only in onDestroy and SystemExit, so a paused
		// screen still receives messages.
		ReceiveRealize.setHandler(mHandler);
		SendRealize.setHandler(mHandler);
		// Set here and cleared in onPause, so the flag follows whether the screen is in front.
		CurrentStatus.isActive = true;
		refreshGroups();
	}

	@Override
	protected void onPause() {
		// 不可见时不更新组员位置 (ReceiveRealize.receiveBaiduPoi)
		CurrentStatus.isActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(gpsReceiver);
		// Detaching here keeps messages from reaching a destroyed screen.
		ReceiveRealize.removeHandler();
		SendRealize.removeHandler();
		super.onDestroy();
	}

	/**
	 * PopMenu's exit: TERM to the server, the session and timers stopped, the screen closed.
	 */
	public void SystemExit() {
		// The quit message goes out first; then the timer, location, notification and lock service
		// stop, and the handlers are detached before finish.
		SendRealize.sendQuit();
		mPttTimer.stopTimer();
		TimerThread.newInstance(this).LocationStop();
		MyLocationClient.getInstance(this).StopRequest();
		PttNotification.cancelNotification();
		stopService(new Intent(this, ZdLockService.class));
		ReceiveRealize.removeHandler();
		SendRealize.removeHandler();
		finish();
	}

	/**
	 * Chooses the hangup by isSptt at release time: a selective call ends with the selective
	 * hangup, a group call with the group hangup.
	 */
	private void hangup() {
		if (CurrentStatus.isSptt) {
			SendRealize.sendSptt_Hup();
		} else {
			SendRealize.sendPTTHangup(CurrentStatus.Last_GRP_ID);
		}
	}

	private void relogin() {
		// 已退出、2秒内刚登录过或关闭了断线重连时不重连
		if (CurrentStatus.isQuit || System.currentTimeMillis() - CurrentStatus.lastLogin < 2000
				|| !PrefsSetting.getAutoReConn()) {
			// For example, a disconnect 1.5 s after the last login returns here, while one 2.5 s
			// after starts a reconnect.
			return;
		}
		Toast.makeText(OnLineActivity.this, "网络连接断开，正在重连...", Toast.LENGTH_SHORT).show();
		SendRealize.sendStartReLogin(CurrentStatus.ms_id, CurrentStatus.ms_password, 5000);
	}

	/**
	 * The chosen group becomes the talk group and the listened one; only it stays selected.
	 */
	private void selectGroup(int position) {
		// Entries are compared by reference, so exactly one ends up selected even if two groups
		// share an id.
		GroupStruck grp = CurrentStatus.groups.get(position);
		for (GroupStruck g : CurrentStatus.groups) {
			g.isSeled = (g == grp);
		}
		CurrentStatus.Last_GRP_ID = grp.group_id;
		CurrentStatus.Last_GRP_NAME = grp.group_name;
		// The choice is kept in CurrentStatus, saved through PrefsSetting and sent with sendBlock;
		// refreshGroups then puts the new name in the title.
		PrefsSetting.saveLastGrp(grp.group_id, grp.group_name);
		SendRealize.sendBlock(grp.group_id);
		refreshGroups();
	}

	private void refreshGroups() {
		// The title shows the current talk group's name.
		txtTitle.setText(CurrentStatus.Last_GRP_NAME);
		expandAda.notifyDataSetChanged();
	}

	private void showPage(int page) {
		// For each of the three page values exactly one list is visible; any other value hides all
		// three.
		groupList.setVisibility(page == StaticMsg.SHOW_GROUPS ? View.VISIBLE : View.GONE);
		recordList.setVisibility(page == StaticMsg.SHOW_RECORD ? View.VISIBLE : View.GONE);
		jobList.setVisibility(page == StaticMsg.SHOW_TASK ? View.VISIBLE : View.GONE);
		if (page == StaticMsg.SHOW_RECORD) {
			// The record list is rebuilt from the database each time the page is shown, so new
			// calls appear.
			NoteService noteService = new NoteService(this);
			recordList.setAdapter(new MsgAdapter(this, noteService.getScrollData(Table_Name.CallNote_Table)));
		} else if (page == StaticMsg.SHOW_TASK) {
			getTasks();
		}
	}

	// 新任务列表
	private void getTasks() {
		new AsyncTask<Void, Void, ArrayList<New_task>>() {
			@Override
			protected ArrayList<New_task> doInBackground(Void... params) {
				// Fetching and parsing run in the background; only setting the adapter happens on
				// the main thread.
				return ParserJson.parseJsonMulti(Constant.get_jobData(Constant.newtask + CurrentStatus.ms_id));
			}

			@Override
			protected void onPostExecute(ArrayList<New_task> result) {
				super.onPostExecute(result);
				jobList.setAdapter(new Job_ListAdapter(OnLineActivity.this, result, 0));
			}
		}.execute();
	}

	/**
	 * As LocationActivity does: one CallNote row per name, updated in place, and one
	 * CallContent row per call.
	 */
	private void save_CallNote(String call_type, String call_name, String call_id, String callid_type) {
		// A null name saves nothing to either table.
		if (call_name != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			NoteService noteService = new NoteService(this);
			Call_Note call_Note = new Call_Note(0, call_type, call_name, df.format(new Date()), Table_Name.Audio_Name,
					call_id, callid_type);
			// Rows are looked up by name, so repeated calls to the same group or member list
			// update one row with the newest time and audio file.
			Call_Note call_Note2 = noteService.find(call_name, Table_Name.CallNote_Table);
			if (call_Note2 == null) {
				noteService.save(call_Note, Table_Name.CallNote_Table);
			} else {
				noteService.update(call_Note, call_Note2.getId(), Table_Name.CallNote_Table);
			}
			// Unlike the note table, the history table gets a new row for every call.
			noteService.save(call_Note, Table_Name.CallContent_Table);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			popMenu.showDown(btn_more);
			break;
		case R.id.tab_groups:
			showPage(StaticMsg.SHOW_GROUPS);
			break;
		case R.id.tab_record:
			showPage(StaticMsg.SHOW_RECORD);
			break;
		case R.id.tab_task:
			showPage(StaticMsg.SHOW_TASK);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back keeps the session running in the background, as the taxi main screen does.
		if (keyCode == KeyEvent.KEYCODE_BACK && isExit) {
			// When isExit is false, back falls through to the default handling, which finishes the
			// activity.
			Intent home = new Intent(Intent.ACTION_MAIN);
			// Launching home instead of finishing keeps this activity and its handlers alive.
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 讲话提示框
	LinearLayout ptt_dialog;
	ImageView dialog_img;
	TextView txtCallIn;
	/**
	 * True from the first ACTION_DOWN until ACTION_UP; talk responses show the talking banner only
	 * while it is set.
	 */
	boolean isButtonDown = false;
	Button btn_startTalk;
	private AnimationDrawable anim;

	private void showPTTin(String msname) {
		txtCallIn.setText(msname + " 正在讲话");
		txtCallIn.setVisibility(View.VISIBLE);
		dialog_img.setBackgroundResource(R.anim.pttin_animation);
		ptt_dialog.setVisibility(View.VISIBLE);
		// The background is read back after it is set, because the animation has to be started on
		// the drawable the view actually holds.
		anim = (AnimationDrawable) dialog_img.getBackground();
		anim.start();
	}

	// 主叫通话
	private void showTalkingDialog() {
		txtCallIn.setText("");
		txtCallIn.setVisibility(View.GONE);
		dialog_img.setBackgroundResource(R.anim.ptt_talking);
		ptt_dialog.setVisibility(View.VISIBLE);
		anim = (AnimationDrawable) dialog_img.getBackground();
		anim.start();
	}

	// 呼叫失败，断网，断开连接
	boolean ptt_error = false;

	/**
	 * Sets ptt_error so that a release, a finished talk or a reconnect closes this banner; an
	 * empty message shows the generic error text.
	 */
	private void showPTT_Error(String msg) {
		ptt_error = true;
		if ("".equals(msg)) {
			txtCallIn.setText("呼叫错误!");
		} else {
			txtCallIn.setText(msg);
		}
		txtCallIn.setVisibility(View.VISIBLE);
		dialog_img.setBackgroundResource(R.drawable.pttt_error);
		ptt_dialog.setVisibility(View.VISIBLE);
	}

	private void closePTT_Error() {
		// Clears the text as well, so the next banner starts blank.
		ptt_error = false;
		txtCallIn.setText("");
		ptt_dialog.setVisibility(View.GONE);
	}

	private void closeDialog() {
		// Only hides the banner and leaves ptt_error as it is, so callers check the flag and close
		// the error first.
		ptt_dialog.setVisibility(View.GONE);
	}
}
