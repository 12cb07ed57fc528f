/*
 * Defines the numeric command codes of the network protocol and checks whether a code is one of
 * the accepted ones. Most response codes are the request code with the top bit set, so CONN 0x02
 * pairs with CONN_RESP 0x80000002. isCmdValid accepts a code only if it appears in the allcmdid
 * table, so declaring a constant alone does not make it valid.
 */
package com.belterix.sess;

public class MsNetCmdID {
	public static final int TSC_FWD = 0x01;
	/**
	 * Because the top bit is set, these response values are negative as Java ints; for example,
	 * 0x80000001 is -2147483647. Comparisons with == still work bit for bit.
	 */
	public static final int TSC_FWD_RESP = 0x80000001;
	public static final int CONN = 0x02;
	public static final int CONN_RESP = 0x80000002;
	public static final int TERM = 0x03;
	public static final int TERM_RESP = 0x80000003;
	public static final int PTT = 0x04;
	public static final int PTT_RESP = 0x80000004;
	public static final int LSN = 0x05;
	public static final int LSN_RESP = 0x80000005;
	public static final int PTT_IN = 0x06;
	public static final int PTT_IN_RESP = 0x80000006;
	public static final int HUP = 0x07;
	public static final int HUP_RESP = 0x80000007;
	public static final int HUPIN = 0x08;
	public static final int HUPIN_RESP = 0x80000008;
	
	public static final int EDT_GRP = 0x09; //编辑组(包括创建组和解散组)
	public static final int EDT_GRP_RESP = 0x80000009;
	public static final int EDT_GRPMEM = 0x0A; //编辑组成员(包括加入组成员和删除组成员)
	public static final int EDT_GRPMEM_RESP = 0x8000000A;
	
	public static final int NOTIFY = 0x0B;
	public static final int NOTIFY_RESP = 0x8000000B;
	public static final int QUERY = 0x0C;
	public static final int QUERY_RESP = 0x8000000C;
	public static final int SCDR = 0x0D;
	public static final int SCDR_RESP = 0x8000000D;
	public static final int LCDR = 0x0E;
	public static final int LCDR_RESP = 0x8000000E;
	/**
	 * HB and HB_RESP are the heartbeat pair. The sequence jumps from 0x0F to 0x11, and no code
	 * here uses 0x10.
	 */
	public static final int HB = 0x0F;
	public static final int HB_RESP = 0x8000000F;
	public static final int ALT_SPK = 0x11;
	public static final int ALT_SPK_RESP = 0x80000011;
	public static final int SPK = 0x12;
	public static final int SPK_RESP = 0x80000012;
	public static final int MO_GPS = 0x13;
	public static final int MO_GPS_RESP = 0x80000013;
	public static final int MT_GPS = 0x14;
	public static final int MT_GPS_RESP = 0x80000014;
	public static final int SET_BLOCK = 0x15;
	public static final int SET_BLOCK_RESP = 0x80000015;
	/**
	 * SPTT has no matching _RESP constant. DPTT_NOTIFY below has none either, and each is listed
	 * alone in allcmdid.
	 */
	public static final int SPTT = 0x16;
	public static final int SMS = 0x17;
	public static final int SMS_RESP = 0x80000017;
	public static final int SSMS = 0x18;
	public static final int SSMS_RESP = 0x80000018;
	public static final int PARAM_SET = 0x19;
	public static final int PARAM_SET_RESP = 0x80000019;
	public static final int DPTT_NOTIFY = 0x20;
	
	/**
	 * This block, 0x41 to 0x45, follows the same request and response pattern, with every pair
	 * listed in allcmdid.
	 */
	public static final int GPS_LOGIN = 0x41;
	public static final int GPS_LOGIN_RESP = 0x80000041;
	public static final int AIR_SET = 0x42;
	public static final int AIR_SET_RESP = 0x80000042;
	public static final int AIR_SET_IN = 0x43;
	public static final int AIR_SET_IN_RESP = 0x80000043;
	public static final int REG_TSC = 0x44;
	public static final int REG_TSC_RESP = 0x80000044;
	public static final int SPTT_TERM = 0x45;
	public static final int SPTT_TERM_RESP = 0x80000045;
	
