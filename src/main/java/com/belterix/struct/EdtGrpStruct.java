package com.belterix.struct;

/**
 * 组信息修改 Struct
 */
public class EdtGrpStruct {
	//原手机号
	public String ms_id;
	//组id
	public String grp_id;
	//组名称
	public String grp_name;
	//操作
	public int  option;   
	//组类型
	public int  grp_type;
	//操作码
	public int  operation;
	//fwdtype
	public int  fwdtype; 
	//保留字段
	public int  reserve;
	//Request Struct length
	public final int LEN = 85;
}
