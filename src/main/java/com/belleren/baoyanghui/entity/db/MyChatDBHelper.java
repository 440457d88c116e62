/*
 * Opens the SQLite file "im_need.db" and makes sure a chat message table exists under the name
 * given at construction. The table has columns for text, images, times, sender and receiver ids,
 * and send state. Helpers with different table names share the one file, because the table is
 * created on first creation and again on every open.
 */
package com.belleren.baoyanghui.entity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyChatDBHelper extends SQLiteOpenHelper {
	private String tableName;

	public MyChatDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * onCreate runs only when the database file is first created. A second table name used later
	 * at the same version gets its table created in onOpen.
	 */
	public MyChatDBHelper(Context context, String tableName, int version) {
		super(context, "im_need.db", null, version);
		this.tableName = tableName;
	}

	public MyChatDBHelper(Context context, String tableName) {
		super(context, "im_need.db", null, 1);
		this.tableName = tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// tableName is spliced into the SQL unquoted, so it must be a valid SQLite identifier.
			// id is the primary key, so no two rows can share an id.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tableName
					+ "(id TEXT PRIMARY KEY,"
					+ "content TEXT," + "showImage TEXT,"
					+ "theLargeImage TEXT," + "tvInfoTime TEXT,"
					+ "isComeMsg TEXT," + "sendState TEXT,"
					+ "msgType TEXT," + "senderId INTEGER,"
					+ "receiverId INTEGER," + "senderType INTEGER,"
					+ "thumnail TEXT," + "status INTEGER,"
					+ "updatedAt TEXT," + "userType INTEGER)");
		} catch (Exception e) {
			Log.e("==MyChatDBHelper=onCreate==", e.getMessage());
		}
	}

	/**
	 * Skipped when tableName is null, as with the first constructor. IF NOT EXISTS leaves an
	 * existing table untouched on repeated opens.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (tableName != null) {
			onCreate(db);
		}
	}

	/**
	 * Empty, so raising the version alters no existing table or row.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	void createTable() {

	}

}
