/*
 * Process-wide settings held in statics: server endpoints, network state, login flags and an
 * optional user-set SIP server in "host:port" form.
 */
package com.belterix.common;

public class Profile {
	public static final String NEWS_URL = "http://203.0.113.10:8080/pushedinfo/telPushedInfo";
	public static final String NEWS_URL_local = "http://192.168.18.1/pushedinfo/telPushedInfo";
	public static String getNewsUrl(){
		// A networkState of 1 picks the local news URL; any other value picks the public one.
		if(networkState == 1)
			return NEWS_URL_local;
		else
			return NEWS_URL;
	}
	public static int networkState = 0;
	public static String accountString = "";
	public static int status_3g = 0;
	public static int status_sat = 0;
	public static String pubServIP = "203.0.113.20";  // 公网服务器
	public static int pubServPort = 5060;
	public static String localServIP =  "192.168.18.1";
	public static int localServPort = 5070;
	
	
	
	private static String customServ = ""; //自己设定sip 服务器
	
	//set 
	public static void setCustomServ(String serip) {
		customServ = serip;
	}
	
	//设定的IP
	private static String getCustomIP(){
		String ip = "";
		Log.e("Profile", "cusipString:" +customServ);
		if(customServ.equals("")) {
			return ip;
		}
		
		String[] ipadd = customServ.split(":");
		if(!"".equals(ipadd[0])){
			ip = ipadd[0];
		}
		return ip;
	}
	
	//设定的port
	private static int getCustomPort(){
		// Stays 5060 when no server is set or there is no colon after the first character;
		// "host:5080" gives 5080, and a non-numeric port makes parseInt throw.
		int port = 5060;
		if(customServ.equals(""))
			return port;
		if(customServ.indexOf(":")>0){
			String[] ipadd = customServ.split(":");
			if(!"".equals(ipadd[1]))
				port = Integer.parseInt(ipadd[1]);
		}
		return port;
	}
	
	/**************** Gps *******************/
	public static String loc_GPSServString = "192.168.18.1:7777";
	public static String pub_GPSServString = "203.0.113.10:7777";
	
	/**************** Version *******************/
	public static boolean isLogin = false;
	public static String account = "";
	public static boolean isDownload = false;
	public static boolean isAutoFlag = false;
	
	
}
