package com.belterix.ptt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.util.Bluetooth;
import com.belterix.audio.AudioRecorder;
import com.belterix.call.BizSingleCall;
import com.belterix.common.BufferConvert;
import com.belterix.common.Log;
import com.belterix.db.Table_Name;
import com.belterix.main.PttNotification;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.BlockStruct;
import com.belterix.struct.ConnStruct;
import com.belterix.struct.Driver_JiedanStruct;
import com.belterix.struct.Driver_Struct;
import com.belterix.struct.ForPriceStuct;
import com.belterix.struct.GetMsGps;
import com.belterix.struct.GpsDataStruct;
import com.belterix.struct.HBStruct;
import com.belterix.struct.HupInRespStruct;
import com.belterix.struct.HupStruct;
import com.belterix.struct.NotifyRespStruct;
import com.belterix.struct.PassengerInCarStruct;
import com.belterix.struct.Passenger_Out_CarStuct;
import com.belterix.struct.PayOK;
import com.belterix.struct.PhotoStruct;
import com.belterix.struct.PttInRespStruct;
import com.belterix.struct.PttStruct;
import com.belterix.struct.PttType;
import com.belterix.struct.QueryStruct;
import com.belterix.struct.SpttClrStruct;
import com.belterix.struct.SpttHupStruct;
import com.belterix.struct.SpttStruct;
import com.belterix.struct.TermStruct;
import com.belterix.struct.VoiceStruct;
import com.belterix.struct.WlPublicStruck;
import com.belterix.tcp.SendThread;
import com.belterix.tcp.TCPSocket;
import com.belterix.tcp.TimerThread;
import com.belterix.udp.UDPSocket;
import com.belterix.udp.UdpHB;
import com.belterix.udp.UdpSend;
import com.belterix.unlock.LockLayer_Activity;

/**
 * Static entry point for outgoing messages. Most are queued on the TCP SendThread, while UDP voice
 * and the UDP heartbeat go through UdpSend. The class also holds the talk state and the pending
 * hangup kind.
 */
public class SendRealize {
	static TCPSocket tcpSocket = TCPSocket.getInstance();
	static SendThread sendThread = SendThread.getInstance();
	
	static UDPSocket udpSocket =UDPSocket.getInstance();
	
	static AudioRecorder audioRecorder = AudioRecorder.getInstance();
	static TimerThread timer = TimerThread.getInstance();
	
	static UdpSend udpSend =UdpSend.getInstance();
	
	/**
	 * Shared by sendAudio and sendUDPAudio together with count and offset. Frames per packet times
	 * audioSize must fit in 500 bytes: 20 TCP frames allow at most 25 bytes each, and 10 UDP
	 * frames allow at most 50.
	 */
	static byte [] buffer = new byte[500];
	static int count =0;
	static int offset=0;
	/**
	 * This is 1 while this side is talking. sendPtt, sendSPTT and sendPttVoice set it, and
	 * setStopTalkingFlag clears it. The audio senders only buffer while it is 1.
	 */
	static int talking=0;
	/**
	 * Pending hangup kind: 1 for PTT, 2 for SPTT, 3 for a single call, 0 for none. setStopTalkingFlag reads it and
	 * resets it.
	 */
	static int hangupFlag=0;
	/**
	 * stop recording
	 */
	public static void PttInVoice()
	{
		StopRecord();
	}
	
	public static void StopRecord()
	{
		if (audioRecorder!=null) {
			audioRecorder.stopRecording();
			

		}		
	}
	/**
	 * begin recording
	 */
	public static void StartRecord()
	{
		if (audioRecorder!=null) {
			audioRecorder.startRecording();
		}		
	}
	
