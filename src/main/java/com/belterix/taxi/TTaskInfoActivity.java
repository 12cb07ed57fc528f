/*
 * Shows a driver's active taxi order on a Baidu map and moves it from pickup through drop-off to
 * payment. onCreate reads the order from the intent, registers mHandler with ReceiveRealize,
 * starts a driving route search between the order's start and end points, and starts a timer that
 * asks for the passenger's position every five seconds. Server replies arrive as messages in
 * mHandler. A successful in-car reply removes the passenger marker and, ten seconds later, swaps
 * the onCar button for jieDan. A successful out-of-car reply opens TPriceDialog, and a payment or
 * a passenger cancellation ends the task through finishTask, which sends a status change and
 * closes the activity after three seconds.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.example.util.Bluetooth;
import com.iflytek.cloud.SpeechSynthesizer;
import com.belterix.call.CallActivity;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.Driver_Struct;
import com.belterix.struct.ForPriceStuct;
import com.belterix.struct.GetMsGps;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.struct.NotifyPassenger;
import com.belterix.struct.PassengerInCarStruct;
import com.belterix.struct.Passenger_Out_CarStuct;
import com.belterix.struct.PayOK;
import com.belterix.taxi.data.ConstanTaxi;
import com.belterix.taxi.data.HttpResp;
import com.belterix.taxi.data.ResolveJson;
import com.belterix.taxi.http.HttpTaxiUrl;
import com.belterix.taxi.http.HttpUtils;
import com.belterix.taxi.view.TPriceDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own button clicks, map clicks and route-plan results, so it registers itself as the
 * listener for all three in init().
 */
