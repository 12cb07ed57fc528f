// Stand-in for the Baidu map SDK's Marker: an icon at a position on the BaiduMap stand-in.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private LatLng mPosition;
	private final BitmapDescriptor mIcon;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
		super(map);
		mPosition = position;
		mIcon = icon;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
