/*
 * Listening talk state: every event is ignored except HUP_IN, which ends the call only for the
 * group being listened to.
 */
package com.belterix.sess;

import java.nio.ByteBuffer;

public class StateTalkListen extends MsTalkState {

	@Override
	public void PTT(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void PTT_RESP(MsNetSession session, ByteBuffer bb) {
		
	}

	@Override
	public void HUP(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void HUP_RESP(MsNetSession session, ByteBuffer bb) {
		
	}

	@Override
	public void SPTT(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void SPTT_HUP(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void PTT_IN(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void HUP_IN(MsNetSession session, ByteBuffer m_bb) {
		int pid=getBbInt(m_bb);		
		int tid=getBbInt(m_bb);
		int seq=getBbInt(m_bb);
		m_bb.get();
		byte hup_grpid[]=new byte[21];
		m_bb.get(hup_grpid,0,21);
		String grpid=new String(hup_grpid);		
		// The stored and incoming ids are both decoded from 21 raw bytes, so the whole field,
		// padding included, must match; for another group no response is sent and the state stays.
		if (grpid.equals(getGrp_id())){
			session.setM_talkstate(new StateTalkIdle());		
			session.sendResp(MsNetCmdID.HUPIN_RESP, seq, (short) 0);			
		}	
		m_bb.position(0);
	}

	@Override
	public void MS_HUP(MsNetSession session, ByteBuffer m_bb) {
		
	}

}
