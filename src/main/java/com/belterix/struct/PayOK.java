/*
 * Carries a payment-complete record and converts it both ways. toSendBytes writes a 76-byte PAY_OK
 * packet: header, 11-byte passenger, 11-byte driver, 8-byte order, int price, one pay-type byte
 * and a 29-byte ThreeOrder field. paraseBuffer reads the same 64-byte body, without header, in
 * little-endian order. toSendBytesResp uses no fields and builds a 13-byte PAY_OK_RESP
 * acknowledgement.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PayOK implements Serializable {
	private String Passenger = null;
	private String Driver = null;
	private Long Order = null;
	private int Price = 0;
	private byte PayType = 0;
	/**
	 * 64 = 11 + 11 + 8 + 4 + 1 + 29, matching the writes in toSendBytes and the reads in
	 * paraseBuffer.
	 */
	private final int LEN = 64;
	private String ThreeOrder = null;

	/**
	 * Passenger, Driver and ThreeOrder must be non-null, since getBytes is called on each.
	 */
	public byte[] toSendBytes() {
		final int packlen = 12 + LEN;// 包长度
		final int cmdid = MsNetCmdID.PAY_OK;// 命令吗
		final int seq = 1;// 序号
		byte[] ret = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, this.Passenger.getBytes(), 0, 11);
		BufferConvert.putArray(bb, this.Driver.getBytes(), 0, 11);
		BufferConvert.putArray(bb, (BufferConvert.longToByte(Order)), 0, 8);
		BufferConvert.putInt(bb, this.Price);
		bb.put(PayType);
		BufferConvert.putArray(bb, this.ThreeOrder.getBytes(), 0, 29);
		return ret;
	}

	public byte[] toSendBytesResp() {
		// 13 = the 12-byte header plus one result byte, written as 0.
		final int packlen = 13;// 包长度
		final int cmdid = MsNetCmdID.PAY_OK_RESP;// 命令吗
		final int seq = 1;// 序号
		byte[] ret = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		bb.put((byte) 0);
		return ret;
	}

	/**
	 * Expects at least 64 bytes; a shorter array makes a get throw BufferUnderflowException.
	 * Strings use the platform charset and keep any padding bytes.
	 */
	public void paraseBuffer(byte[] src) {
		ByteBuffer bb = ByteBuffer.wrap(src);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		byte by[] = new byte[11];
		bb.get(by, 0, 11);
		setPassenger(new String(by));
		by = new byte[11];
		bb.get(by, 0, 11);
		setDriver(new String(by));
		// Order and price are read little-endian because of the order set above.
		setOrder(bb.getLong());
		setPrice(bb.getInt());
		setPayType(bb.get());
		by = new byte[29];
		bb.get(by);
		setThreeOrder(new String(by));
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

	public String getThreeOrder() {
		return ThreeOrder;
	}

	public void setThreeOrder(String threeOrder) {
		ThreeOrder = threeOrder;
	}

	public Long getOrder() {
		return Order;
	}

	public void setOrder(Long order) {
		Order = order;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public byte getPayType() {
		return PayType;
	}

	public void setPayType(byte payType) {
		PayType = payType;
	}

}
