/*
 * Queues log lines from d and sends each as one UDP datagram from a background thread that the
 * constructor starts. Lines are added at the head and taken from the tail of a locked list, so
 * they go out in call order. The thread sleeps 500 ms whenever the queue is empty. stopLog clears
 * the flag that both d and the loop check.
 */
package com.belterix.sess;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedList;

public class UdpLog {
	private static final int MAX_DATA_PACKET_LENGTH = 4000;
	private String destip = "127.0.0.1";
	private int destport = 0;
	private byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH];
	private DatagramPacket dataPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
	private DatagramSocket udpSocket = null;

	private LinkedList<String> sendlist = new LinkedList<String>();
	private boolean issend = true;

	public UdpLog() {
		startLog();
	}
	/**
	 * The url is parsed by setServer before the thread starts, so the first datagram already goes
	 * to that target.
	 */
	public UdpLog(String url) {
		setServer(url);
		startLog();
	}
	
	public void startLog() {
		issend = true;
		new Thread() {
			@Override
			public void run() {
				if (udpSocket == null) {
					try {
						udpSocket = new DatagramSocket();
						udpSocket.setBroadcast(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String sendstr = " ";
				while (issend) {
					boolean needSleep = false;
					synchronized (sendlist) {
						if (sendlist.isEmpty()) {
							needSleep = true;
						} else {
							sendstr = sendlist.removeLast();
						}
					}
					if (needSleep) {
						try {
							Thread.sleep(500, 0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					if (sendstr.length() == 0)
						continue;
					byte[] data = sendstr.getBytes();
					dataPacket.setData(data);
					dataPacket.setLength(data.length);
					try {
						InetAddress broadcastAddr = InetAddress.getByName(destip);
						dataPacket.setAddress(broadcastAddr);
						dataPacket.setPort(destport);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					try {
						udpSocket.send(dataPacket);
					} catch (IOException e) {
						e.printStackTrace();
						// After a send failure the socket is closed and rebuilt below, so one
						// failed send costs only that line.
						udpSocket.close();
						udpSocket = null;
						e.printStackTrace();
					}

					// recreate the socket after a failed send
					if (udpSocket == null) {
						try {
							udpSocket = new DatagramSocket();
							udpSocket.setBroadcast(true);
						} catch (SocketException e) {
							e.printStackTrace();
						}
					}
				}
				udpSocket.close();
				udpSocket = null;
			}
		}.start();
	}

	/**
	 * Returns after a one-second pause so the loop can see the cleared flag and close its socket;
	 * lines still queued are not sent.
	 */
	public void stopLog() {
		issend = false;
		try {
			Thread.sleep(1000, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setServer(String url) {
		String ip = "127.0.0.1";
		int port = 0;
		// For example, "host:9000" gives host and port 9000; with no colon the port stays 0, and a
		// non-numeric port throws NumberFormatException.
		String[] strs = url.split("[:]");
		if (strs.length > 0) {
			ip = strs[0];
		}
		if (strs.length > 1) {
			port = Integer.parseInt(strs[1]);
		}
		destip = ip;
		destport = port;
	}
	public void setServer(String ip,int port) {
		destip = ip;
		destport = port;
	}

	public void d(String Tag, String s) {
		if (!issend)
			return;

		String logstr = Tag + ":" + s;

		synchronized (sendlist) {
			sendlist.addFirst(logstr);
		}
	}
}
