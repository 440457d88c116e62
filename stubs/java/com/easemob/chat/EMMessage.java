// Stand-in for the Easemob chat SDK's EMMessage (one chat message: sender, receiver, chat type, type and body, time, direction, status).
package com.easemob.chat;

/**
 * The enum ordinals are what the device-side store keeps in its msgdir and status columns.
 */
public class EMMessage {

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum Type {
		TXT, IMAGE, VOICE
	}

	public Direct direct = Direct.SEND;

	public Status status = Status.CREATE;

	public boolean isAcked = false;

	public boolean isDelivered = false;

	private ChatType chatType = ChatType.Chat;

	private String from;

	private String to;

	private String msgId;

	private long msgTime;

	private Type type = Type.TXT;

	private MessageBody body;

	EMMessage(String from, String to) {
		this.from = from;
		this.to = to;
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * A new message from the logged-in chat user, not yet sent; setReceipt names its receiver
	 * (a chat user name, or a group id for a GroupChat message) and addBody its content.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(EMChatManager.getInstance().getCurrentUser(), null);
		message.type = type;
		message.msgId = java.util.UUID.randomUUID().toString();
		return message;
	}

	public Type getType() {
		return type;
	}

	void setType(Type type) {
		this.type = type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String username) {
		this.to = username;
	}

	public String getMsgId() {
		return msgId;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
}
