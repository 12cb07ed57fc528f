/*
 * Holds a terminal response's result code and reserve text; LEN is 10.
 */
package com.belterix.struct;

/*TERM_RESPONSE*/
public class TermRespStruct {
	public int rescode;
	public String reserve;
	
	public final int LEN = 10;
	
	public TermRespStruct(){}
}
