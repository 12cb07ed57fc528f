// Stand-in for the iFlytek speech SDK's SynthesizerListener: told when a text has been spoken (error null).
package com.iflytek.cloud;

public interface SynthesizerListener {

	void onCompleted(SpeechError error);
}
