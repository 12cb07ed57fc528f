package com.belterix.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The real Speex codec behind AudioCodec: a 160-sample frame goes to 15 bytes and back. */
@RunWith(RobolectricTestRunner.class)
public class AudioCodecTest {

	@Test
	public void toneRoundTripsThroughSpeex() {
		AudioCodec.audio_codec_init();
		short[] tone = new short[160];
		byte[] encoded = new byte[64];
		short[] decoded = new short[160];
		// a few frames, so the decoder has settled when the last one is compared
		for (int frame = 0; frame < 6; frame++) {
			for (int i = 0; i < 160; i++)
				tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * (frame * 160 + i) / 8000.0));
			assertEquals(15, AudioCodec.audio_encode(tone, encoded, 160));
			assertEquals(160, AudioCodec.audio_decode(encoded, decoded, 15));
		}
		// the decoded frame follows the tone (the codec delays it by a few samples)
		double best = 0;
		for (int lag = 0; lag < 20; lag++) {
			double dot = 0, power = 0;
			for (int i = 0; i < 160; i++) {
				double expected = Math.sin(2 * Math.PI * 400 * (5 * 160 + i - lag) / 8000.0);
				dot += decoded[i] * expected;
				power += decoded[i] * (double) decoded[i];
			}
			best = Math.max(best, dot / Math.sqrt(power * 80));
		}
		assertTrue("correlation " + best, best > 0.8);
		// the byte form writes the decoded samples into the caller's buffer
		byte[] pcm = new byte[320];
		assertEquals(320, AudioCodec.audio_decode1(encoded, pcm, 15));
		assertFalse(Arrays.equals(new byte[320], pcm));
	}
}
