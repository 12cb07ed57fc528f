/*
 * Holds a hang-up reply's result code and reserve text.
 */
package com.belterix.struct;

public class HupRespStruct {
	public final int LEN=10;
	public int rescode;
	public String reserve;
	
	public HupRespStruct(){
		
	}
}
