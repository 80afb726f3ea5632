/*
 * Turns one JSON answer into the database name, the collection name and a Vector of documents,
 * with one JSONDocument built per element of the docs array, in array order. Top-level fields are
 * optional, but each document must carry docId, doc, createdAt and updatedAt or its constructor
 * throws.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42Response;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON documents of one collection of a database, as a call answered them.
 */
public class Storage extends App42Response {

	private final String dbName;

	private final String collectionName;

	private final Vector jsonDocList = new Vector();

	public Storage(JSONObject json) {
		super(json);
		// optString with a null default makes a missing db or collection read back as null, not as
		// an empty string.
		dbName = json.optString("db", null);
		collectionName = json.optString("collection", null);
		JSONArray docs = json.optJSONArray("docs");
		// The null test sits in the loop condition, so an answer without docs gives an empty list
		// instead of failing.
		for (int i = 0; docs != null && i < docs.length(); i++) {
			jsonDocList.addElement(new JSONDocument(docs.getJSONObject(i)));
		}
	}

	public String getDbName() {
		return dbName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	/** A Vector of Storage.JSONDocument. */
	public Vector getJsonDocList() {
		// Returns the live Vector, so changes a caller makes to it show up in later calls.
		return jsonDocList;
	}

	/**
	 * One document: its id, its JSON text, its times and its access list (user name to
	 * permission).
	 */
	public static class JSONDocument {

		private final String docId;

		private final String jsonDoc;

		private final Date createdAt;

		private final Date updatedAt;

		private final Hashtable aclList = new Hashtable();

		JSONDocument(JSONObject json) {
			docId = json.getString("docId");
			jsonDoc = json.getJSONObject("doc").toString();
			createdAt = new Date(json.getLong("createdAt"));
			updatedAt = new Date(json.getLong("updatedAt"));
			JSONObject acl = json.optJSONObject("acl");
			// With no acl object the iterator is null and the loop never runs, which leaves the
			// table empty.
			for (Iterator i = acl == null ? null : acl.keys(); i != null && i.hasNext();) {
				String user = (String) i.next();
				aclList.put(user, acl.getString(user));
			}
		}

		public String getDocId() {
			return docId;
		}

		public String getJsonDoc() {
			return jsonDoc;
		}

		public Date getCreatedAt() {
			return createdAt;
		}

		public Date getUpdatedAt() {
			return updatedAt;
		}

		public Hashtable getAclList() {
			return aclList;
		}
	}
}
