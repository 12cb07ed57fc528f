/*
 * Exchanges text messages with a fixed HTTP server on behalf of Profile.account. sendMessage
 * builds a GET query and fires it on a new thread without reporting any result. getMessage fetches
 * on a new thread and reports through onFetched, which subclasses override. Both methods return at
 * once, before the request completes.
 */
package com.belterix.main;

import com.belterix.common.Log;
import com.belterix.common.Profile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FechMessage {
	private final static String THIS_FILE = "FechMessage";
	private static String newsurl="http://203.0.113.10:8080/pushedinfo/msgto?toTel=";
	private static String send_urlString="http://203.0.113.10:8080/pushedinfo/msgfrom?fromTel=";
	/**
	 * Static, so every instance fills and hands out the same list.
	 */
	private static ArrayList<Message> msgList=new ArrayList<Message>();
	public void sendMessage(final String toWho,final String msgData)
	{
		final String sendDataString;
		try {
			// query values are URL-encoded so spaces and '&' do not break the request
			sendDataString=send_urlString+Profile.account+"&msgContent="+URLEncoder.encode(String.valueOf(msgData), "UTF-8")+"&toTel="+URLEncoder.encode(String.valueOf(toWho), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding is unavailable, nothing is sent and no error is reported.
			return;
		}
		Thread t=new Thread()
		{

			@Override
			public void run() {
				super.run();
				try
				{
					HttpGet httpGet=new HttpGet(sendDataString);
					HttpClient httpclient=new DefaultHttpClient();
					HttpResponse httpResponse=httpclient.execute(httpGet);
					// The status code is read and discarded and exceptions are swallowed, so
					// sendMessage gives the caller no success or failure signal.
					httpResponse.getStatusLine().getStatusCode();
				}
				catch (Exception e) {}
			}	
		};
		t.start();
	}
	public void getMessage()
	{
		final String getDataString = newsurl + Profile.account;
		String result = "";
		Thread t = new Thread() {

			@Override
			public void run() {	
				super.run();
				try {
					HttpGet httpGet = new HttpGet(getDataString);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpGet);
					int code = httpResponse.getStatusLine().getStatusCode();
					// Only status 200 parses the body into msgList and reports true; any other
					// code or any exception reports false with a null list.
					if (code == 200) {
						String strResult = EntityUtils
								.toString(httpResponse.getEntity());
						Log.e(THIS_FILE, strResult);
						parseXML(strResult);
						onFetched(true,msgList);
					} else {
						onFetched(false, null);
					}
				} catch (Exception e) {
					onFetched(false, null);
					Log.e(THIS_FILE,"http错误~~~~~~~~~~~~~~");
					e.printStackTrace();
				}
			}
		};
		t.start();
		Log.e(THIS_FILE, result);
	}

	/**
	 * Runs on the worker thread, not the UI thread, so an override must post any view changes
	 * itself.
	 */
	protected void onFetched(boolean isRight, ArrayList<Message> msg) {}	
	private void parseXML(String xmlStr) {}
}
