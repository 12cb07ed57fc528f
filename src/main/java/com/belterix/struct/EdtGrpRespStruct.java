package com.belterix.struct;

/**
 *  Group Information Modify Response Struct
 */
public class EdtGrpRespStruct {
	//组ID
	public String grp_id;
	//result code
    public int rescode; 
    //reserved
    public String reserve;
    //Response Struct length 
    public final int LEN = 31;
}
