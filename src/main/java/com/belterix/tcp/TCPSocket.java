/*
 * Connects one TCP socket to the server set by setServer on a background thread, hands it to the
 * shared SendThread for writing and starts ReadThread. The same thread then reads the stream and
 * rebuilds length-prefixed frames, each passed whole to ReadThread.addData. The static running and
 * isStop flags coordinate startRun, stopRun and the loop in run. stopRun stops both helper
 * threads, closes the socket and waits up to 1 s for the loop to end. A read failure that was not
 * asked for reports a network disconnect through ReceiveRealize.
 */
package com.belterix.tcp;

import android.util.Log;

import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.StaticMsg;
import com.belterix.sess.FormatConvert;
import com.belterix.setting.CurrentStatus;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

//处理Socket连接
public class TCPSocket implements Runnable {
	static TCPSocket tcpSocket;
	static SendThread sendThread = SendThread.getInstance();
	static ReadThread readThread = ReadThread.getInstance();

	/**
	 * Sizes the read buffer and overBytes; rebuildFrames rejects any frame longer than this.
	 */
	private int BUFFER_SIZE = 10240;
	//连接超时时间
	private int CONN_TIME_OUT = 3000;
	private String Serv_IP;
	private int Serv_Port;

	private Socket mSocket;
	InputStream in;

	/**
	 * running is true while a run thread is alive; isStop is the request for the read loop to end.
	 */
	static boolean running = false;
	static boolean isStop = true;

	byte[] tempbuff = new byte[BUFFER_SIZE];
	Object wlock = new Object();
	/**
	 * Holds received bytes that do not yet make a full frame; offset counts the valid bytes from
	 * index 0.
	 */
	byte[] overBytes = new byte[BUFFER_SIZE];
	byte[] tempBytes = new byte[BUFFER_SIZE * 2];
	int offset = 0;

	private String TAG = "TCPSocket";

	Thread runTread;
	private byte[] buffer = new byte[BUFFER_SIZE];
	private LinkedList<byte[]> tempReceiveData = new LinkedList<byte[]>();

	public static TCPSocket getInstance() {
		if (tcpSocket == null) {
			tcpSocket = new TCPSocket();
		}
		return tcpSocket;
	}

	public void setServer(String server_ip, int server_port) {
		Serv_IP = server_ip;
		Serv_Port = server_port;
	}

	/**
	 * On success both helper threads are running; on any failure both are stopped, a login error
	 * is reported and false is returned.
	 */
	private boolean conServer() {

		try {
			mSocket = null;
			mSocket = new Socket();
			SocketAddress address = new InetSocketAddress(Serv_IP, Serv_Port);
			// Blocks for at most CONN_TIME_OUT ms before throwing.
			mSocket.connect(address, CONN_TIME_OUT);
			sendThread.startSend(mSocket);
			readThread.startRead();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (sendThread != null) {
				sendThread.clearSendList();
			}
			sendThread.stopSend();
			readThread.stopRead();
			ReceiveRealize.receiveLogin_resp(StaticMsg.LOGIN_ERROR, "网络错误或者服务器错误！");
			Log.e("TCPSocket", "conServer error~~~~~~~~~~```");
			mSocket = null;
			return false;
		}
	}

	/**
	 * isStop is cleared even when a thread is already running, so a loop that is still alive keeps
	 * going instead of a second one being started.
	 */
	public void startRun() {
		isStop = false;
		if (!running) {
			Log.e("tcpsocket", "startRun:" + running);
			mSocket = null;
			runTread = new Thread(this);
			runTread.start();
		}
	}

