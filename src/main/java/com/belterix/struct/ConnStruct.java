/*
 * Builds the 68-byte connection frame sent with MsNetCmdID.CONN. A 12-byte header comes first,
 * then a 56-byte body. The body holds a zero byte, a 21-byte id, a 21-byte password, another zero
 * byte, a 4-byte local timestamp, a short 1 and 6 zero bytes.
 */
package com.belterix.struct;

import android.util.Log;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConnStruct {

	public String ms_id;
	public String password;
	public byte fwdtype;//for now it's 0
	public byte version;
	
	final public int LEN = 56;
	
	public ConnStruct(String msid, String pwd) {
		
		this.ms_id = msid;
		this.password = pwd;
		
	}
	
	public byte[] toByteArray(){
		
		byte[] ret ;
		
		int paklen = 12+LEN;
		int cmdid = MsNetCmdID.CONN;
		int seq = 0x01;
		
		ret = new byte[paklen];
		
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		BufferConvert.putInt(bb, paklen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		
		BufferConvert.putZero(bb, 1);
		BufferConvert.putArray(bb, ms_id.getBytes(), 0, 21);
		BufferConvert.putArray(bb, password.getBytes(), 0, 21);
		BufferConvert.putZero(bb, 1);
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
		String date = sDateFormat.format(new Date());
		Log.e("ConnStruct","date:"+date);
		// MMddHHmmss parses as a decimal int and loses its leading zero. For example, 5 March
		// 14:07:09 gives "0305140709" and then 305140709. The largest value, 1231235959, still
		// fits in an int.
		int ts = Integer.parseInt(date);
		BufferConvert.putInt(bb,ts);
		
		BufferConvert.putShort(bb, (short) 1);
		BufferConvert.putZero(bb, 6);
		
		bb.flip();
		bb.get(ret);
		
		return ret;
	}
	
}
