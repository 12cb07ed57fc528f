/*
 * Keeps the device music stream volume and a separate intercom volume in step. The constructor
 * records the current music volume in CurrentStatus, reads the stream maximum, and applies the
 * saved volume from PrefsSetting. setVolume, raisedVolume and reducedVolume each clamp cur_volume,
 * apply it to STREAM_MUSIC, save it, and broadcast a value rescaled from a 1-to-10 scale onto a
 * 1-to-7 scale.
 */
package com.belterix.ptt;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.belterix.setting.CurrentStatus;
import com.belterix.setting.PrefsSetting;

public class PTTVolume {
	Context mContext = null;
    AudioManager mAudioManager = null;
	int ptt_max = 7;
	int poc_max =10;
	/**
	 * Default only; the constructor replaces it with the real maximum of STREAM_MUSIC.
	 */
	int sys_max = 13;
	/**
	 * Static, so every instance shares the last volume set.
	 */
	static int cur_volume = 0;
	/**
	 * 说明:构造函数，设置ptt媒体音量为poc媒体音量
	 * @param context 
	 */
	public PTTVolume(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		CurrentStatus.cur_volume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		sys_max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		cur_volume = PrefsSetting.getPlayVolume();
		// The saved value is applied here without the clamping that the change methods use.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume,0);
		//poc媒体音量转为ptt媒体音量
		int ptt_vol = poc2ptt_volume(cur_volume);
		//ptt媒体音量赋值
		setPttVolume(ptt_vol);
	}

	/**
	 * 获取音量最大值
	 * @return
	 */
	public int getMaxVolume() {
		return sys_max;
	}

	/**
	 * 设置媒体音量值
	 * @param volume
	 */
	public void setVolume(int volume) {
		cur_volume = volume;
		// Keeps the volume in the range 1 to sys_max, so zero or negative input becomes 1.
		if (cur_volume >= sys_max)
			cur_volume = sys_max;
		else if (cur_volume <= 1)
			cur_volume = 1;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume, 0);
		PrefsSetting.savePlayVolume(cur_volume);
		int ptt_vol = poc2ptt_volume(cur_volume);
		setPttVolume(ptt_vol);
	}
	
	/**
	 * 调高音量
	 */
	public void raisedVolume() {
		// When already at sys_max, the increment is undone by the clamp below.
		cur_volume++;
		if (cur_volume >= sys_max)
			cur_volume = sys_max;
		else if (cur_volume <= 1)
			cur_volume = 1;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume, 0);
		PrefsSetting.savePlayVolume(cur_volume);
		int ptt_vol = poc2ptt_volume(cur_volume);
		setPttVolume(ptt_vol);
	}

	/**
	 * 降低音量
	 */
	public void reducedVolume() {
		// When already at 1, the volume stays at 1 because the clamp below catches it.
		cur_volume--;
		if (cur_volume >= sys_max)
			cur_volume = sys_max;
		else if (cur_volume <= 1)
			cur_volume = 1;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume, 0);
		PrefsSetting.savePlayVolume(cur_volume);
		int ptt_vol = poc2ptt_volume(cur_volume);
		setPttVolume(ptt_vol);
	}
	
	/**
	 * 说明:设置PTT音量（广播对讲音量）
	 * @param volume
	 */
	private void setPttVolume(int volume){
		Intent intent =new Intent();
		// The intercom volume is set by broadcasting this action with the value as an extra.
		intent.setAction("com.android.change.intercom_volume");
		intent.putExtra("intercom_volume", volume);
		mContext.sendBroadcast(intent);
	}
	/**
	 * 说明:poc媒体音量转ptt媒体音量
	 */
	private int poc2ptt_volume(int poc_value) {
		int ptt_value = 0;
		// Input is clamped to 1..10, then scaled. For example, 5 gives 5/10*7 = 3.5, which rounds
		// to 4, and 1 gives 0.7, which rounds to 1, so results lie in 1..7.
		if(poc_value > poc_max) poc_value = poc_max;
		else if(poc_value < 1) poc_value = 1;
		float ratio = (float)(poc_value)/poc_max;
		ptt_value = Math.round(ratio*ptt_max);
		return ptt_value;
	}
	/**
	 * 说明:ptt媒体音量转poc媒体音量
	 */
	private int ptt2poc_volume(int ptt_value) {
		int poc_value = 0;
		// The inverse scaling; for example, 3 gives 3/7*10 ≈ 4.29, which rounds to 4.
		if(ptt_value > ptt_max) ptt_value = ptt_max;
		else if(ptt_value < 1) ptt_value = 1;
		float ratio = (float)(ptt_value)/ptt_max;
		poc_value = Math.round(ratio*poc_max);
		return poc_value;
	}
}
