// Stand-in for the Easemob chat SDK's EMContactManager (the chat user's contacts), kept device-side in the user's store (ChatStore).
package com.easemob.chat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * With no other side to answer, a contact request is taken as accepted at once.
 */
public class EMContactManager {

	private static EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * Contact names of the logged-in user; empty when nobody is logged in.
	 */
	public List<String> getContactUserNames() {
		List<String> names = new ArrayList<String>();
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			return names;
		}
		SQLiteDatabase db = ChatStore.open(user);
		try {
			Cursor cursor = db.rawQuery("select username from contact order by username", null);
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return names;
	}

	/**
	 * Adds toAddUsername to the logged-in user's contacts. The reason is not kept.
	 */
	public void addContact(String toAddUsername, String reason) throws Exception {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new Exception("not logged in to the chat service");
		}
		SQLiteDatabase db = ChatStore.open(user);
		try {
			db.execSQL("insert or ignore into contact (username) values (?)", new Object[] { toAddUsername });
		} finally {
			db.close();
		}
	}
}
