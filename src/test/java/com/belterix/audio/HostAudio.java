package com.belterix.audio;

import android.media.AudioRecord;
import android.media.AudioTrack;

import com.belterix.AppRun;
import com.belterix.jni.AudioCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's audio in a run: the microphone (AudioRecord) gives a 400 Hz tone at the pace a real one does,
 * and the AudioTrack keeps the 16-bit PCM the app writes to it (Robolectric's own shadow keeps byte writes
 * only). Named as a shadow in src/test/resources/robolectric.properties.
 */
@Implements(AudioTrack.class)
public class HostAudio extends ShadowAudioTrack {
	private static final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private static int sample;

	/** the tracks the app played on, and the microphone it last read */
	public static final List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
	public static volatile AudioRecord mic;
	@RealObject
	AudioTrack track;

	@Implementation
	protected void play() {
		super.play();
		tracks.add(track);
	}

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		synchronized (played) {
			for (int i = offset; i < offset + size; i++) {
				played.write(data[i]);
				played.write(data[i] >> 8);
			}
		}
		return size;
	}

	/** The samples played since the last call. */
	public static short[] played() {
		synchronized (played) {
			byte[] b = played.toByteArray();
			played.reset();
			short[] out = new short[b.length / 2];
			for (int i = 0; i < out.length; i++)
				out[i] = (short) ((b[2 * i] & 0xff) | b[2 * i + 1] << 8);
			return out;
		}
	}

	/** The next n samples played, waiting for them. */
	public static short[] awaitPlayed(int n) throws InterruptedException {
		short[] out = new short[n];
		int[] at = { 0 };
		AppRun.waitFor(n + " samples played", () -> {
			for (short s : played())
				if (at[0] < n)
					out[at[0]++] = s;
			return at[0] == n;
		});
		return out;
	}

	/** The microphone hears the tone from now on, 20 ms a 160-sample read. */
	public static void speak() {
		ShadowAudioRecord.AudioRecordSource tone = new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
				}
				tone(buf, offset, size);
				return size;
			}
		};
		ShadowAudioRecord.setSourceProvider(record -> {
			mic = record;
			return tone;
		});
	}

	/** n frames of the tone, each encoded by the app's Speex codec into 15 bytes. */
	public static byte[] speex(int n) {
		AudioCodec.audio_codec_init();
		short[] pcm = new short[160];
		byte[] out = new byte[15 * n], frame = new byte[64];
		for (int i = 0; i < n; i++) {
			tone(pcm, 0, 160);
			System.arraycopy(frame, 0, out, 15 * i, AudioCodec.audio_encode(pcm, frame, 160));
		}
		return out;
	}

	/** The root mean square of the samples (the tone's is about 5600; silence 0). */
	public static double rms(short[] pcm) {
		double sum = 0;
		for (short s : pcm)
			sum += s * (double) s;
		return Math.sqrt(sum / Math.max(1, pcm.length));
	}

	private static synchronized void tone(short[] buf, int offset, int size) {
		for (int i = offset; i < offset + size; i++)
			buf[i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * sample++ / 8000.0));
	}
}
