// Stand-in for the Easemob chat SDK's ImageMessageBody (an image file).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
		this.fileName = imageFile.getName();
	}

	ImageMessageBody(String localUrl, String fileName) {
		this.localUrl = localUrl;
		this.fileName = fileName;
	}
}
