/*
 * Each synchronous method builds a path through path, and through doc for a single document, along
 * with an optional query table and an optional JSON body. It passes these to the inherited call
 * and wraps the JSON answered in Storage or App42Response; mapReduce hands back text instead.
 * Finds by query, finds by location and map-reduce POST their criteria in the body, while key and
 * value travel as query parameters. Each asynchronous overload starts a new worker thread that
 * holds this service and its arguments and later calls the matching synchronous method.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * JSON documents kept in collections of databases: insert, find (all, by id, by key and value,
 * by query, by location), update, delete, access lists and map-reduce. A find that finds no
 * document fails with 404. Every method has an asynchronous form that takes an App42CallBack last.
 */
public class StorageService extends App42Service {

	public StorageService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/** Inserts the JSON object in the text json. */
	public Storage insertJSONDocument(String dbName, String collectionName, String json) {
		// The document is sent as text under json and is not parsed here; the empty suffix targets
		// the collection path itself.
		return storage("POST", dbName, collectionName, "", null, new JSONObject().put("json", json));
	}

	public Storage insertJSONDocument(String dbName, String collectionName, org.json.jme.JSONObject json) {
		// Converting the jme JSONObject to text and delegating makes both overloads send the same
		// body.
		return insertJSONDocument(dbName, collectionName, json.toString());
	}

	public Storage findAllDocuments(String dbName, String collectionName) {
		return storage("GET", dbName, collectionName, "", null, null);
	}

	public App42Response findAllDocumentsCount(String dbName, String collectionName) {
		// Answers App42Response rather than Storage, so the answer is not read for documents;
		// /count is appended after the collection.
		return new App42Response(call("GET", path(dbName, collectionName, "/count"), null, null));
	}

	public Storage findAllDocuments(String dbName, String collectionName, Integer max, Integer offset) {
		// Nested param calls fill one table: the inner call adds max to a fresh Hashtable and the
		// outer call adds offset to the table it returns, so max 10 and offset 20 end up in one
		// query holding both.
		return storage("GET", dbName, collectionName, "", param(param(new Hashtable(), "max", max), "offset", offset), null);
	}

	public Storage findDocumentById(String dbName, String collectionName, String docId) {
		// The path ends in /doc/ and the encoded id, the same prefix that update, delete and the
		// access-list calls use.
		return storage("GET", dbName, collectionName, doc(docId), null, null);
	}

	/** The documents whose key has that value. */
	public Storage findDocumentByKeyValue(String dbName, String collectionName, String key, String value) {
		// Same path and method as findAllDocuments; only the key and value query parameters
		// differ.
		return storage("GET", dbName, collectionName, "", keyValue(key, value), null);
	}

	public Storage findDocumentsByQuery(String dbName, String collectionName, Query query) {
		// Both narrower query finds pass null for what they omit and end in
		// findDocsWithQueryPagingOrderBy.
		return findDocsWithQueryPagingOrderBy(dbName, collectionName, query, null, null, null, null);
	}

	public Storage findDocumentsByQueryWithPaging(String dbName, String collectionName, Query query, Integer max, Integer offset) {
		return findDocsWithQueryPagingOrderBy(dbName, collectionName, query, max, offset, null, null);
	}

	/** type is ASCENDING or DESCENDING, the order of the values of orderByKey. */
	public Storage findDocsWithQueryPagingOrderBy(String dbName, String collectionName, Query query, Integer max, Integer offset,
			String orderByKey, String type) {
		// org.json's put removes a key whose value is null, so omitted paging or ordering leaves
		// those keys out of the body. A null query throws NullPointerException at toJSON before
		// any request is made.
		return storage("POST", dbName, collectionName, "/query", null, new JSONObject().put("query", query.toJSON()).put("max", max)
				.put("offset", offset).put("orderBy", orderByKey).put("order", type));
	}

	/** Replaces each document whose key has that value by the JSON object in newJsonDoc. */
	public Storage updateDocumentByKeyValue(String dbName, String collectionName, String key, String value, String newJsonDoc) {
		// PUT with the key and value as query parameters and the new document as text in the body.
		return storage("PUT", dbName, collectionName, "", keyValue(key, value), new JSONObject().put("json", newJsonDoc));
	}

	public Storage updateDocumentByDocId(String dbName, String collectionName, String docId, String newJsonDoc) {
		return storage("PUT", dbName, collectionName, doc(docId), null, new JSONObject().put("json", newJsonDoc));
	}

