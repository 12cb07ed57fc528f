/*
 * Encodes a passenger-in-car message into a 47-byte packet: a 12-byte header (length,
 * PASSENGER_IN_CAR id, sequence 1), 11-byte passenger and driver fields, the order as 8 bytes
 * lowest first, a zero int and the one-byte Type, which defaults to 1. Passenger and Driver must
 * be set before toSendBytes, since getBytes on null throws.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class PassengerInCarStruct {
	/**
	 * 35 = 11 + 11 + 8 + 4 + 1, the body bytes written after the header.
	 */
	private final int LEN = 35;
	private String Passenger = null;
	private String Driver = null;
	private long Order = 0;
	private int ID = 0;
	private byte Type = 1;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public byte getType() {
		return Type;
	}

	public void setType(byte type) {
		Type = type;
	}

	public String getPassenger() {
		return Passenger;
	}

	public void setPassenger(String passenger) {
		Passenger = passenger;
	}

	public String getDriver() {
		return Driver;
	}

	public void setDriver(String driver) {
		Driver = driver;
	}

	public long getOrder() {
		return Order;
	}

	public void setOrder(long order) {
		Order = order;
	}

	public byte[] toSendBytes() {
		final int packlen = 12 + LEN;// 包长度
		final int cmdid = MsNetCmdID.PASSENGER_IN_CAR;// 命令吗
		final int seq = 1;// 序号
		byte[] ret = new byte[packlen];
		// Wrapping ret makes each put land straight in the returned array, so no flip or copy is
		// needed.
		ByteBuffer bb = ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, this.Passenger.getBytes(), 0, 11);
		BufferConvert.putArray(bb, this.Driver.getBytes(), 0, 11);
		BufferConvert.putArray(bb, PassengerInCarStruct.longToByte(Order), 0, 8);
		BufferConvert.putInt(bb, 0);
		bb.put(Type);
		return ret;
	}

	/**
	 * Splits a long into 8 bytes, lowest first: 0x0102 gives 02 01 then six zeros; the signed
	 * shift makes -1 give eight 0xFF bytes.
	 */
	public static byte[] longToByte(long number) {
		long temp = number;
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(temp & 0xff).byteValue();// 将最低位保存在最低位
			temp = temp >> 8; // 向右移8位
		}
		return b;
	}
}
