/*
 * Holds one received encoded frame: the byte array and the count of its bytes that the decoder
 * passes on.
 */
package com.belterix.audio;

/**
 * 收到的语音数据（Speex编码）
 */
public class AudioData {

	private byte[] realData;
	private int size;

	public byte[] getRealData() {
		return realData;
	}

	public void setRealData(byte[] realData) {
		this.realData = realData;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
