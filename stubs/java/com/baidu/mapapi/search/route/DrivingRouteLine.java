// Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(RouteNode starting, RouteNode terminal) {
		super(starting, terminal);
	}
}
