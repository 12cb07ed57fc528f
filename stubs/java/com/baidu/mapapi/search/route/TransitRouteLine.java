// Stand-in for the Baidu search SDK's TransitRouteLine: one public-transport route from start to end. The
// stand-in offers no transit search, so none is made; TransitRouteOverlay takes it.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class TransitRouteLine extends RouteLine {

	TransitRouteLine(RouteNode starting, RouteNode terminal) {
		super(starting, terminal);
	}
}
