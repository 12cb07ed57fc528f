/*
 * Encodes a driver status request and decodes its reply, both keyed by an 11-byte driver string.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class Driver_Struct {
	
	private String Driver = null;
	
	private byte Status = 0;
	/**
	 * 11 driver bytes plus one status byte; with the 12-byte header the request is 24 bytes.
	 */
	private int LEN = 12;
	
	private byte Result = 0;

	/**
	 * 进行相关解析，得到结果封装对象
	 * 
	 * @return 对象 Driver_Struct
	 */
	public Driver_Struct paraseResult(byte[] data) {

		// Returns a new instance instead of filling this one and needs at least 12 bytes: 11 of
		// driver text, decoded with the platform default charset, then the result byte.
		ByteBuffer bb = ByteBuffer.wrap(data);
		Driver_Struct driver_Struct = new Driver_Struct();
		byte[] driverPhone = new byte[11];
		bb.get(driverPhone,0, 11);
		driver_Struct.setDriver(new String(driverPhone));
		driver_Struct.setResult(bb.get());
		return driver_Struct;
	}

	public byte getResult() {
		return Result;
	}

	public void setResult(byte result) {
		Result = result;
	}

	public byte[] toSendBytes() {
		int packlen = LEN + 12;
		int cmdid = MsNetCmdID.DRIVER_STATUS;
		int seq = 1;
		byte[] ret = new byte[packlen];
		ByteBuffer bb = ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, Driver.getBytes(),0,11);
		bb.put(Status);

		return ret;
	}

	public String getDriver() {
		return Driver;
	}

	public void setDriver(String driver) {
		Driver = driver;
	}

	public byte getStatus() {
		return Status;
	}

	public void setStatus(byte status) {
		Status = status;
	}
}
