/*
 * Describes one group member decoded from a 65-byte record. The record holds 21 bytes of id, a
 * 30-byte GB2312 name, a status byte, a config byte, a 5-byte alias and a 7-byte id, and the byte
 * constructor decodes it at once. GroupStruck treats an ms_online_status of 1 as online.
 */
package com.belterix.struct;

import android.util.Log;

import com.belterix.map.BaiduPoi;

import java.nio.ByteBuffer;

public class MSStruct {
	public String ms_id;
	public String ms_name;
	public String alias_name;
	public String dm_id;
	public byte ms_online_status;
	public BaiduPoi position=new BaiduPoi();
	public byte iscreator;
	public byte config;
	public final int LEN=65;
	public boolean isSelected=false;
	public int isListened=0;
	public MSStruct(){
		
	}
	public MSStruct(byte[] buffer){
		parseBytes( buffer);
	}
	/**
	 * Always returns 0; a short buffer throws BufferUnderflowException instead. iscreator is not
	 * read from the record.
	 */
	public int parseBytes(byte[] buffer){
		int ret=0;
		ByteBuffer buff=ByteBuffer.wrap(buffer);
		byte[] msid=new byte[21];
		byte[] msname=new byte[30];
		byte[] aliasname=new byte[5];
		byte[] dmid=new byte[7];
		buff.get(msid, 0, 21);
		buff.get(msname, 0, 30);
		this.ms_online_status=buff.get();
		this.config=buff.get();
		buff.get(aliasname,0,5);
		buff.get(dmid, 0, 7);
		this.ms_id=new String(msid);
		Log.e("MsNetSession","ms_id:"+this.ms_id);
		try{
			// On a decoding failure the exception is only printed and ms_name keeps its previous
			// value.
			this.ms_name=new String(msname,"GB2312");
			Log.e("MsNetSession","ms_name:"+this.ms_name);
		}catch(Exception e){
			e.printStackTrace();
		}
		this.alias_name=new String(aliasname);
		this.dm_id=new String(dmid);
		return ret;
	}
	 public void setPos(BaiduPoi pos){
		 this.position=pos;
	 }
}
