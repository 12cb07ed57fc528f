/*
 * Checks FormatConvert's byte-order and text helpers on fixed byte arrays. reverseInt and
 * reverseShort turn big-endian ByteBuffer reads of little-endian fields into their values, and
 * back again for writing. The short and PCM helpers read and write little-endian. byteArray2String
 * decodes GBK up to the first zero byte.
 */
package com.belterix.sess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.junit.Test;

/** The TSP fields are little-endian and server text is GBK, ending at the first NUL. */
public class FormatConvertTest {

	@Test
	public void reverseSwapsByteOrderOfBigEndianReads() {
		ByteBuffer bb = ByteBuffer.wrap(new byte[] { 12, 0, 0, 0, (byte) 0x80, 0, 0, 0, 0x34, 0x12, (byte) 0xfe, (byte) 0xff });
		// The bytes 12, 0, 0, 0 read big-endian give 0x0C000000; reversing that gives 12.
		assertEquals(12, FormatConvert.reverseInt(bb.getInt()));
		assertEquals(0x80, FormatConvert.reverseInt(bb.getInt()));
		assertEquals((short) 0x1234, FormatConvert.reverseShort(bb.getShort()));
		assertEquals((short) -2, FormatConvert.reverseShort(bb.getShort()));

		ByteBuffer out = ByteBuffer.allocate(6);
		out.putInt(FormatConvert.reverseInt(-2));
		out.putShort(FormatConvert.reverseShort((short) 0x0102));
		assertArrayEquals(new byte[] { (byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff, 2, 1 }, out.array());
	}

	@Test
	public void littleEndianShortsAndPcm() {
		assertEquals((short) 0x1234, FormatConvert.lBytesToShort(new byte[] { 0x34, 0x12 }));
		assertEquals((short) -1, FormatConvert.lBytesToShort(new byte[] { (byte) 0xff, (byte) 0xff }));

		// Only the first 2 samples are converted, so the 7 is dropped and 4 bytes come out.
		byte[] pcm = FormatConvert.short2bytes(new short[] { 0x0102, -2, 7 }, 2);
		assertArrayEquals(new byte[] { 2, 1, (byte) 0xfe, (byte) 0xff }, pcm);
		assertArrayEquals(new short[] { 0x0102, -2 }, FormatConvert.bytes2short(pcm, pcm.length));
	}

	@Test
	public void serverTextIsGbkUpToFirstNul() {
		byte[] name = "张三".getBytes(Charset.forName("GBK"));
		byte[] field = new byte[20];
		System.arraycopy(name, 0, field, 0, name.length);
		// The zero byte right after the name ends the text, so the x one byte further on is never
		// read; the bare name, with no zero byte at all, also decodes whole.
		field[name.length + 1] = 'x';
		assertEquals("张三", FormatConvert.byteArray2String(field));
		assertEquals("张三", FormatConvert.byteArray2String(name));
	}
}
