/*
 * Holds one point awaiting conversion: its source latitude, longitude, speed and id, plus the
 * converted coordinates filled in once a response arrives.
 */
package com.belterix.map;

public class BaiduPoi{
	public String ms_id ="";
	public double lat;
	public double lon;
	public float speed;
	public String address ="";
	public double lat_baidu;
	public double lon_baidu;
	public BaiduPoi(){
	}
	public BaiduPoi(double la,double lo,float sp,String msid) {
		ms_id =msid;
		lat =la;
		lon =lo;
		speed =sp;
	}
}
