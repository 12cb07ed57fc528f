/*
 * Holds the integer codes the app shares: Handler message codes that SendRealize posts to the UI,
 * codes for the server's error replies, and codes for GPS, login, order and activity events.
 * getMsg turns fourteen of the PTT and SPTT error codes into user-facing text, logs the lookup,
 * and returns an empty string for any other code. The codes serve both as Handler what values and
 * as case labels, so a new constant needs a value that is not already in use.
 */
package com.belterix.ptt;

import com.belterix.common.Log;

public class StaticMsg {
	/**
	 * sendPtt and sendSPTT post this to mHandler after queuing the call and starting the recorder.
	 * sendPtt posts it only when its PttStruct bytes are not null.
	 */
	public static final int ON_RECEIVE_TALKING =0x30001;
	public static final int ON_RECEIVE_SPTTIN =0x30004;
	public static final int ON_RECEIVE_PTTIN =0x30003;
	/**
	 * Posted from the thread that sleep_Hup starts, about 100 ms after a PTT or SPTT hangup is
	 * requested and after recording stops. lockHandler gets it only when mHandler is also set.
	 */
	public static final int ON_RECEIVE_TALKING_OVER =0x30002;
	public static final int GROUP_CHANGED =0x40001;
	/**
	 * sendPtt and sendSPTT post this to mHandler and lockHandler, each only when it is not null,
	 * before they set talking and queue the call.
	 */
	public static final int ON_RECEIVE_PTT_RESP =0x30005;
	public static final int ON_RECEIVE_PTT_RESP_ERROR =0x30051;
	
	
	public static final int NET_DISCONN =0x60001;
	public static final int SEND_SINGLE_CALL =0x60003;
	public static final int VOICE_TIME_OUT =0x60002;
	
	/**
	 * setGroupsID sends this with the group id in the message Bundle under the key "groupID", so
	 * the receiver must read it from getData rather than from arg1.
	 */
	public static final int SET_GROUPS_ID =0x11111;
	public static final int SHOW_GROUPS =0x11112;
	public static final int SHOW_RECORD =0x11113;
	public static final int SHOW_TASK =0x11114;
	
	public static final int VOLUME_REDUCED =0xA001;
	public static final int VOLUME_RAISED =0xA002;
	
	/**
	 * gps状态正常
	 */
	public static final int RECEIVE_GPS_STATE_OK=0x90000;
	/**
	 * gps状态关闭
	 */
	public static final int RECEIVE_GPS_STATE_CLOSED=0x90001;	
	/**
	 * gps等到数据
	 */
	public static final int RECEIVE_GPS_DATA=0x90002;	
	
	
	/**
	 * 开始获取数据
	 */
	public static final int GET_GPS_DATA=0x90003;	
	/**
	 *  重新设置
	 */
	public static final int GET_GPS_RESET=0x90004;	
	/**
	 *  显示成员
	 */
	public static final int GET_GPS_SHOW_MEMBER=0x90005;	
	
	
	
	/**
	 * sptt 多呼条件没有达到
	 */
	public static final int SPTT_MS_WRONG=0x6581;
	/**
	 * sptt没有被被呼接收
	 */
	public static final int SPTT_NO_ONLINE=0x6582;

	/**
	 * 被呼数量已经达到上限,不能被呼
	 */
	public static final int SPTT_LIMIT=0x6583;	
	/**
	 * 被呼列表为空
	 */
	public static final int SPTT_CALLED_NULL=0x6584;	
	
	/**
	 * sms没有被被呼接收
	 */
	public static final int SMS_NO_ONLINE=0x65c6;
	
	/**
	 * ptt 呼叫码无效
	 */
	public static final int PTT_MS_WRONG=0x6101;
	
	/**
	 * ptt 呼叫组不存在或未登录
	 */
	public static final int PTT_GRP_WRONG=0x6102;
	
	
	/**
	 * ptt 被呼资源忙
	 */
	public static final int PTT_ON_TALKING=0x6108;
	
	
	/**
	 * ptt 没有进行多呼的权限
	 */
	public static final int PTT_NO_TALK_PWOER=0x6106;
	
	/**
	 * ptt 被呼列表为空
	 */
	public static final int PTT_NO_CALLED=0x6104;
	
	/**
	 * 组内有调度不在线
	 */
	public static final int PTT_SEAT_OFFLINE=0x610c;
	
	/**
	 * 组内调度正在通话不能多呼
	 */
	public static final int PTT_SEAT_ONTALKING=0x610d;
	
	/**
	 * 没有被叫接收通话
	 */
	public static final int PTT_NO_MS_ONLINE=0x610e;
	/**
	 * 主叫为调度，终端不能发起新通话。
	 */
	public static final int PTT_CANNOT_TALK=0x610f;
	
