/*
 * Parses a 108-byte PTT-in body, 1 + 21 + 21 + 21 + 6 + 30 + 8, into public string fields. Only
 * byte reads occur, so no byte order is set.
 */
package com.belterix.struct;

import java.nio.ByteBuffer;

public class PttInStruct {

	public final static int LEN = 108;
	public byte fwdtype;
	public String grp_id;
	public String ms_id;
	public String ptt_ms_id;
	public String stsc_id;
	public String ptt_ms_name;
	public String reserve;

	public void paraseBuffer(byte[] buff) {
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		fwdtype = bbBuffer.get();
		byte[] grpid = new byte[21];
		byte[] msid = new byte[21];
		byte[] ptt_msid = new byte[21];
		byte[] stscid = new byte[6];
		byte[] ptt_msname = new byte[30];
		byte[] Reserve = new byte[8];
		bbBuffer.get(grpid, 0, 21);
		bbBuffer.get(msid, 0, 21);
		bbBuffer.get(ptt_msid, 0, 21);
		bbBuffer.get(stscid, 0, 6);
		bbBuffer.get(ptt_msname, 0, 30);
		bbBuffer.get(Reserve, 0, 8);

		grp_id = new String(grpid);
		ms_id = new String(msid);
		ptt_ms_id = new String(ptt_msid);
		stsc_id = new String(stscid);
		// The name is decoded as GB2312 and becomes empty if that fails; the other strings use the
		// platform charset and keep padding bytes.
		try {
			ptt_ms_name = new String(ptt_msname, "GB2312");
		} catch (Exception e) {
			ptt_ms_name = "";
		}
		reserve = new String(Reserve);
	}
}
