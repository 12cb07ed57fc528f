// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes BitmapDescriptor stand-ins from resources.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
