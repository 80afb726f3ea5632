/*
 * Each synchronous method sends one request through the inherited call and wraps the answer in
 * Upload or App42Response. The path is upload for uploads, lists and bulk removes, upload/count
 * for counts, and upload/file/ plus the encoded name for a single file and its access list.
 * Filters such as userName, type, max and offset go in a query table built with param. Upload
 * bodies come from file, which reads the stream into base64 text, and the friend, friends and
 * group forms add keys to that same body. Each asynchronous overload starts a new worker thread
 * and returns.
 */
package com.beltenor.app42.paas.sdk.jme.upload;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Files kept in the cloud for the app or for a user, shared with a friend, all the user's friends
 * or a group: upload, list and count (all, by user, by type), fetch, remove and access. A list or
 * fetch that finds no file fails with 404. Every method has an asynchronous form that takes an
 * App42CallBack last.
 */
public class UploadService extends App42Service {

	public UploadService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/** Uploads the app's own file, read from fileStream to its end. */
	public Upload uploadFile(String name, InputStream fileStream, String fileType, String description) {
		// userName is null here, and org.json's put drops a key whose value is null, so the body
		// carries no userName at all.
		return upload(file(name, null, fileStream, fileType, description));
	}

	public Upload uploadFileForUser(String name, String userName, InputStream fileStream, String fileType, String description) {
		return upload(file(name, userName, fileStream, fileType, description));
	}

	/** Uploads the user's file and shares it with buddyName. */
	public Upload uploadFileForFriend(String name, String userName, String buddyName, InputStream fileStream, String fileType,
			String description) {
		// put returns the same JSONObject, so buddy is added to the body that file built.
		return upload(file(name, userName, fileStream, fileType, description).put("buddy", buddyName));
	}

	/** Uploads the user's file and shares it with the user's friends. */
	public Upload uploadFileForFriends(String name, String userName, InputStream fileStream, String fileType, String description) {
		// Sent as the boolean true under friends, with no list of names.
		return upload(file(name, userName, fileStream, fileType, description).put("friends", true));
	}

	/** Uploads the user's file and shares it with the members of ownerName's group groupName. */
	public Upload uploadFileForGroup(String name, String userName, String ownerName, String groupName, InputStream fileStream,
			String fileType, String description) {
		// Both owner and group join the body; a null for either leaves its key out.
		return upload(file(name, userName, fileStream, fileType, description).put("owner", ownerName).put("group", groupName));
	}

	public Upload getAllFiles() {
		// An empty query table, with no user or type filter.
		return list(new Hashtable());
	}

	public Upload getAllFiles(Integer max, Integer offset) {
		// paging adds max and offset to the table; the unpaged form differs only in lacking them.
		return list(paging(new Hashtable(), max, offset));
	}

	public App42Response getAllFilesCount() {
		return count(new Hashtable());
	}

	/** The files of the user and those shared with the user. */
	public Upload getAllFilesByUser(String userName) {
		return list(param(new Hashtable(), "userName", userName));
	}

	public Upload getAllFilesByUser(String userName, Integer max, Integer offset) {
		// The userName filter is set first, and paging then adds to what param returned.
		return list(paging(param(new Hashtable(), "userName", userName), max, offset));
	}

	public App42Response getAllFilesCountByUser(String userName) {
		return count(param(new Hashtable(), "userName", userName));
	}

	public Upload getFilesByType(String uploadFileType) {
		return list(param(new Hashtable(), "type", uploadFileType));
	}

	public Upload getFilesByType(String uploadFileType, Integer max, Integer offset) {
		return list(paging(param(new Hashtable(), "type", uploadFileType), max, offset));
	}

	public App42Response getFilesCountByType(String uploadFileType) {
		return count(param(new Hashtable(), "type", uploadFileType));
	}

	/** The files of that name, whoever they belong to, with their bytes. */
	public Upload getFileByName(String name) {
		// GET on the file path with no userName; the Upload constructor decodes each file's base64
		// content into bytes.
		return new Upload(call("GET", path(name), null, null));
	}

	/** The user's file of that name, with its bytes. */
	public Upload getFileByUser(String name, String userName) {
		// Same path as getFileByName; the userName query is what limits it to that user's file.
		return new Upload(call("GET", path(name), param(new Hashtable(), "userName", userName), null));
	}

	/** Removes the files of that name, whoever they belong to. */
	public App42Response removeFileByName(String name) {
		// DELETE on the file path without userName, unlike removeFileByUser.
		return new App42Response(call("DELETE", path(name), null, null));
	}

	public App42Response removeFileByUser(String name, String userName) {
		return new App42Response(call("DELETE", path(name), param(new Hashtable(), "userName", userName), null));
	}

	public App42Response removeAllFilesByUser(String userName) {
		// The root path with only a userName query, so no file name is involved.
		return new App42Response(call("DELETE", "upload", param(new Hashtable(), "userName", userName), null));
	}

	public App42Response removeAllFiles() {
		// Same root as removeAllFilesByUser, but with no query at all.
		return new App42Response(call("DELETE", "upload", null, null));
	}

	/** Gives the users of aclList (user name to permission, e.g. READ) access to the user's file. */
	public App42Response grantAccess(String fileName, String userName, Hashtable aclList) {
		// Grant and revoke share access and differ only in the last path segment.
		return access(fileName, userName, aclList, "grant");
	}

	public App42Response revokeAccess(String fileName, String userName, Hashtable aclList) {
		return access(fileName, userName, aclList, "revoke");
	}

