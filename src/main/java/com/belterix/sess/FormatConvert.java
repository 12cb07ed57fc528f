/*
 * Converts between the little-endian byte order of the protocol data and Java values:
 * byte-swapping ints and shorts, reading a two-byte short, decoding zero-terminated GBK text, and
 * packing 16-bit PCM samples to and from bytes. All methods are static and share no state.
 */
package com.belterix.sess;

import java.nio.charset.Charset;

/**
 * 字节序转换：协议数据为小端，ByteBuffer 默认按大端读写
 */
public class FormatConvert {

	/** int 字节倒序，如 0x0C000000 与 12 互换 */
	public static int reverseInt(int value) {
		// Each byte moves to the mirrored position, and >>> keeps the sign bit from spreading, so
		// 0xFF000000 becomes 0x000000FF.
		return ((value & 0xff) << 24) | ((value & 0xff00) << 8)
				| ((value >>> 8) & 0xff00) | (value >>> 24);
	}

	/** short 字节倒序 */
	public static short reverseShort(short value) {
		return (short) (((value & 0xff) << 8) | ((value >> 8) & 0xff));
	}

	/** 小端两字节转 short */
	public static short lBytesToShort(byte[] b) {
		return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
	}

	/** 服务器文字（GBK），到第一个 0 字节为止 */
	public static String byteArray2String(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != 0) {
			len++;
		}
		return new String(data, 0, len, Charset.forName("GBK"));
	}

	/** 小端16位PCM：size 个字节转为 size/2 个采样 */
	public static short[] bytes2short(byte[] data, int size) {
		// An odd size drops the last byte: size 5 gives 2 samples from bytes 0 to 3.
		short[] out = new short[size / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (short) ((data[2 * i] & 0xff) | ((data[2 * i + 1] & 0xff) << 8));
		}
		return out;
	}

	/** size 个采样转为小端16位PCM，2*size 个字节 */
	public static byte[] short2bytes(short[] data, int size) {
		byte[] out = new byte[size * 2];
		for (int i = 0; i < size; i++) {
			out[2 * i] = (byte) data[i];
			out[2 * i + 1] = (byte) (data[i] >> 8);
		}
		return out;
	}
}
