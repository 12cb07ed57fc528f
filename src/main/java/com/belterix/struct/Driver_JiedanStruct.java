/*
 * Builds a request packet from the public Driver, Order and Path_length fields, which callers set
 * before calling toSendBytes.
 */
package com.belterix.struct;

import android.os.Parcel;
import android.os.Parcelable;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

/**
 * 司机接单请求结构体
 * */
public class Driver_JiedanStruct implements Parcelable  {
	
	/**
	 * 11 bytes of driver text, 8 of order and 4 of path length give 23; the 12-byte header of
	 * length, command id and sequence makes packlen 35.
	 */
	final int LEN = 23;
	
	public String Driver = null;
	
	public long Order = 0;
	
	public int Path_length =0;
	
	public Driver_JiedanStruct() {

	}


	public byte[] toSendBytes() {
			int packlen = LEN + 12;
			int cmdid = MsNetCmdID.DRIVER_JIEDAN;
			int seq = 1;
			byte[] ret = new byte[packlen];
			ByteBuffer bb = ByteBuffer.wrap(ret);
			BufferConvert.putInt(bb, packlen);
			BufferConvert.putInt(bb, cmdid);
			BufferConvert.putInt(bb, seq);
			BufferConvert.putArray(bb, Driver.getBytes(),0,11);
			BufferConvert.putArray(bb, BufferConvert.longToByte(Order),0,8);
			BufferConvert.putInt(bb, Path_length);
			
			return ret;
		}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}
}
