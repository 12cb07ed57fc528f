/*
 * Builds the clear-all notification packet: a header of length, CLR_SPTT and sequence 0, then the
 * current msid and an 8-byte reserve field.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

/**
 * SPTT_PTTCLEAR_INFORM全员退
 */
public class SpttClrStruct {
	String ms_id;
	String reserve ;
	
	int LEN = 29;

	public byte[] toSendBytes(){
		int cmdid = MsNetCmdID.CLR_SPTT;
		int seq = 0;
		int packlen = 0;
		
		// 29 = 21 msid bytes + 8 reserve bytes, so with the 12-byte header the packet is 41 bytes.
		packlen = LEN + 12;
		
		byte sendBytes[] = new byte[packlen];
		ByteBuffer bbBuffer = ByteBuffer.wrap(sendBytes);

		BufferConvert.putInt(bbBuffer, packlen);
		BufferConvert.putInt(bbBuffer, cmdid);
		BufferConvert.putInt(bbBuffer, seq);
		
		ms_id = CurrentStatus.ms_id;
		BufferConvert.putArray(bbBuffer, ms_id.getBytes(), 0, 21);	
        
        reserve = "";
        BufferConvert.putArray(bbBuffer, reserve.getBytes(), 0, 8);
        return sendBytes;
   
	}
}
