/*
 * Checks the game and reward services against the CloudServer that StandIn.start launches once for
 * the class and that stop shuts down after the last test. Both tests share that one server, so
 * anything one test creates is still there for the other. Each test therefore uses its own game
 * names, and the assertions avoid totals that the other test could change. Calls that should be
 * refused are wrapped in StandIn.failure, which returns the HTTP code of the App42Exception they
 * throw.
 */
package com.beltenor.app42.paas.sdk.jme.game;

import static org.junit.Assert.assertEquals;

import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.stub.cloud.CloudServer;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameAndRewardServiceTest {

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
	 * Joins the rewards with spaces. A reward without a user name shows only its name, such as
	 * "Silver". A reward with a user shows user, name and points, such as "ann:Gold=30.0".
	 */
	private static String rewards(Vector list) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Reward r = (Reward) list.elementAt(i);
			s.append(i == 0 ? "" : " ").append(r.getUserName() == null ? "" : r.getUserName() + ":").append(r.getName())
					.append(r.getUserName() == null ? "" : "=" + r.getPoints());
		}
		return s.toString();
	}

	@Test
	public void gamesAreCreatedAndListed() {
		final GameService games = StandIn.api().buildGameService();
		games.createGame("Chess", "board");
		games.createGame("Go", "stones");
		assertEquals("stones", games.getGameByName("Go").getDescription());
		Vector all = games.getAllGames();
		// Go is the newest game, so it comes last even if the other test has already added Poker.
		assertEquals("Go", ((Game) all.elementAt(all.size() - 1)).getName());
		// The count is compared with the list size rather than a fixed number, because Poker may
		// or may not exist yet, depending on test order.
		assertEquals(all.size(), games.getAllGamesCount().getTotalRecords());
		// Creating a second game with an existing name is refused with 400.
		assertEquals(400, StandIn.failure(() -> games.createGame("Go", "again")));
		assertEquals(404, StandIn.failure(() -> games.getGameByName("Draughts")));
	}

	@Test
	public void rewardsAreEarnedAndRedeemed() {
		StandIn.api().buildGameService().createGame("Poker", "cards");
		final RewardService rewards = StandIn.api().buildRewardService();
		rewards.createReward("Poker", "Gold");
		rewards.createReward("Poker", "Silver");
		assertEquals("Poker", rewards.getRewardByName("Gold").getGameName());
		// With a maximum of 1 and an offset of 1, only the second reward created, Silver, is
		// returned.
		assertEquals("Silver", rewards(rewards.getAllRewards(new Integer(1), new Integer(1))));
		assertEquals(2, rewards.getAllRewardsCount().getTotalRecords());

		rewards.earnRewards("Poker", "ann", "Gold", 30);
		rewards.earnRewards("Poker", "ann", "Gold", 20);
		rewards.earnRewards("Poker", "bob", "Gold", 40);
		rewards.earnRewards("Poker", "ann", "Silver", 5);
		// Ann earned 30 + 20 = 50 Gold, so redeeming 15 leaves 35.
		assertEquals(35.0, rewards.redeemRewards("Poker", "ann", "Gold", 15).getPoints(), 0);
		// 36 is more than ann's 35 remaining Gold, so the request is refused.
		assertEquals(400, StandIn.failure(() -> rewards.redeemRewards("Poker", "ann", "Gold", 36)));
		// Bronze was never created, so no one can earn it.
		assertEquals(404, StandIn.failure(() -> rewards.earnRewards("Poker", "ann", "Bronze", 1)));

		// The history lists each earn and redeem in order, with the redeem shown as negative
		// points.
		assertEquals("ann:Gold=30.0 ann:Gold=20.0 ann:Silver=5.0 ann:Gold=-15.0", rewards(rewards.getAllRewardsByUser("Poker", "ann")));
		// Per-reward totals: Gold is 30 + 20 - 15 = 35 and Silver is 5.
		assertEquals("ann:Gold=35.0 ann:Silver=5.0", rewards(rewards.getGameRewardPointsForUser("Poker", "ann")));
		// Bob's 40 Gold beats ann's 35, so bob alone fills the top 1.
		assertEquals("bob:Gold=40.0", rewards(rewards.getTopNRewardEarners("Poker", "Gold", new Integer(1))));
		Vector group = new Vector();
		group.addElement("ann");
		assertEquals("ann:Gold=35.0", rewards(rewards.getTopNRewardEarnersByGroup("Poker", "Gold", group)));
	}
}
