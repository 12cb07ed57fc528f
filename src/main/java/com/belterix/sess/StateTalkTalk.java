/*
 * Talking state: the member's HUP or SPTT_HUP sends a hangup for the stored group, a successful
 * HUP_RESP returns to idle, an incoming MS_HUP is acknowledged and returns to idle, and HUP_IN is
 * only acknowledged.
 */
package com.belterix.sess;

import java.nio.ByteBuffer;

public class StateTalkTalk extends MsTalkState {
	
	public StateTalkTalk(){}
	
	/**
	 * Used when leaving idle, so the group id recorded by PTT or SPTT is kept for the hangup.
	 */
	public StateTalkTalk(MsTalkState s){
		super(s);		
	}
	
	@Override
	public void PTT(MsNetSession session, ByteBuffer m_bb) {

	}

	@Override
	public void PTT_RESP(MsNetSession session, ByteBuffer bb) {
		
	}

	@Override
	public void HUP(MsNetSession session, ByteBuffer m_bb) {
		// Sending alone does not change state; the move to StateTalkIdle waits for a HUP_RESP with
		// result 0.
		String grpid = getGrp_id();
		session.sendBytes(MsNetProtocol.bbHup(session.getM_param().getM_msid().getBytes(),
				grpid.getBytes()));
	}

	@Override
	public void HUP_RESP(MsNetSession session, ByteBuffer bb) {
		int req,tid,seq ;
		short res;
		req=getBbInt(bb);
		tid=getBbInt(bb);
		seq=getBbInt(bb);
		res=getBbShort(bb);		
		if (res == 0) {
			session.setM_talkstate(new StateTalkIdle());
		}
		bb.position(0);
	}

	@Override
	public void SPTT(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void SPTT_HUP(MsNetSession session, ByteBuffer m_bb) {
		String grpid=getGrp_id();		
		session.sendBytes(MsNetProtocol.bbSptthup(session.getM_param().getM_msid().getBytes(), grpid.getBytes()));
	}

	@Override
	public void PTT_IN(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void HUP_IN(MsNetSession session, ByteBuffer m_bb) {
		getBbInt(m_bb);
		getBbInt(m_bb);
		int seq=getBbInt(m_bb);
		m_bb.get();
		byte hup_grpid[]=new byte[21];
		m_bb.get(hup_grpid,0,21);
		String grpid=new String(hup_grpid);
		session.sendResp(MsNetCmdID.HUPIN_RESP, seq, (short) 0);	
		m_bb.position(0);
		
	}

	@Override
	public void MS_HUP(MsNetSession session, ByteBuffer m_bb) {
		getBbInt(m_bb);
		getBbInt(m_bb);
		int seq=getBbInt(m_bb);
		// The response goes out before the state switch and carries the sequence number read from
		// the third int.
		session.sendResp(MsNetCmdID.MS_HUP_RESP, seq, (short) 0);
		session.setM_talkstate(new StateTalkIdle());		
		m_bb.position(0);
	}

}
