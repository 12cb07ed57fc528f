/*
 * Holds the values needed to show one member's map position and label.
 */
package com.belterix.struct;

import android.view.ViewGroup;

import com.belterix.map.BaiduPoi;

public class MSPosShow {
	public int overnum=0;
	public BaiduPoi ms_pos;
	public String ms_id;
	public String ms_name;
	public ViewGroup.LayoutParams layoutParam;
}
