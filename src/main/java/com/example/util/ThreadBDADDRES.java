package com.example.util;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belterix.common.PubApp;
import com.belterix.map.BaiduPoi;
import com.belterix.setting.CurrentStatus;

/**
 * Stores the given position as the current one, then starts a reverse geocode whose address is
 * written for mMsId once the callback arrives.
 */
public class ThreadBDADDRES implements Runnable,OnGetGeoCoderResultListener{
	
	
	private Context mContext;
	private BaiduPoi mPoi;
	private GeoCoder  mSearch;
	private String  mMsId;
	
	public ThreadBDADDRES(Context context,String msId,BaiduPoi poi) {
		//初始化地址解析服务
		mSearch=GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mContext=context;
		mMsId=msId;
		mPoi=poi;
		
	}

	@Override
	public void run() {
		if (mContext==null||mMsId==null||mMsId.equals("")||mPoi==null) {
			return;
		}

		
		// The position is stored before the lookup starts, so it is kept even if no address comes
		// back.
		CurrentStatus.setMS_Position(mPoi);
			
		LatLng ptCenter = new LatLng(mPoi.lat,mPoi.lon);
		// 反Geo搜索
		 mSearch.reverseGeoCode(new ReverseGeoCodeOption()
		                .location(ptCenter));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result!=null&&result.getAddress()!=null) {
			PubApp.sys_executorTh.execute(new ThreadWriteAddres(mMsId, result.getAddress()));
		}
		 // Each instance owns its GeoCoder and destroys it after the first reverse result, with or
		 // without an address, so an instance serves one lookup.
		 mSearch.destroy();
	}


}
