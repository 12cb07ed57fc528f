/*
 * Binds a list of call notes to list rows, showing each as a received or sent voice-message bubble
 * with its call time. The note's call type picks the bubble. Tapping a bubble starts a looping
 * frame animation and, on a background task, feeds the note's stored audio through the shared
 * player singleton. When that task finishes, the animation stops and the static icon comes back.
 * One adapter-wide playing flag and animation field are shared by every row, so taps made while
 * any message is playing are ignored.
 */
package com.belterix.main;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belterix.audio.AudioDecoder;
import com.belterix.audio.AudioPlay2File;
import com.belterix.audio.AudioRecordPlayer;
import com.belterix.db.Call_Note;
import com.belterix.taxi.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class MsgInfoAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater; 
	/**
	 * Null until setData is called; getCount reports zero rows in that state.
	 */
	private List<Call_Note> call_Notes = null; 
	AudioRecordPlayer player = AudioRecordPlayer.getInstance();
	AudioDecoder audioDecoder = AudioDecoder.getInstance();
	MediaPlayer mediaPlayer;
	AnimationDrawable animationDrawable;
	/**
	 * Set on the UI thread when a bubble is tapped and cleared in onPostExecute, also on the UI
	 * thread. It stops playback from overlapping across all rows.
	 */
	boolean playing=false;
	public MsgInfoAdapter(Context context) {
		mContext = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<Call_Note> call_Notes) {
		this.call_Notes = call_Notes;
	}
	
	@Override
	public int getCount() {
		return call_Notes == null ? 0 : call_Notes.size();
	}

	/**
	 * Returns the position itself, not the note; callers that need the note must index the list.
	 */
	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		View view = null;
		// Call type 0 selects the received layout and 1 the sent layout.
		final int msgType=new Integer(call_Notes.get(position).getCall_type());
		ImageView msg = null;
		TextView timedate=null;
			switch (msgType) {
				case 0:
					view = inflater.inflate(R.layout.showmessage_conntext_rev,null);
					msg = (ImageView) view.findViewById(R.id.msg_context);
					timedate = (TextView) view.findViewById(R.id.msg_timedate);
					timedate.setText(call_Notes.get(position).getCall_time());
					break;
				case 1:
					view = inflater.inflate(R.layout.showmessage_conntext_send,null);
					 msg = (ImageView) view.findViewById(R.id.msg_context);
					 timedate = (TextView) view.findViewById(R.id.msg_timedate);
					timedate.setText(call_Notes.get(position).getCall_time());
					break;
			}

		msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				if (!playing) {
					playing=true;
					if(msgType==1)
						((ImageView)v).setImageResource(R.anim.audio_play1);
					else
						((ImageView)v).setImageResource(R.anim.audio_play);
					// The cast only holds because the two animation resources set just above are
					// animation-list drawables.
					animationDrawable = (AnimationDrawable)((ImageView)v).getDrawable();
					animationDrawable.setOneShot(false);
					animationDrawable.start();
					// Playback work runs off the UI thread, and onPostExecute restores the view
					// back on the main thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// The player is started before the note's bytes are added and stopped
							// only after addBytes returns.
							player.startPlaying();
							AudioPlay2File.addBytes(player, call_Notes.get(position).getCall_audio());
							player.stopPlaying();
							return null;
						}
		
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							try {
								animationDrawable.stop();
								animationDrawable=null;
							} catch (Exception e) {
								e.printStackTrace();
							}
							playing=false;
							// Type 1 gets the outgoing idle icon and other types the incoming one,
							// matching the bubble's direction.
							if(msgType==1)
								((ImageView)v).setImageResource(R.drawable.chatto_voice_playing);
							else
								((ImageView)v).setImageResource(R.drawable.chatfrom_voice_playing);
						}
					}.execute();
				}
				
			}
		});		
		return view;
	}
	 private byte[] getBytes(String filePath){  
	        try {  
	            File file = new File(filePath);  
	            int len=(int)file.length();
	            FileInputStream fis = new FileInputStream(file);  
	            byte[] buffer = new byte[len];  
	            int n = fis.read(buffer);  
	            fis.close();  
	            if (n == len) {  
	                return buffer;  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return null;  
	    }  
	  /**
	   * Combines two bytes big-endian into a signed short. For example, {0x01, 0x02} gives 0x0102
	   * = 258, and {0xFF, 0xFE} gives 0xFFFE = -2. The & 0xff masks stop each byte from
	   * sign-extending before the shift and OR.
	   */
	  public static short byte2Short(byte[] b) {  
	        return (short)(((b[0] & 0xff) << 8) | b[1] & 0xff);  
	    } 
}
