/*
 * Sends queued group member queries one at a time on a single worker thread. After each
 * ParaseQuery.queryOneGrp call, retFlag stays 1 until the reply parser calls setFlag(0) or more
 * than five one-second sleeps have passed. The worker exits when the queue is empty.
 */
package com.belterix.tcp;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class QueryGrpThread implements Runnable{
	private static QueryGrpThread qurGrpThread;
	private static Object	wlock = new Object();
	private static int waitTimes = 0;
	private static boolean isRunning = false;
	
	
	/**
	 * IDs waiting for a member query; addQueryID appends them and the worker removes them from the
	 * front.
	 */
	List<String> querylist = Collections.synchronizedList(new LinkedList<String>());
	String curGrpId;
	
	public static QueryGrpThread getInstance(){
		if(qurGrpThread == null) qurGrpThread = new QueryGrpThread();
		return qurGrpThread;
	}
	public void startThread(){
		if(!isRunning){
			isRunning = true;
			new Thread(this).start();
		}
	}
	// 0 无效，1 正在查询
	static int retFlag = 0;
	public void setFlag(int flag){
		retFlag = flag;
	}
	
	public void addQueryID(String grpid){
		querylist.add(grpid);
		Log.e("QueryGrpThread","addQueryID, id:" + grpid);
	}
	
	
	public void run(){
		Log.e("QueryGrpThread","chaxun id:" + curGrpId);

		while(isRunning){
			synchronized(wlock){
				Log.e("QueryGrpThread","等待查询数据：" + querylist.size());
				
				// waitTimes is reset only here, so the count can carry over between queries; once
				// it passes 5, the pending query is abandoned.
				if (waitTimes > 5) {
					retFlag = 0;
					
					//唤醒等待线程
					wlock.notify();

					retFlag = 0;
					waitTimes = 0;
				} else if (retFlag == 1) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					waitTimes++;
				} else if (querylist.size() > 0) {
					curGrpId = querylist.remove(0);
					ParaseQuery.queryOneGrp(curGrpId);
					retFlag = 1;
					wlock.notify();
				} else {
					// Clearing isRunning lets a later startThread call launch a new worker.
					isRunning = false;
					
					break;
				}
			}
		}
	}
	
}
