/*
 * Serializes a notify response into a fixed packet: a 12-byte header (total length, the
 * NOTIFY_RESP command id, sequence 1), then the result short, a 21-byte ms_id field and 8 zero
 * bytes. Callers set result and ms_id first; reserve is held, but toByteArray does not write it.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class NotifyRespStruct {
	/**
	 * Body size is 2 (result) + 21 (ms_id) + 8 (zeros) = 31, so paklen is 43.
	 */
	final public int LEN = 31;

	private short result;
	public String ms_id;
	public String reserve;

	public byte[] toByteArray() {
		int paklen = 12 + LEN;
		int cmdid = MsNetCmdID.NOTIFY_RESP;
		int seq = 1;
		byte[] ret = new byte[paklen];
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		BufferConvert.putInt(bb, paklen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putShort(bb, getResult());
		BufferConvert.putArray(bb, getMs_id().getBytes(), 0, 21);
		BufferConvert.putZero(bb, 8);
		// The buffer is separate from ret, so it is flipped and copied; ret is paklen long, so get
		// needs exactly paklen bytes written.
		bb.flip();
		bb.get(ret);
		return ret;
	}

	public short getResult() {
		return result;
	}

	public void setResult(short result) {
		this.result = result;
	}

	public String getMs_id() {
		return ms_id;
	}

	public void setMs_id(String ms_id) {
		this.ms_id = ms_id;
	}

	public String getReserve() {
		return this.reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

}
