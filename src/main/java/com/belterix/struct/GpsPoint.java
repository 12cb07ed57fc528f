/*
 * Decodes a navigation message received as bytes into public fields. The fixed head is read first:
 * a 2-byte type, a 4-byte id, a 40-byte operator name, a 21-byte msid and a 2-byte length, 69
 * bytes in all. The length then decides whether the remaining text is read, and the type decides
 * how that text is decoded.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.common.Log;
import com.belterix.sess.FormatConvert;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class GpsPoint{
	public int navi_id;
	public String operator;
	public String msid;
	public short navi_len;
	public short gpType;
	public String navi;

	public GpsPoint(){
	}

	public void paraseNavi(byte[] data){
		Log.e("GpsPoint","data:"+BufferConvert.printHexString(data));
		// ByteBuffer.wrap starts big-endian, and the short and int values pass through
		// FormatConvert before they are stored; a buffer shorter than the 69-byte head throws
		// BufferUnderflowException.
		ByteBuffer bb=ByteBuffer.wrap(data);
		this.gpType=FormatConvert.reverseShort(bb.getShort());
		this.navi_id=FormatConvert.reverseInt(bb.getInt());
		byte[] op_bytes=new byte[40];
		byte[] ms_bytes=new byte[21];
		bb.get(op_bytes,0,40);
		bb.get(ms_bytes,0,21);
		try{
			// If GB2312 decoding fails, the exception is only printed and operator keeps its
			// previous value.
			this.operator=new String(op_bytes,"GB2312");
		}catch(Exception e){
			e.printStackTrace();
		}
		this.msid=new String(ms_bytes);
		navi_len=FormatConvert.reverseShort(bb.getShort());
		int bblimit=bb.limit();
		// Guards the read below: a negative length, or one larger than the bytes left, sets navi
		// to null instead of throwing; for example, a length of 10 with 10 bytes remaining reads
		// all of them.
		if(navi_len<0||navi_len>bb.remaining()){
			this.navi=null;
		}else{
			byte[] navi_data=new byte[navi_len];
			bb.get(navi_data,0,navi_len);
			// Type 0 decodes with the platform default charset and type 1 with GB2312; any other
			// type leaves navi unchanged.
			if(this.gpType==0){
				this.navi=new String(navi_data);
			}else if(this.gpType==1){
				try {
					this.navi=new String(navi_data,"GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		Log.e("GpsPoint","navi_id:"+this.navi_id+
				",operator:"+this.operator+
				",navi_len:"+this.navi_len+
				",bblimit:"+bblimit+
				",navi_data:"+this.navi);
	}

}