	/**
	 * MO_VOICE has no response constant.
	 */
	public static final int MO_VOICE = 0x50;
	public static final int MT_VOICE = 0x51;
	/**
	 * HUP_EGRP has the same value as MT_VOICE (0x51), so an incoming 0x51 cannot be told apart by
	 * its id alone.
	 */
	public static final int HUP_EGRP = 0x51;
	public static final int HUP_EGRP_RESP = 0x80000051;
	public static final int DPTT = 0x52;
	public static final int DPTT_RESP = 0x80000052;
	public static final int PTT_ALL = 0x53;
	public static final int PTT_ALL_RESP = 0x80000053;
	public static final int OUTSERVICE = 0x54;
	public static final int OUTSERVICE_RESP = 0x80000054;
	public static final int INSERVICE = 0x55;
	public static final int INSERVICE_RESP = 0x80000055;
	public static final int PTT_UNIT = 0x56;
	public static final int PTT_UNIT_RESP = 0x80000056;
	public static final int FOR_HUP = 0x57;
	public static final int FOR_HUP_RESP = 0x80000057;
	public static final int MS_HUP = 0x58;
	public static final int MS_HUP_RESP = 0x80000058;
	public static final int MONITOR = 0x59;
	public static final int MONITOR_RESP = 0x80000059;
	public static final int MONITOR_HUP = 0x60;
	public static final int MONITOR_HUP_RESP = 0x80000060;
	
	/**
	 * The existing note means handset monitoring; MS_MONITOR_HUP below cancels it.
	 */
	public static final int MS_MONITOR = 0x61; //手台监听
	public static final int MS_MONITOR_RESP = 0x80000061;
	
	public static final int MS_MONITOR_HUP = 0x62; //手台取消监听
	public static final int MS_MONITOR_HUP_RESP = 0x80000062;
	
	/**
	 * VOICE, SPTT_HUP, DISPATCH_PTT and DISPATCH_HUP have no response constants. CLR_SPTT does.
	 */
	public static final int VOICE = 0x63; //语音(广播和呼叫应答)
	public static final int SPTT_HUP = 0x64; //穿透释放
	public static final int CLR_SPTT = 0x65; //清除穿透
	public static final int CLR_SPTT_RESP = 0x80000065;
	
	public static final int MO_ADVERT = 0x66; //车载广播
	public static final int MO_ADVERT_RESP = 0x80000066;
	public static final int MT_ADVERT = 0x67; //车载广播
	public static final int MT_ADVERT_RESP = 0x80000067;
	
	public static final int DISPATCH_PTT = 0x68; //调度台说话
	public static final int DISPATCH_HUP = 0x69; //调度台松话
	
	public static final int SLEEP = 0x70;
	public static final int SLEEP_RESP = 0x80000070;
	public static final int AWAKE = 0x71;
	public static final int AWAKE_RESP = 0x80000071;
	
	public static final int MS_AWAKE = 0x72;
	public static final int MS_AWAKE_RESP = 0x80000072;
	
	public static final int SET_PTT = 0x75;
	public static final int SET_PTT_RESP = 0x80000075;
	
	public static final int RES_CALL = 0x76; 
	public static final int UP_TOTAL_MILEAGE = 0x77; //总里程
	
	public static final int MS_MODE = 0x78; //模式

	public static final int MS_MODE_RESP = 0x80000078;
	
	/**
	 * IS_CONFIRM, SET_PTT_TYPE, WL_PUBLIC, PHOTO and the ASPTT codes below are not listed in
	 * allcmdid, so isCmdValid returns false for all of them.
	 */
	public static final int IS_CONFIRM = 0x100; 
	
	public static final int IS_CONFIRM_RESP = 0x80000100; 
	
	public static final int SET_PTT_TYPE = 0x101; 
	
	public static final int SET_PTT_TYPE_RESP = 0x80000101; 
	
	public static final int WL_PUBLIC = 0x103; 
	
	public static final int PHOTO = 0x104; 
	
	public static final int PHOTO_RESP = 0x80000104; 
	
	public static final int ASPTT_REQ = 0x113;
	public static final int ASPTT_REQ_RESP = 0x80000113;
	public static final int ASPTT_HUP = 0x114;
	public static final int ASPTT_HUP_RESP = 0x80000114;
	public static final int ASPTT_CLER = 0x115;
	public static final int ASPTT_CLER_RESP = 0x80000115;
	public static final int ASPTT_CANCEL = 0x116;
	
	//UDP心跳
	public static final int UDPHB = 0x96; 
	
	/**
	 * Unlike the other pairs, this response is the next number after UDPHB (0x96 to 0x97), not
	 * 0x80000096. Neither value is in allcmdid.
	 */
	public static final int UDPHB_RESP = 0x97; 
	
	/**
	 * SMS_SET_IN and its response are the only codes from this later section that appear in
	 * allcmdid.
	 */
	public static final int SMS_SET_IN = 0x88; 
	
	public static final int SMS_SET_IN_RESP = 0x80000088; 
	
	/**
	 * GPS_POINT, GPS_POINT_RESP and NOTIFY_MS are not in allcmdid.
	 */
	public static final int GPS_POINT = 0x99; 
	
	public static final int GPS_POINT_RESP = 0x80000099; 
	
	public static final int NOTIFY_MS = 0x98; 
	
