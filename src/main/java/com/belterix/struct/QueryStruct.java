/*
 * Builds query request packets of a fixed 90 bytes: a 12-byte header of length, QUERY and sequence
 * 1, then a 78-byte body. The body holds the forwarding type, msid, operation, record start and
 * limit, two 21-byte parameters, an option byte and an 8-byte reserve. queryAllGroup sends
 * operation 1 with both parameters zeroed, and queryGrpforID sends operation 2 with the group ID
 * as the first parameter. Each call overwrites the public fields with the values it sends.
 */
package com.belterix.struct;

import com.belterix.common.BufferConvert;
import com.belterix.sess.MsNetCmdID;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;

/**
 * MSG_QUERY_REQUEST	
 * 组成员查询TLV type66
 */
public class QueryStruct {
	
	public final int LEN = 78;
	
	public byte fwdtype ; 			// 注册方式  0：动态  1：静态
	public String ms_id ; 			// MSID
	public String reserve; 			// 备用
	public byte operation;			// 操作方式
									// 0：终端列表
									//1, 2：域用户 listen为1，call为2  
									//3, 4：组用户 listen为3，call为4
									//5：某组成员
									//6：组列表（修改）
									//7：特指群组列表
									//8：组成员查询
									
	public short rs_number;			// 查询记录起始号码
	public short rs_maxsize;		// 最大查询条数
	public String param1 ; 			// 参数一
	public String param2 ; 			// 参数二
	public byte   option ; 			// ms_info_opt_enum 终端信息选项（一般置0）
	
	public byte[] queryAllGroup(){

		int cmdid = MsNetCmdID.QUERY;
		int seq = 1;
		int packlen = 0;
		
		packlen = LEN + 12;
		
		byte[] bits = new byte[packlen];
		// The packet is built in a separate buffer, then flipped and copied into bits, so the
		// result holds the bytes written from position 0.
		ByteBuffer bb = ByteBuffer.allocate(packlen);
		
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		
		this.fwdtype = 0;
		bb.put(this.fwdtype);
    	
		this.ms_id = CurrentStatus.ms_id;
		if(this.ms_id != null)
			BufferConvert.putArray(bb, this.ms_id.getBytes(), 0, 21);
		
		this.operation = 1;
		bb.put(this.operation);
		
		// Start 0 and limit 0 are written directly with putShort, in the big-endian order that a
		// new ByteBuffer uses by default.
		this.rs_number = 0;
		bb.putShort(this.rs_number);
		
		this.rs_maxsize = 0;
		bb.putShort(this.rs_maxsize);
		
		BufferConvert.putZero(bb, 21);
		BufferConvert.putZero(bb, 21);
		
		this.option = 0;
		bb.put(this.option);
		
		
		BufferConvert.putZero(bb, 8);
		
		bb.flip();
		bb.get(bits);
		
		return bits;
	
	}
	
	public byte[] queryGrpforID(String Grpid){

		int cmdid = MsNetCmdID.QUERY;
		int seq = 1;
		int packlen = 0;
		
		packlen = LEN + 12;
		
		byte[] bits = new byte[packlen];
		ByteBuffer bb = ByteBuffer.allocate(packlen);
		
		BufferConvert.putInt(bb, packlen);
		BufferConvert.putInt(bb, cmdid);
		BufferConvert.putInt(bb, seq);
		
		this.fwdtype = 0;
		bb.put(this.fwdtype);
    	
		this.ms_id = CurrentStatus.ms_id;
		BufferConvert.putArray(bb, this.ms_id.getBytes(), 0, 21);
		
		this.operation = 2;
		bb.put(this.operation);
		
		this.rs_number = 0;
		bb.putShort(this.rs_number);
		
		this.rs_maxsize = 0;
		bb.putShort(this.rs_maxsize);
		
		// The group ID fills param1 as 21 bytes, and param2 stays zero.
		byte[] grp = Grpid.getBytes();
		BufferConvert.putArray(bb, grp, 0, 21);
		
		BufferConvert.putZero(bb, 21);
		
		this.option = 0;
		bb.put(this.option);
		
		
		BufferConvert.putZero(bb, 8);
		
		bb.flip();
		bb.get(bits);
		
		return bits;
	
	}
	
	
}
