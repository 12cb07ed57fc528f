package com.belterix.struct;

/*modify group member  Response Struct
 **/
public class EdtGrpMemRespStruct {
	
   //result code
    public int rescode; 
    //reserved
    public String reserve;
    //Response Struct length 
    public final int LEN = 10;
}
