/*
 * Builds the packet that releases the talk group: a header of length, SPTT_HUP and sequence 1,
 * then the current msid, the last used group ID from CurrentStatus, and an 8-byte reserve.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

/**
 * SPTT_HUP_REQUEST
 * 释放对讲组
 */
public class SpttHupStruct {
	public SpttHupStruct(){
		
	}
	String ms_id;
	String grp_id;
	String reserve ;
	
	int LEN = 50;
	
	public byte[] toSendBytes(){
		int cmdid = MsNetCmdID.SPTT_HUP;
		int seq = 1;
		int packlen = 0;
		
		// 50 = 21 msid + 21 group ID + 8 reserve, so the packet is 62 bytes with the header.
		packlen = LEN + 12;
		
		byte sendBytes[] = new byte[packlen];
		ByteBuffer bbBuffer = ByteBuffer.wrap(sendBytes);

		BufferConvert.putInt(bbBuffer, packlen);
		BufferConvert.putInt(bbBuffer, cmdid);
		BufferConvert.putInt(bbBuffer, seq);
		
		ms_id = CurrentStatus.ms_id;
		grp_id = CurrentStatus.Last_GRP_ID;
        reserve = "";
        
        BufferConvert.putArray(bbBuffer, ms_id.getBytes(), 0, 21);
        BufferConvert.putArray(bbBuffer, grp_id.getBytes(), 0, 21);
        BufferConvert.putArray(bbBuffer, reserve.getBytes(), 0, 8);
        bbBuffer.flip();
        return sendBytes;
   
	}
}
