/*
 * Runs the driver's main screen: three swipeable pages, the switch between empty-car and
 * passenger-car modes, filtering of pushed orders and routing of matching incoming calls. One
 * Handler, created on the main thread, is the hub: the messaging classes, the pages and the
 * settings panel post to it, and a daemon timer posts a location upload every three seconds.
 * onCreate sends a driver with no loaded info to the login screen and otherwise runs init(), whose
 * views and handler wiring onStart relies on. A pushed order is queued in
 * ConstanTaxi.driverStructsList and kept in driverStruct, which the incoming-call receiver reads.
 * notifyDriver then screens it by type preference, time window and range before starting the task.
 */
package com.belterix.taxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmelin.receiver.AudioBroadcast;
import com.pelmelin.receiver.BluetoothBroadcast;
import com.pelmelin.receiver.PPTHandler;
import com.example.util.Bluetooth;
import com.example.util.MyLocationClient;
import com.iflytek.cloud.SpeechSynthesizer;
import com.belterix.call.BizSingleCall;
import com.belterix.call.CallActivity;
import com.belterix.common.PubApp;
import com.belterix.main.PttNotification;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.Driver_Struct;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.struct.NotifyPassenger;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.taxi.data.UnfinishOrder;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;
import com.belterix.taxi.view.TMainLayout;
import com.belterix.taxi.view.TMore_Layout;
import com.belterix.taxi.view.TTaskLayout;
import com.belterix.taxi.view.TTaxiSetting;
import com.belterix.taxi.view.TUserInfoLayout;
import com.belterix.taxi.view.Viewpage_Adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ResourceAsColor")
public class TMainActivity extends Activity implements View.OnClickListener{

	private Animation animation = null;
	private ViewPager mViewpager = null;
	private ArrayList<Object> list = null;
	private Button listeningBtn = null;
	private Button putPassengerBtn = null;
	private Button putEmptyCarBtn = null;
	private TTaskLayout taskLayout = null;
	private ImageView round = null;
	private TTaxiSetting setting = null;
	final static public int USERMAIN = 1;
	final static public int USERINFO = 2;
	final static public int USERMORE = 3;
	final static public int SETOVER = 4;
	final static public int USEREXIT = 8197;
	final static public int UPDATEGPS = 8198;
	private RelativeLayout statusLayout = null;
	private LinearLayout passengerLayout = null;
	private Context mContext = this;
	private Viewpage_Adapter viewpage_Adapter = null;
	private EditText destination = null;
	private Button destinationOver = null;
	private Button destinationCar = null;
	private NotifyDriverStruct driverStruct = null;
	private SpeechSynthesizer mTts;
	/**
	 * Because it is built on the main thread, every message, including those sent from the timer
	 * thread and the messaging classes, is handled on the UI thread, so views can be touched here
	 * directly.
	 */
	private Handler handle = new Handler(){ public void handleMessage(
		Message msg) {
		super.handleMessage(msg);
		Bundle mBundle;
		switch (msg.what) {
		// Exit path shared with the options menu: notify the server, drop the status notification,
		// then end the whole process.
		case USEREXIT:
			SendRealize.sendQuit();
			PttNotification.cancelNotification();
			System.exit(0);
			break;
			
		case UPDATEGPS:
			Log.e("TMainActivity", "上传GPS"+ConstanTaxi.lat+"<<<>>>"+ConstanTaxi.lon+"<<<>>>"+ConstanTaxi.myAddres);
			SendRealize.sendLoc(ConstanTaxi.lat, ConstanTaxi.lon, ConstanTaxi.speed, ConstanTaxi.radius);
			break;
			
		// After a successful reconnect, unfinished orders and both pages' order data are fetched
		// again, since pushes may have been missed while offline.
		case StaticMsg.LOGIN_OK:
			Toast.makeText(TMainActivity.this,"重连成功！",Toast.LENGTH_SHORT).show();
			
			PttNotification.setPttStatus(1);
			getUnFinishOrderInfo();
			tMainLayout.getOrderInfo();
			tUserInfoLayout.getOrderInfo();
			break;
		
		case USERMAIN:
			mViewpager.setCurrentItem(0);
			break;
		case USERINFO:
			mViewpager.setCurrentItem(1);
			break;
		case USERMORE:
			mViewpager.setCurrentItem(2);
			break;
			
		case SETOVER:
			
			setting.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			passengerLayout.setVisibility(View.GONE);
			break;
		
		case StaticMsg.NotifyDriver:
			
			mBundle = msg.getData();
			// The latest order is queued for replay in onStart and also replaces driverStruct, so
			// incoming calls are matched against this order's passenger from now on.
			driverStruct = (NotifyDriverStruct)mBundle.getSerializable("values");
			ConstanTaxi.driverStructsList.add(driverStruct);
			notifyDriver(driverStruct);
			break;
		case StaticMsg.DRIVER_STATUS_RESP:
			
			mBundle = msg.getData();
			byte result = mBundle.getByte("result");
			// Setting isSetting to true first makes setPassengerCar speak its prompt instead of
			// opening the passenger layout.
			if (result == 1) {
				
				ConstanTaxi.isBusy = true;
				isSetting = true;
				setPassengerCar();
				Toast.makeText(mContext, "设置收车!",Toast.LENGTH_SHORT).show();
			}else {
				ConstanTaxi.isBusy = false;
			}
			break;
			
		case StaticMsg.NET_DISCONN:
			
			relogin();
			break;
		}
		};
	};
	