	private static JSONObject file(String name, String userName, InputStream fileStream, String fileType, String description) {
		// The stream is read and encoded while the body is built, before any request goes out. A
		// null userName or description drops that key, because put removes null values.
		return new JSONObject().put("name", name).put("userName", userName).put("type", fileType).put("description", description)
				.put("content", base64(fileStream));
	}

	private Upload upload(JSONObject file) {
		// All five upload forms POST to the same root and differ only in the body.
		return new Upload(call("POST", "upload", null, file));
	}

	private Upload list(Hashtable query) {
		// Lists are a GET on the root, with the filter table as the query and no body.
		return new Upload(call("GET", "upload", query, null));
	}

	private App42Response count(Hashtable query) {
		// Counts use the same filters on upload/count and answer App42Response.
		return new App42Response(call("GET", "upload/count", query, null));
	}

	private App42Response access(String fileName, String userName, Hashtable aclList, String change) {
		// userName goes as a query parameter and the table goes in the body under acl. For file f
		// and change revoke, the path is upload/file/, then the encoded f, then /acl/revoke.
		return new App42Response(call("POST", path(fileName) + "/acl/" + change, param(new Hashtable(), "userName", userName),
				new JSONObject().put("acl", aclList)));
	}

	private static Hashtable paging(Hashtable query, Integer max, Integer offset) {
		// The inner param adds max and the outer adds offset to what the inner call returns, so
		// max 10 and offset 0 both end up in one table.
		return param(param(query, "max", max), "offset", offset);
	}

	private static String path(String name) {
		// Only the name is encoded; the upload/file/ prefix stays literal, and access appends
		// /acl/ and the change after it.
		return "upload/file/" + encode(name);
	}

	public void uploadFile(String name, InputStream fileStream, String fileType, String description, App42CallBack callBack) {
		// Returns as soon as the thread starts, without waiting for the upload.
		new UploadFileThread(this, name, fileStream, fileType, description, callBack).start();
	}

	public void uploadFileForUser(String name, String userName, InputStream fileStream, String fileType, String description,
			App42CallBack callBack) {
		new UploadFileForUserThread(this, name, userName, fileStream, fileType, description, callBack).start();
	}

	public void uploadFileForFriend(String name, String userName, String buddyName, InputStream fileStream, String fileType,
			String description, App42CallBack callBack) {
		new UploadFileForFriendThread(this, name, userName, buddyName, fileStream, fileType, description, callBack).start();
	}

	public void uploadFileForFriends(String name, String userName, InputStream fileStream, String fileType, String description,
			App42CallBack callBack) {
		new UploadFileForFriendsThread(this, name, userName, fileStream, fileType, description, callBack).start();
	}

	public void uploadFileForGroup(String name, String userName, String ownerName, String groupName, InputStream fileStream,
			String fileType, String description, App42CallBack callBack) {
		new UploadFileForGroupThread(this, name, userName, ownerName, groupName, fileStream, fileType, description, callBack).start();
	}

	public void getAllFiles(App42CallBack callBack) {
		new GetAllFilesThread(this, callBack).start();
	}

	public void getAllFiles(Integer max, Integer offset, App42CallBack callBack) {
		new GetAllFilesPagedThread(this, max, offset, callBack).start();
	}

	public void getAllFilesCount(App42CallBack callBack) {
		new GetAllFilesCountThread(this, callBack).start();
	}

	public void getAllFilesByUser(String userName, App42CallBack callBack) {
		new GetAllFilesByUserThread(this, userName, callBack).start();
	}

	public void getAllFilesByUser(String userName, Integer max, Integer offset, App42CallBack callBack) {
		new GetAllFilesByUserPagedThread(this, userName, max, offset, callBack).start();
	}

	public void getAllFilesCountByUser(String userName, App42CallBack callBack) {
		new GetAllFilesCountByUserThread(this, userName, callBack).start();
	}

	public void getFilesByType(String uploadFileType, App42CallBack callBack) {
		new GetFilesByTypeThread(this, uploadFileType, callBack).start();
	}

	public void getFilesByType(String uploadFileType, Integer max, Integer offset, App42CallBack callBack) {
		new GetFilesByTypePagedThread(this, uploadFileType, max, offset, callBack).start();
	}

	public void getFilesCountByType(String uploadFileType, App42CallBack callBack) {
		new GetFilesCountByTypeThread(this, uploadFileType, callBack).start();
	}

	public void getFileByName(String name, App42CallBack callBack) {
		new GetFileByNameThread(this, name, callBack).start();
	}

	public void getFileByUser(String name, String userName, App42CallBack callBack) {
		new GetFileByUserThread(this, name, userName, callBack).start();
	}

	public void removeFileByName(String name, App42CallBack callBack) {
		new RemoveFileByNameThread(this, name, callBack).start();
	}

	public void removeFileByUser(String name, String userName, App42CallBack callBack) {
		new RemoveFileByUserThread(this, name, userName, callBack).start();
	}

	public void removeAllFilesByUser(String userName, App42CallBack callBack) {
		new RemoveAllFilesByUserThread(this, userName, callBack).start();
	}

	public void removeAllFiles(App42CallBack callBack) {
		new RemoveAllFilesThread(this, callBack).start();
	}

	public void grantAccess(String fileName, String userName, Hashtable aclList, App42CallBack callBack) {
		// aclList is passed on uncopied to the worker thread.
		new GrantAccessThread(this, fileName, userName, aclList, callBack).start();
	}

	public void revokeAccess(String fileName, String userName, Hashtable aclList, App42CallBack callBack) {
		// Like every asynchronous form here, this does not wait for the request.
		new RevokeAccessThread(this, fileName, userName, aclList, callBack).start();
	}
}
