/*
 * Plays decoded 16-bit mono PCM at 8000 Hz through a streaming AudioTrack on its own thread.
 * addData copies samples into a queue guarded by mutex; run creates the track, drains the queue
 * into it while isPlaying holds and waits up to 20 ms on mutex when the queue is empty.
 * stopPlaying only clears the flag; run then plays what is left, stops and releases the track. The
 * static isPaly flag gates both queuing and draining.
 */
package com.belterix.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.example.util.Bluetooth;
import com.belterix.common.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 音频播放Runnable 作用：实例化，启动线程，从列表取出解码后的PCM数据，写入AudioTrack播放
 **/
public class AudioPlayer implements Runnable {
	private String LOG = AudioPlayer.class.getName();

	/**
	 * While false, addData discards new samples and playFromList stops draining, leaving already
	 * queued samples in the list.
	 */
	public static boolean isPaly = true;
	/** 唯一实例 **/
	private static AudioPlayer player;

	/** 设置声音的频率 **/
	private static final int sampleRate = 8000;
	/** 输出单声道 **/
	private static final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	/** 音频格式：PCM编码(也可以用于AudioRecord类) */
	private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	private AudioTrack audioTrack;

	private List<EncodeData> dataList = null;
	private EncodeData playData;
	private boolean isPlaying = false;

	private final Object mutex = new Object();

	private AudioPlayer() {
		dataList = Collections.synchronizedList(new LinkedList<EncodeData>());
	}

	public static AudioPlayer getInstance() {
		if (player == null) {
			player = new AudioPlayer();
		}
		return player;
	}

	/**
	 * 添加数据到待播放列表
	 * 
	 * @param rawData
	 * @param size
	 */
	public void addData(short[] rawData, int size) {
		EncodeData decodedData = new EncodeData();
		decodedData.setSize(size);
		short[] tempData = new short[size];
		System.arraycopy(rawData, 0, tempData, 0, size);
		decodedData.setRealData(tempData);
		synchronized (mutex) {
			if (isPaly) {
				dataList.add(decodedData);
			}
		}
	}

	/**
	 * 初始化播放器
	 **/
	private boolean initAudioTrack() {
		// A negative result is an AudioTrack error code, so no track is made; otherwise the track
		// gets twice the minimum buffer.
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);
		if (bufferSize < 0) {
			Log.e(LOG, LOG + "initialize error!");
			return false;
		} else {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, bufferSize * 2,
					AudioTrack.MODE_STREAM);
			audioTrack.play();
			Log.e(LOG, LOG + "audioTrack.play()");
			return true;
		}
	}

	/**
	 * 循环从队列中读取数据
	 **/
	private void playFromList() {
		// The lock is held for the whole drain, so addData blocks until the queue is empty or
		// isPaly turns false.
		synchronized (mutex) {
			while (dataList.size() > 0 && isPaly) {
				playData = dataList.remove(0);
				Log.e("AudioPlayer", "playData,size:" + playData.getSize()
						+ ",data:" + playData.getRealData());
				int au_len = playData.getSize();
				short[] pcm = new short[au_len];
				System.arraycopy(playData.getRealData(), 0, pcm, 0, au_len);
				try {
					audioTrack.write(pcm, 0, au_len);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 开始播放
	 **/
	public void startPlaying() {
		if (!isPlaying) {
			// SCO is started only when a headset is connected, SCO is not already on and Bluetooth
			// is available.
			if (Bluetooth.isBlueToothHeadsetConnected()
					&& !Bluetooth.isBluetoothSco()
					&& Bluetooth.isBluetoothAvailable()) {
				Bluetooth.startSco();
			}
			isPlaying = true;
			new Thread(this).start();
		}
	}

	/** One thread at a time: a new one makes its track only after the old one released its own. */
	public synchronized void run() {
		if (initAudioTrack()) {
			while (isPlaying) {
				if (dataList.size() > 0) {
					playFromList();
				} else {
					try {
						synchronized (mutex) {
							// The timed wait releases mutex while sleeping, so addData can queue
							// during the pause.
							mutex.wait(20);
						}
					} catch (Exception e) {
					}
				}
			}

			playFromList();
			Log.e("AudioPlayer", "AudioPlayer list size:" + dataList.size());
			int i = 0;
			boolean playStoped = false;
			// The play state is checked once: if it is already stopped the track is stopped and
			// released here; otherwise the thread sleeps 20 ms and the block below stops and
			// releases it.
			if (i < 5 && audioTrack != null) {
				if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
					playStoped = true;
					try {
						audioTrack.stop();
						audioTrack.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					try {
						Thread.sleep(20L);
						i++;
					} catch (InterruptedException e) {
					}
			}
			if ((!playStoped) && (audioTrack != null)) {
				try {
					audioTrack.stop();
					audioTrack.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.e(LOG, LOG + "end playing!!!!!!!!!!!!!!!!!!!!!!!");
		} else
			Log.e(LOG, LOG + "initialized player error!");
	}

	/**
	 * 停止播放
	 */
	public void stopPlaying() {
		isPlaying = false;
	}
}
