/*
 * Wraps the native Speex codec for PCM audio. audio_codec_init passes SPEEX_QUALITY to
 * Speex.setQuality, which calls Speex.open, and logs the native frame size. The decode methods
 * turn encoded bytes into 16-bit samples, either as raw shorts or converted to a byte array. The
 * encode methods turn samples, given as bytes or shorts, into encoded bytes.
 */
package com.belterix.jni;

import com.belterix.common.Log;
import com.belterix.sess.FormatConvert;

public class AudioCodec {
	
	/**
	 * Static and non-final, and read only by audio_codec_init, so a new value takes effect only if
	 * it is set before that call.
	 */
	private static int SPEEX_QUALITY = 2;
	private static final int nSampleRate = 8000;
	private static final int nFilterLen = 8000;
	private static final int nFrameSize = 160;
	private int type = 0;
	
	public static void audio_codec_init() {
		Speex.setQuality(SPEEX_QUALITY);
		Log.e("AudioCodec"," Speex.getFrameSize():"+Speex.getFrameSize());
	}
	
	/**
	 * 解码
	 * @param src_data
	 * @param dest_data
	 * @param data_size
	 * @return
	 */
	public static int audio_decode1(byte[] src_data,byte[] dest_data, int data_size){
		int res_len = 0;
			// Decoded samples land in this 512-sample buffer, and only the first res_len of them
			// are converted.
			short[] lin = new short[512];
			res_len = Speex.decode(src_data,lin, data_size);
			// Each sample becomes two bytes, so 160 decoded samples copy 320 bytes into dest_data
			// and the method returns 320.
			System.arraycopy(FormatConvert.short2bytes(lin, res_len), 0, dest_data, 0, res_len * 2);
			
		res_len *= 2;
		
		return res_len;
	}
	
	/**
	 * 解码
	 * @param encodedData
	 * @param bufferOut
	 * @param size
	 * @return
	 */
	public static int audio_decode(byte[] encodedData,short bufferOut[], int size){
		
		 return 	Speex.decode(encodedData,bufferOut,size);

	}
	
	/**
	 * 编码
	 * @param src_data
	 * @param dest_data
	 * @param data_size
	 * @return
	 */
	public static int audio_encode(byte[] src_data,byte[] dest_data, int data_size){
		int res_len = 0;
		short[] lin = FormatConvert.bytes2short(src_data, data_size);
		
		// Two bytes make one sample, so 320 bytes encode as 160 samples. For an odd byte count
		// nothing is encoded and 0 is returned, though the conversion above has already run.
		if ((data_size % 2)==0) {
			res_len = Speex.encode(lin, 0, dest_data, data_size/2);
		}
		
		return res_len;
	}
	
	/**
	 * 编码
	 * @param src_data
	 * @param dest_data
	 * @param data_size
	 * @return
	 */
	public static int audio_encode(short[] src_data,byte[] dest_data, int data_size){
		int res_len = 0;
		
		res_len = Speex.encode(src_data, 0, dest_data, data_size);

		return res_len;
	}

}
