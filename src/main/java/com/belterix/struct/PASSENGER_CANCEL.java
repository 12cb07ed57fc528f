/*
 * Reads a passenger-cancel body: an 11-byte passenger string in the platform charset, then an
 * 8-byte order number.
 */
package com.belterix.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PASSENGER_CANCEL {
	private String Passenger = null;
	private Long Order = null;

	public String getPassenger() {
		return Passenger;
	}

	public void setPassenger(String passenger) {
		Passenger = passenger;
	}

	public Long getOrder() {
		return Order;
	}

	public void setOrder(Long order) {
		Order = order;
	}

	public void paraseBuffer(byte[] buff) {
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		// Little-endian applies to the getLong; arrays shorter than 19 bytes throw
		// BufferUnderflowException.
		bbBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byte[] passengerBytes = new byte[11];
		bbBuffer.get(passengerBytes, 0, passengerBytes.length);
		setPassenger(new String(passengerBytes));
		setOrder(bbBuffer.getLong());
	}
}
