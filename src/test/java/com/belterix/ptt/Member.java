package com.belterix.ptt;

import com.belterix.AppRun;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Dispatch;

/**
 * Another member on the stand-in's dispatch server: a plain TSP socket that logs in, sends the frames a test
 * writes and keeps every frame it hears.
 */
public class Member implements AutoCloseable {
	public final String msId;
	private final Socket socket;
	private final List<byte[]> heard = new ArrayList<>();

	public Member(String msId) throws Exception {
		this.msId = msId;
		socket = new Socket("127.0.0.1", AppRun.start().tcpPort());
		Thread reader = new Thread(this::read, "member-" + msId);
		reader.setDaemon(true);
		reader.start();
		send(0x02, (byte) 0, msId, "123456");
		if (await(0x80000002, 5000) == null)
			throw new AssertionError(msId + " not logged in");
	}

	/** One frame: the header (length, cmd, seq 1), then the fields little-endian; a String fills 21 bytes. */
	public synchronized void send(int cmd, Object... fields) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN).position(12);
		for (Object f : fields) {
			if (f instanceof String)
				b.put(Arrays.copyOf(((String) f).getBytes(), 21));
			else if (f instanceof byte[])
				b.put((byte[]) f);
			else if (f instanceof Short)
				b.putShort((Short) f);
			else
				b.put((Byte) f);
		}
		int len = b.position();
		b.putInt(0, len).putInt(4, cmd).putInt(8, 1);
		socket.getOutputStream().write(b.array(), 0, len);
	}

	/** How many frames with this cmd the stand-in has had from that member (as it logs them). */
	public static long count(String msId, int cmd) {
		return AppRun.server.dispatch.received(msId).stream().filter(f -> Dispatch.cmd(f) == cmd).count();
	}

	/** The frames with this cmd heard so far, oldest first. */
	public List<byte[]> heard(int cmd) {
		List<byte[]> out = new ArrayList<>();
		synchronized (heard) {
			for (byte[] f : heard)
				if (ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN).getInt(4) == cmd)
					out.add(f);
		}
		return out;
	}

	/** The first frame with this cmd, waiting up to ms for it; null if none came. */
	public byte[] await(int cmd, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		synchronized (heard) {
			while (heard(cmd).isEmpty() && System.currentTimeMillis() < end)
				heard.wait(50);
		}
		List<byte[]> got = heard(cmd);
		return got.isEmpty() ? null : got.get(0);
	}

	/** The voice heard (MT_VOICE payloads without their 8 reserved bytes), joined. */
	public byte[] voice() {
		ByteBuffer all = ByteBuffer.allocate(1 << 20);
		for (byte[] f : heard(0x51))
			all.put(f, 12, f.length - 20);
		return Arrays.copyOf(all.array(), all.position());
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				byte[] f = Arrays.copyOf(head, ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt());
				in.readFully(f, 4, f.length - 4);
				synchronized (heard) {
					heard.add(f);
					heard.notifyAll();
				}
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
