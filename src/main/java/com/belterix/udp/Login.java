/*
 * Builds the UDP login message as text lines login, msid, mspw and num, taking id and password
 * from CurrentStatus and num from the constructor.
 */
package com.belterix.udp;

import com.belterix.setting.CurrentStatus;

/**
 * udp登录消息
 */

public class Login {
	int num;
	String ms_id;
	String ms_pw;
	
	public Login(int num){
		this.num=num;
	}
	
	public byte[] toSendArray(){
		String sendString="";
		sendString+="login\r\n";
		sendString+="msid:"+CurrentStatus.ms_id+"\r\n";
		sendString+="mspw:"+CurrentStatus.ms_password+"\r\n";
		sendString+="num:"+num+"\n";
		byte[] ret=sendString.getBytes();
		return ret;
	}
	
}
