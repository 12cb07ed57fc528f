/*
 * Batches queued GPS points into HTTP GET requests to the Baidu geoconv coordinate service and
 * passes each converted point to ReceiveRealize.receiveBaiduPoi. Callers queue points with
 * addRequestData and launch the worker thread with startBaiduUtils. The worker polls requestList,
 * sleeping two seconds when it is empty; otherwise it drains up to 50 points into one
 * semicolon-separated coords query. Results are paired with the batch by array position. stop sets
 * a flag that ends the loop and suppresses delivery of any results still being processed.
 */
package com.belterix.map;

import com.belterix.common.Log;
import com.belterix.ptt.ReceiveRealize;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduUtils implements Runnable{
	private static final int HTTP_CONN_WAITIME =2000;
	private static final int EXC_WAITIME =2000;
	private static BaiduUtils baiduUtils =null;
	private String BAIDU_REQUEST ="http://api.map.baidu.com/geoconv/v1/?from=1&to=5&ak=YOUR_BAIDU_AK&coords=";
	// Callers add while the worker thread removes in dealList.
	List<BaiduPoi> requestList =Collections.synchronizedList(new ArrayList<BaiduPoi>());
	/**
	 * Set and cleared by run so that startBaiduUtils does not start a second worker while one is
	 * looping.
	 */
	private boolean isRunning =false;
	private boolean isForcedStop =false;
	
	private Object wlock =new Object();
	public static BaiduUtils getInstance(){
		if (baiduUtils ==null) {
			baiduUtils =new BaiduUtils();
		}
		return baiduUtils;
	}

	/**
	 * The stop flag is cleared first, so if stop is followed by a quick restart while the old
	 * thread is still running, that thread simply keeps looping and no new thread is created.
	 */
	public void startBaiduUtils(){
		isForcedStop =false;
		if (!isRunning) {
			new Thread(this).start();
		}
	}
	public void stop(){
		isForcedStop =true;
	}
	public void addRequestData(double lat,double lon,float speed,String msid){
		BaiduPoi baiduPoi =new BaiduPoi(lat, lon, speed, msid);
		requestList.add(baiduPoi);
	}
	/**
	 * Only an HTTP 200 response is parsed, and only its first body line is read. On any other
	 * status, the points already removed from requestList for this batch are dropped.
	 */
	public void GetBaiduLocation(String query,List<BaiduPoi> queryLsit) throws Exception{
		String params = BAIDU_REQUEST +query;
		URL urlBaidu=new URL(params);
		HttpURLConnection conn=(HttpURLConnection) urlBaidu.openConnection();
		conn.setRequestMethod("GET");//默认的额
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setConnectTimeout(HTTP_CONN_WAITIME);
		conn.setReadTimeout(HTTP_CONN_WAITIME);
		conn.setRequestMethod("GET");
		conn.setUseCaches(false);
		int i=conn.getResponseCode();
		Log.e("BaiduPoi", "getResponseCode:"+i+",url:"+params);
		if(i==200){
			InputStream in=conn.getInputStream();
			BufferedReader reader=new BufferedReader(new InputStreamReader(in));
			
			String lines=reader.readLine();//得到json数据
			
			conVertJSON(lines,queryLsit);
			
			reader.close();
		}
		conn.disconnect();
	}
	/**
	 * Points are updated only when status is 0 and the result count equals the batch size. Each
	 * step removes the head of query and pairs it with result[i], taking x as longitude and y as
	 * latitude. Any parse error is swallowed, and the batch is lost.
	 */
	private void conVertJSON(String json,List<BaiduPoi> query){
		int num =query.size();
		try {
			JSONObject jsonObj =new JSONObject(json);
			Log.e("BaiduPoi", "json:"+jsonObj.getInt("status"));
			if (jsonObj.getInt("status") ==0) {
				JSONArray result =jsonObj.getJSONArray("result");
				if (result.length() == num) {
					for (int i = 0; i < num; i++) {
						BaiduPoi poi = query.remove(0);
						JSONObject xy = (JSONObject) result.get(i);
						
						poi.lon_baidu = xy.getDouble("x");
						poi.lat_baidu = xy.getDouble("y");
						
						// Once stop has been called, points are still converted but are no longer
						// delivered.
						if (!isForcedStop) {
							//接收信息
							ReceiveRealize.receiveBaiduPoi(poi);
						}
					}
				}
			}
		}catch (Exception e) {
		}
	}
	@Override
	public void run() {
		isRunning =true;
		loopGetPoi();
		isRunning =false;
	}
	private void loopGetPoi() {
		while (!isForcedStop) {
			if (requestList.size() >0) {
				dealList();
			}else{
				try {
					Thread.sleep(EXC_WAITIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * With three points queued, the loop builds "lon1,lat1;lon2,lat2;lon3,lat3", and queryList
	 * keeps the same order for matching results.
	 */
	private synchronized void dealList() {
		synchronized (wlock) {
			int i =0;
			String res ="";
			List<BaiduPoi> queryList =new ArrayList<BaiduPoi>();
			// A request carries at most 50 points; any remainder is handled on the next loop pass.
			while(i <50 && requestList.size() >0 && !isForcedStop){
				BaiduPoi poi =requestList.remove(0);
				if (i ==0) {
					res =poi.lon +"," +poi.lat;
				}else{
					res +=";"+poi.lon +"," +poi.lat ;
				}
				i++;
				queryList.add(poi);
			}
			//发送到百度
			if (i > 0) {
				try {
					GetBaiduLocation(res,queryList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	static double pi = 3.1415926535897932384626;

	static double semiMajorAxis = 6378245.0;

	static double eccentricitySquared = 0.00669342162296594323;
}
