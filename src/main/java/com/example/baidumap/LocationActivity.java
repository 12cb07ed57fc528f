/*
 * Shows a Baidu map and also works as a push-to-talk screen. The intent extra "type" picks the
 * mode: 1002 centres on one member of group mGroupID and sets up a single-member call, while any
 * other value uses the last saved position and a group call. Holding the talk button sends a floor
 * request through SendRealize and logs the call through NoteService, and releasing it sends a
 * hang-up. Call progress comes back as broadcasts that drive the dialog overlay. Fixes from the
 * shared MyLocationClient recentre the map once per locate request, and onDestroy undoes the
 * static CurrentStatus selection that InitViews sets up.
 */
package com.example.baidumap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.util.Bluetooth;
import com.example.util.MapMarker;
import com.example.util.MyLocationClient;
import com.belterix.call.SysConstant;
import com.belterix.audio.AudioRecorder;
import com.belterix.common.PttTimer;
import com.belterix.db.Call_Note;
import com.belterix.db.Constant;
import com.belterix.db.NoteService;
import com.belterix.db.Table_Name;
import com.belterix.main.OnLineActivity;
import com.belterix.map.BaiduPoi;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.MSStruct;
import com.belterix.taxi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements MyLocationClient.LocationListener so that position fixes from the shared client
 * arrive in SendLocation.
 */
public class LocationActivity extends Activity implements View.OnClickListener, MyLocationClient.LocationListener {

