// Stand-in for the Baidu search SDK's TransitRouteResult: the answer of a transit search. The stand-in offers
// no transit search, so none is made; the app's listener only names the type.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SuggestAddrInfo;

import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> mRouteLines;
	private final SuggestAddrInfo mSuggestAddrInfo;

	TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines, SuggestAddrInfo suggestAddrInfo) {
		super(error);
		mRouteLines = routeLines;
		mSuggestAddrInfo = suggestAddrInfo;
	}

	public List<TransitRouteLine> getRouteLines() {
		return mRouteLines;
	}

	public SuggestAddrInfo getSuggestAddrInfo() {
		return mSuggestAddrInfo;
	}
}
