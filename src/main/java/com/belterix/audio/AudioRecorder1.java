/*
 * Captures 8 kHz mono 16-bit microphone audio on a background thread and hands each read to the
 * AudioEncoder singleton. getInstance returns one shared recorder and, once a context has been
 * set, switches Bluetooth SCO routing on or off to match isBluetoothAudio. startRecording launches
 * run on a new thread, and stopRecording clears the flag that run polls. The AudioRecord, the flag
 * and the manager are static, so every caller shares one capture session.
 */
package com.belterix.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.belterix.common.Log;
import com.belterix.db.Constant;
import com.belterix.unlock.LockLayer_Activity;



public class AudioRecorder1 implements Runnable {
	
	String LOG="Recorder ";
	private static Context mContext;
	private static AudioManager mAudioManager;
	/**
	 * Call this before getInstance, because the AudioManager is looked up only from this context
	 * and no Bluetooth routing happens without it.
	 */
	public  static void setContext(Context context){
	       mContext = context;
	 }
	private static final int sampleRate = 8000;
	private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	private static final int audioSource = MediaRecorder.AudioSource.MIC;
	private static final int BUFFER_FRAME_SIZE=960;
	private int audioBufSize = 0;
	private int bufferRead=0;
	private int bufferSize=0;
	private static AudioRecord audioRecord;
	private  static boolean isRecording=false ;
	private  static int threadNum = 0;
	private  static AudioRecorder1 audioRecorder;
	private  short [] bytes_pkg;
	

	/**
	 * getInstance reads this on every call, so a change takes effect at the next call and not at
	 * once.
	 */
	public static boolean isBluetoothAudio =false;
	public static AudioRecorder1 getInstance( )
	{
		if(mAudioManager==null && mContext!=null){
	    	mAudioManager = (AudioManager) mContext.getSystemService(android.content.Context.AUDIO_SERVICE) ;
	    }
		if (audioRecorder == null)
			audioRecorder = new AudioRecorder1( );

		if(mAudioManager!=null){
			if(isBluetoothAudio){
  		     mAudioManager.setMode(AudioManager.MODE_IN_CALL);
  		     mAudioManager.setBluetoothScoOn(true);
  		     mAudioManager.startBluetoothSco();
			}else{
			   mAudioManager.setMode(AudioManager.MODE_NORMAL);
 			   mAudioManager.setBluetoothScoOn(false);
			   mAudioManager.stopBluetoothSco();
			}
		}
		return audioRecorder;
	}
	public void startRecording(LockLayer_Activity lockLayer_Activity) 
	{
		 // The static flag blocks a second capture thread while one is running or still draining
		 // after a stop.
		 if(isRecording){
			Log.e(LOG, "已经启动，不能再次启动!!!!!!!!!!!!!");
			return;
		 }else{
			Log.e(LOG , "startRecording,isRecording:"+isRecording);
			isRecording = true;
			new Thread(this).start();
		 }
		
	}
	private long stopTime=0;
	private long rec_Timeout=0;

	/**
	 * Sets only the flag and the timestamp. run keeps reading for about 50 ms more, then stops the
	 * AudioRecord and the encoder on its own thread.
	 */
	public void stopRecording() {
		 stopTime=System.currentTimeMillis();
		 isRecording = false;
		Log.e(LOG , "停止录制!!!!!!!!!!!!!");
		 if(mAudioManager!=null && mAudioManager.isBluetoothScoOn() ){
			  	mAudioManager.setMode(AudioManager.MODE_NORMAL);
  			    mAudioManager.setBluetoothScoOn(false);
			    mAudioManager.stopBluetoothSco();
		 }
		

	}

	
	@Override
	public void run() {
		isRecording = true;
		int rec_num=0;
		threadNum ++;
		// Created once and reused by every later run that follows a good one; the buffer size is
		// only computed here.
		if (audioRecord == null) 
		{
			audioBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			if ( audioBufSize  == AudioRecord.ERROR_BAD_VALUE){
				Log.e(LOG, "audioBufSize error" );
				return;
			}
			bufferSize = audioBufSize;
			audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, audioBufSize) ;
		}
		
		AudioEncoder encoder = AudioEncoder.getInstance();
		encoder.startEncoding();
		
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			if (!Constant.isBlueToothHeadsetConnected() ) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			} 
			audioRecord.startRecording();
			short[] bytes_pkg=new short[bufferSize];
            // keep reading for a short while after stop so the tail is not lost
            while(isRecording || rec_Timeout <50)
            {
            	if(!isRecording){
            		rec_Timeout = System.currentTimeMillis() -stopTime;
            	}
            	
            	// Each read asks for 160 samples, which at 8000 Hz is 20 ms of audio, so the 50 ms
            	// tail after a stop takes about two or three more reads.
            	bufferRead=audioRecord.read(bytes_pkg, 0, 160);
                // Only positive counts reach the encoder, and read returns negative values for
                // errors.
                if (bufferRead > 0) {
                	 encoder.addData(bytes_pkg, bufferRead);
                	 
                     rec_num++;
                }
            }
            Log.e(LOG ,"录音线程  结束,录音包个数："+rec_num);
            audioRecord.stop();
			encoder.stopEncoding();
			
			threadNum --;
			isRecording = false;
			// Resetting this makes the next session's tail timer start from zero.
			rec_Timeout = 0;
			Log.e(LOG , "录音 线程释放!!!!!!!!!!!!!");
			
		} else {
			Log.e(LOG , "录音线程 未准备就绪");
			// Releasing the record and setting it to null makes the next run build a new one.
			audioRecord.release();
			audioRecord = null;
			threadNum --;
			isRecording = false;
		}

	}
	
}
