/*
 * Holds the session's current MsNetState and forwards each connection event to it. Each event
 * method passes this context to the state, which gives the state access to setState. A new context
 * starts in StateTcpDisConn unless a state is given to the constructor.
 */
package com.belterix.sess;

public class MsNetDfaContext {

	public MsNetState getState() {
		return state;
	}

	public void setState(MsNetState state) {
		this.state = state;
	}

	private MsNetState state;
	
	public MsNetDfaContext(){
		state = new StateTcpDisConn();		
	}
	
	public MsNetDfaContext(MsNetState state){
		this.state = state;
	}
	
	public void tcpConnected(){		
		this.state.tcpConnected(this);
	}
	
	public void tcpDisConnected(){
		this.state.tcpDisconnected(this);
	}
	
	public void conned(){
		this.state.CONN(this);
	}	
	
}
