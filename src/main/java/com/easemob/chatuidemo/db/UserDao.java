/*
 * Stores and loads the contact list in the users table of the shared DbOpenHelper database.
 * saveContactList deletes every row and writes each given User inside one transaction, so the
 * stored list changes as a whole or not at all. getContactList reads all rows back into a map
 * keyed by username. Only username, nick, header and head icon are stored; the unread count is not
 * kept.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat user's contact list, kept in DbOpenHelper's database.
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";
	public static final String COLUMN_NAME_HEADICON = "headicon";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友list. The saved list replaces the one stored before.
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				// Deleting every row first makes each save a full replacement. An empty list
				// leaves the table empty.
				db.delete(TABLE_NAME, null, null);
				for (User user : contactList) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_NAME_ID, user.getUsername());
					values.put(COLUMN_NAME_NICK, user.getNick());
					values.put(COLUMN_NAME_HEADER, user.getHeader());
					values.put(COLUMN_NAME_HEADICON, user.getHeadIcon());
					db.replace(TABLE_NAME, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				// endTransaction commits only if setTransactionSuccessful was reached. An
				// exception in the loop rolls everything back, so the deleted rows return.
				db.endTransaction();
			}
		}
	}

	/**
	 * 获取好友list, keyed by username. Empty when nothing is stored.
	 */
	public Map<String, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		// If the database is not open, an empty map is returned instead of null.
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
				user.setHeadIcon(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADICON)));
				// Rows that share a username collapse into one entry, and the row read last wins.
				users.put(user.getUsername(), user);
			}
			cursor.close();
		}
		return users;
	}
}