	//出租车协议
	public static final int NOTIFY_DRIVER = 0x202;  //服务端->接口通知(新订单,新接驳，乘客下车，取消订单)
	public static final int DRIVER_JIEDAN = 0x203;  //接口->服务端应答
	public static final int DRIVER_JIEDAN_RESP = 0x80000203;
	public static final int PASSENGER_CANCEL = 0x205;  //服务端->接口应答(新订单,新接驳，)
	public static final int DRIVER_STATUS = 0x206;  //接口->服务端应答
	public static final int DRIVER_STATUS_RESP = 0x80000206;
	public static final int PASSENGER_IN_CAR = 0x207;  //接口->服务端应答
	public static final int PASSENGER_IN_CAR_RESP = 0x80000207;
	public static final int PASSENGER_OUT_CAR = 0x208;  //接口->服务端应答
	public static final int PASSENGER_OUT_CAR_RESP = 0x80000208;
	public static final int FOR_PRICE = 0x209;  //接口->服务端应答
	public static final int FOR_PRICE_RESP = 0x80000209;
	
	public static final int GET_MS_GPS = 0x211;  //接口->服务端应答
	public static final int GET_MS_GPS_RESP = 0x80000211;
	
	public static final int PAY_OK = 0x210;  //接口->服务端应答
	public static final int PAY_OK_RESP = 0x80000210;
	
	
	// Commands accepted by isCmdValid
	public static int[] allcmdid = new int[]{
		TSC_FWD, TSC_FWD_RESP,
		CONN, CONN_RESP, 
		TERM, TERM_RESP,    
		PTT, PTT_RESP,     
		LSN, LSN_RESP,     
		PTT_IN,PTT_IN_RESP,  
		HUP, HUP_RESP,  
		HUPIN, HUPIN_RESP,   
		EDT_GRP, EDT_GRP_RESP, 
		EDT_GRPMEM, EDT_GRPMEM_RESP, 
		NOTIFY, NOTIFY_RESP,   
		QUERY, QUERY_RESP,   
		SCDR,  SCDR_RESP,    
		LCDR,  LCDR_RESP,   
		HB,   HB_RESP,    
		
		ALT_SPK,ALT_SPK_RESP,   
		SPK,  SPK_RESP,  
		MO_GPS,MO_GPS_RESP,   
		MT_GPS,MT_GPS_RESP,   
		SET_BLOCK, SET_BLOCK_RESP, 
		SPTT,   
		SMS,SMS_RESP,     
		SSMS,SSMS_RESP,    
		PARAM_SET,PARAM_SET_RESP, 
		DPTT_NOTIFY,
		
		GPS_LOGIN,GPS_LOGIN_RESP,
		AIR_SET,AIR_SET_RESP,
		AIR_SET_IN,AIR_SET_IN_RESP,
		REG_TSC,REG_TSC_RESP,
		SPTT_TERM,SPTT_TERM_RESP,
		
		MO_VOICE,
		MT_VOICE,HUP_EGRP,HUP_EGRP_RESP,
		DPTT, DPTT_RESP,  
		PTT_ALL, PTT_ALL_RESP,  
		OUTSERVICE, OUTSERVICE_RESP,   
        INSERVICE, INSERVICE_RESP,   
        PTT_UNIT, PTT_UNIT_RESP, 
        FOR_HUP, FOR_HUP_RESP,      
        MS_HUP, MS_HUP_RESP,        
        MONITOR, MONITOR_RESP,      
        MONITOR_HUP, MONITOR_HUP_RESP, 
        MS_MONITOR,MS_MONITOR_RESP,
        MS_MONITOR_HUP,MS_MONITOR_HUP_RESP,

        VOICE, SPTT_HUP, CLR_SPTT, CLR_SPTT_RESP,
        MO_ADVERT, MO_ADVERT_RESP,
        MT_ADVERT, MT_ADVERT_RESP,
        
        DISPATCH_PTT, DISPATCH_HUP,
        SLEEP, SLEEP_RESP,
        AWAKE, AWAKE_RESP,
        MS_AWAKE, MS_AWAKE_RESP,
        SET_PTT, SET_PTT_RESP,
        RES_CALL,
        UP_TOTAL_MILEAGE,
        MS_MODE,  MS_MODE_RESP,
        SMS_SET_IN, SMS_SET_IN_RESP,
		
	};
	
	/**
	 * Scans the table in order and returns true at the first equal entry, so the cost grows
	 * linearly with the table length. For example, 0x80000002 matches CONN_RESP and returns true,
	 * while PHOTO (0x104) finds no entry.
	 */
	public static boolean isCmdValid(int cmdid)
	{			
		for(int acmdid:allcmdid)
		{
			if(acmdid == cmdid)
				return true;
		}
		// This is reached only when no entry matched, including any code that is declared above
		// but missing from the table.
		return false;
	}
	
	
}
