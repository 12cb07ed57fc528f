// Stand-in for the Baidu search SDK's WalkingRouteResult: the answer of a walking search. The stand-in offers
// no walking search, so none is made; the app's listener only names the type.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {

	WalkingRouteResult(ERRORNO error) {
		super(error);
	}
}
