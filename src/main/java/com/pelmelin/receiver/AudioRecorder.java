/*
 * Captures 8 kHz mono 16-bit PCM from the microphone on a background thread and passes each chunk
 * to AudioEncoder. getInstance lazily fills the static context, AudioManager and instance, then on
 * every call switches Bluetooth SCO on or off to match isBluetoothAudio. For that reason the flag
 * must be set before getInstance is called. startRecording raises the static isRecording flag and
 * starts a thread on run(), and stopRecording clears the flag so the read loop ends. Because all
 * recording state is static, every caller shares one recorder and one AudioRecord.
 */
package com.pelmelin.receiver;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.belterix.audio.AudioEncoder;
import com.belterix.common.Log;
import com.belterix.common.PubApp;


public class AudioRecorder implements Runnable{
	private static AudioRecorder audioRecorder = null;
	
	String LOG="Recorder ";
	private static boolean isRecording =false;   //其它地方也需要判断是否在录音
	/**
	 * Counts recording threads currently inside run(): it is incremented on entry and decremented
	 * on each exit that follows encoder start.
	 */
	private static int  threadNum = 0  ;
	//采样频率，44100:专业级  22050:mp3  11025：电话自听  8000：通话
	private final static int sampleRate  = 8000;
	private final static int audioSource = MediaRecorder.AudioSource.MIC;
	// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	private final static int channelConfig = AudioFormat.CHANNEL_IN_MONO;//声道	
	// 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
	private final static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Each read asks for 960 / 6 = 160 shorts, which is 20 ms of audio at 8000 samples per second.
	 */
	private static final int BUFFER_FRAME_SIZE = 960;   //录音数据包大小
	private static Context mContext  ;
	private static AudioManager mAudioManager;
	private  static AudioRecord audioRecord;
	public static boolean isBluetoothAudio = false; //是否蓝牙录制，在开始录制前进行设置
	
	public void setContext(Context context){
		mContext = context;
	}
	/**
	 * Each call also starts or stops SCO, so calling it with isBluetoothAudio false tears SCO down
	 * even when it is only fetching the instance.
	 */
	public static AudioRecorder getInstance(){
		if(mContext == null){
			mContext = PubApp.getInstance();
		}
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		if (audioRecorder==null) {
			audioRecorder = new AudioRecorder();
		}
		
		// setBluetoothScoOn and start/stopBluetoothSco are called as a pair so the routing flag
		// and the SCO link agree.
		if(mAudioManager!=null){
			if(isBluetoothAudio){
				mAudioManager.setBluetoothScoOn(isBluetoothAudio);
				mAudioManager.startBluetoothSco();
			}else{
				mAudioManager.setBluetoothScoOn(isBluetoothAudio);
				mAudioManager.stopBluetoothSco();
			}
			
		}
		return audioRecorder;
	}
	private int   audioBufSize = 0; //录音缓冲区大小
	private int   bufferRead = 0;   //实际录音层数据大小
	private int   bufferSize = 0;   
	public  void startRecording() {
		// Rejects a second start while a thread is already recording, so two threads never read
		// the shared AudioRecord at once.
		if(isRecording){
			Log.e(LOG, "已经启动，不能再次启动!!!!!!!!!!!!!") ;
			return;
		}
		Log.e(LOG, "startRecording,isRecording:"+isRecording) ;
		// The flag is raised before the thread starts, so a second call made straight away is
		// rejected even if run() has not begun.
		isRecording = true;
		new Thread(this).start();
	}
	private long stopTime = 0;
	private long rec_Timeout = 0;
	
	public  void stopRecording() {
		 // stopTime is kept so that run() can measure how long has passed since the stop, in
		 // rec_Timeout.
		 stopTime = System.currentTimeMillis();
		 isRecording = false;
	}
	
	@Override
	public void run() {	
		int  rec_num = 0;    
		isRecording = true;
		threadNum ++;
		// The AudioRecord is built once and reused by later recording threads, unless it failed.
		if(audioRecord==null){
			//需要计算 AudioRecord 设置的缓冲区足够大，同时容纳录制的完整刷新和录制的幀音频处理后的数据
			audioBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			// If the format is unsupported, the thread returns before creating an AudioRecord or
			// starting the encoder.
			if (audioBufSize==AudioRecord.ERROR_BAD_VALUE) {
				Log.e(LOG, "audioBufSize error");
				return;
			}
			// tempBuffer is sized to the minimum buffer, but each read fills only its first 160
			// shorts.
			bufferSize = audioBufSize;
			audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, audioBufSize);
		}
		AudioEncoder encoder = AudioEncoder.getInstance();
		encoder.startEncoding();
		
		// A failed AudioRecord is released and nulled so that the next run() builds a fresh one
		// instead of reusing it.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e(LOG, "录音线程 未准备就绪") ;
			audioRecord.release();
			audioRecord = null;
			threadNum --; //修改录音线程为关闭状态
			isRecording = false;
			return;
		}
		audioRecord.startRecording();
		short tempBuffer[] = new short[bufferSize];
		
		// The loop ends once stopRecording clears isRecording, or when rec_Timeout reaches 500 ms.
		while (isRecording  && rec_Timeout<500) {
			if(!isRecording){
				rec_Timeout = System.currentTimeMillis() - stopTime;
			}
			bufferRead = audioRecord.read(tempBuffer, 0, BUFFER_FRAME_SIZE/6);
			// Negative results are error codes and 0 means no data, so only positive counts are
			// encoded and counted.
			if (bufferRead > 0) {
				encoder.addData(tempBuffer, bufferRead);
				rec_num++;
			}
		}
		Log.e(LOG, "录音线程  结束,录音包个数："+rec_num) ;
		// The AudioRecord is stopped but not released, so the next run() reuses it.
		audioRecord.stop();
		encoder.stopEncoding();
		threadNum --; //修改录音线程为关闭状态
		isRecording = false;
		// The timeout is reset so that the next recording's loop condition starts from 0.
		rec_Timeout = 0;
		Log.e(LOG, "录音 线程释放!!!!!!!!!!!!!") ;
	}
	
	
}
