/*
 * Decodes a 52-byte incoming hang-up body. The bytes are read in this order: a forward-type byte,
 * the 21-byte group id, the 21-byte msid, an option byte and 8 reserve bytes.
 */
package com.belterix.struct;

import java.nio.ByteBuffer;

public class HupInStruct {

	public final int LEN=52;
	public byte fwdtype;
	public String ms_id;
	public String grp_id;
	public byte option;
	public String reserve;
	
	public HupInStruct(){
		
	}
	public void paraseBuffer(byte[] src){
		// Strings are built with the platform default charset, and input shorter than 52 bytes
		// throws BufferUnderflowException.
		ByteBuffer bbBuffer=ByteBuffer.wrap(src);
		byte[] grpid=new byte[21];
		byte[] msid=new byte[21];
		byte[] res=new byte[8];

		this.fwdtype=bbBuffer.get();
		bbBuffer.get(grpid, 0,21);
		bbBuffer.get(msid, 0, 21);
		this.option=bbBuffer.get();
		bbBuffer.get(res, 0, 8);
		
		this.grp_id=new String(grpid);
		this.ms_id=new String(msid);
		this.reserve=new String(res);
	}
}
