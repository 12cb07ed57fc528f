/*
 * Decodes the query-response payloads that ReadThread passes on: a result short, an operation byte
 * and 8 skipped bytes, followed by a body that is read only when the result is 0. Operation 0x01
 * lists groups, picks one as the current group and queues every listed group with QueryGrpThread,
 * whose worker then calls queryOneGrp for each in turn. Operation 0x02 carries the member list for
 * the group last named by queryOneGrp, fills in that group in CurrentStatus.groups and clears the
 * worker's flag so the next queued query can go out.
 */
package com.belterix.tcp;

import android.util.Log;

import com.belterix.main.PttNotification;
import com.belterix.ptt.ReceiveRealize;
import com.belterix.ptt.SendRealize;
import com.belterix.sess.FormatConvert;
import com.belterix.setting.CurrentStatus;
import com.belterix.struct.GroupStruck;
import com.belterix.struct.MSStruct;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ParaseQuery {
	static Object wlock = new Object();
	/**
	 * ID of the group whose member query is still waiting for a reply; an operation 0x02 reply is
	 * applied only to the group with this ID, and the ID is cleared once the reply is applied.
	 */
	static String quertGrp_ID = null;
	static int queryStatue = 0;
	
	static QueryGrpThread queryThread  = QueryGrpThread.getInstance();
	
	
	public static void paraseBuffer(byte[] buff){
		ByteBuffer bbBuffer = ByteBuffer.wrap(buff);
		
		// 处理返回的数据信息。
		short result = bbBuffer.getShort();
		byte operation = bbBuffer.get();
		
		// 跳过8个字节
		((Buffer) bbBuffer).position(bbBuffer.position()+8);
		
		// A nonzero result skips the body, so no group changes and QueryGrpThread's flag stays at
		// 1 until its wait limit runs out.
		if(result == 0){
			switch(operation){
			
			case 0x01:		// 查询组列表返回
				GroupStruck group = null;
				short grp_count = FormatConvert.reverseShort(bbBuffer.getShort());
				boolean lastGRP = false;
				Log.e("ParaseQuery", "group count:" + grp_count);
				for(int igrp = 0; igrp < grp_count; igrp++){
					// A group record is 21+30+1+1+12 = 65 bytes; a short tail ends the loop
					// instead of underflowing the buffer.
					if(bbBuffer.remaining() < 65) break;
					group = new GroupStruck();
					
					byte[] dstid = new byte[21];
					byte[] dstname = new byte[30];
					bbBuffer.get(dstid, 0, 21);
					bbBuffer.get(dstname, 0, 30);
					group.isQuerying = true;
					try {
						group.group_name = new String(dstname,"GB2312");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					group.isCreator = bbBuffer.get();
					group.power = bbBuffer.get();
					
					((Buffer) bbBuffer).position(bbBuffer.position()+12);
					
					group.group_id = new String(dstid);
					// Each group is queued for a member query; startThread launches a worker only
					// when none is running.
					queryThread.addQueryID(group.group_id);
					// 启动查询队列线程
					queryThread.startThread();
					
					
					Log.e("ParaseQuery", "Last_GRP_ID:" + CurrentStatus.Last_GRP_ID);
					
					// A group with power 1 takes precedence; if several have it, each one sends a
					// block and the last one sets Last_GRP_ID.
					if(group.power == 1) {
						CurrentStatus.Last_GRP_ID = group.group_id;	// 上次所在的组ID。 
						CurrentStatus.Last_GRP_NAME = group.group_name;	// 上次所在的组的NAME
						group.isSeled =	true;
						lastGRP = true;
						
						SendRealize.sendBlock(CurrentStatus.Last_GRP_ID);

					}else if(CurrentStatus.Last_GRP_ID.equals(group.group_id)){
						group.isSeled =	true;
						lastGRP = true;
						SendRealize.sendBlock(CurrentStatus.Last_GRP_ID);

					}
					ReceiveRealize.receiveGroupInfo(group);
				}
				
				// When no group had power 1 or matched the previous ID, the last parsed group is
				// selected; group is null only when no record was parsed.
				if(!lastGRP && group != null){
					CurrentStatus.Last_GRP_ID = group.group_id;	// 上次所在的组ID。 // 如果所有的都没有权限，
					CurrentStatus.Last_GRP_NAME = group.group_name;	// 上次所在的组的NAME
					
					SendRealize.sendBlock(CurrentStatus.Last_GRP_ID);
					
					group.isSeled =	true;
				}
				ReceiveRealize.receiveGroupChanged();
				break;
				
			case 0x02:		// 查询某个组信息(成员列表)返回信息
				short ms_count = FormatConvert.reverseShort(bbBuffer.getShort());
				Log.e("ParaseQuery", "ms_count:" + ms_count);
				MSStruct user;
				queryStatue = 0;
				group = null;
				if(quertGrp_ID != null){
					// If the ID matches no known group, the reply is dropped and both quertGrp_ID
					// and the worker's flag stay set.
					for(GroupStruck grp:CurrentStatus.groups){
						if(quertGrp_ID.equals(grp.group_id)){
							group = grp;
							break;
						}
					}
					
					if(group != null){
						Log.e("ParaseQuery", "ms_count:" + ms_count);
						group.isQuerying = false;
						
						group.number_total = ms_count;
						int online_num = 0;
						int online_listen = 0;
						for(int ims = 0; ims < ms_count; ims++){
							// Member records use the same 65-byte size and are parsed whole by
							// MSStruct.parseBytes.
							if(bbBuffer.remaining() < 65) break;
							user = new MSStruct();
							byte[] msbyte = new byte[65];
							bbBuffer.get(msbyte, 0, 65);
							user.parseBytes(msbyte);
							if(user.ms_online_status == 1) online_num++;
							
							if(user.ms_id.equals(CurrentStatus.ms_id)){
								CurrentStatus.ms_name = user.ms_name;
							}else{
								if(user.config == 1){	//  0 是听，1是不听
									user.isListened = -1;
									group.is_listen--;
								}else if(user.config == 0){
									user.isListened = 1;
									online_listen++;
								}
							}
							group.is_listen = online_listen;
							group.number_online = online_num;
							
							group.addMember(user);
						}
						queryStatue = 0;
						quertGrp_ID = null;
						// Clearing the flag lets QueryGrpThread send the next queued ID on its
						// next pass.
						queryThread.setFlag(0);
						
						group.memberSort();
						
						PttNotification.setMsName();
						ReceiveRealize.receiveGroupChanged();
					}
				}
				
				
				break;
			}
		}
		
	} 

	
	/**
	 * The ID is stored before sending so the 0x02 reply can be matched to it; a second call before
	 * that reply arrives replaces it.
	 */
	public static void queryOneGrp(String grpid){
		quertGrp_ID = grpid;
		Log.e("QueryGrpThread", "queryOneGroup,grpid：" + grpid);
		SendRealize.queryOneGroup(grpid);
	}
	public static void queryGrpAllMS(){
		for(GroupStruck grp:CurrentStatus.groups){
			Log.e("queryGrpAllMS","queryGrp:"+ grp.group_name + ",group_id:" + grp.group_id);
			queryThread.addQueryID(grp.group_id);
		}
		queryThread.startThread();
	}
}
