// Stand-in part of the Easemob chat SDK: its device-side store, one SQLite file "<user>_emmsg.db" per chat user.
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables: chat (messages; the columns com.easemob.chatuidemo.db.EMChatDb reads), emgroup (group
 * name and comma-separated member names) and contact (the user's contact names). A message's
 * participant is the other chat user of a one-to-one chat, or the group id (also in groupname) of
 * a group chat; direction and status are kept as enum ordinals.
 */
class ChatStore {

	static SQLiteDatabase open(String user) {
		Context context = EMChat.getInstance().getAppContext();
		File file = context.getDatabasePath(user + "_emmsg.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file.getAbsolutePath(), null);
		db.execSQL("create table if not exists chat (_id integer primary key autoincrement, msgid text, msgtime integer, "
				+ "msgdir integer, isacked integer, isdelivered integer, status integer, participant text, "
				+ "groupname text, msgbody text)");
		db.execSQL("create table if not exists emgroup (name text primary key, members text)");
		db.execSQL("create table if not exists contact (username text primary key)");
		return db;
	}

	/** The conversation a message belongs to: the other chat user, or the group id. */
	static String participant(EMMessage message) {
		if (message.getChatType() == EMMessage.ChatType.GroupChat || message.direct == EMMessage.Direct.SEND) {
			return message.getTo();
		}
		return message.getFrom();
	}

	static void save(String user, EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgid", message.getMsgId());
		values.put("msgtime", message.getMsgTime());
		values.put("msgdir", message.direct.ordinal());
		values.put("isacked", message.isAcked ? 1 : 0);
		values.put("isdelivered", message.isDelivered ? 1 : 0);
		values.put("status", message.status.ordinal());
		values.put("participant", participant(message));
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			values.put("groupname", message.getTo());
		}
		values.put("msgbody", MessageEncoder.getJSONMsg(message));
		SQLiteDatabase db = open(user);
		try {
			db.insert("chat", null, values);
		} finally {
			db.close();
		}
	}

	static void updateStatus(String user, EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("status", message.status.ordinal());
		SQLiteDatabase db = open(user);
		try {
			db.update("chat", values, "msgid=?", new String[] { message.getMsgId() });
		} finally {
			db.close();
		}
	}

	/** The messages of one conversation, oldest first. */
	static List<EMMessage> load(String user, String participant) {
		List<EMMessage> messages = new ArrayList<EMMessage>();
		SQLiteDatabase db = open(user);
		try {
			Cursor cursor = db.rawQuery("select msgid, msgtime, msgdir, isacked, isdelivered, status, groupname, msgbody "
					+ "from chat where participant=? order by msgtime, _id", new String[] { participant });
			while (cursor.moveToNext()) {
				EMMessage message = MessageEncoder.getMsgFromJson(cursor.getString(7));
				if (message == null) {
					continue;
				}
				message.setMsgId(cursor.getString(0));
				message.setMsgTime(cursor.getLong(1));
				message.direct = EMMessage.Direct.values()[cursor.getInt(2)];
				message.isAcked = cursor.getInt(3) != 0;
				message.isDelivered = cursor.getInt(4) != 0;
				message.status = EMMessage.Status.values()[cursor.getInt(5)];
				if (cursor.getString(6) != null) {
					message.setChatType(EMMessage.ChatType.GroupChat);
				}
				messages.add(message);
			}
			cursor.close();
		} finally {
			db.close();
		}
		return messages;
	}

	/** Every conversation (participant) that has messages. */
	static List<String> participants(String user) {
		List<String> names = new ArrayList<String>();
		SQLiteDatabase db = open(user);
		try {
			Cursor cursor = db.rawQuery("select distinct participant from chat where participant is not null", null);
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return names;
	}
}
