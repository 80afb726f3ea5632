/*
 * Checks the social service against the CloudServer started once for the class, using one shared
 * SocialService. The first test builds the Facebook dialog URL and trades a code for a token. It
 * then links ann and bob on all three networks, posts statuses and content, and finally ranks a
 * score board by ann's Facebook friends. The second test checks the refusals for unlinked users,
 * bad input and unknown tokens, plus one callback-based link.
 */
package com.beltenor.app42.paas.sdk.jme.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.app42.paas.sdk.jme.ServiceAPI;
import com.beltenor.app42.paas.sdk.jme.StandIn;
import com.beltenor.app42.paas.sdk.jme.game.Game;
import com.beltenor.app42.paas.sdk.jme.game.ScoreBoardService;
import com.beltenor.stub.cloud.CloudServer;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SocialServiceTest {

	private static CloudServer server;

	private static SocialService social;

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start();
		social = StandIn.api().buildSocialService();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Joins the names of the friends, in list order.
	 */
	private static String friends(Social s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.getFriendList().size(); i++) {
			b.append(i == 0 ? "" : " ").append(((Social.Friends) s.getFriendList().elementAt(i)).getName());
		}
		return b.toString();
	}

	@Test
	public void linkPostAndReadEachNetwork() throws Exception {
		Hashtable scope = new Hashtable();
		scope.put("scope", "publish_stream");
		// Builds the dialog URL on the client from the current base URL, with the parameters in
		// its query string.
		String url = social.handlePlatformRequest("app1", "st", "http://127.0.0.1/back", null, scope, "sess");
		assertTrue(url, url.startsWith(ServiceAPI.getBaseURL() + "social/facebook/dialog?"));
		// The redirect URI must be percent-encoded, so that its colon and slashes do not break the
		// query.
		assertTrue(url, url.contains("client_id=app1") && url.contains("redirect_uri=http%3A%2F%2F127.0.0.1%2Fback")
				&& url.contains("scope=publish_stream") && url.contains("session_token=sess"));
		String token = social.getAccessTokenFromCode("code1", "app1", "secret1");
		// A code can be exchanged only once; reusing it is refused.
		assertEquals(400, StandIn.failure(() -> social.getAccessTokenFromCode("code1", "app1", "secret1")));

		assertEquals("ann", social.linkUserFacebookAccount("ann", token, "app1", "secret1").getUserName());
		// These shorter overloads link bob without the app id and secret, or without the consumer
		// key and secret.
		social.linkUserFacebookAccount("bob", "bob-token");
		social.linkUserTwitterAccount("ann", "tw", "tw-secret", "ck", "cs");
		social.linkUserTwitterAccount("bob", "tw2", "tw2-secret");
		social.linkUserLinkedInAccount("ann", "li", "li-secret", "lk", "ls");
		social.linkUserLinkedInAccount("bob", "li2", "li2-secret");
		assertEquals("on fb", social.updateFacebookStatus("ann", "on fb").getStatus());
		assertEquals("on tw", social.updateTwitterStatus("ann", "on tw").getStatus());
		assertEquals("on li", social.updateLinkedInStatus("bob", "on li").getStatus());
		assertEquals("hello all", social.updateSocialStatusForAll("ann", "hello all").getStatus());

		// Ann's friend list is read through her linked account, and bob is on it.
		assertEquals("bob", friends(social.getFacebookFriendsFromLinkUser("ann")));
		assertEquals("ann", friends(social.getFacebookFriendsFromAccessToken("bob-token")));
		assertEquals("fb-ann", social.getFacebookProfile(token).getFacebookProfile().getId());
		// A two-byte stream is enough to check that the image post succeeds.
		assertTrue(social.facebookPublishStream(token, "shot.png", new ByteArrayInputStream(new byte[] { 1, 2 }), "look")
				.isResponseSuccess());
		assertTrue(social.facebookLinkPost(token, "http://127.0.0.1/game", "play").isResponseSuccess());
		assertTrue(social.facebookLinkPostWithCustomThumbnail(token, "http://127.0.0.1/game", "play", "http://127.0.0.1/p.png",
				"Game", "a game").isResponseSuccess());

		// The score board's Facebook board ranks the linked friends.
		StandIn.api().buildGameService().createGame("Social", "");
		ScoreBoardService scores = StandIn.api().buildScoreBoardService();
		scores.saveUserScore("Social", "bob", 7);
		scores.saveUserScore("Social", "carl", 9);
		// Only friends of ann who have scores count. Bob is one; carl is not a friend and ann has
		// no score. So the list holds one entry even with a limit of 5.
		Game board = scores.getTopNRankersFromFacebook("Social", "ann", token, 5);
		assertEquals("bob", ((Game.Score) board.getScoreList().elementAt(0)).getUserName());
		assertEquals(1, board.getScoreList().size());
	}

	@Test
	public void unlinkedUsersAndUnknownTokensFail() throws Exception {
		assertEquals(404, StandIn.failure(() -> social.updateTwitterStatus("nobody", "hi")));
		assertEquals(404, StandIn.failure(() -> social.updateSocialStatusForAll("nobody", "hi")));
		// An empty secret is refused before any link is made.
		assertEquals(400, StandIn.failure(() -> social.linkUserLinkedInAccount("dan", "li", "")));
		// Tokens that were never issued are refused with 401 rather than 404.
		assertEquals(401, StandIn.failure(() -> social.getFacebookProfile("no-token")));
		assertEquals(401, StandIn.failure(() -> social.facebookLinkPost("no-token", "http://127.0.0.1/", "x")));
		// Linking through the callback form delivers the Social object to the callback.
		Object linked = StandIn.async(cb -> social.linkUserTwitterAccount("dan", "tw3", "tw3-secret", cb));
		assertEquals("dan", ((Social) linked).getUserName());
	}
}