	/**
	 * getMsg maps this 0x61xx reply to text saying the terminal started the call again.
	 */
	public static final int PTT_REPEAT_PTT=0x6188;
	/**
	 * 群组在通话中
	 */
	public static final int PTT_ALL_ON_TALKING=0x5301;
	/**
	 * 没有被叫接收,不能发起通话。
	 */
	public static final int PTT_ALL_NO_ONLINE=0x5305;
	/**
	 * 呼叫码无效
	 */
	public static final int PTT_ALL_WRONG=0x5302;
	/**
	 * 系统错误
	 */
	public static final int PTT_ALL_OTHER=0x5307;
	/**
	 * 用户状态位异常，不允许发起全局。
	 */
	public static final int PTT_ALL_POWER_LIMIT=0x5306;
	/**
	 * RCS 未开启全局服务。
	 */
	public static final int PTT_ALL_NO_SERVICE=0x5304;
	
	/**
	 * None of the error codes from here down has a case in getMsg, so looking up any of them
	 * returns an empty string.
	 */
	public static final int MS_MODE_ERROR=0X6701;
	public static final int FOR_HUP_MS_WRONG=0X5401;
	/**
	 * 呼叫码错误。
	 */
	public static final int FOR_HUP_GRP_WRONG=0X5402;
	/**
	 * 拆线终端没有权限。
	 */
	public static final int FOR_HUP_NO_POWER=0X5403;
	
	public static final int DPTT_MS_WRONG=0X5201;
	/**
	 * 被呼终端正在通话。
	 */
	public static final int DPTT_ON_BUSY=0X5202;
	/**
	 * 被呼终端被暂停或强拆
	 */
	public static final int DPTT_ON_PAUSE=0X5203;
	/**
	 * 被呼终端命令发送后无应答
	 */
	public static final int DPTT_NO_ONLINE=0X5204;
	/**
	 * 主叫终端没有权限发起通信
	 */
	public static final int DPTT_POWER_LIMIT=0X5205;
	/**
	 *其他类错误
	 */
	public static final int DPTT_OTHER=0X5206;
	
	/**
	 * 没有拆相应的单呼
	 */
	public static final int HUP_WRONG=0X61c3;
	/**
	 * 拆线主叫为调度台时，呼叫码错误。
	 */
	public static final int HUP_GRP_WRONG=0X61c1;
	/**
	 * 没有拆相应的组呼
	 */
	public static final int HUP_NO_TALK=0X61c4;
	/**
	 * 拆线主叫为调度台时，呼叫码错误。
	 */
	public static final int HUP_CALLER_WRONG=0X6201;
	
	/**
	 * 单呼拆线，拆线终端非主叫
	 */
	public static final int HUP_NOT_CALLER=0X6203;
	/**
	 * 单呼拆线，已经在通话,不能拆
	 */
	public static final int HUP_NO_ALKING=0X6204;
	
	/**
	 * 终端在线状态错误。（单呼时，被叫不在线）
	 */
	public static final int CLR_SPTT_MS_WRONG=0X5701;
	/**
	 * 非法清除sptt，被叫没有在通话
	 */
	public static final int CLR_SPTT_NO_SPTT=0X5702;
	/**
	 * 单呼拆线，很通话不能清除sptt。
	 */
	public static final int CLR_SPTT_ON_TALKING=0X5703;

	/**
	 * 终端在线状态错误。良好
	 */
	public static final int QUERY_WRONG=0X6302;
	public static final int QUERY_POWER_LIMITED=0X6305;
	public static final int QUERY_MS_NOT_IN_GRP=0X6306;
	
	
	
	
	/**
	 * 登录成功
	 */
	public static final int LOGIN_OK=0X00020000;
	/**
	 * 登录失败
	 */
	public static final int LOGIN_ERROR=0X00020001;
	/**
	 * 登录超时
	 */
	public static final int LOGIN_TIMEOUT=0X00020002;
	
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FALL=0X5805;
	
	/**
	 * 登录失败，用户号码不存在
	 */
	public static final int LOGIN_ACC_NOT_EXIST=0X20003;
	/**
	 *“登录失败，登录密码错误
	 */
	public static final int LOGIN_PWD_ERROR=0X20004;
	
	public static final int QUIT_ALL=0X20005;
	/**
	 * sendQuit posts this only after it stops the UDP sender and socket, queues the terminate
	 * message and stops the TCP run. Both links are down by the time the UI handles it.
	 */
	public static final int QUIT_RELOGIN=0X20006;
	
	
	/**
	 * 单呼模式错误。
	 */
	public static final int CONN_MS_WRONG=0X6301;
	
	
	public static final int SET_PTT_MS_WRONG=0X5801;
	public static final int SET_PTT_GRP_WRONG=0X5802;
	public static final int SET_PTT_OP_ERROR=0X5804;
	
	/**
	 *  命令码无效
	 */
	public static final int SERVICE_ERROR=0X5501;
	
	public static final int CONN_NO_MSID=0X6081;
	public static final int CONN_PW_WRONG=0X6082;
	public static final int CONN_MS_GROUP0=0X6083;
	public static final int CONN_MS_FROZEN=0X6085;
	public static final int AIR_SET_ERROR=0X6074;
	
	public static final int MONITOR_MS_WRONG=0X5601;
	public static final int MONITOR_MS_OFFLINE=0X5602;
	
