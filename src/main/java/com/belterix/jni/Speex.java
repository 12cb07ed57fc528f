/*
 * Declares the Java entry points into the native "speex" library, which is loaded in a static
 * initializer. setQuality forwards its argument to open. The remaining methods are native encode,
 * decode, frame size and close calls.
 */
package com.belterix.jni;

/**
 * 
 *         Class wrapping the Speex native methods.
 */
public class Speex {
	private static final int DEFAULT_COMPRESSION = 4;

	static {
		try {
			System.loadLibrary("speex");

		} catch (Exception e) {
			System.err.println("WARNING: Could not load library libspeex.so!");
		}
	}

	public static void setQuality(int quality) {

		Speex.open(quality);
	}

	public static native int open(int compression);

	public static native void close();

	public static native int getFrameSize();

	public static native int encode(short lin[], int offset, byte encoded[],
			int nsamples);

	public static native int decode(byte encoded[], short lin[], int size);
}
