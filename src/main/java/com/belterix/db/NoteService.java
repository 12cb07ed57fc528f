/*
 * Stores and reads Call_Note rows in a SQLite database reached through DBOpenHelper, with the
 * table named by the caller so one set of methods serves several tables. Each method opens its own
 * database handle, runs one statement, then closes cursor and handle in finally, so no connection
 * outlives a call. Errors are printed and swallowed, leaving callers with no effect, null or a
 * partly filled list instead of an exception. Readers map the same seven columns into Call_Note,
 * and the date-filtered methods bound call_time with strings from MyDate.
 */
package com.belterix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belterix.common.MyDate;

import java.util.ArrayList;
import java.util.List;

public class NoteService {
	/**
	 * Shared by every method; each call asks it for a fresh handle and closes that handle before
	 * returning.
	 */
	private DBOpenHelper dbOpenHelper;

	public NoteService(Context context){
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * The id column is left out of the insert, so its value comes from the table's own definition;
	 * a failed insert is only printed, so the caller cannot tell it failed.
	 */
	public void save(Call_Note note,String Table_Name) {
		SQLiteDatabase db=null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL("insert into "+Table_Name+" (call_type , call_name , call_time , call_audio,call_id,callid_type) values(?,?,?,?,?,?)", new Object[]{note.getCall_type(),note.getCall_name(),note.getCall_time(),note.getCall_audio(),note.getCall_id(),note.getCallid_type()});
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		finally{
			   if(db!=null)db.close();
		}
	}
	
	/**
	 * Rewrites all six data columns of the row whose id matches the id argument; the note's own id
	 * is ignored. A null id throws NullPointerException at toString, which the broad catch prints
	 * and swallows.
	 */
	public void update(Call_Note note,Integer id,String Table_Name) {
		SQLiteDatabase db=null;
		 try {
			db = dbOpenHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			
			cv.put("call_type", note.getCall_type());
			cv.put("call_name", note.getCall_name());
			cv.put("call_time", note.getCall_time());
			cv.put("call_audio", note.getCall_audio());
			cv.put("call_id", note.getCall_id());
			cv.put("callid_type", note.getCallid_type());
			// If no row has this id nothing changes and no error is raised; the affected-row count
			// is discarded.
			db.update(Table_Name, cv, "id=?", new String[] { id.toString() });
		} catch (Exception e) {
			e.printStackTrace();
		}
		 finally{
			   if(db!=null)db.close();
		}
	}
	
	/**
	 * A null id throws NullPointerException here, which is not a SQLException, so it leaves the
	 * method after finally has closed the handle.
	 */
	public void delete(Integer id,String Table_Name) {
		SQLiteDatabase db=null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL("delete from "+Table_Name+"  where id=?", new Object[] { id.toString() });
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		finally{
			   if(db!=null)db.close();
		}
	}
	
	/**
	 * Removes every row with this call_name, not just one.
	 */
	public void delete_ByName(String name,String Table_Name) {
		SQLiteDatabase db=null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			db.execSQL("delete from "+Table_Name+"  where call_name=?", new Object[] { name.toString() });
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		finally{
			   if(db!=null)db.close();
		}
	}

	
	/**
	 * Returns only the first row the cursor yields; with no order by, which match that is depends
	 * on SQLite. Returns null when nothing matches or on any error.
	 */
	public Call_Note find(String call_name1,String Table_Name) {
		Cursor cursor = null;
		SQLiteDatabase db=null;
		try {
			db = dbOpenHelper.getReadableDatabase();
			
			cursor = db.rawQuery("select * from "+Table_Name+"  where call_name = ?", new String[] {call_name1} );
			if (cursor.moveToFirst()) {
				  Integer id1 = cursor.getInt(cursor.getColumnIndex("id"));
				  String call_type=cursor.getString(cursor.getColumnIndex("call_type"));
				  String call_name=cursor.getString(cursor.getColumnIndex("call_name"));
				  String call_time=cursor.getString(cursor.getColumnIndex("call_time"));
				  String call_audio=cursor.getString(cursor.getColumnIndex("call_audio"));
				  String call_id=cursor.getString(cursor.getColumnIndex("call_id"));
				  String callid_type=cursor.getString(cursor.getColumnIndex("callid_type"));
				  Call_Note cn = new Call_Note(id1,call_type,call_name,call_time,call_audio,call_id,callid_type);
				  return cn;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even after the return above; the Call_Note already holds copied values, so
			// closing the cursor does not affect it.
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return null;
	}
	
	
	/**
	 * Rows for one name whose call_time lies between MyDate.getDate_ymd and getDate_ymdadd, both
	 * ends inclusive, newest first. This works only if call_time is stored in a form that sorts
	 * the same way as those strings.
	 */
	public List<Call_Note> getScrollData_ByName(String Call_Name1,String Table_Name) {
		List<Call_Note> persons = null;
		Cursor cursor = null;
		SQLiteDatabase db=null;
		try {
			// Created inside try before the database opens, so the result is never null; after an
			// error it holds whatever rows were read so far.
			persons = new ArrayList<Call_Note>();
			db = dbOpenHelper.getReadableDatabase();
			
			cursor = db.rawQuery("select * from "+Table_Name+"  where call_name = ? and call_time>=? and call_time<=? order by call_time desc",
					new String[] { Call_Name1,MyDate.getDate_ymd(),MyDate.getDate_ymdadd()});
			while (cursor.moveToNext()) {
				  Integer id1 = cursor.getInt(cursor.getColumnIndex("id"));
				  String call_type=cursor.getString(cursor.getColumnIndex("call_type"));
				  String call_name=cursor.getString(cursor.getColumnIndex("call_name"));
				  String call_time=cursor.getString(cursor.getColumnIndex("call_time"));
				  String call_audio=cursor.getString(cursor.getColumnIndex("call_audio"));
				  String call_id=cursor.getString(cursor.getColumnIndex("call_id"));
				  String callid_type=cursor.getString(cursor.getColumnIndex("callid_type"));
				  
				  Call_Note cn = new Call_Note(id1,call_type,call_name,call_time,call_audio,call_id,callid_type);
				  persons.add(cn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return persons;
	}

	
	/**
	 * Always reads the fixed message table and returns rows dated at or before the getDate_ymd
	 * bound; like the other list readers it returns an empty or partial list on error.
	 */
	public List<Call_Note> getAssignDateData() {
		List<Call_Note> persons = null;
		Cursor cursor = null;
		SQLiteDatabase db=null;
		try {
			persons = new ArrayList<Call_Note>();
			db = dbOpenHelper.getReadableDatabase();
			
			cursor = db.rawQuery("select * from "+Table_Name.CallContent_Table+"  where call_time<=? ",
					new String[] {  MyDate.getDate_ymd()});
			while (cursor.moveToNext()) {
				  Integer id1 = cursor.getInt(cursor.getColumnIndex("id"));
				  String call_type=cursor.getString(cursor.getColumnIndex("call_type"));
				  String call_name=cursor.getString(cursor.getColumnIndex("call_name"));
				  String call_time=cursor.getString(cursor.getColumnIndex("call_time"));
				  String call_audio=cursor.getString(cursor.getColumnIndex("call_audio"));
				  String call_id=cursor.getString(cursor.getColumnIndex("call_id"));
				  String callid_type=cursor.getString(cursor.getColumnIndex("callid_type"));
				  Call_Note cn = new Call_Note(id1,call_type,call_name,call_time,call_audio,call_id,callid_type);
				  persons.add(cn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return persons;
	}
	
	/**
	 * Deletes the rows getAssignDateData would return from the same table on the same day, but for
	 * whatever table is passed in.
	 */
	public void DelAssignDateData(String tableName) {
		SQLiteDatabase db=null;
		 try {
			db = dbOpenHelper.getReadableDatabase();
			// The date bound is written straight into the statement text in single quotes rather
			// than passed as an argument.
			String sqlStr="delete from "+tableName+"  where call_time<='"+MyDate.getDate_ymd()+"'";
		    db.execSQL(sqlStr); 
		 }
		 catch (Exception e1) {
			e1.printStackTrace();
		}
		finally{
			   if(db!=null)db.close();
		}
	}
	

	/**
	 * Every row of the table, in no declared order.
	 */
	public List<Call_Note> getScrollData(String Table_Name) {
		List<Call_Note> persons = null;
		Cursor cursor = null;
		SQLiteDatabase db=null;
		try {
			persons = new ArrayList<Call_Note>();
			db = dbOpenHelper.getReadableDatabase();
			
			cursor = db.rawQuery("select * from "+Table_Name, null);
			while (cursor.moveToNext()) {
				  Integer id1 = cursor.getInt(cursor.getColumnIndex("id"));
				  String call_type=cursor.getString(cursor.getColumnIndex("call_type"));
				  String call_name=cursor.getString(cursor.getColumnIndex("call_name"));
				  String call_time=cursor.getString(cursor.getColumnIndex("call_time"));
				  String call_audio=cursor.getString(cursor.getColumnIndex("call_audio"));
				  String call_id=cursor.getString(cursor.getColumnIndex("call_id"));
				  String callid_type=cursor.getString(cursor.getColumnIndex("callid_type"));
				  Call_Note cn = new Call_Note(id1,call_type,call_name,call_time,call_audio,call_id,callid_type);
				  persons.add(cn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return persons;
	}
	
	public Integer getCount(String Table_Name) {
		Cursor cursor = null;
		SQLiteDatabase db=null;
		try {
			db = dbOpenHelper.getReadableDatabase();
			cursor = db.rawQuery("select count(*) from "+Table_Name, null);
			// count(*) always yields exactly one row, so the result of moveToFirst is not checked;
			// null is returned only when an exception occurs.
			cursor.moveToFirst();
			Integer result = cursor.getInt(0);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)cursor.close();
			if(db!=null)db.close();
		}
		return null;
	}
	
	
}
