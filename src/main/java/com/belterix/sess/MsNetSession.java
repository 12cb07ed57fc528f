/*
 * Runs one TCP client session on its own thread, using a non-blocking SocketChannel polled by a
 * Selector. MS_CONN restarts that thread and queues a connect request. run() connects and then
 * loops on select: incoming bytes are cut into packets by parseBytes, queued in m_rList and
 * announced to m_rHandler, while transRlist takes them out and dispatches each one by command id.
 * Outgoing buffers wait in m_wList until sendWlist writes them. A successful connect response
 * starts the query chain (terminal info, group list, then each group in turn) and a heartbeat
 * timer. Talk requests and talk packets go through the current MsTalkState object.
 */
package com.belterix.sess;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belterix.audio.AudioData;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.MSStruct;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * SocketChannel通常用到的方法： 
 * 1.获得SocketChannel对象：SocketChannel.open(); 
 * 2.设置配置：通用方法configureBlocking(false) 
 * 3.把SocketChannel对象注册到Serelector中：通用方法register(Selector sel,int ops) 
 * 4.连接到远端主机：connect(SocketAddress remote) 
 * 5.判断是否已经建立好连接：finishConnect返回true 
 * 6.读操作，SocketChannel.read(ByteBuffer buf) 判断返回的int大于0 
 * 7.写操作，SocketChannel.write(ByteBuffer buf) 判断返回的int大于0 
 * 8.关闭通道：close() 
 *  通过怎么知道读和写的描述符的内容呢？使用SelectionKey，SelectionKey常量 SelectionKey.OP_READ;//可读0x01 
 * SelectionKey.OP_WRITE;//可写 0x04 
 * SelectionKey.OP_CONNECT;//连接上0x08 
 * SelectionKey.OP_ACCEPT;//接收 0x10
 */

public class MsNetSession implements Runnable {

	private static final String TAG = "tagMsNetSession";

	/**
	 * Upper wait for each select while a connect is pending in connectTcp; one select that returns
	 * no ready key ends the attempt.
	 */
	private static final int connecttimeoutmills = 10000;
	/**
	 * The connect request is resent every 5 s, and the fourth timer run gives up. So with no
	 * answer, failure is reported about 20 s after the first send.
	 */
	private static final int resendtimeoutmills = 5000;
	private static final int resendtimes = 3;
	/**
	 * Also bounds stopRun's wait: 50000 / 10 polls of 10 ms, about 50 s.
	 */
	private static final int selecttimeoutmills = 50000;
	/**
	 * A heartbeat is sent every 30 s after a first delay of 60 s. If no HB_RESP has arrived for
	 * 300 s, the session reconnects.
	 */
	private static final int hbdisconnmills = 300000;
	private static final int hbintervalmills = 30000;	
	/**
	 * Size of the single receive buffer, and also the largest packet length parseBytes accepts.
	 */
	private static final int rbufsize = 8192;

	private Selector m_selector = null;
	private SocketChannel m_socketch = null;
	private SelectionKey m_selectionkey = null;
	/**
	 * Connection state. It is set to TCP-connected by run, to logged in on CONN_RESP, and to
	 * disconnected by finiSession; wakeupSelector reads it.
	 */
	private MsNetDfaContext m_status = new MsNetDfaContext();
	/**
	 * Filled by query responses in transQuery; its group list drives the per-group queries.
	 */
	private MsAllInfo m_msinfo = new MsAllInfo();
	/**
	 * Loop flag of run(). stopRun clears it from another thread, and run sets it again on each
	 * start.
	 */
	private boolean m_keepruning = true;

	private MsNetParam m_param;

	public MsNetParam getM_param() {
		return m_param;
	}

	public void setM_param(MsNetParam param) {
		this.m_param = param;
	}

	/**
	 * Host and port are read by the next connectTcp; m_param must already be set.
	 */
	public void setNetwork(int type, String ip, int port) {
		m_param.setM_hostname(ip);
		m_param.setM_port(port);
	}
	
	public void setLoginuser(String iD, String pass)
	{
		m_param.setM_msid(iD);
		m_param.setM_pass(pass);
	}

	public MsNetSession(MsNetParam param) {
		super();
		this.m_param = param;
	}
	
	
	private IOnNotifyListener onNotifyListener = null;

	public IOnNotifyListener getOnNotifyListener() {
		return onNotifyListener;
	}

	public void setOnNotifyListener(IOnNotifyListener onNotifyListener) {
		this.onNotifyListener = onNotifyListener;
	}
	
	/**
	 * Does nothing when no listener is set. It is called from the session thread, from whatever
	 * thread calls transRlist, and from timer threads.
	 */
	public void notifyListener(int msgid) {
		if (onNotifyListener != null)
			onNotifyListener.onNotify(msgid);
	}
	

	public boolean isInitialed() {
		return (m_selector != null) && (m_socketch != null)
				&& (m_selectionkey != null);
	}

