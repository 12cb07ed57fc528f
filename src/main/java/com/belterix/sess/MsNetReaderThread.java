package com.belterix.sess;

import java.io.BufferedReader;
import java.net.Socket;

public class MsNetReaderThread implements Runnable {

	/**
	 * rbufsize is a compile-time constant, so it can size this array even though it is declared
	 * further down.
	 */
	private char m_buffer[] = new char[rbufsize];
	private Socket m_socket;
	private BufferedReader m_rdata;

	private static final int rbufsize = 1024;
	private static final int sleepmillsec = 5000;

	MsNetReaderThread(Socket socket, BufferedReader rdata) {
		m_socket = socket;
		m_rdata = rdata;
	}

	// pos: number of buffered chars
	// returns the number of chars consumed
	public int ParseCmd(char[] m_buffer, int pos) {
		return pos;
	}

	@Override
	public void run() {
		int pos = 0;
		int toread = rbufsize;
		try {
			while (m_socket.isConnected()) {
				if (!m_socket.isInputShutdown()) {
					// Fills the free space after the pos chars that were kept from the previous
					// round.
					int byteRead = m_rdata.read(m_buffer, pos, toread);

					if (byteRead > 0) {
						int rst = ParseCmd(m_buffer, pos + byteRead);
						// pos becomes the count of unparsed chars, e.g. 10 kept + 20 read - 25
						// consumed = 5.
						pos = pos + byteRead - rst;
						// A negative count or a full buffer with nothing consumed drops the
						// buffered chars and starts over.
						if (pos < 0 || pos >= rbufsize) {
							pos = 0;
							toread = rbufsize;
						} else {
							toread = rbufsize - pos;
							// keep the unparsed rest at the start of the buffer
							if (pos > 0)
								System.arraycopy(m_buffer, rst, m_buffer, 0, pos);
						}
						continue;
					} else {
						// End of stream ends the thread; an empty read is retried after 5 seconds.
						if (byteRead < 0)
							break;
						Thread.sleep(sleepmillsec);
						continue;
					}

				} else {

					Thread.sleep(sleepmillsec);
					continue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
