/*
 * State once the TCP link is up: CONN moves to StateConned, a TCP disconnect moves to
 * StateTcpDisConn, and other events are ignored.
 */
package com.belterix.sess;

public class StateTcpConn extends MsNetState {
	public StateTcpConn(){
		super();
		stateid = STATE_CONNECTED;
	}
	@Override
	public void tcpConnected(MsNetDfaContext cntxt) {

	}

	@Override
	public void tcpDisconnected(MsNetDfaContext cntxt) {
		cntxt.setState(new StateTcpDisConn());
	}

	@Override
	public void CONN(MsNetDfaContext cntxt) {
		cntxt.setState(new StateConned());
	}

	@Override
	public void TERM(MsNetDfaContext cntxt) {

	}

}
