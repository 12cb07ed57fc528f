// Stand-in for the Baidu map SDK's sample OverlayManager (overlayutil, the code apps copy): puts the overlays
// that a subclass describes onto the BaiduMap stand-in and centres the map on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	BaiduMap mBaiduMap = null;
	List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 覆写此方法设置要管理的Overlay列表 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** 将所有Overlay 添加到地图上 */
	public final void addToMap() {
		for (OverlayOptions option : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/** 缩放地图，使所有Overlay都在合适的视野内 */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		int n = 0;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
				LatLng p = ((Marker) overlay).getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLon = Math.min(minLon, p.longitude);
				maxLon = Math.max(maxLon, p.longitude);
				n++;
			}
		}
		if (n == 0) {
			return;
		}
		MapStatus.Builder builder = new MapStatus.Builder().target(new LatLng((minLat + maxLat) / 2,
				(minLon + maxLon) / 2));
		double span = Math.max(maxLat - minLat, maxLon - minLon);
		if (span > 0) {
			// 经纬度跨度为 360/2^zoom 时正好占满一屏
			builder.zoom((float) Math.min(21, Math.max(3, Math.log(360 / span) / Math.log(2))));
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}
}
