/*
 * Encodes a passenger-out-car message into a 42-byte packet: a 12-byte header (length,
 * PASSENGER_OUT_CAR id, sequence 1), then 11-byte passenger and driver fields and the order as 8
 * bytes, lowest first. Passenger and Driver must be set first.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class PassengerOutCarStruct {
	/**
	 * 30 = 11 + 11 + 8 body bytes.
	 */
	final int LEN = 30;
	private String Passenger = null;
	private String Driver = null;
	private long Order = 0;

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
		final int cmdid = MsNetCmdID.PASSENGER_OUT_CAR;// 命令吗
		final int seq = 1;// 序号
		byte[] ret = new byte[packlen];
		// Writes land directly in ret through wrap, so no copy back is needed.
		ByteBuffer bb = ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, this.Passenger.getBytes(), 0, 11);
		BufferConvert.putArray(bb, this.Driver.getBytes(), 0, 11);
		BufferConvert.putArray(bb, PassengerOutCarStruct.longToByte(Order), 0,
				8);
		return ret;
	}

	/**
	 * Splits the long low byte first; 0x0102 becomes 02 01 and six zeros, and negatives carry 0xFF
	 * bytes from the sign shift.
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