	public void stopRun() {

		Log.e("TCPsocket", "stopRun is called");
		isStop = true;

		try {
			sendThread.stopSend();
			readThread.stopRead();
			mSocket.close();
			if (mSocket != null) {
				mSocket = null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A startRun right after this (a new login) starts no thread while the old one still runs.
		try {
			// A thread joining itself would only wait out the whole second, so the run thread
			// itself does not wait.
			if (runTread != null && runTread != Thread.currentThread())
				runTread.join(1000);
		} catch (InterruptedException e) {
		}
	}

	public boolean isConnected() {
		if (mSocket != null && !mSocket.isClosed()) {
			return mSocket.isConnected();
		}
		return false;
	}

	/**
	 * Reads until isStop is set, starting with no bytes kept from an earlier connection. A read
	 * exception, including an invalid frame length and the server closing the stream, goes to
	 * onDisconnect, which reports the loss. A normal stop, stopRun's closing of the socket and the
	 * server's closing after the user quit included, only stops the two threads.
	 */
	public void run() {
		// Set before connecting, so a startRun during the connect attempt does not start a second
		// thread.
		running = true;

		if (!conServer()) {
			mSocket = null;
			running = false;
		} else {
			try {
				Log.e("TCPSocket", " getInputStream~~~~~~~~~~```");
				in = mSocket.getInputStream();
				// Bytes left over from an earlier connection must not be taken as the start of a
				// new frame.
				offset = 0;
				Log.e("TCPSocket", " getInputStream over~~~~~~~~~~```");
				// isStop is checked only between blocking reads, so stopRun ends a waiting read by
				// closing the socket, which throws into the catch below.
				while (!isStop) {
					doListenImpl();
				}

				sendThread.stopSend();
				readThread.stopRead();
				running = false;
			} catch (Exception e) {
				// A stop that was asked for, or a quit by the user, ends the loop without
				// reporting a disconnect.
				if (!isStop && !CurrentStatus.isQuit)
					onDisconnect();
				running = false;
				isStop = true;
				return;
			}
			Log.e("TCPSocket", "run breaked,running：" + running + ",isStop:" + isStop + "~~~~~~~~~~```");
			running = false;
		}
	}

	/**
	 * Appends data to overBytes and takes out each complete frame. The first four bytes, after
	 * reverseInt, give the whole frame length. For example, with offset 0, 30 arriving bytes that
	 * hold a 20-byte frame and 10 bytes of the next one give offset 30. The 20-byte frame is
	 * queued and offset drops to 10, and 10 bytes are too few for a header, so they wait for the
	 * next read.
	 */
	private synchronized void rebuildFrames(byte[] data) {
		int pos = 0;
		while (pos < data.length) {
			// Copies only what fits. A full overBytes always holds a whole frame, since no valid
			// length exceeds its size, so the inner loop frees space before the next chunk.
			int count = Math.min(data.length - pos, overBytes.length - offset);
			System.arraycopy(data, pos, overBytes, offset, count);
			offset += count;
			pos += count;
			while (offset >= 12) {
				// Wrapping from index 0 each time reads the header of the oldest pending frame.
				ByteBuffer bbBuffer = ByteBuffer.wrap(overBytes);
				int packlen = FormatConvert.reverseInt(bbBuffer.getInt());
				// The exception reaches run's catch, which treats it as a lost connection.
				if (packlen < 12 || packlen > overBytes.length) {
					offset = 0;
					throw new IllegalStateException("invalid packet length: " + packlen);
				}
				if (offset < packlen) {
					break;
				}

				byte[] packet = removePacketBytes(packlen);
				if (packet != null) {
					readThread.addData(packet);
				}
			}
		}
	}

	/**
	 * Copies the first len bytes out and shifts the rest to the front of overBytes. It returns
	 * null if fewer than len bytes are held.
	 */
	private synchronized byte[] removePacketBytes(int len) {
		byte[] ret = new byte[len];
		if (offset >= len) {
			int remain = offset - len;
			System.arraycopy(overBytes, 0, ret, 0, len);

			for (int i = len; i < offset; i++) {
				overBytes[i - len] = overBytes[i];
			}

			if (remain < 0) {
				offset = 0;
			} else {
				offset = remain;
			}
		} else {
			return null;
		}
		return ret;
	}

	private void doListenImpl() throws Exception {
		// Blocks until data arrives; -1 means the server closed the stream.
		int length = in.read(buffer);
		if (length < 0)
			throw new java.io.EOFException("closed by the server");
		if (length > 0) {
			// rebuildFrames uses data.length, so only the bytes actually read are copied.
			byte[] resData = new byte[length];
			System.arraycopy(buffer, 0, resData, 0, resData.length);
			rebuildFrames(resData);
		}
	}

	private void combainPacket(byte[] src) {

		Log.e("TCPSocket", "src.length:" + src.length + ",tempReceiveData.size():" + tempReceiveData.size());
		if (tempReceiveData.size() <= 0) {//缓存无数据
			ByteBuffer bbBuffer = ByteBuffer.wrap(src);
			int srclen = src.length;
			int packlen = FormatConvert.reverseInt(bbBuffer.getInt());

			if (packlen < srclen) {//接收到多余的数据
				handleLarger(src);
			} else if (packlen == srclen) {//恰好等于,正常的

				readThread.addData(src);
			} else {//不够数据
				synchronized (wlock) {
					tempReceiveData.addFirst(src);
				}
			}
		} else {//缓存有数据
			byte[] bytebuff = getAlltemp(src);

			int srclen = bytebuff.length;

			ByteBuffer bbBuffer = ByteBuffer.wrap(bytebuff);

			int packlen = FormatConvert.reverseInt(bbBuffer.getInt());
			if (packlen < srclen) {//拼接后,数据大于一包数据,需要切割

				handleLarger(bytebuff);
			} else if (packlen == srclen) {
				//长度相等

				readThread.addData(bytebuff);
			} else {//拼接后数据仍然不足
				synchronized (wlock) {

					tempReceiveData.addFirst(bytebuff);
				}
			}
		}
	}

	private byte[] getAlltemp(byte[] src) {
		byte[] retbyte;
		int offset = 0;
		synchronized (wlock) {
			while (tempReceiveData.size() > 0) {
				byte[] bb = tempReceiveData.removeFirst();
				System.arraycopy(bb, 0, tempbuff, offset, bb.length);
				offset += bb.length;
			}

			System.arraycopy(src, 0, tempbuff, offset, src.length);
			offset += src.length;

			retbyte = new byte[offset];
			System.arraycopy(tempbuff, 0, retbyte, 0, offset);
		}
		return retbyte;
	}

	private void handleLarger(byte[] src) {
		ByteBuffer buffer = ByteBuffer.wrap(src);
		int length = src.length, offset = 0;
		byte[] pack;
		byte[] over;
		if (length > 0) {

			if (length < 12)//不足一包数据头,添加到缓存
			{
				tempReceiveData.addFirst(src);
			}
			while (true) {
				int pklenbyte = buffer.getInt();
				int packlen = FormatConvert.reverseInt(pklenbyte);
				int overlen = length - offset;

				if (packlen < 12) {
					break;
				}

				((Buffer) buffer).position(buffer.position() - 4);

				if (packlen < overlen)//足够一包数据
				{
					pack = new byte[packlen];
					buffer.get(pack, 0, packlen);
					readThread.addData(pack);

					offset += packlen;
				} else if (packlen == overlen) {//正好是一包数据

					pack = new byte[packlen];
					buffer.get(pack, 0, packlen);
					readThread.addData(pack);
					break;
				} else {//不足一包数据
					over = new byte[overlen];
					buffer.get(over, 0, overlen);
					synchronized (wlock) {
						tempReceiveData.addFirst(over);
					}

					break;
				}
			}
		}
	}

	/**
	 * Stops both helper threads, drops any partial data and reports NET_DISCONN. The report is
	 * sent even if the stopping throws.
	 */
	private void onDisconnect() {
		Log.e(TAG, "处理网络连接断开");
		try {
			Log.e("TcpSocket", "onDisconnect  called");
			running = false;
			tempReceiveData.clear();
			readThread.stopRead();

			sendThread.stopSend();

			ReceiveRealize.receiveErrorMessage(StaticMsg.NET_DISCONN, "网络断开");
		} catch (Exception e1) {
			ReceiveRealize.receiveErrorMessage(StaticMsg.NET_DISCONN, "网络断开");

		}

	}

}
