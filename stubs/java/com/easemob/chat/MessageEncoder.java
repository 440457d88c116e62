// Stand-in for the Easemob chat SDK's MessageEncoder (turns an EMMessage into the msgbody JSON of the device-side store, and back).
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The msgbody column of the device-side store holds {"from":...,"to":...,"bodies":[body]}, the body
 * being {"type":"txt","msg":text}, {"type":"audio","filename":..,"localurl":..,"length":seconds}
 * or {"type":"img","filename":..,"localurl":..}.
 */
public class MessageEncoder {

	/**
	 * Returns null when the text is not such a JSON object.
	 */
	public static EMMessage getMsgFromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			EMMessage message = new EMMessage(obj.optString("from", null), obj.optString("to", null));
			JSONArray bodies = obj.optJSONArray("bodies");
			if (bodies != null && bodies.length() > 0) {
				JSONObject body = bodies.getJSONObject(0);
				String type = body.optString("type");
				if (type.equals("audio")) {
					message.setType(EMMessage.Type.VOICE);
					message.addBody(new VoiceMessageBody(body.optString("localurl"), body.optString("filename"),
							body.optInt("length")));
				} else if (type.equals("img")) {
					message.setType(EMMessage.Type.IMAGE);
					message.addBody(new ImageMessageBody(body.optString("localurl"), body.optString("filename")));
				} else {
					message.setType(EMMessage.Type.TXT);
					message.addBody(new TextMessageBody(body.optString("msg")));
				}
			}
			return message;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The msgbody JSON of a message, as getMsgFromJson reads it. */
	static String getJSONMsg(EMMessage message) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("from", message.getFrom());
			obj.put("to", message.getTo());
			JSONObject body = new JSONObject();
			MessageBody messageBody = message.getBody();
			if (messageBody instanceof VoiceMessageBody) {
				VoiceMessageBody voice = (VoiceMessageBody) messageBody;
				body.put("type", "audio");
				body.put("filename", voice.getFileName());
				body.put("localurl", voice.getLocalUrl());
				body.put("length", voice.getLength());
			} else if (messageBody instanceof ImageMessageBody) {
				ImageMessageBody image = (ImageMessageBody) messageBody;
				body.put("type", "img");
				body.put("filename", image.getFileName());
				body.put("localurl", image.getLocalUrl());
			} else {
				body.put("type", "txt");
				body.put("msg", messageBody == null ? "" : ((TextMessageBody) messageBody).getMessage());
			}
			JSONArray bodies = new JSONArray();
			bodies.put(body);
			obj.put("bodies", bodies);
			return obj.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
