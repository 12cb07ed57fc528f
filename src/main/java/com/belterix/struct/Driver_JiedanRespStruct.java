/*
 * Decodes a 9-byte little-endian reply into an order number and a result.
 */
package com.belterix.struct;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 接单响应结构体
 * */
public class Driver_JiedanRespStruct implements Serializable {
	
	private long Order = 0;
	
	private int Result = 0;

	public long getOrder() {
		return Order;
	}

	public void setOrder(long order) {
		Order = order;
	}

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}
	public void paraseBuffer(byte[] buff){
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		bbBuffer.order( ByteOrder.LITTLE_ENDIAN );
		setOrder(bbBuffer.getLong());
		// Only one byte is read for the result and widened to int with its sign, so 0xFF becomes
		// -1; a buffer shorter than 9 bytes throws BufferUnderflowException.
		setResult(bbBuffer.get());
	}
}
