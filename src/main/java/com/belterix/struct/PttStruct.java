/*
 * Builds a 64-byte PTT packet: header, then fwdtype 0, the 21-byte sender id from
 * CurrentStatus.ms_id, a 21-byte group id, option 0 and an 8-byte reserve field from an empty
 * string. Each call overwrites the instance fields before writing them, so values set by callers
 * are replaced.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class PttStruct {
	/**
	 * 52 = 1 + 21 + 21 + 1 + 8.
	 */
	public final int LEN = 52;
	public byte fwdtype;
	public String ms_id;
	public String grp_id;
	public byte option;

	public String reserve;

	/**
	 * The group comes from CurrentStatus.Last_GRP_ID; a null there or in ms_id throws on getBytes.
	 */
	public byte[] toSendBytes() {
		final int packlen = 12 + LEN;
		final int cmdid = MsNetCmdID.PTT;
		final int seq = 1;
		byte[] sendByte = new byte[packlen];
		ByteBuffer bbBuffer = ByteBuffer.wrap(sendByte);
		BufferConvert.putInt(bbBuffer, packlen);
		BufferConvert.putInt(bbBuffer, cmdid);
		BufferConvert.putInt(bbBuffer, seq);
		fwdtype = 0;
		ms_id = CurrentStatus.ms_id;
		grp_id = CurrentStatus.Last_GRP_ID;
		option = 0;
		reserve = "";
		bbBuffer.put(fwdtype);
		BufferConvert.putArray(bbBuffer, ms_id.getBytes(), 0, 21);
		BufferConvert.putArray(bbBuffer, grp_id.getBytes(), 0, 21);
		bbBuffer.put(option);
		BufferConvert.putArray(bbBuffer, reserve.getBytes(), 0, 8);
		// sendByte is wrapped, so the bytes are already in it; flip does not change what is
		// returned.
		bbBuffer.flip();
		return sendByte;
	}

	/**
	 * Addresses dst_id instead of the last group, and returns null instead of a packet when no
	 * ms_id is known; dst_id must be non-null.
	 */
	public byte[] toSendBytes(String dst_id) {
		if (CurrentStatus.ms_id == null)
			return null;
		final int packlen = 12 + LEN;
		final int cmdid = MsNetCmdID.PTT;
		final int seq = 1;
		byte[] sendByte = new byte[packlen];
		ByteBuffer bbBuffer = ByteBuffer.wrap(sendByte);
		BufferConvert.putInt(bbBuffer, packlen);
		BufferConvert.putInt(bbBuffer, cmdid);
		BufferConvert.putInt(bbBuffer, seq);
		fwdtype = 0;
		ms_id = CurrentStatus.ms_id;
		grp_id = dst_id;
		option = 0;
		reserve = "";
		bbBuffer.put(fwdtype);
		BufferConvert.putArray(bbBuffer, ms_id.getBytes(), 0, 21);
		BufferConvert.putArray(bbBuffer, grp_id.getBytes(), 0, 21);
		bbBuffer.put(option);
		BufferConvert.putArray(bbBuffer, reserve.getBytes(), 0, 8);
		bbBuffer.flip();
		return sendByte;
	}

}
