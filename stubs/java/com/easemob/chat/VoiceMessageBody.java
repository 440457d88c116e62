// Stand-in for the Easemob chat SDK's VoiceMessageBody (a recorded voice file and its length in seconds).
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	private int length;

	public VoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.fileName = voiceFile.getName();
		this.length = length;
	}

	VoiceMessageBody(String localUrl, String fileName, int length) {
		this.localUrl = localUrl;
		this.fileName = fileName;
		this.length = length;
	}

	/** The length in seconds. */
	public int getLength() {
		return length;
	}
}
