/*
 * Captures 16-bit mono PCM at 8000 Hz from a configurable source on its own thread and hands every
 * read to the AudioEncoder singleton. startRecording starts run once; run creates the AudioRecord,
 * starts the encoder, reads until stopRecording clears the flag plus a short tail, then stops
 * recorder and encoder. getInstance may also start Bluetooth SCO.
 */
package com.belterix.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.example.util.Bluetooth;
import com.belterix.common.Log;
import com.belterix.db.Constant;

public class AudioRecorder implements Runnable {

	private String LOG = AudioRecorder.class.getName();
	/** 设置录音采样率为8000,Hz为单位 **/
	private static final int SAMPLERATE = 8000;
	/** 设置声道为 单声道 **/
	private static final int CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;
	/** 设置音频录制的编码为PCM16BIT 即 脉冲编码调制 **/
	private static final int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
	/** 录音线程计数 **/
	private static int threadNum = 0;
	/** 录音实例 **/
	private static AudioRecorder mAudioRecorder;
	/**
	 * Kept across runs; each run releases the previous one before making a new one.
	 */
	private static AudioRecord mAudioRecord;

	private static boolean isRecording = false;

	public static boolean isBluetoothAudio = false;
	/** 定义录音模式 **/
	private static int AUDIOSOURCE = MediaRecorder.AudioSource.MIC;
	private int audioBufSize = 0;
	private int bufferRead = 0;
	private int bufferSize = 0;
	/**
	 * Set by stopRecording; run measures the post-stop tail from it.
	 */
	private long stopTime = 0;
	private long rec_Timeout = 0;
	public static AudioRecorder getInstance() {
		if (mAudioRecorder == null) {
			mAudioRecorder = new AudioRecorder();
		}
		// Checked on every getInstance call: SCO starts only if a headset is connected, isNOT_BT
		// is set, SCO is off and Bluetooth is available.
		if(Bluetooth.isBlueToothHeadsetConnected()&& Bluetooth.isNOT_BT && (!Bluetooth.isBluetoothSco())&& Bluetooth.isBluetoothAvailable()){
			Bluetooth.startSco();
		}
		return mAudioRecorder;
	}

	/**
	 * Takes effect only for the AudioRecord made by the next run.
	 */
	public static void setAudioSource(int audioSource) {
		AUDIOSOURCE = audioSource;
	}

	public void startRecording() {
		if (isRecording) {
			Log.e(LOG, "已经启动，不能再次启动!!!!!!!!!!!!!");
		} else {
			Log.e(LOG, "startRecording,isRecording:" + isRecording);
			isRecording = true;
			new Thread(this).start();
		}
	}

	public void stopRecording(){
		stopTime = System.currentTimeMillis();
		isRecording = false;
		Log.e(LOG, "停止录制!!!!!!!!!!!!!");
	}

	@Override
	public void run() {
		int rec_num = 0;
		threadNum++;
		// 获得缓冲区字节大小
		audioBufSize = AudioRecord.getMinBufferSize(SAMPLERATE,
				CHANNELCONFIG, AUDIOFORMAT);
		if (audioBufSize == AudioRecord.ERROR_BAD_VALUE) {
			Log.e(LOG, "audioBufSize error");
			return;
		}
		bufferSize = audioBufSize;
		// 实例化AudioRecord; the one of the run before is let go first
		if (mAudioRecord != null)
			mAudioRecord.release();
		mAudioRecord = new AudioRecord(AUDIOSOURCE, SAMPLERATE,
				CHANNELCONFIG, AUDIOFORMAT, audioBufSize);
		// 开始编码器
		AudioEncoder encoder = AudioEncoder.getInstance();
		encoder.startEncoding();
		if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			if (!Constant.isBlueToothHeadsetConnected()) {
				try {
					// Without a connected headset, recording begins 300 ms after the recorder is
					// made.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			mAudioRecord.startRecording();
			short[] buffer = new short[bufferSize];
			
			// 停止录制后继续读取约50ms的数据
			while (isRecording || rec_Timeout<50) {
				// rec_Timeout stays 0 until the stop, so the loop ends at the first check where 50
				// ms or more have passed since stopRecording, e.g. a stop at t and a check at t+52
				// ms.
				if(!isRecording){
					rec_Timeout = System.currentTimeMillis() - stopTime;
				}
				// At most 160 samples per read go to the encoder, which copies them, so buffer can
				// be reused.
				bufferRead = mAudioRecord.read(buffer, 0, 160);
				if (bufferRead > 0) {
					encoder.addData(buffer, bufferRead);
					rec_num++;
				}
			}
			Log.e(LOG, "录音线程  结束,录音包个数：" + rec_num);
			mAudioRecord.stop();
			encoder.stopEncoding();
			threadNum--;
			isRecording = false;
			// Reset so the next run's loop is not ended early by this run's tail.
			rec_Timeout = 0;
			Log.e(LOG, "录音 线程释放!!!!!!!!!!!!!");
		} else {
			Log.e(LOG, "录音线程 未准备就绪");
			threadNum--;
			isRecording = false;
		}
	}
}
