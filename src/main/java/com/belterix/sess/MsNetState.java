/*
 * Base of a connection state machine: each subclass sets stateid, and answers events either by
 * installing a new state in the MsNetDfaContext or by doing nothing.
 */
package com.belterix.sess;

public abstract class MsNetState {
	
	public static final int STATE_DISCONNECTED = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_CONNED = 3;
	public int stateid;
	
	public int getStateid() {
		return stateid;
	}
	public void setStateid(int stateid) {
		this.stateid = stateid;
	}
	public abstract void tcpConnected(MsNetDfaContext cntxt);
	public abstract void tcpDisconnected(MsNetDfaContext cntxt);
	public abstract void CONN(MsNetDfaContext cntxt);
	public abstract void TERM(MsNetDfaContext cntxt);	
}
