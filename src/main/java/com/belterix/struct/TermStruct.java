/*
 * Builds the terminal authentication request: a header of length, TERM and sequence 1, then
 * forwarding type 1, the current msid and an 8-byte reserve, 42 bytes in all.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

/**
 * MSG_TERM_REQUEST
 *   终端认证请求   TLV Type64
 *
 */
public class TermStruct  {
	/**
	 * 30 = 1 forwarding-type byte + 21 msid bytes + 8 reserve bytes.
	 */
	public final int LEN = 30;
	public byte fwdtype; //注册方式  0：动态  1：静态
	public String ms_id; 		//MSID
	public String reser; 	//备用
	
	public byte[] toSendBytes(){
		int packlen = LEN + 12; 
		byte sendBytes[] = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(sendBytes);
		
		int cmdid = MsNetCmdID.TERM;
		int seq = 1;
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		
		fwdtype = 1;
		bb.put(fwdtype);
		
		ms_id = CurrentStatus.ms_id;
		BufferConvert.putArray(bb, ms_id.getBytes(), 0, 21); //放入logname
		
		reser = "";
		BufferConvert.putArray(bb, reser.getBytes(), 0, 8);
		
		bb.flip();
		return sendBytes;
		
	}

}
