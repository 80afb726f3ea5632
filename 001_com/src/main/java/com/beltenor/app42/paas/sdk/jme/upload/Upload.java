package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Base64;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files that a call answered.
 */
public class Upload extends App42Response {

	private final Vector fileList = new Vector();

	public Upload(JSONObject json) {
		super(json);
		JSONArray files = json.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			fileList.addElement(new File(files.getJSONObject(i)));
		}
	}

	/** A Vector of Upload.File. */
	public Vector getFileList() {
		return fileList;
	}

	/**
	 * One file: its name, the user it belongs to (null for the app's own), its type and
	 * description, the users it is shared with, and its bytes where the call fetched a file.
	 */
	public static class File {

		private final String name;

		private final String userName;

		private final String type;

		private final String description;

		private final Vector sharedWith = new Vector();

		private final byte[] content;

		File(JSONObject json) {
			name = json.getString("name");
			userName = json.optString("userName", null);
			type = json.getString("type");
			description = json.optString("description", null);
			JSONArray shared = json.optJSONArray("sharedWith");
			for (int i = 0; shared != null && i < shared.length(); i++) {
				sharedWith.addElement(shared.getString(i));
			}
			content = json.has("content") ? Base64.getDecoder().decode(json.getString("content")) : null;
		}

		public String getName() {
			return name;
		}

		public String getUserName() {
			return userName;
		}

		public String getType() {
			return type;
		}

		public String getDescription() {
			return description;
		}

		/** A Vector of the user names the file is shared with. */
		public Vector getSharedWith() {
			return sharedWith;
		}

		/** The file's bytes; null in lists. */
		public byte[] getContent() {
			return content;
		}
	}
}
