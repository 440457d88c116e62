/*
 * Stands in for the app's missing util.SocketClient (not in the first commit): one shared
 * connection to the chat socket server (BackService.HOST and PORT), on which ImChatService sends
 * its heartbeat lines.
 */
package com.belleren.baoyanghui.util;

import com.belleren.baoyanghui.ui.msg.BackService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketClient {

	private static SocketClient instance;

	private Socket socket;

	private SocketClient() {
	}

	public static synchronized SocketClient getInstance() {
		if (instance == null) {
			instance = new SocketClient();
		}
		return instance;
	}

	/**
	 * Sends msg as one line ("\r\n" ended, as BackService does), connecting first when there is
	 * no open connection.
	 */
	public synchronized void sendMsg(String msg) throws IOException {
		if (socket == null || socket.isClosed()) {
			socket = new Socket(BackService.HOST, BackService.PORT);
		}
		OutputStream os = socket.getOutputStream();
		os.write((msg + "\r\n").getBytes("UTF-8"));
		os.flush();
	}

	/** Closes the connection; the next getInstance() starts afresh. */
	public void closeSocket() {
		synchronized (SocketClient.class) {
			instance = null;
		}
		synchronized (this) {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
