// Stand-in for the Easemob chat SDK's MessageBody (the content of an EMMessage: text, voice or image).
package com.easemob.chat;

public abstract class MessageBody {
}
