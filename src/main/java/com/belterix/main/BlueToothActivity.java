/*
 * Keeps two parallel lists, devices and their status texts, and an inner adapter draws them. The
 * index chosen links every connector callback to one row. A tap turns Bluetooth on if it is off,
 * creates a fresh connector and starts connecting. Each BlueToothConnectResult callback then
 * rewrites that row's text. Tapping a row that already reads as connected closes the link instead.
 */
package com.belterix.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belterix.bluetooth.BlueToothConnectResult;
import com.belterix.bluetooth.BluetoothConnect;
import com.belterix.taxi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备：lists the bonded devices; choosing one connects the PTT device through
 * BluetoothConnect, choosing it again while connected closes it, and the chosen row shows how
 * that goes.
 */
public class BlueToothActivity extends Activity implements BlueToothConnectResult {

	private ListView lv_bluetooth;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothConnect mBluetoothConnect;
	/**
	 * Index-aligned with mStates: entry i of each list describes the same row, so both must change
	 * together.
	 */
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private List<String> mStates = new ArrayList<String>();
	/**
	 * -1 until the first tap. Callbacks only arrive after a tap has set it, because the connector
	 * is created in that tap.
	 */
	private int chosen = -1;
	private BtAdapter adapter = new BtAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth);
		findViewById(R.id.btn_goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getBondedDevices lists paired devices only, so unpaired devices never appear; each row
		// starts with the paired status text.
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			mDevices.add(device);
			mStates.add("已配对");
		}
		lv_bluetooth = (ListView) findViewById(R.id.lv_bluetooth);
		lv_bluetooth.setAdapter(adapter);
		lv_bluetooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 再点已连接的设备则断开
				if (position == chosen && "已连接".equals(mStates.get(position))) {
					// Uses the connector made by the earlier tap; the row text changes later,
					// through the closeBluetooth callback.
					mBluetoothConnect.closeBluetooth();
					return;
				}
				chosen = position;
				setState("正在连接...");
				if (!bluetoothAdapter.isEnabled()) {
					// enable returns at once and the radio turns on asynchronously while the
					// connector starts.
					bluetoothAdapter.enable();
				}
				// A new connector binds afresh, so a tap after three failures searches again. The
				// application context keeps the device connected when this screen closes.
				mBluetoothConnect = new BluetoothConnect(getApplicationContext(), BlueToothActivity.this);
				mBluetoothConnect.connectBluetooth();
			}
		});
	}

	private void setState(String state) {
		// Writes at chosen, the most recently tapped row, then redraws the list.
		mStates.set(chosen, state);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void bluetoothfind(boolean found) {
		setState(found ? "已找到" : "未找到该设备");
	}

	@Override
	public void connectSuccess(boolean success) {
		// A failed attempt reads as retrying; the final text after repeated failures arrives
		// through connect3Loser.
		setState(success ? "已连接" : "连接失败,正在重试...");
	}

	@Override
	public void connect3Loser(String text) {
		setState(text);
	}

	@Override
	public void closeBluetooth() {
		setState("已断开");
	}

	private class BtAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the list is built once and never reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and all three texts are set every time, so no text from
			// another device is left behind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_bluetooth, null);
			}
			((TextView) convertView.findViewById(R.id.tv_btname)).setText(mDevices.get(position).getName());
			((TextView) convertView.findViewById(R.id.tv_btmac)).setText(mDevices.get(position).getAddress());
			((TextView) convertView.findViewById(R.id.tv_btstate)).setText(mStates.get(position));
			return convertView;
		}
	}
}
