// Stand-in for the Baidu search SDK's DrivingRouteResult: the answer of RoutePlanSearch.drivingSearch.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> mRouteLines;

	DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
		super(error);
		mRouteLines = routeLines;
	}

	public List<DrivingRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
