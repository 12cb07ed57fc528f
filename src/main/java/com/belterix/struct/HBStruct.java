/*
 * Builds the 41-byte heartbeat frame from the current msid. The frame is a 12-byte header of
 * length, command id and 1, then 21 bytes of msid and 8 reserve bytes; LEN 29 is the body size.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class HBStruct {
	public final int LEN=29;
	public String ms_id;
	public String reserve;
	public HBStruct(){
		
	}
	public byte[] toSendBytes(){
		byte[] sendbytes=new byte[41];
		ByteBuffer bb=ByteBuffer.wrap(sendbytes);
		BufferConvert.putInt(bb, 41);
		BufferConvert.putInt(bb, MsNetCmdID.HB);
		BufferConvert.putInt(bb,1);
		this.ms_id=CurrentStatus.ms_id;
		this.reserve="";
		BufferConvert.putArray(bb,this.ms_id.getBytes(),0,21);
		BufferConvert.putArray(bb,this.reserve.getBytes(),0,8);
		// flip only changes this local buffer's position and limit; the returned array is still
		// all 41 bytes.
		bb.flip();
		return sendbytes;
	}
}
