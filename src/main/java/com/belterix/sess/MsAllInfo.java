/*
 * Holds one terminal's own fields, the groups it belongs to with their member terminals, and a
 * list of notification strings. Print walks this tree, terminal first, then each group, then each
 * group's members, and writes it all as one debug log entry.
 */
package com.belterix.sess;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MsAllInfo {
	private static final String TAG = "tagMsAllInfo";
	public String msid;
	public String ms_name;
	public byte ms_type;
	public byte online_status;
	public String grp_id;
	
	public List<GrpInfo> grps = new ArrayList<GrpInfo>();
	public List<String> notify_msg = new ArrayList<String>();
	
	public void Print()
	{
		// Lines end in \r\n, and nesting is shown by tabs: none for the terminal, one for a group,
		// two for a member. A null String field is printed as the text "null" by string
		// concatenation.
		String S="";
		S +="msid:" + msid + "\r\n" +"ms_name:" + ms_name + "\r\n" +"ms_type:" + ms_type + "\r\n" 
				+ "online_status:" + online_status + "\r\n"
				+ "grp_id:" + grp_id + "\r\n";
		// With an empty grps list only the five terminal lines are logged. notify_msg is never
		// printed.
		for (GrpInfo grpinfo : grps) {
			S +="\tgrp_id:" + grpinfo.grp_id + "\r\n" + "\tgrp_name:"
					+ grpinfo.grp_name + "\r\n" + "\tis_grpcreator:" + grpinfo.is_grpcreator + "\r\n"+ "\tconfig:" + grpinfo.config + "\r\n" 
					+ "\tms_id:" + grpinfo.ms_id + "\r\n"+ "\treg_time:" + grpinfo.reg_time +"\r\n"+"\tstatus:" + grpinfo.status +"\r\n"
					+"\tptt_ms_id:" + grpinfo.ptt_ms_id +"\r\n"+"\tgrp_type:" + grpinfo.grp_type +"\r\n" ;
			
			for (MsInfo msinfo : grpinfo.msinfos) {
				S +="\t\tms_id:" + msinfo.ms_id + "\r\n" + "\t\tms_name:"
						+ msinfo.ms_name + "\r\n" + "\t\tms_online_status:" + msinfo.ms_online_status + "\r\n"+ "\t\tconfig:" + msinfo.config + "\r\n" 
						+ "\t\taliasname:" + msinfo.aliasname + "\r\n" + "\t\tgrp_id:" + msinfo.grp_id + "\r\n"+ "\t\tms_type:" + msinfo.ms_type + "\r\n"+"\t\tms_oil_use:" + msinfo.ms_oil_use+ "\r\n";
			}
		}
		
		// The whole tree goes out as a single Log.d call, so a large tree produces one long entry
		// under TAG.
		Log.d(TAG,S);
	}
}
