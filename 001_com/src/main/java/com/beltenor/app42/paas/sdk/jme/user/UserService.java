/*
 * Maps each user operation onto one request through the inherited call(method, path, query, body)
 * and wraps the JSON answer in a User, an App42Response, or a Vector of User built by User.list.
 * User paths come from path, and list queries are Hashtables filled by param and locked. Each
 * asynchronous overload only builds a worker Thread holding this service and its arguments and
 * starts it, returning before any request is made.
 */
package com.beltenor.app42.paas.sdk.jme.user;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User accounts: creation, authentication and sessions, roles, locks, passwords and profiles.
 * Every method has an asynchronous form that takes an App42CallBack last.
 */
public class UserService extends App42Service {

	public UserService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	public User createUser(String uName, String pwd, String emailAddress) {
		// The cast picks the Vector overload; a bare null would match the App42CallBack overload
		// too and not compile.
		return createUser(uName, pwd, emailAddress, (Vector) null);
	}

	public User createUser(String uName, String pwd, String emailAddress, Vector roleList) {
		// With roleList null the "roles" key is dropped by put, so no roles are sent; an empty
		// Vector sends [].
		return new User(call("POST", "user", null, new JSONObject().put("userName", uName).put("password", pwd)
				.put("email", emailAddress).put("roles", roleList == null ? null : new JSONArray(roleList))));
	}

	public User assignRoles(String uName, Vector roleList) {
		return new User(call("POST", path(uName, "/roles"), null, new JSONObject().put("roles", new JSONArray(roleList))));
	}

	public User getUser(String userName) {
		return new User(call("GET", path(userName, ""), null, null));
	}

	/** The user, whose getRoleList() holds the roles. */
	public User getRolesByUser(String userName) {
		// Issues the same GET as getUser; the roles come from the user's "roles" array.
		return getUser(userName);
	}

	/** A Vector of User. */
	public Vector getUsersByRole(String role) {
		return users(param(new Hashtable(), "role", role));
	}

	/** A Vector of User. */
	public Vector getAllUsers() {
		return users(new Hashtable());
	}

	public App42Response getAllUsersCount() {
		return new App42Response(call("GET", "user/count", null, null));
	}

	/** A Vector of User. */
	public Vector getLockedUsers() {
		return users(locked());
	}

	public App42Response getLockedUsersCount() {
		return new App42Response(call("GET", "user/count", locked(), null));
	}

	/** A Vector of User. */
	public Vector getLockedUsers(Integer max, Integer offset) {
		// The param calls nest, each returning the table it fills: max 10 and offset 20 give
		// locked=true, max=10, offset=20.
		return users(param(param(locked(), "max", max), "offset", offset));
	}

	public User getUserByEmailId(String emailId) {
		// The email goes into the path, so it is passed through encode like a user name.
		return new User(call("GET", "user/email/" + encode(emailId), null, null));
	}

	public User updateEmail(String uName, String emailAddress) {
		return update(uName, new JSONObject().put("email", emailAddress));
	}

	public App42Response deleteUser(String userName) {
		return new App42Response(call("DELETE", path(userName, ""), null, null));
	}

	/** Sets the profile of user.getUserName() to user.getProfile(). */
	public User createOrUpdateProfile(User user) {
		// user must carry a non-null profile, or toJSON is called on null and throws
		// NullPointerException; only the profile's set fields are sent.
		return update(user.getUserName(), new JSONObject().put("profile", user.getProfile().toJSON()));
	}

	/** Answers the user with a new session id; a wrong password or a locked account fails. */
	public User authenticate(String uName, String pwd) {
		// The returned User carries the sessionId that logout later takes.
		return new User(call("POST", path(uName, "/authenticate"), null, new JSONObject().put("password", pwd)));
	}

	public User lockUser(String uName) {
		// Lock and unlock send the same PUT with only "locked" changed; the answer's "locked"
		// fills isAccountLocked.
		return update(uName, new JSONObject().put("locked", true));
	}

	public User unlockUser(String uName) {
		return update(uName, new JSONObject().put("locked", false));
	}

	/** Fails unless oldPwd is the user's password. */
	public App42Response changeUserPassword(String uName, String oldPwd, String newPwd) {
		return new App42Response(call("PUT", path(uName, "/password"), null,
				new JSONObject().put("oldPassword", oldPwd).put("newPassword", newPwd)));
	}

	public App42Response revokeRole(String userName, String role) {
		// The role becomes its own path segment after the user's, both passed through encode.
		return new App42Response(call("DELETE", path(userName, "/roles/" + encode(role)), null, null));
	}

	public App42Response revokeAllRoles(String userName) {
		// Same roles path as assignRoles, but DELETE with no role segment clears them all.
		return new App42Response(call("DELETE", path(userName, "/roles"), null, null));
	}

	public App42Response resetUserPassword(String uName, String pwd) {
		// Shares its endpoint with the one-argument form; only the body differs, which here
		// carries the new password.
		return new App42Response(call("POST", path(uName, "/password/reset"), null, new JSONObject().put("password", pwd)));
	}

	public App42Response logout(String sessionId) {
		// Sessions have their own path, so no user name is needed.
		return new App42Response(call("DELETE", "session/" + encode(sessionId), null, null));
	}

