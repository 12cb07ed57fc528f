/*
 * Wraps one voice payload in a MO_VOICE packet: a header, the current msid, the payload bytes
 * unchanged, then an 8-byte reserve.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class VoiceStruct {
	public String ms_id;
	public String reserve ;
	public int LEN;
	
	public byte[] toSendByte(byte[] src){
		
		// The length follows the payload on each call: a 320-byte payload gives LEN 349 and a
		// 361-byte packet.
		LEN = 21 + 8 + src.length;
		int packlen = LEN + 12;
		int cmdid = MsNetCmdID.MO_VOICE;
		int seq = 1;
		ms_id = CurrentStatus.ms_id;
		reserve = "";
		
		byte toBytes[] = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(toBytes);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, ms_id.getBytes(), 0, 21);
		BufferConvert.putArray(bb, src, 0,src.length);
		BufferConvert.putArray(bb, reserve.getBytes(), 0, 8);
		bb.flip();
		return toBytes;
   
	}
}
