/*
 * Builds the query or body for each score operation, passes it to App42Service.call and wraps
 * every answer as a Game whose scoreList holds the returned scores. Paths are game/{name} plus a
 * suffix, except for editing by id and the last score over all games. Score lookups share score(),
 * and every board request goes through top() on game/{name}/top, with rankers() adding
 * perUser=true. Optional arguments go through param, which leaves out null values.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scores of users in games, and boards of them. A "rankings" board lists score entries, best
 * first; a "rankers" board lists users, each by their best score. Every method has an
 * asynchronous form that takes an App42CallBack last.
 */
public class ScoreBoardService extends App42Service {

	public ScoreBoardService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	public Game saveUserScore(String gameName, String gameUserName, double gameScore) {
		// Posts userName and value as the JSON body; the primitive double score is always sent.
		return new Game(call("POST", path(gameName, "/score"), null,
				new JSONObject().put("userName", gameUserName).put("value", gameScore)));
	}

	public Game editScoreValueById(String scoreId, Double gameScore) {
		// Addresses the score by its id alone, without any game, and sends the new value.
		return new Game(call("PUT", "score/" + encode(scoreId), null, new JSONObject().put("value", gameScore)));
	}

	public Game getScoresByUser(String gameName, String userName) {
		// No agg parameter is sent, since param skips the null aggregate.
		return score(gameName, userName, null);
	}

	public Game getHighestScoreByUser(String gameName, String userName) {
		// These lookups differ only in the agg word passed to score(); the path and userName are
		// the same.
		return score(gameName, userName, "highest");
	}

	public Game getLowestScoreByUser(String gameName, String userName) {
		return score(gameName, userName, "lowest");
	}

	public Game getAverageScoreByUser(String gameName, String userName) {
		return score(gameName, userName, "average");
	}

	public Game getLastScoreByUser(String gameName, String userName) {
		return score(gameName, userName, "last");
	}

	public Game getLastGameScore(String userName) {
		// Goes to score/last, outside any game path, filtered only by userName.
		return new Game(call("GET", "score/last", param(new Hashtable(), "userName", userName), null));
	}

	public Game getUserRanking(String gameName, String userName) {
		return new Game(call("GET", path(gameName, "/rank"), param(new Hashtable(), "userName", userName), null));
	}

	public Game getTopRankings(String gameName) {
		// An empty query adds nothing to the URL, so this requests game/{name}/top with no
		// parameters.
		return top(gameName, new Hashtable());
	}

	public Game getTopRankings(String gameName, Date startDate, Date endDate) {
		// param turns each Date into its milliseconds as a string: a Date 1500 ms after the epoch
		// is sent as start=1500. A null Date leaves that bound out.
		return top(gameName, param(param(new Hashtable(), "start", startDate), "end", endDate));
	}

	public Game getTopRankingsByGroup(String gameName, Vector userList) {
		// The Vector becomes a JSONArray sent as its JSON text, e.g. users=["u1","u2"] before URL
		// encoding.
		return top(gameName, param(new Hashtable(), "users", new JSONArray(userList)));
	}

	public Game getTopNRankers(String gameName, Integer max) {
		// Same path and max as getTopNRankings, with perUser=true added to mark a rankers board.
		return top(gameName, param(rankers(), "max", max));
	}

	public Game getTopNRankers(String gameName, Date startDate, Date endDate, Integer max) {
		return top(gameName, param(param(param(rankers(), "start", startDate), "end", endDate), "max", max));
	}

	public Game getTopNRankersByGroup(String gameName, Vector userList) {
		return top(gameName, param(rankers(), "users", new JSONArray(userList)));
	}

	public Game getTopNRankings(String gameName, Integer max) {
		return top(gameName, param(new Hashtable(), "max", max));
	}

	/** Ranks the user among the users linked to Facebook; the token must be the user's link. */
	public Game getTopNRankersFromFacebook(String gameName, String userName, String fbAccessToken, int max) {
		// max is an int and gets boxed, so unlike the Integer forms it is always sent, even as 0.
		return top(gameName, param(param(param(rankers(), "userName", userName), "accessToken", fbAccessToken),
				"max", new Integer(max)));
	}

	public Game getTopRankersFromBuddyGroup(String gameName, String userName, String ownerName, String groupName) {
		// A null owner or group is left out of the query, like any other null.
		return top(gameName, param(param(param(rankers(), "userName", userName), "owner", ownerName), "group", groupName));
	}

