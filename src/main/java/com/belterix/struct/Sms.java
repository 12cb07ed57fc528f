package com.belterix.struct;

/**
 * Plain holder for one received text message, with no byte layout here.
 */
public class Sms {
	public String revTime;	//时间
	public String sender;	//发送人
	public String context;	//短信内容
}
