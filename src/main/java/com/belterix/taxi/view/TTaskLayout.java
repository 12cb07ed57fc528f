/*
 * Shows a new order offered to the driver, reads it aloud and lets the driver try to grab it.
 * onCreate takes the NotifyDriverStruct from the intent, registers mHandler with ReceiveRealize
 * and fills the screen, and tapping grab sends one DRIVER_JIEDAN request. The reply arrives in
 * mHandler: result 0 opens the trip screen with the same order and closes this one, and any other
 * result shows the failure layout. A passenger cancel for this order closes the screen, and
 * onDestroy clears the handler.
 */
package com.belterix.taxi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.Driver_JiedanRespStruct;
import com.belterix.struct.Driver_JiedanStruct;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.taxi.R;
import com.belterix.taxi.TMainActivity;
import com.belterix.taxi.TTaskInfoActivity;
import com.belterix.taxi.data.ConstanTaxi;

/**
 * 新订单界面：显示并播报订单，抢单。
 * Started by BizSingleCall.startTask with the NotifyDriverStruct under "values".
 */
public class TTaskLayout extends Activity implements View.OnClickListener {

	private Context mContext = this;
	private NotifyDriverStruct driverStruct = null;
	private SpeechSynthesizer mTts;
	private Button grabBtn = null;

	/**
	 * The driver handler of ReceiveRealize: grab reply and order cancel.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case StaticMsg.DRIVER_JIEDAN_RESP:
				Driver_JiedanRespStruct resp = (Driver_JiedanRespStruct) msg.getData().getSerializable("RESULT");
				// Only 0 counts as success; any other result code keeps the driver here on the
				// fail layout, whose button2 only closes the screen.
				if (resp.getResult() == 0) {
					mTts.startSpeaking("抢单成功", null);
					Intent intent = new Intent(mContext, TTaskInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("values", driverStruct);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else {
					mTts.startSpeaking("抢单失败", null);
					setContentView(R.layout.activity_t_task_fail);
					// setContentView replaced all views, so the close button of the new layout
					// needs its listener set again.
					findViewById(R.id.button2).setOnClickListener(TTaskLayout.this);
				}
				break;
			case StaticMsg.PASSENGER_CANCEL:
				// 订单被乘客取消了
				if (("" + msg.getData().getLong("result")).equals("" + driverStruct.getOrder())) {
					mTts.startSpeaking("订单已被乘客取消!", null);
					Toast.makeText(mContext, "订单已被乘客取消!", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_task);
		driverStruct = (NotifyDriverStruct) getIntent().getExtras().getSerializable("values");
		ReceiveRealize.setDriverHandle(mHandler);
		// The order is on screen now, so TMainActivity's onStart does not push it again.
		ConstanTaxi.driverStructsList.clear();
		// init speaks through mTts, so the synthesizer must exist before init runs.
		mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed: the trip screen alone handles a passenger cancel from here on.
		ReceiveRealize.setDriverHandle(null);
	}

	private void init() {
		TextView type = (TextView) findViewById(R.id.type);
		TextView time = (TextView) findViewById(R.id.time);
		TextView startAdd = (TextView) findViewById(R.id.address_start);
		TextView endAdd = (TextView) findViewById(R.id.address_end);
		TextView distance = (TextView) findViewById(R.id.distance);
		TextView money = (TextView) findViewById(R.id.money);
		grabBtn = (Button) findViewById(R.id.button1);
		grabBtn.setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);

		String txt = "新订单,从" + driverStruct.getStart_Site() + "到" + driverStruct.getEnd_Site();
		// Type 2 is a booked order with a start time; any other type is treated as immediate and
		// hides the time view.
		if (driverStruct.getType() == 2) {
			// The same month-day and hour-minute text is both shown and added to the spoken
			// announcement.
			String yuyue = TMainActivity.transferLongToDate("MM-dd HH:mm", driverStruct.getTime());
			type.setText("预约");
			time.setText(yuyue);
			txt = "预约" + txt + ",时间" + yuyue;
		} else {
			type.setText("实时");
			time.setVisibility(View.GONE);
		}
		startAdd.setText(driverStruct.getStart_Site());
		endAdd.setText(driverStruct.getEnd_Site());
		// Start points come in millionths of a degree; the distance is in metres.
		distance.setText("距您" + ConstanTaxi.getDistance(ConstanTaxi.lat, ConstanTaxi.lon,
				driverStruct.getStart_lt() / 1E6, driverStruct.getStart_lg() / 1E6)
				+ "米,全程" + driverStruct.getPath_length() + "公里");
		// The estimated price comes in whole yuan (only the fares of FOR_PRICE and PAY_OK are in tenths).
		money.setText("预估" + driverStruct.getPrice() + "元");
		mTts.startSpeaking(txt, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: // 抢单
			// Disabled so one tap sends one request; the reply comes as DRIVER_JIEDAN_RESP.
			grabBtn.setEnabled(false);
			Driver_JiedanStruct jiedanStruct = new Driver_JiedanStruct();
			jiedanStruct.Driver = CurrentStatus.driver_Info.getPhone();
			jiedanStruct.Order = driverStruct.getOrder();
			// The path length is cut to a whole number, so 12.7 is sent as 12.
			jiedanStruct.Path_length = (int) driverStruct.getPath_length();
			SendRealize.sendDRIVER_JIEDAN(jiedanStruct);
			break;
		// Closing without grabbing sends nothing to the server.
		case R.id.button2:
			finish();
			break;
		}
	}
}
