/*
 * Preloads six notification sounds into a SoundPool under indexes 0 to 5 and plays them by index
 * at the current app volume.
 */
package com.belterix.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.belterix.common.Log;
import com.belterix.setting.CurrentStatus;
import com.belterix.taxi.R;

import java.util.HashMap;

public class PlaySoundPool {

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	Context mContext;


	public PlaySoundPool(Context context) {
		mContext = context;
		initSounds();
		loadSfx(R.raw.notice_onrecord, 0);
		loadSfx(R.raw.ptt_resp, 1);
		loadSfx(R.raw.outgoing, 2);
		loadSfx(R.raw.pttup, 3);
		loadSfx(R.raw.error, 4);
		loadSfx(R.raw.connection_found, 5);
		

	}

	public void initSounds() {

		// With a limit of one stream, only one of these sounds plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);

		soundPoolMap = new HashMap<Integer, Integer>();

	}

	public void loadSfx(int raw, int ID) {

		soundPoolMap.put(ID, soundPool.load(mContext, raw, ID));

	}


	public void play(int sound, int loop) {
		Log.e("PlaySoundPool", "play streamVolume:"+CurrentStatus.cur_volume);
		// sound must be an index passed to loadSfx. loop goes straight to SoundPool, where 0 plays
		// once and -1 repeats.
		soundPool.play(soundPoolMap.get(sound), CurrentStatus.cur_volume, CurrentStatus.cur_volume, 1, loop, 1f);
	}

}