	/**
	 * start recording voice, restarting bluetooth sco first when a headset is connected
	 */
	public static void sendPttVoice() {
		
        try {
			    // SCO is stopped and restarted only when it is not already active and a headset is
			    // connected. The 200 ms pause separates the stop from the start. Any failure here
			    // is swallowed, so recording still starts.
			    if (!Bluetooth.isBluetoothSco()) {
				if (Bluetooth.isBluetoothAvailable()) {
					if (Bluetooth.isBlueToothHeadsetConnected()) {
						Bluetooth.stopSco();
						Thread.sleep(200);
						Bluetooth.startSco();

					}
				}
			   }
			} catch (Exception e) {
				e.getMessage();
			}
		PttNotification.setPttLight_Busy();
		
		// Fetched again so that recording uses the current recorder instance.
		audioRecorder = AudioRecorder.getInstance();
		talking=1;
		StartRecord();
	}

	public static void sendPayOKResp(PayOK payOK)
	{
		byte[] datas=payOK.toSendBytesResp();
		sendThread.addData(datas);
	}
	public static void sendGetMsGps(GetMsGps getMsGps)
	{
		byte[] datas=getMsGps.toSendBytes();
		sendThread.addData(datas);
	}
	public static void sendWlPublic(WlPublicStruck wl )
	{
		byte[] datas=wl.toByteArray();
		sendThread.addData(datas);
	}
	
	public static void sendPassengerOutCar(Passenger_Out_CarStuct out_CarStuct)
	{
		byte[] datas=out_CarStuct.toSendBytes();
		sendThread.addData(datas);
	}
	public static void sendPassengerInCar(PassengerInCarStruct inCarStruct)
	{
		byte[] datas=inCarStruct.toSendBytes();
		sendThread.addData(datas);
	}
	public static void sendForPriceByXJStuct(PayOK payOK)
	{
		byte[] datas=payOK.toSendBytes();
		sendThread.addData(datas);
	}
	public static void sendForPriceStuct(ForPriceStuct forPriceStuct)
	{
		byte[] datas=forPriceStuct.toSendBytes();
		sendThread.addData(datas);
	}
	public static void sendMessage(byte[] by)
	{
		sendThread.addData(by);
	}
	/**
	 * 发送司机状态
	 * @param driver_Struct
	 */
	public static void sendDriverStatus(Driver_Struct driver_Struct)
	{
		byte[] datas =driver_Struct.toSendBytes();
		sendThread.addData(datas);
	}
	
	public static void sendNotifyResp(NotifyRespStruct resp)
	{
		byte[] datas=resp.toByteArray();
		sendThread.addData(datas);
	}
	public static void sendDRIVER_JIEDAN(Driver_JiedanStruct jiedanStruct)
	{
		byte[] datas=jiedanStruct.toSendBytes();
		sendThread.addData(datas);
	}
	
	public static void sendPhotoStruct(PhotoStruct ps)
	{
		byte[] datas=ps.toByteArray();
		sendThread.addData(datas);
	}
	
	public static void sendUdp_HB()
	{
		Log.e("SendRealize","sendUdp_HB~~~~~~~~~");
		// The last UDP heartbeat time is recorded when the heartbeat is queued, not when it is
		// sent.
		CurrentStatus.lastUDPHBTime = System.currentTimeMillis();
		byte[] hbData = new UdpHB().toBytes();
		udpSend.addData(hbData);
	}
	
	public static void setStopTalkingFlag()
	{
		PttNotification.setPttLight_Normal();
		talking=0;
		// The frames left from the last packet go out before the hangup.
		if(offset>0)
		{
			if(CurrentStatus.voiceUdp_Tcp==1) sendUDPAudio(null,0); else sendAudio(null,0);
		}
		// The hangup message goes out only here, once talking ends. Its kind comes from the flag
		// set by sendPTTHangup, sendSptt_Hup or sendAsptt_Hup.
		if(hangupFlag==1)
		{
			HupStruct hup=new HupStruct();
			byte[] bBytes=hup.toSendBytes();
			sendThread.addData(bBytes);
		}else if(hangupFlag==2)
		{
			SpttHupStruct spttHupStruct=new SpttHupStruct();
			Log.e("SendRealize","sendSptt_Hup~~~~~~~~~");
			byte[] src=spttHupStruct.toSendBytes();
			sendThread.addData(src);
			SpttClrStruct clr=new SpttClrStruct();
			byte[] clr_bytes=clr.toSendBytes();
			// The SPTT clear follows the hangup 500 ms later through the timer, not the send
			// queue.
			timer.addDelayData(clr_bytes, System.currentTimeMillis()+500);
		}else if(hangupFlag==3)
		{
			BizSingleCall.On().ASPTT_HUP_REQ();
		}
		hangupFlag=0;
	}
	public static void sendVoiceType()
	{

		  PttType pttType = new PttType();
		  byte[] sendBytes = pttType.toSendBytes();
		  Log.e("SendRealize","sendVoiceType，data:"+BufferConvert.printHexString(sendBytes) +"~~~~~~~~~~~`:");
		  
		  sendThread.addData(sendBytes);
		  
		 
	}	
	
