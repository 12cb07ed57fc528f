/*
 * Mutable record with public fields and no behaviour; msg_type starts at 0 and isSeled at false.
 */
package com.belterix.main;

public class Message {

	public int id;  //聊天记录的id
	public int msg_type = 0;

	public boolean isSeled = false;
	public String from_p, to_p, timedate, msg;
	
}
