// Stand-in for the dispatch server: TSP over TCP (port 12030) and UDP (port 12035), speaking the frames as the
// app's tcp/, udp/ and struct/ classes write and read them (12-byte header length, cmdid, seq; little-endian;
// a reply's cmdid is the request's | 0x80000000). It logs members in against the Store, answers group and member
// queries, hands out the talk floor and relays voice (over TCP or UDP as each member chose), positions, messages
// and single calls between the members online, and plays the taxi order flow with the drivers. The other side
// (passenger, operator) is played by a run through the public methods below.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dispatch {

	static final Charset GBK = Charset.forName("GBK");
	/** WL_PUBLIC task steps the lock screen sends; each is answered with <step>_REQ and moves the task on */
	static final List<String> STEPS = List.of("ACCEPTTASK", "LOADING", "SETOUT", "UNLOADING", "COMPLETE");

	/** what a talker says and who hears it (group PTT, SPTT or a single call) */
	private record Talk(String group, List<String> to) {
	}

	private final Store store;
	private final ServerSocket tcp;
	private final DatagramSocket udp;
	private final List<Conn> open = new ArrayList<>();
	/** msId -> its logged-in connection */
	private final Map<String, Conn> conns = new HashMap<>();
	/** msId -> where its UDP packets come from */
	private final Map<String, SocketAddress> udpAddr = new HashMap<>();
	/** msIds that chose voice over UDP (SET_PTT_TYPE 1) */
	private final Set<String> udpVoice = new HashSet<>();
	/** msId -> the group it chose with SET_BLOCK */
	private final Map<String, String> block = new HashMap<>();
	/** group id -> the member holding its floor */
	private final Map<String, String> floor = new HashMap<>();
	private final Map<String, Talk> talks = new HashMap<>();
	/** single calls: each party -> the other; answered ones in answered */
	private final Map<String, String> calls = new HashMap<>();
	private final Set<String> answered = new HashSet<>();
	/** msId -> {lat, lon, speed} from its last MO_GPS, or movePassenger */
	private final Map<String, double[]> gps = new HashMap<>();
	/** msId -> the frames received from it, whole (the last 1000) */
	private final Map<String, List<byte[]>> received = new HashMap<>();
	private boolean noHeartbeats;
	private int naviId = 1;

	public Dispatch(Store store, int tcpPort, int udpPort) throws IOException {
		this.store = store;
		tcp = new ServerSocket(tcpPort);
		udp = new DatagramSocket(udpPort);
	}

	public void start() {
		thread(this::acceptLoop);
		thread(this::udpLoop);
	}

	public void stop() {
		try {
			tcp.close();
		} catch (IOException e) {
		}
		udp.close();
		synchronized (this) {
			for (Conn c : new ArrayList<>(open))
				c.close();
		}
	}

	public int tcpPort() {
		return tcp.getLocalPort();
	}

	public int udpPort() {
		return udp.getLocalPort();
	}

	// ---- run control: the passenger's and the operator's side ----

	/**
	 * A passenger's order, pushed (NOTIFY_DRIVER) to the online drivers that take orders (last DRIVER_STATUS 2 or
	 * none). bookTime 0 is a real-time order (type 0), else a booked one (type 2) at that time in ms.
	 * distance in km, coordinates in degrees. Returns the order number.
	 */
	public synchronized long placeOrder(String passengerMsId, String startAddr, double startLat, double startLon,
			String endAddr, double endLat, double endLon, double distance, int price, long bookTime) {
		byte type = (byte) (bookTime == 0 ? 0 : 2);
		Map<String, String> o = store.newOrder(passengerMsId, startAddr, startLat, startLon, endAddr, endLat, endLon,
				distance, price, type, bookTime);
		long num = Long.parseLong(o.get("num"));
		ByteBuffer r = body(type == 2 ? 293 : 285);
		put(r, o.get("passengerPhone"), 11);
		put(r, o.get("passengerName"), 20);
		put(r, startAddr, 100);
		r.putInt(micro(startLon)).putInt(micro(startLat));
		put(r, endAddr, 100);
		r.putInt(micro(endLon)).putInt(micro(endLat));
		r.putInt((int) Math.round(distance * 10)).putLong(num).putInt(price);
		put(r, passengerMsId, 21);
		r.put(type);
		if (type == 2)
			r.putLong(bookTime);
		byte[] f = frame(0x202, r);
		for (Map<String, String> d : store.all("driver")) {
			String st = store.get(d, "driverStatus");
			if (conns.containsKey(d.get("msId")) && (st == null || st.equals("2")))
				send(d.get("msId"), f);
		}
		return num;
	}

	/** The passenger pays a grabbed order: PAY_OK to its driver with the fare it sent (FOR_PRICE), else price * 10. */
	public synchronized boolean pay(long num) {
		Map<String, String> o = order(num);
		if (o == null || store.get(o, "driverMsId").isEmpty())
			return false;
		String fare = store.get(o, "fare") != null ? store.get(o, "fare") : String.valueOf(Integer.parseInt(o.get("price")) * 10);
		ByteBuffer r = body(64);
		put(r, o.get("passengerPhone"), 11);
		put(r, store.account(o.get("driverMsId")).get("phone"), 11);
		r.putLong(num).putInt(Integer.parseInt(fare)).put((byte) 1);
		store.set(o, "fare", fare);
		store.set(o, "state", "paid");
		send(o.get("driverMsId"), frame(0x210, r));
		return true;
	}

	/** The passenger cancels: PASSENGER_CANCEL to the order's driver, or to every online driver while it is open. */
	public synchronized boolean cancelOrder(long num) {
		Map<String, String> o = order(num);
		if (o == null)
			return false;
		ByteBuffer r = body(19);
		put(r, o.get("passengerPhone"), 11);
		byte[] f = frame(0x205, r.putLong(num));
		if (store.get(o, "driverMsId").isEmpty()) {
			for (Map<String, String> d : store.all("driver"))
				send(d.get("msId"), f);
		} else
			send(o.get("driverMsId"), f);
		store.set(o, "state", "cancelled");
		return true;
	}

	/** Where GET_MS_GPS finds the passenger (or anyone not sending MO_GPS). */
	public synchronized void movePassenger(String msId, double lat, double lon) {
		gps.put(msId, new double[] { lat, lon, 0 });
	}

	/** An SMS (GPS_POINT type 1) from the named sender; returns its packet id, which the app acks. */
	public synchronized int sendSms(String toMsId, String from, String text) {
		return gpsPoint(1, toMsId, from, text.getBytes(GBK));
	}

	/** A navigation text (GPS_POINT type 0); returns its packet id. */
	public synchronized int sendNavigation(String toMsId, String from, String text) {
		return gpsPoint(0, toMsId, from, text.getBytes(StandardCharsets.UTF_8));
	}

	/** WL_PUBLIC text, fields split by '|' (e.g. "NEWTASK|<task code>"). */
	public synchronized void sendWlPublic(String msId, String text) {
		send(msId, wl(msId, text));
	}

	/** fromMsId calls toMsId (ASPTT_REQ); the app's answer is relayed to fromMsId when it is online. */
	public synchronized boolean startSingleCall(String fromMsId, String toMsId) {
		calls.put(fromMsId, toMsId);
		calls.put(toMsId, fromMsId);
		ByteBuffer r = body(50);
		put(r, fromMsId, 21);
		put(r, toMsId, 21);
		put(r, "00000000", 8);
		send(toMsId, frame(0x113, r));
		return conns.containsKey(toMsId);
	}

	/** true: HB goes unanswered (the app's keep-alive then gives up and relogs in). */
	public synchronized void stopHeartbeats(boolean stop) {
		noHeartbeats = stop;
	}

	// ---- what arrived ----

	/** {lat, lon, speed} of the member's last MO_GPS, or null. */
	public synchronized double[] lastGps(String msId) {
		double[] p = gps.get(msId);
		return p == null ? null : p.clone();
	}

	/** The frames received from this member (CONN included), oldest first. */
	public synchronized List<byte[]> received(String msId) {
		return new ArrayList<>(received.getOrDefault(msId, List.of()));
	}

	/** The last frame with this cmdid received from the member, waiting up to ms for one; null if none came. */
	public synchronized byte[] await(String msId, int cmd, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			List<byte[]> l = received.getOrDefault(msId, List.of());
			for (int i = l.size() - 1; i >= 0; i--)
				if (cmd(l.get(i)) == cmd)
					return l.get(i);
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return null;
			wait(left);
		}
	}

	public static int cmd(byte[] frame) {
		return le(frame).getInt(4);
	}

	/** The order's record in the Store (state open, grabbed, aboard, arrived, priced, paid or cancelled). */
	public Map<String, String> order(long num) {
		return store.find("order", "num", String.valueOf(num));
	}

	/** The member holding the group's talk floor, or null. */
	public synchronized String talker(String groupId) {
		return floor.get(groupId);
	}

	// ---- TCP and UDP ----

	private class Conn {
		final Socket s;
		final OutputStream out;
		String msId = "";

		Conn(Socket s) throws IOException {
			this.s = s;
			out = s.getOutputStream();
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				while (true) {
					byte[] head = new byte[4];
					in.readFully(head);
					int len = le(head).getInt();
					if (len < 12)
						break;
					byte[] f = Arrays.copyOf(head, len);
					in.readFully(f, 4, len - 4);
					onFrame(this, f);
				}
			} catch (IOException | RuntimeException e) {
			}
			close();
			gone(this);
		}

		void send(byte[] f) {
			synchronized (out) {
				try {
					out.write(f);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void acceptLoop() {
		while (!tcp.isClosed()) {
			try {
				Conn c = new Conn(tcp.accept());
				synchronized (this) {
					open.add(c);
				}
				thread(c::run);
			} catch (IOException e) {
			}
		}
	}

	private void udpLoop() {
		byte[] buf = new byte[4096];
		while (!udp.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(p);
			} catch (IOException e) {
				continue;
			}
			if (p.getLength() >= 33)
				onUdp(Arrays.copyOf(buf, p.getLength()), p.getSocketAddress());
		}
	}

	/** UDPHB and MO_VOICE: both start with the sender's msId, which teaches where to send its UDP voice. */
	private synchronized void onUdp(byte[] f, SocketAddress from) {
		String me = str(le(f).position(12), 21);
		udpAddr.put(me, from);
		log(me, f);
		if (cmd(f) == 0x96)
			udpSend(frame(0x97, put(body(21), me, 21)), from);
		else if (cmd(f) == 0x50)
			voice(me, f);
	}

	private synchronized void gone(Conn c) {
		open.remove(c);
		if (conns.get(c.msId) != c)
			return;
		conns.remove(c.msId);
		store.setOnline(c.msId, false);
		release(c.msId);
		notifyMs(c.msId, 1);
		notifyAll();
	}

	private synchronized void onFrame(Conn c, byte[] f) {
		ByteBuffer b = le(f);
		int cmd = b.getInt(4);
		if (cmd == 0x02) {
			login(c, str(b.position(13), 21), str(b, 21), f);
			notifyAll();
			return;
		}
		String me = c.msId;
		log(me, f);
		notifyAll();
		switch (cmd) {
		case 0x0F: // HB
			if (!noHeartbeats)
				c.send(frame(0x8000000F, body(10)));
			break;
		case 0x03: // TERM
			c.send(frame(0x80000003, body(10)));
			c.close();
			gone(c);
			break;
		case 0x0C: // QUERY
			query(c, b.get(34), str(b.position(39), 21));
			break;
		case 0x101: // SET_PTT_TYPE: 1 voice over UDP, 0 over TCP
			if (b.get(33) == 1)
				udpVoice.add(me);
			else
				udpVoice.remove(me);
			c.send(frame(0x80000101, body(10)));
			break;
		case 0x15: // SET_BLOCK: the group the member listens to
			block.put(me, str(b.position(37), 21));
			c.send(frame(0x80000015, body(10)));
			break;
		case 0x04: // PTT
			ptt(c, str(b.position(34), 21));
			break;
		case 0x07: // HUP
			boolean held = talks.containsKey(me);
			release(me);
			c.send(frame(0x80000007, body(10).putShort((short) (held ? 0 : 0x6203))));
			break;
		case 0x50: // MO_VOICE
			voice(me, f);
			break;
		case 0x16: // SPTT: the members whose msIds end with the listed 6 digits
			sptt(me, str(b.position(33), 21), f);
			break;
		case 0x64: // SPTT_HUP
		case 0x65: // CLR_SPTT
			release(me);
			break;
		case 0x13: // MO_GPS, forwarded as it is (GPS) to the member's group mates
			double[] p = gpsOf(f);
			if (p != null)
				gps.put(me, p);
			for (String m : mates(me))
				send(m, f);
			break;
		case 0x211: // GET_MS_GPS
			double[] at = gps.get(str(b.position(12), 21));
			ByteBuffer r = body(11);
			if (at == null)
				r.put((byte) 1);
			else
				r.put((byte) 0).putInt(micro(at[1])).putInt(micro(at[0]));
			c.send(frame(0x80000211, r));
			break;
		case 0x103: // WL_PUBLIC
			wlPublic(c, new String(f, 33, f.length - 33, GBK));
			break;
		case 0x113: // ASPTT_REQ
		case 0x80000113:
		case 0x114: // ASPTT_HUP
		case 0x80000114:
		case 0x115: // ASPTT_CLER
		case 0x80000115:
		case 0x116: // ASPTT_CANCEL
			singleCall(c, cmd, f);
			break;
		case 0x206: // DRIVER_STATUS: 2 empty car (takes orders); the reply's 1 tells the app it is busy
			Map<String, String> d = store.account(me);
			if (d != null)
				store.set(d, "driverStatus", String.valueOf(f[23]));
			c.send(frame(0x80000206, body(12).put(f, 12, 11).put((byte) (f[23] == 2 ? 0 : 1))));
			break;
		case 0x203: // DRIVER_JIEDAN: the first driver to grab an open order gets it
			long num = b.getLong(23);
			c.send(frame(0x80000203, body(9).putLong(num).put((byte) (store.grab(String.valueOf(num), me) ? 0 : 1))));
			break;
		case 0x207: // PASSENGER_IN_CAR
			step(c, cmd, b.getLong(34), "aboard", null);
			break;
		case 0x208: // PASSENGER_OUT_CAR
			step(c, cmd, b.getLong(34), "arrived", null);
			break;
		case 0x209: // FOR_PRICE: the fare in tenths, for the passenger to pay
			step(c, cmd, b.getLong(54), "priced", String.valueOf(b.getInt(62)));
			break;
		case 0x210: // PAY_OK from the driver: settled in cash; confirmed back with the same PAY_OK
			if (step(c, 0, b.getLong(34), "paid", String.valueOf(b.getInt(42))))
				c.send(f);
			break;
		default: // PTT_IN_RESP, HUPIN_RESP, GPS_POINT_RESP, PAY_OK_RESP...: kept in received() only
		}
	}

	private void login(Conn c, String msId, String pwd, byte[] f) {
		log(msId, f);
		int code = store.login(msId, pwd);
		c.send(frame(0x80000002, body(11).putShort((short) code)));
		if (code != Store.OK)
			return;
		Conn old = conns.put(msId, c);
		c.msId = msId;
		if (old != null && old != c)
			old.close();
		store.setOnline(msId, true);
		if (old == null)
			notifyMs(msId, 0);
	}

	/** op 1: the member's groups; op 2: the members of group param1. */
	private void query(Conn c, byte op, String group) {
		List<String[]> rows = new ArrayList<>();
		if (op == 1)
			for (Map<String, String> g : store.groupsOf(c.msId))
				rows.add(new String[] { g.get("id"), g.get("name") });
		else if (op == 2)
			for (String m : store.members(group))
				rows.add(new String[] { m, name(m) });
		else
			return;
		ByteBuffer r = body(13 + 65 * rows.size());
		r.put(2, op).putShort(11, (short) rows.size()).position(13);
		for (String[] row : rows) {
			put(r, row[0], 21);
			put(r, row[1], 30);
			if (op == 2)
				r.put((byte) (conns.containsKey(row[0]) ? 1 : 2));
			r.position(r.position() + (op == 2 ? 13 : 14));
		}
		c.send(frame(0x8000000C, r));
	}

	/** The floor goes to the first asker; the group's other online members hear him until HUP. */
	private void ptt(Conn c, String group) {
		String me = c.msId, holder = floor.get(group);
		int code = store.find("group", "id", group) == null ? 0x6102 : holder != null && !holder.equals(me) ? 0x6108 : 0;
		c.send(frame(0x80000004, body(10).putShort((short) code)));
		if (code != 0 || me.equals(holder))
			return;
		release(me);
		floor.put(group, me);
		List<String> to = new ArrayList<>();
		for (String m : store.members(group))
			if (!m.equals(me) && conns.containsKey(m) && group.equals(block.getOrDefault(m, group)))
				to.add(m);
		talk(me, group, to);
	}

	private void sptt(String me, String group, byte[] f) {
		ByteBuffer b = le(f).position(56);
		Set<String> ends = new HashSet<>();
		for (int i = le(f).getShort(54); i > 0; i--)
			ends.add(str(b, 6));
		List<String> to = new ArrayList<>();
		for (String m : conns.keySet())
			if (!m.equals(me) && m.length() >= 6 && ends.contains(m.substring(m.length() - 6)))
				to.add(m);
		release(me);
		talk(me, group, to);
	}

	private void talk(String me, String group, List<String> to) {
		talks.put(me, new Talk(group, to));
		for (String m : to) {
			ByteBuffer r = body(108).put((byte) 0);
			put(r, group, 21);
			put(r, m, 21);
			put(r, me, 21);
			r.position(r.position() + 6);
			send(m, frame(0x06, put(r, name(me), 30)));
		}
	}

	/** Ends what the member is saying: its floor goes free and its hearers get HUPIN. */
	private void release(String me) {
		floor.values().removeIf(me::equals);
		Talk t = talks.remove(me);
		if (t == null)
			return;
		ByteBuffer r = body(52).put((byte) 0);
		put(r, t.group, 21);
		byte[] f = frame(0x08, put(r, me, 21));
		for (String m : t.to)
			send(m, f);
	}

	/** MO_VOICE (msId, audio, 8 reserved) -> MT_VOICE (audio, 8 reserved) to each hearer, by UDP if it chose so. */
	private void voice(String me, byte[] f) {
		Talk t = talks.get(me);
		if (t == null || f.length < 41)
			return;
		byte[] mt = frame(0x51, body(f.length - 33).put(f, 33, f.length - 41));
		for (String m : t.to) {
			SocketAddress a = udpAddr.get(m);
			if (udpVoice.contains(m) && a != null)
				udpSend(mt, a);
			else
				send(m, mt);
		}
	}

	/**
	 * Single calls between two members: the call request goes to the called party (the caller hears 1 calling,
	 * 3 offline, 4 busy); answers, hang-ups, clears and cancels go to the other party as they are. A request in
	 * an answered call is a talk press: the other party gets PTT_IN, MT_VOICE..., and HUPIN on ASPTT_HUP.
	 */
	private void singleCall(Conn c, int cmd, byte[] f) {
		String me = c.msId, peer = calls.get(me);
		if (cmd == 0x113) {
			String to = str(le(f).position(33), 21);
			int res = 1;
			if (to.equals(peer) && answered.contains(me)) {
				res = 0;
				talk(me, me, List.of(to));
			} else if (!conns.containsKey(to))
				res = 3;
			else if (calls.containsKey(to) && !me.equals(calls.get(to)))
				res = 4;
			else {
				calls.put(me, to);
				calls.put(to, me);
				send(to, f);
			}
			ByteBuffer r = body(44);
			put(r, me, 21);
			put(r, to, 21);
			c.send(frame(0x80000113, r.putShort((short) res)));
			return;
		}
		if (cmd == 0x114)
			release(me);
		if (peer == null) {
			if (cmd == 0x114)
				c.send(frame(0x80000114, body(2)));
			return;
		}
		send(peer, f);
		if (cmd == 0x80000113 && f[54] == 0) {
			answered.add(me);
			answered.add(peer);
		} else if (cmd == 0x80000113 || cmd == 0x80000115 || cmd == 0x116) {
			release(me);
			release(peer);
			calls.remove(me);
			calls.remove(peer);
			answered.remove(me);
			answered.remove(peer);
		}
	}

	/** A driver's trip step on its order; replies (cmd | 0x80000000) 0, or 1 when the order isn't the driver's. */
	private boolean step(Conn c, int cmd, long num, String state, String fare) {
		Map<String, String> o = order(num);
		boolean ok = o != null && c.msId.equals(store.get(o, "driverMsId"));
		if (ok) {
			store.set(o, "state", state);
			if (fare != null)
				store.set(o, "fare", fare);
		}
		if (cmd != 0)
			c.send(frame(cmd | 0x80000000, body(1).put((byte) (ok ? 0 : 1))));
		return ok;
	}

	/** The lock screen's task steps: answered with <step>_REQ (ACCEPTTASK_RES) and the task's status moved on. */
	private void wlPublic(Conn c, String text) {
		String[] w = text.split("\\|", 3);
		int i = STEPS.indexOf(w[0]);
		if (i < 0 || w.length < 2)
			return;
		Map<String, String> t = store.find("task", "transportTaskCode", w[1]);
		if (t != null)
			store.set(t, "taskStatus", String.valueOf(i + 1));
		c.send(wl(c.msId, (i == 0 ? "ACCEPTTASK_RES|" : w[0] + "_REQ|") + w[1]));
	}

	private byte[] wl(String msId, String text) {
		byte[] t = text.getBytes(GBK);
		return frame(0x103, put(body(21 + t.length), msId, 21).put(t));
	}

	private int gpsPoint(int type, String toMsId, String from, byte[] text) {
		ByteBuffer r = body(69 + text.length).putShort((short) type).putInt(naviId);
		put(r, from, 40);
		put(r, toMsId, 21);
		send(toMsId, frame(0x99, r.putShort((short) text.length).put(text)));
		return naviId++;
	}

	/** NOTIFY_MS to the member's online group mates: 0 logged in, 1 gone. */
	private void notifyMs(String msId, int state) {
		byte[] f = frame(0x98, put(body(22), msId, 21).put((byte) state));
		for (String m : mates(msId))
			send(m, f);
	}

	private Set<String> mates(String msId) {
		Set<String> ret = new LinkedHashSet<>();
		for (Map<String, String> g : store.groupsOf(msId))
			for (String m : store.members(g.get("id")))
				if (!m.equals(msId) && conns.containsKey(m))
					ret.add(m);
		return ret;
	}

	/** {lat, lon, speed} from the $GPRMC text of an MO_GPS frame (lat/lon as ddmm.mmmm), or null. */
	private static double[] gpsOf(byte[] f) {
		try {
			ByteBuffer b = le(f);
			String[] sp = new String(f, 54, b.getShort(51), StandardCharsets.ISO_8859_1).split(",");
			return new double[] { dm(sp[3]) * (sp[4].equals("S") ? -1 : 1), dm(sp[5]) * (sp[6].equals("W") ? -1 : 1),
					Double.parseDouble(sp[7]) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static double dm(String v) {
		double x = Double.parseDouble(v);
		int d = (int) (x / 100);
		return d + (x - d * 100) / 60;
	}

	private String name(String msId) {
		Map<String, String> a = store.account(msId);
		return a == null ? msId : a.get("name");
	}

	private void send(String msId, byte[] f) {
		Conn c = conns.get(msId);
		if (c != null)
			c.send(f);
	}

	private void udpSend(byte[] f, SocketAddress to) {
		try {
			udp.send(new DatagramPacket(f, f.length, to));
		} catch (IOException e) {
		}
	}

	private void log(String msId, byte[] f) {
		List<byte[]> l = received.computeIfAbsent(msId, k -> new ArrayList<>());
		l.add(f);
		if (l.size() > 1000)
			l.remove(0);
	}

	// ---- frames ----

	static ByteBuffer le(byte[] f) {
		return ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer body(int len) {
		return ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** The whole body array (unwritten bytes stay 0) behind a header. */
	static byte[] frame(int cmd, ByteBuffer body) {
		byte[] b = body.array();
		return body(12 + b.length).putInt(12 + b.length).putInt(cmd).putInt(1).put(b).array();
	}

	/** s in GBK into a len-byte field, cut or zero-padded. */
	static ByteBuffer put(ByteBuffer b, String s, int len) {
		byte[] v = s.getBytes(GBK);
		int n = Math.min(len, v.length);
		b.put(v, 0, n);
		return b.position(b.position() + len - n);
	}

	/** A len-byte field up to its first zero byte. */
	static String str(ByteBuffer b, int len) {
		byte[] v = new byte[len];
		b.get(v);
		int n = 0;
		while (n < len && v[n] != 0)
			n++;
		return new String(v, 0, n, GBK);
	}

	static int micro(double deg) {
		return (int) Math.round(deg * 1e6);
	}

	static void thread(Runnable r) {
		Thread t = new Thread(r, "standin-dispatch");
		t.setDaemon(true);
		t.start();
	}
}
