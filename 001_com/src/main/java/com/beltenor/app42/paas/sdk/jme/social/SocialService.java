/*
 * Sends the social requests of the cloud service. Each synchronous method builds a JSON body or a
 * query Hashtable, passes it to call, and wraps the JSON answer in Social or App42Response;
 * getAccessTokenFromCode and handlePlatformRequest return a String instead. Account links go
 * through link, status updates through status and Facebook posts through post, so those three
 * helpers fix each request's path and body layout. Each method that takes an App42CallBack passes
 * this instance, its arguments and the callback to a new worker thread, starts it and returns at
 * once.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Log;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;
import com.beltenor.app42.paas.sdk.jme.ServiceAPI;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import org.json.JSONObject;

/**
 * Links a user's Facebook, Twitter and LinkedIn accounts, posts statuses to them, reads
 * Facebook friends and profiles, signs in to Facebook (OAuth dialog, code for a token) and posts
 * to Facebook. Every method has an asynchronous form that takes an App42CallBack last.
 */
public class SocialService extends App42Service {

	public SocialService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	public Social linkUserFacebookAccount(String userName, String accessToken, String appId, String appSecret) {
		// Puts appId and appSecret into the keys object that link then extends, and passes no
		// token secret for Facebook.
		return link("facebook", userName, accessToken, null, new JSONObject().put("appId", appId).put("appSecret", appSecret));
	}

	/** Links with the app id and secret the cloud holds for this app. */
	public Social linkUserFacebookAccount(String userName, String accessToken) {
		return link("facebook", userName, accessToken, null, new JSONObject());
	}

	public Social updateFacebookStatus(String userName, String status) {
		return status("social/facebook/status", userName, status);
	}

	public Social linkUserTwitterAccount(String userName, String accessToken, String accessTokenSecret, String consumerKey,
			String consumerSecret) {
		// Uses the same body layout as the Facebook link, but keyed by consumerKey and
		// consumerSecret and carrying the token secret; the request goes to social/twitter/link.
		return link("twitter", userName, accessToken, accessTokenSecret,
				new JSONObject().put("consumerKey", consumerKey).put("consumerSecret", consumerSecret));
	}

	public Social linkUserTwitterAccount(String userName, String accessToken, String accessTokenSecret) {
		return link("twitter", userName, accessToken, accessTokenSecret, new JSONObject());
	}

	public Social updateTwitterStatus(String userName, String status) {
		return status("social/twitter/status", userName, status);
	}

	public Social linkUserLinkedInAccount(String userName, String accessToken, String accessTokenSecret, String apiKey,
			String secretKey) {
		return link("linkedin", userName, accessToken, accessTokenSecret,
				new JSONObject().put("apiKey", apiKey).put("secretKey", secretKey));
	}

	public Social linkUserLinkedInAccount(String userName, String accessToken, String accessTokenSecret) {
		return link("linkedin", userName, accessToken, accessTokenSecret, new JSONObject());
	}

	public Social updateLinkedInStatus(String userName, String status) {
		return status("social/linkedin/status", userName, status);
	}

	/** Posts the status to every network the user has linked. */
	public Social updateSocialStatusForAll(String userName, String status) {
		return status("social/status", userName, status);
	}

	/** The Facebook friends of the user's linked account. */
	public Social getFacebookFriendsFromLinkUser(String userName) {
		// A GET with userName as the only query parameter and no body;
		// getFacebookFriendsFromAccessToken uses the same path keyed by accessToken instead.
		return new Social(call("GET", "social/facebook/friends", param(new Hashtable(), "userName", userName), null));
	}

	public Social getFacebookFriendsFromAccessToken(String accessToken) {
		return new Social(call("GET", "social/facebook/friends", param(new Hashtable(), "accessToken", accessToken), null));
	}

	public Social getFacebookProfile(String accessToken) {
		// Only the profile key of the answer fills getFacebookProfile on the result; if that key
		// is missing, it stays null.
		return new Social(call("GET", "social/facebook/profile", param(new Hashtable(), "accessToken", accessToken), null));
	}

