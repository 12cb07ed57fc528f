/*
 * Pairs a latitude offset with a longitude offset, both set by the constructor.
 */
package com.belterix.map;

public class MarsOffset{
	public double latOffset;
	public double lngOffset;
	public MarsOffset(double lat,double lng) {
		latOffset =lat;
		lngOffset =lng;
	}
}
