/*
 * Opens the local SQLite file and creates both record tables from one shared column string, so the
 * two schemas stay identical.
 */
package com.belterix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通话记录数据库：callnote（通讯录）与 callcontent（消息）两张表，列相同，供 NoteService 使用
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising the version would call onUpgrade, which is empty, so no table would change.
	 */
	private static final int VERSION = 1;
	private static final String DB_NAME = "callnote.db";
	private static final String COLUMNS = " (id INTEGER PRIMARY KEY AUTOINCREMENT, call_type TEXT, call_name TEXT,"
			+ " call_time TEXT, call_audio TEXT, call_id TEXT, callid_type TEXT)";

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes the statement do nothing when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Table_Name.CallNote_Table + COLUMNS);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Table_Name.CallContent_Table + COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
