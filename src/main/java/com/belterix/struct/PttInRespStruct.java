/*
 * Builds a 76-byte PTT_IN_RESP packet from constants and CurrentStatus.ms_id alone; toBytes reads
 * none of the public fields. The body is result short 0, 8 zero bytes, the 21-byte ms_id, then 33
 * zero bytes in groups of 6, 4, 4, 4 and 15.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

public class PttInRespStruct {
	public final int LEN = 64;
	public int rescode;
	public String tsc_id;
	public String ms_id;
	public int masterfeetype;
	public int maxcallsize;
	public int maxlistensize;
	public String ms_ip;
	public String reserve;

	public byte[] toBytes() {
		final int packlen = 12 + LEN;
		byte[] pack = new byte[packlen];
		ByteBuffer bbBuffer = ByteBuffer.allocate(packlen);
		int cmdid = MsNetCmdID.PTT_IN_RESP;
		int seq = 1;
		BufferConvert.putInt(bbBuffer, packlen);
		BufferConvert.putInt(bbBuffer, cmdid);
		BufferConvert.putInt(bbBuffer, seq);
		// This local rescode shadows the field and is always 0.
		short rescode = 0;
		BufferConvert.putShort(bbBuffer, rescode);
		BufferConvert.putZero(bbBuffer, 8);
		// CurrentStatus.ms_id must be non-null here.
		BufferConvert.putArray(bbBuffer, CurrentStatus.ms_id.getBytes(), 0, 21);
		BufferConvert.putZero(bbBuffer, 6);
		BufferConvert.putZero(bbBuffer, 4);
		BufferConvert.putZero(bbBuffer, 4);
		BufferConvert.putZero(bbBuffer, 4);
		// 2 + 8 + 21 + 33 = 64 = LEN; the flip and copy need exactly that many bytes.
		BufferConvert.putZero(bbBuffer, 15);
		bbBuffer.flip();
		bbBuffer.get(pack);
		return pack;
	}
}
