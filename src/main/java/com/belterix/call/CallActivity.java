/*
 * Runs the single-call screen for the passenger held in the static mNotify, either placing an
 * outgoing call or ringing for an incoming one, as chosen by the CallType intent extra. onCreate
 * registers a receiver for BROADCAST_INCOMING_MESSAGE and starts a 60 second timer. The receiver's
 * short "msg" index then drives the call: it shows connected, plays a ring-back tone loop, or
 * handles refusal, offline, busy, hang-up and timeout. Holding Iv_Call gives push-to-talk: DownPPT
 * records and sends voice, and UpPPT ends the talk burst. Static views and note fields let the
 * static saveNote, DownPPT and UpPPT reach the screen, so they only work after onCreate has passed
 * its early return.
 */
package com.belterix.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.Bluetooth;
import com.belterix.audio.AudioRecorder;
import com.belterix.audio.PlaySoundPool;
import com.belterix.common.PubApp;
import com.belterix.db.Call_Note;
import com.belterix.db.NoteService;
import com.belterix.db.Table_Name;
import com.belterix.main.MsgInfoAdapter;
import com.belterix.ptt.SendRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.CallASPTTRESP;
import com.belterix.struct.NotifyPassenger;
import com.belterix.taxi.R;
import com.belterix.taxi.TTaskInfoActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
* 呼叫的Activity
*/
public class CallActivity  extends Activity implements View.OnClickListener   {
	private ImageView Iv_Call;
	private TextView Tv_Name;
	/**
	 * Static together with LAnswer and LVoiceModule so the static DownPPT can update the screen.
	 */
	private static TextView Tv_State;
	private LinearLayout LRingOff;
	private static LinearLayout LAnswer;
	private static LinearLayout   LVoiceModule;//语音选择模块
	public static final int TYPE_INCOMING_CALL=15001;
	public static final int TYPE_CALL_OUT=15002; 
	/**
	 * Has to be set before this screen is launched; onCreate finishes at once when it is null, and
	 * LockServices compares its driver MS id with each incoming call.
	 */
	public static NotifyPassenger mNotify;//来电呼叫

	/**
	 * Stays 0 when the intent carries no "CallType" extra, which makes onCreate finish.
	 */
	private  int CallType=0; 
	/**
	 * Set only by broadcast index 0; for an outgoing call it makes RingOff send CLER instead of
	 * CANCEL.
	 */
	private boolean isConnected=false;
	
	/**
	 * Runs UpTask once on its own thread; the receiver cancels it on any index other than 1, and a
	 * cancelled Timer can take no further tasks.
	 */
	private Timer mTimer=new Timer();
	/**
	 * Cleared by the receiver and onDestroy so a UpTask that still runs does nothing.
	 */
	private boolean isRuning=true;
	private  static boolean isCallFirst=true;//用来判断呼叫是否开始，如果开始了，那么就 不需要再发送  同意通知了
	/**
	 * Filled from PubApp.getMs_id() in onCreate and sent as this side's id in every BizSingleCall
	 * request.
	 */
	private static String USER_ID="";
    private static PlaySoundPool mPlay;//播放通话声音、
    private static MediaPlayer mMediaPlayer;//呼叫提示铃声
    
	private ListView listView=null;
	
	
	
	
	/*
	 * 消息列表
	 * */
	static MsgInfoAdapter msgInfoAdapter=null;	
	/**
	 * Static so saveNote can reload the list; noteService below is shared the same way.
	 */
	private static List<Call_Note> call_Notes=null;
	private static NoteService noteService=null;

