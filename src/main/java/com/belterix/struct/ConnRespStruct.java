/*
 * Holds version and result code fields; parseBuffer returns 0 without reading input.
 */
package com.belterix.struct;

public class ConnRespStruct {
	public int version;
	public int rescode;
	
	private final int LEN = 11;
	
	public ConnRespStruct() {
		 
	}
	
	public int parseBuffer() {
		
		
		return 0;
	}

}
