/*
 * Builds the 64-byte outgoing hang-up frame from the current msid and the last group id in
 * CurrentStatus. It holds a 12-byte header, then a 52-byte body of forward type 0, msid, group id,
 * option 0 and 8 reserve bytes.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class HupStruct {
	public final int LEN=52;
	public byte fwdtype;
	public String ms_id;
	public String grp_id;
	public byte option;
	public String reserve;
	
	public HupStruct(){
		
	}
	public byte[] toSendBytes(){
		byte[] ret=new byte[64];
		ByteBuffer bb=ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, 64);
		BufferConvert.putInt(bb, MsNetCmdID.HUP);
		BufferConvert.putInt(bb, 1);
		this.fwdtype=0;
		this.ms_id=CurrentStatus.ms_id;
		this.grp_id=CurrentStatus.Last_GRP_ID;
		this.option=0;
		this.reserve="";
		bb.put(this.fwdtype);
		// The msid is written before the group id, the opposite of the order HupInStruct reads
		// them.
		BufferConvert.putArray(bb, this.ms_id.getBytes(),0, 21);
		BufferConvert.putArray(bb, this.grp_id.getBytes(),0, 21);
		bb.put(this.option);
		BufferConvert.putArray(bb,this.reserve.getBytes(),0, 8);
		bb.flip();
		return ret;
	}
}
