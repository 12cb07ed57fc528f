/*
 * Holds app-wide driver state in static fields and persists some of it in the private preference
 * file named share. Each get method reads one key into its static field rather than returning it.
 * Each save method writes one key with a synchronous commit and leaves the field alone, so a field
 * shows a saved value only after the matching get runs. setContext must be called first, since
 * every preference method dereferences the stored context.
 */
package com.belterix.taxi.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.NotifyDriverStruct;
import com.belterix.taxi.TRegisteredActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ConstanTaxi {
	
	public static String PreferencesOrder = "all";
	public static int range = 0;
	public static  String startTime = "";
	public static String myAddres = "";
	public static double lat = 0;
	public static double lon = 0;
	public static float speed = 0;
	public static float radius = 0;
	public static boolean isBusy = false;
	public static boolean isDH = false;
	public static  String endTime = "";
	public static ArrayList<NotifyDriverStruct> driverStructsList = new ArrayList<NotifyDriverStruct>();
	
	public static boolean oderType = true;

	/**
	 * Shared by all preference methods, and null until setContext runs.
	 */
	private static Context mContext = null;

	public static void setContext( Context context){
		mContext = context;
	}
	/**
	 * Builds two Baidu map points and formats the DistanceUtil result with the pattern "#", which
	 * rounds to a whole number, e.g. 1234.56 becomes "1235".
	 */
	public static String getDistance(double slatitude, double slongitude,
			double clatitude, double clongitude) {
		LatLng sjLng = new LatLng(slatitude, slongitude);
		LatLng ckLng = new LatLng(clatitude, clongitude);

		double distances = DistanceUtil.getDistance(sjLng, ckLng);

		DecimalFormat df = new DecimalFormat("#");

		return df.format(distances);
	}
	
	
	/**
	 * Branches on the driver's infoIntegrity. For "0" or "1" it clears isLoginOver, copies the
	 * phone into CurrentStatus and opens TRegisteredActivity with that value as the item extra.
	 * Any other value sets isLoginOver. The parameter hides the static context, so the caller's
	 * context starts the activity.
	 */
	public static void checkRegistration( Context mContext ){
		if (CurrentStatus.driver_Info.getInfoIntegrity().equals("0")) {

			CurrentStatus.driverPhone = CurrentStatus.driver_Info.getPhone();
			CurrentStatus.isLoginOver = false;

			Intent intent = new Intent(mContext,
					TRegisteredActivity.class);
			intent.putExtra("item", 0);
			mContext.startActivity(intent);

		} else if (CurrentStatus.driver_Info.getInfoIntegrity().equals("1")) {

			CurrentStatus.isLoginOver = false;
			CurrentStatus.driverPhone = CurrentStatus.driver_Info.getPhone();

			Intent intent = new Intent(mContext,
					TRegisteredActivity.class);
			intent.putExtra("item", 1);

			mContext.startActivity(intent);
		} else {
			CurrentStatus.isLoginOver = true;

		}
	}
	
	/**
	 * Defaults to false when the key was never saved.
	 */
	public static void getDH(){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		isDH = share.getBoolean("isDH", false);
	}
	
	public static void saveDH( boolean isDH){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putBoolean("isDH", isDH);
		editor.commit();
	}
	
	/**
	 * Gives an empty string when no start time is saved; getendTime does the same for endTime.
	 */
	public static void getstartTime(){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		startTime = share.getString("startTime", "");
	}
	
	public static void savestartTime( String startTime ){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString("startTime", startTime);
		editor.commit();
	}
	
	public static void getendTime(){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		endTime = share.getString("endTime", "");
	}
	
	public static void saveendTime( String endTime ){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString("endTime", endTime);
		editor.commit();
	}
	
	/**
	 * Defaults to 0, matching range's initial value.
	 */
	public static void getRange(){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		range = share.getInt("range", 0);
	}
	
	public static void saveRange( int range ){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putInt("range", range);
		editor.commit();
	}
	
	
	/**
	 * The key taskType backs the field oderType, and it defaults to true.
	 */
	public static void getTaskType(){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		oderType = share.getBoolean("taskType", true);
	}
	
	public static void saveTaskType( boolean b ){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putBoolean("taskType", b);
		editor.commit();
	}
	
	/**
	 * The key orderType backs PreferencesOrder and defaults to "all", the same as the field's
	 * initial value.
	 */
	public static void getOrder(){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		PreferencesOrder = share.getString("orderType", "all");
	}
	
	public static void saveOrder( String type ){
		SharedPreferences share = mContext.getSharedPreferences("share",Activity.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString("orderType", type);
		editor.commit();
	}
	
	
}