public class TTaskInfoActivity extends Activity implements View.OnClickListener,
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	/**
	 * Start and end coordinates in degrees; init() overwrites all four from the order before the
	 * route search reads them.
	 */
	double startLat = 23.1648610000; // 纬度
	double startLon = 113.4242780000; // 经度
	double endLat = 23.1309910000; // 纬度
	double endLon = 113.4181140000; // 经度

	/**
	 * Read by both route overlays; while it is false, their start and terminal marker getters
	 * return null.
	 */
	boolean useDefaultIcon = false;
	Context mContext = TTaskInfoActivity.this;

	/**
	 * Holds the overlay from the most recent successful route result, driving or transit.
	 */
	OverlayManager routeOverlay = null;
	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	RoutePlanSearch mSearch = null;
	/**
	 * The order this screen handles, read from the intent extra "values" in onCreate; init(), the
	 * handler cases and the click actions all read it, so it must be set before init() runs.
	 */
	private NotifyDriverStruct driverStruct = null;
	private Button jieDan = null;
	private Button onCar = null;

	private TextView startAdd = null;
	private TextView endAdd = null;

	private TextView title = null;
	private TextView back = null;
	private Button mapType = null;
	/**
	 * Whether the traffic layer is on; the button1 click flips it and swaps the button label to
	 * match.
	 */
	private boolean Traffic = false;
	private Button pttBtn = null;
	private Button phoneBtn = null;

	/**
	 * Created only by showPriceDialog(), after a successful out-of-car reply.
	 */
	private TPriceDialog dialog = null;
	/**
	 * Becomes true once the out-of-car reply succeeds; only then does the back key offer the
	 * leave-without-payment dialog.
	 */
	private boolean isJieDan = false;
	/**
	 * Parsed reply of the unfinished-order search; a flag of "false" ends the task.
	 */
	private HttpResp httpResp = null;
	/**
	 * Private message id that onCar() posts ten seconds after pickup to swap the onCar and jieDan
	 * buttons.
	 */
	private final int ONCAR = 0x100001;

	/**
	 * Message id that the timer posts every five seconds to request the passenger's position.
	 */
	public static final int UPDATEGPS = 0x2007;

	/**
	 * Receives the server replies routed through ReceiveRealize as well as this activity's own
	 * timer and delay messages; it is created with the activity on the UI thread, so each case can
	 * touch views directly.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before every message, whatever its id.
			Bluetooth.NeedstartSco();

			switch (msg.what) {
			case StaticMsg.LOGIN_OK:

				// After login, asks the server whether an unfinished order still exists; if it
				// does not, the screen closes.
				getUnFinishOrderInfo();

				break;

			case StaticMsg.PASSENGER_IN_CARRESP:

				// Zero means the server accepted the pickup; any other value leaves the screen
				// unchanged.
				int upCarResultCode = msg.getData().getInt("result");

				if (upCarResultCode == 0) {
					Toast.makeText(TTaskInfoActivity.this, "上车成功",
							Toast.LENGTH_SHORT).show();
					Log.e("123", "上车成功");

					title.setText("行程开始");

					back.setVisibility(View.GONE);

					if (passengerMarker != null) {
						passengerMarker.remove();
					}
					mBaidumap.hideInfoWindow();

					// From pickup on, the map follows the driver's own location.
					mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;

					mBaidumap
							.setMyLocationConfigeration(new MyLocationConfiguration(
									mCurrentMode, true, mCurrentMarker));

					// 更新上车地址
					if (driverStruct.getType() == 3) { // 打车也需要上传上车地址
						// Sends the driver's current address and coordinates from ConstanTaxi as
						// the pickup point of type 3 orders.
						uploadAddress(HttpTaxiUrl.UPLOAD_CFD, "cfdName="
								+ ConstanTaxi.myAddres + "&cfdLg="
								+ ConstanTaxi.lon + "&cfdLt=" + ConstanTaxi.lat
								+ "&order=" + driverStruct.getOrder());
					}

					// Disabling the button stops a second in-car message; onCar() then hides it
					// ten seconds later.
					onCar.setText("已上车");
					onCar.setEnabled(false);
					onCar();
				}

				break;

			case StaticMsg.PASSENGER_OUT_CARRESP:
				int result = msg.getData().getInt("result");

				if (result == 0) {
					Toast.makeText(TTaskInfoActivity.this, "结单成功",
							Toast.LENGTH_SHORT).show();
					Log.e("123", "结单成功");

					title.setText("行程结束");
					isJieDan = true;

					// The price dialog opens before the drop-off upload is sent; the reply to its
					// submit comes back as FOR_PRICE_RESP.
					showPriceDialog();

					// 更新目的地地址
					if (driverStruct.getType() == 3) { // 打车也需要上传目的地
						uploadAddress(HttpTaxiUrl.UPLOAD_MDD, "mddName="
								+ ConstanTaxi.myAddres + "&mddLg="
								+ ConstanTaxi.lon + "&mddLt=" + ConstanTaxi.lat
								+ "&order=" + driverStruct.getOrder());

					}
				} else {
					// A refused drop-off enables jieDan again; the click handler disabled it
					// before sending.
					jieDan.setEnabled(true);
				}

				break;

			case ONCAR:
				onCar.setVisibility(View.GONE);
				jieDan.setVisibility(View.VISIBLE);
				break;

			case StaticMsg.PASSENGER_CANCEL:
				// 订单被乘客取消了
				Long order = msg.getData().getLong("result");

				// The two ids are compared as strings, so a cancellation for another order is
				// ignored.
				if (("" + order).equals("" + driverStruct.getOrder())) {
					mTts.startSpeaking("订单已被乘客取消!", null);
					Toast.makeText(TTaskInfoActivity.this, "订单已被乘客取消!",
							Toast.LENGTH_SHORT).show();
					finishTask();
				}

				break;

			case StaticMsg.PAY_OK:
				PayOK payok = (PayOK) msg.getData().getSerializable("result");

				// Sends the payment acknowledgement to the server before announcing the payment.
				SendRealize.sendPayOKResp(payok);

				// Shows the last four characters of the passenger string and the price divided by
				// ten; for example, a price of 125 reads as 12.5.
				String txt = "恭喜您!收到手机尾号"
						+ payok.getPassenger().substring(
								payok.getPassenger().length() - 4) + "支付的"
						+ (float) (payok.getPrice() / 10.0) + "元!";
				Toast.makeText(mContext, txt, Toast.LENGTH_LONG).show();
				mTts.startSpeaking(txt, null);
				finishTask();
				break;

			case StaticMsg.FOR_PRICE_RESP:
				// Zero means the submitted price was accepted; the screen then waits for PAY_OK.
				int res = msg.getData().getInt("result");
				if (res == 0) {
					// The dialog exists only after showPriceDialog(); hence the null check.
					if (dialog != null)
						dialog.dismiss();

					title.setText("等待对方支付...");
					Toast.makeText(TTaskInfoActivity.this, "提交成功,等待支付...",
							Toast.LENGTH_SHORT).show();
					Log.e("123", "提交成功");
				}

				break;

			case UPDATEGPS: // 更新位置广播
				// Each tick sends a fresh request for the position of getPassenger_MsId(); the
				// reply arrives as GET_PASSENGER_GPS.
				getMsGps = new GetMsGps();
				getMsGps.setMS_Id(driverStruct.getPassenger_MsId());
				SendRealize.sendGetMsGps(getMsGps);
				break;
			case StaticMsg.GET_PASSENGER_GPS:
				GetMsGps msGps = (GetMsGps) msg.getData().getSerializable(
						"result");

				// Positions arrive as integer micro-degrees, e.g. 23164861 / 1000000 = 23.164861.
				double passengerLat = (double) msGps.getLt() / 1000000; // 纬度
				double passengerLon = (double) msGps.getLg() / 1000000; // 经度

				LatLng passengerPos = new LatLng(passengerLat, passengerLon);
				MarkerOptions markerOptions = new MarkerOptions().position(passengerPos)
						.icon(passengerIcon).zIndex(9).draggable(true);
				// The first reply adds the marker and later replies only move it, so addOverlay
				// runs once per screen.
				if (isFirst) {
					isFirst = false;
					passengerMarker = (Marker) mBaidumap.addOverlay(markerOptions);
				} else {
					passengerMarker.setPosition(passengerPos);
					mBaidumap.hideInfoWindow();
				}
				break;

			}

		}

	};

	/**
	 * Posts an empty query to HttpTaxiUrl.SEARCH off the UI thread; a null response or a parsed
	 * flag of "false" ends the task, and any other reply leaves the screen open.
	 */
	private void getUnFinishOrderInfo() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String response = HttpUtils.doPost(HttpTaxiUrl.SEARCH, "");
				Log.e("TTaskInfoActivity",
						response + "<<<<<<");
				return response;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result == null) {
					finishTask();
				} else {
					httpResp = ResolveJson.parseLoginResp(result);
					if (httpResp.getFlag().equals("false")) {
						finishTask();
					}
				}
			}
		}.execute();
	}

	/**
	 * Waits ten seconds on a plain thread, then posts ONCAR so that the button swap happens on the
	 * UI thread.
	 */
	private void onCar() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(ONCAR);
			}
		}).start();
	}

	/**
	 * Schedules UPDATEGPS after one second and then every five seconds on a daemon timer;
	 * onDestroy cancels the task.
	 */
	private void timing() {

		task = new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.what = UPDATEGPS;
				mHandler.sendMessage(message);
			}
		};

		timer = new Timer(true);

		timer.schedule(task, 1 * 1000, 5 * 1000);// 延时1S执行，每5S一次
	}

	/**
	 * Sends status 2 through changeStatus and closes the screen, both three seconds after the call
	 * and off the UI thread.
	 */
	private void finishTask() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(3 * 1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				changeStatus(2);

				finish();
			}
		}).start();

	}

	// 上传上车地址或目的地
	private void uploadAddress(final String url, final String postParams) {

		// Posts the upload off the UI thread; onPostExecute does not examine the reply.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				String response = HttpUtils.doPost(url, postParams);
				return response;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);

			}

		}.execute();

	}

	/**
	 * Reports a status byte keyed by the logged-in driver's phone; init() sends 1 and finishTask()
	 * sends 2.
	 */
	private void changeStatus(int status) {
		Driver_Struct driverstruct = new Driver_Struct();
		driverstruct.setStatus((byte) status);
		driverstruct.setDriver(CurrentStatus.driver_Info.getPhone());
		SendRealize.sendDriverStatus(driverstruct);
	}

	/**
	 * Builds the price request and a prefilled payment record (pay type 3, empty ThreeOrder) from
	 * the order, then hands both to TPriceDialog.
	 */
	private void showPriceDialog() {

		ForPriceStuct forPriceStuct = new ForPriceStuct();

		forPriceStuct.setDriver(CurrentStatus.driverPhone);
		forPriceStuct.setPassenger(driverStruct.getPassenger());
		forPriceStuct.setOrder(driverStruct.getOrder());
		forPriceStuct.setDriverName(CurrentStatus.driver_Info.getName());

		PayOK payOK = new PayOK();
		payOK.setDriver(CurrentStatus.driverPhone);
		payOK.setOrder(driverStruct.getOrder());
		payOK.setPassenger(driverStruct.getPassenger());
		payOK.setPayType((byte) 3);
		payOK.setThreeOrder("");

		dialog = new TPriceDialog(TTaskInfoActivity.this, forPriceStuct, payOK);

		dialog.show();
	}

	/**
	 * The order of these steps matters: driverStruct must be read before init(), and the handler
	 * must be registered so that replies reach this screen; driverStructsList is cleared only
	 * after setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_taskinfo);
		driverStruct = (NotifyDriverStruct) getIntent().getExtras()
				.getSerializable("values");
		ReceiveRealize.setOverhHandler(mHandler);
		init();
		timing();
		ConstanTaxi.driverStructsList.clear();
	}

	private SpeechSynthesizer mTts;

	private void init() {

		// Created first because handler cases speak through mTts.
		mTts = SpeechSynthesizer.createSynthesizer(mContext, null);

		// Sends status 1 as soon as the order screen opens.
		changeStatus(1);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.mv_map);
		mBaidumap = mMapView.getMap();
		mBaidumap.setOnMapClickListener(this);

		mSearch = RoutePlanSearch.newInstance();

		mSearch.setOnGetRoutePlanResultListener(this);

		// Uses the same micro-degree conversion as the passenger GPS reply; the results feed the
		// route search below.
		startLat = (double) driverStruct.getStart_lt() / 1000000; // 纬度
		startLon = (double) driverStruct.getStart_lg() / 1000000; // 经度
		endLat = (double) driverStruct.getEnd_lt() / 1000000; // 纬度
		endLon = (double) driverStruct.getEnd_lg() / 1000000; // 经度

		onCar = (Button) findViewById(R.id.onCar);
		onCar.setOnClickListener(this);

		jieDan = (Button) findViewById(R.id.jiedan);
		jieDan.setOnClickListener(this);

		// 设置起终点并搜索
		PlanNode stNode = PlanNode.withLocation(new LatLng(startLat, startLon));
		PlanNode enNode = PlanNode.withLocation(new LatLng(endLat, endLon));
		// The route arrives asynchronously in onGetDrivingRouteResult.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
				enNode));
		startAdd = (TextView) this.findViewById(R.id.address_start);
		endAdd = (TextView) this.findViewById(R.id.address_end);
		startAdd.setText(driverStruct.getStart_Site());
		endAdd.setText(driverStruct.getEnd_Site());
		
		pttBtn = (Button) findViewById(R.id.ptt);
		phoneBtn = (Button) findViewById(R.id.phone);

		pttBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);

		back = (TextView) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		// The back link is hidden by default and shown only for type 2 orders.
		back.setVisibility(View.GONE);

		if (driverStruct.getType() == 2) { // 电召可以返回到处理电话界面
			back.setVisibility(View.VISIBLE);
		}

		title = (TextView) this.findViewById(R.id.textView1);

		mBaidumap.setMyLocationEnabled(true);

		// Before pickup, the own-location layer uses NORMAL mode; the in-car reply switches it to
		// FOLLOWING.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaidumap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms in bd09ll coordinates, delivered to myListener.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mapType = (Button) findViewById(R.id.button1);
		mapType.setOnClickListener(this);

	}

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Pushes each fix into the own-location layer with a fixed direction of 100; the first fix
		 * also stores ll and zooms to level 17 there, and the route callbacks reuse that point.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaidumap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						17.0f);
				mBaidumap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Draws the first returned driving route and lets its overlay handle marker clicks; the
	 * animation after zoomToSpan then recentres on ll at zoom 17, so the final view is the first
	 * fix rather than the whole route.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result != null
				&& result.error != SearchResult.ERRORNO.NO_ERROR) {

		}
		// An ambiguous address draws nothing.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f);
			mBaidumap.animateMapStatus(u);
		}

	}

	@Override
	public void onMapClick(LatLng point) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	/**
	 * Driving route overlay whose start and end icons depend on useDefaultIcon.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}

	}

	/**
	 * Applies the same icon rule to transit routes drawn by onGetTransitRouteResult.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	/**
	 * Mirrors the driving callback for transit results; an ambiguous result fetches suggestions
	 * but does not use them.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或城市有岐义，通过以下接口获取建议查询信息
			result.getSuggestAddrInfo();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f);
			mBaidumap.animateMapStatus(u);
		}

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	/**
	 * The back key never reaches super, so it does not close the screen by itself; after drop-off
	 * it opens the confirmation dialog instead, and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (isJieDan) {
				back();
			}
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Asks whether to stop waiting for payment; "是" finishes the activity, and "否" only closes the
	 * dialog.
	 */
	private void back() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("是否不等待支付?");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNeutralButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) mContext).finish();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the traffic layer; the label names the mode the next tap will switch to.
		case R.id.button1:
			if (Traffic) {
				mapType.setText("路况");
				Traffic = false;
				mBaidumap.setTrafficEnabled(Traffic);
			} else {
				mapType.setText("普通");
				Traffic = true;
				mBaidumap.setTrafficEnabled(Traffic);
			}
			break;
		case R.id.back:
			finish();
			break;
		// Opens CallActivity for an outgoing PTT call; the passenger's details go into the static
		// CallActivity.mNotify, through the driver-named setters, before the activity starts.
		case R.id.ptt:
			Toast.makeText(mContext,"PTT对讲",Toast.LENGTH_SHORT).show();
			try {
				NotifyPassenger passenger = new NotifyPassenger();
				passenger.setDriver(this.driverStruct.getPassenger());
				passenger.setDriverMsId(this.driverStruct.getPassenger_MsId());
				passenger.setDriver_Name(this.driverStruct.getPassenger_name());
				CallActivity.mNotify = passenger;
				Intent callIntent = new Intent(mContext, CallActivity.class);
				callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				callIntent.putExtra("CallType", CallActivity.TYPE_CALL_OUT);
				mContext.startActivity(callIntent);
			} catch (Exception e) {
				e.getMessage();
			}
			break;
		// ACTION_CALL dials the passenger's number directly rather than opening the dialer.
		case R.id.phone:

			String number = driverStruct.getPassenger();
			try {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + number));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Only sends the in-car message; the screen changes when PASSENGER_IN_CARRESP arrives.
		case R.id.onCar: // 到达上车点了
			PassengerInCarStruct inCarStruct = new PassengerInCarStruct();
			inCarStruct.setDriver(CurrentStatus.driverPhone);
			inCarStruct.setPassenger(driverStruct.getPassenger());
			inCarStruct.setOrder(driverStruct.getOrder());
			inCarStruct.setType(driverStruct.getType());
			SendRealize.sendPassengerInCar(inCarStruct);

			break;
		case R.id.jiedan:
			// Disabled before sending, so repeated taps send only one out-of-car message. A refusal
			// (non-zero result) enables it again.
			jieDan.setEnabled(false);
			Passenger_Out_CarStuct out_CarStuct = new Passenger_Out_CarStuct();
			out_CarStuct.setDriver(CurrentStatus.driverPhone);
			out_CarStuct.setPassenger(driverStruct.getPassenger());
			out_CarStuct.setOrder(driverStruct.getOrder());
			SendRealize.sendPassengerOutCar(out_CarStuct);
			break;
		default:
			break;
		}
	}

	/**
	 * Added on the first passenger GPS reply and removed at pickup.
	 */
	private Marker passengerMarker = null;
	/**
	 * True until the first passenger GPS reply adds the marker.
	 */
	private boolean isFirst = true;

	BitmapDescriptor mCurrentMarker;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	private Timer timer = null;
	private TimerTask task = null;
	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Icon for the passenger marker, loaded when the activity is constructed.
	 */
	BitmapDescriptor passengerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_passenger);

	/**
	 * Request for the passenger's position, rebuilt on each UPDATEGPS tick.
	 */
	private GetMsGps getMsGps = null;

	/**
	 * Forwards the activity's pause and resume calls to the MapView so that the map follows the
	 * screen's lifecycle.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Cancels the polling task so that no further UPDATEGPS messages are posted, then releases the
	 * route search, stops location updates and turns off the own-location layer before destroying
	 * the map view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		task.cancel();
		mSearch.destroy();
		mLocClient.stop();
		// 关闭定位图层
		mBaidumap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}

	/**
	 * The driver's first location fix, set by MyLocationListenner; both route callbacks use it as
	 * the final map centre.
	 */
	LatLng ll = null;
}
