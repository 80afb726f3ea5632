/*
 * Keeps one app's API key and secret key and hands both to every service it builds, each build
 * returning a new service object. The cloud address is a static field shared by all instances.
 * App42Service.call reads it through getBaseURL on every request, so changing it also redirects
 * services built earlier.
 */
package com.beltenor.app42.paas.sdk.jme;

import com.beltenor.app42.paas.sdk.jme.game.GameService;
import com.beltenor.app42.paas.sdk.jme.game.RewardService;
import com.beltenor.app42.paas.sdk.jme.game.ScoreBoardService;
import com.beltenor.app42.paas.sdk.jme.log.LogService;
import com.beltenor.app42.paas.sdk.jme.shopping.CartService;
import com.beltenor.app42.paas.sdk.jme.social.SocialService;
import com.beltenor.app42.paas.sdk.jme.storage.StorageService;
import com.beltenor.app42.paas.sdk.jme.upload.UploadService;
import com.beltenor.app42.paas.sdk.jme.user.UserService;

/**
 * Builds the services of one app. The cloud's address is a setting: the system property
 * app42.baseUrl, else the loopback default, or whatever setBaseURL was given.
 */
public class ServiceAPI {

	/**
	 * Always ends with a slash, so a relative path such as game/count joins as base + path.
	 */
	private static String baseURL;

	static {
		// Runs once, when the class is loaded; later changes to the system property are not seen.
		setBaseURL(System.getProperty("app42.baseUrl", "http://127.0.0.1:8082/"));
	}

	private final String apiKey;

	private final String secretKey;

	public ServiceAPI(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	public static void setBaseURL(String url) {
		baseURL = url.endsWith("/") ? url : url + "/";
	}

	public static String getBaseURL() {
		return baseURL;
	}

	public ScoreBoardService buildScoreBoardService() {
		return new ScoreBoardService(apiKey, secretKey);
	}

	public GameService buildGameService() {
		return new GameService(apiKey, secretKey);
	}

	public RewardService buildRewardService() {
		return new RewardService(apiKey, secretKey);
	}

	public UserService buildUserService() {
		return new UserService(apiKey, secretKey);
	}

	public LogService buildLogService() {
		return new LogService(apiKey, secretKey);
	}

	public SocialService buildSocialService() {
		return new SocialService(apiKey, secretKey);
	}

	public StorageService buildStorageService() {
		return new StorageService(apiKey, secretKey);
	}

	public UploadService buildUploadService() {
		return new UploadService(apiKey, secretKey);
	}

	public CartService buildCartService() {
		return new CartService(apiKey, secretKey);
	}
}
