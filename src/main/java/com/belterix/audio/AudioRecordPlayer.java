/*
 * Plays queued 16-bit mono PCM at 8000 Hz through a streaming AudioTrack on its own thread;
 * AudioPlay2File feeds it samples decoded from a recording file. addData copies samples into a
 * list guarded by mutex, startPlaying starts run once, and run drains the list into the track
 * until stopPlaying clears the flag, then plays the remainder and releases the track. Unlike
 * AudioPlayer, every added sample is queued and drained, and Bluetooth SCO is restarted when the
 * track is built.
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

public class AudioRecordPlayer implements Runnable {
	String LOG = "AudioPlayer ";

	private static AudioRecordPlayer player;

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

	private AudioRecordPlayer() {
		dataList = Collections.synchronizedList(new LinkedList<EncodeData>());
	}

	public static AudioRecordPlayer getInstance() {
		if (player == null) {
			player = new AudioRecordPlayer();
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
		// Only the first size samples are kept, so the caller's array can be reused at once.
		System.arraycopy(rawData, 0, tempData, 0, size);
		decodedData.setRealData(tempData);
		synchronized (mutex) {
			dataList.add(decodedData);
		}
	}

	/**
	 * 初始化播放器
	 **/
	private boolean initAudioTrack() {
		try{
			// With a connected, available headset whose SCO link is off, SCO is stopped, given 200
			// ms, and started again before the track is made; any exception here is ignored and
			// the track is still built.
			if ((!Bluetooth.isBluetoothSco())&& Bluetooth.isBluetoothAvailable() && Bluetooth.isBlueToothHeadsetConnected()) {
				Bluetooth.stopSco();
				Thread.sleep(200);
				Bluetooth.startSco();
			}}catch(Exception e){
				e.getMessage();
			}
		
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);

		// A negative size is an AudioTrack error code, so no track is created and run only logs.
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
		synchronized (mutex) {
			// Holding mutex through every write makes addData wait until the list is empty.
			while (dataList.size() > 0) {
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
							// The timed wait gives up mutex, letting addData add samples while
							// this thread idles.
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
			// Checked once: a track already in the stopped state is released here, any other state
			// gets a 20 ms sleep before the block below stops and releases it.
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
			if ((playStoped == false) && (audioTrack != null)) {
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
