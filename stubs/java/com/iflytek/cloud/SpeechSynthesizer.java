// Stand-in for the iFlytek speech SDK's SpeechSynthesizer, the speech renderer: it makes no sound but keeps every
// text it was asked to speak, in order, for all synthesizers together (spokenTexts(), clearSpokenTexts()).
// The listeners, if given, are called on the main looper: onInit(0) after creation, onCompleted(null) after a text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {

	private static final List<String> sSpokenTexts = new ArrayList<String>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return new SpeechSynthesizer();
	}

	public void startSpeaking(String text, final SynthesizerListener listener) {
		synchronized (sSpokenTexts) {
			sSpokenTexts.add(text);
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(null);
				}
			});
		}
	}

	/** The texts spoken so far, oldest first. */
	public static List<String> spokenTexts() {
		synchronized (sSpokenTexts) {
			return new ArrayList<String>(sSpokenTexts);
		}
	}

	public static void clearSpokenTexts() {
		synchronized (sSpokenTexts) {
			sSpokenTexts.clear();
		}
	}
}
