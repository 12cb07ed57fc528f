// Stand-in for the Baidu search SDK's GeoCodeResult: the answer of a forward geocode. The stand-in offers no
// forward geocode, so none is made; the app's listener only names the type.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	GeoCodeResult(ERRORNO error) {
		super(error);
	}
}
