/*
 * Disconnected state: only tcpConnected acts, moving the context to StateTcpConn; disconnect, CONN
 * and TERM are ignored here.
 */
package com.belterix.sess;

public class StateTcpDisConn extends MsNetState {
	
	public StateTcpDisConn(){
		super();
		stateid = STATE_DISCONNECTED;
	}

	@Override
	public void tcpConnected(MsNetDfaContext cntxt) {
		cntxt.setState(new StateTcpConn());
	}

	@Override
	public void tcpDisconnected(MsNetDfaContext cntxt) {

	}

	@Override
	public void CONN(MsNetDfaContext cntxt) {

	}

	@Override
	public void TERM(MsNetDfaContext cntxt) {

	}

}
