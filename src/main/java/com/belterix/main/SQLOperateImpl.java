/*
 * Stores chat messages in SQLite through DBOpneHelper, using two tables. "message" keeps every
 * message tagged with a title, and "last_msg" keeps one summary row per title. add writes to both
 * tables and deleteForTitle clears both, so the summary list from findAllFromLast stays in step
 * with the per-title history from findAllByFrom. Every method gets a database from the helper and
 * copies cursor columns into Message fields one by one.
 */
package com.belterix.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belterix.common.Log;

import java.util.ArrayList;
import java.util.List;

public class SQLOperateImpl implements SQLOperate {
	private DBOpneHelper dbOpenHelper;

	public SQLOperateImpl(Context context) {
		dbOpenHelper = new DBOpneHelper(context);

	}

	@Override
	public void add(Message p,String title) {
		Log.e("SQLOperateImpl","add msg");
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("from_p", p.from_p);
		values.put("to_p",p.to_p);
		values.put("msg", p.msg);
		values.put("timedate", p.timedate);
		values.put("msg_type", p.msg_type);
		values.put("title", title);
		
		// The full message is stored first, then the per-title summary is either updated or
		// created.
		db.insert("message", null, values);
		
		//注意：每个title只保留一条last message
		Cursor cursor = db.query("last_msg", null, 
				"title=?",
				new String[] { title }, null, null, null);
		// An existing summary has only its msg, timedate and msg_type replaced; its title stays
		// the same.
		if (cursor != null && cursor.moveToFirst()) {
			Log.e("SQLOperateImpl","update Last_Msg_TABLE last msg");
			// The where clause guarantees that this equals title.
			String savedTitle = cursor.getString(cursor.getColumnIndex("title"));	
			
			ContentValues values1 = new ContentValues();
			values1.put("msg", p.msg);
			values1.put("timedate", p.timedate);
			values1.put("msg_type", p.msg_type);
			db.update("last_msg", values1, "title=?",
					new String[] { savedTitle });
		}else{
			// This is the first message for the title, so a new summary row is inserted.
			ContentValues values1 = new ContentValues();

			values1.put("title", title);
			values1.put("msg", p.msg);
			values1.put("timedate", p.timedate);
			values1.put("msg_type", p.msg_type);
			db.insert("last_msg", null, values1);	
			Log.e("SQLOperateImpl","insert Last_Msg_TABLE last msg");
		}
		cursor.close();
	}

	@Override
	public void delete(int id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("message", "_id=?",
				new String[] { String.valueOf(id) });
	}

	@Override
	public void updata(Message p) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only from_p actually changes; _id is rewritten with its own value, and the other columns
		// are untouched.
		values.put("_id", p.id);
		values.put("from_p", p.from_p);
		db.update("message", values, "_id=?",
				new String[] { String.valueOf(p.id) });
	}

	@Override
	public List<Message> findAllFromLast() {
		// The method returns null only when the query gives no cursor; otherwise the list can be
		// empty.
		List<Message> messages = null;
		Log.e("SQLOperateImpl","findAllFromLast Last_Msg_TABLE ");
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("last_msg", null, null,
				null, null,
				null, null);

		if (cursor != null) {
			messages = new ArrayList<Message>();
			while (cursor.moveToNext()) {
				Message message = new Message();
				// Summary rows have no message id or recipient; from_p carries the title, so each
				// list entry stands for one conversation.
				message.id = 0;
				message.to_p = "";
				message.from_p = cursor.getString(cursor.getColumnIndex("title"));
				message.msg = cursor.getString(cursor.getColumnIndex("msg"));
				message.timedate = cursor.getString(cursor.getColumnIndex("timedate"));
				message.msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
				

				messages.add(message);
				Log.e("SQLOperateImpl","findAllFromLast,get list: "+message.from_p+",msg:"+message.msg);
			}
			cursor.close();
		}
		return messages;
	}

	@Override
	public Message findById(int id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("message", null, "_id=?",
				new String[] { String.valueOf(id) }, null,
				null, null);
		Message message = null;
		// If no row has that _id, the method returns null.
		if (cursor != null && cursor.moveToFirst()) {
			message = new Message();
			message.id = cursor.getInt(cursor.getColumnIndex("_id"));
			message.from_p = cursor.getString(cursor.getColumnIndex("from_p"));
			message.to_p = cursor.getString(cursor.getColumnIndex("to_p"));
			message.msg = cursor.getString(cursor.getColumnIndex("msg"));
			message.timedate = cursor.getString(cursor.getColumnIndex("timedate"));
			message.msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
		}
		cursor.close();
		return message;
	}

	@Override
	public List<Message> findAllByFrom(String from) {
		List<Message> messages = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Rows are matched on the title column, the same value passed to add. With no ORDER BY
		// clause, the row order is whatever SQLite returns.
		Cursor cursor = db.query("message", null, "title=?",
				new String[] { from }, null,
				null, null);

		if (cursor != null) {
			messages = new ArrayList<Message>();
			while (cursor.moveToNext()) {
				Message message = new Message();
				message.id = cursor.getInt(cursor.getColumnIndex("_id"));
				message.to_p = cursor.getString(cursor.getColumnIndex("to_p"));
				message.from_p = cursor.getString(cursor.getColumnIndex("from_p"));
				message.msg = cursor.getString(cursor.getColumnIndex("msg"));
				message.timedate = cursor.getString(cursor.getColumnIndex("timedate"));
				message.msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
				messages.add(message);
			}
			cursor.close();
		}
		return messages;
	}

	@Override
	public void deleteForTitle(String tb) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Deleting from both tables removes the conversation from the history and from the summary
		// list.
		db.delete("message", "title=?",
				new String[] { tb});
		
		db.delete("last_msg", "title=?",
				new String[] { tb});
	}
}