	/**
	 * Builds the URL of the Facebook sign-in dialog (on the cloud's address), with params and the
	 * session token as further query parameters, and has the platform open it when a MIDlet is
	 * given. The dialog sends the user back to returnToURI with a code for getAccessTokenFromCode.
	 */
	public String handlePlatformRequest(String fbAppID, String stateStr, String returnToURI, MIDlet midlet, Hashtable params,
			String sessionToken) throws ConnectionNotFoundException {
		// The three fixed query parameters always come first, in the order client_id,
		// redirect_uri, state. Each value passes through encode before it is appended after the
		// base URL and the dialog path.
		StringBuffer url = new StringBuffer(ServiceAPI.getBaseURL()).append("social/facebook/dialog?client_id=")
				.append(encode(fbAppID)).append("&redirect_uri=").append(encode(returnToURI)).append("&state=").append(encode(stateStr));
		// A null params yields an empty enumeration, so no extra parameters are added. Otherwise
		// each key is cast to String, so a non-String key throws ClassCastException, and each
		// value is appended through toString. Hashtable enumeration order is unspecified, so the
		// order of the extra parameters in the URL is not fixed.
		for (Enumeration e = params == null ? new Hashtable().keys() : params.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			url.append('&').append(encode(key)).append('=').append(encode(params.get(key).toString()));
		}
		// session_token is appended last, and only when given.
		if (sessionToken != null) {
			url.append("&session_token=").append(encode(sessionToken));
		}
		// With a null midlet the URL is only built and returned, for the caller to open. Otherwise
		// a ConnectionNotFoundException from platformRequest propagates out of this method and no
		// URL is returned.
		if (midlet != null) {
			App42Log.debug("platformRequest " + url);
			midlet.platformRequest(url.toString());
		}
		return url.toString();
	}

	/** Exchanges the code the sign-in dialog gave for an access token; a code serves once. */
	public String getAccessTokenFromCode(String code, String appId, String appSecret) {
		// Sends code, appId and appSecret as a POST body and returns only the accessToken field of
		// the answer; org.json getString throws if that field is missing.
		return call("POST", "social/facebook/token", null,
				new JSONObject().put("code", code).put("appId", appId).put("appSecret", appSecret)).getString("accessToken");
	}

	/** Posts a picture, read from fileStream to its end, with a message. */
	public App42Response facebookPublishStream(String accessToken, String name, InputStream fileStream, String message) {
		// The encoded picture goes under the key picture, whereas
		// facebookLinkPostWithCustomThumbnail sends a URL under pictureUrl. The stream is read
		// while this argument is built, before call sends anything.
		return post(new JSONObject().put("accessToken", accessToken).put("name", name).put("message", message)
				.put("picture", base64(fileStream)));
	}

	public App42Response facebookLinkPost(String accessToken, String link, String message) {
		return post(new JSONObject().put("accessToken", accessToken).put("link", link).put("message", message));
	}

	public App42Response facebookLinkPostWithCustomThumbnail(String accessToken, String link, String message, String pictureUrl,
			String name, String description) {
		return post(new JSONObject().put("accessToken", accessToken).put("link", link).put("message", message)
				.put("pictureUrl", pictureUrl).put("name", name).put("description", description));
	}

	private Social link(String network, String userName, String accessToken, String accessTokenSecret, JSONObject keys) {
		// Adds userName, accessToken and accessTokenSecret into the caller's keys object itself,
		// which is why each public caller passes a fresh JSONObject. For
		// linkUserTwitterAccount("ann", "t", "s"), the POST goes to social/twitter/link with the
		// body {userName: ann, accessToken: t, accessTokenSecret: s}. org.json put with a null
		// value removes the key, so the Facebook links send no accessTokenSecret at all.
		return new Social(call("POST", "social/" + network + "/link", null, keys.put("userName", userName)
				.put("accessToken", accessToken).put("accessTokenSecret", accessTokenSecret)));
	}

	private Social status(String path, String userName, String status) {
		// The same body of userName and status serves all four status paths; only the path chooses
		// one network or all of them.
		return new Social(call("POST", path, null, new JSONObject().put("userName", userName).put("status", status)));
	}

	private App42Response post(JSONObject post) {
		// All three Facebook post methods share this path and differ only in their body keys. The
		// answer is wrapped as a plain App42Response, not a Social.
		return new App42Response(call("POST", "social/facebook/post", null, post));
	}

