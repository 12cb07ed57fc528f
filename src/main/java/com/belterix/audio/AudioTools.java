/*
 * Wraps the system AudioManager in one process-wide instance, so callers can change the audio mode
 * and Bluetooth SCO routing from one place.
 */
package com.belterix.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioTools {
	private static AudioTools mAudio;
	private Context mContext;
	private AudioManager mAudioManager;

	public AudioTools(Context context) {
		if (mAudioManager == null) {
			mContext = context;
			mAudioManager = (AudioManager) mContext
					.getSystemService(android.content.Context.AUDIO_SERVICE);
		}
	}

	/**
	 * The first context passed is the one kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static AudioTools newInstance(Context context) {
		if (mAudio == null) {
			mAudio = new AudioTools(context);
		}
		return mAudio;
	}

	public void setMode(int mode) {
		mAudioManager.setMode(mode);
	}

	public void setBluetoothScoOn(boolean on) {
		mAudioManager.setBluetoothScoOn(on);
	}

	public void startBluetoothSco() {
		mAudioManager.startBluetoothSco();
	}

	public void stopBluetoothSco() {
		mAudioManager.stopBluetoothSco();
	}

}
