/*
 * Checks JSON document storage against the CloudServer started once for the class, using one
 * shared StorageService and the "shop" database. The first test stores three documents, searches
 * them by id, key, query, location and map-reduce, and edits their access lists. It then updates
 * and deletes them until the collection is empty. The second test uses its own "misc" collection,
 * so the two tests do not touch each other's documents.
 */
package com.beltenor.app42.paas.sdk.jme.storage;

import static org.junit.Assert.assertEquals;

import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.stub.cloud.CloudServer;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class StorageServiceTest {

	private static final String DB = "shop";

	private static CloudServer server;

	private static StorageService storage;

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start();
		storage = StandIn.api().buildStorageService();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** The values of key in the documents, in order. */
	private static String values(Storage s, String key) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.getJsonDocList().size(); i++) {
			String doc = ((Storage.JSONDocument) s.getJsonDocList().elementAt(i)).getJsonDoc();
			b.append(i == 0 ? "" : " ").append(new JSONObject(doc).opt(key));
		}
		return b.toString();
	}

	/**
	 * The id of the first document in the result.
	 */
	private static String id(Storage s) {
		return ((Storage.JSONDocument) s.getJsonDocList().elementAt(0)).getDocId();
	}

	@Test
	public void storeFindUpdateAndDeleteDocuments() throws Exception {
		// The lat and lng fields are what the location searches below match against.
		String pen = id(storage.insertJSONDocument(DB, "items", "{\"name\":\"pen\",\"price\":2,\"lat\":48.85,\"lng\":2.35}"));
		// This overload takes an org.json.jme.JSONObject instead of a string.
		storage.insertJSONDocument(DB, "items", new org.json.jme.JSONObject("{\"name\":\"ink\",\"price\":5,\"lat\":51.5,\"lng\":-0.12}"));
		Hashtable map = new Hashtable();
		map.put("name", "pad");
		map.put("price", new Integer(3));
		// The map becomes a JSON string with the Integer kept as a number, so getInt reads 3.
		assertEquals(3, new JSONObject(storage.getJsonFromMap(map)).getInt("price"));
		storage.insertJsonDocUsingMap(DB, "items", map);

		assertEquals("pen ink pad", values(storage.findAllDocuments(DB, "items"), "name"));
		assertEquals(3, storage.findAllDocumentsCount(DB, "items").getTotalRecords());
		assertEquals("ink", values(storage.findAllDocuments(DB, "items", new Integer(1), new Integer(1)), "name"));
		assertEquals("pen", values(storage.findDocumentById(DB, "items", pen), "name"));
		// The value is passed as the string "3" yet matches the numeric price 3.
		assertEquals("pad", values(storage.findDocumentByKeyValue(DB, "items", "price", "3"), "name"));
		Query cheap = new Query("price", Query.LESS_THAN, new Integer(5));
		// The comparison is strict: ink's price of 5 is excluded, leaving pen (2) and pad (3).
		assertEquals("pen pad", values(storage.findDocumentsByQuery(DB, "items", cheap), "name"));
		// An offset of 1 skips pen.
		assertEquals("pad", values(storage.findDocumentsByQueryWithPaging(DB, "items", cheap, new Integer(5), new Integer(1)), "name"));
		// The OR brings in ink through the name pattern, and sorting by price descending gives 5,
		// 3, 2.
		Query any = cheap.or(new Query("name", Query.LIKE, "i*"));
		assertEquals("ink pad pen", values(storage.findDocsWithQueryPagingOrderBy(DB, "items", any, new Integer(3), new Integer(0),
				"price", "DESCENDING"), "name"));
		// Only pen lies near 48.8, 2.3; ink is about three degrees of latitude away.
		assertEquals("pen", values(storage.findDocumentsByLocation(DB, "items", new GeoQuery(48.8, 2.3, 100, 5)), "name"));
		// Both documents lie within this radius. Ink, about half a degree from the centre, comes
		// before pen, more than two degrees away.
		assertEquals("ink pen", values(storage.findDocumentsByLocation(DB, "items", new GeoQuery(51, 0, 400, 5)), "name"));

		JSONArray sums = new JSONArray(storage.mapReduce(DB, "items", "function () { emit(this.price > 2, this.price); }",
				"function (key, values) { return values.reduce(function (a, b) { return a + b; }); }"));
		// Pen's 2 gives the false group, 2. Ink's 5 and pad's 3 give the true group, 5 + 3 = 8.
		// The groups come back with false first.
		assertEquals("[{\"_id\":false,\"value\":2},{\"_id\":true,\"value\":8}]", sums.toString());

		Hashtable acl = new Hashtable();
		acl.put("bob", "READ");
		assertEquals("READ", ((Storage.JSONDocument) storage.grantAccessOnDoc(DB, "items", pen, acl).getJsonDocList().elementAt(0))
				.getAclList().get("bob"));
		// Revoking the only grant leaves an empty access list.
		assertEquals(0, ((Storage.JSONDocument) storage.revokeAccessOnDoc(DB, "items", pen, acl).getJsonDocList().elementAt(0))
				.getAclList().size());

		storage.updateDocumentByDocId(DB, "items", pen, "{\"name\":\"pencil\",\"price\":1}");
		storage.updateDocumentByKeyValue(DB, "items", "name", "pad", "{\"name\":\"notepad\",\"price\":4}");
		// The updates keep each document in its original place in the list.
		assertEquals("pencil ink notepad", values(storage.findAllDocuments(DB, "items"), "name"));
		storage.deleteDocumentById(DB, "items", pen);
		// Only notepad now has a price of 4.
		storage.deleteDocumentsByKeyValue(DB, "items", "price", new Integer(4));
		assertEquals("ink", values(storage.findAllDocuments(DB, "items"), "name"));
		storage.deleteAllDocuments(DB, "items");
		assertEquals(0, storage.findAllDocumentsCount(DB, "items").getTotalRecords());
	}

	@Test
	public void findingNothingAndBadInputFail() throws Exception {
		storage.insertJSONDocument(DB, "misc", "{\"a\":1}");
		// A query that matches nothing fails with 404 rather than returning an empty list.
		assertEquals(404, StandIn.failure(() -> storage.findDocumentsByQuery(DB, "misc", new Query("a", Query.GREATER_THAN, new Integer(1)))));
		assertEquals(404, StandIn.failure(() -> storage.findDocumentById(DB, "misc", "no-such-id")));
		assertEquals(404, StandIn.failure(() -> storage.deleteDocumentsByKeyValue(DB, "misc", "a", new Integer(2))));
		assertEquals(400, StandIn.failure(() -> storage.insertJSONDocument(DB, "misc", "not json")));
		// The map function is not valid JavaScript, so the request is refused.
		assertEquals(400, StandIn.failure(() -> storage.mapReduce(DB, "misc", "function () { emit(", "function () {}")));
		// A key-value search through the callback form; the value "1" matches the stored number 1.
		Object found = StandIn.async(cb -> storage.findDocumentByKeyValue(DB, "misc", "a", "1", cb));
		assertEquals("1", values((Storage) found, "a"));
	}
}
