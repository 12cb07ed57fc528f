// Stand-in for the Baidu map SDK's sample TransitRouteOverlay (overlayutil): shows a TransitRouteLine on the
// BaiduMap stand-in as a start marker and a terminal marker (RouteOverlay).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends RouteOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		mRouteLine = line;
	}
}
