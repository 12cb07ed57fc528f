/*
 * Static list of Activity objects, shared process-wide, filled and read by callers.
 */
package com.belterix.db;

import android.app.Activity;

import java.util.ArrayList;

public class Back_Activity {
	
	public static ArrayList<Activity> activities=new ArrayList<Activity>();
	
}
