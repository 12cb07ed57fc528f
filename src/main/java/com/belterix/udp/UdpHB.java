/*
 * Builds the 33-byte UDP heartbeat: a 12-byte header of length 33, command UDPHB and sequence 1,
 * then 21 bytes from CurrentStatus.ms_id written by BufferConvert.putArray.
 */
package com.belterix.udp;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

/**
 * UDP保持活动实体类
 */

public class UdpHB {

	String msid;
	/**
	 * 获取用于发送到服务器的字节数组，包头12个字节+用户名21个字节，总共33个字节
	 */
	public byte[] toBytes(){
		int packlen=12+21;
		int cmdid=MsNetCmdID.UDPHB;
		int seq=1;
		byte[] ret=new byte[packlen];
		ByteBuffer bb=ByteBuffer.wrap(ret);
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		BufferConvert.putArray(bb, CurrentStatus.ms_id.getBytes(), 0, 21);
		return ret;
	}
	
}
