/*
 * Reads a PTT response body, a result short and an 8-byte reserve, then logs both.
 */
package com.belterix.struct;

import com.belterix.common.Log;
import com.belterix.sess.FormatConvert;

import java.nio.ByteBuffer;

public class PttRespStruct {
	public final int LEN = 27;
	public Short rescode;
	public String ucm;
	public int ucm_port;
	public String reserve;

	public void paraseBuffer(byte[] bb) {
		ByteBuffer bBuffer = ByteBuffer.wrap(bb);
		// Read in the buffer's default big-endian order, then passed through
		// FormatConvert.reverseShort.
		rescode = FormatConvert.reverseShort(bBuffer.getShort());
		byte[] res = new byte[8];
		bBuffer.get(res, 0, 8);
		reserve = new String(res);
		Log.e("PttRespStruct", "rescode:" + rescode + ",reserve:" + reserve);
	}

}