	/**
	 * Screens one order and, if it passes, hands it to BizSingleCall and wakes the screen; every
	 * rejection simply returns. The call notification target is set before any check, so even a
	 * rejected order updates CallActivity.mNotify.
	 */
	private void notifyDriver(NotifyDriverStruct driverStruct){
		
		NotifyPassenger mNotify = new NotifyPassenger();
		mNotify.setDriver_Name(driverStruct.getPassenger_name());
		mNotify.setDriverMsId(driverStruct.getPassenger_MsId());
		CallActivity.mNotify = mNotify;
		// Type 2 orders are dropped when the preference is "real"; any other type is dropped when
		// it is "rese".
		if (driverStruct.getType() == 2) {
			
			if (ConstanTaxi.PreferencesOrder.equals("real")) {
				return;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
			// Both the order time and the window bounds are reduced to HH:mm, so only time of day
			// is compared, and the bounds are exclusive: with startTime "08:00" and endTime
			// "20:00", an order at 09:30 passes but one at exactly 08:00 is rejected. If parsing
			// throws, the exception is only printed and the order is not rejected by this check.
			String time = transferLongToDate("HH:mm",driverStruct.getTime());
			try {
				if (sdf.parse(time).after(sdf.parse(ConstanTaxi.startTime)) && sdf.parse(time).before(sdf.parse(ConstanTaxi.endTime))) {
					Log.e("TMainActivity", "在时间段内");
				}else {
					Log.e("TMainActivity", "不在时间段内");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			if (ConstanTaxi.PreferencesOrder.equals("rese")) {
				return;
			}
		}
		double startLat,startLon;
		// Start coordinates arrive as integers scaled by one million, e.g. 31230416 becomes
		// 31.230416 degrees.
		startLat = driverStruct.getStart_lt()/1E6;  
		startLon = driverStruct.getStart_lg()/1E6;

		// A range of zero or less turns the distance filter off; otherwise range is multiplied by
		// 1000 before the comparison, so range 3 rejects any start farther than 3000.
		if (ConstanTaxi.range > 0) {
			Integer distance = new Integer(ConstanTaxi.getDistance(ConstanTaxi.lat, ConstanTaxi.lon, startLat, startLon));
			if (distance > ConstanTaxi.range * 1000) {
				
				return;
			}
		}
		BizSingleCall.On().startTask(driverStruct);
		brightScreen();
	}
	
	private TimerTask task = null;
	private Timer timer = null;
	/**
	 * The first tick comes after 1 s and later ticks every 3 s. The Timer runs as a daemon thread,
	 * and each tick only posts UPDATEGPS so that sendLoc runs on the main thread with the current
	 * ConstanTaxi location.
	 */
	private void timing(){
		
		task = new TimerTask() {
			
			@Override
			public void run() {
				
				Message message = new Message();
				message.what = UPDATEGPS;
				handle.sendMessage(message);
			}
		};
		
		timer = new Timer(true);
		timer.schedule(task, 1000, 3000);
	}
	
	/**
	 * 计算两点之间距离
	 * @return 米
	 */
	public double getDistance(double lat1,double lon1,double lat2,double lon2) {
	    // Location.distanceBetween writes the distance in metres into the first slot, so a
	    // one-element array is enough.
	    float [] results = new    float[1];
	    Location.distanceBetween(lat1, lon1, lat2, lon2, results);
	    return results[0];
	}
	
	protected void onDestroy() {
		timer.cancel();
		// The pages exist only when init() ran, i.e. with a logged-in driver.
		if (tMainLayout != null) {
			tMainLayout.cancelTiming();
			tUserInfoLayout.cancelTiming();
		}
		PttNotification.cancelNotification();
		super.onDestroy();
	};
	
	/**
	 * Formats epoch milliseconds with the device's default locale and time zone.
	 */
	public static String transferLongToDate(String dateFormat,Long millSec){
	       SimpleDateFormat sdf= new SimpleDateFormat(dateFormat);
	       Date date= new Date(millSec);
	       return sdf.format(date);
	}
	
	/**
	 * Wires views, pages and handlers; it must run before onStart, which calls into tMainLayout
	 * and tUserInfoLayout. The three pages share this activity's handler so they can switch tabs
	 * through USERMAIN, USERINFO and USERMORE.
	 */
	private void init(){
		
		setting = (TTaxiSetting)findViewById(R.id.setting);
		setting.setHandle(handle);
		statusLayout = (RelativeLayout)findViewById(R.id.statusLayout);
		passengerLayout = (LinearLayout)findViewById(R.id.passengerLayout);
		destination = (EditText)findViewById(R.id.editText1);
		destinationCar = (Button)findViewById(R.id.destinationCar);
		destinationOver = (Button)findViewById(R.id.ovew);
		destinationCar.setVisibility(View.GONE);
		destinationCar.setOnClickListener(this);
		destinationOver.setOnClickListener(this);
		round = (ImageView)findViewById(R.id.round);
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		list = new ArrayList<Object>();
		tMainLayout = new TMainLayout(this, handle);
		tUserInfoLayout = new TUserInfoLayout(this, handle);
		tMore_Layout = new TMore_Layout(this, handle);
		list.add(tMainLayout);
		list.add(tUserInfoLayout);
		list.add(tMore_Layout);
		viewpage_Adapter = new Viewpage_Adapter(list);
		mViewpager.setAdapter(viewpage_Adapter);
		listeningBtn = (Button)findViewById(R.id.imageButton1);
		putPassengerBtn = (Button)findViewById(R.id.imageButton2);
		putEmptyCarBtn = (Button)findViewById(R.id.imageButton3);
		putPassengerBtn.setOnClickListener(this);
		putEmptyCarBtn.setOnClickListener(this);
		PttNotification.setupNotification(this);
		MyLocationClient.getInstance(getApplicationContext()).StartRequest();
		startAnimation();
		// Registering the same handler with the PTT and messaging classes routes login, status,
		// order and disconnect events into handleMessage.
		PPTHandler.setHandle(handle);
		SendRealize.setHandler(handle);
		ReceiveRealize.setHandler(handle);
		ConstanTaxi.getDH();
		IntentFilter actionFilter = new IntentFilter(); 
		actionFilter.addAction("com.broadcast.DH.MSG_INCOMING_CALL");
		
		registerReceiver(mCallReceiver, actionFilter);
	}
	
	private BroadcastReceiver mCallReceiver = new BroadcastReceiver() {  
        
        @Override  
        public void onReceive(Context context, Intent intent) { 
        	
        	// A call opens CallActivity only when the caller's msid equals the passenger MsId of
        	// the current driverStruct.
        	if (intent.getAction().equals("com.broadcast.DH.MSG_INCOMING_CALL")) {
        		
        		// no order received yet, so there is no passenger to match
        		if (driverStruct == null) {
        			return;
        		}
        		String msId = intent.getStringExtra("msid");
        		NotifyPassenger mNotify = new NotifyPassenger();
        		mNotify.setDriver_Name(driverStruct.getPassenger_name());
        		mNotify.setDriverMsId(driverStruct.getPassenger_MsId());
        		if (mNotify != null && mNotify.getDriverMsId().equals(msId)) {
        			
        			CallActivity.mNotify = mNotify;
        			Intent call = new Intent();
        			call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			call.putExtra("CallType", CallActivity.TYPE_INCOMING_CALL);
        			if (mContext != null) {
        				
						call.setClass(mContext, CallActivity.class);
						mContext.startActivity(call);
					}else {
						call.setClass(context, CallActivity.class);
						startActivity(call);
					}
				}
        	}
        } 
	}; 
	
	/**
	 * Runs on every return to the foreground: checks for unfinished orders, reports status 2
	 * unless busy, refreshes both pages and replays the first queued order through the same
	 * filters.
	 */
	protected void onStart() {
		super.onStart();
		getUnFinishOrderInfo();
		ReceiveRealize.setMainHandle(handle);
		Bluetooth.NeedstartSco();
		if (!ConstanTaxi.isBusy) {
			
			changeStatus(2);
		}
		tMainLayout.getOrderInfo();
		tUserInfoLayout.getOrderInfo();
		if (ConstanTaxi.driverStructsList.size() > 0) {
			
			notifyDriver(ConstanTaxi.driverStructsList.get(0));
		}
	};
	
	private UnfinishOrder unfinishOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t);
		// Without driver info, login is started and this activity finishes; Bluetooth,
		// registration check, location and the timer below still start in both cases.
		if (CurrentStatus.driver_Info == null) {
			PttNotification.cancelNotification();
			Intent intent = new Intent(this,TLogingActivity.class);
			startActivity(intent);
			finish();
		}else {
			mTts= SpeechSynthesizer.createSynthesizer(this, null);
			PubApp.getInstance().setMs_id(CurrentStatus.driver_Info.getMsId());
			init();
		}
		initBluetooth();
		ConstanTaxi.checkRegistration(mContext);
		MyLocationClient.getInstance(getApplicationContext()).StartRequest(true);
		timing();
	}
	
	private TMainLayout tMainLayout = null;
	private TUserInfoLayout tUserInfoLayout = null;
	private TMore_Layout tMore_Layout = null;
	
	/**
	 * Sends the status byte with the driver's phone; this class sends 2 for empty car and 3 for
	 * passenger car.
	 */
	private void changeStatus(int status){
		
		Driver_Struct driverstruct = new Driver_Struct();
		driverstruct.setStatus((byte)status);
		driverstruct.setDriver(CurrentStatus.driver_Info.getPhone());
		SendRealize.sendDriverStatus(driverstruct);
	}
	
	private void startAnimation(){
		
		animation = AnimationUtils.loadAnimation(mContext, R.anim.round);
		animation.setDuration(3000);
		animation.setFillAfter(true);
		round.setAnimation(animation);
		animation.start();
	}
	
	/**
	 * The HTTP post runs on a background thread and the parsing on the UI thread. A "true" flag
	 * rebuilds driverStruct from the reply, wrapping each info string in brackets so the parsers
	 * get a one-element JSON array, and opens TTaskInfoActivity for it.
	 */
	private void getUnFinishOrderInfo(){
		
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				
				String response = HttpUtils.doPost(HttpTaxiUrl.SEARCH, "");
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				
				super.onPostExecute(result);
				unfinishOrder = new UnfinishOrder();
				unfinishOrder.paraseJson(result);
				if (unfinishOrder != null && unfinishOrder.getFlag().equals("true")) {
					
					driverStruct = new NotifyDriverStruct();
					driverStruct.paraseDzInfo("["+unfinishOrder.getDzInfo()+"]");
					driverStruct.parasePassengerInfo("["+unfinishOrder.getPassengerInfo()+"]");
					Toast.makeText(mContext,"有未完成的订单!",Toast.LENGTH_SHORT).show();
					unFinishOrder(driverStruct);
				}
			}
		}.execute();
	}
	
	private void unFinishOrder(NotifyDriverStruct driverStruct){
		
		Intent intent = new Intent(mContext, TTaskInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("values", driverStruct);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Skipped while quitting or within 2000 ms of the last login: a login 1500 ms ago means
	 * nothing happens, one 2500 ms ago starts a re-login and marks the notification with status 2.
	 */
	private void relogin(){
		
		if (CurrentStatus.isQuit || System.currentTimeMillis() - CurrentStatus.lastLogin < 2000) {
		}else {

            Toast.makeText(TMainActivity.this,"网络连接断开，正在重连...",Toast.LENGTH_SHORT).show();
            SendRealize.sendStartReLogin(CurrentStatus.ms_id,CurrentStatus.ms_password,5000);
            PttNotification.setPttStatus(2);
		}
	}

	/**
	 * isSetting alternates the UI response: true after an empty-car switch, false after a
	 * passenger-car switch.
	 */
	private boolean isSetting = true;
	
	private void setEmptyCar(){
		
		changeStatus(2);
		round.startAnimation(animation);
		listeningBtn.setText("听单中");
		putPassengerBtn.setBackgroundResource(R.drawable.car_stop);
		putEmptyCarBtn.setBackgroundResource(R.drawable.car_operate);
		// With isSetting true, which holds on first use and after a previous empty-car press, the
		// settings panel opens; when coming from passenger mode only a prompt is spoken.
		if (isSetting) {
			
			statusLayout.setVisibility(View.GONE);
			setting.setVisibility(View.VISIBLE);
		}else {
			
			mTts.startSpeaking("设置空车模式", null);
		}
		isSetting = true;
	}
	
	private void setPassengerCar(){
		
		round.clearAnimation();
		// The reverse of setEmptyCar: a press while already in passenger mode opens the passenger
		// layout, while a switch from empty mode only speaks.
		if (!isSetting) {
			
			statusLayout.setVisibility(View.GONE);
			passengerLayout.setVisibility(View.VISIBLE);
		}else {
			
			mTts.startSpeaking("设置收车模式", null);
		}
		isSetting = false;
		listeningBtn.setText("收车中");
		listeningBtn.setAnimation(null);
		putEmptyCarBtn.setBackgroundResource(R.drawable.car_stop);
		putPassengerBtn.setBackgroundResource(R.drawable.car_operate);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.imageButton3:
			
			setEmptyCar();
			break;
		case R.id.imageButton2:
			
			changeStatus(3);
			setPassengerCar();
			break;
		// Finishing the settings panel goes through the handler's SETOVER case, which hides the
		// settings and passenger layouts and shows the status layout again.
		case R.id.ovew:
			mTts.startSpeaking("完成设置", null);
			handle.sendEmptyMessage(SETOVER);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Any menu item ends the process the same way as USEREXIT, so the super call is never reached
	 * in practice.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		SendRealize.sendQuit();
		PttNotification.cancelNotification();
		System.exit(0);
		return super.onMenuItemSelected(featureId, item);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        
		boolean result = false;
        // Back brings up the home screen instead of closing, so this activity and its listening
        // keep running in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK)   
        {   
        	Toast.makeText(TMainActivity.this, "后台听单中！", Toast.LENGTH_SHORT).show();
        	Intent home = new Intent(Intent.ACTION_MAIN);   
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
            home.addCategory(Intent.CATEGORY_HOME);   
            startActivity(home); 
        }
        else
        {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	
	private static final String VENDOR_CATEGORY = "android.bluetooth.headset.intent.category.companyid.85";
	
	BluetoothAdapter mBluetoothAdapter;
	BluetoothBroadcast mBluetoothBroadcast;
	AudioBroadcast mAudioBroadcast;
	IntentFilter filter;
	 /**
	 * 初始化蓝牙模块
	 */
	private void initBluetooth(){
		
		mBluetoothBroadcast = new BluetoothBroadcast(this);
		mAudioBroadcast = new AudioBroadcast(this);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	
		// Receivers are registered only when the device has a Bluetooth adapter; the vendor
		// headset event filter also requires VENDOR_CATEGORY.
		if (mBluetoothAdapter != null) {
			
			filter = new IntentFilter("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
			filter.addCategory(VENDOR_CATEGORY);
			try{
				this.registerReceiver(mAudioBroadcast, filter);
			}catch (Exception e){
				e.printStackTrace();
			}
			this.registerReceiver(mBluetoothBroadcast, Bluetooth.getBluetootFilter());
		}else{
			Toast.makeText(this, "请打开蓝牙设备", Toast.LENGTH_SHORT).show();
		}
	}
	
	private PowerManager.WakeLock m_wakeLockObj = null;
	private void brightScreen(){
			 
		// The wake lock is created once and reused for every accepted order. ACQUIRE_CAUSES_WAKEUP
		// turns the screen on when acquired, each acquire is released after 10 s, and
		// ON_AFTER_RELEASE keeps it lit for a short time after release.
		if (m_wakeLockObj == null) {
			
			m_wakeLockObj = ((android.os.PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.FULL_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP |
					PowerManager.ON_AFTER_RELEASE,
					"My Lock");
		}
		
		m_wakeLockObj.acquire(10 * 1000L);
	}
}
