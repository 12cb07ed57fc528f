/*
 * Requests a terminal's position by id and decodes the reply into Lg, Lt and Direction;
 * toSendBytes and paraseBuffer share the fields of one instance.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetMsGps implements Serializable {

	private String MS_Id = "";
	private byte Result = 0;
	private int Lg = 0;
	private int Lt = 0;
	private short Direction = 0;
	/**
	 * MS_Id is written into a 21-byte slot, which makes the request 33 bytes with the header.
	 */
	private final int LEN = 21;

	public GetMsGps() {

	}

	public void paraseBuffer(byte[] data) {
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		Result = bb.get();
		// Only a zero result is followed by data: two 4-byte ints and a 2-byte short read
		// little-endian, 11 bytes in all. Any other result leaves Lg, Lt and Direction at their
		// previous values.
		if (Result == 0) {
			setLg(bb.getInt());
			setLt(bb.getInt());
			setDirection(bb.getShort());
		}

	}

	@Override
	public String toString() {

		String str = "  Result = " + Result + "  Lg = " + Lg + "  Lt = " + Lt
				+ "  Direction = " + Direction;
		return str;
	}

	public byte[] toSendBytes() {
		int packlen = LEN + 12;
		int cmdid = MsNetCmdID.GET_MS_GPS;
		int seq = 1;
		byte[] ret = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		if (MS_Id == null) {
			MS_Id = "";
		}
		BufferConvert.putArray(bb, MS_Id.getBytes(), 0, LEN);
		return ret;
	}

	public String getMS_Id() {
		return MS_Id;
	}

	public void setMS_Id(String mS_Id) {
		MS_Id = mS_Id;
	}

	public int getLg() {
		return Lg;
	}

	public void setLg(int lg) {
		Lg = lg;
	}

	public int getLt() {
		return Lt;
	}

	public void setLt(int lt) {
		Lt = lt;
	}

	public short getDirection() {
		return Direction;
	}

	public void setDirection(short direction) {
		Direction = direction;
	}

	public int getLEN() {
		return LEN;
	}
}
