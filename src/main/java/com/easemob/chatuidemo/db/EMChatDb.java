/*
 * Reads and updates chat records in a per-user SQLite file. Group membership comes from the
 * emgroup table as a comma-separated ID string, which getMemberIdsFromGroup filters by prefix. The
 * history methods page through the chat table by message time. They and getLastMessagesFromDB turn
 * each row into an EMMessage through loadMsgFromCursor. Each method that touches the database
 * opens its own connection to the file named by getGroupDatabaseName and closes it before
 * returning.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageEncoder;
import com.easemob.chatuidemo.domain.Group;
import com.belleren.baoyanghui.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class EMChatDb {
	/** 群组id */
	public static final String COLUMN_NAME_GROUPID = "name";
	/**
	 * Despite its value, this column holds the group ID, and group lookups match on it.
	 */
	public static final String COLUMN_NAME_MEMBERS = "members"; // 成员ids（逗号分隔）
	public static final String TABLE_NAME = "emgroup";//存放群成员

	Context context;
	public EMChatDb(Context context){
		this.context = context;
		
	}
	
	/**
	 * There is one file per logged-in chat user: the ID plus "_emmsg.db", resolved by each caller
	 * under the app's database directory.
	 */
	private static String getGroupDatabaseName(){
		return MyApplication.getInstance().getChatUserID() + "_emmsg.db";
	}
	
	/**
	 * Returns null when no row has this group ID; only the first matching row is read.
	 */
	public Group getGroupMembers(String groupId) {
		Log.e("11111111111111111111111111111111111", context.getDatabasePath(getGroupDatabaseName()).getAbsolutePath());
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(getGroupDatabaseName()).getAbsolutePath(), null);
		Group group = null;
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_NAME_GROUPID + "=?", new String[] { groupId });
			if(cursor.moveToFirst()){
				String id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUPID));
				String str = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MEMBERS));
				group = new Group();
				group.setAllusers(str);
				group.setGroupId(id);
			}
			cursor.close();
		}		
		db.close();
		return group;
	}
	/**
	 * Keeps each non-empty entry that starts with ids and drops its first character. Example:
	 * members "c12,m5,c7" with ids "c" give "12,7". With no match the result is an empty string.
	 */
	public String getMemberIdsFromGroup(Group group,String ids){
		String receivedIds = "";
		String[] cd = group.getAllusers().split(",");
		for(int j=0;j<cd.length;j++){
			if(!TextUtils.isEmpty(cd[j]) && cd[j].startsWith(ids)){
				receivedIds += cd[j].substring(1,cd[j].length()) + ",";
			}
		}
		if(!TextUtils.isEmpty(receivedIds))
			receivedIds =  receivedIds.substring(0,receivedIds.length()-1);
		return receivedIds;
		
	}


	//从数据库中获取单聊历史消息
	public List<EMMessage> loadMoreMsgFromDB(String participant, String messageId,
                                             int pagesize) {
		// Without messageId, loads the newest pagesize one-to-one messages with participant; with
		// it, loads the pagesize messages just older than that message's time. Rows come newest
		// first, so walking the cursor from last to previous gives a list ordered oldest first.
		List<EMMessage> msgList = new ArrayList<EMMessage>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(getGroupDatabaseName()).getAbsolutePath(), null);
		Cursor cursor = null;
		try {
			// If messageId is not in the table, the cursor left in place is the empty lookup
			// cursor, so the list comes back empty.
			if (messageId != null) {
				cursor = db.rawQuery("select msgtime from chat where msgid = ?", new String[] { messageId });
				if (cursor != null && cursor.moveToFirst()) {
					Long msgTime = cursor.getLong(cursor.getColumnIndex("msgtime"));
					cursor.close();
					cursor = db.rawQuery("select * from chat where participant = ? and msgtime < ? and groupname is null order by msgtime desc limit ?",
							new String[] { participant, "" + msgTime, "" + pagesize });
				}
			} else {
				cursor = db.rawQuery("select * from chat where participant = ? and groupname is null order by msgtime desc limit ?", new String[] {
						participant, "" + pagesize });
			}

			if (cursor.moveToLast()) {
				do {
					EMMessage msg = loadMsgFromCursor(cursor);
					msgList.add(msg);
				} while (cursor.moveToPrevious());
			}
			cursor.close();

		} catch (Exception e) {
			// The exception is only printed, and whatever was already added is returned; the
			// finally block closes the database on every path.
			e.printStackTrace();
		}finally{
			db.close();
		}
		return msgList;
	}
	//从数据库中获取群聊历史消息
	public List<EMMessage> loadGroupMsgFromDB(String groupName, String messageId,
                                              int pagesize) {
		// Same paging as loadMoreMsgFromDB, but filtered by groupname instead of participant, so
		// only that group's messages match.
		List<EMMessage> msgList = new ArrayList<EMMessage>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(getGroupDatabaseName()).getAbsolutePath(), null);
		Cursor cursor = null;
		try {
			if (messageId != null) {
				cursor = db.rawQuery("select msgtime from chat where msgid = ?", new String[] { messageId });
				if (cursor != null && cursor.moveToFirst()) {
					long msgTime = cursor.getLong(cursor.getColumnIndex("msgtime"));
					cursor.close();
					cursor = db.rawQuery("select * from chat where groupname = ? and msgtime < ? order by msgtime desc limit ?",
							new String[] { groupName, "" + msgTime, "" + pagesize });
				}
			} else {
				cursor = db.rawQuery("select * from chat where groupname = ? order by msgtime desc limit ?", new String[] {
						groupName, "" + pagesize });
			}

			if (cursor.moveToLast()) {
				do {
					EMMessage msg = loadMsgFromCursor(cursor);
					msgList.add(msg);
				} while (cursor.moveToPrevious());
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		return msgList;
	}
	// 更改消息发送时间
	public int updateMessageMsgTime(EMMessage message,String msgTxt){
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(getGroupDatabaseName()).getAbsolutePath(), null);
		// Returns the number of rows updated, or -1 if an exception was thrown.
		int n = -1;
		try {
			// 按文本消息的msgbody格式拼出要匹配的内容
			String msgBody ="{\"from\":\""+message.getFrom()+"\",\"to\":\""+message.getTo()+"\",\"bodies\":[{\"type\":\"txt\",\"msg\":\""+msgTxt+"\"}]}";
			ContentValues values = new ContentValues();
			values.put("msgtime", message.getMsgTime());
			// Only rows whose status column holds "3" are changed, and each match takes this
			// message's time.
			n = db.update("chat",values, "msgbody=? and status=?", new String[]{msgBody,"3"});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		return n;
	}
	/**
	 * Returns the message with the highest msgtime, for a group or for a one-to-one participant
	 * with group rows excluded. It returns null when there is none or on error. If several rows
	 * share that time, the loop keeps the last one the cursor returns.
	 */
	public EMMessage getLastMessagesFromDB(String from, boolean isGroup) {
		EMMessage msg = null;
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(getGroupDatabaseName()).getAbsolutePath(), null);
		try {
			Cursor  cursor = null;
			if(isGroup){
				cursor = db.rawQuery("select * from chat where groupname = ? and msgtime = (select Max(msgtime) from chat where groupname = ?)", 
						new String[] { from, from });
			}else{
				cursor = db.rawQuery("select * from chat where participant = ? and groupname is null and msgtime = (select Max(msgtime) from chat where participant = ?  and groupname is null )", 
						new String[] { from, from });
			}
			if (cursor.moveToFirst()) {
				do {
					msg = loadMsgFromCursor(cursor);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		return msg;
	}

	/**
	 * Decodes msgbody into an EMMessage, then overwrites its ID, time, direction, status and flags
	 * from the row's own columns.
	 */
	private EMMessage loadMsgFromCursor(Cursor cursor){
		String msgBody = cursor.getString(cursor.getColumnIndex("msgbody"));
		EMMessage msg = MessageEncoder.getMsgFromJson(msgBody);
		msg.setMsgId(cursor.getString(cursor.getColumnIndex("msgid")));
		msg.setMsgTime(cursor.getLong(cursor.getColumnIndex("msgtime")));
		int msgDir = cursor.getInt(cursor.getColumnIndex("msgdir"));
		// Stored ints are compared with enum ordinals, and any value other than SEND's becomes
		// RECEIVE.
		if (msgDir == EMMessage.Direct.SEND.ordinal()) {
			msg.direct = EMMessage.Direct.SEND;
		} else {
			msg.direct = EMMessage.Direct.RECEIVE;
		}
		int status = cursor.getInt(cursor.getColumnIndex("status"));
		// A status that matches none of the four ordinals keeps whatever status the decoder set.
		if (status == EMMessage.Status.CREATE.ordinal()) {
			msg.status = EMMessage.Status.CREATE;
		} else if (status == EMMessage.Status.INPROGRESS.ordinal()) {
			msg.status = EMMessage.Status.INPROGRESS;
		} else if (status == EMMessage.Status.SUCCESS.ordinal()) {
			msg.status = EMMessage.Status.SUCCESS;
		} else if (status == EMMessage.Status.FAIL.ordinal()) {
			msg.status = EMMessage.Status.FAIL;
		}
		int isAcked = cursor.getInt(cursor.getColumnIndex("isacked"));
		if(isAcked == 0){
			msg.isAcked = false;
		}else{
			msg.isAcked = true;
		}
		int isDelivered = cursor.getInt(cursor.getColumnIndex("isdelivered"));
		if(isDelivered == 0){
			msg.isDelivered = false;
		}else{
			msg.isDelivered = true;
		}
		String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
		// A null groupname marks a one-to-one chat. Otherwise the message becomes a group chat
		// addressed to that group.
		if(groupName == null){
			msg.setChatType(EMMessage.ChatType.Chat);
		}else{
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setTo(groupName);
		}
		return msg;
	}
}
