/*
 * Keeps one group's identity, decoded from a 65-byte record, and an ordered member list. addMember
 * places the current user first, online members next and offline members last. isMeAdded records
 * whether the current user heads the list, and updateMembers or removeAllMem must reset it
 * whenever the list is emptied.
 */
package com.belterix.struct;

import com.belterix.common.Log;
import com.belterix.setting.CurrentStatus;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GroupStruck {
	public String group_id;
	public String group_name;
	public byte isCreator;
	public byte power;
	public int number_online=0;
	public int is_listen=0;
	public int number_total=0;
	public boolean isSeled=false;
	public boolean member_ck_isShow=false;
	public boolean isQuerying=false;
	/**
	 * True only while the current user's entry is at index 0; addMember relies on it to insert
	 * online members after that entry.
	 */
	private boolean isMeAdded=false;
	public LinkedList<MSStruct> members;
	
	public GroupStruck(){
		this.members=new LinkedList<MSStruct>();
	}
	public void memberSort(){
		// Returning early on an empty list also keeps Collections.max from throwing
		// NoSuchElementException.
		if(this.members.size()<=0){
			Log.e("GroupStruck","memberSort,members.size()<=0");
			return;
		}
		Log.e("GroupStruck","memberSort");
		Collections.max(this.members,new SortMembers());
	}
	public void updateMembers(){
		this.members.clear();
		this.isMeAdded=false;
	}
	public void parseMembers(ByteBuffer bb){
		
	}
	/**
	 * Accepts only a buffer whose limit is exactly 65, reading 21+30+1+1+12 bytes from position 0,
	 * and returns false without touching fields otherwise; the last 12 bytes are read and not
	 * stored.
	 */
	public boolean parseBuffer(ByteBuffer bb){
		boolean ret=false;
		bb.position(0);
		int len=bb.limit();
		if(len==65){
			byte[] GRP_Id=new byte[21];
			byte[] GRP_Name=new byte[30];
			byte[] GRP_DM_Id=new byte[21];
			bb.get(GRP_Id, 0, 21);
			bb.get(GRP_Name, 0, 30);
			this.isCreator=bb.get();
			this.power=bb.get();
			bb.get(GRP_DM_Id, 0, 12);
			this.group_id=new String(GRP_Id);
			try{
				this.group_name=new String(GRP_Name,"GB2312");
			}catch(Exception e){
				e.printStackTrace();
			}
			ret=true;
		}
		return ret;
	}

	public List<MSStruct> getMembers(){
		return this.members;
	}

	public void removeAllMem(){
		this.members.clear();
		this.isMeAdded=false;
	}
	/**
	 * Only the fields listed below are copied onto an existing entry, so its other fields, such as
	 * position, are kept. The break right after remove is needed because continuing the for-each
	 * after a removal would throw ConcurrentModificationException.
	 */
	public void addMember(MSStruct user){
		MSStruct usMsStruct=null;
		boolean isContained=false;
		for(MSStruct ms:this.members){
			if(ms.ms_id.equals(user.ms_id)){
				isContained=true;
				ms.alias_name=user.alias_name;
				ms.ms_name=user.ms_name;
				ms.ms_online_status=user.ms_online_status;
				ms.config=user.config;
				ms.isSelected=user.isSelected;
				ms.dm_id=user.dm_id;
				usMsStruct=ms;
				this.members.remove(ms);
				break;
			}
		}
		if(isContained==false){
			usMsStruct=user;	
		}
		if(usMsStruct.ms_id.equals(CurrentStatus.ms_id)){
			this.members.addFirst(usMsStruct);
			this.isMeAdded=true;
		}else if(usMsStruct.ms_online_status==1){
			// Example: with [me, A online, B offline], adding online C gives [me, C, A, B]. When
			// isMeAdded is true the list already holds the current user, so index 1 is in range.
			if(isMeAdded==true){
				this.members.add(1,usMsStruct);
			}else{
				this.members.add(0, usMsStruct);
			}
		}else{
			this.members.addLast(usMsStruct);
		}
	}
	class SortMembers implements Comparator<MSStruct>{

		@Override
		public int compare(MSStruct lhs, MSStruct rhs) {
			int ret=10000;
			if(lhs.ms_id.equals(CurrentStatus.ms_id)){
				return ret;
			}else if(lhs.ms_id.equals(CurrentStatus.ms_id)){
				return ret;
			}
			if(lhs.ms_online_status==1&&rhs.ms_online_status==1){
				ret=lhs.ms_id.compareTo(rhs.ms_id);
				Log.e("SortMembers","online,ret:"+ret+",lhs.ms_id:"+lhs.ms_id+",rhs.ms_id:"+rhs.ms_id);
				if(ret<=0){
					ret=-ret;
				}
			}else if(lhs.ms_online_status==1&&rhs.ms_online_status!=1){
				ret=1;
			}else if(lhs.ms_online_status!=1&&rhs.ms_online_status==1){
				ret=-1;
			}else {
				ret=lhs.ms_id.compareTo(rhs.ms_id);
				Log.e("SortMembers","offline,ret:"+ret+",lhs.ms_id:"+lhs.ms_id+",rhs.ms_id:"+rhs.ms_id);
				if(ret>0){
					ret=-ret;
				}
			}
			
			return ret;
		}
	}
}
