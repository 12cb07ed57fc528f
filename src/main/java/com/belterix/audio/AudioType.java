/*
 * Lists the audio codecs the app knows and maps their exact constant names back to enum values.
 */
package com.belterix.audio;

public enum AudioType {
	Audio_PCM,
	Audio_Speex,
	Audio_Ilbc,
	Audio_Opus,
	Audio_Silk
	;
	/**
	 * Matching is case-sensitive, and null or any unknown name falls back to Audio_PCM.
	 */
	public static AudioType getAudioType(String audioType) {
		if ("Audio_PCM".equals(audioType)) {
			return Audio_PCM;
		} else if ("Audio_Speex".equals(audioType)) {
			return Audio_Speex;
		} else if ("Audio_Ilbc".equals(audioType)) {
			return Audio_Ilbc;
		} else if ("Audio_Opus".equals(audioType)) {
			return Audio_Opus;
		} else if ("Audio_Silk".equals(audioType)) {
			return Audio_Silk;
		}
		return Audio_PCM;
	}
}
