package com.easemob.chatuidemo;

/**
 * Constants of the chat UI: broadcast actions and the base of the chat REST service.
 */
public class Constant {
	/** 账号在别处登录时发出的广播 */
	public static final String CHAT_CONFLICT = "com.easemob.chatuidemo.CHAT_CONFLICT";
	/** 更新会话列表的广播 */
	public static final String UPADDA_CHATLIST = "com.easemob.chatuidemo.UPADDA_CHATLIST";
	/**
	 * Base of the chat REST service ("messages", "chatfiles" are appended). It is served by the
	 * app's server under "easemob/", at the one server address setting.
	 */
	public static final String EASEMOB_UTL = System.getProperty("server.url", "http://127.0.0.1:18080") + "/easemob/";
}
