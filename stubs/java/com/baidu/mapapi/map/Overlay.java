// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap stand-in; remove() takes it off.
package com.baidu.mapapi.map;

public abstract class Overlay {

	private final BaiduMap mMap;

	Overlay(BaiduMap map) {
		mMap = map;
	}

	public void remove() {
		mMap.getOverlays().remove(this);
	}
}
