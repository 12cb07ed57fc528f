/*
 * Holds a block of 16-bit PCM samples and how many of them are valid, with plain getters and
 * setters.
 */
package com.belterix.audio;

/**
 * PCM数据（录音后待编码，或解码后待播放）
 */
public class EncodeData {

	private short[] realData;
	private int size;

	public short[] getRealData() {
		return realData;
	}

	public void setRealData(short[] realData) {
		this.realData = realData;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
