/*
 * Splits an incoming packet into a 21-byte terminal id and a GBK text body cut at '|', and builds
 * an outgoing packet from msId and msgStr behind a 12-byte header. Parsing fills message, but
 * building reads msgStr, so setMsgStr and setMsId must be called before toByteArray.
 */
package com.belterix.bean;

import com.belterix.common.BufferConvert;
import com.belterix.common.Log;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class TSC_TER {
	private final String TAG = "LoginActivity";
	private String msId;
	private String[] message;
	private String msgStr;

	public void paraseBuffer(byte[] buff) {
		// Transfer bytes to buffer
		if (buff == null || buff.length < 21) {
			// A buffer that is null or shorter than the 21-byte id leaves every field unchanged.
			return;
		}
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);

		// Calculate data
		int msgLen = bbBuffer.limit() - 21;
		// The body is whatever follows the id, so a 25-byte buffer gives msgLen 4.
		byte[] msid = new byte[21];
		byte[] data = new byte[msgLen];
		bbBuffer.get(msid, 0, 21);
		bbBuffer.get(data, 0, msgLen);

		// The id is decoded with the platform default charset, while the body is decoded as GBK.
		setMsId(new String(msid));
		String msg = new String(data, Charset.forName("GBK"));
		Log.e(TAG,"CPWL DATA,~~~~~~~~~~~`:"+msg);
		// split drops trailing empty fields, so a body of separators alone yields no element.
		String[] msgStr = msg.split("\\|");
		if (msgStr.length > 0) {
			Log.e(TAG,"CPWL DATA,~~~~~~~~~~~`:"+msgStr[0]);
		}
		if (msgStr.length > 1) {
			Log.e(TAG,"CPWL DATA,~~~~~~~~~~~`:"+msgStr[1]);
		}
		
		setMessage(msgStr);
	}

	public byte[] toByteArray() {
		byte[] datas = getMsgStr().getBytes(Charset.forName("GBK"));
		// The length counts three 4-byte header ints plus the 21-byte id, so a 3-byte body gives
		// 36.
		int paklen = datas.length + 12 + 21;
		int cmdid = MsNetCmdID.WL_PUBLIC;
		int seq = 1;
		byte[] ret = new byte[paklen];
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		BufferConvert.putInt(bb, paklen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		// The id field is fixed at 21 bytes, matching the size the parse side reads.
		BufferConvert.putArray(bb, getMsId().getBytes(), 0, 21);
		BufferConvert.putArray(bb, datas, 0, datas.length);
		bb.flip();
		bb.get(ret);
		return ret;
	}

	public String getMsId() {
		return msId;
	}

	public void setMsId(String msId) {
		this.msId = msId;
	}

	public String[] getMessage() {
		return message;
	}

	public void setMessage(String[] message) {
		this.message = message;
	}

	public String getMsgStr() {
		return msgStr;
	}

	public void setMsgStr(String msgStr) {
		this.msgStr = msgStr;
	}

}
