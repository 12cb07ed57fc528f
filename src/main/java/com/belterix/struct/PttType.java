/*
 * Builds the packet that tells the server which voice transport is in use: a header of total
 * length, SET_PTT_TYPE and sequence 1, then the msid and one type byte, both read from
 * CurrentStatus on each call.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class PttType {
	public PttType(){
		
	}
	String msid;
	byte pttType;
	final int LEN = 22;
	
	public byte[] toSendBytes(){

		int cmdid = MsNetCmdID.SET_PTT_TYPE;
		int seq = 1;
		int packlen = 0;
		
		// 22 body bytes (21 msid + 1 type) plus the 12-byte header gives 34.
		packlen = LEN + 12;
		
		msid = CurrentStatus.ms_id;
		// The type byte is 1 only when voiceUdp_Tcp is 1 (UDP), and 0 otherwise.
		if(CurrentStatus.voiceUdp_Tcp == 1){		//udp
			pttType = 1;			
		}else{
			pttType = 0;
		}
		

		byte sendByte[] = new byte[packlen];
		ByteBuffer bbBuffer = ByteBuffer.wrap(sendByte);

		BufferConvert.putInt(bbBuffer, packlen);
		BufferConvert.putInt(bbBuffer, cmdid);
		BufferConvert.putInt(bbBuffer, seq);
		BufferConvert.putArray(bbBuffer, msid.getBytes(), 0, 21);
		bbBuffer.put(pttType);
		
		return sendByte;
	}
}