	/**
	 *  发送退出消息
	 */
	public static void sendQuit()
	{

		Log.e("SendRealize","sendQuit~~~~~~~~~~~`:");
		
		// The UDP sender stops before its socket. The terminate message is sent before the TCP
		// run is stopped, which drops the queue. The UI is then told to relogin through QUIT_RELOGIN.
		udpSend.stopSend();
	    udpSocket.stopUdp();

		PttNotification.setPttLight_Closed();
					
		timer.stopTimer();
		sendTeaminate();
		sendThread.waitSent();
		tcpSocket.stopRun();

		
		

		if(mHandler !=null)
		{
			mHandler.obtainMessage(StaticMsg.QUIT_RELOGIN).sendToTarget();			
		}
	}
	
	/**
	 * set network properties
	 * @param netType not used
	 * @param server_ip server ip
	 * @param server_port  server port
	 * @return always true
	 */
	public static boolean setNetWork(int netType,String server_ip,int server_port)
	{
  		tcpSocket.setServer(server_ip, server_port);
  		tcpSocket.stopRun();
  		timer.startTimer();
		return true;
	}
	
	
	
	/**
	 * tcp 发送样点 20个样点一帧
	 * @param audio
	 * @param audioSize
	 */
	public static synchronized void sendAudio(byte[] audio,int audioSize)
	{
		
		// Buffers the frame while talking. The 20th frame, or any call after talking drops to 0
		// (setStopTalkingFlag's flush at release), packs and queues what is buffered.
		if(talking==1)
		{
			System.arraycopy(audio, 0, buffer, offset,audioSize);
			count++;
			offset+=audioSize;
		}
		if((talking!=1)||(count>=20))
		{
			byte[] src = new byte[offset];
			System.arraycopy(buffer, 0, src, 0, offset);
			VoiceStruct voice=new VoiceStruct();
			Log.e("sendAudio","voice src len:"+offset);
			byte[] bb=voice.toSendByte(src);
			Log.e("SendRealize","send audio data,tcp type");
			sendThread.addData(bb);
			// Resetting both counters makes the next packet start at the beginning of the buffer.
			offset=0;
			count=0;			
		}
		
		
	}
	
	/**
	 * udp 发送样点 10个样点一帧
	 * @param audio
	 * @param audioSize
	 */
	public static synchronized void sendUDPAudio(byte[] audio,int audioSize)
	{
		
		// Same as sendAudio, but it flushes at 10 frames and queues on the UDP sender.
		if(talking==1)
		{
			System.arraycopy(audio, 0, buffer, offset,audioSize);
			count++;
			offset+=audioSize;
		}
		if((talking!=1)||(count>=10))
		{
			byte[] src = new byte[offset];
			System.arraycopy(buffer, 0, src, 0, offset);
			VoiceStruct voice=new VoiceStruct();
			Log.e("sendAudio","voice src len:"+offset);
			byte[] bb=voice.toSendByte(src);
			Log.e("SendRealize","send audio data,udp type");
			udpSend.addData(bb);
			offset=0;
			count=0;
			
			
		}
		
	}
	
