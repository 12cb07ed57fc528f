package com.example.util;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.MSStruct;
import com.belterix.taxi.R;

import java.util.HashMap;

/**
 * 地图上标出组内成员 (bizType 1001) 或单个成员 (1002, 第 item 个) 的位置。
 */
public class MapMarker {

	private String mGroupId;
	private int mItem;
	private int mBizType;
	/** One marker per member id, so a second Show moves the markers instead of adding more. */
	private HashMap<String, Marker> mMarkers = new HashMap<String, Marker>();

	public MapMarker(String grpId, int item, int bizType) {
		mGroupId = grpId;
		mItem = item;
		mBizType = bizType;
	}

	public static GroupStruck getToGroupIdIncept(String grpId) {
		return CurrentStatus.getGroup(grpId);
	}

	/**
	 * Members whose Baidu position is still 0,0 (none received yet) get no marker.
	 */
	public void Show(Context context, BaiduMap baiduMap) {
		GroupStruck group = getToGroupIdIncept(mGroupId);
		if (group == null) {
			return;
		}
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		for (int i = 0; i < group.members.size(); i++) {
			if (mBizType == 1002 && i != mItem) {
				continue;
			}
			MSStruct ms = group.members.get(i);
			if (ms.position.lat_baidu == 0 && ms.position.lon_baidu == 0) {
				continue;
			}
			LatLng ll = new LatLng(ms.position.lat_baidu, ms.position.lon_baidu);
			Marker marker = mMarkers.get(ms.ms_id);
			if (marker == null) {
				marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(ll).icon(icon).zIndex(9));
				mMarkers.put(ms.ms_id, marker);
			} else {
				marker.setPosition(ll);
			}
		}
	}
}
