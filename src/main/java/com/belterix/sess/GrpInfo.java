/*
 * Mutable holder for one group's fields and its member list; Print here is empty, and
 * MsAllInfo.Print logs these fields instead.
 */
package com.belterix.sess;

import java.util.ArrayList;
import java.util.List;

public class GrpInfo {
	public String grp_id;
	public String grp_name;
	public byte is_grpcreator;
	public byte config;
	public String ms_id;
	public int reg_time;
	public int status;
	public String ptt_ms_id;
	public short grp_type;
	
	
	public List<MsInfo> msinfos = new ArrayList<MsInfo>();
	
	public void Print()
	{
	}
}