	/** Gives the user a new password that the cloud makes up. */
	public App42Response resetUserPassword(String uName) {
		// An empty JSON object is sent as the body rather than none.
		return new App42Response(call("POST", path(uName, "/password/reset"), null, new JSONObject()));
	}

	/** A Vector of the users whose profile has every field that is set in profileData. */
	public Vector getUsersByProfileData(User.Profile profileData) {
		// Because toJSON leaves out unset fields, only the fields that are set narrow the search;
		// a null profileData throws NullPointerException.
		return User.list(call("POST", "user/profile", null, new JSONObject().put("profile", profileData.toJSON())));
	}

	private Vector users(Hashtable query) {
		// All list methods share this GET on "user" and differ only in the query table.
		return User.list(call("GET", "user", query, null));
	}

	private User update(String userName, JSONObject changes) {
		// Sends only the fields in changes as a PUT on the user's path and parses the answer as a
		// User.
		return new User(call("PUT", path(userName, ""), null, changes));
	}

	private static Hashtable locked() {
		// The flag is sent as the string "true" in the query.
		return param(new Hashtable(), "locked", "true");
	}

	private static String path(String userName, String rest) {
		// rest must be empty or start with "/": path("bob", "/roles") gives "user/" +
		// encode("bob") + "/roles".
		return "user/" + encode(userName) + rest;
	}

	public void createUser(String uName, String pwd, String emailAddress, App42CallBack callBack) {
		// Returns at once; both callbacks later run on the new thread, not the caller's.
		new CreateUserThread(this, uName, pwd, emailAddress, callBack).start();
	}

	public void createUser(String uName, String pwd, String emailAddress, Vector roleList, App42CallBack callBack) {
		new CreateUserWithRolesThread(this, uName, pwd, emailAddress, roleList, callBack).start();
	}

	public void assignRoles(String uName, Vector roleList, App42CallBack callBack) {
		new AssignRolesThread(this, uName, roleList, callBack).start();
	}

	public void getUser(String userName, App42CallBack callBack) {
		new GetUserThread(this, userName, callBack).start();
	}

	public void getRolesByUser(String userName, App42CallBack callBack) {
		new GetRolesByUserThread(this, userName, callBack).start();
	}

	public void getUsersByRole(String role, App42CallBack callBack) {
		new GetUsersByRoleThread(this, role, callBack).start();
	}

	public void getAllUsers(App42CallBack callBack) {
		new GetAllUsersThread(this, callBack).start();
	}

	public void getAllUsersCount(App42CallBack callBack) {
		new GetAllUsersCountThread(this, callBack).start();
	}

	public void getLockedUsers(App42CallBack callBack) {
		new GetLockedUsersThread(this, callBack).start();
	}

	public void getLockedUsersCount(App42CallBack callBack) {
		new GetLockedUsersCountThread(this, callBack).start();
	}

	public void getLockedUsers(Integer max, Integer offset, App42CallBack callBack) {
		// The paged form has its own thread class, separate from the unpaged getLockedUsers.
		new GetLockedUsersPagedThread(this, max, offset, callBack).start();
	}

	public void getUserByEmailId(String emailId, App42CallBack callBack) {
		new GetUserByEmailIdThread(this, emailId, callBack).start();
	}

	public void updateEmail(String uName, String emailAddress, App42CallBack callBack) {
		new UpdateEmailThread(this, uName, emailAddress, callBack).start();
	}

	public void deleteUser(String userName, App42CallBack callBack) {
		new DeleteUserThread(this, userName, callBack).start();
	}

	public void createOrUpdateProfile(User user, App42CallBack callBack) {
		new CreateOrUpdateProfileThread(this, user, callBack).start();
	}

	public void authenticate(String uName, String pwd, App42CallBack callBack) {
		new AuthenticateThread(this, uName, pwd, callBack).start();
	}

	public void lockUser(String uName, App42CallBack callBack) {
		new LockUserThread(this, uName, callBack).start();
	}

	public void unlockUser(String uName, App42CallBack callBack) {
		new UnlockUserThread(this, uName, callBack).start();
	}

	public void changeUserPassword(String uName, String oldPwd, String newPwd, App42CallBack callBack) {
		new ChangeUserPasswordThread(this, uName, oldPwd, newPwd, callBack).start();
	}

	public void revokeRole(String userName, String role, App42CallBack callBack) {
		new RevokeRoleThread(this, userName, role, callBack).start();
	}

	public void revokeAllRoles(String userName, App42CallBack callBack) {
		new RevokeAllRolesThread(this, userName, callBack).start();
	}

	public void resetUserPassword(String uName, String pwd, App42CallBack callBack) {
		// The form with pwd goes to ResetUserPasswordWithNewPasswordThread; the form without pwd,
		// further down, goes to ResetUserPasswordThread.
		new ResetUserPasswordWithNewPasswordThread(this, uName, pwd, callBack).start();
	}

	public void logout(String sessionId, App42CallBack callBack) {
		new LogoutThread(this, sessionId, callBack).start();
	}

	public void resetUserPassword(String uName, App42CallBack callBack) {
		new ResetUserPasswordThread(this, uName, callBack).start();
	}

	public void getUsersByProfileData(User.Profile profileData, App42CallBack callBack) {
		new GetUsersByProfileDataThread(this, profileData, callBack).start();
	}
}
