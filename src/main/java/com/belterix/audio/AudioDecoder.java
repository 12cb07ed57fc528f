/*
 * Queues received frames and decodes them one at a time to PCM on a thread of its own, feeding the
 * AudioPlayer singleton. Producers call addData while run either waits for data or drains the
 * shared list, and both sides lock the same mutex. startDecoding must be called first.
 * stopDecoding only ends the outer loop: run still decodes any leftover frames, then stops the
 * player and logs the count.
 */
package com.belterix.audio;

import com.belterix.common.Log;
import com.belterix.jni.AudioCodec;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 音频解码Runnable
 * 作用：实例化，启动线程，从列表取出收到的Speex帧（15字节），解码为PCM（160个采样），交给AudioPlayer播放
 **/
public class AudioDecoder implements Runnable {

	String LOG = "AudioDecoder";

	private static AudioDecoder decoder;

	/**
	 * Keeps startDecoding from starting a second thread; stopDecoding clears it, and that ends the
	 * loop in run.
	 */
	private boolean isDecoding = false;

	private final Object mutex = new Object();

	/**
	 * Counts the frames that decoded to a positive size since the thread started; it is logged and
	 * reset to zero when run ends.
	 */
	int de_num = 0;

	/** 待解码的数据列表 **/
	private List<AudioData> dataList = null;

	private AudioDecoder() {
		dataList = Collections.synchronizedList(new LinkedList<AudioData>());
	}

	public static AudioDecoder getInstance() {
		if (decoder == null) {
			decoder = new AudioDecoder();
		}
		return decoder;
	}

	/**
	 * @param data
	 *            一帧编码数据，ReceiveRealize 每帧新建，不再复制
	 */
	public void addData(AudioData data) {
		synchronized (mutex) {
			dataList.add(data);
		}
	}

	/**
	 * 开始解码线程
	 */
	public void startDecoding() {
		if (isDecoding) {
			Log.e(LOG, "解码器已经启动，不能再次启动");
			return;
		}
		isDecoding = true;
		new Thread(this).start();
	}

	public void stopDecoding() {
		// 只清标志，run 会先解码完列表中的帧再停止播放
		isDecoding = false;
	}

	private void loopDecode(AudioPlayer player) {
		short[] pcm = new short[160];
		// The size check runs outside the lock, so each removal happens under mutex. A frame that
		// decodes to zero or fewer samples is dropped and never reaches the player.
		while (dataList.size() > 0) {
			synchronized (mutex) {
				try {
					AudioData audioData = dataList.remove(0);
					// The same pcm array is reused for every frame, and decodeSize tells the
					// player how many of its samples are valid.
					int decodeSize = AudioCodec.audio_decode(audioData.getRealData(), pcm,
							audioData.getSize());
					if (decodeSize > 0) {
						player.addData(pcm, decodeSize);
						de_num++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void run() {
		// The codec is set up on the decoding thread before the player starts, so every new run
		// initialises it again.
		AudioCodec.audio_codec_init();
		AudioPlayer player = AudioPlayer.getInstance();
		player.startPlaying();
		while (isDecoding) {
			// 列表为空时每20ms查看一次
			if (dataList.size() < 1) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				loopDecode(player);
			}
		}
		loopDecode(player);
		player.stopPlaying();
		Log.e(LOG, "decode end,num:" + de_num);
		de_num = 0;
	}
}