	/**
	 *  发送登录消息 tcp
	 * @param ms_id ms 用户的id
	 * @param password 用户的登录密码
	 * @param res 登录来源,只用于日志
	 */
	public static void sendLogin(String ms_id,String password,String res)
	{
		Log.e("SendRealize","sendLogin ,from:"+res+"!!!!!!!!!!!!!!!!!");
		
		
		// The TCP heartbeat stops and the socket starts before the login packet is queued. UDP
		// comes up only in mode 1 (UDP); otherwise the UDP heartbeat, sender and socket are all stopped.
		timer.stopHB();
		tcpSocket.startRun();
		if(CurrentStatus.voiceUdp_Tcp==1)
		{
			udpSocket.startUdp();
			TimerThread.startUdpHB();
		}else
		{
			TimerThread.stopUdpHB();
			udpSend.stopSend();
			udpSocket.stopUdp();
		}
		
		CurrentStatus.ms_password = password; // a relogin sends what this login sent
		ConnStruct connStruct =new ConnStruct(ms_id, password);
		sendThread.addData(connStruct.toByteArray());
	}
	
	public static void sendStartReLogin(String ms_id,String password,long waitTime)
	{
		Log.e("SendRealize","sendLoginDelay ,waitTime:"+waitTime+"!!!!!!!!!!!!!!!!!");
		
		
		// waitTime is only logged; the timer drives the relogin.
		timer.stopHB();
		timer.startTimer();
		
		timer.startRelogin();
	}
	
