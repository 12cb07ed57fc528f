/*
 * Runs the UDP client. startUdp spawns a receive thread on the singleton. That thread opens the
 * socket, hands it to the UdpSend sender thread, starts the heartbeat timer, then blocks in
 * receive. Each datagram is copied to its exact length and parsed by its 12-byte header: voice
 * payloads go to ReceiveRealize, and heartbeat replies are only logged. stopUdp sets the stop flag
 * and closes the socket, so the blocked receive throws and the cleanup stops the heartbeat and the
 * sender.
 */
package com.belterix.udp;

import com.belterix.audio.AudioData;
import com.belterix.common.Log;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.sess.FormatConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.tcp.TimerThread;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class UDPSocket implements Runnable{
	static  UDPSocket udpSocket;
	DatagramSocket udpSC;
	TimerThread timer;
	UdpSend sendThread;
	private LinkedList<byte[]> tempReceiveData=new LinkedList<byte[]>();
	
	boolean isRuning=false;
	boolean isForcedStop=false;//强制停止
	
	public UDPSocket(){
		 sendThread=UdpSend.getInstance();
		 timer=TimerThread.getInstance();
	}
	
	public static UDPSocket getInstance(){
		if(udpSocket==null){
			udpSocket=new UDPSocket();
		}
		return udpSocket;
	}
	// 启动UDP连接线程
	public void startUdp() {
		Log.e("UDPSocket","startUdp called,isRuning:"+isRuning);
		isForcedStop=false;
		if (!isRuning) {
			Thread udpThread = new Thread(this);
			udpThread.start();
		}
	}
	//停止UDP连接
	public void stopUdp(){
		isForcedStop=true;
		sendThread.stopSend();
		if (udpSC != null)
			udpSC.close(); // ends the receive thread blocked in receive()
		Log.e("UDPSocket","stopUdp called,isRuning:"+isRuning);
	}
	
	
	@Override
	public void run() {
		isRuning = true;
		Log.e("UDPSocket","UDPSocket running:");
		try {
			Log.e("UDPSocket","udpSC.connect:");
			udpSC=new DatagramSocket();
			Log.e("UDPSocket","udpSC.connect over:");
			//启动UDP发送线程
			sendThread.startSend(udpSC);
			//启动UDP心跳保持活动
			TimerThread.startUdpHB();
			Log.e("UDPSocket","sendThread.startSend:");
			//启动UDP接收循环
			while(!isForcedStop){
				// Datagrams longer than 1024 bytes are cut to the buffer size by receive.
				byte[] recvBuf=new byte[1024];
				DatagramPacket recvPacket=new DatagramPacket(recvBuf, recvBuf.length);
				Log.e("UDPSocket","udpSC receive:");
				udpSC.receive(recvPacket);
				//读到的字节数
				int len=recvPacket.getLength();
				Log.e("UDPSocket","udpSC receive data,len:"+len);
				if(len>0){
					// Copy only the received bytes, since recvBuf is 1024 long and everything past
					// len is unused zeros.
					byte[] data=new byte[len];
					System.arraycopy(recvBuf, 0,data, 0, len);	
					//处理数据
					parseBytes(data);
				}
					
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UDPSocket","Exception called");
			TimerThread.stopUdpHB();
			isForcedStop=true;
			sendThread.stopSend();
			isRuning = false;
		} finally {
			Log.e("UDPSocket","UDPSocket  final ");
			TimerThread.stopUdpHB();
			isForcedStop=true;
			sendThread.stopSend();
			isRuning = false;
		}
		TimerThread.stopUdpHB();
		sendThread.stopSend();
		isRuning = false;
	}
	
	private void parseBytes(byte[] buff){
		// The header is three 4-byte ints (length, command, sequence), each passed through
		// FormatConvert.reverseInt, so shorter packets cannot hold it.
		if(buff.length<12){
			Log.e("UDPSocket","buff too short,len:"+buff.length);
			return;
		}
		ByteBuffer bbBuffer=ByteBuffer.wrap(buff);
		int packetlen=FormatConvert.reverseInt(bbBuffer.getInt());
		Log.e("UDPSocket","buff len:"+buff.length+",packet len:"+packetlen);
		int cmdid=FormatConvert.reverseInt(bbBuffer.getInt());
		int seq=FormatConvert.reverseInt(bbBuffer.getInt());
		int contentlen=packetlen-bbBuffer.position();
		switch(cmdid){
		case MsNetCmdID.MT_VOICE:
			Log.e("UDPSocket","recieved MT_VOICE");
			// The voice payload is packetlen minus the 12-byte header minus 8 more bytes, read
			// from offset 12. For example, packetlen 340 gives 320 bytes, which must fit in the
			// 328 bytes left after the header.
			if(packetlen - 12-8 < 0 || packetlen - 12-8 > bbBuffer.remaining()){
				Log.e("UDPSocket","invalid MT_VOICE packet len:"+packetlen);
				break;
			}
			byte[] voiceBytes = new byte[packetlen - 12-8];	
			bbBuffer.get(voiceBytes, 0, packetlen - 12-8);
			AudioData audioData = new AudioData();
			audioData.setRealData(voiceBytes);
			audioData.setSize(voiceBytes.length);
			ReceiveRealize.receiveAudio(audioData);
			break;
		case MsNetCmdID.UDPHB_RESP:
			Log.e("UDPSocket","recieved UDPHB_RESP");
			break;
		default:
			
			break;
		}
	}

}