	public App42Response deleteDocumentById(String dbName, String collectionName, String docId) {
		return new App42Response(call("DELETE", path(dbName, collectionName, doc(docId)), null, null));
	}

	/** The JSON text of the map; made here, with no call to the cloud. */
	public String getJsonFromMap(Hashtable map) {
		// A Hashtable is a Map, so org.json builds the object from its entries; nothing is sent.
		return new JSONObject(map).toString();
	}

	public Storage insertJsonDocUsingMap(String dbName, String collectionName, Hashtable map) {
		// The map becomes text first, so the body matches the one insertJSONDocument sends for the
		// same JSON.
		return insertJSONDocument(dbName, collectionName, getJsonFromMap(map));
	}

	/**
	 * Runs the JavaScript mapFunction on each document (as this; it calls emit(key, value)) and
	 * reduceFunction(key, values) on the values of each key emitted more than once. Answers the
	 * JSON text of the array of {"_id": key, "value": value}.
	 */
	public String mapReduce(String dbName, String collectionName, String mapFunction, String reduceFunction) {
		// Both functions go as text in the body. getJSONArray throws if the answer has no result
		// array, and the array comes back as text rather than parsed.
		return call("POST", path(dbName, collectionName, "/mapreduce"), null,
				new JSONObject().put("map", mapFunction).put("reduce", reduceFunction)).getJSONArray("result").toString();
	}

	/** Gives the users of aclList (user name to permission, e.g. READ or WRITE) access to the document. */
	public Storage grantAccessOnDoc(String dbName, String collectionName, String docId, Hashtable aclList) {
		// The table goes into the body under acl; only the /acl/grant suffix tells this call apart
		// from revokeAccessOnDoc.
		return storage("POST", dbName, collectionName, doc(docId) + "/acl/grant", null, new JSONObject().put("acl", aclList));
	}

	public Storage revokeAccessOnDoc(String dbName, String collectionName, String docId, Hashtable aclList) {
		return storage("POST", dbName, collectionName, doc(docId) + "/acl/revoke", null, new JSONObject().put("acl", aclList));
	}

	public App42Response deleteAllDocuments(String dbName, String collectionName) {
		// The empty suffix and the absence of a query make this delete act on the whole collection
		// path.
		return new App42Response(call("DELETE", path(dbName, collectionName, ""), null, null));
	}

	/** Deletes the documents whose key has value (compared as text). */
	public App42Response deleteDocumentsByKeyValue(String dbName, String collectionName, String key, Object value) {
		// Same path as deleteAllDocuments; the key and value query is all that sets the two apart.
		return new App42Response(call("DELETE", path(dbName, collectionName, ""), keyValue(key, value), null));
	}

	public Storage findDocumentsByLocation(String dbName, String collectionName, GeoQuery query) {
		// The GeoQuery's JSON is the whole body, not nested under a key as the query in
		// findDocsWithQueryPagingOrderBy is.
		return storage("POST", dbName, collectionName, "/geo", null, query.toJSON());
	}

	private Storage storage(String method, String dbName, String collectionName, String rest, Hashtable query, JSONObject body) {
		// Every Storage result passes through here: first the path is built, then call runs, then
		// the Storage constructor parses the answer.
		return new Storage(call(method, path(dbName, collectionName, rest), query, body));
	}

	private static Hashtable keyValue(String key, Object value) {
		// A null value stays null; any other value is turned to text with toString, so an Integer
		// 5 is sent as "5".
		return param(param(new Hashtable(), "key", key), "value", value == null ? null : value.toString());
	}

	private static String doc(String docId) {
		// Only the id goes through encode; the /doc/ prefix stays literal.
		return "/doc/" + encode(docId);
	}

	private static String path(String dbName, String collectionName, String rest) {
		// Names are encoded one at a time with literal slashes between them, and rest is appended
		// as given, so it must be empty or start with a slash. For example, rest /count yields
		// storage/, then the encoded db, a slash, the encoded collection, and /count.
		return "storage/" + encode(dbName) + "/" + encode(collectionName) + rest;
	}

	public void insertJSONDocument(String dbName, String collectionName, String json, App42CallBack callBack) {
		// Returns once the thread has started, without waiting for the request; each call starts
		// its own thread.
		new InsertJSONDocumentThread(this, dbName, collectionName, json, callBack).start();
	}

	public void insertJSONDocument(String dbName, String collectionName, org.json.jme.JSONObject json, App42CallBack callBack) {
		// Uses its own thread class for the jme JSONObject rather than converting it to text here.
		new InsertJSONDocumentFromObjectThread(this, dbName, collectionName, json, callBack).start();
	}

