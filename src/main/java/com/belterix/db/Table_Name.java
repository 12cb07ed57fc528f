/*
 * Holds the two table names passed to NoteService plus mutable static audio, first-run and path
 * values visible to all callers.
 */
package com.belterix.db;

public class Table_Name {
	public static String CallNote_Table = "callnote";			//通讯录数据表
	public static String CallContent_Table = "callcontent";		//消息（未读）数据表
	public static String Audio_Name=null;				//用户拨打时,设备播放音频的名字
	public static String Audio_LastName=null;			//上次播放音频的名字
	public static boolean isPTTIN = true;				//程序第一次运行
	public static String User_path=null;				//用户的路径

}
