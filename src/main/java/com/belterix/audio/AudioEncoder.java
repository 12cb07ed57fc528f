/*
 * Collects captured PCM frames in a queue, encodes them on its own thread with the native codec,
 * sends each encoded frame through SendRealize and appends it to a recording file named by the
 * start time. Producers call addData; startEncoding creates the file, opens the stream and starts
 * run, which polls the queue and hands batches to loopSend. stopEncoding only clears the flag; run
 * then drains the queue once more, marks the file as the last recording and signals the end of
 * talking.
 */
package com.belterix.audio;

import android.os.AsyncTask;

import com.example.util.Bluetooth;
import com.belterix.common.Log;
import com.belterix.db.Table_Name;
import com.belterix.jni.AudioCodec;
import com.belterix.ptt.SendRealize;
import com.belterix.setting.CurrentStatus;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/** 
 * 音频编码Runnable
 * 作用：实例化，启动线程，从Buffer读取PCM数据，编码，发送
 **/
public class AudioEncoder implements Runnable {

	String LOG = "AudioEncoder";

	private static AudioEncoder encoder;

	private boolean isEncoding = false;

	private final Object mutex = new Object();

	/**
	 * Frames encoded and sent in the current session; logged and reset to zero when run ends.
	 */
	int en_num = 0;

	/** 待编码的数据列表 **/
	private List<EncodeData> dataList = null;

	/**
	 * Opened on the recording file by startEncoding and written by the background tasks started in
	 * loopSend.
	 */
	DataOutputStream output = null;

	private AudioEncoder() {
		dataList = Collections.synchronizedList(new LinkedList<EncodeData>());
	}

	public static AudioEncoder getInstance() {
		if (encoder == null) {
			encoder = new AudioEncoder();
		}
		return encoder;
	}

	/**
	 * 录音文件路径信息
	 **/
	private void getFilePath() {
		Log.e(LOG, "getFilePath()>>>>>>>>>>>" + LOG);
		SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
		// The name is the user path plus the start time to the second, so a second start within
		// the same second gets the same name and takes the existing-file branch.
		Table_Name.Audio_Name = Table_Name.User_path + df1.format(new Date());
		try {
			if (!new File(Table_Name.Audio_Name).exists()) {
				new File(Table_Name.Audio_Name).createNewFile();
			} else {
				System.out.println(LOG + "文件存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param data
	 *            录音数据
	 * @param size
	 *            数据size
	 */
	public void addData(short[] data, int size) {
		EncodeData rawData = new EncodeData();
		rawData.setSize(size);
		short[] tempData = new short[size];
		// Only the first size samples are copied, so the caller may reuse its buffer as soon as
		// this returns.
		System.arraycopy(data, 0, tempData, 0, size);
		rawData.setRealData(tempData);
		synchronized (mutex) {
			dataList.add(rawData);
		}
	}

	/**
	 * 开始编码线程
	 */
	public void startEncoding() {
		// Runs before the running check, so SCO is requested on every call, even a rejected one.
		Bluetooth.NeedstartSco();// 开始bt sco
		System.out.println(LOG + "编码线程启动");
		if (isEncoding) {
			Log.e(LOG, "编码器已经启动，不能再次启动");
			return;
		} else {
			getFilePath();
			try {
				output = new DataOutputStream(new BufferedOutputStream(
						new FileOutputStream(new File(Table_Name.Audio_Name))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			isEncoding = true;
			new Thread(this).start();
		}
	}

	public void stopEncoding() {
		isEncoding = false;
	}

	private void loopSend() {
		short[] rawData = new short[640];
		while (dataList.size() > 0) {
			synchronized (mutex) {
				try {
					// The lock is taken per frame, so addData can queue between frames; an
					// exception drops the frame already removed and the loop moves on.
					EncodeData encodeData = dataList.remove(0);
					int size = encodeData.getSize();
					System.arraycopy(encodeData.getRealData(), 0, rawData, 0,
							size);
					byte[] encodedData = new byte[640];
					int encodeSize = AudioCodec.audio_encode(rawData,
							encodedData, size);
					if (encodeSize > 0) {
						final byte[] audio = new byte[encodeSize];
						System.arraycopy(encodedData, 0, audio, 0, encodeSize);
						// 1 (UDP in PrefsSetting.voice_proc) selects UDP. Every other value goes through sendAudio.
						if (CurrentStatus.voiceUdp_Tcp == 1) {
							SendRealize.sendUDPAudio(encodedData, encodeSize);
						} else {
							SendRealize.sendAudio(encodedData, encodeSize);
						}
						// 编码数据同时写入录音文件
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								for (int i = 0; i < audio.length; i++) {
									try {
										// Each byte is written and flushed on its own; a failing
										// byte is logged and the remaining bytes are still tried.
										output.writeByte(audio[i]);
										output.flush();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								return null;
							};
						}.execute();
						en_num++;
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public void run() {
		AudioCodec.audio_codec_init();
		isEncoding = true;
		while (isEncoding) {
			if (dataList.size() < 1) {
				try {
					Thread.sleep(20);
				} catch (Exception e) {
					e.printStackTrace();
				}
				continue;
			} else {
				loopSend();
			}
		}
		// Frames queued after the flag was cleared are encoded and sent here before the session is
		// closed.
		loopSend();
		// 录完的文件作为最后一次通话，供锁屏重播
		Table_Name.Audio_LastName = Table_Name.Audio_Name;
		Log.e("loopSend", "sendAudio,num:" + en_num);
		en_num = 0;
		SendRealize.setStopTalkingFlag();
		Log.e("AudioEncoder", "AudioEncoder list size:" + dataList.size());
	}
}
