/*
 * Decodes a one-byte result carried as a decimal digit character.
 */
package com.belterix.struct;

import java.nio.ByteBuffer;

public class PassengerInCarRespStruct {
	private Integer Result = 0;

	public void paraseBuffer(byte[] buff) {
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		byte[] ResultArrar = new byte[1];
		bbBuffer.get(ResultArrar, 0, ResultArrar.length);
		// Byte '1' (0x31) parses to 1; a non-digit byte throws NumberFormatException.
		setResult(new Integer(new String(ResultArrar)));
	}

	public Integer getResult() {
		return Result;
	}

	public void setResult(Integer result) {
		Result = result;
	}

}
