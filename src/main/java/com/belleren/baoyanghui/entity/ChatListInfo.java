/*
 * Represents one entry of the local conversation list, which the xUtils DbUtils ORM maps to table
 * charlist_info, and turns server JSON into such entries. JsonToObjs walks the items array,
 * jsonToObj fills each entry from its lastMessage object and top-level keys, and getChatEntity
 * builds the in-memory ChatEntity for that latest message. The static helpers then save, read,
 * update and delete rows; most of their raw SQL filters on loginCode, the current user's id from
 * MyApplication. A conversation with senderId 0 and senderType 9 is the system conversation, which
 * several helpers single out. compareTo orders entries newest first by lastTime.
 */
package com.belleren.baoyanghui.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.belleren.baoyanghui.MyApplication;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天列表类
 */
@Table(name = "charlist_info")
@SuppressLint("SimpleDateFormat")
public class ChatListInfo implements Comparable<ChatListInfo>, Serializable {
	/**
	 * Primary key taken from the server's conversation id, which jsonToObj reads from key id. Auto
	 * increment is off, so saveOrUpdate matches existing rows by this value, and two entries with
	 * the same id overwrite each other.
	 */
	@Column(column = "listID")
	@Id
	@NoAutoIncrement // 设置主键不自动增长
	private int listID;
	/**
	 * Stored as text: jsonToObj turns the server's integer into a string, and the
	 * system-conversation SQL compares it with '0'.
	 */
	@Column(column = "senderId")
	private String senderId;// 发送者id
	@Column(column = "lastSenderName")
	private String lastSenderName; // 发送者姓名
	@Column(column = "loginCode")
	private String loginCode;// 所属会员ID
	@Column(column = "lastContent")
	private String lastContent;// 最后一条消息内容
	/**
	 * compareTo parses this as yy-MM-dd HH:mm:ss or as a millisecond count, while the queries'
	 * order by lastTime desc sorts the stored values as they are, not as parsed dates.
	 */
	@Column(column = "lastTime")
	private String lastTime;// 最后一条消息时间
	@Column(column = "lastSenderPhoto")
	private String lastSenderPhoto;// 最后一条给当前会话头像
	/**
	 * The value 9, together with senderId 0, marks the system conversation.
	 */
	@Column(column = "senderType")
	private int senderType; // 发送者类别
	@Column(column = "unReadNum")
	private int unReadNum;// 未读消息数量
	@Column(column = "userType")
	private int userType;
	@Column(column = "lastMessageType")
	private int lastMessageType;
	@Column(column = "lastMsgJson")
	private String lastMsgJson;// 最后一条
	/**
	 * Not stored. Rows read back by getSystemChat or getAllChatList have this null, and only
	 * lastMsgJson still holds the latest message.
	 */
	@Transient
	private ChatEntity lastMsg;
	@Column(column = "placeName")
	private String placeName;
	@Column(column = "reserver1")
	private String reserver1;
	@Column(column = "reserver2")
	private String reserver2;

	public String getReserver1() {
		return reserver1;
	}

	public void setReserver1(String reserver1) {
		this.reserver1 = reserver1;
	}

	public String getReserver2() {
		return reserver2;
	}

