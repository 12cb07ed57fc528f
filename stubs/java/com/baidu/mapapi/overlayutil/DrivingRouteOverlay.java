// Stand-in for the Baidu map SDK's sample DrivingRouteOverlay (overlayutil): shows a DrivingRouteLine on the
// BaiduMap stand-in as a start marker and a terminal marker (RouteOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteOverlay {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}
}
