/*
 * Holds one chat message's fields and, through the helper that setTable builds, stores and reads
 * such messages in SQLite tables whose names callers pass in. setTable has to run before any
 * database method, since they all go through dbHelp. Most of those methods open their own
 * connection and close it when done. Saving skips ids already stored, and paging returns only
 * messages whose sendState is "success", newest tvInfoTime first. compareTo orders messages by
 * parsed tvInfoTime, while equals and hashCode treat entities with the same non-empty content and
 * id as duplicates.
 */
package com.belleren.baoyanghui.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belleren.baoyanghui.entity.db.MyChatDBHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One class serves both as a message value and as the access object for message tables; the
 * database methods take their message data from parameters, not from this instance's fields.
 */
public class ChatEntity implements Comparable<ChatEntity>, Serializable {
    private String id;
    private String content = "";  // 内容
    private String showImage;     // 显示的图片地址
    private String theLargeImage; // 大图

    private String tvInfoTime;    // 时间
    private String isComeMsg;     // 标记是否是接收的消息
    /**
     * The literal values "sending", "failed" and "success" are matched by updateChatStatus(String)
     * and getListInfos, so other spellings are never updated or listed.
     */
    private String sendState;    // 标记消息状态 :发送中sending 失败failed 成功success
    private String msgType;       // 消息类型

