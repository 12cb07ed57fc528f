// Stand-in for the iFlytek speech SDK's SpeechError: a failed synthesis. The stand-in never fails, so none is
// ever made; SynthesizerListener only names the type.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private SpeechError() {
	}
}
