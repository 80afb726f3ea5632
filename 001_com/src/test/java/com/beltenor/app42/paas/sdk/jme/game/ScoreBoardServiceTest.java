/*
 * Checks the score board against the CloudServer started once for the class. Scores are saved at
 * known times around the start, middle and end marks. Each query kind is then read back: per user,
 * overall rankings, rankings within a date range, rankings within a group, and top N. The second
 * test creates its own "Empty" game, so it does not disturb the board used by the first test.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import static org.junit.Assert.assertEquals;

import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.stub.cloud.CloudServer;

import java.util.Date;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreBoardServiceTest {

	/**
	 * The name has a colon and spaces, and the saved Game must return it unchanged.
	 */
	private static final String GAME = "Race:1 The Game";

	private static CloudServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Renders each score as user=value, in the order the server returned them.
	 */
	private static String board(Game game) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < game.getScoreList().size(); i++) {
			Game.Score score = (Game.Score) game.getScoreList().elementAt(i);
			s.append(i == 0 ? "" : " ").append(score.getUserName()).append('=').append(score.getValue());
		}
		return s.toString();
	}

	@Test
	public void scoresAreReadBackEachWay() throws Exception {
		StandIn.api().buildGameService().createGame(GAME, "bikes");
		ScoreBoardService scores = StandIn.api().buildScoreBoardService();
		// Start is taken before any save, so all five scores fall after it.
		Date start = new Date();
		scores.saveUserScore(GAME, "ann", 50);
		Game bob = scores.saveUserScore(GAME, "bob", 70);
		assertEquals(GAME, bob.getName());
		scores.saveUserScore(GAME, "ann", 80);
		// The sleeps on both sides of middle keep the first three saves strictly before it and the
		// last two strictly after, even if the clock is coarse.
		Thread.sleep(30);
		Date middle = new Date();
		Thread.sleep(30);
		scores.saveUserScore(GAME, "carl", 90);
		scores.saveUserScore(GAME, "ann", 20);
		// End is set a second ahead, so the last saves fall inside the middle-to-end range.
		Date end = new Date(System.currentTimeMillis() + 1000);

		// Ann's scores come newest first: 20, then 80, then 50.
		assertEquals("ann=20.0 ann=80.0 ann=50.0", board(scores.getScoresByUser(GAME, "ann")));
		assertEquals("ann=80.0", board(scores.getHighestScoreByUser(GAME, "ann")));
		assertEquals("ann=20.0", board(scores.getLowestScoreByUser(GAME, "ann")));
		// (50 + 80 + 20) / 3 = 50.
		assertEquals("ann=50.0", board(scores.getAverageScoreByUser(GAME, "ann")));
		assertEquals("ann=20.0", board(scores.getLastScoreByUser(GAME, "ann")));
		assertEquals(GAME, scores.getLastGameScore("ann").getName());
		// Carl's 90 is the only score above ann's best of 80, so ann ranks 2.
		assertEquals(2, ((Game.Score) scores.getUserRanking(GAME, "ann").getScoreList().elementAt(0)).getRank());
		assertEquals("carl=90.0 ann=80.0 bob=70.0 ann=50.0 ann=20.0", board(scores.getTopRankings(GAME)));
		// Only the three scores saved before middle count, sorted from highest to lowest.
		assertEquals("ann=80.0 bob=70.0 ann=50.0", board(scores.getTopRankings(GAME, start, middle)));
		Vector group = new Vector();
		group.addElement("ann");
		group.addElement("bob");
		// Carl is not in the group, so his 90 is left out while every score by ann and bob stays.
		assertEquals("ann=80.0 bob=70.0 ann=50.0 ann=20.0", board(scores.getTopRankingsByGroup(GAME, group)));
		assertEquals("carl=90.0 ann=80.0", board(scores.getTopNRankers(GAME, new Integer(2))));
		// Only carl's 90 and ann's 20 were saved after middle.
		assertEquals("carl=90.0 ann=20.0", board(scores.getTopNRankers(GAME, middle, end, new Integer(5))));
		// Each group member appears once, with their best score.
		assertEquals("ann=80.0 bob=70.0", board(scores.getTopNRankersByGroup(GAME, group)));
		assertEquals("carl=90.0 ann=80.0 bob=70.0", board(scores.getTopNRankings(GAME, new Integer(3))));
		assertEquals("ann=80.0 bob=70.0", board(scores.getTopRankersFromBuddyGroup(GAME, "ann", "ann", "friends")));

		// The score id is taken from the Game that the save returned. Bob has one score, so after
		// the edit his highest is 100.
		String scoreId = ((Game.Score) bob.getScoreList().elementAt(0)).getScoreId();
		scores.editScoreValueById(scoreId, new Double(100));
		assertEquals("bob=100.0", board(scores.getHighestScoreByUser(GAME, "bob")));
	}

	@Test
	public void unknownGamesUsersAndLinksFail() {
		final ScoreBoardService scores = StandIn.api().buildScoreBoardService();
		// Saving to a game that was never created is refused.
		assertEquals(404, StandIn.failure(() -> scores.saveUserScore("No such game", "ann", 1)));
		StandIn.api().buildGameService().createGame("Empty", "no scores");
		// The game exists but has no scores, so there is no highest score to return.
		assertEquals(404, StandIn.failure(() -> scores.getHighestScoreByUser("Empty", "ann")));
		assertEquals(404, StandIn.failure(() -> scores.getTopRankersFromBuddyGroup("Empty", "ann", "ann", "nobody")));
		// The token is not linked to any account, so the Facebook board is refused with 401.
		assertEquals(401, StandIn.failure(() -> scores.getTopNRankersFromFacebook("Empty", "ann", "token", 5)));
	}
}
