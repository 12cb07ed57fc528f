package com.example.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belterix.call.SysConstant;
import com.belterix.common.PubApp;
import com.belterix.map.BaiduPoi;
import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;
import com.belterix.taxi.data.ConstanTaxi;

/**
 * 全局唯一的百度定位: 每次定位结果写入 ConstanTaxi，交给 LocationListener，
 * 并通过 ThreadBDADDRES 记下本机 (CurrentStatus.ms_id) 的位置和地址。
 */
public class MyLocationClient implements BDLocationListener {

	public interface LocationListener {
		void SendLocation(BDLocation bdLocation);
	}

	private static MyLocationClient mInstance;
	private Context mContext;
	private LocationListener mListener;
	/**
	 * The running client, null while stopped (LockLayer_Activity starts one only when it is null).
	 */
	public LocationClient client;

	public static MyLocationClient getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MyLocationClient(context.getApplicationContext());
		}
		return mInstance;
	}

	private MyLocationClient(Context context) {
		mContext = context;
	}

	public void setLocationListener(LocationListener listener) {
		mListener = listener;
	}

	// 启动定位, 已启动则不变
	public void StartRequest() {
		StartRequest(false);
	}

	/**
	 * restart: a running client is restarted too, so that a new CurrentStatus.gps_update is used.
	 */
	public void StartRequest(boolean restart) {
		if (client == null) {
			client = new LocationClient(mContext);
			client.registerLocationListener(this);
		} else if (restart) {
			client.stop();
		} else {
			return;
		}
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A span under 1000 ms would give a single fix, so the client reports at least every second.
		option.setScanSpan(Math.max(CurrentStatus.gps_update, 1000));
		client.setLocOption(option);
		client.start();
	}

	// 停止定位
	public void StopRequest() {
		if (client != null) {
			client.stop();
			client.unRegisterLocationListener(this);
			client = null;
		}
	}

	// 立即请求一次定位 (仅在已启动时)
	public void requestLocation() {
		if (client != null) {
			client.requestLocation();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		ConstanTaxi.lat = location.getLatitude();
		ConstanTaxi.lon = location.getLongitude();
		ConstanTaxi.speed = location.getSpeed();
		ConstanTaxi.radius = location.getRadius();
		// The SDK gives no address when it found none; the last one is kept.
		if (location.getAddrStr() != null) {
			ConstanTaxi.myAddres = location.getAddrStr();
		}
		// The last fix centres the map next time (PrefsSetting), and the PTT screen uploads it.
		PrefsSetting.saveLastPosition(location.getLatitude(), location.getLongitude());
		mContext.sendBroadcast(new Intent(SysConstant.BROADCAST_LOCATION_REFRESH));
		// The fix is already in Baidu coordinates, so both pairs of the poi hold it.
		BaiduPoi poi = new BaiduPoi(location.getLatitude(), location.getLongitude(), location.getSpeed(),
				CurrentStatus.ms_id);
		poi.lat_baidu = poi.lat;
		poi.lon_baidu = poi.lon;
		PubApp.sys_executorTh.execute(new ThreadBDADDRES(mContext, CurrentStatus.ms_id, poi));
		if (mListener != null) {
			mListener.SendLocation(location);
		}
	}
}