	/**
	 *  设置groups的显示关系
	 * @param groupID
	 */
	public static void setGroupsID(int groupID)
	{
		if(mHandler !=null)
		{			
			Message message =new Message();
			message.what=StaticMsg.SET_GROUPS_ID;
			Bundle bundle=new Bundle();
			bundle.putInt("groupID", groupID);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * 发送ptt呼叫消息
	 * @param dest_id 呼叫的号码
	 */
	public static void sendPtt(String dest_id)
	{
		Log.e("SendRealize","sendPtt !!!!!!!!!!!!!!!!!");
		
		// Cleared before calling so the PTT indication is this side's own. sleep_Hup sets it back
		// to true.
		Table_Name.isPTTIN=false;//返回自己的ptt指示的标志
		if(mHandler!=null){
			mHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_PTT_RESP);
		}
		
		if(lockHandler!=null){
			lockHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_PTT_RESP);
		}
		PttNotification.setPttLight_Busy();
		// Set before recording starts so that sendAudio buffers the first frames. Recording and
		// the TALKING message follow only when toSendBytes returns a packet.
		talking=1;
		PttStruct ptt =new PttStruct();
		byte[] sSend=ptt.toSendBytes(dest_id);
		if(sSend!=null)
		{
			sendThread.addData(sSend);	
			
			Log.e("SendRealize","	audioRecorder.startRecording()<<<<<<<<<<<<<<<<<<<<<<<<<");
			audioRecorder.startRecording();
			
			if(mHandler !=null)
			{		
				mHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING);
			}

		}		
	}
	
	public static void sendSPTT(LockLayer_Activity lockLayer_Activity){
		
		Table_Name.isPTTIN=false;
		if(mHandler!=null){
			mHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_PTT_RESP);
		}
		
		if(lockHandler!=null){
			lockHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_PTT_RESP);
		}
		PttNotification.setPttLight_Busy();
		talking=1;
		Log.e("SendRealize","sendSPTT~~~~~~~~~");
		SpttStruct spttStruct = new SpttStruct();
		byte[] src=spttStruct.toSendBytes();
		sendThread.addData(src);
		
				
		// Unlike sendPtt, the packet is queued and recording starts without a null check.
		audioRecorder.startRecording();
		if(mHandler !=null)
		{		
			mHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING);
		}
		
		
	}
	
	/**
	 * 发送终结终端呼叫组
	 */
	public static void sendTeaminate()
	{
		TermStruct term = new TermStruct();
		byte [] bBytes=term.toSendBytes();
		sendThread.addData(bBytes);
	}
	
	/**
	 * 发送ptt_in_resp	
	 */
	public static void sendPPT_IN_resp(int resp_code,String msg)
	{
		PttInRespStruct pttresp =new PttInRespStruct();
		byte [] bBytes=pttresp.toBytes();
		sendThread.addData(bBytes);
	}
	
	public static  void sendHB()
	{
		HBStruct hbStruct = new HBStruct();
		Log.e("SendRealize","sendHB~~~~~~~~~");
		sendThread.addData(hbStruct.toSendBytes());
		
		byte [] head={(byte) 0xAA,(byte) 0x55,(byte) 0xAA,(byte) 0x55};
		Log.e("SendRealize","see see head:"+BufferConvert.printHexString(head)  );
	}
	
	/**
	 * setHandler sets mHandler and removeHandler clears it, while setLockHandle sets lockHandler.
	 * Either may be null, so every use checks first.
	 */
	private static Handler mHandler,lockHandler;
	
	public static void setLockHandle(Handler handler)
	{
		lockHandler=handler;
	}
	
	/**
	 *   发送sptt_hup消息
	 */
	public static void sendSptt_Hup()
	{
		// The flag must be set before sleep_Hup so that setStopTalkingFlag sends the SPTT hangup
		// and the delayed clear.
		hangupFlag=2;
		Log.e("SendRealize","sendPTTHangup停止录制");
		sleep_Hup();
	}
	
	private static void sleep_Hup()
	{
		Table_Name.isPTTIN=true;//返回自己的ptt指示的标志
		
		// Recording stops 100 ms later on a separate thread, so the caller returns at once. The
		// lock handler gets TALKING_OVER only if mHandler is also set. No hangup message is sent
		// from here.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				audioRecorder.stopRecording();
				
				if(mHandler != null )
				{					
					mHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING_OVER);
					
					if(lockHandler !=null)
					{
						lockHandler.sendEmptyMessage(StaticMsg.ON_RECEIVE_TALKING_OVER);
					
					}
				}
						
			}
		}).start();
	}
	
	/**
	 *  停止单呼录音，余下的语音发出后再发送 asptt_hup
	 */
	public static void sendAsptt_Hup()
	{
		hangupFlag=3;
		PttInVoice();
	}
	
	/**
	 *  发送ptt_hup消息
	 */
	public static void sendPTTHangup(String grp_id)
	{
		Log.e("SendRealize","sendPTTHangup停止录制");
		// The flag must be set before sleep_Hup so that setStopTalkingFlag sends a PTT hangup.
		hangupFlag=1;
		
		sleep_Hup();
	}
	
	
	/**
	 *  发送ptt_hup_resp
	 */
	public static void sendPTT_IN_Hangup_resp(int resp_code,String msg)
	{
		HupInRespStruct hupInresp=new HupInRespStruct();
		byte[] bBytes=hupInresp.toSendBytes();
		sendThread.addData(bBytes);
	}
	
	
	public static void queryAllGroup()
	{
		CurrentStatus.lastQueryGroup = System.currentTimeMillis();
		sendThread.addData(new QueryStruct().queryAllGroup());
	}
	
	public static void queryOneGroup(String grpid)
	{
		sendThread.addData(new QueryStruct().queryGrpforID(grpid));
	}
	
	/**
	 * send bytes to server
	 * @param data send data
	 */
	public static void sendBytes(byte[] data)
	{
		// The TCP run is started before the data is queued.
		tcpSocket.startRun();
		sendThread.addData(data);
	}
	
	public static void setHandler(Handler h)
	{
		Log.e("", "setHandler mHandler ");
		mHandler=h;
	}
	
	public static void removeHandler()
	{
		mHandler=null;
	}
	
	/**
	 * 发送经度，纬度。
	 * @param lat
	 * @param lon
	 * @param speed
	 * @param radius
	 */
	public static void sendLoc(double lat,double lon,float speed,float radius)
	{
		GpsDataStruct gpsDataStruct =new GpsDataStruct();
		
		byte[] sendb=gpsDataStruct.toSendBytes(lat, lon, speed, radius);
		// If toSendBytes returns null, nothing is sent.
		if(sendb!=null)
		{
			sendThread.addData(sendb);
		}	
		
	}
	
	/**
	 * 发送取消静默消息
	 * @param gprid
	 */
	public static void sendBlock(String gprid)
	{
		BlockStruct block=new BlockStruct();
		byte[] bytes=block.toByteArray(gprid);
		sendThread.addData(bytes);
		
		
	}
}
