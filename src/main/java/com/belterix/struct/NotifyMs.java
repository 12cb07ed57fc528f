/*
 * Decodes a member notification: a 21-byte msid, a type byte and, only for type 2, a 21-byte group
 * id. Any read failure is caught and printed, so short input leaves the fields partly updated.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.common.Log;

import java.nio.ByteBuffer;

public class NotifyMs {
	public byte notifyType;
	public String msid;
	public String grpid;
	public void paraseBytes(byte[] data){
		Log.e("receiveNotifi_MS","paraseBytes,len:"+data.length+",data:"+BufferConvert.printHexString(data));
		ByteBuffer bb=ByteBuffer.wrap(data);
		byte[] ms_id_bytes=new byte[21];
		byte[] grp_id_bytes=new byte[21];
		try{
			bb.get(ms_id_bytes,0,21);
			this.msid=new String(ms_id_bytes);
			
			this.notifyType=bb.get();
			// For other types grpid is not read and keeps its previous value.
			if(notifyType==2){
				bb.get(grp_id_bytes,0,21);
				this.grpid=new String(grp_id_bytes);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}	
}
