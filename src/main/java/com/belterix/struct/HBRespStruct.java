/*
 * Holds a heartbeat reply's result code and reserve text.
 */
package com.belterix.struct;

public class HBRespStruct {
	public final int LEN=10;
	public int rescode;
	public String reserve;
	
	public HBRespStruct(){
		
	}
}