	public void setReserver2(String reserver2) {
		this.reserver2 = reserver2;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getLastMsgJson() {
		return lastMsgJson;
	}

	public void setLastMsgJson(String lastMsgJson) {
		this.lastMsgJson = lastMsgJson;
	}

	public ChatEntity getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(ChatEntity lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLastSenderPhoto() {
		return lastSenderPhoto;
	}

	public void setLastSenderPhoto(String lastSenderPhoto) {
		this.lastSenderPhoto = lastSenderPhoto;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public int getLastMessageType() {
		return lastMessageType;
	}

	public void setLastMessageType(int lastMessageType) {
		this.lastMessageType = lastMessageType;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getSenderType() {
		return senderType;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public int getListID() {
		return listID;
	}

	public void setListID(int listID) {
		this.listID = listID;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getLastSenderName() {
		return lastSenderName;
	}

	public void setLastSenderName(String lastSenderName) {
		this.lastSenderName = lastSenderName;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public ChatListInfo() {
	}

	/**
	 * Argument order matches the column order of the select lists in getSystemChat and
	 * getAllChatList, which pass cursor columns 0 to 14 by position. Reordering either side breaks
	 * both readers. lastMsg is left null.
	 */
	public ChatListInfo(int listID, String senderId, String lastSenderName, String loginCode, String lastContent,
			String lastTime, String lastSenderPhoto, int senderType, int unReadNum, int userType,
			int lastMessageType, String lastMsgJson, String placeName, String reserver1, String reserver2) {
		super();
		this.listID = listID;
		this.senderId = senderId;
		this.lastSenderName = lastSenderName;
		this.loginCode = loginCode;
		this.lastContent = lastContent;
		this.lastTime = lastTime;
		this.lastSenderPhoto = lastSenderPhoto;
		this.senderType = senderType;
		this.unReadNum = unReadNum;
		this.userType = userType;
		this.lastMessageType = lastMessageType;
		this.lastMsgJson = lastMsgJson;
		this.placeName = placeName;
		this.reserver1 = reserver1;
		this.reserver2 = reserver2;
	}

	/**
	 * Sorts newest first, because a later time returns -1. Example: 15-03-02 10:00:00 against
	 * 15-03-01 10:00:00 gives -1. If either value fails to parse as a date, both are read as
	 * longs, so 1425290400000 against 1425204000000 also gives -1. If that parse fails too, 0 is
	 * returned.
	 */
	@Override
	public int compareTo(ChatListInfo another) {
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		int i = 0;
		try {
			Date d1, d2;
			// A null or empty time sorts after a set one; two such entries count as equal.
			if (null == getLastTime() || null == another.getLastTime() || getLastTime().equals("") || ("").equals(another.getLastTime())) {
				i = (null == getLastTime() || getLastTime().equals("")) ? ((null == another.getLastTime() || ("").equals(another.getLastTime())) ? 0 : 1) : -1;
			} else {
				d1 = sdf.parse(getLastTime());
				d2 = sdf.parse(another.getLastTime());
				if (d1.getTime() < d2.getTime()) {
					i = 1;
				} else if (d1.getTime() > d2.getTime()) {
					i = -1;
				} else if (d1.getTime() == d2.getTime()) {
					i = 0;
				}
			}
		} catch (Exception e) {
			try {
				// 时间不是日期格式时按毫秒数比较
				long a1, a2;
				if (null == getLastTime() || null == another.getLastTime() || getLastTime().equals("") || ("").equals(another.getLastTime())) {
					i = -1;
				} else {
					a1 = Long.parseLong(getLastTime());
					a2 = Long.parseLong(another.getLastTime());
					if (a1 < a2) {
						i = 1;
					} else if (a1 > a2) {
						i = -1;
					} else if (a1 == a2) {
						i = 0;
					}
				}
			} catch (Exception err) {
				e.printStackTrace();
			}
		}
		return i;
	}

	/**
	 * 将JSON数组转化为结果集
	 * 
	 * @param resultData
	 */
	public static List<ChatListInfo> JsonToObjs(Context context, JSONObject resultData) {
		// Any failure, such as a missing items key or an element that is not an object, stops the
		// loop and returns the entries converted so far. An empty items array gives an empty list.
		List<ChatListInfo> cs = new ArrayList<ChatListInfo>();
		try {
			JSONArray itemsArr = resultData.getJSONArray("items");
			for (int i = 0; i < itemsArr.length(); i++) {
				JSONObject item = (JSONObject) itemsArr.get(i);
				cs.add(jsonToObj(context, item));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cs;
	}

	/**
	 * The core fields are set in order inside one try block. If lastMessage, one of its keys
	 * (updatedAt, msgContent, msgType) or the top-level id is missing, the rest of that block is
	 * skipped. For example, with no lastMessage, listID stays 0 and loginCode stays null. Every
	 * other top-level key is optional and read in its own try block.
	 */
	public static ChatListInfo jsonToObj(Context context, JSONObject item) {
		ChatListInfo c = new ChatListInfo();
		try {
			JSONObject lastMessage = item.getJSONObject("lastMessage");
			ChatEntity chatEntity = getChatEntity(lastMessage);
			c.setLastMsg(chatEntity);
			c.setLastMsgJson(lastMessage.toString());
			c.setLastTime(lastMessage.getString("updatedAt"));

			c.setListID(item.getInt("id"));
			String content;
			content = lastMessage.getString("msgContent");
			c.setLastMessageType(lastMessage.getInt("msgType"));
			c.setLastContent(content);
			c.setLoginCode(MyApplication.getInstance().getCustomId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			c.setLastSenderName(item.getString("username"));
		} catch (JSONException e) {
		}
		try {
			c.setPlaceName(item.getString("placeName"));
		} catch (JSONException e) {
		}
		try {
			c.setLastSenderPhoto(item.getString("iconName"));
		} catch (JSONException e) {
		}
		try {
			c.setUnReadNum(item.getInt("unreadCount"));
		} catch (Exception e) {
		}
		try {
			c.setSenderType(item.getInt("senderType"));
		} catch (Exception e) {
		}
		try {
			c.setUserType(item.getInt("userType"));
		} catch (Exception e) {
		}
		try {
			// A missing senderId leaves the field null.
			c.setSenderId("" + item.getInt("senderId"));
		} catch (Exception e) {
		}
		try {
			// Both keys are read again here so that the system pair, senderId 0 with senderType 9,
			// gets a fixed display name in place of any username read above.
			if (item.getInt("senderId") == 0 && item.getInt("senderType") == 9) {
				c.setLastSenderName("系统消息");
			}
		} catch (Exception e) {
		}
		return c;
	}

	/**
	 * Keys are read in order inside one try block, so the first missing key leaves every later
	 * setter unapplied, including msgType and sendState. The message counts as outgoing (isComeMsg
	 * "false") only when its senderId matches the current user's id.
	 */
	public static ChatEntity getChatEntity(JSONObject object) {
		ChatEntity chatEntity = new ChatEntity();
		try {
			chatEntity.setId(object.getInt("id") + "");
			chatEntity.setReceiverId(object.getInt("receiverId"));
			chatEntity.setTvInfoTime(object.getString("createdAt"));
			chatEntity.setUserType(object.getInt("userType"));
			chatEntity.setSenderId(object.getInt("senderId"));
			chatEntity.setContent(object.getString("msgContent"));

			if ((object.getInt("senderId") + "").equals(MyApplication.getInstance().getCustomId())) {
				chatEntity.setIsComeMsg("false");
			} else {
				chatEntity.setIsComeMsg("true");
			}
			// 1.图片
			if (object.getInt("msgType") == 1) {
				chatEntity.setMsgType("1");
				// For image messages the content doubles as the large image, and a thumnail key is
				// required. If that key is missing, the msgType and sendState setters below are
				// skipped.
				chatEntity.setTheLargeImage(object.getString("msgContent"));
				chatEntity.setThumnail(object.getString("thumnail"));
			}
			chatEntity.setMsgType(object.getInt("msgType") + "");
			chatEntity.setSendState("success");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return chatEntity;
	}

	/**
	 * 保存所有聊天列表
	 * 
	 * @param context
	 * @param chatList
	 */
	public static void saveAllChatList(Context context, List<ChatListInfo> chatList) {
		// Each helper builds its own DbUtils from the context, with transactions allowed and debug
		// logging on. saveOrUpdateAll inserts or replaces rows by listID, and any failure is only
		// printed.
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.saveOrUpdateAll(chatList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存系统对话
	 * 
	 * @param context
	 * @param systemChat
	 */
	public static void saveSystemChat(Context context, ChatListInfo systemChat) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.saveOrUpdate(systemChat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取系统对话
	 * 
	 * @param context
	 */
	public static ChatListInfo getSystemChat(Context context) {
		// Returns the first row of the current user's system conversation, the one whose lastTime
		// sorts highest. It returns null when there is no such row or the query fails. The finally
		// block closes the cursor even after the early return inside the loop.
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		Cursor cursor = null;
		String sql = "select listID, senderId, lastSenderName,loginCode, lastContent, lastTime,"
				+ "lastSenderPhoto, senderType, unReadNum, userType, lastMessageType,"
				+ "lastMsgJson,placeName,reserver1, reserver2 from charlist_info where loginCode=? and senderId=? and senderType=? order by lastTime desc";
		try {
			cursor = db.getDatabase().rawQuery(
					sql,
					new String[] { MyApplication.getInstance().getCustomId(), "0", "9" });

			while (cursor.moveToNext()) {
				ChatListInfo chatListInfo = new ChatListInfo(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
						cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9),
						cursor.getInt(10), cursor.getString(11), cursor.getString(12), cursor.getString(13),
						cursor.getString(14));
				return chatListInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * 获取所有聊天列表
	 * 
	 * @param context
	 */
	public static List<ChatListInfo> getAllChatList(Context context) {
		// Collects all conversations of the current user, sorted by lastTime descending. On a
		// query error the rows read so far are returned. These rows carry lastMsgJson but no
		// lastMsg.
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		List<ChatListInfo> list = new ArrayList<ChatListInfo>();

		Cursor cursor = null;
		String sql = "select listID, senderId, lastSenderName,loginCode, lastContent, lastTime,"
				+ "lastSenderPhoto, senderType, unReadNum, userType, lastMessageType,"
				+ "lastMsgJson,placeName,reserver1, reserver2 from charlist_info where loginCode=? order by lastTime desc";
		try {
			cursor = db.getDatabase().rawQuery(sql,
					new String[] { MyApplication.getInstance().getCustomId() });

			while (cursor.moveToNext()) {
				ChatListInfo chatListInfo = new ChatListInfo(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
						cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9),
						cursor.getInt(10), cursor.getString(11), cursor.getString(12), cursor.getString(13),
						cursor.getString(14));
				list.add(chatListInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 保存
	 * 
	 * @param context
	 * @param chatListInfo
	 */
	public static void saveChatInfoToDB(Context context, ChatListInfo chatListInfo) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			db.saveOrUpdate(chatListInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除单个会话
	 * 
	 * @param context
	 * @param listId
	 */
	public static void deleteChatInfo(Context context, int listId) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// Deletes by primary key only, without checking loginCode.
			db.deleteById(ChatListInfo.class, listId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除除系统消息外的其他会话
	 * 
	 * @param context
	 */
	public static void deleteOtherChat(Context context) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		try {
			// Removes the current user's rows that are not the system pair.
			String sql = "delete from charlist_info where loginCode=? AND NOT (senderId='0' AND senderType=9)";
			db.getDatabase().execSQL(sql, new Object[] { MyApplication.getInstance().getCustomId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新系统消息ID
	 * 
	 * @param context
	 * @param id
	 */
	public static void updateSystemChat(Context context, String id) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		// Rewrites the primary key of the current user's system row. If another row already has
		// that listID, the update fails on the key and the error is only printed.
		String sql = "update charlist_info set listID=? where loginCode=? and senderId='0' and senderType=9";
		try {
			db.getDatabase().execSQL(sql, new Object[] { id, MyApplication.getInstance().getCustomId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新系统记录消息未读消息数
	 * 
	 * @param context
	 * @param id
	 */
	public static void updateSystemChatUnRead(Context context, String id, String senderId, String senderType) {
		DbUtils db = DbUtils.create(context);
		db.configAllowTransaction(true);
		db.configDebug(true);
		// Clears unReadNum on the row of the conversation with senderId and senderType whose
		// loginCode equals id.
		String sql = "update charlist_info set unReadNum=0 where loginCode=? and senderId=? and senderType=?";
		try {
			db.getDatabase().execSQL(sql, new Object[] { id, senderId, senderType });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