	//通话界面显示时，收到 ON_RECEIVE_TALKING 消息保存一条被叫呼入记录
	public static Handler mHandle=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case StaticMsg.ON_RECEIVE_TALKING:
				if(SysConstant.isCalling)
				saveNote("0");
				break;
			default:
				break;
			}
		}
	};
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		// Lets an incoming call show over the lock screen and wakes the display.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_call);
		// Registered before the early return because onDestroy always unregisters mReceiver, and a
		// finished activity still gets onDestroy.
		SetReceiver();
	    USER_ID=PubApp.getMs_id();
		CallType=getIntent().getIntExtra("CallType", 0);
 		// finish() only schedules the close, so return skips the setup below, which needs both.
 		if(CallType==0||mNotify==null){
			finish();
			return;
		}
 		
 		 
 		mPlay=new PlaySoundPool(this);
 		mHandler=new Handler();
 		// isCallFirst is static and would keep false from an earlier call, so each new screen
 		// resets it.
 		isCallFirst=true;
		Tv_Name=(TextView) findViewById(R.id.Tv_Name);
		Tv_State=(TextView) findViewById(R.id.Tv_State);
		LRingOff=(LinearLayout) findViewById(R.id.LRingOff);
	    LAnswer=(LinearLayout) findViewById(R.id.LAnswer);
		 Iv_Call=(ImageView) findViewById(R.id.Iv_Call);
		 LVoiceModule=(LinearLayout)findViewById(R.id.LVoiceModule);
		 Iv_Call.setOnTouchListener(audioListener);
		 LVoiceModule.setVisibility(View.GONE);
		 
		 LRingOff.setOnClickListener(this);
		 LAnswer.setOnClickListener(this);
	    isRuning=true;
		// Fires once after 60 × 1000 = 60000 ms unless a broadcast other than index 1 cancels the
		// timer first.
		mTimer.schedule(UpTask,60*1000);//主叫倒计时
		if(CallType==TYPE_CALL_OUT)		 
		CallOut();
		 else 
			 IncomingCall();//被叫：播放来电铃声
		 
		// The peer's MS id doubles as the name key under which call notes are saved and loaded.
		CurrentStatus.Last_GRP_ID=mNotify.getDriverMsId();
		SysConstant.isCalling=true;
		listView=(ListView) findViewById(R.id.Iv_Ico);	
		Log.e("CallActivity", CurrentStatus.Last_GRP_ID+"<<<<");
		noteService=new NoteService(this); 
		call_Notes=noteService.getScrollData_ByName(CurrentStatus.Last_GRP_ID, Table_Name.CallContent_Table);
		msgInfoAdapter=new MsgInfoAdapter(this);
		msgInfoAdapter.setData(call_Notes);
		listView.setAdapter(msgInfoAdapter);
		
	}
	
	/**
	 * On API 33 and later RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside
	 * this app.
	 */
	private void SetReceiver() {		
		Log.e("呼叫", "收到呼叫指令！");
		IntentFilter   action=new IntentFilter();
		action.addAction(SysConstant.BROADCAST_INCOMING_MESSAGE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, action, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, action);
		}
	}
	/**
	 * Hides the answer button and asks for a call to the peer; the outcome arrives later as a
	 * broadcast index in mReceiver.
	 */
	private void CallOut(){
		Log.e("123", mNotify.toString());
		LAnswer.setVisibility(View.GONE);
		Tv_Name.setText(mNotify.getDriver_Name()); 
		Tv_State.setText("正在单呼呼叫...");
		BizSingleCall.On().ASPTT_REQ(mNotify.getDriverMsId());
	}
	private void IncomingCall(){
		Tv_Name.setText(mNotify.getDriver_Name());
		Tv_State.setText("单呼呼入中...");
		startAlarm();
	}
	
	
	
	  private void startAlarm() {
		  // create() returns an already prepared player, so an IllegalStateException from
		  // prepare() is caught and playback still starts. A silent ringtone (no Uri) or one that
		  // cannot be played (create gives null) rings nothing.
		  Uri ring = getSystemDefultRingtoneUri();
		  mMediaPlayer = ring == null ? null : MediaPlayer.create(this, ring);  
		  if (mMediaPlayer == null)
			  return;
		  // Loops until StopAlarm, which runs on answer, hang-up, the talk button, timeout and
		  // onDestroy.
		  mMediaPlayer.setLooping(true);
		 try {
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		  mMediaPlayer.start();
	    
	  }
	  
	  
	  /**停止播放接听铃声
	   * 
	   */
	  private static void StopAlarm(){
		  if (mMediaPlayer!=null&&mMediaPlayer.isPlaying())
			  mMediaPlayer.stop();
	  }

	  
	  
	  /**获取系统默认铃声的Uri
	   * 
	   * @return
	   */
	 private Uri getSystemDefultRingtoneUri() 
	 {  
	      return RingtoneManager.getActualDefaultRingtoneUri
	            (this, RingtoneManager.TYPE_RINGTONE);  
	 }
	 
	 
	 @Override  
	  
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
				  // Back (onBackPressed hangs up) and the volume keys take their usual course; any
				  // other key press is consumed and only brings up TTaskInfoActivity, the call going on.
				  if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP
						  || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
					  return super.onKeyDown(keyCode, event);
				  Intent intent=new Intent(this,TTaskInfoActivity.class); 
					startActivity(intent);
				  return true;	    
		}
	 
	 
	  @Override
	public void onBackPressed() {
		RingOff();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case  R.id.LRingOff://挂断
			  RingOff();
			break;
		case  R.id.LAnswer://接听
			
			// Result 0 accepts the incoming call, while RingOff sends 2 to refuse it.
			BizSingleCall.On().ASPTT_REQ_RESP(mNotify.getDriverMsId(), USER_ID, (short)0);
			LAnswer.setVisibility(View.GONE);
			LVoiceModule.setVisibility(View.VISIBLE);
			Tv_State.setText("单呼已接通");
			isCallFirst=false;
			StopAlarm();
			
			
		break;
		}
		
	}

	/**
	 * Incoming and not answered sends REQ_RESP 2, incoming and answered sends CLER, outgoing and
	 * connected (isConnected) sends CLER, outgoing and not yet connected sends CANCEL.
	 */
	private void RingOff(){
		StopAlarm();
		{
			if(CallType==TYPE_INCOMING_CALL){
						if(isCallFirst)
							BizSingleCall.On().ASPTT_REQ_RESP(mNotify.getDriverMsId(), USER_ID, (short)2);
						else{			    	 
							BizSingleCall.On().ASPTT_CLER(USER_ID, mNotify.getDriverMsId()); 			    	 
						}
			}else{
			   if(isConnected)  BizSingleCall.On().ASPTT_CLER(USER_ID, mNotify.getDriverMsId());
			   else
				   BizSingleCall.On().ASPTT_CANCEL(USER_ID, mNotify.getDriverMsId());
			}
		}
		// When the talk button is still held, the talk burst is ended first so recording does not
		// outlive the call.
		if(isButtonDown){//添加一个说话的时候挂断了，关闭按键
			BizSingleCall.On().ASPTT_HUP_REQ();
			SendRealize.PttInVoice();
			}
		// TTaskInfoActivity is opened before super.onBackPressed() finishes this screen.
		Intent intent=new Intent(this,TTaskInfoActivity.class);
		 
		startActivity(intent);
		super.onBackPressed();
	}
	 
	
	
	
	/**
	 * Builds a Call_Note from the current Audio_Name, the peer id and the time, saves it, then
	 * reloads the peer's notes and refreshes the list. DownPPT passes "1" and mHandle passes "0".
	 * It needs noteService, call_Notes and msgInfoAdapter from onCreate and must run on the main
	 * thread because it updates the adapter.
	 */
	public static void saveNote(String type)//type-0代表被呼入，type-1 代表主动呼叫
	
	{  
		if(type.equals("0")){
			Log.e("CallActivity", "正在保存记录...被叫呼入");
		}else{
			Log.e("CallActivity", "正在保存记录...主叫呼出");	
		}
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    Call_Note call_Note=new Call_Note();
	    call_Note.setCall_id("0");
		call_Note.setCall_audio(Table_Name.Audio_Name);
		call_Note.setCall_name(CurrentStatus.Last_GRP_ID);
		call_Note.setCall_time(df.format(new Date()));
		call_Note.setCall_type(type);
		call_Note.setCallid_type("1");
		noteService.save(call_Note, Table_Name.CallContent_Table);
		// The list is replaced rather than edited, so the fresh list is handed to the adapter
		// again below.
		call_Notes.clear();
		call_Notes=noteService.getScrollData_ByName(CurrentStatus.Last_GRP_ID, Table_Name.CallContent_Table);
		msgInfoAdapter.setData(call_Notes);
		msgInfoAdapter.notifyDataSetChanged();
	}
	/*------------------------PDT录音---------------------------------------------------*/
	boolean isButtonDown=false;
	/**
	 * A second ACTION_DOWN while already held returns false and is ignored; UP and CANCEL both
	 * restore full opacity and call UpPPT, so a touch dragged away still ends the talk.
	 */
	private View.OnTouchListener   audioListener=new View.OnTouchListener(){
		 
		@Override  
        public boolean onTouch(View v, MotionEvent event) { 
			       switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN: 
	                		if(!isButtonDown){
	                		AudioRecorder.getInstance();
	                		AudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	                		CurrentStatus.isSptt=true;
	                		isButtonDown=true;
	                	    // Dims the button to alpha 100 of 255 while talking.
	                	    v.getBackground().setAlpha(100);
							DownPPT();	
							}else
								return false;
	                    break; 
	                case MotionEvent.ACTION_UP:
	                case MotionEvent.ACTION_CANCEL: 
	                	isButtonDown=false;
	                	v.getBackground().setAlpha(255);
						UpPPT();	
	                    break;   
				
			  
					default:    
	                    break;
	                }
					return true;
        }		
	};
	
  /**
   * Order matters: Audio_Name is set before saveNote so the new note points at this recording. The
   * method then accepts the call exactly like the answer button and stops the ringtone. It
   * requests the floor with ASPTT_REQ, plays sound 2 and starts sending voice. Being static, it
   * relies on mNotify, mPlay and the views set in onCreate.
   */
  public static void DownPPT(){
	  // 记录指向这次录音的文件（录音线程以同一秒的时间命名）
	  Table_Name.Audio_Name = Table_Name.User_path + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	  saveNote("1");
	  BizSingleCall.On().ASPTT_REQ_RESP(mNotify.getDriverMsId(), USER_ID, (short)0);
		LAnswer.setVisibility(View.GONE);
		LVoiceModule.setVisibility(View.VISIBLE);
		Tv_State.setText("单呼已接通"); 
		isCallFirst=false;
		StopAlarm();
	 
		BizSingleCall.On().ASPTT_REQ(mNotify.getDriverMsId()); 
				  mPlay.play(2, 0);
				 AudioRecorder.isBluetoothAudio=false;
				SendRealize.sendPttVoice(); 
	}
	
	
	/**
	 * PTT-stopPtt  停止录音
	 */
	public static void UpPPT(){			 
			Log.e("PttHandle","stopPtt停止录制");	 
			SendRealize.sendAsptt_Hup();
			CurrentStatus.isSptt=false; 			
			//蓝牙检测连接
	    	if(Bluetooth.isBlueToothHeadsetConnected()&&!Bluetooth.isBluetoothSco()&&Bluetooth.isBluetoothAvailable()){
	  	      Bluetooth.InMode(AudioManager.MODE_IN_CALL);
	  		   
	  	  }
	}
	@Override
	protected void onDestroy() {
		if(mTimer!=null){
		   isRuning=false;
		   mTimer.cancel();
		}
		// isPalyCall starts true, so this runs even if the tone loop was never posted; removing an
		// unposted Runnable has no effect. mHandler is null when onCreate closed before its setup.
		if(isPalyCall&&mHandler!=null){
			 isPalyCall=false;
			 mHandler.removeCallbacks(mPalyRunnable);
		}
		StopAlarm();
		SysConstant.isCalling=false;
		// Balances the registration made in onCreate before any early return.
		unregisterReceiver(mReceiver);
		super.onDestroy(); 
	}
	/*---------------------------主叫倒计时方案-----------------------------------*/
	private TimerTask UpTask=new TimerTask() { 
		@Override
		public void run() {
			if(isRuning){ 
				BizSingleCall.On().ASPTT_CANCEL(USER_ID, mNotify.getDriverMsId());
				 CallASPTTRESP callASPTTRESP=new CallASPTTRESP();
				 callASPTTRESP.setResult((short)12);
				 BizSingleCall.On().TranspondMessage(callASPTTRESP);
			}
		}
	};
	
	
	/*----------------------------单呼消息处理----------------------------------*/
	private BroadcastReceiver mReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(SysConstant.BROADCAST_INCOMING_MESSAGE)){
			// A missing extra gives -1, which still passes the check below, stopping the tone and
			// timer, and then falls to default.
			short msgIndex=intent.getShortExtra("msg", (short)-1);
				if(msgIndex!=1){//除“正在呼叫”外的消息都结束呼叫提示音和超时倒计时
					if(isPalyCall){
						 isPalyCall=false;
						 mHandler.removeCallbacks(mPalyRunnable);
					}
					isRuning=false;//结束倒计时
					// Repeated cancel calls on a Timer have no further effect, so later broadcasts
					// may reach this line again.
					mTimer.cancel();
				}
				switch (msgIndex) {
				// Connected: from here RingOff sends CLER, and isCallFirst false stops it from
				// sending a refusal.
				case 0://成功，开始发送mo_voice
					Log.e("APP消息", "成功，开始发送mo_voice");
					LVoiceModule.setVisibility(View.VISIBLE);
		
					Tv_State.setText("单呼已接通"); 
					isConnected=true; 
					isCallFirst=false;
					break;
				case 1:
					Log.e("APP消息", "正在呼叫被叫"); 
					Tv_State.setText("正在单呼呼叫...");
				    isButtonDown=false;//避免先说话后接通
				   SendRealize.PttInVoice();
				   CurrentStatus.isSptt=false;//关闭一切可能的录制

					// Each index 1 posts the tone loop again; when the runnable runs it removes
					// any other pending copy before reposting, so the tones do not stack.
					PalyCall();
					break;
				// Refused by the peer: any talk burst is ended and the screen is left without
				// sending anything further.
				case 2:
					Log.e("APP消息", "被叫拒接");				
					if(isButtonDown){
					  	//关闭语言
						BizSingleCall.On().ASPTT_HUP_REQ();
						 SendRealize.PttInVoice();
					}
 					Tv_State.setText("对方已挂断单呼"); 	
					Intent intent1=new Intent(CallActivity.this,TTaskInfoActivity.class);
			 
					startActivity(intent1);
					CallActivity.this.finish();
					break;
				case 3://被叫不在线
					Log.e("APP消息", "被叫不在线");
					Tv_State.setText("对方不在线");
                    mPlay.play(4, 0);
					break;
				case 4:
				case 5://主叫已经被别人组到临时组里面去了 
					Log.e("APP消息", "主叫已经被别人组到临时组里面去了");
	 				Tv_State.setText("对方在忙");  	
	 				mPlay.play(4, 0);
					break;
				// Replies to the peer's hang-up request and keeps the screen open.
				case 6://app收到对方要求挂单
					Log.e("APP消息", "APP收到单呼挂断"); 	 
					 BizSingleCall.On().ASPTT_HUP_RESP();		
					break;
				case 7:
					Log.e("APP消息", "APP收到单呼挂断回复-成功");	 
		 
						break;
				case 8:
					Log.e("APP消息", "APP收到单呼挂断回复-失败");
					break;
				case 9:// app收到对方回退退出单呼
					Log.e("APP退出单呼", "APP退出单呼");
					//响应
					BizSingleCall.On().ASPTT_CLER_RESP();
					if(isButtonDown){
						BizSingleCall.On().ASPTT_HUP_REQ();
						SendRealize.PttInVoice();
						}
			        Intent intent2=new Intent(CallActivity.this,TTaskInfoActivity.class);
					startActivity(intent2);
					CallActivity.this.finish();
					break;
				case 10://app收到对方回退退出回复-成功
					Log.e("APP退出单呼回复", "APP退出单呼回复-成功");
					//关闭语音
					if(isButtonDown){
						BizSingleCall.On().ASPTT_HUP_REQ();
						SendRealize.PttInVoice();
						}
					Intent intent3=new Intent(CallActivity.this,TTaskInfoActivity.class);
					startActivity(intent3);
					CallActivity.this.finish();
					break;
				case 11://app收到对方回退退出回复-失败
					Log.e("APP退出单呼回复", "APP退出单呼回复-失败");
					break;
				// The index handed over by UpTask when the 60 s run out.
				case 12:// 超时关闭
					if(isButtonDown){
						//关闭语言
						BizSingleCall.On().ASPTT_HUP_REQ();
						SendRealize.PttInVoice();
					}
					Intent intent4=new Intent(CallActivity.this,TTaskInfoActivity.class);  
					startActivity(intent4);
					StopAlarm();
					CallActivity.this.finish();
					break;
				default:
					break;
				}
			}
		} 
		
	};
	
	
	
	
	
	/*----------------------------呼叫通知音----------------------------------*/
	private Handler mHandler;
    /**
     * Once cleared it stays false, so a later PalyCall makes the runnable play sound 5 once
     * without reposting.
     */
    boolean isPalyCall=true;
	/**
	 * First runs 1000 ms after PalyCall, then replays sound 5 every 2000 ms while isPalyCall
	 * holds.
	 */
	private Runnable mPalyRunnable=new Runnable() {
		
		@Override
		public void run() {
			mPlay.play(5, 0);
			    if(isPalyCall){
					mHandler.removeCallbacks(mPalyRunnable);
					mHandler.postDelayed(mPalyRunnable, 2000);
				}
		}
	};
	private void PalyCall(){
		 
		mHandler.postDelayed(mPalyRunnable, 1000);
		
	}

	@Override
	protected void onStart() {
		// isCalling is true only between onStart and onStop, which is what mHandle checks before
		// saving a note.
		SysConstant.isCalling=true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		SysConstant.isCalling=false;
		super.onStop();
	}
    
	 
}
