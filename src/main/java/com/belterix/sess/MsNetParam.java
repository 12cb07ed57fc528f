/*
 * Holds the connection settings for a session: server host and port, heartbeat interval, protocol
 * version byte, terminal id and password. Each field has a default value and a getter and setter
 * pair. The four-argument constructor overrides host, port, terminal id and password, while the
 * heartbeat interval stays at 10 and the protocol version at 0x01. The no-argument constructor
 * keeps every default.
 */
package com.belterix.sess;

public class MsNetParam {
	
	public MsNetParam(){
		
	}
	
	public MsNetParam(String host,int port, String msid, 
			String pass){
		
		m_hostname = host;
		m_port = port;
		m_msid = msid;
		m_pass = pass;
	}

	private String m_hostname = "203.0.113.10";
	private int m_port = 12030;
	private int m_heartbeatinterval = 10;
	private byte m_protocolversion = 0x01;
	private String m_msid = "000000000000000000000";	
	private String m_pass = "PASSWORD_PLACEHOLDER";
	
	public String getM_hostname() {
		return m_hostname;
	}
	public void setM_hostname(String m_hostname) {
		this.m_hostname = m_hostname;
	}
	public int getM_port() {
		return m_port;
	}
	public void setM_port(int m_port) {
		this.m_port = m_port;
	}
	public int getM_heartbeatinterval() {
		return m_heartbeatinterval;
	}
	public void setM_heartbeatinterval(int m_heartbeatinterval) {
		this.m_heartbeatinterval = m_heartbeatinterval;
	}
	public byte getM_protocolversion() {
		return m_protocolversion;
	}
	public void setM_protocolversion(byte m_protocolversion) {
		this.m_protocolversion = m_protocolversion;
	}
	public String getM_msid() {
		return m_msid;
	}
	public void setM_msid(String m_msid) {
		this.m_msid = m_msid;
	}

	public String getM_pass() {
		return m_pass;
	}

	public void setM_pass(String m_pass) {
		this.m_pass = m_pass;
	}	
	
}
