/*
 * Callback interface that reports connection and talk-state changes to listeners as a single int
 * code passed to onNotify.
 */
package com.belterix.sess;

public interface IOnNotifyListener {

	public static final int TCPC_FAILED = 1;
	public static final int TCPC_CLOSE = 2;	
	/**
	 * Failure codes are the success code with the top bit set, so CONN_FAILED is 0x80000000 | 3
	 * and TERM_FAILED is 0x80000000 | 4.
	 */
	public static final int CONN_FAILED = 0x80000003;
	public static final int CONN_SUCCEED = 3;
	public static final int TERM_FAILED = 0x80000004;
	public static final int TERM_SUCCEED = 4;
	
	
	//sptt
	public static final int STATE_TRANS_TALK = 6; //说话
	public static final int STATE_TRANS_IDLE = 7; //空闲
	public static final int STATE_TRANS_LSTN = 8; //倾听
	
	//CMD_HB_RESP
	public static final int CONN_HBDIS = 5;
	
	public  void onNotify(int state);
	
	
	
}