	private Game score(String gameName, String userName, String aggregate) {
		// Puts userName and agg into the query; either is omitted when null.
		return new Game(call("GET", path(gameName, "/score"),
				param(param(new Hashtable(), "userName", userName), "agg", aggregate), null));
	}

	private Game top(String gameName, Hashtable query) {
		// Every board method ends here, differing only in the query it passes.
		return new Game(call("GET", path(gameName, "/top"), query, null));
	}

	private static Hashtable rankers() {
		// Returns a new Hashtable on each call, so the chained param calls of one request never
		// touch another request's query.
		return param(new Hashtable(), "perUser", "true");
	}

	private static String path(String gameName, String rest) {
		// Encodes the game name because it is a path segment; rest is appended as given and must
		// start with / when not empty.
		return "game/" + encode(gameName) + rest;
	}

	public void saveUserScore(String gameName, String gameUserName, double gameScore, App42CallBack callBack) {
		// Starts one new thread per call and returns without waiting; the outcome goes to
		// callBack, not to the caller.
		new SaveUserScoreThread(this, gameName, gameUserName, gameScore, callBack).start();
	}

	public void editScoreValueById(String scoreId, Double gameScore, App42CallBack callBack) {
		new EditScoreValueByIdThread(this, scoreId, gameScore, callBack).start();
	}

	public void getScoresByUser(String gameName, String userName, App42CallBack callBack) {
		new GetScoresByUserThread(this, gameName, userName, callBack).start();
	}

	public void getHighestScoreByUser(String gameName, String userName, App42CallBack callBack) {
		new GetHighestScoreByUserThread(this, gameName, userName, callBack).start();
	}

	public void getLowestScoreByUser(String gameName, String userName, App42CallBack callBack) {
		new GetLowestScoreByUserThread(this, gameName, userName, callBack).start();
	}

	public void getAverageScoreByUser(String gameName, String userName, App42CallBack callBack) {
		new GetAverageScoreByUserThread(this, gameName, userName, callBack).start();
	}

	public void getLastScoreByUser(String gameName, String userName, App42CallBack callBack) {
		new GetLastScoreByUserThread(this, gameName, userName, callBack).start();
	}

	public void getLastGameScore(String userName, App42CallBack callBack) {
		new GetLastGameScoreThread(this, userName, callBack).start();
	}

	public void getUserRanking(String gameName, String userName, App42CallBack callBack) {
		new GetUserRankingThread(this, gameName, userName, callBack).start();
	}

	public void getTopRankings(String gameName, App42CallBack callBack) {
		new GetTopRankingsThread(this, gameName, callBack).start();
	}

	public void getTopRankings(String gameName, Date startDate, Date endDate, App42CallBack callBack) {
		new GetTopRankingsByDateThread(this, gameName, startDate, endDate, callBack).start();
	}

	public void getTopRankingsByGroup(String gameName, Vector userList, App42CallBack callBack) {
		new GetTopRankingsByGroupThread(this, gameName, userList, callBack).start();
	}

	public void getTopNRankers(String gameName, Integer max, App42CallBack callBack) {
		new GetTopNRankersThread(this, gameName, max, callBack).start();
	}

	public void getTopNRankers(String gameName, Date startDate, Date endDate, Integer max, App42CallBack callBack) {
		new GetTopNRankersByDateThread(this, gameName, startDate, endDate, max, callBack).start();
	}

	public void getTopNRankersByGroup(String gameName, Vector userList, App42CallBack callBack) {
		new GetTopNRankersByGroupThread(this, gameName, userList, callBack).start();
	}

	public void getTopNRankings(String gameName, Integer max, App42CallBack callBack) {
		new GetTopNRankingsThread(this, gameName, max, callBack).start();
	}

	public void getTopNRankersFromFacebook(String gameName, String userName, String fbAccessToken, int max,
			App42CallBack callBack) {
		new GetTopNRankersFromFacebookThread(this, gameName, userName, fbAccessToken, max, callBack).start();
	}

	public void getTopRankersFromBuddyGroup(String gameName, String userName, String ownerName, String groupName,
			App42CallBack callBack) {
		new GetTopRankersFromBuddyGroupThread(this, gameName, userName, ownerName, groupName, callBack).start();
	}
}
