/*
 * Idle talk state: outgoing PTT and SPTT record the group id and forward the packet, a successful
 * PTT_RESP moves to StateTalkTalk, and an incoming PTT_IN moves to StateTalkListen and is
 * acknowledged.
 */
package com.belterix.sess;

import com.belterix.ptt.ReceiveRealize;

import java.nio.ByteBuffer;

public class StateTalkIdle extends MsTalkState {
	
	@Override
	public void PTT(MsNetSession session, ByteBuffer m_bb) {
		// For PTT the 21-byte group id starts at byte 34; rewinding to 0 before sending forwards
		// the whole packet unchanged.
		skipBb(m_bb, 34);
		byte grpid[]=new byte[21];
		m_bb.get(grpid, 0, 21);
		setGrp_id(new String(grpid));
		m_bb.position(0);
		session.sendBytes(m_bb);
	}

	@Override
	public void PTT_RESP(MsNetSession session, ByteBuffer bb) {
		int req, seq;
		short res;
		//筛去pid,tid
		req = getBbInt(bb);
		req = getBbInt(bb);
		seq = getBbInt(bb);
		res = getBbShort(bb);
		if (res == 0) {
			// Only result 0 starts talking, and the new state copies this state's group id; both
			// listeners below get the result whatever its value.
			session.setM_talkstate(new StateTalkTalk(this));
		}
		bb.position(0);
		ReceiveRealize.receivePtt_Resp(res, "");
		ReceiveRealize.receiveLockPtt_Resp(res, "");
	}

	@Override
	public void HUP(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void HUP_RESP(MsNetSession session, ByteBuffer bb) {
		
	}

	@Override
	public void SPTT(MsNetSession session, ByteBuffer m_bb) {
		// Same as PTT, except the group id starts one byte earlier, at 33.
		skipBb(m_bb, 33);
		byte grpid[]=new byte[21];
		m_bb.get(grpid, 0, 21);
		setGrp_id(new String(grpid));
		m_bb.position(0);
		session.sendBytes(m_bb);
		
	}

	@Override
	public void SPTT_HUP(MsNetSession session, ByteBuffer m_bb) {
		
	}

	@Override
	public void PTT_IN(MsNetSession session, ByteBuffer m_bb) {
		// Fixed layout: three ints up to byte 12, then one byte, the group id at 13, 21 skipped
		// bytes, the member id at 55, 6 skipped bytes, and the name at 82, ending at byte 112.
		StateTalkListen stl=new StateTalkListen();		
		getBbInt(m_bb);
		getBbInt(m_bb);
		int seq=getBbInt(m_bb);
		m_bb.get();
		byte ptt_grpid[]=new byte[21];
		m_bb.get(ptt_grpid,0,21);
		stl.setGrp_id(new String(ptt_grpid));
		skipBb(m_bb, 21);
		byte ptt_ms_id[]=new byte[21];
		m_bb.get(ptt_ms_id, 0, 21);
		stl.setPtt_ms_id(new String(ptt_ms_id));
		skipBb(m_bb, 6);
		byte ptt_ms_name[]=new byte[30];
		m_bb.get(ptt_ms_name, 0, 30);
		stl.setPtt_ms_name(new String(ptt_ms_name));
		session.setM_talkstate(stl);
		session.sendResp(MsNetCmdID.PTT_IN_RESP, seq, (short) 0);
		m_bb.position(0);
	}

	@Override
	public void HUP_IN(MsNetSession session, ByteBuffer m_bb) {
		// Acknowledges with the request's sequence number but stays idle.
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
		
	}

}
