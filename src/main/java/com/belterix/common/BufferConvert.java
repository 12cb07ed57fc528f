/*
 * Static helpers that write ints, shorts, zero padding and fixed-length byte runs into a
 * ByteBuffer, and turn byte arrays into hex text.
 */
package com.belterix.common;

import com.belterix.sess.FormatConvert;

import java.nio.ByteBuffer;

public class BufferConvert {

    public static void putInt(ByteBuffer bb, int value) {
    	// Writes the int returned by FormatConvert.reverseInt, not the value itself, and advances
    	// the buffer by four bytes.
    	bb.putInt(FormatConvert.reverseInt(value));
    }
    
    public static void putShort(ByteBuffer bb, short value) {
    	bb.putShort(FormatConvert.reverseShort(value));
    }
    
    public static void putZero(ByteBuffer bb, int n) {
    	byte zero = 0;
    	// Writes n zero bytes; an n of zero or less writes nothing.
    	for (int i=0;i<n;i++)
    		bb.put(zero);
    }
    
    public static byte[] longToByte(long number){
    	long temp = number;
    	byte[] b = new byte[8];
    	// Least significant byte first: 0x0102 gives b[0]=0x02, b[1]=0x01 and zeros after that.
    	for(int i = 0; i < b.length; i++){
    		b[i] = new Long(temp&0xff).byteValue();
    		temp = temp>>8;
    	}
    	return b;
    }
    
    public static void putArray(ByteBuffer bb, byte[] barray,  int offset, int len){
    	int lb = len;
    	// When offset+len runs past barray, only the bytes left are copied and the rest is
    	// zero-filled; length 3, offset 1, len 5 copies 2 bytes and writes 3 zeros.
    	if (barray.length < (offset + len))
    		lb = barray.length - offset;
    	if (lb > 0)
    		bb.put(barray, offset, lb);
    	putZero(bb, len - lb);
    }
    
   public static String buff2HexAsciiString(byte[] buff) {
    	   StringBuffer buffStr = new StringBuffer();
    	   if (buff != null) {
    	    for (int i = 0; i < buff.length; i++) {
    	     String tempStr = Integer.toHexString(buff[i] & 0xff);
    	     if (tempStr.length() == 1)
    	      tempStr = '0' + tempStr;
    	     buffStr.append(tempStr);
    	     buffStr.append(" ");
    	    }
    	   }
    	   return buffStr.toString();
   }
   
   public static String printHexString(byte[] src){
	   StringBuilder stringBuilder = new StringBuilder("");
	   // Null or empty input gives null, not ""; otherwise the bytes run together with no
	   // separator, {0x0A, 0xFF} giving "0aff".
	   if (src == null || src.length <= 0) {  
           return null;  
       }  
	   for(int i = 0; i <src.length ; i++) {  
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);  
            if (hv.length() < 2) {  
               stringBuilder.append(0);  
            }  
            stringBuilder.append(hv);
       }
	   return stringBuilder.toString(); 
   }
}
