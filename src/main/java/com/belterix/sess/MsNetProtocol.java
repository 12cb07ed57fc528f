/*
 * Builds outgoing protocol packets as ByteBuffers. Every framed packet starts with a 12-byte
 * header holding the total length, the command id and a sequence number, each written through
 * putInt. Fixed-width id fields are written by putzarray, which truncates or zero-pads the bytes
 * to the field width, and most packets end in 8 zero bytes. Header builders without a seq
 * parameter take the next value of the static m_seq counter, so every call uses one number. Each
 * buffer is flipped before return, so position is 0 and limit is the packet length.
 */
package com.belterix.sess;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MsNetProtocol {

	private static final String TAG = "tagMsNetSession";
	
	/**
	 * Header size: three 4-byte fields, length, cmdid and seq.
	 */
	public static final int m_headlen = 12;
	
	/**
	 * This counter is shared by every builder that assigns its own sequence number. Casting it to
	 * int keeps the low 32 bits, so after 2147483647 the sequence value turns negative.
	 */
	public static long m_seq=0;
	
	class Packet{
		int length; //head,body 4
		int cmdid; //4
		int seqno; //4							
	}
	
	//编码
	public static ByteBuffer bbBytes(int cmdid, int seq, byte[] data,
			int offset, int len)	
	{
		// The length field counts the header too; for example, len 20 gives paklen 32.
		int paklen=m_headlen+len; 
		ByteBuffer bb=ByteBuffer.allocate(paklen);		
		putInt(bb,paklen);
		putInt(bb,cmdid);
		putInt(bb,seq);
		// This throws IndexOutOfBoundsException if offset + len runs past the end of data.
		bb.put(data,offset,len);		
		((Buffer) bb).flip();
		return bb;
	}
	
	//网络无关数据 编码
	public static ByteBuffer bbBytes(byte[] data,
			int offset, int len)	
	{
		// Raw copy with no header and no sequence number.
		int paklen=len; 
		ByteBuffer bb=ByteBuffer.allocate(paklen);				
		bb.put(data,offset,len);		
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbBytes(int cmdid, byte[] data,int offset, int len)	{
			
		int paklen=m_headlen+len; 
		ByteBuffer bb=ByteBuffer.allocate(paklen);		
		putInt(bb,paklen);
		putInt(bb,cmdid);		
	    // The counter is incremented before use, so the first packet after startup carries seq 1.
	    m_seq++;
	    int lintseq=(int)m_seq;
	    putInt(bb,lintseq);
	    
		bb.put(data,offset,len);		
		((Buffer) bb).flip();
		return bb;
	}
	
	/**
	 * Writes count zero bytes; a count of 0 or less writes nothing.
	 */
	public static void putzbyte(ByteBuffer bb,int count)
	{
		byte b=0;
		for(int i=0;i<count;i++)
			bb.put(b);
	}
	
	// Writes len bytes: as much of data as is available, padded with zeros
	public static void putzarray(ByteBuffer bb,byte[] data,int offset,int len)
	{		
		// Copies up to len bytes from data, starting at offset, and fills the rest of the field
		// with zeros. For example, a 5-byte id in a 21-byte field gives 5 copied bytes and 16
		// zeros, while a 30-byte array gives only its first 21 bytes. A null data array throws
		// NullPointerException.
		int lb=len;
		if(data.length<offset+len)
			lb=data.length-offset;
		if(lb>0)
			bb.put(data, offset,lb);
		int pad=len-lb;		
		putzbyte(bb, pad);
	}
	
	/**
	 * Every header and numeric field goes through FormatConvert.reverseInt before the buffer's own
	 * putInt.
	 */
	public static void putInt(ByteBuffer bb,int value)	
	{
		bb.putInt(FormatConvert.reverseInt(value));
	}
	
	public static void putShort(ByteBuffer bb,short value)
	{
		bb.putShort(FormatConvert.reverseShort(value));
	}	
	
	/**
	 * 22 = 12-byte header + 2-byte result + 8 zero bytes. The caller supplies seqno, so m_seq is
	 * not advanced.
	 */
	public static ByteBuffer bbResp(int cmdid, int seqno,short value)
	{
		int paklen=22;
		ByteBuffer bb=ByteBuffer.allocate(paklen);		
		putInt(bb,paklen);
		putInt(bb,cmdid);
		putInt(bb,seqno);
		putShort(bb,value);		
		putzbyte(bb, 8);
		((Buffer) bb).flip();
		return bb;		
	}
	
	public static ByteBuffer bbConn(byte[] msid,byte[] pass,byte version)
	{
		// 68 = 12 header + 1 type + 21 id + 21 password + 1 version + 4 zero bytes + 8 timestamp
		// bytes.
		int paklen=68;
		ByteBuffer bb=ByteBuffer.allocate(paklen);
		
		putInt(bb,paklen);
		putInt(bb,MsNetCmdID.CONN);
		m_seq += 1;
		int seq=(int)m_seq;	
		putInt(bb,seq);
		
		// A single zero byte in the type position.
		putzbyte(bb, 1);				//mstype
		
		putzarray(bb, msid, 0, 21);
		putzarray(bb, pass, 0, 21);
		bb.put(version);
		
		// 四个零字节, 然后是时间戳
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
		// This is ten digits of month, day, hour, minute and second in the device's default time
		// zone.
		String date = sDateFormat.format(new Date());
		// Parsing the text as a number drops any leading zero of the month.
		long jiami = Long.parseLong(date);
		putzbyte(bb,4);
		// The long is written with the buffer's default order rather than through a FormatConvert
		// helper.
		bb.putLong(jiami);
		
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbTerm(byte[] msid)
	{
		// 42 = 12 header + 1 zero byte + 21 id + 8 zero bytes.
		int paklen=42;
		ByteBuffer bb=ByteBuffer.allocate(paklen);
		
		putInt(bb,paklen);
		putInt(bb,MsNetCmdID.TERM);
		m_seq += 1;
		int seq=(int)m_seq;
		putInt(bb,seq);
		putzbyte(bb, 1);
		putzarray(bb, msid, 0, 21);
		putzbyte(bb, 8);
		((Buffer) bb).flip();
		return bb;
	}

	// Query
	public static ByteBuffer bbQuery(byte[] msid,byte etype,
			byte[] oid,byte[] stringatt,byte limitreturn){

		// 90 = 12 + 1 + 21 id + 1 etype + 4 zero bytes + 21 oid + 21 stringatt + 1 limit + 8.
		int paklen = 90;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		putInt(bb, paklen);
		putInt(bb,MsNetCmdID.QUERY);
		m_seq += 1;
		int seq = (int)m_seq;
		putInt(bb,seq);
		
		putzbyte(bb, 1);
		putzarray(bb, msid, 0, 21);
		bb.put(etype);			
		putzbyte(bb, 4);		
		putzarray(bb, oid, 0, 21);
		putzarray(bb, stringatt, 0, 21);		
		bb.put(limitreturn);	
		putzbyte(bb, 8);		
	
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbPtt(byte[] msid,
			byte[] gid){
		// 64 = 12 + 1 + 21 id + 21 group + 1 + 8.
		int paklen = 64;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		putInt(bb, paklen);
		putInt(bb, MsNetCmdID.PTT);
		m_seq ++;
		int seq = (int)m_seq;
		putInt(bb, seq);
		putzbyte(bb, 1);		//TSC数量
		
		putzarray(bb, msid,0,21);
		putzarray(bb, gid, 0, 21);
		
		putzbyte(bb,1);			//TSC localid
		putzbyte(bb,8);			//onlyhead
		
		((Buffer) bb).flip();
		
		return bb;
	}
	
	public static ByteBuffer bbSptt(byte[] msid,byte[] gid,
			byte[][] spttmsid){
		// The table count is a short, so the entries after it are written as a count followed by
		// fixed 6-byte fields.
		short ntable = (short)spttmsid.length;
		int headlen = 56;
		// 56 = 12 header + 21 id + 21 group + 2-byte count. With three entries, for example, this
		// gives 56 + 18 + 8 = 82.
		int paklen = headlen+ntable*6+8;
		
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		putInt(bb, paklen);
		putInt(bb, MsNetCmdID.SPTT);
		m_seq ++;
		int seq = (int)m_seq;
		putInt(bb, seq);
		putzarray(bb, msid,0,21);
		putzarray(bb, gid, 0, 21);
		putShort(bb, ntable);
		
		// Each entry is truncated or zero-padded to exactly 6 bytes, so the computed paklen always
		// matches what is written.
		for(int i=0;i<ntable;i++)
			putzarray(bb, spttmsid[i],0,6);
		
		putzbyte(bb, 8);
		
		((Buffer) bb).flip();
		return bb;
		
	}
	
	public static ByteBuffer bbPttinresp(Short res){
		// 76 = 12 header + 2-byte result + 62 zero bytes.
		int paklen = 76;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		putInt(bb, paklen);
		putInt(bb, MsNetCmdID.PTT_IN_RESP);
		m_seq++;
		int seq = (int)m_seq;
		putInt(bb, seq);

		// Unboxing the Short parameter throws NullPointerException if res is null.
		putShort(bb, res);
		putzbyte(bb,62);
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbHup(byte[] msid,
			byte[] gid){
		
		// Same 64-byte layout as bbPtt, but with the HUP command id.
		int paklen = 64;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		putInt(bb, paklen);
		putInt(bb, MsNetCmdID.HUP);
		m_seq ++;
		int seq = (int)m_seq;
		putInt(bb, seq);
		putzbyte(bb, 1);		//TSC数量
		
		putzarray(bb, msid,0,21);
		putzarray(bb, gid, 0, 21);
		
		putzbyte(bb,1);			//TSC localid
		putzbyte(bb,8);			//onlyhead
		
		((Buffer) bb).flip();
		
		return bb;
	}
	
	public static ByteBuffer bbSptthup(byte[] msid,
			byte[] gid){
		
		// 62 = 12 header + 21 id + 21 group + 8. Unlike bbHup, there is no leading count byte and
		// no localid byte.
		int paklen = 62;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		putInt(bb, paklen);
		putInt(bb, MsNetCmdID.SPTT_HUP);
		m_seq ++;
		int seq = (int)m_seq;
		putInt(bb, seq);
		
		putzarray(bb, msid,0,21);
		putzarray(bb, gid, 0, 21);
		
		putzbyte(bb,8);			//onlyhead		
		((Buffer) bb).flip();	
		return bb;
	}
	
	public static ByteBuffer bbHupinresp(Short res){
		// 22 = 12 header + 2-byte result + 8 zero bytes. Unlike bbResp, this takes a new sequence
		// number.
		int paklen = 22;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		putInt(bb, paklen);
		putInt(bb, MsNetCmdID.HUPIN_RESP);
		m_seq++;
		int seq = (int)m_seq;
		putInt(bb, seq);

		putShort(bb, res);
		putzbyte(bb,8);
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbMogps(byte[] msid, 
			byte[] gpsdata){
		// 34 = 12 header + 1 type byte + 21 id; for example, 30 GPS bytes give a 72-byte packet.
		int paklen = gpsdata.length+34+8;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		//HEAD
		putInt(bb,paklen);		
		putInt(bb,MsNetCmdID.MO_GPS);
		m_seq ++;
		int seq=(int)m_seq;
		putInt(bb,seq);
		putzbyte(bb, 1);		//mstype
		putzarray(bb, msid, 0, 21);
		
		//BODY
		putzarray(bb,gpsdata, 0, gpsdata.length);
		
		//TAIL
		putzbyte(bb, 8);
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbMovoice(byte[] msid,
			byte[] voicedata){
		// 33 = 12 header + 21 id, with no type byte; for example, 160 voice bytes give 201.
		int paklen = voicedata.length+33+8;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		//HEAD
		putInt(bb,paklen);		
		putInt(bb,MsNetCmdID.MO_VOICE);
		m_seq ++;
		int seq=(int)m_seq;
		putInt(bb,seq);		
		putzarray(bb, msid, 0, 21);
		
		//BODY
		putzarray(bb,voicedata, 0, voicedata.length);
		
		
		//TAIL
		putzbyte(bb, 8);
		
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbMovoice(byte[] msid,
			byte[] voicedata, int offset, int datalen){
		// Only datalen is counted. If voicedata holds fewer than offset + datalen bytes, putzarray
		// fills the gap with zeros.
		int paklen = datalen+33+8;
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		
		//HEAD
		putInt(bb,paklen);		
		putInt(bb,MsNetCmdID.MO_VOICE);
		m_seq ++;
		int seq=(int)m_seq;
		putInt(bb,seq);		
		putzarray(bb, msid, 0, 21);
		
		//BODY
		putzarray(bb,voicedata, offset, datalen);
				
		//TAIL
		putzbyte(bb, 8);
		
		((Buffer) bb).flip();
		return bb;
	}
	
	public static ByteBuffer bbHb(byte[] msid){
		
		// 41 = 12 header + 21 id + 8 zero bytes.
		int paklen=41;
		ByteBuffer bb=ByteBuffer.allocate(paklen);
		
		putInt(bb,paklen);
		putInt(bb,MsNetCmdID.HB);
		m_seq += 1;
		int seq=(int)m_seq;	
		putInt(bb,seq);
		
		putzarray(bb, msid, 0, 21);
		putzbyte(bb, 8);	
		
		((Buffer) bb).flip();
		return bb;
	}
	
}
