/*
 * Tests referral campaigns: which sharing apps the active campaign offers, the share intent and
 * its tracked event, rewards when a second device installs with a referrer, rewards paid on an
 * event, redemption, and the referral link format. Before each test, two packages and a
 * text-sending activity are registered in Robolectric's package manager, so the SDK finds
 * installed apps to offer. A second device is acted out on the same app by clearing its analytics
 * preferences and switching the device id and the user.
 */
package com.beltenor.app42.iam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Exception;
import com.beltenor.app42.paas.sdk.android.StandIn;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.paas.sdk.android.event.ViralityService;
import com.beltenor.app42.virality.ViralityUtil;
import com.beltenor.app42.virality.model.Defines.SocialApp;
import com.beltenor.app42.virality.model.SocialItem;
import com.beltenor.app42.virality.model.ViralityCampaign;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ViralityTest extends CampaignTest {

	@Before
	public void socialApps() {
		// Installs the two packages the campaign lists, so both show up among its widgets.
		for (String name : new String[] { "com.whatsapp", "com.google.android.gm" }) {
			PackageInfo app = new PackageInfo();
			app.packageName = name;
			app.applicationInfo = new ApplicationInfo();
			app.applicationInfo.packageName = name;
			shadowOf(this.app.getPackageManager()).installPackage(app);
		}
		// One activity answers ACTION_SEND with text/plain, so a share resolves to that package's
		// picker component.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.whatsapp";
		picker.activityInfo.name = "com.whatsapp.ContactPicker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), picker);
	}

	@Test
	public void activeCampaignOffersTheInstalledApps() throws Exception {
		enable();
		assertTrue(App42CampaignAPI.isViralityAvailable());
		ViralityCampaign campaign = App42CampaignAPI.getActiveViralityCampaign(app);
		assertEquals("ReferFriends", campaign.getCampiagnName());
		// Checks both which apps are offered and their order in the widget list.
		assertEquals(Arrays.asList(SocialApp.WhatsApp, SocialApp.Email),
				campaign.getSocilaWidgetList().stream().map(SocialItem::getSocialApp).collect(Collectors.toList()));
		assertEquals("Earn 50 $ points by inviting your friends through different channels",
				ViralityUtil.getRewardDescription(campaign.getRewardRules(), campaign.getRewardUnit()));
	}

	@Test
	public void installByReferralRewardsReferrerAndFriend() throws Exception {
		enable();
		// share uses the first widget. The intent carries the campaign's text plus a referral link
		// naming the campaign.
		Intent send = share("ReferFriends");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), send.getComponent());
		assertEquals("Join me\nGet it: http://127.0.0.1/r/ReferFriends/2", send.getStringExtra(Intent.EXTRA_TEXT));
		// The share is also recorded as SHARE-<campaign>, with the channel and the sharer's device
		// id; the friend's referrer later names that same device.
		JSONObject shared = StandIn.events("SHARE-ReferFriends").getJSONObject(0).getJSONObject("properties");
		assertEquals("whatsapp", shared.getString("channel"));
		assertEquals("dev-ann", shared.getString("deviceId"));

		// The referrer names the sharer's device. In the campaign data, that credits 50 points to
		// the sharer and 20 to the friend.
		friendInstalls("bob", "ReferFriends", "dev-ann");
		assertEquals(50, points("ann", "ReferFriends"));
		assertEquals(20, points("bob", "ReferFriends"));
		// Enabling again on the friend's device must not pay the referral a second time.
		enable();
		assertEquals(50, points("ann", "ReferFriends"));
	}

	@Test
	public void eventRewardsPayBothUsersOnce() throws Exception {
		// A user and device of its own, so balances from other tests do not mix in.
		App42API.setLoggedInUser("dan");
		deviceId("dev-dan");
		enable();
		share("PlayTogether");
		friendInstalls("eve", "PlayTogether", "dev-dan");
		// In this campaign the install alone pays nothing; rewards come from the levelup event.
		assertEquals(0, points("dan", "PlayTogether"));
		int nothingThere;
		// Port 0 gets a free port. Closing it at once leaves nothing listening there, so the first
		// levelup's calls fail with an I/O error.
		try (ServerSocket closed = new ServerSocket(0)) {
			nothingThere = closed.getLocalPort();
		}
		App42API.setBaseURL("http://", "127.0.0.1", nothingThere);
		track("levelup");
		App42API.setBaseURL("http://", "127.0.0.1", cloud.getPort());
		// After the failed attempt, two successful levelups still leave each user with exactly 10.
		// The failure did not lose the reward, and the repeat did not pay it twice.
		track("levelup");
		track("levelup");
		assertEquals(10, points("dan", "PlayTogether"));
		assertEquals(10, points("eve", "PlayTogether"));
	}

	@Test
	public void pointsAreRedeemedAndRead() throws Exception {
		// Credits 40 directly through ViralityService, outside the campaign flow. Redeeming 15
		// then leaves 25.
		answer(cb -> new ViralityService("test-key", "test-secret").earnRewardForUser("fay", 40, "USD", "ReferFriends", cb));
		RewardsPoint left = (RewardsPoint) answer(cb -> App42CampaignAPI.redeemRewardForUser("fay", 15, "USD", "ReferFriends", cb));
		assertEquals(25, left.getPoints());
		assertEquals(25, points("fay", "ReferFriends"));
		// Redeeming more than the balance is refused with HTTP 400 and leaves the balance
		// unchanged.
		App42Exception refused = (App42Exception) answer(cb -> App42CampaignAPI.redeemRewardForUser("fay", 100, "USD", "ReferFriends", cb));
		assertEquals(400, refused.getHttpErrorCode());
		assertEquals(25, points("fay", "ReferFriends"));
	}

	@Test
	public void referralLinkKeepsItsQueryAndTheWholeReferrer() {
		// The referrer parameter's value is itself a query string. Uri decodes it back whole, and
		// the link's own id parameter survives alongside it.
		Uri link = Uri.parse(ViralityUtil.buildTinyUrl("http://127.0.0.1/app?id=game", "ReferFriends", "dev-ann", 7));
		assertEquals("game", link.getQueryParameter("id"));
		assertEquals("utm_campaign=ReferFriends&utm_source=google&device_id=dev-ann&time_stamp=7", link.getQueryParameter("referrer"));
	}

	/** The logged-in user shares the campaign through the first installed app; the activity ends. */
	private Intent share(String campaignName) throws Exception {
		assertTrue(App42CampaignAPI.isViralityAvailable());
		ViralityCampaign campaign = App42CampaignAPI.getActiveViralityCampaign(app);
		// A fresh activity for each share, since startActivity finishes it after starting the send
		// intent.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		App42CampaignAPI.startActivity(campaign.getSocilaWidgetList().get(0), activity, campaign.getLinkUrl(), campaignName);
		assertTrue(activity.isFinishing());
		StandIn.settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Another device: its own id, user and preferences; the store hands it the referrer; then enable. */
	private void friendInstalls(String user, String campaignName, String referrerDevice) throws Exception {
		// Clearing these preferences, where user properties are also kept, makes the friend start
		// as a fresh install.
		app.getSharedPreferences("app42Analytics", 0).edit().clear().commit();
		deviceId("dev-" + user);
		App42API.setLoggedInUser(user);
		// Calls the receiver directly with the broadcast the store would send. The enable that
		// follows runs the referral calls.
		new InstallReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"utm_campaign=" + campaignName + "&utm_source=whatsapp&device_id=" + referrerDevice));
		enable();
	}

	private static long points(String user, String campaignName) throws Exception {
		// Blocks up to 10 seconds through answer. The cast fails if the call answered with an
		// exception.
		return ((RewardsPoint) answer(cb -> App42CampaignAPI.getRewardOfUser(user, campaignName, cb))).getPoints();
	}
}
