/*
 * Queues outgoing UDP datagrams and sends them from one background thread to
 * CurrentStatus.serverIP and serverUdpPort. addData appends to a shared static queue and notifies
 * wlock. The sender thread polls that queue, waiting on wlock up to 20 ms when it is empty and
 * draining it in order when it is not. startSend must supply the socket before anything goes out,
 * and stopSend discards queued data and ends the loop at its next check.
 */
package com.belterix.udp;

import android.util.Log;

import com.belterix.common.BufferConvert;
import com.belterix.setting.CurrentStatus;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

/**
 * udp发送处理类
 */

public class UdpSend implements Runnable{
	
	private static Vector<byte[]> sendData=new Vector<byte[]>();
	private static UdpSend sendThread;
	DatagramSocket udpSocket;
	private Object wlock = new Object();
	private boolean isSending=false;
	private boolean isForcedStop=false;
	
	public static UdpSend getInstance(){
		if(sendThread==null){
			sendThread=new UdpSend();
		}
		return sendThread;
	}
	//添加发送消息数据
	public void addData(byte[] sData){
		Log.e("UdpSend","addData~~~~~~");
		synchronized(wlock){
			sendData.add(sData);
			wlock.notify();
		}
	}
	
	public void startSend(DatagramSocket sc){
		Log.e("UdpSend","isSending:"+isSending);
		isForcedStop=false;
		udpSocket=sc;
		if(!isSending){
			Log.e("UdpSend","startSend set isSending true!!!!!!!!!");
			Thread  sendThread = new Thread(this);
			sendThread.start();
		}
	}
	public void stopSend(){
		sendData.clear();
		isForcedStop=true;
	}

	@Override
	public void run() {
		sendData();
	}
	private void sendData(){
		isSending=true;
		Log.e("UdpSend"," udp start sendData~~~~~~");
		while(!isForcedStop){
			if(sendData.size()<=0){
				synchronized(wlock){
					try {
						wlock.wait(20);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}else{
				loopSend();
			}
		}
		isSending=false;
	}
	private void loopSend(){
		while(sendData.size()>0){
			synchronized(wlock){
				Log.e("UdpSend","loopSend~~~~~~");
				try {
					byte[] tmpData=sendData.remove(0);
					InetAddress ipAddr;
					// The server address is resolved again for each packet, so a change to
					// CurrentStatus.serverIP applies from the next send.
					ipAddr = InetAddress.getByName(CurrentStatus.serverIP);
					DatagramPacket p=new DatagramPacket(tmpData, tmpData.length, ipAddr, CurrentStatus.serverUdpPort);
					
					udpSocket.send(p);
					
					Log.e("UdpSend","loopSend over~~~~~~,data:"+BufferConvert.printHexString(tmpData));
				} catch (Exception e1) {
					Log.e("UdpSend","loopSend Exception called~~~~~~");
					e1.printStackTrace();
				}						
			}
		}
	}
	
}
