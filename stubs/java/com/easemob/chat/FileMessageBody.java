// Stand-in for the Easemob chat SDK's FileMessageBody (a message body that is a file on the device).
package com.easemob.chat;

public abstract class FileMessageBody extends MessageBody {

	String localUrl;

	String fileName;

	/** The file's path on this device. */
	public String getLocalUrl() {
		return localUrl;
	}

	public String getFileName() {
		return fileName;
	}
}