	/**
	 * Read here but never assigned in this class, so it holds whatever group id was stored in it
	 * before the activity starts.
	 */
	public static String mGroupID = "";
	/**
	 * 1002 means a single-member view (zoom 18, single call); any other value, including the
	 * default 1001, means a group view at zoom 8.
	 */
	private int mBizType;
	private SharedPreferences mPreferences;
	private Context mContext;
	private MyLocationClient mLocationClient;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageView mTvSatelliteMap;
	private ImageButton imgGetLoc;
	private BaiduPoi mPoi;
	private MapMarker mapMarker;
	/**
	 * True from onCreate until onDestroy, so it tells other code whether this screen is alive.
	 */
	public static boolean isSendB = false;
	/**
	 * Index into the member list of group mGroupID; it is only used when mBizType is 1002.
	 */
	private int mItem;
	ImageView camera;
	ImageView video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBizType = getIntent().getIntExtra("type", 1001);
		mItem = getIntent().getIntExtra("item", 0);
		setContentView(R.layout.activity_location);
		this.mContext = this;
		// The "share" preferences hold the saved map type and are where SysConstant reads the last
		// known position from.
		mPreferences = getSharedPreferences("share", MODE_PRIVATE);
		InitViews();
		InitDataEvent();
		setTitle("位置");
		isSendB = true;
	}

	public void InitViews() {
		if (mBizType == 1002) {
			dzoom = 18F;
			MSStruct ms = getMsStruct(mGroupID, mItem);
			// Both lists are cleared before the member is added, so the single-call target is
			// exactly this member, or nobody if the lookup failed.
			CurrentStatus.Last_MS_ID.clear();
			CurrentStatus.Last_MS_NAME.clear();
			if (ms != null) {
				CurrentStatus.addVoiceMS_ID(ms.ms_id);
				CurrentStatus.addVoiceMS_NAME(ms.ms_name);
			}
			CurrentStatus.isSptt = true;
			// Falls back to the last saved position when the member isn't found or has no address.
			if (ms != null && !TextUtils.isEmpty(ms.position.address))
				mPoi = ms.position;
			else
				mPoi = SysConstant.getLastPosition(mPreferences);
		} else {
			dzoom = 8F;
			mPoi = SysConstant.getLastPosition(mPreferences);
		}
		mMapView = (MapView) findViewById(R.id.mv_map);
		imgGetLoc = (ImageButton) findViewById(R.id.imgGetLoc);
		mTvSatelliteMap = (ImageView) findViewById(R.id.Tv_SatelliteMap);
		findViewById(R.id.GoBack).setOnClickListener(this);
		this.camera = ((ImageView)findViewById(R.id.camera));
		this.video = ((ImageView)findViewById(R.id.video));
		this.camera.setOnClickListener(this);
		this.video.setOnClickListener(this);
		ptt_dialog = (LinearLayout) findViewById(R.id.ptt_dialog);
		dialog_img = (ImageView) findViewById(R.id.dialog_img);
		txtCallIn = (TextView) findViewById(R.id.txtCallIn);
		btn_startTalk = (ImageView) findViewById(R.id.btn_startTalk);
		btn_startTalk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
					// A new timestamped audio name is built on every press, before the guard, so
					// each call note points at the recording of that press.
					Table_Name.Audio_Name = Table_Name.User_path + df1.format(new Date());
					// Stops repeated ACTION_DOWN events from sending a second floor request while
					// the button is still held.
					if (!isButtonDown) {
						isButtonDown = true;
						if (Bluetooth.isBlueToothHeadsetConnected() && Bluetooth.isBluetoothSco()
								&& Bluetooth.isBluetoothAvailable()) {
							Bluetooth.InMode(AudioManager.MODE_NORMAL);
						} 
						Bluetooth.isNOT_BT = false;
						AudioRecorder.getInstance();
						if (OnLineActivity.mActivity.mPttTimer != null)
							OnLineActivity.mActivity.mPttTimer.startTimer();
						if (CurrentStatus.isSptt) {
							SendRealize.sendSPTT(null);
							String Last_Names = "";
							String Last_Ids = "";
							// Names and ids are joined in parallel. A single entry gets no comma,
							// but with several entries every one gets a trailing comma, e.g. A and
							// B give "A,B,".
							for (int i = 0; i < CurrentStatus.Last_MS_NAME.size(); i++) {
								if (CurrentStatus.Last_MS_NAME.size() <= 1) {
									Last_Names += CurrentStatus.Last_MS_NAME.get(i);
									Last_Ids += CurrentStatus.Last_MS_ID.get(i);
								} else {
									Last_Names += (CurrentStatus.Last_MS_NAME.get(i) + ",");
									Last_Ids += (CurrentStatus.Last_MS_ID.get(i) + ",");
								}
							}
							save_CallNote("1", Last_Names, Last_Ids, "1");
						} else {
							SendRealize.sendPtt(mGroupID);
							save_CallNote("1", CurrentStatus.Last_GRP_NAME, mGroupID, "0");
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (Bluetooth.isBlueToothHeadsetConnected() && !Bluetooth.isBluetoothSco()
							&& Bluetooth.isBluetoothAvailable()) {
						Bluetooth.InMode(AudioManager.MODE_IN_CALL);
					}
					if (OnLineActivity.mActivity.mPttTimer != null)
						OnLineActivity.mActivity.mPttTimer.stopTimer();
					isButtonDown = false;
					// Releasing the button also clears a visible error dialog left from this
					// press.
					if (ptt_error) {
						closePTT_Error();
					}
					if (CurrentStatus.isSptt) {
						SendRealize.sendSptt_Hup();
					} else {
						Log.e("Onlinea", "stopPtt停止录音6");
						SendRealize.sendPTTHangup(CurrentStatus.Last_GRP_ID);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
		mBaiduMap = mMapView.getMap();
		// FOLLOWING mode keeps the map centred on the location data that SendLocation supplies.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));

		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap.setMapType(getMapType());
		mLocationClient = MyLocationClient.getInstance(getApplicationContext());
		// The location client is a shared instance, so this activity's listener is attached to an
		// instance other code may also use.
		mLocationClient.StartRequest(true);
		mLocationClient.setLocationListener(this);
		// The first view is centred on mPoi at the zoom chosen above; the first fix then adjusts
		// it in SendLocation.
		LatLng ll = new LatLng(mPoi.lat_baidu, mPoi.lon_baidu);
		MapStatus ms = new MapStatus.Builder().target(ll).zoom(dzoom).build();
		MapStatusUpdate mu = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(mu);
		mapMarker = new MapMarker(mGroupID, mItem, mBizType);
		mapMarker.Show(mContext, mBaiduMap);
	}

	/**
	 * Both branches of InitViews overwrite this value before it is used.
	 */
	private float dzoom = 5f;

	/**
	 * Does nothing when call_name is null. Otherwise CallNote_Table keeps one row per name,
	 * updated in place if one exists, and CallContent_Table gets the same note saved on every
	 * call.
	 */
	private void save_CallNote(String call_type, String call_name, String call_id, String callid_type) {
		if (call_name != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			NoteService noteService = new NoteService(LocationActivity.this);
			Call_Note call_Note = new Call_Note(0, call_type, call_name, df.format(new Date()), Table_Name.Audio_Name,
					call_id, callid_type);
			Call_Note call_Note2 = noteService.find(call_name, Table_Name.CallNote_Table);
			if (call_Note2 == null) {
				noteService.save(call_Note, Table_Name.CallNote_Table);
			} else {
				// The update reuses the found row's id, so the row count for that name does not
				// grow.
				noteService.update(call_Note, call_Note2.getId(), Table_Name.CallNote_Table);
			}
			noteService.save(call_Note, Table_Name.CallContent_Table);
		}
	}

	/**
	 * Returns null if the group is unknown, has no member list, or the position is at or past the
	 * end of that list.
	 */
	private MSStruct getMsStruct(String groupId, int position) {
		MSStruct mDetail = null;
		GroupStruck mGroup = MapMarker.getToGroupIdIncept(groupId);
		if (mGroup == null || mGroup.members == null || mGroup.members.size() <= position) {
			return null;
		}
		mDetail = mGroup.members.get(position);
		return mDetail;
	}

	public void InitDataEvent() {
		imgGetLoc.setOnClickListener(this);
		mTvSatelliteMap.setOnClickListener(this);
	}

	/**
	 * Set back to true by each tap on the locate button, so only the first fix after a request
	 * moves the map and redraws the markers.
	 */
	private boolean isFirstLoc = true;

	@Override
	public void SendLocation(BDLocation bdLocation) {
		// mMapView is set to null in onDestroy, so fixes that arrive after that are ignored here.
		if (bdLocation == null || mMapView == null) {
			return;
		}
		if (isFirstLoc) {
			// The zoom is capped at 18, e.g. a current 19 becomes 18 while 15 stays 15.
			float zoom = mBaiduMap.getMapStatus().zoom;
			float tmpzoom = 18f;
			zoom = zoom > tmpzoom ? tmpzoom : zoom;
			mBaiduMap.setMapStatus(
					MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(dzoom == zoom ? dzoom : zoom).build()));
			MyLocationData locData = null;
			// Type 1002 with no running animation puts the marker on the member's stored position
			// with accuracy 0. Otherwise the device fix is used. The dialog animations also assign
			// anim, so a visible PTT dialog selects the device fix here and then gets stopped
			// below.
			if (mBizType == 1002 && anim == null) {
				locData = new MyLocationData.Builder().accuracy(0)
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(mPoi.lat_baidu).longitude(mPoi.lon_baidu).build();
				mBaiduMap.setMyLocationData(locData);

			} else {
				locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
			}
			// Stops whichever animation anim holds and resets the locate button's images.
			if (anim != null) {
				anim.stop();
				anim = null;
				imgGetLoc.setBackgroundResource(R.drawable.getloc_btn);
				imgGetLoc.setImageResource(R.drawable.custom_loc);
			}
		}
		// mapMarker is created in InitViews, so in practice this clears the flag after the first
		// handled fix.
		if (mapMarker != null && isFirstLoc) {
			isFirstLoc = false;
			mapMarker.Show(mContext, mBaiduMap);
		}
	}

	/**
	 * Shared by the locate-button spinner and the dialog animations; a non-null value blocks new
	 * locate taps and changes the marker choice in SendLocation.
	 */
	private AnimationDrawable anim;

	@Override
	public void onClick(View v) {
		// While any animation is held in anim, taps on the locate button fall through every branch
		// and do nothing.
		if (v == imgGetLoc && anim == null) {
			imgGetLoc.setImageResource(R.anim.pay_location);
			anim = (AnimationDrawable) imgGetLoc.getDrawable();
			anim.start();
			isFirstLoc = true;
			mLocationClient.requestLocation();
		} else if (v == mTvSatelliteMap) {
			// Toggles between normal and satellite, saving the choice first so getMapType returns
			// it on the next opening.
			if (getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
				setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			} else {
				setMapType(BaiduMap.MAP_TYPE_NORMAL);
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			}
		} else if (v.getId() == R.id.GoBack) {
			finish();
		} else if (v.getId() == R.id.camera) {
			// The timestamp is stored in the shared Constant.FileName, so the file name can be
			// found again after the capture returns.
			Constant.FileName = System.currentTimeMillis() + "";
			// The photo path is only used when external storage is mounted. Video capture below
			// skips this check and uses request code 0 instead of 2.
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				Toast.makeText(mContext, "打开相机", Toast.LENGTH_SHORT).show();
				File file = new File(Table_Name.User_path + Constant.FileName + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				((Activity) mContext).startActivityForResult(intent, 2);
			} else {
				Toast.makeText(mContext, "sdcard不存在", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.video) {
			Constant.FileName = System.currentTimeMillis() + "";
			File file = new File(Table_Name.User_path + Constant.FileName + ".mp4");
			Toast.makeText(mContext, "打开视频录制", Toast.LENGTH_SHORT).show();
			Intent recordintent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			recordintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			((Activity) mContext).startActivityForResult(recordintent, 0);
		}
	}

	// 获取地图显示类型
	private int getMapType() {
		// The "weixing" preference keeps the map type across openings. It falls back to MAP_TYPE_NORMAL when
		// unset.
		return mPreferences.getInt("weixing", BaiduMap.MAP_TYPE_NORMAL);
	}

	// 设置地图显示类型
	private void setMapType(int MAP_TYPE) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt("weixing", MAP_TYPE);
		// commit writes synchronously, so the new map type is stored before the click handler
		// returns.
		editor.commit();
	}

	// 弹出对话框
	LinearLayout ptt_dialog;
	ImageView dialog_img;

	TextView txtCallIn;
	boolean isButtonDown = false;
	ImageView btn_startTalk;

	/**
	 * Incoming talk: shows the talker's name with the incoming animation and takes over anim.
	 */
	private void showPTTin(String msname) {
		txtCallIn.setText(msname);
		txtCallIn.setVisibility(View.VISIBLE);
		dialog_img.setBackgroundResource(R.anim.pttin_animation);
		ptt_dialog.setVisibility(View.VISIBLE);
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
	 * Shows a static error image without touching anim; an empty message is replaced by a default
	 * text.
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
		ptt_error = false;
		txtCallIn.setText("");
		ptt_dialog.setVisibility(View.GONE);
	}

	// 隐藏对话框
	private void closeDialog() {
		ptt_dialog.setVisibility(View.GONE);
	}

	/**
	 * Called from every onResume, but unregistered only in onDestroy, so dialog broadcasts are
	 * still handled while the activity is paused.
	 */
	private void registerDialogReceiver() {
		IntentFilter action = new IntentFilter();
		action.addAction("com.broadcast.DH.start.location.dialog");
		registerReceiver(mReceiver, action);

	}

	private void unregisterDialogReceiver() {
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only this action, so every delivered intent reaches
			// handleDialogBroadcast.
			if (intent.getAction().equals("com.broadcast.DH.start.location.dialog")) {
				handleDialogBroadcast(intent);
			}
		}
	};

	private void handleDialogBroadcast(Intent intent) {
		// A missing "msg" extra reads as -1.
		int msgIndex = intent.getIntExtra("msg", -1);
		switch (msgIndex) {
		case StaticMsg.ON_RECEIVE_TALKING:
			// also follows an incoming ON_RECEIVE_PTTIN, whose talker stays shown
			if (isButtonDown)
				showTalkingDialog();
			break;
		case StaticMsg.ON_RECEIVE_TALKING_OVER:
			if (ptt_error){
				// The error flag is cleared before hiding so the next release of the button does
				// not call closePTT_Error again.
				closePTT_Error();
			}
			closeDialog();
			break;
		case StaticMsg.ON_RECEIVE_PTTIN:
			String msname = intent.getStringExtra("pttmsname");
			showPTTin(msname);
			break;
		case StaticMsg.ON_RECEIVE_PTT_RESP:
			showTalkingDialog();
			break;
		case StaticMsg.ON_RECEIVE_PTT_RESP_ERROR:
			// errid falls back to -1 and is turned into display text by StaticMsg.getMsg.
			int errid = intent.getIntExtra("errid", -1);
			showPTT_Error(StaticMsg.getMsg(errid));
			break;
		case PttTimer.TASK_TIMER_UP:
			showPTT_Error("呼叫超时");
			break;
		case StaticMsg.GET_GPS_SHOW_MEMBER:
			// a member's position, stored by OnLineActivity
			mapMarker.Show(mContext, mBaiduMap);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		// The flag is global, so it is also changed by any other screen that sets it.
		CurrentStatus.isActive = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		CurrentStatus.isActive = true;
		registerDialogReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static selection made in InitViews so it does not carry over to group calls
		// from other screens.
		CurrentStatus.Last_MS_ID.clear();
		CurrentStatus.Last_MS_NAME.clear();
		CurrentStatus.isSptt = false;
		isSendB = false;
		unregisterDialogReceiver();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting this to null makes late calls to SendLocation return early.
		mMapView = null;
		super.onDestroy();
	}
}
