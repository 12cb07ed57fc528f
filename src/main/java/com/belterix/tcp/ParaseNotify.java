/*
 * Skips one byte, reads six bytes as a string and then an operation byte, and switches on that
 * byte with only a default branch.
 */
package com.belterix.tcp;

import java.nio.ByteBuffer;

public class ParaseNotify {
	
	public static void paraseBuffer(byte[] buff){
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		
		bbBuffer.get();

		byte[] tsc_bytes = new byte[6];
		bbBuffer.get(tsc_bytes, 0, 6);
		String orgID_String = new String(tsc_bytes);
		
		byte operation = bbBuffer.get();
		switch(operation){
		default:
			break;
		}
	}
}
