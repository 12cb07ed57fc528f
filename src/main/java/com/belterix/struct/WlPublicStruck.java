/*
 * Converts public text messages to and from a byte layout of a 21-byte msid followed by
 * GBK-encoded text. paraseBuffer splits a received body on '|' into msId and message. toByteArray
 * puts a header of length, WL_PUBLIC and sequence 1 in front of msId and msgStr, so both must be
 * set first.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.common.Log;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class WlPublicStruck {
	
	private final String TAG = "LoginActivity";
	
	private String msId;
	private String[] message;
	private String msgStr;
	

	public void paraseBuffer(byte[] buff) {
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		// Everything after the first 21 bytes is text; a buffer shorter than 21 bytes makes this
		// negative, and the array allocation below then throws.
		int msgLen = bbBuffer.limit() - 21;

		byte[] msid = new byte[21];
		byte[] data = new byte[msgLen];
		bbBuffer.get(msid, 0, 21);
		bbBuffer.get(data, 0, msgLen);

		setMsId(new String(msid));

		String msg = new String(data, Charset.forName("GBK"));
		Log.e(TAG, "CPWL DATA" + ",~~~~~~~~~~~`:" + msg);
		// split drops trailing empty parts, so a text of separators alone gives none.
		String[] msgParts = msg.split("\\|");
		if (msgParts.length > 0) {
			Log.e(TAG, "CPWL DATA" + ",~~~~~~~~~~~`:" + msgParts[0]);
		}
		// a message without '|' has only one part
		if (msgParts.length > 1) {
			Log.e(TAG, "CPWL DATA" + ",~~~~~~~~~~~`:" + msgParts[1]);
		}
		setMessage(msgParts);
	}
	
	public byte[] toByteArray() {
		byte[] datas = getMsgStr().getBytes(Charset.forName("GBK"));
		// The length counts encoded GBK bytes rather than characters: 21 msid + 12 header + the
		// text bytes.
		int paklen = 21 + 12 + datas.length;
		int cmdid = MsNetCmdID.WL_PUBLIC;
		int seq = 1;

		byte[] ret = new byte[paklen];
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		BufferConvert.putInt(bb, paklen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);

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
