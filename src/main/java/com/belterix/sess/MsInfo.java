/*
 * Plain record of one member terminal's fields, held in GrpInfo.msinfos.
 */
package com.belterix.sess;

public class MsInfo {
	public String ms_id;
	public String ms_name;
	public byte ms_online_status;
	public byte config;
	public String aliasname;
	public String grp_id;
	public byte ms_type;
	public float ms_oil_use;
}
