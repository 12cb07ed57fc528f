// Stand-in for the Baidu map SDK's MapPoi: a point of interest clicked on the map. The stand-in renderer shows
// no points of interest, so none is ever made; the app only names the type.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
