/*
 * Shows a Baidu map with the traffic layer on, centred at zoom 15 on the last position stored in
 * ConstanTaxi; the back text closes the screen. The MapView's pause, resume and destroy are
 * forwarded from the matching activity lifecycle calls, as the map SDK expects.
 */
package com.belterix.taxi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belterix.taxi.data.ConstanTaxi;

/**
 * 路况界面：the map with the traffic layer on, centred on the own position.
 */
public class TRoadInfoActivity extends Activity implements View.OnClickListener {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private TextView back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_t_roadinfo);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Turns on the live traffic colouring on top of the base map.
		mBaiduMap.setTrafficEnabled(true);
		// ConstanTaxi.lat/lon hold the last fix of the location client.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(ConstanTaxi.lat, ConstanTaxi.lon), 15.0f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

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

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
