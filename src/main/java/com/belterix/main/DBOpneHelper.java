/*
 * Opens the app's SQLite database at version 1 and creates two tables on first creation. The
 * message table stores each message under an auto-increment id. last_msg is keyed by title, so it
 * holds one row per title. The public constants give other code the table and column names.
 */
package com.belterix.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpneHelper extends SQLiteOpenHelper{
	private static final int VERSION=1;
	private static final String DB_NAME="inmasip.db";
	/**
	 * IF NOT EXISTS makes both statements harmless if a table already exists.
	 */
	private static final String CREATE_TABLE="CREATE TABLE IF NOT EXISTS message ( _id Integer " +
			"primary key autoincrement,from_p text,to_p text,title text,msg text,timedate text," +
			"msg_type Integer)";
	/**
	 * Because title is the primary key, a second insert with the same title fails unless the
	 * caller replaces the row.
	 */
	private static final String Last_Msg="CREATE TABLE IF NOT EXISTS last_msg ( title text primary key," +
			"msg text,timedate text,msg_type Integer)";
	
	public static final String Message_TABLE="message";
	public static final String Last_Msg_TABLE="last_msg";
	
	public static final String _ID="_id";
	public static final String from_p="from_p";//发送人
	public static final String to_p="to_p";//接收组
	public static final String title="title";
	public static final String msg="msg";
	public static final String timedate="timedate";
	public static final String msg_type="msg_type";
		
	public DBOpneHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		db.execSQL(Last_Msg);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
