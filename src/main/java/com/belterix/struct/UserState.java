package com.belterix.struct;

/**
 * @description:	用户当前状态    
 */
public enum UserState {
	/**
	 * Reordering these constants changes ordinal() and compareTo results.
	 */
	OffLine,//离线
	IDLE,	//登入在线，空闲
	ON_CALLING,	//发送请求，正在呼叫
	CALLING,//通话等待响应
	TALKING	//响应成功，正在通话
}
