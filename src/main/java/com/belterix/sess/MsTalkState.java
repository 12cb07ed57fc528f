/*
 * Base for talk-call states that each parse one packet from a ByteBuffer and may replace the
 * session's talk state. The fields carry call details across transitions through the copy
 * constructor. Reads advance the buffer's position, so each handler must consume fields in wire
 * order.
 */
package com.belterix.sess;

import java.nio.ByteBuffer;

public abstract class MsTalkState {
	private String ptt_ms_id;
	private String ptt_ms_name;
	private String grp_id;	
	public String getPtt_ms_id() {
		return ptt_ms_id;
	}
	public void setPtt_ms_id(String ptt_ms_id) {
		this.ptt_ms_id = ptt_ms_id;
	}
	public String getPtt_ms_name() {
		return ptt_ms_name;
	}
	public void setPtt_ms_name(String ptt_ms_name) {
		this.ptt_ms_name = ptt_ms_name;
	}	
	public String getGrp_id() {
		return grp_id;
	}
	public MsTalkState setGrp_id(String grp_id) {
		this.grp_id = grp_id;
		return this;
	}	
	/**
	 * Moves the position forward by skip bytes without reading them; a position past the limit
	 * makes ByteBuffer.position throw IllegalArgumentException.
	 */
	public void skipBb(ByteBuffer bb,int skip) {
    	bb.position(bb.position()+skip);    	
    }
    /**
     * Reads four bytes and passes the int through FormatConvert.reverseInt before returning it.
     */
    public int getBbInt(ByteBuffer bb) {
    	return FormatConvert.reverseInt(bb.getInt());
    }
    public short getBbShort(ByteBuffer bb) {
    	return FormatConvert.reverseShort(bb.getShort());
    }	
	public MsTalkState(){		
	}
	/**
	 * Copies the group id, member id and name, so a new state keeps the call it continues.
	 */
	public MsTalkState(MsTalkState state)
	{
		grp_id = state.getGrp_id() ;
		ptt_ms_id = state.getPtt_ms_id() ;
		ptt_ms_name = state.getPtt_ms_name() ;		
	}
	
	public abstract void PTT(MsNetSession session, ByteBuffer bb);
	public abstract void PTT_RESP(MsNetSession session, ByteBuffer bb);	
	public abstract void HUP(MsNetSession session, ByteBuffer bb);
	public abstract void HUP_RESP(MsNetSession session, ByteBuffer bb);	
	public abstract void SPTT(MsNetSession session, ByteBuffer bb);
	public abstract void SPTT_HUP(MsNetSession session, ByteBuffer bb);
	public abstract void PTT_IN(MsNetSession session, ByteBuffer bb);
	public abstract void HUP_IN(MsNetSession session, ByteBuffer bb);
	public abstract void MS_HUP(MsNetSession session, ByteBuffer bb);
}
