// Part of the stand-in for the Baidu map SDK's sample route overlays (overlayutil): shows a route line on the
// BaiduMap stand-in as a start marker and a terminal marker, with the icons of getStartMarker/getTerminalMarker.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

abstract class RouteOverlay extends OverlayManager {

	RouteLine mRouteLine = null;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine != null) {
			options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
					.icon(getStartMarker()).zIndex(10));
			options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
					.icon(getTerminalMarker()).zIndex(10));
		}
		return options;
	}

	/** 覆写此方法以改变默认起点图标 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 覆写此方法以改变默认终点图标 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// 路线节点点击不做处理，交由地图默认处理
		return false;
	}
}
