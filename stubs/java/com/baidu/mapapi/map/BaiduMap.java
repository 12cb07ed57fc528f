// Stand-in for the Baidu map SDK's BaiduMap: keeps what it is given (overlays, my-location layer and data,
// map status, map type, traffic flag, listeners) and gives it back through its getters; it draws nothing.
// In FOLLOWING mode each new my-location data moves the map's centre to it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f); // 默认北京, 12级
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mTrafficEnabled = false;
	private boolean mMyLocationEnabled = false;
	private MyLocationConfiguration mMyLocationConfiguration;
	private MyLocationData mMyLocationData;
	private OnMapClickListener mOnMapClickListener;
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap() {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return mMyLocationConfiguration;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
		if (mMyLocationEnabled && mMyLocationConfiguration != null
				&& mMyLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			mMapStatus = new MapStatus(new LatLng(data.latitude, data.longitude), mMapStatus.zoom);
		}
	}

	public MyLocationData getMyLocationData() {
		return mMyLocationData;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public int getMapType() {
		return mMapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		mTrafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return mTrafficEnabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
	}

	/** 无动画，直接改变地图状态 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mMapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		mOverlays.add(overlay);
		return overlay;
	}

	/** The overlays on the map, in the order added (a removed one leaves the list). */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void hideInfoWindow() {
		// 不显示信息窗口，没有可隐藏的
	}
}
