/*
 * Frames one chunk of photo data as a PHOTO packet whose length grows with the payload: 12-byte
 * header, 18-byte reserve, 21-byte msId, 8-byte picName lowest byte first, the packSeq and
 * packTotal shorts, then the raw photoData. Reserve, msId and photoData must be set before
 * toByteArray, since each is dereferenced.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;

import java.nio.ByteBuffer;

public class PhotoStruct {
	private String reserve;
	private String msId;
	private long picName;
	private short packSeq;
	private short packTotal;
	private byte[] photoData;

	public byte[] toByteArray() {

		// 51 = 18 + 21 + 8 + 2 + 2; a 1000-byte chunk gives paklen 1063.
		int paklen = 12 + 51 + getPhotoData().length;
		int cmdid = MsNetCmdID.PHOTO;
		int seq = 1;
		byte[] ret = new byte[paklen];
		ByteBuffer bb = ByteBuffer.allocate(paklen);
		BufferConvert.putInt(bb, paklen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, getReserve().getBytes(), 0, 18);
		BufferConvert.putArray(bb, getMsId().getBytes(), 0, 21);
		BufferConvert.putArray(bb, longToByte(getPicName()), 0, 8);
		BufferConvert.putShort(bb, getPackSeq());
		BufferConvert.putShort(bb, getPackTotal());
		BufferConvert.putArray(bb, getPhotoData(), 0, getPhotoData().length);
		// The buffer is allocated apart from ret, so it is flipped and copied; get needs exactly
		// paklen bytes written.
		bb.flip();
		bb.get(ret);
		return ret;

	}

	/**
	 * Lowest byte first, eight bytes, with sign bits shifted in for negative values.
	 */
	public static byte[] longToByte(long number) {
		long temp = number;
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(temp & 0xff).byteValue();// 最低位
			temp = temp >> 8; // 向右移8位
		}
		return b;
	}

	public String getReserve() {
		return reserve;
	}

	public void setReserve(String reserve) {
		this.reserve = reserve;
	}

	public String getMsId() {
		return msId;
	}

	public void setMsId(String msId) {
		this.msId = msId;
	}

	public long getPicName() {
		return picName;
	}

	public void setPicName(long picName) {
		this.picName = picName;
	}

	public short getPackSeq() {
		return packSeq;
	}

	public void setPackSeq(short packSeq) {
		this.packSeq = packSeq;
	}

	public short getPackTotal() {
		return packTotal;
	}

	public void setPackTotal(short packTotal) {
		this.packTotal = packTotal;
	}

	public byte[] getPhotoData() {
		return photoData;
	}

	public void setPhotoData(byte[] photoData) {
		this.photoData = photoData;
	}

}
