/*
 * Encodes a 42-byte PASSENGER_OUT_CAR packet: header, 11-byte passenger, 11-byte driver and the
 * order as 8 low-first bytes. Order is kept as a Long, so toSendBytes needs it set; the default
 * null fails when unboxed for longToByte.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class Passenger_Out_CarStuct {
	private String Passenger = null;
	private String Driver = null;
	private Long Order = null;
	/**
	 * 30 = 11 + 11 + 8 body bytes after the 12-byte header.
	 */
	private int LEN = 30;

	/**
	 * Lowest byte first: 258 (0x0102) becomes 02 01 followed by six zeros.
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

	public byte[] toSendBytes() {
		final int packlen = 12 + LEN;// 包长度
		final int cmdid = MsNetCmdID.PASSENGER_OUT_CAR;// 命令吗
		final int seq = 1;// 序号
		byte[] ret = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, this.Passenger.getBytes(), 0, 11);
		BufferConvert.putArray(bb, this.Driver.getBytes(), 0, 11);
		// Unboxing Order throws NullPointerException if it was never set.
		BufferConvert.putArray(bb, Passenger_Out_CarStuct.longToByte(Order), 0,
				8);
		return ret;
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

	public Long getOrder() {
		return Order;
	}

	public void setOrder(Long order) {
		Order = order;
	}
}
