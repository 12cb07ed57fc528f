/*
 * Plays a file of fixed-size encoded voice frames through an AudioTrack while animating a chat
 * voice icon. setPlayInit works through the handler: it ends any running decode loop, swaps the
 * icon to an animation and ensures an 8 kHz mono 16-bit track is playing. It then starts a worker
 * that memory-maps the file, decodes each 15-byte frame into 160 samples with Speex.decode and
 * writes them to the track. isRunning lets stop or a new setPlayInit end the loop early, while
 * isTask reports that the worker is still alive. On finishing, the worker posts message 0 so
 * UIRestore resets the icon on the handler's thread.
 */
package com.belterix.taxi.http;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belterix.jni.Speex;
import com.belterix.taxi.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AudioPlayerNew {
	private AudioTrack audioTrack;
	private List<short[]> lists;
	private String FilePath;
	private AnimationDrawable anim;
	private ImageView Icon;
	private boolean isIsrecv;

	private Object lock = new Object();

	private boolean isRunning = false;
	private int QUEUE_UISTATE = -1; // -1 or never play, 1 start amin

	private int encodedFrameSize = 15;
	private boolean isTask = false;

	public AudioPlayerNew() {
		Speex.setQuality(6);
		lists = Collections.synchronizedList(new LinkedList<short[]>());
	}

	/**
	 * Created without a looper argument, so it runs messages on the thread that built the player.
	 * Workers use it to get icon changes off their own thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UIRestore();
				break;
			default:
				break;
			}
		};
	};

	private Runnable playDecodeTask = new Runnable() {
		public void run() {
			isRunning = true;
			isTask = true;
			try {
				RandomAccessFile randomAccessFile = new RandomAccessFile(
						FilePath, "r");
				long len = randomAccessFile.length();
				MappedByteBuffer buf = randomAccessFile.getChannel().map(
						FileChannel.MapMode.READ_ONLY, 0, len);

				int pos = 0;
				byte[] tmpbuff = new byte[encodedFrameSize];
				// Only whole frames are decoded, and a trailing partial frame is ignored. Example:
				// a 100-byte file yields frames at offsets 0, 15, 30, 45, 60 and 75, six in all,
				// and its last 10 bytes are skipped.
				while (pos + encodedFrameSize <= len) {
					if (isRunning) {
						buf.get(tmpbuff);
						pos += encodedFrameSize;
						// Each frame decodes to 160 16-bit samples, which at 8000 Hz is 20 ms of
						// audio.
						short[] pcmdata = new short[160];
						Speex.decode(tmpbuff, pcmdata, encodedFrameSize);
						// In stream mode, write blocks until the track takes the data, which paces
						// the loop to playback speed. The isRunning check between frames is the
						// only way out besides reaching the end of the file.
						audioTrack.write(pcmdata, 0, pcmdata.length);
					} else {
						break;
					}
				}
				// Both flags are cleared before message 0 is sent, so the wait loops in
				// setPlayInit and stop see the worker as done.
				isRunning = false;
				randomAccessFile.close();
				isTask = false;

				handler.sendEmptyMessage(0);
			} catch (FileNotFoundException e) {
				isRunning = false;
				isTask = false;

				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (IOException e) {
				isRunning = false;
				isTask = false;

				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
		}
	};

	private Runnable playTask = new Runnable() {
		public void run() {
			while (isTask) {
				synchronized (lock) {
					while (lists.size() > 20) {
						short[] pcmdata = lists.remove(0);
						audioTrack.write(pcmdata, 0, pcmdata.length);
					}
				}
			}
			handler.sendEmptyMessage(0);
		}
	};

	/**
	 * An interruption is swallowed, and the caller's loop simply checks its flag again.
	 */
	private void ThreadSleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void UIRestore() {
		// Acts only after UIStart has set the state to 1. The icon returns to a still image chosen
		// by isIsrecv.
		if (QUEUE_UISTATE == 1) {
			if (anim != null && anim.isRunning()) {
				anim.stop();
				anim = null;
			}
			if (Icon != null) {
				if (isIsrecv) {
					Icon.setImageResource(R.drawable.chatto_voice_2playing);
				} else {
					Icon.setImageResource(R.drawable.chat_voice01);
				}
			}
		}
	}

	private void UIStart(ImageView icon, String filePath, boolean isrecv) {
		QUEUE_UISTATE = 1;
		Icon = icon;
		FilePath = filePath;
		isIsrecv = isrecv;

		// A new animation starts only if none is running, so a repeat call during playback keeps
		// the current one. Both drawables must be AnimationDrawable for the cast below.
		if (anim == null || !anim.isRunning()) {
			if (isIsrecv) {
				Icon.setImageResource(R.anim.voice_play_from);
			} else {
				Icon.setImageResource(R.anim.voice_play_to);
			}

			anim = (AnimationDrawable) Icon.getDrawable();
			anim.start();
		}
	}

	/**
	 * The buffer is twice the platform minimum for 8000 Hz mono 16-bit output.
	 */
	private void StartTrack() {
		// A new track is made only when none exists or the current one is
		// not playing.
		if (audioTrack == null || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			int bufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2,
					AudioTrack.MODE_STREAM);
			audioTrack.play();
		}
	}

	/**
	 * The work runs 5 ms later on the handler's thread. It clears isRunning and sleeps 5 ms per
	 * pass until the previous worker clears isTask, so that thread is held until the current frame
	 * write returns.
	 */
	public void setPlayInit(final ImageView imageView, final String filePath,
			final boolean isrecv) {
		handler.postDelayed(new Runnable() {
			public void run() {
				// wait until the previous decode thread has finished
				do {
					isRunning = false;
					ThreadSleep(5);
				} while (isTask);
				UIRestore();
				UIStart(imageView, filePath, isrecv);

				StartTrack();
				lists.clear();
				new Thread(playDecodeTask).start();
			}
		}, 5);
	}

	public boolean getState() {
		return isRunning;
	}

	/**
	 * Unlike setPlayInit, this clears isTask itself, so its wait loop runs once and does not wait
	 * for the worker to exit. The track is stopped only if it is playing, and then the icon is
	 * restored.
	 */
	public void stop() {
		handler.postDelayed(new Runnable() {
			public void run() {
				do {
					isRunning = false;
					isTask = false;
					ThreadSleep(5);
				} while (isTask);

				if (audioTrack != null
						&& audioTrack.getPlayState() == (AudioTrack.PLAYSTATE_PLAYING)) {
					audioTrack.stop();
				}
				UIRestore();
			}
		}, 5);
	}
}
