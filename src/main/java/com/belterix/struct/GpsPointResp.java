/*
 * Builds a fixed 39-byte GPS-point reply frame. It holds a 12-byte header of three ints (total
 * length, command id, 1), then the 4-byte id passed in, 21 bytes of the current msid and a 2-byte
 * result; LEN 27 is the body after that header.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class GpsPointResp {
	final int LEN=27;
	short res;
	String msid;
	public GpsPointResp(){

	}
	public byte[] toSendBytes(int id,String ms_id){
		byte[] ret=new byte[39];
		ByteBuffer bb=ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, 39);
		BufferConvert.putInt(bb, MsNetCmdID.GPS_POINT_RESP);
		BufferConvert.putInt(bb, 1);
		BufferConvert.putInt(bb, id);
		// The msid comes from CurrentStatus.ms_id, not from the ms_id argument.
		this.msid=CurrentStatus.ms_id;
		this.res=0;
		BufferConvert.putArray(bb,msid.getBytes(), 0,21);
		// Written directly with ByteBuffer.putShort, in the buffer's default big-endian order,
		// rather than through BufferConvert; 12+4+21+2 fills the array exactly.
		bb.putShort(this.res);
		return ret;
	}
}
