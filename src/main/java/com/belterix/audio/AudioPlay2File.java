/*
 * Reads a whole recorded file, decodes it in 15-byte chunks with the native codec and queues the
 * decoded samples on the given player; byte2Short joins two bytes big-endian, so {0x01, 0x02}
 * gives 258.
 */
package com.belterix.audio;

import com.belterix.jni.AudioCodec;

import java.io.File;
import java.io.FileInputStream;

public class AudioPlay2File {
	public static void addBytes(AudioRecordPlayer player, String filePath) {
		AudioCodec.audio_codec_init();
		byte[] filebytes = getBytes(filePath);
		if (filebytes != null) {
			// Whole chunks only: a 100-byte file gives 6 chunks, and its last 10 bytes are not
			// decoded.
			int loopSize = filebytes.length / 15;
			for (int i = 0; i < loopSize; i++) {
				short[] decodedData = new short[160];
				byte[] temp = new byte[15];
				System.arraycopy(filebytes, i * 15, temp, 0, 15);
				int decodeSize = AudioCodec.audio_decode(temp, decodedData, 15);
				player.addData(decodedData, decodeSize);
			}
		}
	}

	private static byte[] getBytes(String filePath) {
		try {
			File file = new File(filePath);
			int fileSize = (int) file.length();
			FileInputStream fis = new FileInputStream(file);
			byte[] bytes = new byte[fileSize];
			int realSize = fis.read(bytes);
			fis.close();
			// A short read returns null, and addBytes then queues nothing.
			if (realSize == fileSize) {
				return bytes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static short byte2Short(byte[] bytes) {
		return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
	}
}
