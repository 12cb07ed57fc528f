/*
 * Sends each log string as one UDP datagram to a fixed host and port, using one static socket and
 * one packet that every caller shares without locking.
 */
package com.belterix.sess;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class MyLog {
	private static final int MAX_DATA_PACKET_LENGTH = 4000;
	private static String destip="192.168.1.225";
	private static int destport=9999;
	
	private static byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH];
	private static DatagramPacket dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
	private static DatagramSocket udpSocket=null;
	
	public static void Log( String s){
		// The socket is created lazily on first use; if creation fails it stays null, and the next
		// call tries again.
		if(udpSocket == null){
			try {
				udpSocket = new DatagramSocket(null);				
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
						
		byte[] data = s.getBytes();
		dataPacket.setData(data);
		dataPacket.setLength(data.length);
		try {
			InetAddress broadcastAddr = InetAddress.getByName(destip);			
			dataPacket.setAddress(broadcastAddr);
			dataPacket.setPort(destport);
			try {
				// Any send failure is ignored, so that message is lost.
				udpSocket.send(dataPacket);
			} catch (Exception e) {
				 
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}	
	}	
}
