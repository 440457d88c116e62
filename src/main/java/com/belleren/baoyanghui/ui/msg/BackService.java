/*
 * Keeps one line-based TCP connection to the chat server at HOST and PORT, which come from system
 * properties with local defaults, and relays traffic between that connection and the app. onCreate
 * starts InitSocketThread, whose initSocket opens the socket, starts a ReadThread on it and sends
 * an initial command 0 message; the heartbeat starts on a private HandlerThread only when that
 * send succeeds. Bound clients send through the IBackService binder, which calls the synchronized
 * sendMsg that the heartbeat also uses. ReadThread turns each incoming line into a local broadcast
 * chosen by its command, storing chat messages in a per-sender table first. heartBeatFlag, cleared
 * in onDestroy, stops the heartbeat from reposting and reconnects from being scheduled.
 */
package com.belleren.baoyanghui.ui.msg;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.chatuidemo.activity.SysMessageActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.entity.ChatEntity;
import com.belleren.baoyanghui.util.GetBitmapTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BackService extends Service {
    /**
     * Serves as the heartbeat period, the idle time before a ping is sent, and the delay before a
     * reconnect attempt.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000L;//每隔10秒进行一次对长连接的心跳检测
    public static final String HOST = System.getProperty("chat.host", "127.0.0.1");
    public static final int PORT = Integer.getInteger("chat.port", 18081);
    /**
     * Volatile because onDestroy clears it on the main thread while the heartbeat and connect
     * threads read it.
     */
    volatile boolean heartBeatFlag = true;
    private static final String TAG = "BackService";
    public static final String HEART_BEAT_ACTION = "com.belleren.baoyanghui.heart_beat_ACTION";
    public static final String MESSAGE_SUCCESS_ACTION = "com.belleren.baoyanghui.message_SUCCESS_ACTION";
    public static final String MESSAGE_FAILURE_ACTION = "com.belleren.baoyanghui.message_FAILURE_ACTION";
    public static final String SOCKET_OFFLINE_ACTION = "com.belleren.baoyanghui.socket_offline_ACTION";
    public static final String UPDATE_MSGLIST_ACTION="com.belleren.baoyanghui.update_msglist_ACTION";

    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Replaced on each connect; sendMsg and the heartbeat read it, and releaseLastSocket closes
     * it.
     */
    private WeakReference<Socket> mSocket;

    private ReadThread mReadThread;
    /**
     * Built during field initialization, so the heartbeat thread starts with the service object;
     * every posted heartbeat and reconnect task runs on that thread, not on the main thread.
     */
    private Handler mHandler = new Handler(newHeartBeatLooper());

    private static Looper newHeartBeatLooper() {
        HandlerThread thread = new HandlerThread("heartbeat");
        thread.start();
        return thread.getLooper();
    }

    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A ping goes out only after a full idle period. With the last send at 4 s and this
            // run at 10 s, 6 s < 10 s, so the run just reposts. sendMsg updates sendTime, so chat
            // traffic also counts as keep-alive.
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
                boolean isSuccess = sendMsg("{\"command\":-1}", "");//发送心跳包
    		 	System.out.println("heartBeatRunnable");
                // A failed send means the connection is gone. The heartbeat stops, because this
                // run returns without reposting; the reader and socket are closed, and a new
                // connect thread starts, which restarts the heartbeat once its first message goes
                // out.
                if (!isSuccess) {
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mReadThread.release();
                    releaseLastSocket(mSocket);
                    new InitSocketThread().start();
                    return;
                }
            }
            if (heartBeatFlag) {
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };
    /**
     * Set by each successful sendMsg on the sending thread and read on the heartbeat thread, hence
     * volatile.
     */
    public volatile long sendTime = 0L;

    /**
     * Binder entry point for bound clients; calls arrive on binder threads and go straight to
     * sendMsg.
     */
    private IBackService.Stub iBackService = new IBackService.Stub() {

        @Override
        public boolean sendMessage(String message, String msgId) throws RemoteException {
            return sendMsg(message, msgId);
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return iBackService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new InitSocketThread().start();
        Log.e("======================","启动聊天服务======================");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(BackService.this);

    }

   
    /**
     * Writes one message as a line ending in \r\n, the same line framing ReadThread relies on when
     * reading. synchronized keeps heartbeat, initial and client writes from interleaving on the
     * stream. Returns false when there is no socket, the socket is closed or its output is shut
     * down. On a write exception it also broadcasts MESSAGE_FAILURE_ACTION, but only for a
     * non-empty msgId, so heartbeats and the initial message fail silently.
     */
    public synchronized boolean sendMsg(String msg, String msgId) {
        if (null == mSocket || null == mSocket.get()) {
            return false;
        }
        Socket soc = mSocket.get();
        try {
            if (!soc.isClosed() && !soc.isOutputShutdown()) {
                OutputStream os = soc.getOutputStream();
                String message = msg + "\r\n";
                os.write(message.getBytes());
                os.flush();
                sendTime = System.currentTimeMillis();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("==================","发送的时候出现异常，说明socket被关闭了");
            if (!TextUtils.isEmpty(msgId)) {
                Intent intent = new Intent(MESSAGE_FAILURE_ACTION);
                intent.putExtra("msgId", msgId);
                mLocalBroadcastManager.sendBroadcast(intent);
            }


        }
        return false;
    }

    /**
     * Runs on an InitSocketThread because opening the socket blocks, and Android does not allow
     * network calls on the main thread.
     */
    private void initSocket() {
        try {
            Socket so = new Socket(HOST, PORT);
            mSocket = new WeakReference<Socket>(so);
            // If the service was destroyed while the connect was in progress, the new socket is
            // closed at once and no reader or heartbeat starts.
            if (!heartBeatFlag) {
                releaseLastSocket(mSocket);
                return;
            }
            mReadThread = new ReadThread(so);
            mReadThread.start();
            initSendMsg();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // A failed connect is retried after one period, for as long as heartBeatFlag stays
            // set.
            scheduleReconnect();
        } catch (IOException e) {
            e.printStackTrace();
            scheduleReconnect();
        }
    }

    private void scheduleReconnect() {
        if (heartBeatFlag) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new InitSocketThread().start();
                }
            }, HEART_BEAT_RATE);
        }
    }

    /**
     * Sends command 0 with usercode and a message object whose sender and receiver fields come
     * from MyApplication and SysMessageActivity statics. If building the JSON throws, whatever was
     * put so far is still sent. The heartbeat is scheduled only when this send succeeds.
     */
    private void initSendMsg() {
        new Thread() {
            public void run() {
            	JSONObject jsonObject = new JSONObject();
        		try {
        			jsonObject.put("command", 0);
        			jsonObject.put("usercode", MyApplication.getInstance().getUsercode());
        			
        			JSONObject jsonMsg=new JSONObject();
        			jsonMsg.put("senderId", MyApplication.getInstance().getCustomId());
        			jsonMsg.put("senderType", SysMessageActivity.senderType);
        			jsonMsg.put("receiverId", SysMessageActivity.receiverId);
        			jsonMsg.put("userType", SysMessageActivity.userType);
        			
        			jsonObject.putOpt("message", jsonMsg);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}

                try {
                	System.out.println("initSendMsg");
                    boolean returnMsg = sendMsg(jsonObject.toString(), "");
                    if (returnMsg) {
                        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                    }
                } catch (Exception e) {

                }

            }

            ;
        }.start();
    }


    /**
     * Null-safe for both the reference and its socket; closing the socket also makes a ReadThread
     * blocked in readLine leave with an exception.
     */
    private void releaseLastSocket(WeakReference<Socket> mSocket) {
        try {
            if (null != mSocket) {
                Socket sk = mSocket.get();
                if (sk != null && !sk.isClosed()) {
                    sk.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * Table of the most recently stored message; onDestroy updates the status of that table.
     */
    String tableN;
    /**
     * Builds a ChatEntity from a received line and saves it. A line that is not valid JSON is
     * appended to returnImgMsg, and the accumulated text is parsed instead; a line that parses
     * resets the buffer. A heartbeat (command -1) yields null and nothing is saved. msgType 1 is
     * an image: msgContent fills the content and image fields, thumnail fills the thumbnail, and a
     * GetBitmapTask is created for that file. Types 0, 2 and 3 set the content only. JSON errors
     * are caught here.
     */
    private ChatEntity recieveMsg(String returnMsg) {
        ChatEntity chatEntity = null;
        JSONObject jsonObject = null;
        try {
        	jsonObject = new JSONObject(returnMsg);
			returnImgMsg = "";
		} catch (Exception e1) {
			try {
				returnImgMsg += returnMsg;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
        try {
			if(!TextUtils.isEmpty(returnImgMsg)){
				jsonObject = new JSONObject(returnImgMsg);
			}
			if (null != jsonObject && jsonObject.getInt("command")!=-1) {
				JSONObject msgObject = jsonObject.getJSONObject("message");
				chatEntity = new ChatEntity();
				chatEntity.setId("" + msgObject.getInt("id"));
				chatEntity.setTvInfoTime(msgObject.getString("createdAt"));
				chatEntity.setMsgType("" + msgObject.getInt("msgType"));
				chatEntity.setReceiverId(msgObject.getInt("receiverId"));
				chatEntity.setSenderId(msgObject.getInt("senderId"));
				chatEntity.setSenderType(msgObject.getInt("senderType"));
				chatEntity.setStatus(msgObject.getInt("status"));
				chatEntity.setUpdatedAt(msgObject.getString("updatedAt"));
				chatEntity.setUserType(msgObject.getInt("userType"));

				chatEntity.setIsComeMsg("true");
				chatEntity.setSendState("success");
				
				if(msgObject.getInt("msgType")==1){
					chatEntity.setContent(msgObject.getString("msgContent"));
					chatEntity.setShowImage(msgObject.getString("msgContent"));
					chatEntity.setThumnail(
							msgObject.getString("thumnail"));
					chatEntity.setTheLargeImage(msgObject.getString("msgContent"));
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("operate", "GET");
					params.put("request_content", "download");
					params.put("file_name", msgObject.getString("msgContent"));
					new GetBitmapTask(BackService.this, params,msgObject.getString("msgContent"));
					 
				}else if(msgObject.getInt("msgType")==0){
					chatEntity.setContent(msgObject.getString("msgContent"));
				}else if(msgObject.getInt("msgType")==2){
					chatEntity.setContent(msgObject.getString("msgContent"));
				}else if(msgObject.getInt("msgType")==3){
					chatEntity.setContent(msgObject.getString("msgContent"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // 保存到数据库
        if(chatEntity!=null){
        	ChatEntity entity = new ChatEntity();
            //表名: table_用户id_发送者id
        	String tableName = "table_"+MyApplication.getInstance().getCustomId()+"_"+chatEntity.getSenderId();
        	// For customId 12 and senderId 7 the table is table_12_7.
        	tableN = tableName;
        	entity.setTable(BackService.this,tableName);
        	boolean tabIs = entity.tabIsExist(tableName, true);
        	if(!tabIs){
        	}
        	entity.saveChatInfo(chatEntity,tableName);
        }
        return chatEntity;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so a heartbeat or reconnect task that is already running will not post
        // again.
        heartBeatFlag = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(heartBeatRunnable);
            // Quitting the looper ends the heartbeat thread and drops any pending heartbeat or
            // reconnect task.
            mHandler.getLooper().quit();
        }
        if (mReadThread != null) {
            mReadThread.release();
        }
        releaseLastSocket(mSocket);
        //修改消息状态未读为已读
        ChatEntity entity = new ChatEntity();
        // Only the table of the last received message is updated.
        boolean tabIs = entity.tabIsExist(tableN, false);
		if(tabIs){
			entity.updateChatStatus(tableN);
		}
    }

    /**
     * Connect thread; each attempt gets its own thread because the Socket constructor blocks until
     * the connection is made or fails.
     */
    class InitSocketThread extends Thread {
        @Override
        public void run() {
            super.run();
            initSocket();
        }
    }

    /**
     * Reads the socket line by line until it is closed, its input is shut down, release() is
     * called, or readLine returns null at end of stream.
     */
    class ReadThread extends Thread {

        private WeakReference<Socket> mWeakSocket;
        private boolean isStart = true;

        public ReadThread(Socket socket) {
            mWeakSocket = new WeakReference<Socket>(socket);
        }

        /**
         * Stops the loop and closes the socket, which also unblocks a pending readLine.
         */
        public void release() {
            isStart = false;
            releaseLastSocket(mWeakSocket);
        }

        @Override
        public void run() {
            super.run();
            Socket socket = mWeakSocket.get();
            if (null != socket) {
                try {
                    InputStream is = socket.getInputStream();
                    // One message a line, as sendMsg writes them ("\r\n" ended).
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    while (!socket.isClosed() && !socket.isInputShutdown() && isStart && ((line = reader.readLine()) != null)) {
                        if (line.trim().length() > 0) {
                            String message = line.trim();
                            // A line that is not JSON or has no command stays at 0, matches no
                            // branch, and is only logged.
                            int command=0;
                            try {
								JSONObject jsonObject = new JSONObject(message);
								command = jsonObject.getInt("command");
							} catch (Exception e) {
							}
                            Log.e(TAG, message);
                            // Command -1 is a heartbeat echo, 99 a failed send (msgId taken from
                            // the line's id), 1 an incoming chat message stored before its
                            // broadcast, and 98 offline. Each goes out through
                            // LocalBroadcastManager, so only receivers inside this app see it.
                            if (command== -1) {

                                Intent intent = new Intent(HEART_BEAT_ACTION);
                                intent.putExtra("message", message);
                                mLocalBroadcastManager.sendBroadcast(intent);
                            }
                            else if (command== 99) {

                                Intent intent = new Intent(MESSAGE_FAILURE_ACTION);
                                intent.putExtra("message", message);
                                try { intent.putExtra("msgId", new JSONObject(message).optString("id")); } catch (Exception e) { }
                                mLocalBroadcastManager.sendBroadcast(intent);
                            }
                            else if (command == 1) {

                                ChatEntity chatEntity = recieveMsg(message);

                                Intent intent = new Intent(MESSAGE_SUCCESS_ACTION);
                                intent.putExtra("message", message);
                                intent.putExtra("chatEntity", chatEntity);
                                mLocalBroadcastManager.sendBroadcast(intent);
                            } 
                            else if (command == 98) {

                                Intent intent = new Intent(SOCKET_OFFLINE_ACTION);
                                mLocalBroadcastManager.sendBroadcast(intent);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Buffer for lines that did not parse as JSON; recieveMsg appends to it and clears it when a
     * line parses.
     */
    String returnImgMsg ="";
}