	public static final int GET_ROOT_SUCCESS=0X1001;
	public static final int GET_ROOT_FAILED=0X1002;
	
	public static final int HUPEGRP_NO_GRP=0X5101;
	public static final int HUPEGRP_NO_POWER=0X5102;
	
	public static final int SET_BLOCK_MS_WRONG=0X6541;
	public static final int SET_BLOCK_GRP_WRONG=0X6542;
	public static final int SET_BLOCK_OP_WRONG=0X6543;
	public static final int SET_BLOCK_NO_MS=0X6544;
	public static final int SET_BLOCK_NO_GRP=0X6545;
	
	/**
	 * 回复接单请求
	 */
	public static final int WL_PUBLIC=0x70002;
	/**
	 * 司机接单的时候通知司机
	 */
	public static final int NotifyDriver=0x70004;
	/**
	 * 获取终端位置
	 */
	public static final int GET_PASSENGER_GPS=0x70013;
	public static final int PASSENGER_IN_CARRESP=0x70010;
	public static final int DRIVER_JIEDAN=0x70005;
	public static final int PHOTORESP=0x70003;
	public static final int DRIVER_JIEDAN_RESP=0x70006;
	public static final int FOR_PRICE_RESP=0x70009;
	public static final int PAY_OK=0x70011;
	
	public static final int PASSENGER_CANCEL=0x70012;
	public static final int PASSENGER_OUT_CARRESP=0x71008;
	/**
	 * These two values are written in decimal, unlike their neighbours, and any new code must
	 * still differ from them in value.
	 */
	public static final int SMS_DATA=8947849;
	public static final int DongNavi=8947848;

	//司机状态消息
	public static final int DRIVER_STATUS=0x70007;
	public static final int DRIVER_STATUS_RESP=0x70014;
	/**
	 * 0 表示可用 其他为错误的代码的id，请查看字符串产量表
	 */
	public static final int ACTIVITY_Ok=0;
	/**
	 * 登录dialog
	 */
	public static final int ACTIVITY_LOGIN=0x50001;
	/**
	 * 登录失败
	 */
	public static final int ACTIVITY_LOGIN_OUT=0x50002;
	/**
	 * 登录取消
	 */
	public static final int ACTIVITY_CANCEL_LOGIN=0x50003;
	
	
	
	
	
	
	/**
	 * 根据返回失败的错误码显示相应的错误提示
	 * @param errid
	 * @return String
	 */
	public static String getMsg(int errid)
	{
		// Stays empty for codes without a case. For example, getMsg(LOGIN_ERROR) returns "", so a
		// caller that shows the result displays blank text.
		String errMSG="";
		// Case labels must be distinct constant values, so adding a code whose value matches one
		// already in the switch will not compile. Two pairs share their text: PTT_MS_WRONG and
		// SPTT_MS_WRONG both report no single-call permission, and PTT_NO_CALLED and
		// PTT_NO_MS_ONLINE both report that no callee accepted.
		switch (errid) {
			case PTT_MS_WRONG:
				errMSG="您没有单呼权限,请联系运营商";
				break;
			case PTT_GRP_WRONG:
				errMSG="您没有权限,请联系运营商";
				break;
			case PTT_NO_CALLED:
				errMSG="没有被叫接收通话";
				break;
			case PTT_NO_TALK_PWOER:
				errMSG="终端在群组里不允许通话";
				break;
			// Example: getMsg(0x6108) matches PTT_ON_TALKING and returns the text saying the group
			// is in a call.
			case PTT_ON_TALKING:
				//群组在忙
				errMSG="群组在通话中";
				break;
			case PTT_SEAT_OFFLINE:
				errMSG="电召模式时，调度不在线";
				break;
			case PTT_SEAT_ONTALKING:
				errMSG="电召模式时，调度在通话中";
				break;
			case PTT_NO_MS_ONLINE:
				errMSG="没有被叫接收通话";
				break;
			case PTT_CANNOT_TALK:
				errMSG="主叫为调度，终端不能发起新通话";
				break;
			case PTT_REPEAT_PTT:
				//该终端重复发起通话
				errMSG="该终端重复发起通话";
				break;
				
				
				
			// The SPTT cases cover 0x6581 to 0x6584. SMS_NO_ONLINE at 0x65c6 has no case and falls
			// to default.
			case SPTT_MS_WRONG:
				errMSG="您没有单呼权限,请联系运营商";
				break;
			case SPTT_NO_ONLINE:
				//sptt被呼终端不在线
				errMSG="没有被叫在线，不能发起通话";
				break;
			case SPTT_LIMIT:
				// 被呼数量已经达到上限,不能被呼
				errMSG="被叫数量超过上限";
				break;
			case SPTT_CALLED_NULL:
				//被呼列表为空
				errMSG="被叫列表为空";
				break;
		default:
			break;
		}
		// Logs every call, including unmapped codes with an empty message, so the log records each
		// id that reached getMsg.
		Log.e("StaticMSG","errid:"+errid+",errMSG:"+errMSG);
		return errMSG;
	}
	
}
