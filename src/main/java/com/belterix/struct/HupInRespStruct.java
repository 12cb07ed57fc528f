/*
 * Builds a 22-byte reply to an incoming hang-up. The frame is a 12-byte header, then a 2-byte
 * result code that is always 0 and 8 reserve bytes built from an empty string. LEN 10 is the body
 * size.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class HupInRespStruct {
	public final int LEN=10;
	public short rescode;
	public String reserve;
	
	public HupInRespStruct(){
		
	}
	public byte[] toSendBytes(){
		byte[] ret=new byte[22];
		ByteBuffer bbBuffer=ByteBuffer.wrap(ret);
		BufferConvert.putInt(bbBuffer, 22);
		BufferConvert.putInt(bbBuffer, MsNetCmdID.HUPIN_RESP);
		BufferConvert.putInt(bbBuffer, 1);
		this.rescode=0;
		this.reserve="";
		// Goes through BufferConvert.putShort, unlike the direct putShort in GpsPointResp.
		BufferConvert.putShort(bbBuffer,this.rescode);
		BufferConvert.putArray(bbBuffer, this.reserve.getBytes(), 0,8);
		bbBuffer.flip();
		return ret;
	}
	public void paraseBuffer(){
		
	}
}