	public void findAllDocuments(String dbName, String collectionName, App42CallBack callBack) {
		new FindAllDocumentsThread(this, dbName, collectionName, callBack).start();
	}

	public void findAllDocumentsCount(String dbName, String collectionName, App42CallBack callBack) {
		new FindAllDocumentsCountThread(this, dbName, collectionName, callBack).start();
	}

	public void findAllDocuments(String dbName, String collectionName, Integer max, Integer offset, App42CallBack callBack) {
		new FindAllDocumentsPagedThread(this, dbName, collectionName, max, offset, callBack).start();
	}

	public void findDocumentById(String dbName, String collectionName, String docId, App42CallBack callBack) {
		new FindDocumentByIdThread(this, dbName, collectionName, docId, callBack).start();
	}

	public void findDocumentByKeyValue(String dbName, String collectionName, String key, String value, App42CallBack callBack) {
		new FindDocumentByKeyValueThread(this, dbName, collectionName, key, value, callBack).start();
	}

	public void findDocumentsByQuery(String dbName, String collectionName, Query query, App42CallBack callBack) {
		new FindDocumentsByQueryThread(this, dbName, collectionName, query, callBack).start();
	}

	public void findDocumentsByQueryWithPaging(String dbName, String collectionName, Query query, Integer max, Integer offset,
			App42CallBack callBack) {
		new FindDocumentsByQueryWithPagingThread(this, dbName, collectionName, query, max, offset, callBack).start();
	}

	public void findDocsWithQueryPagingOrderBy(String dbName, String collectionName, Query query, Integer max, Integer offset,
			String orderByKey, String type, App42CallBack callBack) {
		new FindDocsWithQueryPagingOrderByThread(this, dbName, collectionName, query, max, offset, orderByKey, type, callBack).start();
	}

	public void updateDocumentByKeyValue(String dbName, String collectionName, String key, String value, String newJsonDoc,
			App42CallBack callBack) {
		new UpdateDocumentByKeyValueThread(this, dbName, collectionName, key, value, newJsonDoc, callBack).start();
	}

	public void updateDocumentByDocId(String dbName, String collectionName, String docId, String newJsonDoc, App42CallBack callBack) {
		new UpdateDocumentByDocIdThread(this, dbName, collectionName, docId, newJsonDoc, callBack).start();
	}

	public void deleteDocumentById(String dbName, String collectionName, String docId, App42CallBack callBack) {
		new DeleteDocumentByIdThread(this, dbName, collectionName, docId, callBack).start();
	}

	public void getJsonFromMap(Hashtable map, App42CallBack callBack) {
		new GetJsonFromMapThread(this, map, callBack).start();
	}

	public void insertJsonDocUsingMap(String dbName, String collectionName, Hashtable map, App42CallBack callBack) {
		new InsertJsonDocUsingMapThread(this, dbName, collectionName, map, callBack).start();
	}

	public void mapReduce(String dbName, String collectionName, String mapFunction, String reduceFunction, App42CallBack callBack) {
		new MapReduceThread(this, dbName, collectionName, mapFunction, reduceFunction, callBack).start();
	}

	public void grantAccessOnDoc(String dbName, String collectionName, String docId, Hashtable aclList, App42CallBack callBack) {
		new GrantAccessOnDocThread(this, dbName, collectionName, docId, aclList, callBack).start();
	}

	public void revokeAccessOnDoc(String dbName, String collectionName, String docId, Hashtable aclList, App42CallBack callBack) {
		// The table is handed over uncopied to RevokeAccessOnDocThread, whose run reads it later
		// on another thread.
		new RevokeAccessOnDocThread(this, dbName, collectionName, docId, aclList, callBack).start();
	}

	public void deleteAllDocuments(String dbName, String collectionName, App42CallBack callBack) {
		new DeleteAllDocumentsThread(this, dbName, collectionName, callBack).start();
	}

	public void deleteDocumentsByKeyValue(String dbName, String collectionName, String key, Object value, App42CallBack callBack) {
		new DeleteDocumentsByKeyValueThread(this, dbName, collectionName, key, value, callBack).start();
	}

	public void findDocumentsByLocation(String dbName, String collectionName, GeoQuery query, App42CallBack callBack) {
		// Like the other asynchronous forms, this does not wait for the location search.
		new FindDocumentsByLocationThread(this, dbName, collectionName, query, callBack).start();
	}
}