    /**
     * The int fields stay 0 when the no-argument constructor is used and no setter is called.
     */
    private int senderId; //发送者Id
    private int receiverId; //接收者Id
    private int senderType; //发送者类型
    private String thumnail; //缩列图
    private int status; // 状态
    private String updatedAt; //更新时间
    private int userType;//用户类型
    public int getSenderId() {
        return senderId;
    }
    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }
    public int getReceiverId() {
        return receiverId;
    }
    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }
    public int getSenderType() {
        return senderType;
    }
    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }
    public String getThumnail() {
        return thumnail;
    }
    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getUpdatedAt() {
        return updatedAt;
    }
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
    public int getUserType() {
        return userType;
    }
    public void setUserType(int userType) {
        this.userType = userType;
    }
    public ChatEntity() {

    }
    /**
     * Parameter order matches the column order of the select in getListInfos, so cursor column i
     * feeds parameter i+1.
     */
    public ChatEntity(String id, String content, String showImage, String theLargeImage, String tvInfoTime,
                      String isComeMsg, String sendState, String msgType, int senderId, int receiverId,
                      int senderType, String thumnail, int status, String updatedAt, int userType) {
        super();
        this.id = id;
        this.content = content;
        this.showImage = showImage;
        this.theLargeImage = theLargeImage;
        this.tvInfoTime = tvInfoTime;
        this.isComeMsg = isComeMsg;
        this.sendState = sendState;
        this.msgType = msgType;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.senderType = senderType;
        this.thumnail = thumnail;
        this.status = status;
        this.updatedAt = updatedAt;
        this.userType = userType;
    }
    public String getShowImage() {
        return showImage;
    }
    public String getTvInfoTime() {
        return tvInfoTime;
    }
    public void setTvInfoTime(String tvInfoTime) {
        this.tvInfoTime = tvInfoTime;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getIsComeMsg() {
        return isComeMsg;
    }
    public void setIsComeMsg(String isComeMsg) {
        this.isComeMsg = isComeMsg;
    }
    public void setShowImage(String showImage) {
        this.showImage = showImage;
    }
    public String getTheLargeImage() {
        return theLargeImage;
    }
    public void setTheLargeImage(String theLargeImage) {
        this.theLargeImage = theLargeImage;
    }
    public String getSendState() {
        return sendState;
    }
    public void setSendState(String sendState) {
        this.sendState = sendState;
    }
    public String getMsgType() {
        return msgType;
    }
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

     // 比较时间前后
     
    @Override
    public int compareTo(ChatEntity another) {
        // ret stays 0 when either time is null or fails to parse, so such a message compares equal
        // to every other message.
        int ret = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The pattern needs the full "yyyy-MM-dd HH:mm:ss" form; a time one second later than
            // another gives 1, and identical times give 0.
            Date date1 = sdf.parse(this.getTvInfoTime());
            Date date2 = sdf.parse(another.getTvInfoTime());
            if (date1.after(date2)) {
                ret = 1;
            } else if (date1.before(date2)) {
                ret = -1;
            } else {
                ret = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        // Only an argument with non-empty content can match, so an entity with null or "" content
        // is not equal even to itself.
        if (o != null && o instanceof ChatEntity) {
            if (((ChatEntity) o).getContent() != null
                    && !"".equals(((ChatEntity) o).getContent())) {
                // 如果内容和id都相同，则视为重复
                if (((ChatEntity) o).getContent().equals(getContent()) && ((ChatEntity) o).getId().equals(getId())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // An entity with empty or missing content or a missing id always hashes to the constant -1.
        if (content == null || "".equals(content)) return -1;
        if (id == null) return -1;
        // Summing the two hashes keeps entities that equals treats as duplicates on the same hash
        // value.
        return this.content.hashCode() + this.id.hashCode();
    }

/**************** 聊天记录保存的数据库**************/
    // 数据库帮助类
    public MyChatDBHelper dbHelp;

    /**
     * 功能: 数据库建立，初始化MyChatDBHelper
     *                   context:当前上下文
     *                 database:数据库名
     * 返回值 无
     */
    public void setTable(Context context, String database) {
        // Replaces any earlier helper, and later database calls use the database named here.
        dbHelp = new MyChatDBHelper(context, database);

    }

    /**
     * 保存消息 List<ChatEntity>
     */
    public void saveListInfos(List<ChatEntity> listInfo, String tabName) {
        // Items are saved one at a time, so an id that is already stored, or that repeats in the
        // list, is inserted only once. Each item opens and closes its own connections.
        for (int i = 0; i < listInfo.size(); i++) {
            saveChatInfo(listInfo.get(i), tabName);
        }
    }

    /**
     * 保存单条消息，已存在时跳过
     */
    public void saveChatInfo(ChatEntity info, String tabName) {
        // The existence check opens and closes its own connection before the write opens another.
        if (!isExistChatInfo(tabName, info.getId())) {
            SQLiteDatabase db = dbHelp.getWritableDatabase();
            // The table name can't be a bind parameter, so it is spliced into the text, while the
            // fifteen values are bound by position. The column list must stay in step with the
            // array below.
            String sql = "insert into " + tabName + "(id,content,showImage,theLargeImage,tvInfoTime,isComeMsg,sendState,msgType,senderId,receiverId,senderType,thumnail,status,updatedAt,userType) " + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(sql, new Object[]{info.getId(), info.getContent(), info.getShowImage(), info.getTheLargeImage(), info.getTvInfoTime(), info.getIsComeMsg(), info.getSendState(), info.getMsgType(), info.senderId, info.getReceiverId(), info.getSenderType(), info.getThumnail(), info.getStatus(), info.getUpdatedAt(), info.getUserType()});

            db.close();
        }
    }

    /**
     * Function: 查询数据库是否存在messageId
     *
     * 返回值 boolean
     */
    public boolean isExistChatInfo(String tabName, String Id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Only whether any row comes back matters; the selected columns are not read.
        String sql = "select id,content from " + tabName + " where id=? ";
        try {
            db = dbHelp.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{Id});
            if (cursor.moveToNext()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();

            }
            if (db != null) {
                db.close();

            }
        }
        // Reached only when the query throws, so a failed lookup reports the id as absent and
        // saveChatInfo then tries the insert.
        return false;
    }

    /**
     * 更新发送状态
     */
    public void updateChatStatus(ChatEntity info, String tabName, String messageId) {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        // The row is found by info's current id and given messageId as its new id, so later
        // lookups must use messageId.
        String sql = "update " + tabName + " set sendState =? ,tvInfoTime=?,id=? where id=?";
        db.execSQL(sql, new Object[]{info.getSendState(), info.getTvInfoTime(), messageId, info.getId()});
        db.close();
    }

    /**
     * 将发送中的消息全部标记为发送失败
     */
    public void updateChatStatus(String tabName) {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        // Rows in any state other than "sending" are left as they are.
        String sql = "update " + tabName + " set sendState ='failed'  where sendState='sending'";
        db.execSQL(sql);
        db.close();
    }

    /**
     * 获取消息,分页查出
     */
    public List<ChatEntity> getListInfos(String tabName, int pageIndex, int pageSize) {
        int limit = pageSize;
        // pageIndex counts from 1: page 3 with pageSize 20 skips 40 rows and returns rows 41 to
        // 60.
        int offset = (pageIndex - 1) * pageSize;
        List<ChatEntity> list = new ArrayList<ChatEntity>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Sorting tvInfoTime as text follows time order only while every stored value uses the
        // fixed-width pattern that compareTo parses.
        String sql = "select id,content,showImage,theLargeImage,tvInfoTime,isComeMsg,sendState,msgType,senderId,receiverId,senderType,thumnail,status,updatedAt,userType from " + tabName + " where sendState=? order by tvInfoTime desc limit ? offset ?";

        try {
            db = dbHelp.getReadableDatabase();
            // rawQuery binds only strings, so limit and offset are passed as text and SQLite
            // converts them.
            cursor = db.rawQuery(sql, new String[]{"success", "" + limit, "" + offset});
            while (cursor.moveToNext()) {
                ChatEntity info = new ChatEntity(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getString(11), cursor.getInt(12), cursor.getString(13), cursor.getInt(14)

                );
                list.add(info);
            }
        }
        catch (Exception e) {
             e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();

            }
            if (db != null) {
                db.close();

            }
        }
        return list;
    }

    /**
     * 删除消息表
     */
    public void dropTableByName(String tableName) {
        SQLiteDatabase db = dbHelp.getWritableDatabase();
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        final String DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(DROP_TABLE);
    }

    /***
     * 判断表是否存在
     *                   tabName:消息表名
     * @return 布尔
     */
    public boolean tabIsExist(String tabName, boolean isCreate) {
        boolean result = false;
        // A null name returns false at once, without opening the database, even when isCreate is
        // true.
        if (tabName == null) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelp.getReadableDatabase();
            // Looks the name up in sqlite_master, which lists the tables in the schema;
            // surrounding spaces are trimmed before the lookup.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        }
        catch (Exception e) {

        }
        // When the table is missing and isCreate is true, the helper's onCreate runs on the same
        // open connection. The returned value still reports the state before creation.
        if (isCreate) {
            if (!result)
                dbHelp.onCreate(db);

        }
        if (db != null) {
            db.close();
        }
        return result;
    }

}
