/*
 * Holds the app's broadcast action names and the isCalling flag that CallActivity keeps current,
 * plus helpers that store the last position in SharedPreferences. Coordinates are stored as longs
 * in millionths of a degree and read back as doubles.
 */
package com.belterix.call;

import android.content.SharedPreferences;

import com.belterix.map.BaiduPoi;

	/**
	* 系统常量
	*/
	public class SysConstant {
		
		public static final String SHAREDFILENAME="com_cntaxiclient_dh";
		public static final String BROADCAST_START_LOCATION="com.broadcast.DH.start.location";
		public static final String BROADCAST_LOCATION_DIALOG="com.broadcast.DH.start.location.dialog";
		public static final String BROADCAST_LOCATION_REFRESH="com.broadcast.DH.start.location.REFRESH";
		public static final String BROADCAST_INCOMING_CALL="com.broadcast.DH.MSG_INCOMING_CALL";
		public static final String BROADCAST_INCOMING_MESSAGE="com.broadcast.DH.MSG_INCOMING_MESSAGE";
		//呼叫界面是否处于显示中
		public static  boolean isCalling=false;
		
		public static final String ACCOUT_HEAD="8603110000";
		/**
		 * Returns null for null preferences; missing keys fall back to the stored defaults, for
		 * example 39922350 / 1000000.0 = 39.92235 for lat.
		 */
		public static BaiduPoi   getLastPosition(SharedPreferences Shared){
			if(Shared==null)
				return null;
			
			long lat=	Shared.getLong("lat", 39922350);
			long lon=	Shared.getLong("lon", 116380338);
			BaiduPoi  mPoi=new BaiduPoi();
			mPoi.ms_id="";
			mPoi.lat_baidu=lat/1000000.0;
			mPoi.lon_baidu=lon/1000000.0;
	 		
			return mPoi;
		}
		
		/**
		 * Shared must not be null; each value is rounded to a millionth of a degree, so 39.9223504
		 * is stored as 39922350.
		 */
		public static void  saveLastPosition(SharedPreferences Shared,double lat,double lon){
			 
			 SharedPreferences.Editor editor;
			 editor=Shared.edit();
			 editor.putLong("lat", Math.round(lat*1000000));
			 editor.putLong("lon",Math.round(lon*1000000));
			 // commit() writes synchronously, so the values are on disk when this returns.
			 editor.commit();
		}
	}
