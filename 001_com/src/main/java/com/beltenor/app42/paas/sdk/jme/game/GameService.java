/*
 * Maps game operations onto signed calls of App42Service. Creating posts to game, and lookups read
 * game, game/{name} and game/count. Each JSON answer is wrapped as a Game, a Vector of Game or a
 * plain App42Response.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.util.Vector;

import org.json.JSONObject;

/**
 * The games of an app. Every method has an asynchronous form that takes an App42CallBack last.
 */
public class GameService extends App42Service {

	public GameService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	public Game createGame(String gameName, String description) {
		// org.json drops a key put with a null value, so a null description is not sent at all.
		return new Game(call("POST", "game", null, new JSONObject().put("name", gameName).put("description", description)));
	}

	public Game getGameByName(String gameName) {
		// The name is URL-encoded because it becomes a path segment.
		return new Game(call("GET", "game/" + encode(gameName), null, null));
	}

	/** A Vector of Game. */
	public Vector getAllGames() {
		return Game.list(call("GET", "game", null, null));
	}

	public App42Response getAllGamesCount() {
		// The count is read from totalRecords of the answer, 0 when absent.
		return new App42Response(call("GET", "game/count", null, null));
	}

	public void createGame(String gameName, String description, App42CallBack callBack) {
		// Starts one new thread per call and returns without waiting; the outcome goes to
		// callBack, not to the caller.
		new CreateGameThread(this, gameName, description, callBack).start();
	}

	public void getGameByName(String gameName, App42CallBack callBack) {
		new GameByNameThread(this, gameName, callBack).start();
	}

	public void getAllGames(App42CallBack callBack) {
		new AllGamesThread(this, callBack).start();
	}

	public void getAllGamesCount(App42CallBack callBack) {
		new AllGamesCountThread(this, callBack).start();
	}
}
