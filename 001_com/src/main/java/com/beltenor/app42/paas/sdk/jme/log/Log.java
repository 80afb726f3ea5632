/*
 * Turns a JSON reply into a response that also holds one Message per element of the reply's
 * optional "messages" array, kept in array order.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Log messages that a call wrote or fetched.
 */
public class Log extends App42Response {

	private final Vector messageList = new Vector();

	public Log(JSONObject json) {
		super(json);
		JSONArray messages = json.optJSONArray("messages");
		// A missing or non-array "messages" value leaves the list empty instead of failing; each
		// element must be an object with all four keys, or the org.json getters throw.
		for (int i = 0; messages != null && i < messages.length(); i++) {
			messageList.addElement(new Message(messages.getJSONObject(i)));
		}
	}

	/**
	 * Returns the held Vector itself, so changes a caller makes show up in this Log.
	 */
	public Vector getMessageList() {
		return messageList;
	}

	/**
	 * One log message: its text, module, level (INFO, DEBUG, ERROR or FATAL) and time.
	 */
	public static class Message {

		private final String message;

		private final String module;

		private final String type;

		private final Date logTime;

		Message(JSONObject json) {
			message = json.getString("message");
			module = json.getString("module");
			type = json.getString("type");
			// logTime is read as milliseconds since the epoch, the unit Date(long) expects.
			logTime = new Date(json.getLong("logTime"));
		}

		public String getMessage() {
			return message;
		}

		public String getModule() {
			return module;
		}

		public String getType() {
			return type;
		}

		public Date getLogTime() {
			return logTime;
		}
	}
}