	/**
	 * Must run before connectTcp. On any failure finiSession nulls the three fields, so
	 * isInitialed is false and connectTcp does nothing.
	 */
	public void initSession() {
		try {
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("java.net.preferIPv6Addresses", "false");
			this.m_selector = Selector.open();
			this.m_socketch = SocketChannel.open();
			this.m_socketch.configureBlocking(false);
			this.m_selectionkey = m_socketch.register(m_selector,
					SelectionKey.OP_READ | SelectionKey.OP_WRITE | SelectionKey.OP_CONNECT);
		} catch (Exception ex) {
			Log.w(TAG, "is not connected.");
			finiSession();
			ex.printStackTrace();
		}
	}

	/**
	 * Marks the state disconnected and drops pending writes. It then closes the selector and
	 * channel, and cancels the key and both timers so no resend or heartbeat fires afterwards.
	 * Nulled fields make a repeated call harmless. stopRun waits for the null channel this leaves.
	 */
	public void finiSession() {

		Log.d(TAG, "finiSession.~~~");
		m_status.tcpDisConnected();
		clearwlist();
		try {
			if (m_selector != null) {
				m_selector.close();
				m_selector = null;
			}

			if (m_socketch != null) {
				m_socketch.close();
				m_socketch = null;
			}

			if (m_selectionkey != null) {
				m_selectionkey.cancel();
				m_selectionkey = null;
			}

			if (m_conntimer != null) {
				m_conntimer.cancel();
				m_conntimer = null;
			}
			if (m_hbtimer != null) {
				m_hbtimer.cancel();
				m_hbtimer = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * False once finiSession has nulled the channel, which is what stopRun polls for.
	 */
	public boolean isConnected() {

		return (m_socketch == null) ? false : m_socketch.isConnected();
	}

	/**
	 * Does nothing unless initSession succeeded. If finishConnect throws (for example, the
	 * connection is refused), the exception is swallowed and the channel stays unconnected, and
	 * run then reports TCPC_FAILED.
	 */
	public void connectTcp() {

		if (isInitialed()) {
			InetSocketAddress isa = new InetSocketAddress(
					m_param.getM_hostname(), m_param.getM_port());
			try {
				// connect returns true only when the connection completes at once; otherwise it is
				// pending and is finished in the loop.
				if (m_socketch.connect(isa) == false) {
					m_selectionkey.interestOps(SelectionKey.OP_CONNECT);
					while (true) {
						if (m_socketch.finishConnect() == true) {
							// Read and write interest lets the first select report writable, so a
							// connect request already queued by MS_CONN gets written.
							setInterestOpsRW();
							Log.d(TAG, "connected. fi.");
							break;
						} else {
							if (m_selectionkey.isConnectable() == false) {
								// Zero ready keys within 10 s means the connect timed out; the
								// loop stops with the channel still unconnected.
								if (m_selector.select(connecttimeoutmills) <= 0) {
									Log.d(TAG, "not connected. fi.");
									break;
								}
							}
						}
					}
				} else {
					Log.d(TAG, "connected.");
				}
			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The key is null or cancelled after finiSession, hence the check.
	 */
	public void setInterestOpsRW() {
		if ((m_selectionkey != null) && (m_selectionkey.isValid()))
			m_selectionkey.interestOps(SelectionKey.OP_WRITE
					| SelectionKey.OP_READ);
	}

	/**
	 * Forces a blocked select to return 0, so run's timeout branch sends the write queue
	 * immediately. It is skipped while the state is disconnected.
	 */
	public void wakeupSelector() {
		if ((m_selector != null) && m_selector.isOpen())
			if(m_status.getState().getStateid()!=MsNetState.STATE_DISCONNECTED)
				m_selector.wakeup();
	}

	/**
	 * Session thread body. It connects first; without a connection it only notifies TCPC_FAILED
	 * and ends. It then selects until stopRun clears the flag, the peer closes, or an IOException
	 * occurs, and finiSession runs on the way out.
	 */
	@Override
	public void run() {

		m_keepruning = true;
		initSession();
		connectTcp();

		if (isConnected() != true) {
			Log.e(TAG, "is not connected. exit session thread.");
			notifyListener(IOnNotifyListener.TCPC_FAILED);
			return;
		}
		else
			m_status.tcpConnected();

		try {
			// One buffer is reused for every read. parseBytes moves any unparsed tail to the
			// front, so a packet split across reads is joined there.
			ByteBuffer rbuff = ByteBuffer.allocate(rbufsize);
			Log.d(TAG, "read buffer init:" + rbuff.position() + " "
					+ rbuff.limit() + " " + rbuff.capacity());

			while (m_keepruning) {
				if (m_selector.select(selecttimeoutmills) > 0) {
					Log.d(TAG, "select >0.~~~");
					for (SelectionKey sk : m_selector.selectedKeys()) {
						// The selector never empties its selected-key set itself, so the key is
						// removed to be reported afresh next time. Only m_socketch is registered,
						// so the set holds at most this one key.
						m_selector.selectedKeys().remove(sk);

						if (sk.isReadable()) {
							Log.d(TAG, "readable.~~~");
							SocketChannel sc = (SocketChannel) sk.channel();
							int rbytes = 0;
							int rtotal = 0;
							// Reads until read returns 0 or -1. A full buffer also makes read
							// return 0, so parsing frees room and the next round continues. For
							// example, 10000 waiting bytes give 8192 in the first round and the
							// rest in the second.
							while (true) {
								rbytes = sc.read(rbuff);
								if (rbytes>0) {
									rtotal += rbytes;
									continue;
								}

								parseBytes(rbuff);
								if (rbuff.position() == rbuff.capacity()) {
									rbuff.clear();
								}

								// -1 means the peer closed. Bytes already received are parsed
								// first, then the listener hears TCPC_CLOSE and the thread ends.
								if (rbytes < 0) {
									notifyListener(IOnNotifyListener.TCPC_CLOSE);
									finiSession();
									return;
								}

								// A round that read nothing means the socket is drained. Write
								// interest is dropped here; queued writes then go out via the
								// wakeup and timeout branch below.
								if (rtotal == 0) {
									sk.interestOps(SelectionKey.OP_READ);
									break;
								}
								else {
									// data arrived in this round, read again until nothing is left
									rtotal = 0;
								}
							}
						}

						// Reported only while write interest is set, which sendWlist does after a
						// partial write.
						if (sk.isWritable()) {
							Log.d(TAG, "writeable.~~~");
							sendWlist(sk);
						}

						if (sk.isConnectable()) {
							Log.d(TAG, "Connected.~~~");
						}
					}
				} else
				{
					// Reached on a 50 s timeout and also after wakeupSelector, because a woken
					// select returns 0; sendBytes relies on this to get its data written.
					Log.d(TAG, "select timeout.~~~");
					sendWlist(m_selectionkey);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			finiSession();
		}
		finiSession();
		Log.d(TAG, "run end.~~~");
	}

	/**
	 * Clears the loop flag and resets the talk state to idle, which notifies the listener. It
	 * wakes the select loop, then polls every 10 ms, for at most about 50 s, until that thread's
	 * finiSession has nulled the channel. It is called from MS_CONN, timer threads and transRlist.
	 */
	public void stopRun() {

		m_keepruning = false;
		STATE_INIT();
		try {
			if (isConnected() == true)
				wakeupSelector();
			// the woken select loop ends and closes the channel; wait for that, at most one select timeout
			for (int i = 0; i < selecttimeoutmills / 10 && isConnected(); i++)
				Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the queue oldest first: sendBytes adds at the head, so the tail is the oldest. A
	 * partially written buffer is put back at the tail so it resumes first, and write interest is
	 * raised so select reports when the socket can take more. An empty queue sets read-only
	 * interest. Any exception is swallowed.
	 */
	public void sendWlist(SelectionKey sk) {

		if (sk != null) {
			SocketChannel sc = (SocketChannel) sk.channel();
			if (sc != null) {
				try {
					while (true) {
						synchronized (m_wList) {
							int size = m_wList.size();
							if (size == 0) {
								m_selectionkey.interestOps(SelectionKey.OP_READ);
								return;
							}

							ByteBuffer buff = m_wList.removeLast();

							sc.write(buff);
							if (buff.position() < buff.limit()) {
								Log.d(TAG, "write buffer overflow.~~~");
								m_wList.addLast(buff);
								m_selectionkey
										.interestOps(SelectionKey.OP_READ
												| SelectionKey.OP_WRITE);
								break;
							}
						}
					}

				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}
		}
	}

	/**
	 * m_rList holds complete packets from parseBytes and is consumed from the tail, oldest first.
	 * m_wList holds outgoing buffers with the newest at the head. Each list is guarded by locking
	 * on itself.
	 */
	public LinkedList<ByteBuffer> m_rList = new LinkedList<ByteBuffer>();
	public LinkedList<ByteBuffer> m_wList = new LinkedList<ByteBuffer>();

	public void clearwlist() {
		synchronized (m_wList) {
			m_wList.clear();
		}
	}

	/**
	 * Normal send: FIFO order, and the selector is woken so the buffer is written without waiting
	 * for the select timeout.
	 */
	public void sendBytes(ByteBuffer bb) {
		synchronized (m_wList) {
			m_wList.addFirst(bb);
			wakeupSelector();
		}
	}

	/**
	 * Added at the tail, so this buffer goes out before everything already queued. There is no
	 * wakeup, so it waits until the select loop next runs sendWlist.
	 */
	public void sendBytesQuick(ByteBuffer bb) {
		synchronized (m_wList) {
			m_wList.addLast(bb);
		}
	}

	/**
	 * Discards every pending write and queues only this buffer, without a wakeup.
	 */
	public void sendBytesOnly(ByteBuffer bb) {
		synchronized (m_wList) {
			m_wList.clear();
			m_wList.addFirst(bb);
		}
	}

	public void recvBytes(ByteBuffer bb) {
		synchronized (m_rList) {
			m_rList.addFirst(bb);
		}
	}

	/**
	 * The buffer position is already past the 12-byte header read by transRlist. The result is
	 * compared only with zero, and a zero short reads the same in either byte order. After the
	 * type byte, 8 bytes are skipped and the body depends on the type. Ids are built with new
	 * String from raw bytes, padding included, and every comparison uses strings built the same
	 * way.
	 */
	public void transQuery(ByteBuffer bb,int len,int squenceid)
	{
		Log.e("MsNetSession", "ByteBuffer position:"+bb.position());
		// part1
		short result = bb.getShort();
		byte type;
		type = bb.get();
		bb.position(bb.position()+8);
		if (result == 0) {
			switch (type) {
			case 0:
				// Type 0 is this terminal's own info: a 30-byte name, a type byte and an
				// online-status byte.
				byte[] dst = new byte[30];
			bb.get(dst, 0, 30);
				m_msinfo.ms_name = new String(dst);
			m_msinfo.ms_type = bb.get();
			m_msinfo.online_status = bb.get();
				break;
				case 1:
					Log.e("MsNetSession", "bb pos:"+bb.position());
					short grp_count;
					// Type 1 is the group list. Each record is 65 bytes: a 21-byte id, a 30-byte
					// name, creator and power bytes, and 12 skipped bytes. A short tail ends the
					// loop early.
					grp_count = bb.getShort();
					grp_count = FormatConvert.reverseShort(grp_count);
					Log.e("MsNetSession", "group count:"+grp_count);
					Log.e("MsNetSession", "bb limit:"+bb.limit());
					// Cleared so a repeated group-list answer does not duplicate entries.
					m_msinfo.grps.clear();
					for (int igrp = 0; igrp < grp_count; igrp++) {
						if (bb.remaining() < 65) {
							Log.w(TAG, "group record truncated at " + igrp);
							break;
						}
						GroupStruck group = new GroupStruck();
						byte[] dstid = new byte[21];
						dst = new byte[30];

						bb.get(dstid, 0, 21);
						bb.get(dst, 0, 30);
						// queried one at a time by queryAllGrp below, so each answer meets its own cur_grp_id
						GrpInfo grpinfo = new GrpInfo();
						grpinfo.grp_id = new String(dstid);
						m_msinfo.grps.add(grpinfo);
						group.group_id = new String(dstid);
						try {
							// Group names are decoded as GB2312, while ids use the platform
							// default charset.
							group.group_name = new String(dst, "GB2312");
						} catch (UnsupportedEncodingException e4) {
							e4.printStackTrace();
						}
						group.isCreator = bb.get();
						group.power = bb.get();
						bb.position(bb.position() + 12);

						ReceiveRealize.receiveGroupInfo(group);
					}
					// Starts asking each collected group in turn for its details and members.
					queryAllGrp();
					Log.d(TAG, "grops count = "+grp_count);
					break;
				case 2:
					// Type 2 is the member list of cur_grp_id, made of 65-byte records parsed by
					// MSStruct. The group is looked up in CurrentStatus.groups; if it is not
					// there, the records are skipped, but the chain below still advances.
					Short ms_count = bb.getShort();
					ms_count = FormatConvert.reverseShort(ms_count);
					Log.e("MsNetSession", "ms_count:"+ms_count);
					if(cur_grp_id!=null)
					{
						GroupStruck group = null;
						for(GroupStruck grp:CurrentStatus.groups)
						{
							if(grp.group_id.equals(cur_grp_id))
							{
								group = grp;
					break;
				}
			}
						if(group!=null)
						{
							group.number_total=ms_count;
							Log.e("MsNetSession", "bb pos:"+bb.position());
							Log.e("MsNetSession", "bb limit:"+bb.limit());
							int online_num = 0;
							int online_listen = 0;
							for (int ims = 0; ims < ms_count; ims++) {
								if (bb.remaining() < 65) {
									Log.w(TAG, "member record truncated at " + ims);
									break;
								}
								MSStruct user = new MSStruct();
								byte[] msbyte = new byte[65];									

								bb.get(msbyte, 0, 65);
								user.parseBytes(msbyte);
								if (user.ms_online_status == 1)
									online_num++;
								if (user.isListened == 1)
									online_listen++;
								Log.e(TAG, user.isListened+"<<<<<<<<在线并且可以对讲>>>>>"+online_listen);
								// The online and listened counters are updated after each record,
								// so a truncated list still leaves counts for the members read.
								group.is_listen=online_listen;
								group.number_online=online_num;
								group.addMember(user);
					}
					}
					}
					// the member list answers the group's last query: the next group is asked now
					if (!querylist.isEmpty())
						queryOneGrp(querylist.remove(0).getBytes());
					break;
				case 5:
					// group info
					Log.e(TAG, "case 5");
					// Type 5 holds the details of cur_grp_id: a 21-byte owner id, registration
					// time, status, a 21-byte talker id, a 30-byte name, 12 skipped bytes and a
					// type short.
					if(cur_grp_id!=null)
					{
					GrpInfo grp=null;
						int index=0;
					for(GrpInfo x:m_msinfo.grps)
					{
							if (x.grp_id.equals(cur_grp_id)) {
								grp = m_msinfo.grps.get(index);
							break;
						}
							index++;
					}
					if(grp!=null)
					{
							byte[] dstid = new byte[21];
							bb.get(dstid, 0, 21);
							grp.ms_id = new String(dstid);
						grp.reg_time = FormatConvert.reverseInt(bb.getInt());
						grp.status = FormatConvert.reverseInt(bb.getInt());
							bb.get(dstid, 0, 21);
							grp.ptt_ms_id = new String(dstid);

							dst = new byte[30];
							bb.get(dst, 0, 30);
							grp.grp_name = new String(dst);
						bb.position(bb.position()+12);
						grp.grp_type=FormatConvert.reverseShort(bb.getShort());
						}
					}
					break;
				case 6:
					Log.e(TAG, "case 6");
					// Type 6 is one terminal's info, applied to every MsInfo with that id across
					// all groups.
					byte[] dstuser = new byte[21];
					bb.get(dstuser, 0, 21);
					String strUser = new String(dstuser);
					dst = new byte[30];
					bb.get(dst, 0, 30);
					int pos = bb.position();
					for (GrpInfo x : m_msinfo.grps) {
						for (MsInfo msinfo : x.msinfos) {
							if (strUser.equals(msinfo.ms_id)) {
								// a member of several groups: each copy reads the same status and group
								bb.position(pos);
								msinfo.ms_name = new String(dst);
								msinfo.ms_online_status = bb.get();
								bb.get(dstuser, 0, 21);
								msinfo.grp_id = new String(dstuser);

							}
						}
					}

					break;
				case 7:
					Log.e(TAG, "case 7");
					// Type 7 is one member record of cur_grp_id, carrying the total count and this
					// record's index. A missing member is added, and each member is then queried
					// with type 6. An index reaching the total, for example 3 of 3, moves on to
					// the next group.
					if(cur_grp_id!=null)
					{
					GrpInfo curgrp=null;
						int index=0;
					for(GrpInfo x:m_msinfo.grps)
					{
							if (x.grp_id.equals(cur_grp_id)) {
								curgrp = m_msinfo.grps.get(index);
							break;
						}
							index++;
					}
					if(curgrp!=null)
					{
							Short ms_count_c;
							ms_count_c = bb.getShort();
							ms_count = FormatConvert.reverseShort(ms_count_c);
							Short cur_count;
							cur_count = bb.getShort();
							cur_count = FormatConvert.reverseShort(cur_count);
							Log.d(TAG, "cout"+ms_count+" cur "+cur_count);
							dstuser = new byte[21];
							bb.get(dstuser, 0, 21);
							dst = new byte[30];
							bb.get(dst, 0, 30);
							String strMsid = new String(dstuser);
							MsInfo onems = null;
							for (MsInfo x : curgrp.msinfos) {
								if (x.ms_id.equals(strMsid)) {
									onems = x;
								break;
							}
							}
							if (onems == null) {
								onems = new MsInfo();
								onems.ms_id = strMsid;
								curgrp.msinfos.add(onems);
							}
							onems.ms_name = new String(dst);
						onems.ms_type = bb.get();
						onems.ms_online_status = bb.get();
							bb.get(dstuser, 0, 21);
							onems.grp_id = new String(dstuser);
					queryOneMs(onems.ms_id.getBytes());
					if (cur_count >= ms_count && !querylist.isEmpty()) {
						queryOneGrp(querylist.remove(0).getBytes());
						}

					}
				}
					break;
				default:
					break;
				}
		}

	}

	public void transNotify(ByteBuffer bb,int len) {
		
	}

	/**
	 * Drains m_rList oldest first while holding its lock. The header is read again with
	 * byte-reversed ints. Buffers handed to state objects are rewound to 0, so those handlers see
	 * the whole packet.
	 */
	public void transRlist() {

		synchronized (m_rList) {
			while (!m_rList.isEmpty()) {

				byte[] bufTemp = null;
				ByteBuffer bb = m_rList.removeLast();
				int packetlen = FormatConvert.reverseInt(bb.getInt());
				int cmdid = FormatConvert.reverseInt(bb.getInt());
				int seq = FormatConvert.reverseInt(bb.getInt());
				switch (cmdid) {
				case MsNetCmdID.CONN_RESP: // connect response
					Log.d(TAG, "Rlist" + "  l" + bb.limit() + "p" + packetlen + "c" + cmdid + "s" + seq);
					// On success the resend timer stops, the state becomes logged in, and the
					// listener hears CONN_SUCCEED. Then the query chain starts. lasthbresp is
					// seeded so the first heartbeat check passes, and the heartbeat timer is
					// created only once.
					short r = FormatConvert.reverseShort((bb.getShort()));
					ReceiveRealize.receiveLogin_resp(r, "CONN_RESP");

					if (r == 0) {
						if(m_conntimer!=null)
						{
							m_conntimer.cancel();
							m_conntimer = null;
						}
						m_status.conned();
						notifyListener(IOnNotifyListener.CONN_SUCCEED);
						
						MS_QUERY();
						
						lasthbresp=System.currentTimeMillis();
						
				if (m_hbtimer == null) {
							m_hbtimer = new Timer();
							TimerTask hbtask = new TimerTask() {

								@Override
								public void run() {
									// Runs on the timer thread. With a last response at t=0,
									// checks at 60 s, 90 s and so on keep sending heartbeats until
									// the one at 300 s, when the session is torn down and MS_CONN
									// reconnects.
									if (System.currentTimeMillis() - lasthbresp < hbdisconnmills) {
										sendBytes(MsNetProtocol.bbHb(m_param.getM_msid().getBytes()));

							} else {
									// no heartbeat response for too long: reconnect
									stopRun();
									m_status.tcpDisConnected();
									notifyListener(IOnNotifyListener.CONN_HBDIS);
								if (m_hbtimer != null) {
									m_hbtimer.cancel();
									m_hbtimer = null;
								}

								MS_CONN();
							}
					}

				};

							m_hbtimer.schedule(hbtask, hbintervalmills * 2, hbintervalmills);
						}
					}

					break;
				case MsNetCmdID.TERM_RESP: // terminate response
					// Logout acknowledged: the session thread is stopped whatever the result.
					r = FormatConvert.reverseShort((bb.getShort()));
					ReceiveRealize.receiveLogin_resp(r, "TERM_RESP");
					stopRun();
					m_status.tcpDisConnected();
					notifyListener(IOnNotifyListener.TERM_SUCCEED);
					break;
				case MsNetCmdID.PTT_RESP: // PTT response
					bb.position(0);
					STATE_PTT_RESP(bb);
					break;
				case MsNetCmdID.HUP_RESP: // hang-up response
					short resp_code = FormatConvert.reverseShort(bb.getShort());
					ReceiveRealize.receivePTTHangup_resp(resp_code, "HUP_RESP");
					bb.position(0);
					STATE_HUP_RESP(bb);
					break;
				case MsNetCmdID.QUERY_RESP: // query response
					transQuery(bb, packetlen, seq);
					break;
				case MsNetCmdID.HB_RESP: // heartbeat response
					// Read by the heartbeat timer thread to decide between sending and
					// reconnecting.
					lasthbresp=System.currentTimeMillis();
					break;
				case MsNetCmdID.PTT_IN: // incoming PTT
				{
					// Body: 1 skipped byte, group id, terminal id, talker id (21 bytes each), 6
					// skipped bytes, then a 30-byte talker name.
					bb.get();
					byte[] dst = new byte[21];
					bb.get(dst, 0, 21);
					String grp_Id = new String(dst);
					bb.get(dst, 0, 21);
					String ms_id = new String(dst);
					bb.get(dst, 0, 21);
					String ptt_ms_id = new String(dst);
					bb.position(bb.position()+6);
					dst = new byte[30];
					bb.get(dst, 0, 30);
					String ptt_ms_name = new String(dst);
					ReceiveRealize.receivePTT_IN(grp_Id, ms_id, ptt_ms_id, ptt_ms_name);
					ReceiveRealize.receivePTT_IN_Lock(grp_Id, ms_id, ptt_ms_id, ptt_ms_name);
					bb.position(0);
					STATE_PTT_IN(bb);
					break;
				}
				case MsNetCmdID.HUPIN: // incoming hang-up
				{
					bb.get();
					byte[] dst = new byte[21];
					bb.get(dst, 0, 21);
					String grp_id = new String(dst);
					bb.get(dst, 0, 21);
					String ms_id = new String(dst);
					ReceiveRealize.receivePTT_IN_Hangup(grp_id, ms_id);
					bb.position(0);
					STATE_HUP_IN(bb);
					break;
				}
				case MsNetCmdID.NOTIFY: // notify
					transNotify(bb, packetlen);
					break;
				case MsNetCmdID.HB: // heartbeat from the server, answered with a heartbeat response
					sendBytes(MsNetProtocol.bbResp(MsNetCmdID.HB_RESP, seq, (short) 0));
					break;
				case MsNetCmdID.MT_VOICE: // incoming voice: the payload follows the 12-byte header, with 8 tail bytes after it
					// Example: packetlen 52 gives 32 audio bytes read from offset 12. Packets of
					// 20 bytes or fewer are ignored.
					if (packetlen > 20) {
						int datalen = packetlen - 20;
						AudioData audioData = new AudioData();
						bufTemp = new byte[datalen];
						bb.get(bufTemp, 0, datalen);
						audioData.setRealData(bufTemp);
						audioData.setSize(datalen);
						ReceiveRealize.receiveAudio(audioData);
					}
					break;
				case MsNetCmdID.MS_HUP: // talk ended
					bb.position(0);
					STATE_MS_HUP(bb);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Builds a response with the given command, sequence and result, and queues it with a wakeup.
	 */
	public void sendResp(int cmdid, int sequenceid, short result) {
		ByteBuffer bb;
		bb = MsNetProtocol.bbResp(cmdid, sequenceid, result);
		sendBytes(bb);
	}

	/**
	 * Flips the buffer to read what was received. Packets start at index and begin with
	 * byte-reversed length, command and sequence ints, where the length includes the header. Each
	 * complete packet is copied, queued in m_rList, and announced to m_rHandler with the command
	 * id as the message code. It returns the number of bytes consumed.
	 */
	public int parseBytes(ByteBuffer bb) {
		int nparsed = 0;

		bb.flip();
		byte[] bbarray = bb.array();
		int index = 0;
		 
		// Strictly more than 12 bytes must remain, so a lone 12-byte header at the end is kept for
		// the next read.
		while (index + 12 < bb.limit()) {
			int packetlen, cmdid, sequenceid;
			packetlen = bb.getInt();
			packetlen = FormatConvert.reverseInt(packetlen);
			cmdid = bb.getInt();
			cmdid = FormatConvert.reverseInt(cmdid);
			sequenceid = bb.getInt();
			sequenceid = FormatConvert.reverseInt(sequenceid);

			// A bad length or an unknown command makes the whole buffer be discarded, because
			// index jumps to limit and the remainder becomes 0.
			if ((packetlen < 12) || (packetlen > rbufsize)
					|| (MsNetCmdID.isCmdValid(cmdid) == false)) {
				index = bb.limit();
				break;
			}

			// incomplete packet: keep the rest for the next read
			if (bb.limit() - index < packetlen) {
				break;
			}

			ByteBuffer bbrecv = MsNetProtocol.bbBytes(bbarray, index,
					packetlen);
			recvBytes(bbrecv);
			Message msg = m_rHandler.obtainMessage(cmdid);
			m_rHandler.sendMessage(msg);
			index += packetlen;
			bb.position(index);
		}

		// The remainder from index is copied to the front and the buffer left ready for more
		// reads. Example: 40 bytes holding a 28-byte packet plus a 12-byte header keep those 12
		// bytes at positions 0 to 11.
		int count = bb.limit() - index;
		if ((count > 0) && (count < rbufsize)) {
			ByteBuffer tmp = ByteBuffer.wrap(bbarray, index, count);
			bb.clear();
			bb.put(tmp);
		} else
			bb.clear();

		nparsed = index;

		return nparsed;
	}

	byte m_rtmp[] = new byte[rbufsize];

	/**
	 * Gets one message per parsed packet, with the command id as its code.
	 */
	public Handler m_rHandler = new RecvHandler(this);

	private Timer m_conntimer = null;
	private Timer m_hbtimer = null;
	/**
	 * Written on CONN_RESP and HB_RESP, and read by the heartbeat timer thread.
	 */
	private long lasthbresp=0;
	/**
	 * stopRun waits for the old loop to end and clears its queue before the new thread starts. The
	 * connect request is queued after that, so it is not cleared, and is written once the new
	 * connection reports writable. The timer resends it until CONN_RESP cancels the timer.
	 */
	public void MS_CONN() {
		Log.d(TAG, "MS_CONN");

		stopRun();
		clearwlist();
		new Thread(this).start();

		ByteBuffer bb;

		bb = MsNetProtocol.bbConn(m_param.getM_msid().getBytes(), m_param.getM_pass().getBytes(), m_param.getM_protocolversion());

		sendBytes(bb);

		TimerTask task = new TimerTask() {
			int maxtimes = 0;

			@Override
			public void run() {

				Log.d(TAG, "conn Timer Task.");
				// Runs 1 to 3 resend; run 4 cancels the task, stops the session and reports
				// CONN_FAILED.
				if (++maxtimes > resendtimes) {
					cancel();
					stopRun();
					ReceiveRealize.receiveLogin_resp(-1, "CONN_FAILED");
					notifyListener(IOnNotifyListener.CONN_FAILED);
				} else {
					ByteBuffer bb;
					bb = MsNetProtocol.bbConn(m_param.getM_msid().getBytes(),
							m_param.getM_pass().getBytes(),
							m_param.getM_protocolversion());
					sendBytes(bb);
				}

			}

		};

		if (m_conntimer == null) {
			m_conntimer = new Timer();

		}

		m_conntimer.schedule(task, resendtimeoutmills, resendtimeoutmills);
	}

	/**
	 * The matching TERM_RESP stops the session in transRlist.
	 */
	public void MS_TERM() {
		Log.d(TAG, "MS_TERM");

		ByteBuffer bb;
		bb = MsNetProtocol.bbTerm(m_param.getM_msid().getBytes());
		sendBytes(bb);
	}

	public void MS_PTT(String grpid) {
		Log.d(TAG, "MS_PTT");
		
	}

	public void MS_SPTT(String grpid, String[] msids) {
		Log.d(TAG, "MS_SPTT");
		
	}

	public void MS_HUP() {
		Log.d(TAG, "MS_HUP");

	}

	/**
	 * Sends two queries with zeroed 21-byte group and object ids: type 0 for this terminal's info,
	 * then type 1 for its group list. Both are answered in transQuery.
	 */
	public void MS_QUERY() {
		Log.d(TAG, "QUERY");

		// query type = 0(ms info)
		byte querytype = 0;

		// query option = 0(no)
		byte option = 0;

		ByteBuffer bb;

		querytype = 0;
		byte[] grpid = new byte[21];
		byte[] ibyteObj = new byte[21];
		m_msinfo.msid = m_param.getM_msid();
		bb = MsNetProtocol.bbQuery(m_param.getM_msid().getBytes(), querytype, grpid, ibyteObj, option);
		sendBytes(bb);

		querytype = 1;
		bb = MsNetProtocol.bbQuery(m_param.getM_msid().getBytes(), querytype, grpid, ibyteObj, option);
		sendBytes(bb);
	}

	/**
	 * Wraps len bytes of buffer, from offset 0, as one outgoing voice packet.
	 */
	public void MS_VOICE(byte[] buffer, int len) {
		ByteBuffer bb;
		bb = MsNetProtocol.bbMovoice(m_param.getM_msid().getBytes(), buffer, 0, len);
		sendBytes(bb);
	}

	/**
	 * Groups still waiting for their queries, and the group whose answers are expected now.
	 * transQuery uses cur_grp_id to decide where answers belong.
	 */
	List<String> querylist = new ArrayList<>();
	String cur_grp_id = null;
	
	/**
	 * cur_grp_id is set before sending so the answers attach to this group. The type 5 details
	 * query goes first, then the type 2 member query.
	 */
	public void queryOneGrp(byte[] dstid)
	{
		Log.d(TAG, "queryOneGrp");
		
		cur_grp_id  = new String(dstid);
		
		// group info first, then the members, whose answer moves on to the next group
		byte querytype = 5;
		// query option = 0(no)
		byte option = 0;
		ByteBuffer bb;
		byte[] ibyteObj = new byte[21];
		bb = MsNetProtocol.bbQuery(m_param.getM_msid().getBytes(), querytype,
				dstid, ibyteObj, option);
		sendBytes(bb);
		querytype = 2;
		bb = MsNetProtocol.bbQuery(m_param.getM_msid().getBytes(), querytype,
				dstid, ibyteObj, option);
		sendBytes(bb);
	}
	
	/**
	 * Rebuilds the waiting list from the current group list and asks the first group; with no
	 * groups nothing is sent.
	 */
	public void queryAllGrp()
	{
		querylist.clear();
		for(GrpInfo x:m_msinfo.grps)
		{
			querylist.add(x.grp_id);
		}
		
		if(!querylist.isEmpty())
			queryOneGrp(querylist.remove(0).getBytes());
		
	}

	/**
	 * Type 6 query for one terminal, answered in transQuery type 6.
	 */
	public void queryOneMs(byte[] msid) {
		Log.d(TAG, "queryOneMs");
		
		byte querytype = 6;

		// query option = 0(no)
		byte option = 0;

		ByteBuffer bb;
		byte[] ibyteObj = new byte[21];
		bb = MsNetProtocol.bbQuery(m_param.getM_msid().getBytes(), querytype,
				msid, ibyteObj, option);
		sendBytes(bb);
	}

	public void MsPrint() {
		m_msinfo.Print();
	}

	public MsTalkState getM_talkstate() {
		return m_talkstate;
	}

	/**
	 * The listener is notified only when the class is exactly idle, talk or listen; getClass
	 * equality means subclasses send no notification.
	 */
	public void setM_talkstate(MsTalkState m_talkstate) {
		this.m_talkstate = m_talkstate;
		
		if(m_talkstate.getClass()==StateTalkIdle.class)
		{
			mLog.d("sess", "enter idle\n");
			notifyListener(IOnNotifyListener.STATE_TRANS_IDLE);
		}
		else if(m_talkstate.getClass()==StateTalkTalk.class)
		{
			mLog.d("sess", "enter talk\n");
			notifyListener(IOnNotifyListener.STATE_TRANS_TALK);
		}
		else if(m_talkstate.getClass()==StateTalkListen.class)
		{
			mLog.d("sess", "enter listen\n");
			notifyListener(IOnNotifyListener.STATE_TRANS_LSTN);
		}
	}


	public void  STATE_INIT()
	{
		setM_talkstate(new StateTalkIdle());
	}
	
	public void STATE_PTT(String grpid)
	{
		ByteBuffer bb = MsNetProtocol.bbPtt(m_param.getM_msid().getBytes(), grpid.getBytes());
		m_talkstate.PTT(this, bb);
	}
	
	public void STATE_SPTT(String grpid,String[] msids)
	{
		// An empty member list returns without building or passing anything on.
		if(msids.length==0)return;
		byte[][] a = new byte[msids.length][];
		for(int i=0;i<msids.length;i++)
		{
			a[i]=msids[i].getBytes();
		}
		ByteBuffer bb = MsNetProtocol.bbSptt(m_param.getM_msid().getBytes(), grpid.getBytes(), a);
		m_talkstate.SPTT(this, bb);
	}
	
	public void STATE_HUP()
	{
		m_talkstate.HUP(this, null);
	}
	
	public void STATE_SPTT_HUP()
	{
		m_talkstate.SPTT_HUP(this, null);
	}
	
	public void STATE_PTT_RESP(ByteBuffer bb)
	{
		m_talkstate.PTT_RESP(this, bb);
	}
	
	public void STATE_HUP_RESP(ByteBuffer bb)
	{
		m_talkstate.HUP_RESP(this, bb);
	}
	
	public void STATE_PTT_IN(ByteBuffer bb)
	{
		m_talkstate.PTT_IN(this, bb);
	}
	
	public void STATE_HUP_IN(ByteBuffer bb)
	{
		m_talkstate.HUP_IN(this, bb);
	}
	
	public void STATE_MS_HUP(ByteBuffer bb)
	{
		m_talkstate.MS_HUP(this, bb);
	}
	
	/**
	 * Starts idle without notifying the listener, since the setter is not used here.
	 */
	private MsTalkState m_talkstate = new StateTalkIdle();
	
	/**
	 * Logger used by setM_talkstate for state entries.
	 */
	UdpLog mLog = new UdpLog("192.168.1.218:9999");

}
