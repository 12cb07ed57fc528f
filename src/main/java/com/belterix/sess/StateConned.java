/*
 * State reached after CONN: only a TCP disconnect moves the context, back to StateTcpDisConn, and
 * the other events are ignored.
 */
package com.belterix.sess;

public class StateConned extends MsNetState {
	public StateConned(){
		super();
		stateid = STATE_CONNED;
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

	}

	@Override
	public void TERM(MsNetDfaContext cntxt) {

	}

}
