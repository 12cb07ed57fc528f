package com.belterix.struct;

/*  add/delete group member Struct
*/
public class EdtGrpMemStruct {
	//原手机号
	public String ms_id;
	//操作对象手机号
	public String src_id;
	//源组id
	public String grp_id;
	//option
	public int Option;
	//operation 操作码
	public int operation ;
	//forward_type  forwardType
	public int fwdtype;
	//保留字段
	public String reserve;
	//Request Struct length
	public final int LEN = 74;
}
