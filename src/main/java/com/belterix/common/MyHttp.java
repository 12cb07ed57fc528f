/*
 * Holds the server hosts and ports the app connects to, as mutable statics.
 */
package com.belterix.common;

public class MyHttp {
	
	public static String CONNECT_IP = "app.server.example";
    public static String TAXI_IP = "app.server.example";
    public static String TAXI_PORT = "80";
    public static int TSC_TCP_PORT = 12030;
    
    /**
     * Joined once at class initialization, so setting TAXI_IP or TAXI_PORT later leaves this and
     * UPDATE unchanged; here it is "app.server.example:80".
     */
    public static String TAXI_CONNECT = TAXI_IP + ":" + TAXI_PORT;
    public static String UPDATE = "http://" + TAXI_IP + ":" + TAXI_PORT + "/TSCWEB/zbcz/sj/version.xml";
    public static int TSC_UDP_PORT = 12035;
    public static String HTTP_PORT = ":80";
    public static String PROJECT = "/cpwl"; //TSC

    /**
     * Like the other joined strings, these four keep the CONNECT_IP and port values they had at
     * class load; HTTP_CONNECT is "app.server.example:80".
     */
    public static String TSC_TCP_CONNECT = CONNECT_IP + ":" + TSC_TCP_PORT;
    public static String TSC_UDP_CONNECT = CONNECT_IP + ":" + TSC_UDP_PORT;
    public static String HTTP_CONNECT = CONNECT_IP + HTTP_PORT;
    public static String HTTP_PROJECT_CONNECT = CONNECT_IP + PROJECT;
    public static String FTP_IP = "203.0.113.30";
    public static int FTP_PORT = 21;
    public static String FTP_CONNECT = "ftp://" + FTP_IP + "//";

    
    //为视频服务设定的ip和port
    public static String VIDEO_IP = "203.0.113.40";
    public static int VIDEO_PORT = 8906;
}