	/**
	 * Returns at once; the worker runs the four-credential overload on its own thread and passes a
	 * Social or an App42Exception to callBack there.
	 */
	public void linkUserFacebookAccount(String userName, String accessToken, String appId, String appSecret, App42CallBack callBack) {
		new LinkUserFacebookAccountWithAppThread(this, userName, accessToken, appId, appSecret, callBack).start();
	}

	public void linkUserFacebookAccount(String userName, String accessToken, App42CallBack callBack) {
		new LinkUserFacebookAccountThread(this, userName, accessToken, callBack).start();
	}

	public void updateFacebookStatus(String userName, String status, App42CallBack callBack) {
		new UpdateFacebookStatusThread(this, userName, status, callBack).start();
	}

	public void linkUserTwitterAccount(String userName, String accessToken, String accessTokenSecret, String consumerKey,
			String consumerSecret, App42CallBack callBack) {
		new LinkUserTwitterAccountWithConsumerKeyThread(this, userName, accessToken, accessTokenSecret, consumerKey, consumerSecret, callBack).start();
	}

	public void linkUserTwitterAccount(String userName, String accessToken, String accessTokenSecret, App42CallBack callBack) {
		new LinkUserTwitterAccountThread(this, userName, accessToken, accessTokenSecret, callBack).start();
	}

	public void updateTwitterStatus(String userName, String status, App42CallBack callBack) {
		new UpdateTwitterStatusThread(this, userName, status, callBack).start();
	}

	public void linkUserLinkedInAccount(String userName, String accessToken, String accessTokenSecret, String apiKey,
			String secretKey, App42CallBack callBack) {
		new LinkUserLinkedInAccountWithApiKeyThread(this, userName, accessToken, accessTokenSecret, apiKey, secretKey, callBack).start();
	}

	public void linkUserLinkedInAccount(String userName, String accessToken, String accessTokenSecret, App42CallBack callBack) {
		new LinkUserLinkedInAccountThread(this, userName, accessToken, accessTokenSecret, callBack).start();
	}

	public void updateLinkedInStatus(String userName, String status, App42CallBack callBack) {
		new UpdateLinkedInStatusThread(this, userName, status, callBack).start();
	}

	public void updateSocialStatusForAll(String userName, String status, App42CallBack callBack) {
		new UpdateSocialStatusForAllThread(this, userName, status, callBack).start();
	}

	public void getFacebookFriendsFromLinkUser(String userName, App42CallBack callBack) {
		new GetFacebookFriendsFromLinkUserThread(this, userName, callBack).start();
	}

	public void getFacebookFriendsFromAccessToken(String accessToken, App42CallBack callBack) {
		new GetFacebookFriendsFromAccessTokenThread(this, accessToken, callBack).start();
	}

	public void getFacebookProfile(String accessToken, App42CallBack callBack) {
		new GetFacebookProfileThread(this, accessToken, callBack).start();
	}

	/**
	 * The worker hands the built URL to onSuccess, and any Exception, including
	 * ConnectionNotFoundException, to onException.
	 */
	public void handlePlatformRequest(String fbAppID, String stateStr, String returnToURI, MIDlet midlet, Hashtable params,
			String sessionToken, App42CallBack callBack) {
		new HandlePlatformRequestThread(this, fbAppID, stateStr, returnToURI, midlet, params, sessionToken, callBack).start();
	}

	/**
	 * The worker catches every Exception, so a missing accessToken field in the answer reaches
	 * onException rather than ending the thread without a callback.
	 */
	public void getAccessTokenFromCode(String code, String appId, String appSecret, App42CallBack callBack) {
		new GetAccessTokenFromCodeThread(this, code, appId, appSecret, callBack).start();
	}

	public void facebookPublishStream(String accessToken, String name, InputStream fileStream, String message,
			App42CallBack callBack) {
		new FacebookPublishStreamThread(this, accessToken, name, fileStream, message, callBack).start();
	}

	public void facebookLinkPost(String accessToken, String link, String message, App42CallBack callBack) {
		new FacebookLinkPostThread(this, accessToken, link, message, callBack).start();
	}

	public void facebookLinkPostWithCustomThumbnail(String accessToken, String link, String message, String pictureUrl,
			String name, String description, App42CallBack callBack) {
		new FacebookLinkPostWithCustomThumbnailThread(this, accessToken, link, message, pictureUrl, name, description, callBack).start();
	}
}
